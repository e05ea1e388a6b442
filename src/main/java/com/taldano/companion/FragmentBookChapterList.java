/*
 * Shows one row per book chapter and opens the case list for the tapped chapter. Rows come from
 * the session's original chapter groups, each an inner list whose first entry supplies the row
 * label. The tapped row's position is passed to FragmentBookCaseList as "index", so row order must
 * match the order of the session's chapter groups.
 */
package com.taldano.companion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentBookChapterList extends Fragment {
    private MainActivity activity;
    private int version = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here. The activity is kept because the click listener needs its fragment manager.
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_fragment_book_chapter_list, container, false);

        ListView listView = v.findViewById(R.id.fragment_book_chapter_list_list_view);

        ArrayList<ArrayList<DataBook>> dataBookChapters = SingletonSession.Instance()
                .getDataBookChaptersOriginal();
        ArrayList<String> chapterNameList = new ArrayList<>();
        for (ArrayList<DataBook> dataBooks : dataBookChapters) {
            // Each group must hold at least one entry, since get(0) on an empty group throws
            // IndexOutOfBoundsException; label i therefore belongs to group i.
            chapterNameList.add(dataBooks.get(0).chapter);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_list_item_1,
                chapterNameList
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentBookCaseList bookCaseFragment = new FragmentBookCaseList();
            Bundle arguments = new Bundle();
            arguments.putInt("index", position);
            bookCaseFragment.setArguments(arguments);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The first pair animates this forward replace, and the second pair animates the
            // reverse when the back stack is popped.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
            fragmentTransaction.replace(R.id.fragmentParentViewGroup, bookCaseFragment);
            // Recording the transaction lets Back restore this list instead of leaving the screen.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        return v;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
