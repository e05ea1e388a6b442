package com.taldano.companion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The contents page. Each entry's android:onClick calls MainActivity.onDescriptionOfContensClicked,
 * which opens the section by the entry's id.
 */
public class FragmentDescriptionOfContents extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description_of_contents, container, false);
    }
}
