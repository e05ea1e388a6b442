/*
 * Puts one fixed header row above the cards of CardViewDataAdapter. Position 0 is the header, and
 * every later position is an item bound by the parent class at one index lower. The header holder
 * only wraps the view handed to the constructor. The adapter shares its data list with its parent,
 * so the count follows any filtering done by search.
 */
package com.taldano.companion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CardViewAdapterWithHeader extends CardViewDataAdapter {

    private ArrayList<VideoInfo> data;

    private final static int TYPE_HEADER=0,TYPE_ITEM=1;
    private View headerViewParent;
    private Activity mActivity;
    public CardViewAdapterWithHeader(ArrayList<VideoInfo> dataSet, ResultOnClickListener resultOnClickListener,
                        RecyclerView recyclerview, Activity activity,
                        View headerViewParent) {
        // No counter view is passed, so search updates no result count here, and this parent
        // constructor leaves the card type at "normal".
        super(dataSet, resultOnClickListener, recyclerview, activity,null,false);
        this.data=dataSet;
        this.mActivity=activity;
        this.headerViewParent=headerViewParent;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return super.onCreateViewHolder(parent,viewType);
        } else {
            // Every non-item view type wraps the same header view instance; nothing is inflated,
            // and onBindViewHolder sets nothing on it.
            return new ViewHolderHeader(headerViewParent);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item positions are shifted by one because of the header row
        if(holder instanceof ViewHolder) {
            super.onBindViewHolder(holder, position - 1);
        }
        else if(holder instanceof ViewHolderHeader) {
            ViewHolderHeader vh = (ViewHolderHeader) holder;
        }
    }
    @Override
    public int getItemCount() {
        // data is the same list object the parent filters, so with 5 matching items the count is 6
        // and position 1 binds index 0.
        return data.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }
    private boolean isPositionHeader(int position) {
        return position==0;
    }

    public static class ViewHolderHeader extends  RecyclerView.ViewHolder {


        public ViewHolderHeader(@NonNull View itemView) {
            super(itemView);

        }
    }
}
