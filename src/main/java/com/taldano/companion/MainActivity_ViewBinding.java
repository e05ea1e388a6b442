/*
 * Butter Knife binding for MainActivity: the constructor looks up sixteen views under a source
 * view and writes each into an activity field, and unbind sets those same sixteen fields back to
 * null. The one-argument constructor passes the window's decor view, so it needs the content view
 * already set. A new bound field needs both a lookup here and a matching null in unbind, or it
 * outlives the binding.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.taldano.companion.DragableView.DraggableView;

/**
 * Binds the @BindView fields of MainActivity. The one-argument constructor looks them up under
 * the window's decor view.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the binding as cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's root, so ids anywhere in the content view are reachable;
    // called before setContentView, the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbar_wrapper, "field 'toolbarWrapper'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.fragmentParentViewGroup = Utils.findRequiredViewAsType(source, R.id.fragmentParentViewGroup, "field 'fragmentParentViewGroup'", FrameLayout.class);
    // The two comment wrappers are bound as plain View, so any element type works, but the id must
    // still exist in the layout.
    target.wrapperCommentTitle = Utils.findRequiredView(source, R.id.wrapperCommentTitle, "field 'wrapperCommentTitle'");
    target.editTextCommentWrapper = Utils.findRequiredView(source, R.id.editTextCommentWrapper, "field 'editTextCommentWrapper'");
    // The id is linearLayout but the view must be a RelativeLayout; changing the layout element or
    // the field type breaks this cast when binding runs.
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'backgroundLayout'", RelativeLayout.class);
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggable_view, "field 'draggableView'", DraggableView.class);
    target.web_container = Utils.findRequiredViewAsType(source, R.id.container2, "field 'web_container'", LinearLayout.class);
    target.videoToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar2, "field 'videoToolbar'", Toolbar.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", BetterVideoPlayer.class);
    // loadingView and display_lock are likewise plain View lookups, checked only for presence.
    target.loadingView = Utils.findRequiredView(source, R.id.loadingViewMainVideoPlayer, "field 'loadingView'");
    target.display_lock = Utils.findRequiredView(source, R.id.display_lock, "field 'display_lock'");
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.videoPullDownBtn = Utils.findRequiredViewAsType(source, R.id.minimizeBtn, "field 'videoPullDownBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets this.target be nulled first, so a second unbind sees null and
    // throws.
    MainActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on; code
    // touching them afterwards gets null.
    target.toolbar = null;
    target.toolbarWrapper = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.fragmentParentViewGroup = null;
    target.wrapperCommentTitle = null;
    target.editTextCommentWrapper = null;
    target.backgroundLayout = null;
    target.draggableView = null;
    target.web_container = null;
    target.videoToolbar = null;
    target.player = null;
    target.loadingView = null;
    target.display_lock = null;
    target.collapsingToolbarLayout = null;
    target.videoPullDownBtn = null;
  }
}
