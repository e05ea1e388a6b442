/*
 * Lists the DataDeansAppDescription entries of one chapter and opens the viewer for the tapped
 * one. The chapter number comes from the "chapter" argument set by FragmentDeansAppsList. An entry
 * belongs to that chapter when the number before the first '-' of its ID matches. Matches are
 * sorted and shown through DeansAppChapterViewerListAdapter. On a tap, the matching DataDeansApp
 * is stored in SingletonSession before FragmentDeansAppViewer replaces this fragment, because the
 * viewer reads its entry from there.
 */
package com.taldano.companion;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FragmentDeansAppsChapter extends Fragment {
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private FragmentActivity mActivity;
    private int chapter;

    private ListView mainListView;
    private ArrayList<String> list;
    private ArrayList<DataDeansAppDescription> list_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, or getArguments() returns null and this
        // line throws NullPointerException.
        this.chapter = getArguments().getInt("chapter");
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_deans_apps, container, false);

        ((MainActivity) mActivity).setToolbarTitle(
                getString(R.string.drawer_chapter) + " " + chapter
        );

        mainListView = view.findViewById(R.id.mainListView);
        list = new ArrayList<>();
        list_data = new ArrayList<>();

        for (Map.Entry<String, DataDeansAppDescription> entry : SingletonSession.Instance()
                .getDataDeansAppDescriptions()
                .entrySet()) {
            DataDeansAppDescription dd = entry.getValue();
            int chapterInt = -1;
            try {
                // For an ID such as "4-12" this parses "4". An ID with no '-' makes substring
                // throw, and a non-numeric prefix makes parseInt throw; both leave -1, so those
                // entries appear only when the chapter is -1.
                chapterInt = Integer.parseInt(dd.getID().substring(0, dd.getID().indexOf('-')));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chapter == chapterInt) {
                list_data.add(dd);
            }
        }

        // Sorting must happen before the adapter is built, because click positions index list_data
        // directly.
        Collections.sort(list_data, new DeansAppDescriptionComparator());

        for (DataDeansAppDescription dd : list_data) {
            list.add(getString(R.string.app_name) + " " + dd.getID());
        }

        DeansAppChapterViewerListAdapter adapter = new DeansAppChapterViewerListAdapter(
                mActivity,
                list_data);

        mainListView.setAdapter(adapter);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentDeansAppViewer appsViewerFragment = new FragmentDeansAppViewer();
                Bundle arguments = new Bundle();
                arguments.putInt("index", position);
                appsViewerFragment.setArguments(arguments);
                // The position is valid for list_data because the adapter shows list_data in the
                // same order.
                DataDeansApp da = findDeansApp(list_data.get(position).getID());
                // This must be set before the commit so the viewer's onCreateView finds this entry
                // in the session.
                SingletonSession.Instance().setDataDeansApp(da);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                );
                fragmentTransaction.replace(R.id.fragmentParentViewGroup, appsViewerFragment, "tag2");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    /**
     * Forwards uri to the listener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns the first session entry whose ID equals id exactly, found by a linear scan. With no
     * match it returns a new entry with only the ID set, so callers never receive null.
     */
    static DataDeansApp findDeansApp(String id) {
        ArrayList<DataDeansApp> deansAppDataList = SingletonSession.Instance().getDeansAppDataList();
        for (DataDeansApp dd : deansAppDataList) {
            if (dd.getID().equals(id)) {
                return dd;
            }
        }
        // no match: fall back to an empty entry carrying only the id
        DataDeansApp da = new DataDeansApp();
        da.setID(id);

        return da;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
