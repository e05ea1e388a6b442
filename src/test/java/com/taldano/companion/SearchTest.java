/*
 * Robolectric tests of the search screen, run against a signed-in backend seeded with DATA, with
 * MainActivity started and premium access switched off. openSearch clicks the search menu item and
 * builds SearchResultActivity from the intent MainActivity started, keeping that intent in
 * searchIntent. type sets the search box text and idles, so the list is read only after filtering
 * ends. pick chains these steps: it clicks the first result, then hands the screen's result intent
 * back to MainActivity as the answer to searchIntent, so the main screen acts on the chosen item.
 * The tests check result counts per kind, filters saved in the default shared preferences, and how
 * each kind of result opens.
 */
package com.taldano.companion;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Storage with one item of each kind (two videos), and the variables node. */
    static final String DATA = "{'Storage':{'VideoStorage':{"
            + "'Tip&1':{'v1':{'id':'1-1','name':'Tip plasty','url':'https://m.example/v1','tags':'tip','chapter':1}},"
            + "'Revision&14':{'v2':{'id':'14-1','name':'Revision case','url':'https://m.example/v2','tags':'late','chapter':14}}},"
            + "'PhotoStorage':{'p1':{'name':'Profile view','url':'https://m.example/p1','tags':'side','section':'2-1'}},"
            + "'DocumentStorage':{'d1':{'id':'doc1','name':'Guide','url':'https://m.example/g.pdf'}},"
            + "'PodcastStorage':{'c1':{'name':'Rhinocast one','url':'https://m.example/c1','description':'talk'}},"
            + "'PreservationRhinoplastyStorage':{'r1':{'name':'Preservation one','url':'https://m.example/r1','description':'dorsum'}},"
            + "'References':{'f1':{'ref':'Smith 2001','refNr':'7','pageNr':'12'}},"
            + "'DeansappStorage':{'1':{'a':{'id':'da1','video_ids':['1-1']}}},"
            + "'DeansappDescriptionStorage':{'1':{'a':{'id':'da1','name':'Deans app one','description':'steps','tags':'steps'}}}},"
            + "'Variables':{'url_forum':'https://f.example/','url_wiki':'https://w.example/','url_wiki_clinical_problems':'https://w.example/c',"
            + "'url_wiki_how_i_do_it':'https://w.example/h','url_wiki_original_scientific_articles':'https://w.example/o',"
            + "'url_in_deans_words':'https://d.example/','live_stream_url':'https://live.example/s.m3u8','live_stream_name':'Live surgery',"
            + "'pdf_url_the_book':'https://m.example/b.pdf','pdf_url_the_book_living':'https://m.example/l.pdf','live_stream_online':true,'basic_videos':['1-1']}}";

    MainActivity main;
    /**
     * Set by each openSearch call and read by pick as the request intent passed to receiveResult,
     * so it always holds the latest search screen's intent.
     */
    Intent searchIntent;

    @Before
    public void setUp() {
        Backend.signedIn(DATA);
        main = Backend.startMain().get();
        // Premium is turned off after MainActivity starts, so every test begins as a basic user
        // until it turns premium on itself.
        SingletonSession.Instance().setPremiumAccess(false);
    }

    /** Taps search in MainActivity's menu and opens the screen it asks for. */
    SearchResultActivity openSearch() {
        // Without this, getNextStartedActivity could return an activity queued earlier, for
        // example by a previous pick, instead of the search screen.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        searchIntent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchResultActivity.class, searchIntent).setup().get();
    }

    /**
     * Setting the text triggers the search; idling the backend lets queued work and row binding
     * finish before the caller reads the returned list.
     */
    static RecyclerView type(SearchResultActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_bar_text)).setText(text);
        Backend.idle();
        return search.findViewById(R.id.my_recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so i must be a
     * row currently on screen.
     */
    static String row(RecyclerView list, int i) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvObjectName)).getText().toString();
    }

    /** Searches, taps the one result and hands what the screen returns to MainActivity. */
    void pick(String text) {
        SearchResultActivity search = openSearch();
        // Position 0 is clicked, so the text must narrow the list until the wanted item comes
        // first.
        type(search, text).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        // Cleared so that afterwards getNextStartedActivity shows only what MainActivity starts in
        // reaction to the result.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Backend.idle();
    }

    /**
     * Returns the latest dialog from any screen; the cast fails if that dialog is not a
     * MaterialDialog.
     */
    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsEveryKindAndNarrowsAsTheUserTypes() {
        SearchResultActivity search = openSearch();
        // two videos, a reference, a photo, a podcast, a preservation podcast, a Dean's App; no document
        assertEquals(7, type(search, "").getAdapter().getItemCount());
        RecyclerView list = type(search, "preserv");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Preservation one", row(list, 0));
        // The no-results view is hidden while matches exist and shown once the list is empty.
        assertEquals(View.GONE, search.findViewById(R.id.no_results).getVisibility());
        assertEquals(0, type(search, "no such thing").getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_results).getVisibility());
    }

    @Test
    public void searchStartedWithoutATermListsEverythingWithTheBoxFocused() {
        // Built without an intent, so there is no search term: the full list of 7 shows and the
        // box gets focus.
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        Backend.idle();
        assertTrue(search.findViewById(R.id.search_bar_text).hasFocus());
        assertEquals(7, ((RecyclerView) search.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void filtersChosenInTheDialogAreSavedForTheNextSearch() {
        SearchResultActivity search = openSearch();
        // Opens the filter choice dialog directly, without a click on a view.
        search.onClickSwitch(null);
        dialog().setSelectedIndices(new Integer[]{1, 4}); // references and videos
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Only references and videos are ticked, so 3 results remain: two videos and one
        // reference.
        assertEquals(3, type(search, "").getAdapter().getItemCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(search).getBoolean("search_filter_photo", true));
        // A fresh search screen reads the saved filters, so it shows the same 3 results, with the
        // reference in second place.
        RecyclerView list = type(openSearch(), "");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Smith 2001", row(list, 1));
    }

    @Test
    public void eachKindOfResultOpensAsMainActivitySays() {
        SearchResultActivity search = openSearch(); // a reference: its dialog on the search screen
        type(search, "smith").findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Smith 2001", ((TextView) dialog().findViewById(R.id.tv_reference)).getText().toString());
        // A reference opens in a dialog on the search screen itself, so the screen stays open and
        // returns nothing.
        assertFalse(search.isFinishing());

        // A chapter 1 video that is in the basic list plays for a basic user, and its name appears
        // in the player's title.
        pick("tip plasty");
        assertEquals("Tip plasty", ((TextView) main.findViewById(R.id.toolTitle)).getText().toString());
        pick("revision case"); // chapter 14, not basic: the upgrade dialog, the player keeps its video
        assertEquals(main.getString(R.string.upgrade_to_premium), dialog().getTitleView().getText().toString());
        assertEquals("Tip plasty", ((TextView) main.findViewById(R.id.toolTitle)).getText().toString());
        pick("profile view");
        // A photo opens a new activity that carries its name in the picture_title extra.
        assertEquals("Profile view", shadowOf(main).getNextStartedActivity().getStringExtra("picture_title"));
        pick("rhinocast one"); // a podcast is for premium users
        assertEquals(main.getString(R.string.upgrade_to_premium), dialog().getTitleView().getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        SingletonSession.Instance().setPremiumAccess(true);
        pick("rhinocast one");
        // With premium access, the same podcast opens in VideoViewer.
        assertEquals(VideoViewer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pick("deans app one");
        // A Dean's App result replaces the main fragment area with FragmentDeansAppViewer.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup) instanceof FragmentDeansAppViewer);
    }
}
