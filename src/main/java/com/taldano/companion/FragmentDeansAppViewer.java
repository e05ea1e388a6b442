/*
 * Displays the DataDeansApp currently held in SingletonSession: a header with its description and
 * tag chips above a list of the media objects it links to. The entry must be stored in the session
 * before this view is built, as FragmentDeansAppsChapter does before navigating here. Its ID keys
 * the description map, titles the toolbar and selects the content shown. Tapping a chip hands its
 * text to the activity's search, and tapping a card hands the object to the activity for opening.
 */
package com.taldano.companion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public class FragmentDeansAppViewer extends Fragment {
    private Context mContext;
    private MainActivity mainActivity;

    private RecyclerView recyclerView;
    private CardViewDataAdapter mAdapter;

    private ArrayList<DataDeansApp> list;
    private ArrayList<VideoInfo> recyclerList;

    private RecyclerViewHeader recyclerViewHeader;
    private TextView textViewHeaderDescription;
    private ChipGroup chipGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity; it is used later to create the views that
        // carry clicked objects.
        mContext = getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();

        list = SingletonSession.Instance().getDeansAppDataList();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_deans_app_viewer, container, false);
        recyclerView = view.findViewById(R.id.deans_app_viewer_recycler_view);
        recyclerViewHeader = view.findViewById(R.id.header_deansapp_viewer);
        textViewHeaderDescription = view.findViewById(R.id.deansapp_viewer_header_description);
        chipGroup = view.findViewById(R.id.deansapp_viewer_chip_group);

        // Looks up the description by the selected entry's ID; a missing key yields null, which
        // both the description and chip steps below handle.
        DataDeansAppDescription dd = SingletonSession.Instance()
                .getDataDeansAppDescriptions()
                .get(SingletonSession.Instance().getDataDeansApp().getID());

        // description
        if (dd == null || dd.getDescription().replace(" ", "").isEmpty() ||
                dd.getDescription().replace(" ", "").equals("N/A")) {
            // Spaces are removed before testing, so a description of "" or " N / A " hides the
            // text view, while "N/A." would still be shown.
            textViewHeaderDescription.setVisibility(View.GONE);
        } else {
            textViewHeaderDescription.setText(dd.getDescription());
        }
        // chips
        String chips = dd != null ? dd.getTags() : "";
        // Splits the comma-separated tags one chip at a time: for "cats, dogs,birds" the loop
        // makes "cats" and " dogs" (spaces are kept) and leaves "birds" for the check below.
        while (chips.contains(",")) {
            final Chip chip;
            chip = new Chip(chipGroup.getContext());
            chip.setText(chips.substring(0, chips.indexOf(",")));
            chip.setOnClickListener(this::onChipClicked);
            chips = chips.substring(chips.indexOf(",") + 1);
            chipGroup.addView(chip);
        }

        // add last chip from after last comma
        if (!chips.replace(" ", "").isEmpty()) {
            // Only a remainder with non-space characters becomes a chip, so a trailing comma as in
            // "cats," adds no empty last chip.
            final Chip chip;
            chip = new Chip(chipGroup.getContext());
            chip.setText(chips);
            chip.setOnClickListener(this::onChipClicked);
            chipGroup.addView(chip);
        }

        mainActivity.setToolbarTitle(getString(R.string.app_name) + " "
                + SingletonSession.Instance().getDataDeansApp().getID());

        setupRecyclerView();
        return view;
    }

    private void onChipClicked(View v) {
        // The chip text is the raw tag segment, including any leading space, and it is used as the
        // search query.
        mainActivity.openSearchResults((String) ((Chip) v).getText());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps each object, in the session's overall data order, whose type and ID match the entry's
     * video, photo or document ID list; objects of any other type are dropped.
     */
    private void setupRecyclerView() {
        SingletonSession.Instance().getDeansAppDataList();
        DataDeansApp da = SingletonSession.Instance().getDataDeansApp();
        recyclerList = new ArrayList<>();
        for (VideoInfo vi : SingletonSession.Instance().getAllData()) {
            if (vi.getType().equals("Video")) {
                if (da.getVideo_ids().contains(vi.getID())) {
                    recyclerList.add(vi);
                }
            } else if (vi.getType().equals(Config.DATA_OBJECT_TYPE_PHOTO)) {
                if (da.getPhoto_ids().contains(vi.getID())) {
                    recyclerList.add(vi);
                }
            } else if (vi.getType().equals(Config.DATA_OBJECT_TYPE_DOCUMENT)) {
                if (da.getDocument_ids().contains(vi.getID())) {
                    recyclerList.add(vi);
                }
            }
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));

        mAdapter = new CardViewDataAdapter(
                recyclerList,
                new ResultOnClickListener() {
                    @Override
                    public void onResultClicked(final VideoInfo video) {
                        View v = new View(mContext);
                        // openObject receives the object through the tag of a new, unattached view
                        // rather than as an argument.
                        v.setTag(video);
                        ((MainActivity) getActivity()).openObject(v);
                    }
                },
                recyclerView,
                mainActivity,
                null,
                false);

        recyclerView.setAdapter(mAdapter);
        recyclerViewHeader.attachTo(recyclerView);
    }
}
