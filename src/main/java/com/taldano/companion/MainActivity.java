package com.taldano.companion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldano.companion.DragableView.DraggableListener;
import com.taldano.companion.DragableView.DraggableView;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.annotations.NotNull;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements LoadImageTask.Listener, ForceUpdateChecker.OnUpdateNeededListener, View.OnTouchListener, ActivityInterface {

    /**
     * Built in setupDrawer and null before that; setUiMode checks for null because it can run
     * without a drawer, while most other methods assume the drawer exists.
     */
    private Drawer drawer = null;
    /**
     * Identifier of the drawer section handled last, starting at 1. The click listener compares it
     * with the new identifier so that clicking the same chapter twice does not run
     * handleVideoChapterClick again.
     */
    private int oldPos = 1;
    /**
     * Kept so the live-stream badge can be redrawn later; it stays null until setupDrawer runs,
     * which is why the variables callback tests it before calling addLivestreamBadgeToDrawer.
     */
    private PrimaryDrawerItem primaryDrawerItemLiveStream = null;
    /**
     * Set to the ID of the video that playVideo started last.
     */
    private String current_vid = " ";
    private String UID;
    /**
     * Expandable "Videos" drawer item with identifier -10; the click listener ignores that
     * identifier, and setupExp adds one chapter sub item per chapter once the storage snapshot has
     * arrived.
     */
    private ExpandableDrawerItem exp;
    /**
     * Playback position saved in onPause and sought to in onResume; it stays at the last saved
     * value when the player was not playing.
     */
    private int oldVideoViewPos = 0;
    /**
     * True only if a video was playing when onPause ran; onResume restarts playback only in that
     * case.
     */
    private boolean videoPlayedBeforePaused = false;
    private AccountHeader headerResult;
    /**
     * The user's photo, email and display name start as a single space and are replaced in
     * onCreate from FirebaseAuth.
     */
    private String auth0_imageUrl = " ";
    private String auth0_email = " ";
    private String auth0_username = " ";
    /**
     * True from playVideo until stopVideo; it gates the orientation listener,
     * onConfigurationChanged and the first branches of onBackPressed.
     */
    private boolean currentlyPlayingVideo = false;
    /**
     * True while the pager shows photos; onTabSelected then leaves the drawer selection alone, and
     * prepareVideoPhotoView skips selecting a tab by drawer identifier.
     */
    private boolean photoModeUi = false;
    private RelativeLayout parent_view;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_wrapper)
    AppBarLayout toolbarWrapper;
    /**
     * -1 means no tab selection has been recorded since setupViewPager last ran; setupViewPager
     * binds the tab layout to the pager only while it is -1.
     */
    private int prevSelectedTab = -1;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    private TabLayout.Tab tab;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.fragmentParentViewGroup)
    FrameLayout fragmentParentViewGroup;
    @BindView(R.id.wrapperCommentTitle)
    View wrapperCommentTitle;
    @BindView(R.id.editTextCommentWrapper)
    View editTextCommentWrapper;
    @BindView(R.id.linearLayout)
    RelativeLayout backgroundLayout;
    @BindView(R.id.draggable_view)
    DraggableView draggableView;
    @BindView(R.id.container2)
    LinearLayout web_container;
    /**
     * Offsets between the floating box and the finger, captured on ACTION_DOWN and used on every
     * ACTION_MOVE.
     */
    private float dX;
    private float dY;
    private int lastAction;
    @BindView(R.id.tool_bar2)
    Toolbar videoToolbar;
    @BindView(R.id.player)
    BetterVideoPlayer player;
    @BindView(R.id.loadingViewMainVideoPlayer)
    View loadingView;
    @BindView(R.id.display_lock)
    View display_lock;
    View mVideoLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SharedPreferences SP;
    private RelativeLayout vid_container;
    @BindView(R.id.minimizeBtn)
    ImageView videoPullDownBtn;
    private TextView videoTitle;
    private ImageView backArrowBtnVideoToolBar;
    private Comments comments;
    /**
     * Portrait video height derived from the screen width at a 16:9 ratio, for example 1080 px
     * wide gives 607 px.
     */
    private int cachedHeight;
    /**
     * Copy of cachedHeight taken by playVideo; onConfigurationChanged gives it back to the
     * draggable view when the device returns to portrait.
     */
    private int cachedHeightTopViewDrag;
    /**
     * The forum and wiki URLs and the wiki category URLs are all filled by the variables callback
     * in onCreate and stay null until it runs.
     */
    private String forum_url;
    /**
     * One-shot wiki category: set by the contents page, handed to FragmentWikiCategories by the
     * wiki drawer branch and reset to "" right after, so a later plain wiki click opens without a
     * category.
     */
    private String selectedWikiCategory = "";
    private String wiki_url;
    private String url_wiki_clinical_problems;
    private String url_wiki_how_i_do_it;
    private String url_wiki_original_scientific_articles;
    private String url_in_deans_words;

    /**
     * Presets
     */
    private int uiMode;
    /**
     * Menu items captured in onCreateOptionsMenu; prepareVideoPhotoView and replaceFragment
     * dereference them, so they need the options menu to exist first.
     */
    private MenuItem menu_search;
    private MenuItem menu_switch_theme;
    private MenuItem menu_home;
    /**
     * Number of extra tabs built in deansApp mode, taken from the storage snapshot.
     */
    private int deansAppCount;
    /**
     * Highest photo section number found in the photo IDs; the photo pager builds one tab per
     * number from 1 up to it, and it stays 0 when no ID parses.
     */
    private long photoSectionTabCount;

    /**
     * Live Streaming Video
     */
    private String liveStreamingUrl = "";
    private String liveStreamingName = "";

    /**
     * pdf "The Book"
     */
    private String pdf_the_book_url = "";
    private String pdf_the_book_living_url;

    private FragmentDeansAppsList fragmentDeansappsList;
    private FragmentRhinocastList podcastFragment;
    /**
     * Fragment of the first tab ("all") of the current pager; doSearch filters through its
     * adapter, so it is null until setupViewPager has run once.
     */
    private FragmentTabs tabFragmentAllVideos;

    /**
     * Search
     */
    private View search_view;

    /**
     * Set to true at the end of onCreate.
     */
    private boolean setupComplete;
    private Typeface custom_font;

    /**
     * Content lists from the storage snapshot; they are null until that callback runs, and
     * setupViewPager reads them.
     */
    private ArrayList<VideoInfo> videoDataList;
    private ArrayList<DataReference> dataReferenceArrayList;
    private ArrayList<VideoInfo> dataPhotoArrayList;
    private ArrayList<VideoInfo> dataDocumentArrayList;
    private ArrayList<DataDeansApp> dataDeansApps;
    /**
     * Chapter numbers in tab order; entry i-1 labels chapter tab i, so it must hold at least
     * chapterCount entries.
     */
    private ArrayList<Integer> chapterNrList;
    private WebHandler webHandler;

    /**
     * Online state of the live stream; it stays false when the value is missing or not a boolean.
     */
    private boolean liveStreamingState = false;
    private boolean searchViewShown = false;
    /**
     * Increased each time exitReveal closes the search view; crossFade captures it so that
     * fade-out callbacks started before a close do nothing afterwards.
     */
    private int searchViewStateIdentifier = 0;
    /**
     * Chooses the book version opened by openTheBook; the contents page sets it before it selects
     * the book drawer item.
     */
    private boolean theBookOpenOriginalVersion = true;

    /**
     * Number of video chapters; it decides how many chapter drawer items and pager tabs are built.
     */
    private int chapterCount = 0;

    private FragmentDescriptionOfContents fragmentDescriptionOfContents;

    private FirebaseUserDataHandler firebaseUserDataHandler;
    private int user_role;
    private OrientationEventListener orientationEventListener;

    /**
     * WebView file-chooser callback waiting for an answer; onActivityResult delivers the chosen
     * Uri array to it and clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    //url photo camera
    private String mCameraPhotoPath;
    /**
     * Request code for the WebView file chooser; only results with this code reach
     * mFilePathCallback.
     */
    public final static int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * True while the user is in the video chapter viewer; onBackPressed then returns to the first
     * tab or to the contents page.
     */
    private boolean currently_in_video_chapter_viewer = true;
    /**
     * Makes the next back press go straight to the contents page instead of popping the fragment;
     * it is set when a Deans app viewer is opened from search and cleared by drawer clicks.
     */
    private boolean onBackClickedOpenDescOfContents = false;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Floating box created at the end of onCreate and dragged through onTouch.
     */
    private View _myTextView;

    /**
     * Called when the profile image fails to load: shows a toast and puts a fallback profile with
     * identifier 100 at index 0 of the account header, built from the app name and URL.
     */
    @Override
    public void onError() {
        Toast.makeText(this, "Error Loading Image !", Toast.LENGTH_SHORT).show();

        headerResult.addProfile(
                new ProfileDrawerItem()
                        .withName(getString(R.string.app_name))
                        .withEmail(getString(R.string.app_url))
                        .withIdentifier(100)
                        .withIcon(R.drawable.splashscreen_icn)
                , 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved theme is read before setContentView because a theme set after inflation would
        // not apply to the views already created.
        super.onCreate(savedInstanceState);

        SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference is stored as a string, so it is parsed; a value that is not numeric would
        // throw here.
        uiMode = Integer.parseInt(SP.getString("list_preference_app_theme", "1"));
        if (uiMode == 2) {
            setTheme(R.style.newDarkTheme);
        }

        setContentView(R.layout.activity_main);
        // Binds every @BindView field; all view access below depends on this.
        ButterKnife.bind(this);

        videoTitle = videoToolbar.findViewById(R.id.toolTitle);
        vid_container = findViewById(R.id.container1);
        backArrowBtnVideoToolBar = findViewById(R.id.minimizeBtn);
        parent_view = findViewById(R.id.DrawerLayout);
        mVideoLayout = findViewById(R.id.video_layout);

        //test webview
        WebView myWebView = findViewById(R.id.test_webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("https://forum.companion.example/");
        myWebView.setVisibility(View.GONE);
        /**
         * Hide video view container completely by default
         * minimized view and full-screen view popup on play;
         */
        draggableView.closeToRight();

        // Links drag states to the UI: maximizing locks the drawer and shows a down arrow,
        // minimizing unlocks it and shows an up arrow, and closing to either side stops playback.
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                toggleLockDrawer(true);
                try {
                    // The arrow swap runs through ImageViewAnimatedChange; any exception from
                    // loading the drawable is only printed, so the drag itself still completes.
                    ImageViewAnimatedChange(getApplicationContext(), videoPullDownBtn, getResources().getDrawable(R.drawable.arrow_down));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMinimized() {
                toggleLockDrawer(false);
                try {
                    ImageViewAnimatedChange(getApplicationContext(), videoPullDownBtn, getResources().getDrawable(R.drawable.arrow_up));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosedToLeft() {
                stopVideo();
            }

            @Override
            public void onClosedToRight() {
                stopVideo();
            }
        });

        // Starts the remote-config fetch; the update dialog can appear whenever that fetch
        // finishes.
        versionChecker();

        final FirebaseVideoDataHandler dataObjectHandler = new FirebaseVideoDataHandler(this);

        // Storage snapshot callback: each list comes from a named child and is stored in
        // SingletonSession before the drawer chapters and the pager are built from it.
        dataObjectHandler.getStorageSnapshot(new ValueEventListener() {
            @Override
            public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                videoDataList = dataObjectHandler.getAllVideos(dataSnapshot.child("VideoStorage"));
                Map<String, DataDeansAppDescription> deansAppDescriptions = dataObjectHandler.getAllDeansAppsDescriptions(dataSnapshot.child("DeansappDescriptionStorage"));
                dataDeansApps = dataObjectHandler.getAllDeansApps(dataSnapshot.child("DeansappStorage"));
                dataReferenceArrayList = dataObjectHandler.getReferences(dataSnapshot.child("References"));
                dataPhotoArrayList = dataObjectHandler.getPhotos(dataSnapshot.child("PhotoStorage"));
                dataDocumentArrayList = dataObjectHandler.getDocuments(dataSnapshot.child("DocumentStorage"));
                chapterNrList = dataObjectHandler.getChapterNrList(dataSnapshot.child("VideoStorage"));
                // The second argument tells the handler which podcast list it parses: 0 for the
                // general podcasts and 1 for the preservation list.
                ArrayList<DataPodcast> dataPodcasts = dataObjectHandler.getPodcasts(dataSnapshot.child("PodcastStorage"), 0);
                ArrayList<DataPodcast> preservation_rhinoplasty_array = dataObjectHandler.getPodcasts(dataSnapshot.child("PreservationRhinoplastyStorage"), 1);
                ArrayList book_chapter_list = dataObjectHandler.getAllBookChapters(dataSnapshot.child("BookStorage").child("NewOriginal"));


                /**
                 * Data Handling Snippet
                 *
                 * Stores all data objects received from the Firebase server
                 * in the singleton session.
                 */
                SingletonSession.Instance().setVideoInfo(videoDataList);

                SingletonSession.Instance().setDeansAppDataList(dataDeansApps);

                SingletonSession.Instance().setPhotoList(dataPhotoArrayList);

                SingletonSession.Instance().setDataDeansAppDescriptions(deansAppDescriptions);

                SingletonSession.Instance().setDocumentList(dataDocumentArrayList);

                SingletonSession.Instance().setDataReferenceArrayList(dataReferenceArrayList);

                SingletonSession.Instance().setDataPodcastArray(dataPodcasts);

                SingletonSession.Instance().setDataPreservationRhinoplastyArray(preservation_rhinoplasty_array);

                SingletonSession.Instance().setDataBookOriginalArray(book_chapter_list);
                Log.d("book_chapters_original", "" + book_chapter_list.size());

                // Reading index 0 assumes the video and document lists are not empty; an empty
                // list throws here and stops the rest of this callback.
                Log.d("description_0", ": " + videoDataList.get(0).getDescription());
                Log.d("document_0", ": " + dataDocumentArrayList.get(0).getName());

                //Set chapter count
                chapterCount = dataObjectHandler.getChapterCount();
                deansAppCount = dataObjectHandler.getDeansAppCount();

                /**
                 * setup expandable drawer
                 */
                setupExp();


                setupViewPager(viewPager, photoModeUi, false);
                // setSelection also fires the drawer click listener, which opens the description
                // of contents fragment as the first screen.
                drawer.setSelection(Identifier.drawer_description_of_contents);

                // Shows the badge with the current liveStreamingState; if the variables callback
                // arrives later, it redraws the badge with the fresh state.
                addLivestreamBadgeToDrawer();


                // auth0_username was set synchronously in onCreate, so the welcome message carries
                // the display name.
                Snackbar snackbar = Snackbar.make(parent_view, "  " + getString(R.string.welcome_back) + ", " + auth0_username + "!", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.primary);
                snackbar.show();


                // Finds the highest section number among photo IDs of the form "section-rest": an
                // ID "3-12" gives 3. IDs without a dash make substring(0, -1) throw, and prefixes
                // that are not numbers fail to parse; both are caught and skipped.
                for (VideoInfo data : dataPhotoArrayList) {
                    try {
                        long current = Integer.parseInt(data.getID().substring(0, data.getID().indexOf('-')));
                        if (current > photoSectionTabCount) {
                            photoSectionTabCount = current;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed content read shows an error dialog, and its button closes the activity.
                CustomDialog.showErrorDialog(R.string.error, R.string.err_main_menu_loading_videos, MainActivity.this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MainActivity.this.finish();
                    }
                }, R.string.ok);
            }
        });

        // Variables callback: reads section URLs, PDF URLs, live-stream data and the basic-version
        // video list from the given category.
        dataObjectHandler.getSingleValueWithUpdate(new ValueEventListener() {
            @Override
            public void onDataChange(@NotNull DataSnapshot dataSnapshot) {

                // Each child read here must exist, since getValue() returns null for a missing
                // child and toString() then throws.
                forum_url = dataSnapshot.child("url_forum").getValue().toString();
                wiki_url = dataSnapshot.child("url_wiki").getValue().toString();
                url_wiki_clinical_problems = dataSnapshot.child("url_wiki_clinical_problems").getValue().toString();
                url_wiki_how_i_do_it = dataSnapshot.child("url_wiki_how_i_do_it").getValue().toString();
                url_wiki_original_scientific_articles = dataSnapshot.child("url_wiki_original_scientific_articles").getValue().toString();
                url_in_deans_words = dataSnapshot.child("url_in_deans_words").getValue().toString();

                // webHandler is created later in onCreate, so this callback needs to run after
                // onCreate has finished.
                webHandler.setForumURL(forum_url);
                webHandler.setWikiURL(wiki_url);

                liveStreamingUrl = dataSnapshot.child(getString(R.string.live_stream_video_id)).getValue().toString();
                liveStreamingName = dataSnapshot.child(getString(R.string.live_stream_video_name)).getValue().toString();
                pdf_the_book_url = dataSnapshot.child(getString(R.string.pdf_the_book_url_id)).getValue().toString();
                pdf_the_book_living_url = dataSnapshot.child("pdf_url_the_book_living").getValue().toString();

                try {
                    // The cast fails for a missing or non-boolean value; the catch then treats the
                    // stream as offline.
                    liveStreamingState = (boolean) dataSnapshot.child(getString(R.string.firebase_live_stream_video_online_state)).getValue();
                } catch (Exception e) {
                    liveStreamingState = false;
                }

                // IDs of the videos included in the basic version, stored in the session for the
                // basic-version checks.
                ArrayList<String> basic_video_ids = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.child("basic_videos").getChildren()) {
                    String tempID = snapshot.getValue(String.class);
                    basic_video_ids.add(tempID);
                }

                SingletonSession.Instance().setBasic_videos(basic_video_ids);

                // The badge can only be redrawn once setupDrawer has created the live-stream item.
                if (primaryDrawerItemLiveStream != null) {
                    addLivestreamBadgeToDrawer();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }, getString(R.string.firebase_category_variables));


        // Assumes a signed-in user; getCurrentUser() returns null without one and these calls
        // would throw.
        auth0_email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        Uri photoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl();
        // A user without a photo URL gets null here. It is replaced by the avatar link further
        // down, before the session stores the picture.
        auth0_imageUrl = photoUrl != null ? photoUrl.toString() : null;
        // The same uid is kept here and in the session; Purchases and the user-data handler below
        // read it.
        UID = FirebaseAuth.getInstance().getUid();
        SingletonSession.Instance().setUid(FirebaseAuth.getInstance().getUid());

        // When the user data arrives, the role comes from the stored profile, or from a new
        // UserFirebase if there is none, and is shown on the role badge.
        firebaseUserDataHandler = new FirebaseUserDataHandler(this, true, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (firebaseUserDataHandler.getUserToProfile(UID) != null) {
                    user_role = firebaseUserDataHandler.getUserToProfile(UID).getRole();
                } else {
                    UserFirebase user = new UserFirebase();
                    user_role = user.getRole();
                }
                CircleImageView user_role_Badge = findViewById(R.id.profile_icon_user_role);
                firebaseUserDataHandler.editUserRoleBadge(user_role, user_role_Badge);

                SingletonSession.Instance().setFirebaseUserDataHandler(firebaseUserDataHandler);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        Purchases.setDebugLogsEnabled(true);
        // Purchases is configured with the session uid set just above, so purchases are tied to
        // the Firebase user.
        Purchases.configure(this, "REVENUECAT_API_KEY", SingletonSession.Instance().getUid());

        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                // Counts as subscribed if the entitlement is active or either subscription ID is
                // active; subLevel then becomes 2, otherwise it stays 1, and it is passed on to
                // getUserLicense.
                boolean tempStatusSub = false;
                int subLevel = 1;
                EntitlementInfo entitlement = purchaserInfo.getEntitlements().get(Config.SUBSCRIPTION_ENTITLEMENT_KEY);
                if ((entitlement != null && entitlement.isActive()) ||
                        purchaserInfo.getActiveSubscriptions().contains(Config.SUBSCRIPTION_ANDROID_KEY) ||
                        purchaserInfo.getActiveSubscriptions().contains("deansapp_monthly_subscription_ios")) {
                    tempStatusSub = true;
                    subLevel = 2;
                }

                // Copied into a final local so the nested listeners can read it.
                final boolean finalSubscribed = tempStatusSub;
                firebaseUserDataHandler.getUserLicense(UID, auth0_email, subLevel, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // User-state check that runs only after the license read returns; either
                        // read failing shows a toast and closes every activity of the task.
                        firebaseUserDataHandler.checkUserState(UID, new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // exists() is checked first, so a missing unlock flag counts as
                                // locked instead of unboxing a null Boolean.
                                if (dataSnapshot.child(Config.firebase_database_acc_unlocked).exists() && dataSnapshot.child(Config.firebase_database_acc_unlocked).getValue(Boolean.class)) {
                                    SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    // An unlocked user without a subscription who has not chosen
                                    // the basic version is sent to PurchaseActivity; everyone else
                                    // gets the screen unlocked.
                                    if (!finalSubscribed && !SP.getBoolean("basic_version_selected", false)) {
                                        Intent settingsIntent = new Intent(MainActivity.this, PurchaseActivity.class);
                                        startActivity(settingsIntent);
                                    } else {
                                        // Unlocking stores the premium flag, fades out the lock
                                        // overlay, unlocks the drawer that setupDrawer locked, and
                                        // starts listening for license changes.
                                        SingletonSession.Instance().setPremiumAccess(finalSubscribed);
                                        AlphaAnimation fade_out = new AlphaAnimation(1.0f, 0.0f);
                                        fade_out.setDuration(1500);
                                        display_lock.startAnimation(fade_out);
                                        display_lock.setVisibility(View.GONE);
                                        toggleLockDrawer(false);
                                        firebaseUserDataHandler.addLicenseChangeListener(UID);
                                    }
                                } else {
                                    // A locked account is routed by its stored data: without a
                                    // serial number to the serial checker, with a serial but no
                                    // application data to the application form, and otherwise to
                                    // the completed-application screen with that data.
                                    firebaseUserDataHandler.getUserData(UID, new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                                            if (!dataSnapshot.child(Config.acc_serialnumber).exists()) {
                                                Intent intent = new Intent(MainActivity.this, ActivitySerialnumberChecker.class);
                                                startActivity(intent);
                                            } else if (!dataSnapshot.child(Config.acc_user_data).exists()) {
                                                Intent intent = new Intent(MainActivity.this, ActivityApply.class);
                                                intent.putExtra("userId", UID);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(MainActivity.this, ActivityApplyCompleted.class);
                                                intent.putExtra("user_data", dataSnapshot.child(Config.acc_user_data).getValue().toString());
                                                intent.putExtra("user_id", UID);
                                                startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                                    toast("acc not unlocked");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                toast("error_license");
                                finishAffinity();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        toast("error_license");
                        finishAffinity();
                    }
                });
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                // A failed purchase lookup only shows a toast; the license checks above never
                // start, so the screen stays locked.
                toast(getString(R.string.error_general));
            }
        });

        // This runs before setupDrawer and Comments, so both and the session receive the
        // fallback avatar link.
        if (auth0_imageUrl == null) {
            auth0_imageUrl = getGravatarLink(auth0_email);
        }
        SingletonSession.Instance().setUser_profile_picture(auth0_imageUrl);
        // Both the display name and the photo link (possibly the avatar fallback) are saved to
        // preferences.
        auth0_username = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        SP.edit().putString("username_auth0", auth0_username).apply();
        SP.edit().putString("profile_auth0", auth0_imageUrl).apply();

        /**
         * Initializers
         *
         * Setup Drawer and Profile
         */
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first because the drawer is attached to the same toolbar.
        setupDrawer();


        // Created after the asynchronous reads were registered; the variables callback depends on
        // it existing when it runs.
        webHandler = new WebHandler(getApplicationContext(), this, new WebViewController());
        comments = new Comments(this, auth0_imageUrl, UID, SP);


        //set up tab text colors
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.accent));


        // Runs after setupDrawer, so the dark mode also colours the drawer list.
        setUiMode(uiMode);


        //find width of screen for correct height /16:9 ratio
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Both branches give the same 16:9 height from the width, so in any orientation a width of
        // 1080 px gives (int) 607.5 = 607 px.
        if (height > width) {
            cachedHeight = (int) (width * 0.5625);
        } else {
            cachedHeight = (int) (width * 0.5625); //16:9 ratios
        }

        player.setBottomProgressBarVisibility(true);
        player.enableSwipeGestures();


        /**
         * Setup video player callback
         */
        player.setCallback(new BetterVideoCallback() {

            @Override
            public void onStarted(BetterVideoPlayer player) {

            }

            @Override
            public void onPaused(BetterVideoPlayer player) {

            }

            @Override
            public void onPreparing(BetterVideoPlayer player) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepared(BetterVideoPlayer player) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onBuffering(int percent) {

            }

            @Override
            public void onError(BetterVideoPlayer player, Exception e) {
                draggableView.closeToRight();
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle(getString(R.string.error_vid_playback_title))
                        .setMessage(getString(R.string.error_vid_playback))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }

            @Override
            public void onCompletion(BetterVideoPlayer player) {

            }

            @Override
            public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

            }
        });

        /**
         * Switch to sensor orientation when the device is turned sideways while a video plays
         */
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int sensor_orientation) {
                // While a video plays, tilting the device within 10 degrees of 90 or 270 switches
                // to sensor orientation, which releases a portrait lock from setPortrait so the
                // screen can turn.
                if (currentlyPlayingVideo) {
                    if (epsilonCheck(sensor_orientation, 90, 10) || epsilonCheck(sensor_orientation, 270, 10))
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }

            // Strict window around b: with b = 90 and epsilon = 10 only 81 to 99 match. The -1
            // reported for an unknown orientation never matches.
            private boolean epsilonCheck(int a, int b, int epsilon) {
                return a > b - epsilon && a < b + epsilon;
            }
        };
        // The listener stays enabled for the activity's lifetime; onDestroy disables it.
        orientationEventListener.enable();


        backArrowBtnVideoToolBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the minimize button shows a hint and returns false, so the touch
                // is not consumed.
                HintManager hintManager = new HintManager();
                hintManager.showHint(getApplicationContext(), backArrowBtnVideoToolBar, getString(R.string.hint_back));

                return false;
            }
        });


        //add webChromeClient
        final ProgressBar Pbar;
        Pbar = findViewById(R.id.progressBar1);
        webHandler.getWebView().setWebChromeClient(new WebChromeClient() {

            // Shows the bar while a page is loading and hides it at 100; values below 100 reopen
            // it only if it was hidden.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100 && Pbar.getVisibility() == ProgressBar.GONE) {
                    Pbar.setVisibility(ProgressBar.VISIBLE);
                }

                Pbar.setProgress(newProgress);
                if (newProgress == 100) {
                    Pbar.setVisibility(ProgressBar.GONE);
                }
            }

            // Handle on show file chooser
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // A camera capture is offered next to the gallery only if a camera app exists and
                // the image file could be created; otherwise only the content picker is offered.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e(TAG, "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" path is remembered because camera apps that write to
                        // EXTRA_OUTPUT may return no data Intent; onActivityResult then uses this
                        // path.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // The chooser shows the content picker, with the camera Intent, if there is one,
                // added as an extra option.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                overridePendingTransition(R.anim.fadein, R.anim.zoom_exit);
                // Returning true tells the WebView that the chooser was handled and that the
                // callback will be answered.
                return true;

            }
        });

        //init typeface
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/title.ttf");

        CircleImageView imageView = findViewById(R.id.profileIcon);

        //load image
        Glide.with(getApplicationContext())
                .load(auth0_imageUrl)
                .centerCrop()
                .into(imageView);


        setupComplete = true;
        // Floating box sized from the screen width, for example 360 by 270 px on a 1080 px wide
        // screen; it starts hidden and moves by drag through onTouch.
        _myTextView = new TextView(this);
        _myTextView.setVisibility(View.GONE);
        _myTextView.setBackgroundResource(R.color.accent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 3, width / 4);
        _myTextView.setLayoutParams(params);
        _myTextView.setOnTouchListener(this);
        parent_view.addView(_myTextView);

    }

    /**
     * The result returns to onActivityResult with requestCodeSearchResults as the request code.
     */
    public void openSearchResults(String initialSearchQuery) {
        // The chosen item comes back in onActivityResult under Config.requestCodeSearchResults and
        // is dispatched by its result type.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra(getString(R.string.key_string_result), initialSearchQuery);
        startActivityForResult(intent, Config.requestCodeSearchResults);
    }

    /**
     * Apply Ui Mode color schema to current Activity view
     *
     * @param mode current Ui mode
     */
    private void setUiMode(int mode) {

        // Sets the status bar colour on Lollipop and later, where setStatusBarColor exists.
        Window window = this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        uiMode = mode;
        // The mode is persisted on every call, so a mode other than 1 or 2 is still stored but
        // leaves all colours unchanged.
        SP.edit().putString("list_preference_app_theme", uiMode + "").apply();
        TextView title_comment = findViewById(R.id.comment_title);
        ImageView comment_switch_btn = findViewById(R.id.comment_switch_btn);
        // Case 1 applies the light colours and case 2 the dark ones to the same set of views,
        // including the drawer list when it exists.
        switch (mode) {
            case 1:
                fragmentParentViewGroup.setBackgroundColor(getResources().getColor(R.color.white));
                toolbarWrapper.setBackgroundColor(getResources().getColor(R.color.primary));
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.white));
                web_container.setBackgroundColor(getResources().getColor(R.color.white));
                videoToolbar.setBackgroundColor(getResources().getColor(R.color.primary));
                comment_switch_btn.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                title_comment.setTextColor(getResources().getColor(R.color.black));
                if (drawer != null) {
                    drawer.getRecyclerView().setBackgroundResource(R.color.white);
                }
                break;

            case 2:

                /**
                 * dynamic colors
                 * implement dynamic colors for other
                 * ui elements of this view, too
                 */
                fragmentParentViewGroup.setBackgroundColor(getResources().getColor(R.color.md_grey_700));
                toolbarWrapper.setBackgroundColor(getResources().getColor(R.color.md_grey_850));
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.black));
                web_container.setBackgroundColor(getResources().getColor(R.color.md_grey_850));
                videoToolbar.setBackgroundColor(getResources().getColor(R.color.md_grey_850));
                comment_switch_btn.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                title_comment.setTextColor(getResources().getColor(R.color.white));
                if (drawer != null) {
                    drawer.getRecyclerView().setBackgroundResource(R.color.md_grey_850);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Drags the floating box: on ACTION_DOWN the offset between view and finger is stored, for
        // example view x 100 and finger 150 give dX -50; on ACTION_MOVE a finger at 200 puts the
        // view at 150. ACTION_UP hands the view to FloatingViewHandler.moveToCorner, and other
        // actions are left unconsumed.
        switch (MotionEventCompat.getActionMasked(event)) {

            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            case MotionEvent.ACTION_MOVE:
                view.setY(event.getRawY() + dY);
                view.setX(event.getRawX() + dX);
                lastAction = MotionEvent.ACTION_MOVE;
                break;

            case MotionEvent.ACTION_UP:
                FloatingViewHandler.moveToCorner(viewPager, view);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Creates an empty file in the public Pictures folder named "JPEG_" plus a yyyyMMdd_HHmmss
     * timestamp; createTempFile inserts unique digits before ".jpg", so two captures in the same
     * second do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,            /* prefix */
                ".jpg",                   /* suffix */
                storageDir                /* directory */
        );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image-picker results for forum comments are forwarded to every attached fragment, which
        // handle them themselves.
        if (requestCode == Config.requestCodeImagePickerForumComment) {
            FragmentManager fm = getSupportFragmentManager();
            for (Fragment f : fm.getFragments())
                f.onActivityResult(requestCode, resultCode, data);
        }

        Log.d(TAG, "onActivityResult");
        // Search results carry the chosen object and its type string; the type extra must be
        // present whenever data is not null, because equals is called on it directly.
        if (requestCode == Config.requestCodeSearchResults) {
            if (data != null) {
                VideoInfo videoInfo = (VideoInfo) data.getSerializableExtra("videoInfoResult");
                if (data.getStringExtra(getString(R.string.key_string_result_type)).equals("Video")) {
                    // For a video outside the basic version the check shows its dialog and returns
                    // true, so nothing plays.
                    if (CustomDialog.showDialogVideoNotIncludedInBasicIfNeeded(this, videoInfo.getID(), videoInfo.getName())) {
                        return;
                    }
                    try {
                        String videoId = videoInfo.getID();
                        // The chapter tab is the number before the dash of the video ID: "2-5"
                        // selects tab 2. IDs without a dash or with a non-numeric prefix throw,
                        // which is caught, and the video still plays.
                        tab = tabLayout.getTabAt(Integer.parseInt(videoId.substring(0, videoId.indexOf("-"))));
                        if (tab != null) {
                            tab.select();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    playVideo(videoInfo);
                } else if (data.getStringExtra(getString(R.string.key_string_result_type)).equals("ref")) {
                    // The "ref" type carries a DataReference in the same extra, so the cast
                    // matches what the search screen sends.
                    CustomDialog.showReferenceDialog((DataReference) videoInfo, this);
                } else if (data.getStringExtra(getString(R.string.key_string_result_type)).equals(Config.DATA_OBJECT_TYPE_PHOTO)) {
                    openPhoto(videoInfo);
                } else if (data.getStringExtra(getString(R.string.key_string_result_type)).equals(Config.DATA_OBJECT_TYPE_PODCAST) || data.getStringExtra(getString(R.string.key_string_result_type)).equals(Config.DATA_OBJECT_TYPE_PRESERVATION_RHINOPLASTY)) {
                    // Podcast types open only when the premium check returns false.
                    if (CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                        return;
                    }
                    openRhinocast(videoInfo);
                } else if (data.getStringExtra(getString(R.string.key_string_result_type)).equals(Config.DATA_OBJECT_TYPE_DEANSAPP_DESCRIPTION)) {
                    // A Deans app description resolves to its app through the shared ID; the app
                    // goes into the session for FragmentDeansAppViewer.
                    DataDeansApp chapter = FirebaseVideoDataHandler.findDeansApp(((DataDeansAppDescription) videoInfo).getID());
                    SingletonSession.Instance().setDataDeansApp(chapter);
                    // Makes the next back press go to the contents page instead of popping this
                    // viewer.
                    onBackClickedOpenDescOfContents = true;
                    fragmentParentViewGroup.setVisibility(View.VISIBLE);
                    // Passing false only highlights the drawer item without firing its click
                    // listener, which would otherwise replace the fragment that is opened next.
                    drawer.setSelection(Identifier.drawer_deans_apps, false);
                    replaceFragment(new FragmentDeansAppViewer(), R.string.drawer_deansapps, null, true);
                }
            }
        } else if (requestCode == Config.PICK_IMAGE_REQUEST_FORUM
                && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {

            // A picked forum image goes to whichever post list fragment is in the container, as a
            // bitmap together with its Uri.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
            Log.d("forumPostCreator", "bitmap main menu");


            if (fragment != null) {
                if (fragment instanceof FragmentForumPostList) {
                    FragmentForumPostList fragmentForumPostList = (FragmentForumPostList) fragment;
                    Log.d("forumPostCreator", "fragment found");
                    Uri uri = data.getData();
                    try {
                        fragmentForumPostList.postCreatorAddImage(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fragment instanceof FragmentDeanzpaceList) {
                    FragmentDeanzpaceList fragmentDeanzpaceList = (FragmentDeanzpaceList) fragment;
                    Log.d("deanzpace", "fragment found");
                    Uri uri = data.getData();
                    try {

                        fragmentDeanzpaceList.postCreatorAddImage(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        // Builds the chooser answer: the data string if the result has data, the remembered camera
        // path if it has none, and null for a cancelled pick.
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // If there is not data, then we may have taken a photo
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // Only the file-chooser request answers the WebView; the callback is cleared afterwards so
        // onShowFileChooser does not answer it a second time.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation only changes the layout while a video plays and its container is visible.
        RelativeLayout videoLayout = findViewById(R.id.container1);
        if (currentlyPlayingVideo) {
            // In landscape with the comments container showing, the top view fills the parent, the
            // layout fills the screen, the window goes fullscreen and the video toolbar hides.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && web_container.getVisibility() == View.VISIBLE && videoLayout.getVisibility() == View.VISIBLE) {
                draggableView.setTopViewHeight(parent_view.getHeight());
                // In landscape every touch on the draggable view is forwarded to the player and
                // consumed, so it does not drag; in portrait touches are left unconsumed.
                draggableView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (MainActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            player.dispatchTouchEvent(motionEvent);
                            return true;
                        }
                        switch (MotionEventCompat.getActionMasked(motionEvent)) {
                            case MotionEvent.ACTION_UP:
                                return false;

                            default:
                                return false;
                        }
                    }
                });
                ViewGroup.LayoutParams videoLayoutParam = mVideoLayout.getLayoutParams();
                videoLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoToolbar.setVisibility(View.GONE);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && currentlyPlayingVideo && videoLayout.getVisibility() == View.VISIBLE) {
                draggableView.setTopViewHeight(cachedHeightTopViewDrag);
                web_container.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = vid_container.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ViewGroup.LayoutParams videoLayoutParam = mVideoLayout.getLayoutParams();
                videoLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParam.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParam);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only while playing, so onResume seeks to a saved position and
        // restarts only if playback was running.
        if (player.isPlaying()) {
            oldVideoViewPos = player.getCurrentPosition();
            videoPlayedBeforePaused = true;
            player.pause();
        } else {
            videoPlayedBeforePaused = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        player.seekTo(oldVideoViewPos);
        // Playback resumes only when the comments container is visible, that is, when a video was
        // opened before the pause.
        if (web_container.getVisibility() == View.VISIBLE && videoPlayedBeforePaused) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the orientation sensor and the database listeners registered in onCreate.
        orientationEventListener.disable();
        firebaseUserDataHandler.removeListener();
        comments.removeListeners();
    }

    @Override
    public void onBackPressed() {

        int orientation = getResources().getConfiguration().orientation;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);

        // Back presses are handled in priority order: a maximized video first returns to portrait
        // from landscape or minimizes in portrait; then an open drawer closes.
        if (currentlyPlayingVideo && draggableView.isMaximized()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setPortrait();
            } else {
                draggableView.minimize();
            }
        } else if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (tabLayout.getSelectedTabPosition() != 0 && currently_in_video_chapter_viewer) {
            // Go to first Tab
            tab = tabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        } else if (drawer.getCurrentSelection() == Identifier.drawer_deans_apps ||
                drawer.getCurrentSelection() == Identifier.drawer_rhinocast_identifier ||
                drawer.getCurrentSelection() == Identifier.drawer_preservation_rhinoplasty ||
                drawer.getCurrentSelection() == Identifier.drawer_multilingual_section_identifier ||
                drawer.getCurrentSelection() == Identifier.drawer_photos ||
                drawer.getCurrentSelection() == Identifier.drawer_the_book_identifier ||
                drawer.getCurrentSelection() == Identifier.drawer_forum ||
                drawer.getCurrentSelection() == Identifier.drawer_wiki ||
                drawer.getCurrentSelection() == Identifier.drawer_the_book_identifier ||
                drawer.getCurrentSelection() == Identifier.drawer_deanzpace ||
                currently_in_video_chapter_viewer) {
            // Open Description of Contents
            if ((fragment instanceof FragmentDeansAppsChapter
                    || fragment instanceof FragmentDeansAppViewer
                    || fragment instanceof FragmentRhinocast
                    || fragment instanceof FragmentForumPostViewer
                    || fragment instanceof FragmentDeanzpaceViewer
                    || fragment instanceof FragmentBookCaseList
                    || fragment instanceof FragmentPDFViewer
                    || fragment instanceof FragmentWikiCategoryViewer)
                    && !onBackClickedOpenDescOfContents) {
                popFragment();
                Log.d("main", "popped fragment");
            } else {
                onBackClickedOpenDescOfContents = false;
                drawer.setSelection(Identifier.drawer_description_of_contents);
            }
        } else {
            // Outside the sections, a minimized video is closed first; only then does back ask for
            // confirmation to leave, and confirming closes every activity of the task.
            if (currentlyPlayingVideo && draggableView.isMinimized()) {
                draggableView.closeToRight();
            } else {
                CustomDialog.showDialogYesNo(R.string.title_leave_app, R.string.quest_leave_app, this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finishAffinity();
                    }
                });
            }

        }

    }


    /**
     * Sets up the drawer. Identifier 0 stands for all videos.
     */
    public void setupDrawer() {

        // Compact header in the accent colour; clicking the profile image opens the profile
        // settings page.
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(new ColorDrawable(getResources().getColor(R.color.accent)))
                .withCompactStyle(true)
                .withTextColor(getResources().getColor(R.color.white))
                .withSelectionListEnabledForSingleProfile(false)
                .withProfileImagesClickable(true)
                .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                    @Override
                    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
                        goToSettings(true); // show profile settings page
                        return false;
                    }

                    @Override
                    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .build();

        final ProfileDrawerItem profileDrawerItem = new ProfileDrawerItem()
                .withIdentifier(102)
                .withName(auth0_username)
                .withEmail(auth0_email);

        headerResult.addProfile(profileDrawerItem, 0);

        // Picasso loads the photo into a helper ImageView, and its drawable becomes the profile
        // icon; a failed load, such as a missing avatar, falls back to the default icon.
        final ImageView imageView = findViewById(R.id.temp);
        Picasso.get()
                .load(auth0_imageUrl)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        profileDrawerItem.withIcon(imageView.getDrawable());
                        headerResult.updateProfile(profileDrawerItem);
                    }

                    @Override
                    public void onError(Exception e) {
                        profileDrawerItem.withIcon(R.drawable.default_profile_icon);
                        headerResult.updateProfile(profileDrawerItem);
                    }
                });


        exp = new ExpandableDrawerItem()
                .withName(getString(R.string.drawer_videos))
                .withIdentifier(-10)
                .withIconTintingEnabled(true)
                .withIcon(R.drawable.ic_movie_black_24dp);

        // The click listener routes by identifier: -10 is the expandable header, 0 to 14 are video
        // chapters, 104 is search and 1001 is settings; the section identifiers come from
        // Identifier. Returning false leaves the click unconsumed for the drawer library.
        drawer = new DrawerBuilder()
                .withAccountHeader(headerResult)
                .withActivity(this)
                .withToolbar(toolbar)
                .withActionBarDrawerToggleAnimated(true)
                .withActionBarDrawerToggle(true)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    int oldPosCurrent = (int) drawerItem.getIdentifier();

                    // Any drawer click cancels the pending go-to-contents back action.
                    onBackClickedOpenDescOfContents = false;
                    if (oldPosCurrent == -10) {
                        return false;
                    }
                    currently_in_video_chapter_viewer = false;
                    // Identifiers 0 to 14 count as video chapters; the chapter view setup runs
                    // only when the chapter differs from oldPos.
                    if (oldPosCurrent >= 0 && oldPosCurrent <= 14) {
                        currently_in_video_chapter_viewer = true;
                    }
                    if (oldPos != oldPosCurrent && oldPosCurrent >= 0 && oldPosCurrent <= 14) {
                        oldPos = oldPosCurrent;
                        handleVideoChapterClick();
                    }

                    // Photos switch the pager into photo mode and rebuild it;
                    // prepareVideoPhotoView below then shows the tabs.
                    if (drawerItem.getIdentifier() == Identifier.drawer_photos) {
                        photoModeUi = true;
                        setupViewPager(viewPager, true, false);
                        oldPos = oldPosCurrent;
                        toolbar.setTitle(R.string.drawer_pictures);
                    }

                    // Live Stream
                    if (drawerItem.getIdentifier() == Identifier.drawer_live_stream) {
                        // The live stream opens in its own activity with the stream and user
                        // details, but only when the premium check returns false.
                        if (!CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                            Intent intent = new Intent(this, LiveStreamActivity.class);
                            intent.putExtra(getString(R.string.live_stream_video_id), liveStreamingUrl);
                            intent.putExtra(getString(R.string.live_stream_video_name), liveStreamingName);
                            intent.putExtra(getString(R.string.login_ID_photo), auth0_imageUrl);
                            intent.putExtra(getString(R.string.login_UID), UID);
                            intent.putExtra(getString(R.string.login_ID_username), auth0_username);
                            intent.putExtra(getString(R.string.user_role_id), user_role);
                            startActivity(intent);
                        }
                    }

                    if (drawerItem.getIdentifier() == 104) {
                        openSearchResults("");
                    }
                    if ((oldPosCurrent >= 0 && oldPosCurrent <= 14) || oldPosCurrent == Identifier.drawer_photos) {
                        prepareVideoPhotoView(oldPosCurrent);
                    }



                    /*
                    Settings
                     */
                    if (drawerItem.getIdentifier() == 1001) {
                        goToSettings(false);
                        return false;
                    }

                    // Leaving for any section other than the forum closes an open browser view.
                    if (oldPosCurrent != Identifier.drawer_forum && drawerItem.getIdentifier() != -10 && webHandler.isShowing()) {
                        webHandler.closeBrowser();
                    }

                    // The book opens only when the premium check returns false; openTheBook picks
                    // the version from theBookOpenOriginalVersion.
                    if (drawerItem.getIdentifier() == Identifier.drawer_the_book_identifier) {
                        if (!CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                            openTheBook();
                            oldPos = (int) drawerItem.getIdentifier();
                        }
                    }

                    // Rhinocast
                    if (drawerItem.getIdentifier() == Identifier.drawer_rhinocast_identifier
                            && !CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                        // Each section first pops a detail fragment, shows the container, records
                        // the identifier in oldPos and then replaces the fragment.
                        popFragment();
                        fragmentParentViewGroup.setVisibility(View.VISIBLE);
                        oldPos = (int) drawerItem.getIdentifier();
                        podcastFragment = new FragmentRhinocastList();
                        replaceFragment(podcastFragment, R.string.drawer_rhinocast, null, true);

                        // Preservation Rhinoplasty
                    } else if (drawerItem.getIdentifier() == Identifier.drawer_preservation_rhinoplasty
                            && !CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                        popFragment();
                        fragmentParentViewGroup.setVisibility(View.VISIBLE);
                        oldPos = (int) drawerItem.getIdentifier();
                        podcastFragment = new FragmentRhinocastList(1);
                        replaceFragment(podcastFragment, R.string.drawer_preservation_rhinoplasty, null, true);

                        // Forum
                    } else if (drawerItem.getIdentifier() == Identifier.drawer_forum
                            && !CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                        popFragment();
                        fragmentParentViewGroup.setVisibility(View.VISIBLE);
                        oldPos = (int) drawerItem.getIdentifier();
                        replaceFragment(new FragmentForumPostList(), R.string.drawer_forum, null, true);
                    } else if (drawerItem.getIdentifier() == Identifier.drawer_deanzpace
                            && !CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                        popFragment();
                        fragmentParentViewGroup.setVisibility(View.VISIBLE);
                        oldPos = (int) drawerItem.getIdentifier();
                        replaceFragment(new FragmentDeanzpaceList(), R.string.drawer_deanzpace, null, true);
                    } else if (drawerItem.getIdentifier() == Identifier.drawer_wiki
                            && !CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                        popFragment();
                        fragmentParentViewGroup.setVisibility(View.VISIBLE);
                        oldPos = (int) drawerItem.getIdentifier();
                        // The wiki fragment gets the one-shot category, which is cleared at once
                        // so the next plain wiki click has none.
                        FragmentWikiCategories wikiCategories = new FragmentWikiCategories();
                        wikiCategories.setSelectedWikiCategory(selectedWikiCategory);
                        selectedWikiCategory = "";
                        replaceFragment(wikiCategories, R.string.drawer_wiki, null, true);

                        // Description of Contents
                    } else if (drawerItem.getIdentifier() == Identifier.drawer_description_of_contents) {
                        popFragment();
                        // The contents page fades the container in only when it was hidden;
                        // otherwise it just swaps the fragment.
                        if (fragmentParentViewGroup.getVisibility() == View.GONE) {
                            fadeIn(fragmentParentViewGroup);
                        }
                        oldPos = (int) drawerItem.getIdentifier();
                        fragmentDescriptionOfContents = new FragmentDescriptionOfContents();
                        replaceFragment(fragmentDescriptionOfContents, R.string.contents, null, true);
                    } else if (drawerItem.getIdentifier() == Identifier.drawer_deans_apps) {
                        popFragment();
                        fragmentParentViewGroup.setVisibility(View.VISIBLE);
                        oldPos = (int) drawerItem.getIdentifier();
                        fragmentDeansappsList = new FragmentDeansAppsList();
                        replaceFragment(fragmentDeansappsList, R.string.drawer_deansapps, null, true);
                    } else if (drawerItem.getIdentifier() == Identifier.drawer_in_deans_words
                            && !CustomDialog.showDialogUpgradeToPremiumIfNeeded(this)) {
                        // The author's words open as a PDF in a separate viewer, not as a book,
                        // using the URL from the variables callback.
                        Intent pdf_viewer_intent = new Intent(this, PDF_Viewer.class);
                        pdf_viewer_intent.putExtra("isABook", false);
                        pdf_viewer_intent.putExtra("url", url_in_deans_words);
                        pdf_viewer_intent.putExtra("name", getString(R.string.drawer_in_deans_words));
                        startActivity(pdf_viewer_intent);
                    } else {
                        // Any other item hides the fragment container
                        if (drawerItem.getIdentifier() != Identifier.drawer_live_stream && drawerItem.getIdentifier() != 104 && drawerItem.getIdentifier() != Identifier.drawer_the_book_identifier && drawerItem.getIdentifier() != exp.getIdentifier()) {
                            popFragment();
                            fragmentParentViewGroup.setVisibility(View.GONE);

                            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                        }
                    }

                    if (drawerItem.getIdentifier() == Identifier.drawer_multilingual_section_identifier) {
                        // The multilingual section shows a not-available dialog whose button runs
                        // onBackPressed, which goes back to the contents page.
                        CustomDialog.showInfoDialog(R.string.information, getString(R.string.info_feature_not_available_yet), this, (dialog, which) -> onBackPressed(), R.string.ok);
                    }
                    return false;
                })

                .build();

        // The expandable header starts collapsed and cannot be selected, so clicks only toggle its
        // chapter list.
        exp.withIsExpanded(false);
        exp.withSelectable(false);


        // Items appear in the order they are added; search, settings, the author's words and live
        // stream cannot be selected, so they run their action without staying highlighted.
        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.tab_search)).withIconTintingEnabled(true).withIcon(R.drawable.ic_search).withIdentifier(104).withSelectable(false));
        drawer.addItem(new PrimaryDrawerItem().withName(R.string.drawer_deansapps).withIconTintingEnabled(true).withIcon(R.drawable.ic_splashscreen_icn).withIdentifier(Identifier.drawer_deans_apps).withSelectable(true));
        drawer.addItem(new DividerDrawerItem());

        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_description_of_contents)).withIconTintingEnabled(true).withIcon(R.drawable.drawer_description_of_contents).withIdentifier(Identifier.drawer_description_of_contents).withSelectable(true));
        drawer.addItem(new DividerDrawerItem());

        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_the_book)).withIconTintingEnabled(true).withIcon(R.drawable.drawer_the_book).withIdentifier(Identifier.drawer_the_book_identifier).withSelectable(true));

        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_wiki)).withIconTintingEnabled(true).withIcon(R.drawable.drawer_wiki).withIdentifier(Identifier.drawer_wiki));

        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_forum)).withIconTintingEnabled(true).withIcon(R.drawable.drawer_forum).withIdentifier(Identifier.drawer_forum));

        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_deanzpace)).withIconTintingEnabled(true).withIcon(R.drawable.imagepicker_ic_camera).withIdentifier(Identifier.drawer_deanzpace));

        drawer.addItem(new DividerDrawerItem());

        drawer.addItem(exp);


        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_pictures)).withIconTintingEnabled(true).withIcon(R.drawable.drawer_picture).withIdentifier(Identifier.drawer_photos));

        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_multilingual_section)).withIconTintingEnabled(true).withIcon(R.drawable.drawer_multilingual_section).withIdentifier(Identifier.drawer_multilingual_section_identifier));

        drawer.addItem(new DividerDrawerItem());
        drawer.addItem(new PrimaryDrawerItem().withName(R.string.drawer_in_deans_words).withIconTintingEnabled(true).withIcon(R.drawable.drawer_in_deans_words).withIdentifier(Identifier.drawer_in_deans_words).withSelectable(false));
        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_rhinocast)).withIconTintingEnabled(true).withIcon(R.drawable.drawer_rhinocast).withIdentifier(Identifier.drawer_rhinocast_identifier));
        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.drawer_preservation_rhinoplasty)).withIconTintingEnabled(true).withIcon(R.drawable.preservation_rhinoplasty).withIdentifier(Identifier.drawer_preservation_rhinoplasty));

        primaryDrawerItemLiveStream = new PrimaryDrawerItem().withName(getString(R.string.live_stream)).withIconTintingEnabled(true).withIcon(R.drawable.ic_live_tv_black_24dp).withIdentifier(Identifier.drawer_live_stream).withSelectable(false);
        drawer.addItem(primaryDrawerItemLiveStream);

        drawer.addItem(new DividerDrawerItem());

        drawer.addItem(new PrimaryDrawerItem().withName(getString(R.string.settings)).withIconTintingEnabled(true).withIcon(R.drawable.ic_settings_white_24dp).withIdentifier(1001).withSelectable(false));

        // The dark mode colours the drawer here too, since setUiMode may have run before the
        // drawer existed.
        if (uiMode == 2) {
            drawer.getRecyclerView().setBackgroundResource(R.color.md_grey_850);
        }
        // The drawer starts locked shut; the license check, a video being minimized or stopVideo
        // unlock it.
        toggleLockDrawer(true);
    }

    /**
     * Prepares all Views when one Section of Contents is selected
     *
     * @param oldPosCurrent Id of selected Section
     */
    private void prepareVideoPhotoView(int oldPosCurrent) {
        // The menu items must already exist, since the options menu is created separately from
        // onCreate.
        menu_home.setVisible(false);
        menu_search.setVisible(true);
        menu_switch_theme.setVisible(true);
        comments.reset();
        findViewById(R.id.webview_wrapper).setVisibility(View.GONE);

        // The drawer identifier doubles as a tab index: chapter identifier i selects tab i. In
        // photo mode no tab is selected here.
        tab = tabLayout.getTabAt(oldPosCurrent);
        if (tab != null && !photoModeUi) {
            tab.select();
        }
        if (tabLayout != null && tabLayout.getVisibility() == View.GONE) {
            fadeIn(tabLayout);
        }
        oldPos = oldPosCurrent;
    }

    private void handleVideoChapterClick() {
        toolbar.setTitle(R.string.drawer_videos);
        currently_in_video_chapter_viewer = true;
        // Leaving photo mode rebuilds the pager with video tabs; in video mode the pager is kept.
        if (photoModeUi) {
            photoModeUi = false;
            setupViewPager(viewPager, false, false);
        }

        // Coming from the live stream, the video container is hidden and the drawer toggle is
        // reattached to the main toolbar.
        if (oldPos == Identifier.drawer_live_stream) {
            vid_container.setVisibility(View.GONE);
            drawer.setToolbar(this, toolbar, true);
        }
    }

    private void openTheBook() {
        popFragment();
        fragmentParentViewGroup.setVisibility(View.VISIBLE);
        FragmentBookChapterList fragment = new FragmentBookChapterList();

        // Only the original version opens, as FragmentBookChapterList with version 0; the other
        // version shows a not-available dialog.
        if (theBookOpenOriginalVersion) {
            fragment.setVersion(0);
            replaceFragment(fragment, R.string.the_book_original_version, null, true);
        } else {
            CustomDialog.showInfoDialog(R.string.information, getString(R.string.info_feature_not_available_yet), this, null, R.string.ok);
        }
    }

    private void replaceFragment(Fragment fragment, int titleNr, Bundle arguments, boolean doReplace) {
        // Switching to a fragment closes the search view, hides the tabs, expands the app bar and
        // clears the scroll flags so the toolbar stays pinned; the menu items must exist.
        fragmentParentViewGroup.setVisibility(View.VISIBLE);
        exitReveal();
        menu_search.setVisible(true);
        menu_switch_theme.setVisible(true);
        findViewById(R.id.webview_wrapper).setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(titleNr));
        tabLayout.setVisibility(View.GONE);
        menu_home.setVisible(false);
        toolbarWrapper.setExpanded(true);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(0);

        // With doReplace false only the UI state changes. arguments may be null, which leaves the
        // fragment without arguments.
        if (doReplace) {
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentParentViewGroup, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // commitAllowingStateLoss lets the swap happen even after the activity state was
            // saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    private void popFragment() {
        // The back stack is popped only when the container holds one of these list or detail
        // types; other fragments stay until the next replace swaps them.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
        if (fragment != null) {
            if (fragment instanceof FragmentRhinocast
                    || fragment instanceof FragmentDescriptionOfContents
                    || fragment instanceof FragmentDeansAppViewer
                    || fragment instanceof FragmentDeansAppsChapter
                    || fragment instanceof FragmentDeansAppsList
                    || fragment instanceof FragmentForumPostViewer
                    || fragment instanceof FragmentPDFViewer
                    || fragment instanceof FragmentWikiCategoryViewer
                    || fragment instanceof FragmentRhinocastList
                    || fragment instanceof FragmentBookCaseList
                    || fragment instanceof FragmentDeanzpaceViewer) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Adds the chapter sub items to the expandable video drawer item.
     */
    void setupExp() {
        // The "all videos" sub item comes first, followed by one sub item per chapter with
        // identifier i from 1 to chapterCount.
        exp.withSubItems(new PrimaryDrawerItem().withLevel(2).withIdentifier(Identifier.drawer_videos).withName(getString(R.string.all_videos)).withIconTintingEnabled(true).withIcon(R.drawable.all_videos));

        for (int i = 1; i <= chapterCount; i++) {
            Drawable image = getResources().getDrawable(R.drawable.blank_image);
            // Icons are looked up by name as drawer_chapter_icon_i; for a missing resource
            // getIdentifier returns 0, getDrawable throws, and the blank image stays.
            int display_image = getResources().getIdentifier("drawer_chapter_icon_" + i, "drawable", getPackageName());
            try {
                image = getResources().getDrawable(display_image);
            } catch (Exception e) {
            }
            // The label uses chapterNrList.get(i - 1), so a list of [1, 2, 4] labels the sub items
            // with identifiers 1, 2 and 3 as chapters 1, 2 and 4.
            exp.withSubItems(new PrimaryDrawerItem().withLevel(2).withIdentifier(i).withName(getString(R.string.drawer_chapter) + " " + String.valueOf(chapterNrList.get(i - 1))).withIcon(image));
        }
    }

    /**
     * Only sets the player source; the callbacks above handle the loading view and errors.
     */
    public void playVideoFromUrl(String finalUrl) {
        Uri uri = Uri.parse(finalUrl);
        player.setSource(uri);
    }

    public static void toast(String string, Context applicationcontext) {
        Toast.makeText(applicationcontext, string, Toast.LENGTH_SHORT).show();
    }

    public void toast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    private void playVideo(VideoInfo videoInfo) {
        // Only one video plays at a time: a running one is stopped and reset before the new source
        // is set.
        if (currentlyPlayingVideo) {
            stopVideo();
        }
        draggableView.setVisibility(View.VISIBLE);
        if (!draggableView.isMaximized()) {
            draggableView.maximize();
        }
        String video_id = videoInfo.getID();
        String video_url = videoInfo.getUrl();
        String video_name = videoInfo.getName();

        currentlyPlayingVideo = true;
        current_vid = video_id;
        videoTitle.setText(video_name);
        player.getToolbar().setTitle(video_name);

        // The drawer stays locked while the player is maximized; minimizing or stopping unlocks
        // it.
        toggleLockDrawer(true);
        playVideoFromUrl(video_url);
        web_container.setVisibility(View.VISIBLE);

        // Loads the comments of this video ID into the panel below the player.
        comments.getAllComments(video_id, "Comments", true);


        // In portrait the video gets the 16:9 height and the video toolbar hides; in landscape the
        // window goes fullscreen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams videoLayoutParam = mVideoLayout.getLayoutParams();
            videoLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParam.height = cachedHeight;
            mVideoLayout.setLayoutParams(videoLayoutParam);
            videoToolbar.setVisibility(View.GONE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The comments panel gets the space the video container leaves: a 2000 px parent with a
        // 607 px video gives 1393 px.
        int parentHeight = parent_view.getHeight();
        int vid_containerHeight = vid_container.getHeight();
        int comments_containerHeight = parentHeight - vid_containerHeight;
        ViewGroup.LayoutParams layoutParams = web_container.getLayoutParams();
        cachedHeightTopViewDrag = cachedHeight;
        layoutParams.height = comments_containerHeight;


    }

    private void stopVideo() {
        // Resets the playing flag first, so orientation and rotation handling stop before the
        // player is torn down; portrait is forced.
        currentlyPlayingVideo = false;
        setPortrait();
        player.stop();
        player.reset();
        webHandler.setHalf_sided(false);
        comments.reset();
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlocking also clears fullscreen, so the window returns to normal after a landscape
        // video.
        toggleLockDrawer(false);
    }

    /**
     * true locks the drawer shut; false unlocks it and also clears the fullscreen flag.
     */
    private void toggleLockDrawer(boolean bool) {
        if (bool) {
            drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void goHome(View v) {
        // Home goes to the forum or the wiki home page depending on the selected drawer item, and
        // does nothing elsewhere.
        if (drawer.getCurrentSelection() == Identifier.drawer_forum) {
            webHandler.goToHomepage(true);
        } else if (drawer.getCurrentSelection() == Identifier.drawer_wiki) {
            webHandler.goToHomepage(false);
        }
    }

    public void sharePage(View v) {
        webHandler.sharePage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        // These references are used by prepareVideoPhotoView and replaceFragment.
        menu_search = menu.findItem(R.id.menu_search);
        menu_switch_theme = menu.findItem(R.id.menu_switch_theme);
        menu_home = menu.findItem(R.id.menu_go_home);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            search_view = findViewById(R.id.menu_search);
            openSearchResults("");


        } else if (item.getItemId() == R.id.menu_account) {
            goToSettings(true); // show profile settings page

        } else if (item.getItemId() == R.id.menu_settings) {
            goToSettings(false); // show normal settings page

        } else if (item.getItemId() == R.id.menu_sign_out) {

            CustomDialog.showDialogYesNo(R.string.signout, R.string.signout_content, this, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    //delete login data

                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Signing out clears the stored login strings, signs out of Firebase and opens
                    // Login without automatic login before finishing this activity.
                    defaultSharedPreferences.edit()
                            .putString(getApplicationContext().getString(R.string.login_em), null)
                            .putString(getApplicationContext().getString(R.string.login_pw), null)
                            .putString(getApplicationContext().getString(R.string.login_ID), null)
                            .putString(getApplicationContext().getString(R.string.login_ID_email), null)
                            .putString(getApplicationContext().getString(R.string.login_ID_username), null)
                            .putString(getApplicationContext().getString(R.string.login_ID_photo), null)
                            .putString("switch_preference_use_third_party_profile_picture", null).apply();

                    SP.edit().putBoolean("switch_preference_logged_in", true).apply();

                    FirebaseAuth.getInstance().signOut();

                    Intent intent = new Intent(MainActivity.this, Login.class);
                    intent.putExtra(getString(R.string.manualAutoLogin), false);
                    startActivity(intent);
                    finish();
                }
            }, R.string.signout, R.string.disagree);


        } else if (item.getItemId() == R.id.menu_switch_theme) {
            comments.refresh();
            // Flips the stored theme between 1 and 2; any other value is left as is.
            switch (uiMode) {
                case 1:
                    SP.edit().putString("list_preference_app_theme", "2").apply();
                    break;

                case 2:
                    SP.edit().putString("list_preference_app_theme", "1").apply();
            }


            // The theme only applies in onCreate, so the whole task is cleared and restarted
            // through Login.
            Intent i = new Intent(MainActivity.this, Login.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            MainActivity.this.finish();

        } else if (item.getItemId() == R.id.menu_go_home) {
            goHome(null);

        } else if (item.getItemId() == R.id.menu_share) {
            sharePage(null);
        }

        return super.onOptionsItemSelected(item);
    }

    public void animateSearchEntry() {

    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {

    }


    /**
     * Collapses the player into its minimized state, which fires onMinimized and unlocks the
     * drawer.
     */
    @Override
    public void minimizeVideo(View view) {
        draggableView.minimize();
    }

    public void toggleFullscreen(View view) {
        // Flips between sensor landscape and sensor portrait based on the current orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public void setPortrait() {
        // Locks portrait; the orientation listener releases the lock again when the device is
        // tilted sideways during a video.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void openObject(View view) {
        // open DataObject
        if (((VideoInfo) view.getTag()).getType().equals("Video")) {
            if (!CustomDialog.showDialogVideoNotIncludedInBasicIfNeeded(this, ((VideoInfo) view.getTag()).getID(), ((VideoInfo) view.getTag()).getName())) {
                playVideo(((VideoInfo) view.getTag()));
            }
        } else if (((VideoInfo) view.getTag()).getType().equals(Config.DATA_OBJECT_TYPE_PHOTO)) {
            Intent imageIntent = new Intent(this, ImageViewerActivity.class);
            imageIntent.putExtra("picture_url", ((VideoInfo) view.getTag()).getUrl());
            imageIntent.putExtra("picture_title", ((VideoInfo) view.getTag()).getName());
            // A photo tag is cast to DataPhoto to get its section, so photo-type objects must be
            // DataPhoto instances.
            imageIntent.putExtra("picture_chapter", getString(R.string.section) + " " + ((DataPhoto) view.getTag()).getSection());
            imageIntent.putExtra("picture_tags", ((VideoInfo) view.getTag()).getTags());
            imageIntent.putExtra("picture_description_text", ((VideoInfo) view.getTag()).getDescription());
            startActivity(imageIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fadeout);
        } else if (((VideoInfo) view.getTag()).getType().equals(Config.DATA_OBJECT_TYPE_DOCUMENT)) {
            Intent pdf_intent = new Intent(this, PDF_Viewer.class);
            pdf_intent.putExtra("isABook", false);
            pdf_intent.putExtra("url", ((DataDocument) view.getTag()).getUrl());
            pdf_intent.putExtra("name", ((DataDocument) view.getTag()).getName());
            startActivity(pdf_intent);
        }
    }

    public void openPhoto(VideoInfo object) {

        // Set full photo tab selected for tab fragment of selection
        photoModeUi = true;
        setupViewPager(viewPager, true, false);
        try {
            String section = ((DataPhoto) object).getSection();
            // The tab is the number before the dash of the section: "3-..." selects tab 3. A
            // section that does not parse is caught, and the viewer still opens.
            tab = tabLayout.getTabAt(Integer.parseInt(section.substring(0, section.indexOf("-"))));
            if (tab != null) {
                tab.select();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent imageIntent = new Intent(this, ImageViewerActivity.class);
        imageIntent.putExtra("picture_url", object.getUrl());
        imageIntent.putExtra("picture_title", object.getName());
        imageIntent.putExtra("picture_chapter", getString(R.string.section) + " " + ((DataPhoto) object).getSection());
        imageIntent.putExtra("picture_tags", object.getTags());
        imageIntent.putExtra("picture_description_text", object.getDescription());
        startActivity(imageIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fadeout);
    }


    private void openRhinocast(VideoInfo object) {
        // Podcasts play in VideoViewer, by URL and title only.
        DataPodcast data_podcast = (DataPodcast) object;
        Intent intent = new Intent(this, VideoViewer.class);
        intent.putExtra(Identifier.string_video_url, data_podcast.getUrl());
        intent.putExtra(Identifier.string_video_title, data_podcast.getName());
        startActivity(intent);
    }

    /**
     * Loads every clicked link in the same WebView and returns true, so navigation never leaves it
     * for another app.
     */
    class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
    }

    private void slideIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
    }

    /**
     * The view ends INVISIBLE, so it keeps its layout space after the animation.
     */
    private void slideOut(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
        // Remove later to refill space for other views

        view.setVisibility(View.INVISIBLE);
    }

    private void pushUpIn(LinearLayout viewGroup) {
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
    }

    void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    private void fadeOut(View view) {
        // An already hidden view is left alone, so no fade plays for it.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
        view.setVisibility(View.GONE);
    }

    private void shrink_grow_transition(final Drawable d, final ImageView iv) {
        iv.setVisibility(View.VISIBLE);

        // The new drawable is set only when the fade-out ends, then the view fades back in.
        Animation fadeOut = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadeout);
        fadeOut.setStartOffset(0);
        iv.startAnimation(fadeOut);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv.setImageDrawable(d);

                Animation fadein = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
                iv.startAnimation(fadein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void slideOutToolbar(final View v) {
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
        v.startAnimation(slideUp);
        // The view is hidden only after the animation ends, so the slide stays visible.
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void pushDownOut(LinearLayout viewGroup) {
        viewGroup.setVisibility(View.GONE);
        viewGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_out));
    }


    private void setupViewPager(ViewPager viewPager, boolean photoMode, boolean deansAppMode) {
        // Binds the tabs to the pager only while no tab selection has been recorded; the listener
        // and the adapter are replaced on every call.
        if (prevSelectedTab == -1) {
            tabLayout.setupWithViewPager(viewPager);
        }
        prevSelectedTab = -1;
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Outside photo mode a tab selects the drawer item with the same identifier, which
                // also fires the drawer listener; tab 2 selects chapter item 2.
                if (!photoModeUi) {
                    drawer.setSelection(tab.getPosition());
                }

                // Any tab other than the first closes the search view.
                if (tab.getPosition() != 0) {
                    exitReveal();
                } else if (prevSelectedTab != -1) {
                    animateSearchEntry();
                    Handler mHandler = new Handler();
                }
                prevSelectedTab = tab.getPosition();

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());


        // Deans app mode: tab 0 uses the chapter of entry 0, and tabs 1 to deansAppCount use
        // entries 1 to deansAppCount, so the list needs deansAppCount + 1 entries.
        if (deansAppMode && dataDeansApps.get(0) != null) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            Bundle bundle = new Bundle();
            bundle.putInt("chapter", dataDeansApps.get(0).getChapter());
            FragmentDeansAppsChapter fragment = new FragmentDeansAppsChapter();
            fragment.setArguments(bundle);

            adapter.addFragment(fragment, getString(R.string.all_videos));
            for (int i = 1; i <= deansAppCount; i++) {
                bundle = new Bundle();
                bundle.putInt("chapter", dataDeansApps.get(i).getChapter());
                bundle.putBoolean("photoMode", false);
                fragment = new FragmentDeansAppsChapter();
                fragment.setArguments(bundle);

                adapter.addFragment(fragment, getString(R.string.section) + " " + String.valueOf(chapterNrList.get(i)));

            }
        } else if (!photoMode) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            Bundle bundle = new Bundle();

            bundle.putInt("chapter", 0);
            bundle.putBoolean("photoMode", false);
            FragmentTabs fragment = new FragmentTabs();
            fragment.setList(videoDataList);
            fragment.setArguments(bundle);

            adapter.addFragment(fragment, getString(R.string.all_videos));
            tabFragmentAllVideos = fragment;
            for (int i = 1; i <= chapterCount; i++) {
                bundle = new Bundle();
                bundle.putInt("chapter", chapterNrList.get(i - 1));
                bundle.putBoolean("photoMode", false);
                fragment = new FragmentTabs();
                fragment.setList(videoDataList);
                fragment.setArguments(bundle);

                adapter.addFragment(fragment, getString(R.string.section) + " " + String.valueOf(chapterNrList.get(i - 1)));

            }
        } else {
            //photoMode == true
            Bundle bundle = new Bundle();
            bundle.putInt("chapter", 0);
            bundle.putBoolean("photoMode", true);
            FragmentTabs fragment = new FragmentTabs();
            fragment.setArguments(bundle);
            fragment.setList(dataPhotoArrayList);

            adapter.addFragment(fragment, getString(R.string.all_photos));
            tabFragmentAllVideos = fragment;
            for (int i = 1; i <= photoSectionTabCount; i++) {
                bundle = new Bundle();
                bundle.putInt("chapter", i);
                bundle.putBoolean("photoMode", true);
                fragment = new FragmentTabs();
                fragment.setArguments(bundle);
                fragment.setList(dataPhotoArrayList);
                adapter.addFragment(fragment, getString(R.string.section) + " " + String.valueOf(i));

            }

        }
        // Setting the adapter creates the tabs, and selecting tab 0 resets the view to the first
        // page.
        viewPager.setAdapter(adapter);

        tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }

    }

    private void changeTabsFont() {

        // Walks the tab strip's children and sets the tabs font on every TextView inside each tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    //Put your font in assests folder
                    //assign name of the font here (Must be case sensitive)
                    custom_font = Typeface.createFromAsset(getAssets(), "fonts/tabs.ttf");
                    ((TextView) tabViewChild).setTypeface(custom_font);
                }
            }
        }
    }

    public String getGravatarLink(String email) {
        // The avatar link uses the MD5 of the email and asks for 102 px with a 404 when no avatar
        // exists, so Picasso's error branch falls back to the default icon.
        return "http://www.gravatar.com/avatar/" + MD5Util.md5Hex(email) + "?s=102&d=404";
    }


    /**
     * ForceUpdate Checker
     */

    private void versionChecker() {


        // Defaults apply until a fetch succeeds: no update is required, the current version is "1"
        // and a store URL is given.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("force_update_required", false);
        defaults.put("force_update_current_version", "1");
        defaults.put("force_update_store_url", "https://play.google.com/store/apps/details?id=taldano.tiletally2");

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(defaults);

        // The argument is the cache lifetime in seconds; only a successful fetch activates the
        // values and runs the update check, which may call onUpdateNeeded.
        mFirebaseRemoteConfig.fetch(60).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "remote config is fetched.");
                    mFirebaseRemoteConfig.activateFetched();
                    ForceUpdateChecker.with(getApplicationContext()).onUpdateNeeded(MainActivity.this).check();
                }
            }
        });
    }


    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // The dialog cannot be cancelled: "Update" opens the store URL, and "No, thanks" just
        // dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialog)
                .setTitle("New version available")
                .setMessage("Update now to take advantage of the newer version?")
                .setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        dialog.show();
    }

    private void redirectStore(String updateUrl) {
        try {
            // A failure to open the URL only shows a toast; the activity finishes in either case.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(updateUrl));
            startActivity(intent);
        } catch (Exception e) {
            toast(e.toString());
        }
        finish();
    }

    public List<VideoInfo> doSearch(String query) {
        // Filters through the adapter of the first tab's fragment, so setupViewPager must have run
        // once.
        return tabFragmentAllVideos.getAdapter().filter(query);
    }


    public static void ImageViewAnimatedChange(Context c, final ImageView v, final Drawable new_image) {
        // Fades the view out, swaps the drawable when the fade-out ends, then fades it back in.
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageDrawable(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    private void goToSettings(boolean showProfileSettings) {
        // Opens settings with the profile page flag and the user's uid, photo and name.
        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
        intent.putExtra("showProfileSettings", showProfileSettings);
        intent.putExtra(getString(R.string.login_UID), UID);
        intent.putExtra(getString(R.string.login_ID_photo), auth0_imageUrl);
        intent.putExtra(getString(R.string.login_ID_username), auth0_username);
        startActivity(intent);
    }


    public void openSearch(View view) {
        animateSearchEntry();
    }


    /**
     * Linear scan for an exact match; an empty list returns false, and s must not be null because
     * equals is called on it.
     */
    private boolean searchListForExactValue(List<String> strings, String s) {
        for (String i : strings) {
            if (s.equals(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles all actions that are made when the Search Pop Up gets closed
     */

    void exitReveal() {
        // Does nothing unless the search view is shown; the counter increase cancels pending
        // crossFade end callbacks.
        if (!searchViewShown) return;
        searchViewShown = false;
        searchViewStateIdentifier++;
        toolbarWrapper.setExpanded(true);
    }

    public static int getContrastColor(int colorIn) {
        // Weighted brightness from 0 to 255: pure red gives 76245 / 1000 = 76, so white text;
        // yellow gives 225, so black text.
        int L = (Color.red(colorIn) * 299 + Color.green(colorIn) * 587 + Color.blue(colorIn) * 114) / 1000;

        return L >= 128.0 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Holds fragments and titles in parallel lists, so each index of one list matches the same
     * index of the other.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void onClickS(View view) {
        // Opens the comments popup anchored to the clicked view.
        comments.showPopup(view);
    }

    private void crossFade(final View vis, final View gon, View vis2, View gon2, int anim_duration) {
        // Captures the search state; if exitReveal changes it before the fade ends, the views are
        // not hidden.
        final int curState = searchViewStateIdentifier;
        // The incoming view starts transparent and fades to opaque, while the outgoing view fades
        // out and is set to GONE at the end.
        vis.setAlpha(0f);
        vis.setVisibility(View.VISIBLE);
        if (vis2 != null) {
            vis2.setVisibility(View.VISIBLE);
        }

        vis.animate().alpha(1f)
                .setDuration(anim_duration)
                .setListener(null);
        gon.animate().alpha(0f)
                .setDuration(anim_duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (curState != searchViewStateIdentifier) return;
                        gon.setVisibility(View.GONE);
                        if (gon2 != null) {
                            gon2.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void addLivestreamBadgeToDrawer() {
        // Red badge when online, grey when offline; updateItem redraws the item in the drawer.
        if (liveStreamingState) {
            primaryDrawerItemLiveStream.withBadge(R.string.live_stream_state_online);
            primaryDrawerItemLiveStream.withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_red_700));
        } else {
            primaryDrawerItemLiveStream.withBadge(R.string.live_stream_state_offline);
            primaryDrawerItemLiveStream.withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_grey_500));
        }
        drawer.updateItem(primaryDrawerItemLiveStream);
    }

    /**
     * Method handles all clickable elements in Clickable Description Of Contents
     *
     * @param view
     */
    public void onDescriptionOfContensClicked(View view) {
        // Each clickable element of the contents page mostly selects a drawer item, which fires
        // the drawer click listener that opens the section.
        switch (view.getId()) {
            case R.id.clickable_videos:
                // Setting photoModeUi first makes handleVideoChapterClick take its rebuild branch,
                // so the pager is always rebuilt with video tabs before the container hides.
                photoModeUi = true;
                handleVideoChapterClick();
                prepareVideoPhotoView(Identifier.drawer_videos);
                popFragment();
                fragmentParentViewGroup.setVisibility(View.GONE);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                break;
            case R.id.clickable_deansapp:
                drawer.setSelection(Identifier.drawer_deans_apps);
                break;
            case R.id.clickable_wiki:
                drawer.setSelection(Identifier.drawer_wiki);
                break;
            case R.id.clickable_forum:
                drawer.setSelection(Identifier.drawer_forum);
                break;
            case R.id.clickable_live_stream:
                drawer.setSelection(Identifier.drawer_live_stream);
                break;
            case R.id.clickable_the_authors_words:
                drawer.setSelection(Identifier.drawer_in_deans_words);
                break;
            case R.id.clickable_the_book:
                theBookOpenOriginalVersion = true;
                drawer.setSelection(Identifier.drawer_the_book_identifier);
                break;
            case R.id.clickable_multilingual_section:
                drawer.setSelection(Identifier.drawer_multilingual_section_identifier);
                break;
            case R.id.clickable_rhinocast:
                drawer.setSelection(Identifier.drawer_rhinocast_identifier);
                break;
            case R.id.clickable_pres_rhinoplasty:
                drawer.setSelection(Identifier.drawer_preservation_rhinoplasty);
                break;
            // Wiki category links set the one-shot category that the wiki drawer branch passes on
            // and clears.
            case R.id.clickable_wiki_clinical_problems:
                selectedWikiCategory = Config.WIKI_NAME_CLINICAL_PROBLEMS;
                drawer.setSelection(Identifier.drawer_wiki);
                break;
            case R.id.clickable_wiki_how_i_do_it:
                selectedWikiCategory = Config.WIKI_NAME_HOW_I_DO_IT;
                drawer.setSelection(Identifier.drawer_wiki);
                break;
            case R.id.clickable_wiki_original_scientific_articles:
                selectedWikiCategory = Config.WIKI_NAME_ORIGINAL_SCIENTIFIC_ARTICLES;
                drawer.setSelection(Identifier.drawer_wiki);
                break;
            // The living version sets the flag to false, so openTheBook shows the not-available
            // dialog.
            case R.id.clickable_living_version:
                theBookOpenOriginalVersion = false;
                drawer.setSelection(Identifier.drawer_the_book_identifier);
                break;
            case R.id.clickable_original_version:
                theBookOpenOriginalVersion = true;
                drawer.setSelection(Identifier.drawer_the_book_identifier);
                break;
        }
    }

}
