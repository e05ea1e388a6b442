/*
 * Robolectric tests for the pictures pager reached from the drawer. They run on a tall screen and
 * use the MainScreenTest helpers to read tabs, row titles and the screen title. One test checks
 * the tabs and that each tab filters the photos, then follows a tap into ImageViewerActivity. The
 * other opens a photo directly and checks that the pager switches to that photo's section.
 */
package com.taldano.companion;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static com.taldano.companion.MainScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class PhotosTest {
    /**
     * The expected tabs: one with every photo, then one per section.
     */
    private static final List<String> TABS = Arrays.asList("All Photos", "Section 1", "Section 2");

    @Test
    public void picturesPagerHasATabPerSectionAndAPhotoOpensTheImageViewer() {
        MainActivity a = start("").get();
        clickDrawer(a, a.getString(R.string.drawer_pictures));
        assertEquals(a.getString(R.string.drawer_pictures), title(a));
        assertEquals(TABS, tabs(a));
        // "All Photos" lists both photos. Tab index 2, Section 2, lists only Nose.
        assertEquals(Arrays.asList("Nose", "Chin"), titles(a));
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).select();
        assertEquals(Arrays.asList("Nose"), titles(a));

        tap(a, "Nose");
        // Builds the viewer from the intent MainActivity started, so only that intent's extras
        // fill the screen.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String shown = "";
        // Joins the title, chapter, tags and description, each followed by "|", so one comparison
        // checks all four fields in order.
        for (int id : new int[]{R.id.image_viewer_title, R.id.image_viewer_chapter, R.id.image_viewer_tags, R.id.image_viewer_description})
            shown += ((TextView) viewer.findViewById(id)).getText() + "|";
        assertEquals("Nose|Section 2-1|dorsum|Side view|", shown);
    }

    @Test
    public void openPhotoKeepsThePagerInPhotoMode() {
        MainActivity a = start("").get();
        clickDrawer(a, a.getString(R.string.drawer_videos)); // its chapters shown
        a.openPhoto(SingletonSession.Instance().getAllData().get(2)); // "Nose", as the search opens it
        Backend.idle();
        assertEquals(TABS, tabs(a));
        // The pager selects the tab of the photo's own section.
        assertEquals("Section 2", selectedTab(a));
        assertEquals(a.getString(R.string.contents), title(a));
        assertEquals(ImageViewerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
