package com.taldano.companion;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.taldano.companion.MainScreenTest.rows;
import static com.taldano.companion.MainScreenTest.selectedTab;
import static com.taldano.companion.MainScreenTest.tabs;
import static com.taldano.companion.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class PhotosTest {

    private static String text(ImageViewerActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void picturesPagerHasATabPerSectionAndAPhotoOpensTheImageViewer() {
        MainActivity a = MainScreenTest.start("").get();
        MainScreenTest.clickDrawer(a, a.getString(R.string.drawer_pictures));
        assertEquals(a.getString(R.string.drawer_pictures), ((Toolbar) a.findViewById(R.id.tool_bar)).getTitle());
        assertEquals(Arrays.asList("All Photos", "Section 1", "Section 2"), tabs(a));
        assertEquals(Arrays.asList("Nose", "Chin"), texts(rows(a)));
        ((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).select();
        Backend.idle();
        assertEquals(Arrays.asList("Nose"), texts(rows(a)));

        MainScreenTest.tap(a, "Nose");
        Intent shown = shadowOf(a).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shown).setup().get();
        assertEquals("Nose", text(viewer, R.id.image_viewer_title));
        assertEquals("Section 2-1", text(viewer, R.id.image_viewer_chapter));
        assertEquals("dorsum", text(viewer, R.id.image_viewer_tags));
        assertEquals("Side view", text(viewer, R.id.image_viewer_description));
    }

    @Test
    public void openPhotoKeepsThePagerInPhotoMode() {
        MainActivity a = MainScreenTest.start("").get();
        MainScreenTest.clickDrawer(a, a.getString(R.string.drawer_videos)); // its chapters shown
        DataPhoto nose = (DataPhoto) SingletonSession.Instance().getAllData().get(2); // videos, then photos
        a.openPhoto(nose); // as a photo found by the search opens
        Backend.idle();
        assertEquals(Arrays.asList("All Photos", "Section 1", "Section 2"), tabs(a));
        assertEquals("Section 2", selectedTab(a));
        assertEquals(a.getString(R.string.contents), ((Toolbar) a.findViewById(R.id.tool_bar)).getTitle());
        assertEquals(ImageViewerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
