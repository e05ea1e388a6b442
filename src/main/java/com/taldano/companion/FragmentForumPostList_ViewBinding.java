/*
 * Binds one FragmentForumPostList to its inflated view and later releases it. The constructor
 * fills the fragment's view fields and keeps the reset button in view2131296574. unbind() nulls
 * those fields and removes the button's listener, so after it the fragment's views stay null until
 * the next binding.
 */
package com.taldano.companion;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Finds each required view in the inflated layout and fills the matching fragment field. Also
 * wires the reset button to resetForumSelection().
 */
public class FragmentForumPostList_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which uses that to refuse a second call.
   */
  private FragmentForumPostList target;

  /**
   * Kept only so that unbind() can take its click listener off again.
   */
  private View view2131296574;

  @UiThread
  public FragmentForumPostList_ViewBinding(final FragmentForumPostList target, View source) {
    this.target = target;

    View view;
    // The string names the field in the error raised when the id is missing from the layout or has
    // a different view type.
    target.chipGroup = Utils.findRequiredViewAsType(source, R.id.forum_chip_group, "field 'chipGroup'", ChipGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_forum, "field 'recyclerView'", RecyclerView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.forum_post_list_header, "field 'header'", RecyclerViewHeader.class);
    target.chip_forum_rhinoplasty_discussion = Utils.findRequiredViewAsType(source, R.id.chip_forum_rhinoplasty_discussion, "field 'chip_forum_rhinoplasty_discussion'", Chip.class);
    target.chip_forum_rhinoplasty_book_commentary = Utils.findRequiredViewAsType(source, R.id.chip_forum_rhinoplasty_book_commentary, "field 'chip_forum_rhinoplasty_book_commentary'", Chip.class);
    target.chip_forum_patient_discussion_room = Utils.findRequiredViewAsType(source, R.id.chip_forum_patient_discussion_room, "field 'chip_forum_patient_discussion_room'", Chip.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.forum_post_list_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.forumPostListResetWrapper = Utils.findRequiredView(source, R.id.forum_post_list_reset_wrapper, "field 'forumPostListResetWrapper'");
    // The button itself is not stored in the fragment; only its click handler is wired to it.
    view = Utils.findRequiredView(source, R.id.forum_post_list_reset_btn, "method 'submit'");
    view2131296574 = view;
    // The debouncing listener ignores rapid repeat clicks, so resetForumSelection() is not run twice for one
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetForumSelection();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentForumPostList target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipGroup = null;
    target.recyclerView = null;
    target.header = null;
    target.chip_forum_rhinoplasty_discussion = null;
    target.chip_forum_rhinoplasty_book_commentary = null;
    target.chip_forum_patient_discussion_room = null;
    target.swipeRefreshLayout = null;
    target.forumPostListResetWrapper = null;

    // Removing the listener drops the reference it holds to the fragment through target.
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
  }
}
