/*
 * Runs MediaPickerActivity in photo mode (pickMode 1) over FakeMediaStore and walks through its
 * list. Album names come first, a tap opens an album's items, and back returns to the albums
 * without finishing. A tap on an item stores it in selectedMedia and finishes with RESULT_OK, the
 * media type and the content URI.
 */
package gallery.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lh.mygallery.ui.activity.MediaPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        MediaPickerActivity.selectedMedia = new ArrayList<>();
        MediaPickerActivity.pickMode = 1;
        FakeMediaStore.install(tmp.getRoot());
    }

    /**
     * Joins each adapter item's text with semicolons, for example All;Cam;Unknown; for the album
     * list.
     */
    private static String shown(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(list.getAdapter().getItem(i)).append(';');
        }
        return s.toString();
    }

    @Test
    public void listsAlbumsAndHandsBackTappedItem() {
        MediaPickerActivity activity = Robolectric.buildActivity(MediaPickerActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals("All;Cam;Unknown;", shown(list));
        // Position 0 is All, which in photo mode holds Unknown (newer) and then a.
        list.performItemClick(null, 0, 0);
        assertEquals("Unknown;a;", shown(list));
        activity.onBackPressed();
        assertEquals("All;Cam;Unknown;", shown(list));
        assertFalse(activity.isFinishing());

        // Opens Cam at position 1, then taps its only item, a, at position 0.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        assertEquals("a", MediaPickerActivity.selectedMedia.get(0).getName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra(MediaPickerActivity.EXTRA_TYPE, 0));
        assertEquals("content://media/external/images/media/1", result.getStringExtra(MediaPickerActivity.EXTRA_URI));
    }
}
