/*
 * Runs a search screen over content lists held by SingletonSession, joining the categories the
 * user has enabled into one list shown through CardViewDataAdapter. Typing, a search action or a
 * suggestion click passes the query to the adapter's search, and an initial term can arrive in the
 * launching intent. The category flags are read from shared preferences before initControls builds
 * the list, and the filter dialog rewrites those preferences and rebuilds the adapter with the
 * current term. A clicked reference opens a dialog in place; any other item is returned to the
 * caller as the activity result, and the screen closes.
 */
package com.taldano.companion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * Also serves as the ResultOnClickListener handed to the adapter, routing row clicks to
 * openResult.
 */
public class SearchResultActivity extends AppCompatActivity implements ResultOnClickListener {


    @BindView(R.id.search_view_results)
    FloatingSearchView floatingSearchView;
    @BindView(R.id.my_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.parent_activity_results)
    View parent;
    @BindView(R.id.search_collapsing_toolbar_appbarlayout)
    AppBarLayout appBarLayout;


    /**
     * Current query; it follows every text change, so a rebuild from the filter dialog reapplies
     * it.
     */
    private String searchTerm = "";
    private CardViewDataAdapter mAdapter;

    private ArrayList<VideoInfo> arrayList;
    private ArrayList<DataReference> arrayListRef;
    private ArrayList<DataPhoto> arrayListPhoto;
    private ArrayList<DataPodcast> arrayListPodcast, arrayPresRhinoplasty;
    private ArrayList<VideoInfo> recyclerList;
    private ArrayList<DataDeansAppDescription> arrayListDeansAppDescriptions;
	private SharedPreferences SP;

    /**
     * Category flags; onCreate overwrites every one of them from preferences, each defaulting to
     * true there.
     */
    private boolean showVideos = true, showRef = true, showPhotos = true, showPodcast, showDeansAppDescriptions;

    private boolean showPresRhinoplasty = true;

    /**
     * Theme choice parsed from the string preference; 2 selects the dark colors.
     */
    private int uiMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Must run after setContentView and before any bound field is used.
        ButterKnife.bind(this);
        SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        uiMode = Integer.parseInt(SP.getString("list_preference_app_theme", "1"));
        if(uiMode == 2) {
            parent.setBackgroundColor(getResources().getColor(R.color.black));
            floatingSearchView.setBackgroundColor(getResources().getColor(R.color.md_grey_900));
        }
        // Without the extra the term stays empty.
        if (getIntent().getStringExtra(getString(R.string.key_string_result)) != null)
            searchTerm = getIntent().getStringExtra(getString(R.string.key_string_result));
        // These lists are read once here; a filter change rebuilds from the same lists without
        // reading the session again.
        arrayList = SingletonSession.Instance().getVideoInfo();
        arrayListRef = SingletonSession.Instance().getDataReferenceArrayList();
        arrayListPodcast = SingletonSession.Instance().getDataPodcastArray();
        arrayPresRhinoplasty = SingletonSession.Instance().getPreservationRhinoplastyArray();
        arrayListPhoto = SingletonSession.Instance().getPhotoList();
        // Copies the map's values into a list, in the map's iteration order.
        arrayListDeansAppDescriptions = new ArrayList<>(SingletonSession.Instance().getDataDeansAppDescriptions().values());

