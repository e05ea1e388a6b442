package com.taldano.companion;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // room for every row of the lists
public class MainScreenTest {
    /** Chapters 1 and 14 (keys "name&N"), one photo, one document, the variables node. */
    static final String DATA = "{'Storage':{'VideoStorage':{'Intro&1':{'a':{'id':'1-1','name':'Open approach','url':'file:///v1.mp4','description':'d1','tags':'a,b','chapter':1}},"
            + "'Tip&14':{'a':{'id':'14-1','name':'Tip graft','url':'file:///v2.mp4','description':'d2','tags':'t','chapter':14}}},"
            + "'PhotoStorage':{'p1':{'name':'Nose','url':'file:///p1.jpg','description':'Side view','tags':'dorsum','section':'2-1'},"
            + "'p2':{'name':'Chin','url':'file:///p2.jpg','description':'Front','tags':'chin','section':'1-3'}},"
            + "'DocumentStorage':{'d1':{'id':'d1','name':'Doc','url':'file:///d.pdf','description':'dd'}}},"
            + "'Variables':{'url_forum':'https://forum.example/','url_wiki':'https://wiki.example/','url_wiki_clinical_problems':'a','url_wiki_how_i_do_it':'b',"
            + "'url_wiki_original_scientific_articles':'c','url_in_deans_words':'file:///words.pdf','pdf_url_the_book_living':'e','pdf_url_the_book':'f',"
            + "'live_stream_url':'file:///live.mp4','live_stream_name':'Live','live_stream_online':true,'basic_videos':['1-1']}";

    /** MainActivity signed in on the stand-in backend (DATA plus the given nodes), content loaded under the lock. */
    static ActivityController<MainActivity> start(String moreNodes) {
        Backend.signedIn(DATA + (moreNodes.isEmpty() ? "" : "," + moreNodes) + "}");
        SingletonSession.Instance().setPremiumAccess(false);
        Robolectric.setupContentProvider(PicassoProvider.class); // a merged manifest would declare it
        // every video URL is a playable minute
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // On a device the options menu exists before the database answers; the stand-in answers at once.
        c.get().onCreateOptionsMenu(new RoboMenu(c.get()));
        c.start().postCreate(null).resume().visible();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // what is due now: the welcome message still shows
        return c;
    }

    static Drawer drawer(MainActivity a) {
        try {
            Field f = MainActivity.class.getDeclaredField("drawer");
            f.setAccessible(true);
            return (Drawer) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the drawer row showing this name, as a finger would (an expandable row opens its sub-items). */
    static void clickDrawer(MainActivity a, String name) {
        ViewGroup list = drawer(a).getRecyclerView();
        Backend.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (label != null && label.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                Backend.idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    static String name(IDrawerItem item) {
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
        TabLayout t = a.findViewById(R.id.tabs);
        return String.valueOf(t.getTabAt(t.getSelectedTabPosition()).getText());
    }

    /** The rows (title views) of the pager page on screen. */
    static List<TextView> rows(MainActivity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        Backend.idle();
        ViewGroup list = ((FragmentTabs) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()))
                .getView().findViewById(R.id.recycler_view_main);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i).findViewById(R.id.textViewName));
        return rows;
    }

    /** Taps the row of the pager page on screen that shows this title. */
    static void tap(MainActivity a, String title) {
        for (TextView row : rows(a)) {
            View card = row;
            while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) card = (View) card.getParent();
            if (row.getText().toString().equals(title)) card.performClick();
        }
        Backend.idle();
    }

