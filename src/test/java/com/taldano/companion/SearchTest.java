package com.taldano.companion;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    static final String DATA = "{'Storage':{"
            + "'VideoStorage':{'Tip&1':{'v1':{'id':'1-1','name':'Tip plasty','url':'https://media.example/v1.mp4','description':'tip work','tags':'tip, nose','chapter':1}},"
            + "'Revision&14':{'v2':{'id':'14-1','name':'Revision case','url':'https://media.example/v2.mp4','description':'late','tags':'revision','chapter':14}}},"
            + "'PhotoStorage':{'p1':{'name':'Profile view','url':'https://media.example/p1.jpg','description':'side','tags':'profile','section':'2-1'}},"
            + "'DocumentStorage':{'d1':{'id':'doc1','name':'Guide','url':'https://media.example/g.pdf','description':'guide'}},"
            + "'PodcastStorage':{'c1':{'name':'Rhinocast one','url':'https://media.example/c1.mp3','description':'talk'}},"
            + "'PreservationRhinoplastyStorage':{'r1':{'name':'Preservation one','url':'https://media.example/r1.mp4','description':'dorsum'}},"
            + "'References':{'f1':{'ref':'Smith 2001','refNr':'7','pageNr':'12'}},"
            + "'DeansappStorage':{'1':{'a':{'id':'da1','video_ids':['1-1']}}},"
            + "'DeansappDescriptionStorage':{'1':{'a':{'id':'da1','name':'Deans app one','description':'steps','tags':'steps'}}}},"
            + "'Variables':{'url_forum':'https://forum.example/','url_wiki':'https://wiki.example/','url_wiki_clinical_problems':'https://wiki.example/c',"
            + "'url_wiki_how_i_do_it':'https://wiki.example/h','url_wiki_original_scientific_articles':'https://wiki.example/o','url_in_deans_words':'https://words.example/',"
            + "'live_stream_url':'https://live.example/s.m3u8','live_stream_name':'Live surgery','pdf_url_the_book':'https://media.example/b.pdf',"
            + "'pdf_url_the_book_living':'https://media.example/l.pdf','live_stream_online':true,'basic_videos':['1-1']}}";

    MainActivity main;
    Intent searchIntent;

    @Before
    public void setUp() {
        Backend.signedIn(DATA);
        main = Backend.startMain();
        SingletonSession.Instance().setPremiumAccess(false);
    }

    /** The search entry of MainActivity's menu, as the user taps it. */
    SearchResultActivity openSearch() {
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        searchIntent = shadowOf(main).getNextStartedActivity();
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, searchIntent).setup().get();
        Backend.idle();
        return search;
    }

    static RecyclerView type(SearchResultActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_bar_text)).setText(text);
        Backend.idle();
        return search.findViewById(R.id.my_recycler_view);
    }

    static String row(RecyclerView list, int i) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvObjectName)).getText().toString();
    }

    /** Searches for the text, taps the one result and hands what the screen returns back to MainActivity. */
    void pick(String text) {
        SearchResultActivity search = openSearch();
        RecyclerView list = type(search, text);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Backend.idle();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsEveryKindAndNarrowsAsTheUserTypes() {
        SearchResultActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.my_recycler_view);
        // two videos, a reference, a photo, a podcast, a preservation podcast, a Dean's App; no documents
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Deans app one", row(list, 0));
        list = type(search, "preserv");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Preservation one", row(list, 0));
        assertEquals(View.GONE, search.findViewById(R.id.no_results).getVisibility());
        list = type(search, "no such thing");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_results).getVisibility());
    }

    @Test
    public void filtersChosenInTheDialogAreSavedForTheNextSearch() {
        SearchResultActivity search = openSearch();
        search.onClickSwitch(null);
        MaterialDialog filter = dialog();
        assertEquals(6, filter.getSelectedIndices().length);
        filter.setSelectedIndices(new Integer[]{1, 4}); // references and videos
        filter.getActionButton(DialogAction.POSITIVE).performClick();
        Backend.idle();
        assertEquals(3, ((RecyclerView) search.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(search).getBoolean("search_filter_photo", true));
        RecyclerView list = openSearch().findViewById(R.id.my_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Revision case", row(list, 0));
        assertEquals("Smith 2001", row(list, 1));
    }

    @Test
    public void eachKindOfResultOpensAsMainActivitySays() {
        // a reference opens in its dialog on the search screen, which stays open
        SearchResultActivity search = openSearch();
        RecyclerView list = type(search, "smith");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Smith 2001", ((TextView) dialog().findViewById(R.id.tv_reference)).getText().toString());
        assertEquals("12", ((TextView) dialog().findViewById(R.id.tv_page_nr)).getText().toString());
        assertFalse(search.isFinishing());

        pick("tip plasty");
        assertEquals("Tip plasty", ((TextView) main.findViewById(R.id.toolTitle)).getText().toString());

        pick("profile view");
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("Profile view", photo.getStringExtra("picture_title"));

        pick("rhinocast one"); // a podcast is for premium users
        assertEquals(main.getString(R.string.upgrade_to_premium), dialog().getTitleView().getText().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        SingletonSession.Instance().setPremiumAccess(true);
        pick("rhinocast one");
        assertEquals(VideoViewer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pick("deans app one");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup) instanceof FragmentDeansAppViewer);
    }
}
