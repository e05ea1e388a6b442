/*
 * Shows the posts of one wiki category as a vertical card list and opens a PDF viewer when a post
 * is tapped. The categories page hands over the name and posts through the setters and also stores
 * them as the "name" and "posts" arguments. When the framework recreates the fragment, the setters
 * have not run, so onCreate falls back to those arguments. onCreateView then binds the views, sets
 * the toolbar title and builds the adapter from recyclerList.
 */
package com.taldano.companion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

/*
Display the selected wiki category
 */

public class FragmentWikiCategoryViewer extends Fragment {

    //View contents
    private View fragmentView;

    private FragmentActivity mActivity;
    private Context mContext;

    //Wiki category name
    private String wikiCategoryName = "";

    //Posts of this category
    private ArrayList<VideoInfo> recyclerList;

    private CardViewDataAdapter mAdapter;

    @BindView(R.id.recycler_view_wiki_category_viewer) RecyclerView recyclerView;

    /*
    Get passed-in recycler data
     */
    public void setRecyclerList(ArrayList<VideoInfo> recyclerListPassedin) {
        recyclerList = recyclerListPassedin;
    }

    /*
    Wiki category title
     */
    public void setWikiCategoryName(String name) {
        wikiCategoryName = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Set variables
         */

        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        // Values from the setters win; the arguments are read only when no list was set, as after
        // a rebuild from saved state.
        if (recyclerList == null && getArguments() != null) {
            wikiCategoryName = getArguments().getString("name");
            // Unchecked cast that relies on the "posts" entry holding an ArrayList of VideoInfo,
            // which is how the categories page stores it.
            recyclerList = (ArrayList<VideoInfo>) getArguments().getSerializable("posts");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_wiki_category_viewer, viewGroup, false);
        ButterKnife.bind(this, fragmentView);

        ((MainActivity) mActivity).setToolbarTitle(wikiCategoryName);

        // Must run after ButterKnife.bind, because setupRecyclerView uses the bound recyclerView.
        setupRecyclerView();

        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
    Set up the recycler view
     */
    private void setupRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager (new LinearLayoutManager(mActivity));

        mAdapter = new CardViewDataAdapter(recyclerList, new ResultOnClickListener() {
            @Override
            public void onResultClicked(VideoInfo videoInfo) {
                //Show PDF
                FragmentPDFViewer fragmentPDFViewer = new FragmentPDFViewer();
                // The cast holds only for DataWikiPost items, which is all the categories page
                // puts in these lists; any other VideoInfo type would throw ClassCastException
                // here.
                fragmentPDFViewer.setUri(((DataWikiPost)videoInfo).getLink());
                fragmentPDFViewer.setName(videoInfo.getName());

                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.fragmentParentViewGroup, fragmentPDFViewer);
                // Keeping the transaction on the back stack lets Back return to this list, whose
                // view is then built again from recyclerList.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        },recyclerView, mActivity,null, false);

        recyclerView.setAdapter(mAdapter);
    }

}
