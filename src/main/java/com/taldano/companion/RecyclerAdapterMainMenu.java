/*
 * Adapts a list of VideoInfo items into RecyclerView rows. In photo mode each row is a photo
 * loaded with Glide; otherwise it is a row with a Picasso thumbnail, a description and tag text.
 * When showTags is on, each bind also builds clickable hashtag chips, and every bind plays a slide
 * animation whose direction depends on whether the position lies above or below the one bound
 * before. filter rebuilds the shown list from the snapshot taken in the constructor and refreshes
 * the whole view, while swap replaces the shown list without touching that snapshot. Row clicks go
 * to MainActivity.openObject, clicks on non-Video rows go to the ResultOnClickListener, and chip
 * clicks go to MainActivity.doSearch.
 */
package com.taldano.companion;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists rows for videos, other items or photos. items is what is shown;
 * copyOfItems is a full snapshot that filter rebuilds from.
 */
public class RecyclerAdapterMainMenu extends RecyclerView.Adapter<RecyclerAdapterMainMenu.MyViewHolder> {

    /**
     * The list that rows are drawn from; it is the caller's own list object, so the clear and add
     * calls in filter change the caller's list too.
     */
    private List<VideoInfo> items;
    /**
     * Snapshot filled once by the constructor and not changed afterwards, so filter can restore
     * every item after items has been cleared; swap does not update it.
     */
    private List<VideoInfo> copyOfItems;
    /**
     * Position bound most recently, or -1 before any bind; onBindViewHolder compares against it to
     * choose the animation.
     */
    private int lastPosition=-1;
    private Context mContext;
    private Activity mActivity;
    private boolean photoMode = false;

    private ResultOnClickListener resultOnClickListener;
	private boolean showTags;

	/**
	 * This constructor leaves resultOnClickListener null, so it fits only lists whose rows never
	 * reach the non-Video branch of onBindViewHolder.
	 */
	RecyclerAdapterMainMenu(List<VideoInfo> items,Activity activity,boolean showTags,boolean photoMode) {
		this.showTags = showTags;
		this.items = items;
		this.copyOfItems = new ArrayList<>();
		// Copies the element references into a new list, so that later clearing of items leaves
		// the snapshot intact.
		for(VideoInfo r:items)
			this.copyOfItems.add(r);
        // The application context is kept for building views, Glide and animations; the activity
        // is kept for resources, the window and the casts to MainActivity.
        this.mContext = activity.getApplicationContext();
		this.mActivity = activity;
        this.photoMode = photoMode;


    }
    RecyclerAdapterMainMenu(List<VideoInfo> videoInfo,Activity activity,boolean showTags,boolean photoMode,ResultOnClickListener resultOnClickListener) {
		this.showTags = showTags;
		this.items = videoInfo;
		this.copyOfItems = new ArrayList<>();
		for(VideoInfo r:videoInfo)
			this.copyOfItems.add(r);
        this.mContext = activity.getApplicationContext();
		this.mActivity = activity;
        this.photoMode = photoMode;
        this.resultOnClickListener = resultOnClickListener;


    }

    /**
     * Holds the views of one row, looked up once per inflated view; fields whose ids the inflated
     * layout lacks are null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewVideoTitle,description,textViewTags,tagsTitle;
        ImageView thumbnail;
        View placeholder;
        private CardView parent;
        LinearLayout tagHolder;

        MyViewHolder(View view) {
            super(view);

            // The theme preference is stored as a string and parsed here, defaulting to 1; a value
            // that is not a number makes parseInt throw.
            final int AppTheme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext()).getString("list_preference_app_theme", "1"));



            textViewVideoTitle = view.findViewById(R.id.textViewName);
            description = view.findViewById(R.id.textViewDescription);
            thumbnail = view.findViewById(R.id.profile_image);
            tagHolder = view.findViewById(R.id.tags_view);
            placeholder = view.findViewById(R.id.placeholder_img);
            textViewTags = view.findViewById(R.id.textViewTags);
            tagsTitle = view.findViewById(R.id.textViewTagsTitle);
            parent = view.findViewById(R.id.card_view_row_main_menu);
            // Clicking anywhere on the row passes the title view to MainActivity.openObject, so
            // the hosting activity must be a MainActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ((MainActivity)mActivity).openObject(textViewVideoTitle);
                }
            });
            // Theme 2 recolors the card dark grey and its text white; the null check on
            // description also gates textViewTags, so both are recolored only in layouts that have
            // a description view.
            if(AppTheme == 2) {
            	this.parent.setCardBackgroundColor(mActivity.getResources().getColor(R.color.md_grey_900));
            	this.textViewVideoTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
				if(this.description != null) {
					this.textViewTags.setTextColor(mActivity.getResources().getColor(R.color.white));
					this.description.setTextColor(mActivity.getResources().getColor(R.color.white));
				}
			}
        }
    }


    /**
     * Replaces the shown list but not the snapshot used by filter, and signals only one insertion
     * at position 0; the list must hold at least one item because the log reads element 0.
     */
    void swap(ArrayList<VideoInfo> list) {
		this.items = list;
        notifyItemInserted(0);
        Log.i("firstItem", this.items.get(0).getName());
    }
    int getLastPosition() {
        return lastPosition;
    }


