/*
 * Shows the page names of one book chapter and opens a chosen page in a PDF viewer. onCreate takes
 * the chapter index from the fragment arguments and loads that chapter's pages from the session.
 * onCreateView lists the page names, and onStart titles the toolbar with the chapter name. A click
 * pushes a FragmentPDFViewer onto the back stack.
 */
package com.taldano.companion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentBookCaseList extends
        Fragment {


    private MainActivity activity;
    private ArrayList<DataBook> dataBooks;
    private int index = 0;

    @Override
    public void onStart() {
        super.onStart();
        // The first page's chapter name serves as the title, so the chapter must hold at least one
        // page.
        activity.setToolbarTitle(dataBooks.get(0).chapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();
        // The fragment must be created with arguments holding an "index" int, which selects one
        // chapter of the book.
        index = getArguments().getInt("index");

        // Reads the chapter's page list from the session, where getAllBookChapters stamped every
        // page with its chapter name.
        dataBooks = SingletonSession.Instance().getDataBookChaptersOriginal().get(index);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fragment_book_case_list, container, false);
        ListView listView = root.findViewById(R.id.fragment_book_case_list_list_view);
        ArrayList<String> display = new ArrayList<>();
        for (DataBook dataBook : dataBooks){
            display.add(dataBook.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,display));
        // The click position i matches dataBooks because the display list was built from it in the
        // same order.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            DataBook dataBook = dataBooks.get(i);
            FragmentPDFViewer fragmentPdfViewer = new FragmentPDFViewer();
            // The viewer title joins chapter and page, for example "Chapter 1 - Intro".
            fragmentPdfViewer.setName(dataBook.chapter + " - " + dataBook.getName());
            fragmentPdfViewer.setUri(dataBook.getUrl());

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.replace(R.id.fragmentParentViewGroup, fragmentPdfViewer);
            // Added to the back stack so that Back pops the viewer and returns to this list.
            transaction.addToBackStack(null);
            transaction.commit();
        });

        return root;
    }
}
