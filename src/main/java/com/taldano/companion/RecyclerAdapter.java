/*
 * Supplies a RecyclerView with comment rows showing the commenter's name, profile image, role
 * badge and text. Profile data is looked up by uid from FirebaseUserDataHandler at bind time. When
 * no user is returned, the row keeps a placeholder name and falls back to a thumbnail URL cached
 * on the item by an earlier bind. Comments are clamped to ten lines, and a layout listener decides
 * after measuring whether the read-more toggle appears, while a theme preference read once at
 * construction sets the text colour.
 */
package com.taldano.companion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter   extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {


    private List<UserCommentRecyclerView> userCommentRecyclerViews;
    private Context mContext;
    /**
     * Position of the most recent bind, not necessarily the highest; read through getLastPosition.
     */
    private int lastPosition =0;
    private Activity mActivity;
    private FirebaseUserDataHandler firebaseUserDataHandler;
    /**
     * Stays black, which means the layout's own colours are left alone, unless the theme
     * preference is "2".
     */
    private int commentTextColor = Color.BLACK;
    private Comments comments;

    class MyViewHolder extends RecyclerView.ViewHolder {

          TextView textViewName;
          TextView textViewComment;
          TextView readMore;
          CircleImageView profileImageView;
          CircleImageView profileUserRoleImageView;
          Button button;

        MyViewHolder(View view) {
            super(view);
            textViewName =  view.findViewById(R.id.textViewName);
            textViewComment =  view.findViewById(R.id.textViewComment);


            profileImageView =  view.findViewById(R.id.profile_image);
            profileUserRoleImageView = view.findViewById(R.id.profile_icon_user_role);
            button = view.findViewById(R.id.fullscreenButtonComments);
            readMore = view.findViewById(R.id.read_more);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Passes the row's root view, not the button, to the fullscreen dialog.
                    comments.showCommentDialogFullscreen(view);
                }
            });

            readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ellipsize mode records the state: END means collapsed, so expand to
                    // unlimited lines; otherwise collapse back to ten lines with an ellipsis.
                    if(textViewComment.getEllipsize() == TextUtils.TruncateAt.END){
                        textViewComment.setMaxLines(Integer.MAX_VALUE);
                        textViewComment.setEllipsize(null);
                        readMore.setText(R.string.read_less);
                    }else {
                        readMore.setText(R.string.read_more);
                        textViewComment.setMaxLines(10);
                        textViewComment.setEllipsize(TextUtils.TruncateAt.END);
                    }

                }
            });


            // An empty listener makes the row clickable without any action.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

        }
    }


    RecyclerAdapter(List<UserCommentRecyclerView> userCommentRecyclerViews, Activity activity,  FirebaseUserDataHandler firebaseUserDataHandler, Comments comments) {
        this.userCommentRecyclerViews = userCommentRecyclerViews;
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
        this.firebaseUserDataHandler = firebaseUserDataHandler;
        this.comments = comments;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing preference defaults to "1"; only "2" switches the text to white.
        String theme = preferences.getString("list_preference_app_theme", "1");
        if(theme.equals("2")){
            commentTextColor = mActivity.getResources().getColor(R.color.white);
        }


    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int listPosition) {

        final UserCommentRecyclerView userCommentRecyclerView = userCommentRecyclerViews.get(listPosition);
        // A placeholder that is replaced below only when the user is found.
        holder.textViewName.setText("user");
        holder.textViewComment.setText(userCommentRecyclerView.comment);


        Log.i("null_uid",listPosition+" "+userCommentRecyclerView.uid+" "+ userCommentRecyclerViews.get(listPosition).uid);

        // The fullscreen button appears for comments of 70 characters or more: 69 hides it, 70
        // shows it.
        if (userCommentRecyclerView.comment.length() >= 70){
            holder.button.setVisibility(View.VISIBLE);
        }else {
            holder.button.setVisibility(View.GONE);
        }

        // A recycled holder may show an expanded comment; each bind starts collapsed.
        holder.textViewComment.setMaxLines(10);
        holder.textViewComment.setEllipsize(TextUtils.TruncateAt.END);
        holder.readMore.setText(R.string.read_more);
        handleReadMoreBtn(holder.textViewComment, holder);

        UserFirebase user = firebaseUserDataHandler.getUserToProfile(userCommentRecyclerView.uid);

        // Colours are set only when the theme changed them, so default-theme rows keep the
        // layout's colours.
        if(commentTextColor != Color.BLACK){
            holder.textViewComment.setTextColor(commentTextColor);
            holder.textViewName.setTextColor(commentTextColor);
            holder.readMore.setTextColor(commentTextColor);
        }

        if(user != null){
            Picasso.get().load(user.getGravatarUrl()).placeholder(R.drawable.default_profile_icon).into(holder.profileImageView);
            holder.textViewName.setText(user.getName());
            // Caches the URL on the item so that a later bind with no user found can still load
            // the picture.
            userCommentRecyclerView.thumbnailUrl = user.getGravatarUrl();
            Log.i("null_uid",""+user.getRole());
            firebaseUserDataHandler.editUserRoleBadge(user.getRole(),holder.profileUserRoleImageView);


        }else {
            Picasso.get().load(userCommentRecyclerView.thumbnailUrl).placeholder(R.drawable.default_profile_icon).into(holder.profileImageView);
            // No role is known, so no badge (a recycled holder may still show another user's).
            holder.profileUserRoleImageView.setVisibility(View.GONE);
            Log.e("error","user_null "+userCommentRecyclerView.uid+" ");



        }


        // Makes the bound item reachable from the image view through getTag.
        holder.profileImageView.setTag(userCommentRecyclerView);
        Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
        holder.itemView.startAnimation(fadeIn);

        // Overwritten on every bind, so after scrolling back up it holds a smaller position than
        // before.
        lastPosition = listPosition;

    }

    /**
     * Replaces the list reference and reports only one insertion at animateToPosition, so the new
     * list must differ from the old by exactly that one item for the other rows to stay in step.
     */
    void swap(ArrayList<UserCommentRecyclerView> items, int animateToPosition) {
        userCommentRecyclerViews = items;
        notifyItemInserted(animateToPosition);
    }

    int getLastPosition() {
        return lastPosition;
    }

    @Override
    public int getItemCount() {
        return userCommentRecyclerViews.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_comments, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Stops the fade-in started in onBindViewHolder so it does not keep running on a detached
        // row.
        holder.itemView.clearAnimation();

    }

    /**
     * Whether text was cut is only known after layout, so the check waits for a global layout
     * pass. A comment of twelve lines clamped to ten ellipsizes its tenth line, which shows the
     * toggle; a three-line comment has no ellipsis, so the toggle is hidden.
     */
    private void handleReadMoreBtn(TextView textView, MyViewHolder holder){

        ViewTreeObserver vto = textView.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Layout l = textView.getLayout();
                // Before the first layout getLayout is null; the listener then stays registered
                // and tries again on the next pass, removing itself once a layout with at least
                // one line exists.
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0)
                        if (l.getEllipsisCount(lines - 1) > 0){
                            holder.readMore.setVisibility(View.VISIBLE);
                            textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }else {
                            holder.readMore.setVisibility(View.GONE);
                            textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                }
            }
        });

    }

}
