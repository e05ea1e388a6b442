/*
 * Checks MainActivity's main screen, signed in on DATA as a basic user with a one-minute media
 * player. It covers the drawer's entries and video chapters, the video tabs, the live badge, the
 * start-up fragment, a failed read, recycled video rows, the sensor listener and each contents
 * entry. The static helpers read private fields and view trees: drawer reaches the private drawer,
 * rows reads the current pager page's list, and shows searches a view tree for text. Helpers that
 * read rows idle first, so pending loads are bound before anything is read.
 */
package com.taldano.companion;

import android.content.ContextWrapper;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.*;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.*;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.*;
import com.mikepenz.materialdrawer.model.interfaces.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp") // room for every row
public class MainScreenTest {
    /** Chapters 1 and 14 (keys "name&N"), two photos, a document, the variables node. */
    static final String DATA = "{'Storage':{'VideoStorage':{'Intro&1':{'a':{'id':'1-1','name':'Open approach','url':'file:///v1.mp4','tags':'a','chapter':1}},"
            + "'Tip&14':{'a':{'id':'14-1','name':'Tip graft','url':'file:///v2.mp4','tags':'t','chapter':14}}},"
            + "'PhotoStorage':{'p1':{'name':'Nose','url':'file:///p1.jpg','description':'Side view','tags':'dorsum','section':'2-1'},"
            + "'p2':{'name':'Chin','url':'file:///p2.jpg','section':'1-3'}},'DocumentStorage':{'d1':{'id':'d1','name':'Doc','url':'file:///d.pdf'}}},"
            + "'Variables':{'url_forum':'f','url_wiki':'w','url_wiki_clinical_problems':'a','url_wiki_how_i_do_it':'b','url_wiki_original_scientific_articles':'c',"
            + "'url_in_deans_words':'d','pdf_url_the_book_living':'e','pdf_url_the_book':'f','live_stream_url':'file:///live.mp4','live_stream_name':'Live',"
            + "'live_stream_online':true,'basic_videos':['1-1']}";

    /** MainActivity signed in on DATA plus the given nodes, its content loaded under the lock. */
    static ActivityController<MainActivity> start(String moreNodes) {
        // DATA has no closing brace, so extra nodes are added after a comma before the final "}";
        // start("") gives DATA + "}".
        Backend.signedIn(DATA + (moreNodes.isEmpty() ? "" : "," + moreNodes) + "}");
        SingletonSession.Instance().setPremiumAccess(false);
        // Every MediaPlayer source reports a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0)); // a playable minute
        return Backend.startMain();
    }

    static Drawer drawer(MainActivity a) {
        return ReflectionHelpers.getField(a, "drawer");
    }