	@Override
	public void onViewDetachedFromWindow(MyViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		holder.itemView.clearAnimation();
	}
	@Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Photo mode switches every row to the photo layout, since the adapter reports no separate
        // view types.
        if(!this.photoMode)
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_menu_tmp, parent, false);
        else
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_photos, parent, false);

        return new MyViewHolder(itemView);
    }

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		final VideoInfo video = this.items.get(position);
		holder.textViewVideoTitle.setText(video.getName());
		if(!this.photoMode) {
			holder.tagHolder.removeAllViews();
			// Only items of type "Video" get a thumbnail and visible tag text; other types hide
			// the tags and get a card click that reports the item to resultOnClickListener.
			if(video.getType().equals("Video")) {
				// Shown again here, as a recycled holder may have hidden them for another item.
				holder.textViewTags.setVisibility(View.VISIBLE);
				holder.tagsTitle.setVisibility(View.VISIBLE);
				// Kept when the item's thumbnail url is empty, so Picasso is never given an empty
				// path.
				String imgUrl = "N/A";

				if (video.getThumbnailUrl().length() > 0) {
					// The url of the image.
					imgUrl = video.getThumbnailUrl();
				}
				// Set thumbnail.
				Picasso.get().load(imgUrl)
						.placeholder(R.drawable.chapter_placeholder)
						.into(holder.thumbnail, new Callback() {
							@Override
							public void onSuccess() {
								// The separate placeholder view is hidden only once the image has
								// loaded; onError leaves it in place.
								holder.placeholder.setVisibility(View.GONE);
							}

							@Override
							public void onError(Exception e) {
							}
						});
			} else {
				holder.textViewTags.setVisibility(View.GONE);
				holder.tagsTitle.setVisibility(View.GONE);
				// Reads the item from the title's tag at click time rather than capturing video,
				// so the listener reports whatever item the holder is bound to when clicked.
				holder.parent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						resultOnClickListener.onResultClicked((VideoInfo)holder.textViewVideoTitle.getTag());
					}
				});
			}

			// Tag text is written only when there is a description, so tags "nose,tip" become
			// "#nose #tip"; an empty description hides both the description and the tag text.
			if(video.getDescription().length() != 0) {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(video.getDescription());
				String tags = video.getTags().replace(",", " #");
				holder.textViewTags.setText("#" + tags);
			}
			else {
				holder.description.setVisibility(View.GONE);
				holder.textViewTags.setVisibility(View.GONE);
			}
		}
		else {
			// Photo mode casts each item to DataPhoto, so every item in a photo-mode list must be
			// one.
			Glide.with(mContext).load(((DataPhoto)video).getPreviewImage()).into(holder.thumbnail);
		}
		// Set after both branches; the card click listener above reads the item back from this
		// tag.
		holder.textViewVideoTitle.setTag(video);

		// A trailing comma is appended so every tag, the last included, ends at a comma:
		// "nose,tip" becomes "nose,tip," and yields the chips "#nose" and "#tip".
		if(this.showTags && video.getTags().length()>0) {
			String tags = video.getTags() + ",";
			LinearLayout currentLayout = new LinearLayout(mContext);
			currentLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 10, 10);
			currentLayout.setLayoutParams(params);

			holder.tagHolder.addView(currentLayout);
			// Any exception ends chip building and keeps the chips already added; each pass cuts
			// the text before the first comma, then drops it through that comma, until nothing
			// remains.
			try {
				while (tags.length() > 0) {
					final View tagChip = getFrameLayout("#" + tags.substring(0, tags.indexOf(',')));

					// Starts a new horizontal row when the gap between the thumbnail's right edge
					// and the current row's right edge is smaller than the chip's width; all three
					// values come from the views' current layout state.
					if ((holder.thumbnail.getRight() - currentLayout.getRight()) < tagChip.getWidth()) {
						currentLayout = new LinearLayout(mContext);
						currentLayout.setOrientation(LinearLayout.HORIZONTAL);
						holder.tagHolder.addView(currentLayout);
					}
					currentLayout.addView(tagChip);
					tags = tags.substring(tags.indexOf(',') + 1);
				}
			}catch (Exception ignored) {

			}
		}
		// Here you apply the animation when the view is bound
		int lastPosition = this.lastPosition;
		Animation animation;
		// Rows at or above the last bound position slide down from the top, while rows past it and
		// the very first bind rise from the bottom; binding 7 after 8 picks down_from_top_recy,
		// and binding 9 after 8 picks up_from_bottom_recy.
		if(lastPosition >=0) {
			if (position <= lastPosition)
				animation = AnimationUtils.loadAnimation(mContext, R.anim.down_from_top_recy);
			else
				animation = AnimationUtils.loadAnimation(mContext, R.anim.up_from_bottom_recy);
		} else {
			animation = AnimationUtils.loadAnimation(mContext, R.anim.up_from_bottom_recy);

		}
		holder.itemView.startAnimation(animation);
		// Recorded after the animation choice so the next bind compares against this one.
		this.lastPosition = position;
	}

	/**
	 * Builds one tag chip of white text on the rectangle_tags background; a click searches through
	 * MainActivity.doSearch for the tag without its leading "#".
	 */
	private View getFrameLayout(final String tag) {
		final TextView textView = new TextView(mContext);
		textView.setText(tag);
		textView.setTextColor(mActivity.getResources().getColor(R.color.white));
		textView.setTextSize(20f);

		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.addView(textView);
		frameLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.rectangle_tags));
		frameLayout.setClickable(true);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity)mActivity).doSearch(tag.substring(1));
			}
		});
		return frameLayout;
	}

	/**
	 * Lays views out in rows inside v, wrapping when the summed measured widths reach the display
	 * width minus 20. With a width of 1080 the limit is 1060, so chips of 400, 400 and 400 reach
	 * 1200 at the third: the first two form a row, and the third starts a new row with the running
	 * width reset to 400.
	 */
	private void populateText(LinearLayout v, View[] views,Context c) {

		Display display = mActivity.getWindowManager().getDefaultDisplay();
		v.removeAllViews();
		int maxWidth = display.getWidth()-20;
		LinearLayout outerLayer = new LinearLayout(c);
		outerLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		outerLayer.setGravity(Gravity.LEFT);
		outerLayer.setOrientation(LinearLayout.HORIZONTAL);
		int currentWidth = 0;
		for(int i = 0; i<views.length; i++) {

			LinearLayout innerLayer = new LinearLayout(c);
			innerLayer.setOrientation(LinearLayout.HORIZONTAL);
			innerLayer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			innerLayer.setLayoutParams(params);

			// measure(0,0) asks for the unconstrained size, giving the natural width used both for
			// the view's layout params and for the running total.
			views[i].measure(0,0);
			LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(views[i].getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			innerLayer.addView(views[i], textViewLayout);
			innerLayer.measure(0,0);

			currentWidth += views[i].getMeasuredWidth();

			if (currentWidth >= maxWidth){
				//this is new line
				v.addView(outerLayer);
				outerLayer = new LinearLayout(c);
				outerLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				outerLayer.setOrientation(LinearLayout.HORIZONTAL);
				outerLayer.setGravity(Gravity.LEFT);
				outerLayer.addView(innerLayer,new LinearLayout.LayoutParams(innerLayer.getMeasuredWidth(),innerLayer.getMeasuredHeight()));
				currentWidth = innerLayer.getMeasuredWidth();
			}
			else outerLayer.addView(innerLayer);

		}
		// Adds the last row, which the loop leaves unattached unless the final view overflowed.
		v.addView(outerLayer);


	}


    /**
     * Refills items from the snapshot, calls notifyDataSetChanged and returns items; an empty
     * query restores every item.
     */
    List<VideoInfo> filter(String text) {
		this.items.clear();
        if(text.equals("")){
			this.items.addAll(this.copyOfItems);
        }
        else {
            //case Insensitive search
            text = text.toLowerCase().replace(" ","");
            for (VideoInfo myObject: copyOfItems) {
				if(myObject.getName().toLowerCase().replace(" ","").contains(text)
                        || myObject.getTags().toLowerCase().replace(" ","").contains(text)
                        || ("chapter"+myObject.getChapter()).contains(text))
					this.items.add(myObject);
            }
        }
        notifyDataSetChanged();
        return this.items;
    }
}
