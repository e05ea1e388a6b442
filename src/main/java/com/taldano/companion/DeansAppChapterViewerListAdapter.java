package com.taldano.companion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for a list of Dean's App descriptions. Each row shows the description's name and three
 * icons, for documents, photos and videos. It finds the matching DataDeansApp through
 * FragmentDeansAppsChapter.findDeansApp by the description ID, and shows an icon only when the
 * matching ID list has a non-blank first entry. Row views are reused through a ViewHolder kept in
 * the view tag.
 */
class DeansAppChapterViewerListAdapter extends ArrayAdapter<DataDeansAppDescription> {




    public DeansAppChapterViewerListAdapter(Context context, ArrayList<DataDeansAppDescription> descriptions) {
        super(context, R.layout.fragment_deans_app_chapter_viewer_list_item, descriptions);
    }

    /**
     * Caches the row's child views so a recycled row needs no new findViewById calls.
     */
    private static class ViewHolder {
        TextView tvDescription;
        ImageView ivIndicatorImage;
        ImageView ivIndicatorVid;
        ImageView ivIndicatorDoc;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position

        DeansAppChapterViewerListAdapter.ViewHolder viewHolder; // view lookup cache stored in tag
        DataDeansAppDescription description = getItem(position);

        final View result;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            viewHolder = new DeansAppChapterViewerListAdapter.ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_deans_app_chapter_viewer_list_item, parent, false);
            viewHolder.tvDescription = convertView.findViewById(R.id.deans_app_chapter_list_item_description);
            viewHolder.ivIndicatorDoc = convertView.findViewById(R.id.deans_app_chapter_list_item_indicator_doc);
            viewHolder.ivIndicatorImage = convertView.findViewById(R.id.deans_app_chapter_list_item_indicator_image);
            viewHolder.ivIndicatorVid = convertView.findViewById(R.id.deans_app_chapter_list_item_indicator_vid);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its ViewHolder from the inflate branch.
            viewHolder = (DeansAppChapterViewerListAdapter.ViewHolder) convertView.getTag();
            result=convertView;
        }

        viewHolder.tvDescription.setText(description.getName());

        // Positions 0, 1 and 2 stand for document, photo and video, in the same order the lists
        // are added below.
        Integer[] indicator_visibility = {View.GONE,View.GONE,View.GONE};

        // The code does not check for a null result, so the lookup must find an app for every
        // description shown.
        DataDeansApp deansApp = FragmentDeansAppsChapter.findDeansApp(description.getID());

        int i = 0;
        ArrayList<ArrayList<String>> array = new ArrayList<>();
        array.add(deansApp.getDocument_ids());
        array.add(deansApp.getPhoto_ids());
        array.add(deansApp.getVideo_ids());
        for (ArrayList<String> a : array)
        {
            // Only the first entry is checked, after removing spaces: [" "] keeps its icon hidden,
            // while ["", "x"] also stays hidden even though a later entry is filled.
            if (!a.isEmpty() && !a.get(0).replace(" ","").isEmpty())
            {
                indicator_visibility[i] = View.VISIBLE;
            }
            i++;
        }

        // Every icon is set on each call, so a recycled row never keeps a visibility left over
        // from an earlier item.
        viewHolder.ivIndicatorDoc.setVisibility(indicator_visibility[0]);
        viewHolder.ivIndicatorImage.setVisibility(indicator_visibility[1]);
        viewHolder.ivIndicatorVid.setVisibility(indicator_visibility[2]);


        // Return the completed view to render on screen
        return result;
    }
}