    /** Clicks the drawer row showing this name, as a finger would (an expandable row opens). */
    static void clickDrawer(MainActivity a, String name) {
        // Idles first so the drawer's rows are bound before they are searched.
        Backend.idle();
        ViewGroup list = drawer(a).getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), name, true)) {
                list.getChildAt(i).performClick();
                Backend.idle();
                return;
            }
        // No row showed the name, so the test fails and names what it looked for.
        throw new AssertionError(name);
    }

    static String name(Object item) {
        // Items that are not Nameable, such as dividers, give "-", which matches the 0 entries in
        // the expected drawer list.
        return item instanceof Nameable ? ((Nameable) item).getName().getText(RuntimeEnvironment.getApplication()) : "-";
    }

    static Fragment shownFragment(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
    }

    static List<String> tabs(MainActivity a) {
        TabLayout t = a.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) titles.add(String.valueOf(t.getTabAt(i).getText()));
        return titles;
    }

    static String selectedTab(MainActivity a) {
        return tabs(a).get(((TabLayout) a.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    static String title(MainActivity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.tool_bar)).getTitle());
    }

    /** The rows of the pager page on screen. */
    static List<View> rows(MainActivity a) {
        Backend.idle();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Takes the current page's fragment from the adapter and its recycler_view_main list.
        ViewGroup list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recycler_view_main);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> titles(MainActivity a) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(a)) titles.add(((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        return titles;
    }

    static void tap(MainActivity a, String title) {
        // An unknown title gives index -1, so get throws and the test fails.
        rows(a).get(titles(a).indexOf(title)).performClick();
        Backend.idle();
    }

    /**
     * Matches a TextView with the exact text or, when exactly is false, one whose text contains
     * it, then searches each child of a ViewGroup in turn.
     */
    static boolean shows(View v, String text, boolean exactly) {
        if (v instanceof TextView && (exactly ? ((TextView) v).getText().toString().equals(text) : ((TextView) v).getText().toString().contains(text)))
            return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text, exactly)) return true;
        return false;
    }

    static MaterialDialog dialog() {
        // Asserts that the latest dialog is showing before it is cast and returned.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return dialog().getContentView().getText().toString();
    }

    @Before
    public void setUp() {
        // Clears the latest dialog left by an earlier test, so dialog() only sees dialogs from
        // this one.
        ShadowDialog.reset();
    }

    @Test
    public void startUpFillsDrawerTabsAndContentsAndWelcomesTheUser() {
        MainActivity a = start("").get();
        assertTrue(shows(a.getWindow().getDecorView(), "Welcome back, Anna!", false));
        List<String> names = new ArrayList<>(), expected = new ArrayList<>();
        for (IDrawerItem item : drawer(a).getDrawerItems()) names.add(name(item));
        // The expected drawer order, where 0 marks each divider.
        for (int id : new int[]{R.string.tab_search, R.string.drawer_deansapps, 0, R.string.drawer_description_of_contents, 0, R.string.drawer_the_book,
                R.string.drawer_wiki, R.string.drawer_forum, R.string.drawer_deanzpace, 0, R.string.drawer_videos, R.string.drawer_pictures,
                R.string.drawer_multilingual_section, 0, R.string.drawer_in_deans_words, R.string.drawer_rhinocast,
                R.string.drawer_preservation_rhinoplasty, R.string.live_stream, 0, R.string.settings})
            expected.add(id == 0 ? "-" : a.getString(id));
        assertEquals(expected, names);

        List<String> chapters = new ArrayList<>();
        // Drawer item -10 is the expandable videos entry: "All Videos" comes first, followed by
        // one chapter per key number, here 1 from "Intro&1" and 14 from "Tip&14". Each row needs
        // an icon.
        for (Object sub : ((ExpandableDrawerItem) drawer(a).getDrawerItem(-10)).getSubItems()) {
            chapters.add(name(sub));
            assertNotNull(name(sub), ((PrimaryDrawerItem) sub).getIcon());
        }
        assertEquals(Arrays.asList("All Videos", "Chapter 1", "Chapter 14"), chapters);
        // The tabs follow the same chapters, named "Section N".
        assertEquals(Arrays.asList("All Videos", "Section 1", "Section 14"), tabs(a));

        PrimaryDrawerItem live = (PrimaryDrawerItem) drawer(a).getDrawerItem(106);
        // Drawer item 106 is the live stream, whose badge reads LIVE while live_stream_online is
        // true.
        assertEquals("LIVE", live.getBadge().getText(a));
        // Changing the variable while the screen is open updates the badge to "offline".
        FirebaseDatabase.getInstance().getReference("Variables/live_stream_online").setValue(false);
        Backend.idle();
        assertTrue(shows(drawer(a).getRecyclerView(), "offline", true));

        assertTrue(shownFragment(a) instanceof FragmentDescriptionOfContents);
        assertEquals(a.getString(R.string.contents), title(a));
        // Anna has no photo: the session holds the avatar link that the drawer and comments get.
        assertEquals(a.getGravatarLink("anna@example.com"), SingletonSession.Instance().getUser_profile_picture());
        // A basic user sees the lock overlay.
        assertEquals(View.VISIBLE, a.findViewById(R.id.display_lock).getVisibility());
    }

    @Test
    public void failedReadShowsTheErrorDialogWhoseButtonClosesTheScreen() {
        // The refused Storage read must be in force while start-up loads; the finally block clears
        // it again.
        System.setProperty("firebase.database.denied", "Storage");
        MainActivity a;
        try {
            a = start("").get();
        } finally {
            System.clearProperty("firebase.database.denied");
        }
        assertEquals(a.getString(R.string.err_main_menu_loading_videos), dialogText());
        // Unwraps the dialog's context through its ContextWrapper chain to show that the dialog
        // was built on this activity.
        android.content.Context c = dialog().getContext();
        while (!(c instanceof MainActivity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        assertSame(a, c);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's button finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void recycledVideoRowShowsOnlyItsOwnTagsAndDescription() {
        MainActivity a = start("").get();
        RecyclerAdapterMainMenu adapter = new RecyclerAdapterMainMenu(Arrays.asList(
                new VideoInfo("1-1", "Open approach", "dorsum,tip", "", "file:///v1.mp4", "Steps"),
                new VideoInfo("1-2", "Closed approach", "", "", "file:///v2.mp4", ""),
                new VideoInfo("1-3", "Tip graft", "tip", "", "file:///v3.mp4", "Graft")), a, true, false);
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(a);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(a));
        // One holder is bound to positions 0, 1 and 2 in turn, as recycling does, so the tags and
        // description of an earlier row must not remain.
        RecyclerAdapterMainMenu.MyViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertTrue(shows(row.tagHolder, "#dorsum", true));
        adapter.onBindViewHolder(row, 1);   // no tags, no description
        assertFalse(shows(row.tagHolder, "#dorsum", true));
        assertEquals(View.GONE, row.description.getVisibility());
        adapter.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.description.getVisibility());
        assertEquals(View.VISIBLE, row.textViewTags.getVisibility());
        assertEquals("#tip", row.textViewTags.getText().toString());
    }

    @Test
    public void closedScreenNoLongerFollowsTheTilt() {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        // An accelerometer must exist for the activity to register a listener at all.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainActivity> c = start("");
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Going through pause, stop and destroy must unregister the listener.
        c.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void eachContentsEntryOpensItsSectionAsItsDrawerEntryDoes() {
        MainActivity a = start("").get();
        // Premium access is set so that the live stream entry starts its activity instead of
        // offering the upgrade.
        SingletonSession.Instance().setPremiumAccess(true);
        // Each row holds the contents view id, the drawer identifier and the fragment or activity
        // class that should open.
        Object[][] entries = {
                {R.id.clickable_deansapp, Identifier.drawer_deans_apps, FragmentDeansAppsList.class},
                {R.id.clickable_the_book, Identifier.drawer_the_book_identifier, FragmentBookChapterList.class},
                {R.id.clickable_rhinocast, Identifier.drawer_rhinocast_identifier, FragmentRhinocastList.class},
                {R.id.clickable_pres_rhinoplasty, Identifier.drawer_preservation_rhinoplasty, FragmentRhinocastList.class},
                {R.id.clickable_forum, Identifier.drawer_forum, FragmentForumPostList.class},
                {R.id.clickable_wiki, Identifier.drawer_wiki, FragmentWikiCategories.class},
                {R.id.clickable_wiki_how_i_do_it, Identifier.drawer_wiki, FragmentWikiCategories.class},
                {R.id.clickable_the_authors_words, Identifier.drawer_in_deans_words, PDF_Viewer.class},
                {R.id.clickable_live_stream, Identifier.drawer_live_stream, LiveStreamActivity.class}};
        for (Object[] e : entries)
            for (int byDrawer = 0; byDrawer < 2; byDrawer++) {
                // Each run first returns to the contents page, so the entry's view can be found
                // and the drawer selection changes.
                drawer(a).setSelection(Identifier.drawer_description_of_contents);
                Backend.idle();
                if (byDrawer == 0) a.findViewById((int) e[0]).performClick();
                else drawer(a).setSelection((int) e[1]);
                Backend.idle();
                // The book viewer and the live stream are activities, so they are read from the
                // started intent; the others are read as the shown fragment.
                String opened = e[2] == PDF_Viewer.class || e[2] == LiveStreamActivity.class
                        ? shadowOf(a).getNextStartedActivity().getComponent().getClassName() : shownFragment(a).getClass().getName();
                assertEquals(((Class<?>) e[2]).getName(), opened);
            }
        a.findViewById(R.id.clickable_living_version).performClick();
        // The living version only shows the not-available notice.
        assertEquals(a.getString(R.string.info_feature_not_available_yet), dialogText());

        drawer(a).setSelection(Identifier.drawer_description_of_contents);
        Backend.idle();
        a.findViewById(R.id.clickable_videos).performClick();
        // The videos entry hides the fragment container and shows the tabs on All Videos, which
        // list the videos of both chapters.
        assertEquals(View.GONE, a.findViewById(R.id.fragmentParentViewGroup).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabs).getVisibility());
        assertEquals("All Videos", selectedTab(a));
        assertEquals(Arrays.asList("Open approach", "Tip graft"), titles(a));
    }
}
