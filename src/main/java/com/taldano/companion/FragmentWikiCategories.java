package com.taldano.companion;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/*
List view page which displays all the wiki subcategories
*/

public class FragmentWikiCategories extends Fragment implements AdapterView.OnItemClickListener {

    //Posts of each category, in the order of listViewList
    private ArrayList<ArrayList<VideoInfo>> list_wiki_content;
    /**
     * Display names of the loaded categories. Index i here matches index i in list_wiki_content,
     * so both lists must always grow together. The list outlives the view, so a recreated view
     * reuses it without reading again.
     */
    private ArrayList<String> listViewList = new ArrayList<>();

    private FragmentActivity mActivity;
    private Context mContext;

    private CardViewDataAdapter mAdapter;

    private ForumPostCreatorDialog forumPostCreatorDialog;

    private ProgressDialog progressDialog;

    //Category to open directly once loaded (none for a list that the framework recreates)
    private String selectedWikiCategory = "";

    @BindView(R.id.list_view_wiki_categories) ListView listView;
    @BindView(R.id.wiki_category_list_swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Load variables
         */

        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();

        progressDialog = new ProgressDialog(mActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wiki_category_list, viewGroup, false);

        ButterKnife.bind(this, view);

        ((MainActivity) mActivity).setToolbarTitle(getString(R.string.drawer_wiki));

        //Disable swipe
        swipeRefreshLayout.setEnabled(false);

        //Set up the listview in the xml
        listView.setOnItemClickListener(this);

        //Load content unless already loaded
        if (listViewList.size() == 0) {
            // Fetches only when nothing is held yet. After coming back from the back stack the
            // view is rebuilt, but the fields remain and the adapter is rebuilt from memory.
            getWikiContent();
        } else {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, listViewList);

            listView.setAdapter(arrayAdapter);
        }

        return view;
    }

    /*
    Actually extracts post data
     */
    private void getWikiContent() {
        // Swipe is disabled, so this spinner is the only sign that the read is pending.
        // onDataChange or onCancelled turns it off.
        swipeRefreshLayout.setRefreshing(true);

        // Reads the wiki directory once, with no live updates. Later changes show only after a
        // fresh load.
        FirebaseDatabase.getInstance().getReference(Config.WIKI_DIRECTORY)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        swipeRefreshLayout.setRefreshing(false);

                        list_wiki_content = new ArrayList<>();

                        // Only the three known directory keys are kept, each translated to its
                        // display name. Any other child is skipped and adds nothing to either
                        // list.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            //Get the name of the category
                            String name = snapshot.getKey();

                            //Skip extra folders that aren't needed
                            boolean add_post = false;

                            //Translate the name
                            if (name != null) {
                                if (name.equals(Config.WIKI_DIRECTORY_CLINICAL_PROBLEMS)) {
                                    listViewList.add(Config.WIKI_NAME_CLINICAL_PROBLEMS);
                                    add_post = true;
                                } else if (name.equals(Config.WIKI_DIRECTORY_HOW_I_DO_IT)){
                                    listViewList.add(Config.WIKI_NAME_HOW_I_DO_IT);
                                    add_post = true;
                                } else if (name.equals(Config.WIKI_DIRECTORY_ORIGINAL_SCIENTIFIC_ARTICLES)){
                                    listViewList.add(Config.WIKI_NAME_ORIGINAL_SCIENTIFIC_ARTICLES);
                                    add_post = true;
                                }
                            }

                            // The post list is added in the same pass as its name, so indexes stay
                            // aligned. A category with no children still gets an empty list.
                            if (add_post) {
                                ArrayList<VideoInfo> categoryPosts = new ArrayList<>();
                                list_wiki_content.add(categoryPosts);

                                //Loop through content
                                for (DataSnapshot child : snapshot.getChildren()) {
                                    // A child that fails to convert is logged and skipped, and the
                                    // rest of the category still loads. Storing DataWikiPost in a
                                    // VideoInfo list requires DataWikiPost to be a VideoInfo.
                                    try {
                                        categoryPosts.add(child.getValue(DataWikiPost.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, listViewList);

                        listView.setAdapter(arrayAdapter);

                        //Quickly open the selected category
                        if (selectedWikiCategory.isEmpty() || !listViewList.contains(selectedWikiCategory)) {
                            // Stays on the list when no category was requested, or when the
                            // requested one did not load.
                            return;
                        }

                        // This index is valid for list_wiki_content because both lists were
                        // filled in step.
                        openWikiCategoryViewer(listViewList.indexOf(selectedWikiCategory));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mContext, R.string.error_general, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
    Display the selected category
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        openWikiCategoryViewer(i);
    }

    /*
    Open the list of posts to be viewed
     */
    private void openWikiCategoryViewer(int i) {
        FragmentWikiCategoryViewer fragmentWikiCategoryViewer = new FragmentWikiCategoryViewer();
        // i selects from both lists, so it must come from the same load that filled them.
        fragmentWikiCategoryViewer.setWikiCategoryName(listViewList.get(i));
        fragmentWikiCategoryViewer.setRecyclerList(list_wiki_content.get(i));
        // Kept in the arguments too, from which a viewer that the framework recreates takes them.
        Bundle arguments = new Bundle();
        arguments.putString("name", listViewList.get(i));
        arguments.putSerializable("posts", list_wiki_content.get(i));
        fragmentWikiCategoryViewer.setArguments(arguments);

        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.fragmentParentViewGroup, fragmentWikiCategoryViewer);
        // Back returns to the category list. The four animations are enter, exit, pop enter and
        // pop exit.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * This is compared with display names (WIKI_NAME_*), not directory keys. It takes effect only
     * if set before the read completes.
     */
    public void setSelectedWikiCategory(String name) {
        selectedWikiCategory = name;
    }
}