        // Reads element 0 of the video list, which therefore must not be empty.
        VideoInfo str = arrayList.get(0);
        String t = str.getName();
        floatingSearchView.inflateOverflowMenu(R.menu.menu_floating_searchview);
        // An incoming term is put in the search box; without one, the box takes focus instead.
        if(searchTerm.length() > 0)
            floatingSearchView.setSearchText(searchTerm);
        else floatingSearchView.setSearchFocused(true);
        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                searchTerm = newQuery;
                // Every query change is run against the current adapter, which initControls
                // replaces whenever the filter changes.
                mAdapter.search(newQuery);
            }
        });
        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {

            @Override
            public void onSuggestionClicked(com.arlib.floatingsearchview.suggestions.model.SearchSuggestion searchSuggestion) {
                // A chosen suggestion is searched using its toString text.
                onSearchAction(searchSuggestion.toString());
            }

            @Override
            public void onSearchAction(String currentQuery) {
                mAdapter.search(currentQuery);
            }
        });
        floatingSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                finish();
            }
        });
        floatingSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                // Any item of the overflow menu opens the filter dialog.
                onClickSwitch(null);
            }
        });

        SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        showVideos = SP.getBoolean("search_filter_video", true);
        showPhotos = SP.getBoolean("search_filter_photo", true);
        showPodcast = SP.getBoolean("search_filter_podcast", true);
        showPresRhinoplasty = SP.getBoolean("search_filter_preservation_rhinoplasty", true);
        showRef = SP.getBoolean("search_filter_ref", true);
        showDeansAppDescriptions = SP.getBoolean("search_filter_deansapp_descriptions", true);

        initControls();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar is fully collapsed when the offset's magnitude equals the total scroll
                // range, and then the search box loses focus.
                if(Math.abs(verticalOffset)-appBarLayout.getTotalScrollRange() == 0) {
                    floatingSearchView.clearSearchFocus();
                }
            }
        });
    }

    /**
     * Rebuilds the combined list in a fixed order (videos, references, photos, podcasts,
     * preservation rhinoplasty, descriptions) and creates a new adapter, then reapplies searchTerm
     * so the results match the query after a filter change.
     */
    private void initControls() {
        recyclerList = new ArrayList<>();
        if(showVideos)
            recyclerList.addAll(arrayList);
        if(showRef)
            recyclerList.addAll(arrayListRef);
        if(showPhotos)
            recyclerList.addAll(arrayListPhoto);
        if(showPodcast)
            recyclerList.addAll(arrayListPodcast);
        if(showPresRhinoplasty)
            recyclerList.addAll(arrayPresRhinoplasty);
        if(showDeansAppDescriptions)
            recyclerList.addAll(arrayListDeansAppDescriptions);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView emptyView = new TextView(getApplicationContext());
        // The activity is passed both as the context and as the click listener.
        mAdapter = new CardViewDataAdapter(recyclerList,this,recyclerView,this,emptyView,true);

        recyclerView.setAdapter(mAdapter);
        mAdapter.search(searchTerm);
    }
    /**
     * Items of type "ref" open the reference dialog and keep the screen open; any other item is
     * returned under "videoInfoResult" together with its type, and the activity finishes.
     */
    public void openResult(VideoInfo item) {
        if(item.getType().equals("ref"))
            CustomDialog.showReferenceDialog((DataReference) item,SearchResultActivity.this);
        else {
            floatingSearchView.clearSearchFocus();
            Intent intent = new Intent();
            intent.putExtra("videoInfoResult", item);
            intent.putExtra(getString(R.string.key_string_result_type),item.getType());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResultClicked(VideoInfo item) {
        openResult(item);
    }

    private void toast(String toastMsg) {
        Context c = getApplicationContext();
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(c, toastMsg, duration);
        toast.show();
    }


    /**
     * Passes the current flags in the order photos, references, podcasts, preservation
     * rhinoplasty, videos, descriptions, which is the same order as the indices 0 to 5 that the
     * callback maps back to flags.
     */
    public void onClickSwitch(View view) {
        // Begin building a dialog.
        CustomDialog.getMultichoiceDialog(SearchResultActivity.this,"Search Filter",(dialog, which, text) -> {
            // All flags are cleared first so that only the checked indices end up true; with no
            // boxes checked, the rebuilt list is empty.
            showPhotos = false;
            showRef = false;
            showVideos = false;
            showPodcast = false;
            showPresRhinoplasty = false;
            showDeansAppDescriptions = false;

            for (int i:which) {
                if (i == 0) {
                    showPhotos = true;
                } else if (i == 1) {
                    showRef = true;
                } else if (i == 2) {
                    showPodcast = true;
                } else if (i == 3) {
                    showPresRhinoplasty = true;
                } else if (i == 4) {
                    showVideos = true;
                } else if (i == 5) {
                    showDeansAppDescriptions = true;
                }
            }
            // Each flag is saved under the same key that onCreate reads, so the choice persists to
            // the next launch.
            SP.edit().putBoolean("search_filter_video",showVideos).apply();
            SP.edit().putBoolean("search_filter_photo",showPhotos).apply();
            SP.edit().putBoolean("search_filter_ref",showRef).apply();
            SP.edit().putBoolean("search_filter_podcast",showPodcast).apply();
            SP.edit().putBoolean("search_filter_preservation_rhinoplasty",showPresRhinoplasty).apply();
            SP.edit().putBoolean("search_filter_deansapp_descriptions",showDeansAppDescriptions).apply();
            // Rebuilds the list and the adapter with the new flags and the current query.
            initControls();
            return true;
        },showPhotos,showRef,showPodcast,showPresRhinoplasty,showVideos, showDeansAppDescriptions);

    }
}