    static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static MaterialDialog latestMaterialDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MaterialDialog && d.isShowing());
        return (MaterialDialog) d;
    }

    @Before
    public void setUp() {
        ShadowDialog.reset();
    }

    @Test
    public void startUpFillsDrawerTabsAndContentsAndWelcomesTheUser() {
        MainActivity a = start("").get();
        assertTrue(shows(a.getWindow().getDecorView(), "Welcome back, Anna!"));
        Drawer drawer = drawer(a);

        List<String> names = new ArrayList<>();
        for (IDrawerItem item : drawer.getDrawerItems()) names.add(name(item));
        int[] ids = {R.string.tab_search, R.string.drawer_deansapps, 0, R.string.drawer_description_of_contents, 0, R.string.drawer_the_book,
                R.string.drawer_wiki, R.string.drawer_forum, R.string.drawer_deanzpace, 0, R.string.drawer_videos, R.string.drawer_pictures,
                R.string.drawer_multilingual_section, 0, R.string.drawer_in_deans_words, R.string.drawer_rhinocast,
                R.string.drawer_preservation_rhinoplasty, R.string.live_stream, 0, R.string.settings};
        List<String> expected = new ArrayList<>();
        for (int id : ids) expected.add(id == 0 ? "-" : a.getString(id));
        assertEquals(expected, names);

        ExpandableDrawerItem videos = (ExpandableDrawerItem) drawer.getDrawerItem(-10);
        List<String> chapters = new ArrayList<>();
        for (Object sub : videos.getSubItems()) {
            chapters.add(name((IDrawerItem) sub));
            assertNotNull(name((IDrawerItem) sub), ((PrimaryDrawerItem) sub).getIcon());
        }
        assertEquals(Arrays.asList("All Videos", "Chapter 1", "Chapter 14"), chapters);
        assertEquals(Arrays.asList("All Videos", "Section 1", "Section 14"), tabs(a));

        PrimaryDrawerItem live = (PrimaryDrawerItem) drawer.getDrawerItem(106);
        assertEquals("LIVE", live.getBadge().getText(a));
        FirebaseDatabase.getInstance().getReference("Variables/live_stream_online").setValue(false);
        Backend.idle();
        assertEquals("offline", live.getBadge().getText(a));

        assertTrue(shownFragment(a) instanceof FragmentDescriptionOfContents);
        assertEquals(View.VISIBLE, a.findViewById(R.id.clickable_videos).getVisibility());
        assertEquals(a.getString(R.string.contents), ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.tool_bar)).getTitle());
        // The account has no photo: the session holds the same avatar link as the drawer and comments.
        assertEquals(a.getGravatarLink("anna@example.com"), SingletonSession.Instance().getUser_profile_picture());
        assertEquals(View.VISIBLE, a.findViewById(R.id.display_lock).getVisibility());
    }

    @Test
    public void failedReadShowsTheErrorDialogWhoseButtonClosesTheScreen() {
        System.setProperty("firebase.database.denied", "Storage");
        MainActivity a;
        try {
            a = start("").get();
        } finally {
            System.clearProperty("firebase.database.denied");
        }
        MaterialDialog dialog = latestMaterialDialog();
        assertEquals(a.getString(R.string.err_main_menu_loading_videos), dialog.getContentView().getText().toString());
        android.content.Context c = dialog.getContext();
        while (!(c instanceof MainActivity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        assertSame(a, c);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachContentsEntryOpensItsSectionAsItsDrawerEntryDoes() {
        MainActivity a = start("").get();
        SingletonSession.Instance().setPremiumAccess(true);
        Drawer drawer = drawer(a);
        Object[][] entries = {
                {R.id.clickable_deansapp, Identifier.drawer_deans_apps, FragmentDeansAppsList.class},
                {R.id.clickable_the_book, Identifier.drawer_the_book_identifier, FragmentBookChapterList.class},
                {R.id.clickable_rhinocast, Identifier.drawer_rhinocast_identifier, FragmentRhinocastList.class},
                {R.id.clickable_pres_rhinoplasty, Identifier.drawer_preservation_rhinoplasty, FragmentRhinocastList.class},
                {R.id.clickable_forum, Identifier.drawer_forum, FragmentForumPostList.class},
                {R.id.clickable_wiki, Identifier.drawer_wiki, FragmentWikiCategories.class},
                {R.id.clickable_wiki_how_i_do_it, Identifier.drawer_wiki, FragmentWikiCategories.class},
                {R.id.clickable_the_authors_words, Identifier.drawer_in_deans_words, PDF_Viewer.class},
                {R.id.clickable_live_stream, Identifier.drawer_live_stream, LiveStreamActivity.class},
        };
        for (Object[] e : entries) {
            for (int byDrawer = 0; byDrawer < 2; byDrawer++) {
                drawer.setSelection(Identifier.drawer_description_of_contents);
                Backend.idle();
                if (byDrawer == 0) a.findViewById((int) e[0]).performClick();
                else drawer.setSelection((int) e[1]);
                Backend.idle();
                Class<?> opened = e[2] == PDF_Viewer.class || e[2] == LiveStreamActivity.class
                        ? classOf(shadowOf(a).getNextStartedActivity()) : shownFragment(a).getClass();
                assertEquals(a.getResources().getResourceEntryName((int) e[0]), e[2], opened);
            }
        }
        a.findViewById(R.id.clickable_living_version).performClick();
        assertEquals(a.getString(R.string.info_feature_not_available_yet), latestMaterialDialog().getContentView().getText().toString());

        drawer.setSelection(Identifier.drawer_description_of_contents);
        Backend.idle();
        a.findViewById(R.id.clickable_videos).performClick();
        Backend.idle();
        assertEquals(View.GONE, a.findViewById(R.id.fragmentParentViewGroup).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabs).getVisibility());
        assertEquals("All Videos", selectedTab(a));
        assertEquals(Arrays.asList("Open approach", "Tip graft"), texts(rows(a)));
    }

    private static Class<?> classOf(android.content.Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
