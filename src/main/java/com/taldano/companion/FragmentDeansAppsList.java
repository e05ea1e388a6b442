/*
 * Builds the chapter index for the session's DataDeansApp entries and opens
 * FragmentDeansAppsChapter for the tapped chapter. Each entry's chapter is the number before the
 * first '-' in its ID. Each distinct chapter gets one row, in order of first appearance rather
 * than sorted. Row labels and chapterList are filled together, so a row's position indexes its
 * chapter number.
 */
package com.taldano.companion;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentDeansAppsList extends Fragment {
    private OnFragmentInteractionListener mListener;

    private Context mContext;

    private FragmentActivity mActivity;

    private ListView mainListView;

    private ArrayList<Integer> chapterList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        ((MainActivity) mActivity).setToolbarTitle(getString(R.string.drawer_deansapps));
        View view = inflater.inflate(R.layout.fragment_deans_apps_list, container, false);

        // Recreated on each view creation, so returning through Back does not append duplicate
        // chapters to a list left from before.
        chapterList = new ArrayList<>();

        mainListView = view.findViewById(R.id.mainListViewList);

        ArrayList<String> list = new ArrayList<>();

        for (DataDeansApp dd : SingletonSession.Instance().getDeansAppDataList()) {
            int chapter = -1;
            try {
                // An ID like "7-3" yields 7. A missing '-' or a non-numeric prefix throws, is
                // logged, and the entry is grouped under chapter -1.
                chapter = Integer.parseInt(dd.getID().substring(0, dd.getID().indexOf('-')));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Deduplicates on the parsed number: IDs "2-1", "2-5" and "1-3" give two rows, chapter
            // 2 then chapter 1.
            if (!chapterList.contains(chapter)) {
                list.add(getString(R.string.drawer_chapter) + " " + chapter);
                chapterList.add(chapter);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                R.layout.simplerow,
                list);

        mainListView.setAdapter(adapter);

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentDeansAppsChapter chapterFragment = new FragmentDeansAppsChapter();
                Bundle arguments = new Bundle();
                arguments.putInt("index", position);
                // FragmentDeansAppsChapter filters its entries by this chapter number; "index"
                // carries only the row position.
                arguments.putInt("chapter", chapterList.get(position));
                chapterFragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                );
                fragmentTransaction.replace(R.id.fragmentParentViewGroup, chapterFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
