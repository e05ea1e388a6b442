/*
 * Shows a mixed list of content objects as cards in a RecyclerView and filters it by a text query.
 * Each element's getType() string picks both the cast to its concrete class and how the card's
 * views are filled in onBindViewHolder. The list passed to the constructor is the one displayed,
 * and search empties and refills it from a copy taken at construction, then sorts the result by
 * display name and refreshes. getSectionName supplies fast-scroll labels from the first character
 * of that display name. The type string given to the constructor selects the card layout and which
 * optional views each holder looks up.
 */
package com.taldano.companion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.taldano.companion.Services.TimeConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CardViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * The caller's own list: search clears and refills it in place, so anyone else holding this
     * reference, such as the header subclass, sees the filtered contents.
     */
    private ArrayList<VideoInfo> dataSet;

    private TextView counter;
    /**
     * Copy of the elements present at construction; search always filters from it, so items
     * removed by an earlier query can return, while elements added to the caller's list later are
     * never searched.
     */
    private ArrayList<VideoInfo> dataSetAll;
    private RecyclerView recyclerview;
    private ResultOnClickListener resultOnClickListener;
    private View noResults;
    private Activity activity;
    /**
     * Theme code read once in the constructor; only the value 2 changes card colors.
     */
    private final int uiMode;
    /**
     * Selects the card layout and the optional views each holder looks up; the six-argument
     * constructor keeps "normal".
     */
    private String type="normal";

    /**
     * Holds one card's views and the object it currently shows; the click listener reports feed,
     * so each bind branch sets feed to the element it drew.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvObjectName;
        public TextView tvType;
        public ImageView iconView;
        public CardView parent;
        public TextView tvSubtitle1, tvSubtitle2;
        public TextView tvIconViewSubtitle;
        public VideoInfo feed;

        public LinearLayout card_view_comment_image_wrapper;
        public LinearLayout card_view_linear_layout_images;


        private ImageView iv_small_icon;


        public ViewHolder(View view, final ResultOnClickListener resultOnClickListener, String type) {
            super(view);
            tvObjectName = view.findViewById(R.id.tvObjectName);
            tvType=view.findViewById(R.id.tvObjectType);
            iconView=view.findViewById(R.id.iconId);
            parent = view.findViewById(R.id.card_view_parent);
            tvSubtitle1 = view.findViewById(R.id.tvObjectSubtitle1);

            // Only the "normal" card looks up the second subtitle, avatar caption, image strip and
            // small icon; for other types these fields stay null, and onBindViewHolder uses a null
            // tvSubtitle2 to skip its reset of them.
            if(type.equals("normal")) {
                tvSubtitle2 = view.findViewById(R.id.tvObjectSubtitle2);
                this.tvIconViewSubtitle = view.findViewById(R.id.tvObjectIconIdSubtitle);
                this.card_view_comment_image_wrapper=view.findViewById(R.id.card_view_image_wrapper);
                this.card_view_linear_layout_images=view.findViewById(R.id.card_view_linear_layout_images);
                this.iv_small_icon=view.findViewById(R.id.ivSmallIcon);

            }


            // The listener reads feed at click time, not at construction, so a recycled holder
            // reports whichever object was bound to it last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultOnClickListener.onResultClicked(feed);
                }
            });


        }
    }

    public CardViewDataAdapter(ArrayList<VideoInfo> dataSet, ResultOnClickListener resultOnClickListener,
                               RecyclerView recyclerview, Activity activity, TextView counter,
                                boolean isDialog) {
        this.dataSet = dataSet;
        this.counter =counter;
        // Looked up in the activity, not in the list; search changes its visibility, so the
        // activity's layout must contain a view with this ID when search runs.
        this.noResults=activity.findViewById(R.id.no_results);

        this.activity=activity;
        // Binds the activity's own ButterKnife fields to its views as a side effect of building
        // the adapter.
        ButterKnife.bind(activity);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

        // The preference is stored as a string; parseInt turns the default "1" into 1 and throws
        // NumberFormatException for any non-numeric value.
        String themeCode=sharedPref.getString("list_preference_app_theme","1");
        uiMode = Integer.parseInt(themeCode);




        // Copies the element references so later clear() calls on dataSet leave this full list
        // intact.
        this.dataSetAll = new ArrayList<>();
        for( VideoInfo v : dataSet) {
            dataSetAll.add(v);
        }

        this.recyclerview = recyclerview;

        // With a null listener the field simply stays null; no fallback listener is set.
        if(resultOnClickListener != null){
            this.resultOnClickListener = resultOnClickListener;
        }
    }


    public CardViewDataAdapter(ArrayList<VideoInfo> dataSet, ResultOnClickListener resultOnClickListener,
                               RecyclerView recyclerview, Activity activity, TextView counter,
                               String type) {
        // Delegates first and then overrides the default "normal" type, so type is set before
        // RecyclerView asks for any holder.
        this(dataSet,resultOnClickListener,recyclerview,activity,counter,false);
        this.type=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // "image_grid" uses card_view_2 and every other type, unknown ones included, uses
        // card_view; inflating with a null root means the layout root's own layout_ attributes are
        // not applied.
        if(type.equals("image_grid")){
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.card_view_2, null);
        }
        else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.card_view, null);
        }

        // The type is passed on so the holder knows which optional views to look up.
        return new ViewHolder(view,resultOnClickListener,type);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder   holder, final int listPosition) {
        // The cast assumes every holder came from onCreateViewHolder above; listPosition indexes
        // dataSet directly, so a subclass with extra rows must shift it first, as the header
        // adapter does.
        ViewHolder vh = (ViewHolder) holder;
        VideoInfo video = dataSet.get(listPosition);

        // Dark colors are applied only for theme code 2 and never reverted, which holds because
        // uiMode is fixed for the adapter's lifetime.
        if(uiMode ==2) {
            vh.parent.setCardBackgroundColor(activity.getResources().getColor(R.color.md_grey_900));
            vh.tvObjectName.setTextColor(activity.getResources().getColor(R.color.white));
        }

        // Types whose icon is a loaded photo, thumbnail or avatar stay untinted; all other types
        // get the grey filter over their drawable icon.
        if (video.getType().equals(Config.DATA_OBJECT_TYPE_FORUM_COMMENT)||
                video.getType().equals(Config.DATA_OBJECT_TYPE_FORUM_POST)||
                video.getType().equals("Video")||
                video.getType().equals(Config.DATA_OBJECT_TYPE_DEANZPACE)||
                video.getType().equals(Config.DATA_OBJECT_TYPE_PHOTO)) {
            vh.iconView.setColorFilter(null);
        }
        else{
            vh.iconView.setColorFilter(ContextCompat.getColor(activity, R.color.md_grey_500));
        }

        // The branches below hide views, and a forum comment enlarges the first subtitle and moves
        // the avatar to the top. Like the filter, these are reset to the card's layout on every
        // bind, so a recycled holder keeps none of them.
        vh.tvType.setVisibility(View.VISIBLE);
        vh.iconView.setVisibility(View.VISIBLE);
        if (vh.tvSubtitle2 != null) {
            vh.tvSubtitle1.setTextSize(14);
            vh.tvSubtitle2.setVisibility(View.VISIBLE);
            vh.tvIconViewSubtitle.setVisibility(View.GONE);
            vh.card_view_comment_image_wrapper.setVisibility(View.GONE);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) vh.iconView.getLayoutParams();
            iconParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }


        // A type that matches none of the branches below gets only the resets above, so its texts,
        // icon and feed stay as the recycled holder last had them.
        if(video.getType().equals("Video")){
            Glide.with(this.activity)
                    .load(video.getThumbnailUrl())
                    .placeholder(R.drawable.drawer_stack)
                    .centerCrop()
                    .into(vh.iconView);

            vh.tvType.setText(video.getType());
            vh.tvObjectName.setText(video.getName());
            vh.tvType.setVisibility(View.VISIBLE);

            // Tags are stored comma-separated: a leading "#" plus replacing ", " with " #" turns
            // "knee, hip" into "#knee #hip", and an empty tag string gives just "#".
            vh.tvSubtitle2.setText("#" + video.getTags().replace(", "," #"));
            vh.tvSubtitle1.setText(video.getDescription());
            vh.tvSubtitle1.setMaxLines(10);
            vh.tvSubtitle2.setMaxLines(5);
            vh.feed= video;
        }

        else if(video.getType().equals("ref")) {
            // Reference cards hide the type label and show the localized reference and page
            // labels, each followed by a space and its number.
            DataReference reference= (DataReference) video;
            vh.tvType.setVisibility(View.GONE);
            vh.tvObjectName.setText(reference.getRef());
            vh.iconView.setImageResource(R.drawable.ic_bookmark_border_black_24dp);
            vh.tvSubtitle1.setText(activity.getString(R.string.reference)+ " "+reference.getRefNr());
            vh.tvSubtitle2.setText(activity.getString(R.string.page)+ " "+reference.getPageNr());
            vh.feed= video;
        }
        else if(video.getType().equals(Config.DATA_OBJECT_TYPE_PHOTO)) {
            DataPhoto dataPhoto = (DataPhoto) video;

            vh.tvType.setText(video.getType());
            vh.tvObjectName.setText(dataPhoto.getName());
            vh.tvType.setVisibility(View.VISIBLE);

            Glide.with(this.activity)
                    .load(dataPhoto.getPreviewImage())
                    .placeholder(R.drawable.drawer_picture)
                    .centerCrop()
                    .into(vh.iconView);

            vh.tvSubtitle1.setText(dataPhoto.getDescription());
            vh.tvSubtitle1.setMaxLines(10);
            vh.tvSubtitle2.setMaxLines(5);
            vh.tvSubtitle2.setText("#" + dataPhoto.getTags().replace(", "," #"));
            vh.feed= video;
        }
        else if(video.getType().equals(Config.DATA_OBJECT_TYPE_PODCAST)||
                video.getType().equals(Config.DATA_OBJECT_TYPE_PRESERVATION_RHINOPLASTY)){
            // Both podcast types are cast to DataPodcast and share one icon; the second subtitle
            // is cleared rather than hidden.
            DataPodcast dataPodcast = (DataPodcast) video;

            vh.tvType.setText(video.getType());
            vh.tvObjectName.setText(dataPodcast.getName());
            vh.tvType.setVisibility(View.VISIBLE);


            vh.iconView.setImageResource(R.drawable.drawer_rhinocast);

            vh.tvSubtitle1.setText(dataPodcast.getDescription());
            vh.tvSubtitle1.setMaxLines(10);
            vh.tvSubtitle2.setText("");
            vh.feed= video;
        }
        else if(video.getType().equals(Config.DATA_OBJECT_TYPE_DEANSAPP_DESCRIPTION)){
            DataDeansAppDescription deansAppDescription = (DataDeansAppDescription) video;
            vh.tvType.setText(R.string.deansapp);
            vh.tvObjectName.setText(deansAppDescription.getName());
            vh.tvType.setVisibility(View.VISIBLE);
            vh.iconView.setImageResource(R.drawable.ic_splashscreen_icn);
            vh.tvSubtitle1.setText(deansAppDescription.getDescription());
            vh.tvSubtitle1.setMaxLines(10);
            vh.tvSubtitle2.setText("#" + video.getTags().replace(", "," #"));
            vh.feed= video;
        }
        else if (video.getType().equals(Config.DATA_OBJECT_TYPE_DOCUMENT)) {
            // Documents limit the description to three lines and clear the second subtitle.
            DataDocument doc = (DataDocument) video;
            vh.tvType.setText(video.getType());
            vh.tvObjectName.setText(doc.getName());
            vh.tvType.setVisibility(View.VISIBLE);
            vh.iconView.setImageResource(R.drawable.ic_book_black_24dp);
            vh.tvSubtitle1.setText(doc.getDescription());
            vh.tvSubtitle1.setMaxLines(3);
            vh.tvSubtitle2.setText("");
            vh.feed= video;
        }
        else if (video.getType().equals(Config.DATA_OBJECT_TYPE_FORUM_POST)) {
            DataForumPost forumPost=(DataForumPost) video;
            vh.tvObjectName.setText(forumPost.getName());
            vh.tvType.setVisibility(View.VISIBLE);
            vh.tvSubtitle1.setText((forumPost.getDescription()));
            vh.tvSubtitle1.setMaxLines(5);

            UserFirebase user;
            String name="user";
            String avatar_url="";
            // Without the session's user data handler or a matching profile, the card falls back
            // to the text "user" and an empty avatar URL.
            if(SingletonSession.Instance().getFirebaseUserDataHandler()!=null) {
                user= SingletonSession.Instance().getFirebaseUserDataHandler().getUserToProfile(forumPost.getUid());

                if(user!=null) {
                    name="\nPosted by " +user.getName();
                    avatar_url=user.getGravatarUrl();
                }

            }
            vh.tvSubtitle2.setMaxLines(2);
            // With a profile this reads a line break, "Posted by", the name, " @ " and the forum
            // name; without one it reads "user @ " followed by the forum name.
            vh.tvSubtitle2.setText(name+ " @ "+forumPost.getForumName());
            vh.iconView.setVisibility(View.VISIBLE);

            // Glide loads the avatar into the shared icon view, replacing whatever image this
            // holder showed before.
            Glide.with(this.activity)
                    .load(avatar_url)
                    .placeholder(R.drawable.default_profile_icon)
                    .centerCrop()
                    .into(vh.iconView);
            // The type label is reused to show the post's age as formatted by TimeConverter.
            vh.tvType.setText(TimeConverter.deltaTimeToString(forumPost.getTimeStamp()));
            // A sticky post shows the small icon as a square by copying its height into its width;
            // otherwise a width of zero hides it without changing its visibility.
            if(forumPost.isSticky()){
                vh.iv_small_icon.getLayoutParams().width=vh.iv_small_icon.getLayoutParams().height;
            }
            else{
                vh.iv_small_icon.getLayoutParams().width=0;
            }

            vh.feed= video;
        }
        else if (video.getType().equals(Config.DATA_OBJECT_TYPE_FORUM_COMMENT)) {
            DataForumComment forumComment = (DataForumComment) (video);

            vh.tvObjectName.setText(forumComment.getName());
            vh.tvType.setVisibility(View.VISIBLE);
            vh.tvSubtitle1.setText(forumComment.getDescription());
            // The very large line limit lets a comment's full text show; the larger text size and
            // the top-aligned avatar are undone by the reset block on the next bind.
            vh.tvSubtitle1.setMaxLines(100000);
            vh.tvSubtitle1.setTextSize(16);

            UserFirebase user;
            String name = "user";
            String avatar_url = "";
            if (SingletonSession.Instance().getFirebaseUserDataHandler() != null) {
                user = SingletonSession.Instance().getFirebaseUserDataHandler().getUserToProfile(forumComment.getUid());

                if (user != null) {
                    name = user.getName();
                    avatar_url = user.getGravatarUrl();
                }

            }
            // Comments show the author's name under the avatar instead of in the second subtitle.
            vh.tvSubtitle2.setVisibility(View.GONE);
            vh.tvIconViewSubtitle.setVisibility(View.VISIBLE);
            vh.tvIconViewSubtitle.setText(name);

            vh.iconView.setVisibility(View.VISIBLE);

            Glide.with(this.activity)
                    .load(avatar_url)
                    .placeholder(R.drawable.default_profile_icon)
                    .centerCrop()
                    .into(vh.iconView);
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) vh.iconView.getLayoutParams();
            // removeRule exists only from API 17, so on older devices the avatar keeps its
            // centered position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule (RelativeLayout.CENTER_VERTICAL );
                layoutParams.addRule (RelativeLayout.ALIGN_PARENT_TOP );
            }
            vh.tvType.setText(TimeConverter.deltaTimeToString(forumComment.getTimeStamp()));

            // Clears images added while this holder showed another comment, so they do not
            // pile up or stay on a comment without images.
            vh.card_view_linear_layout_images.removeAllViews();
            // Each URL becomes a clickable image view added to the strip in list order; an empty
            // list hides the wrapper.
            if (forumComment.getImageList().size() > 0) {
                vh.card_view_comment_image_wrapper.setVisibility(View.VISIBLE);
                for (String image_url : forumComment.getImageList()) {
                    FragmentForumPostViewer.addClickableImageView(activity,
                            Uri.parse(image_url), vh.card_view_linear_layout_images);
                }
            } else {
                vh.card_view_comment_image_wrapper.setVisibility(View.GONE);
            }

            vh.feed= video;
        }
        else if(video.getType().equals(Config.DATA_OBJECT_TYPE_DEANZPACE)) {
            // The cast and the preview below need a DataDeanzpacePost whose image list is
            // non-empty, since get(0) throws IndexOutOfBoundsException on an empty list.
            DataDeanzpacePost dataDeanzpacePost = (DataDeanzpacePost) video;
            vh.tvObjectName.setText(dataDeanzpacePost.getDisplayname());

            //Load the first image as preview
            Glide.with(this.activity)
                    .load(dataDeanzpacePost.getImages().get(0))
                    .placeholder(R.drawable.drawer_picture)
                    .centerCrop()
                    .into(vh.iconView);

            vh.tvType.setText(TimeConverter.deltaTimeToString(dataDeanzpacePost.getTimeStamp()));
            vh.feed= video;

            // This lookup calls the session's user data handler directly, so the handler must be
            // set before such posts are bound.
            vh.tvSubtitle1.setText(SingletonSession.Instance()
                    .getFirebaseUserDataHandler()
                    .getUserToProfileNotNull(dataDeanzpacePost.getUid())
                    .getName());
        }
        else if (video.getType().equals(Config.DATA_OBJECT_TYPE_WIKI)) {
            // Wiki cards hide the icon and the second subtitle and blank the type label, leaving
            // the title and a ten-line description.
            DataWikiPost dataWikiPost=(DataWikiPost) video;

            vh.tvType.setText("");
            vh.tvObjectName.setText(dataWikiPost.getTitle());
            vh.iconView.setVisibility(View.GONE);

            vh.tvSubtitle1.setText(dataWikiPost.getDescription());
            vh.tvSubtitle1.setMaxLines(10);
            vh.tvSubtitle2.setVisibility(View.GONE);
            vh.feed= video;
        }


    }



    @Override
    public int getItemCount() {
        // Counts only the currently filtered list, so it drops after a narrowing search.
        return dataSet.size();
    }


    /**
     * Matching ignores case and spaces on both sides: the query "EE Su" becomes "eesu", and the
     * name "Knee Surgery" becomes "kneesurgery", which contains it. An empty query is contained in
     * every string, so all elements of searchable types are kept.
     */
    public void search(String query) {

        query = query.toLowerCase();
        query=query.replace(" ","");

        // This empties the caller's list too; the loop rebuilds it from dataSetAll.
        this.dataSet.clear();

        // Only Video, ref, photo, the two podcast types and the DeansApp description can match;
        // elements of any other type are dropped by every search.
        for (VideoInfo datum : dataSetAll) {
            // The localized section label is prefixed so that a query made of the label plus a
            // number can match a video's ID; the else-if chains add each datum at most once.
            String section = activity.getString(R.string.section);
            if(datum.getType().equals("Video")){
                if (datum.getName().toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if ((section+datum.getID()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if ((datum.getTags()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                }
            }
            else if(datum.getType().equals("ref")){
                DataReference dataReference = (DataReference) datum;

                if (dataReference.getRef().toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if ((activity.getString(R.string.reference)+dataReference.getRefNr()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if ((activity.getString(R.string.page)+dataReference.getPageNr()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                }
            }
            else if(datum.getType().equals(Config.DATA_OBJECT_TYPE_PHOTO)) {
                DataPhoto dataPhoto = (DataPhoto) datum;

                if (dataPhoto.getName().toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if ((section +dataPhoto.getSection()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if ((section +dataPhoto.getTags()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                }
            }
            else if(datum.getType().equals(Config.DATA_OBJECT_TYPE_PODCAST)||
                    datum.getType().equals(Config.DATA_OBJECT_TYPE_PRESERVATION_RHINOPLASTY)) {
                DataPodcast dataPodcast = (DataPodcast) datum;

                if (dataPodcast.getName().toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if ((section +dataPodcast.getDescription()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                }
            }
            else if(datum.getType().equals(Config.DATA_OBJECT_TYPE_DEANSAPP_DESCRIPTION)){
                DataDeansAppDescription dataDeansAppDescription= (DataDeansAppDescription) datum;
                if (dataDeansAppDescription.getName().toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                } else if(dataDeansAppDescription.getDescription().toLowerCase().replace(" ","").contains(query)){
                    this.dataSet.add(datum);
                } else if ((datum.getTags()).toLowerCase().replace(" ","").contains(query)) {
                    this.dataSet.add(datum);
                }
            }


        }

        // The counter is optional; the header subclass passes none.
        if (counter != null) {
            counter.setText(dataSet.size() + " Results");
        }
        // The no-results view shows exactly when nothing matched.
        if (dataSet.size() == 0) {
            noResults.setVisibility(View.VISIBLE);
        } else {
            noResults.setVisibility(View.GONE);
        }
        // Results are ordered by lowercased display name with String.compareTo, so order follows
        // character codes rather than locale rules; dataSetAll keeps its original order.
        Collections.sort(this.dataSet, new Comparator<VideoInfo>() {
            @Override
            public int compare(VideoInfo a, VideoInfo b) {
                String strA = a.getDisplayname().toLowerCase();
                String strB = b.getDisplayname().toLowerCase();
                return strA.compareTo(strB);
            }
        });
        // A full refresh is used because the list may have changed at any position.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Returns the stored display name's first character with its case unchanged, or a single
        // space for an empty name. Positions index dataSet directly, and since search sorts by
        // that name, the labels follow the displayed order after a search.
        String str=this.dataSet.get(position).getDisplayname();
        if(str.length()>0) {
            return str.charAt(0)+"";
        }
        else{
            return " ";
        }
    }
}
