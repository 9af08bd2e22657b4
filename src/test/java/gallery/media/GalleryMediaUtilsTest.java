/*
 * Tests MediaUtils against FakeMediaStore rows whose files are written into a temporary folder. It
 * covers album loading for each pick mode, with selection marks, lookup of an image by path,
 * changes to the shared selected list, and size formatting. setUp resets the static selectedMedia
 * and pickMode on MediaPickerActivity, which the album results depend on, so no test leaks state
 * into the next.
 */
package gallery.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bs.mygallery.bean.FileItemMedia;
import com.lh.mygallery.ui.activity.MediaPickerActivity;

import gallery.bean.MediaFolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryMediaUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() throws Exception {
        MediaPickerActivity.selectedMedia = new ArrayList<>();
        MediaPickerActivity.pickMode = 0;
        dir = tmp.getRoot();
        FakeMediaStore.install(dir);
    }

    private static FileItemMedia item(String path) {
        // Items differ only by path, and the name is x for every one of them.
        return new FileItemMedia("x", path, -1, "0 KB", 0, 1, 0, "b", "u", false);
    }

    /** Folders as "name:item,item|...", a selected item marked with "*". */
    private String albums(int mode) {
        MediaPickerActivity.pickMode = mode;
        List<String> folders = new ArrayList<>();
        for (MediaFolder folder : MediaUtils.loadAlbums(context)) {
            List<String> names = new ArrayList<>();
            for (FileItemMedia m : folder.getMediaList()) {
                names.add(m.getName() + (m.isSelected() ? "*" : ""));
            }
            folders.add(folder.getName() + ":" + String.join(",", names));
        }
        return String.join("|", folders);
    }

    @Test
    public void loadAlbumsGroupsSortsAndSkipsByMode() throws Exception {
        // Inside All the order is Unknown (date 300), a (250), v (200), w (150), newest first. Row
        // 2's empty title and bucket both show as Unknown, while the empty file, the missing file
        // and the zero-duration video are dropped.
        String both = "All:Unknown,a,v,w|Cam:a,v|Clips:w|Unknown:Unknown";
        assertEquals(both, albums(0));
        assertEquals(both, albums(7));
        // Mode 1 lists only images and mode 2 only videos; any other mode, such as 0 or 7, lists
        // both.
        assertEquals("All:Unknown,a|Cam:a|Unknown:Unknown", albums(1));
        assertEquals("All:v,w|Cam:v|Clips:w", albums(2));
        // Row 8 has a null bucket name and its own bucket id, so it forms a second Unknown folder
        // rather than joining row 2's.
        FakeMediaStore.images.add(0, FakeMediaStore.row(8, "n", FakeMediaStore.file(dir, "n", 10), 350, 40, null, 0));
        assertEquals("All:n,Unknown,a|Unknown:n|Cam:a|Unknown:Unknown", albums(1));
    }

    @Test
    public void loadAlbumsMarksSelectedPaths() {
        // Selection is matched by path, so a is starred in both All and Cam, and w in both All and
        // Clips.
        MediaPickerActivity.selectedMedia.add(item(new File(dir, "a").getPath()));
        MediaPickerActivity.selectedMedia.add(item(new File(dir, "w").getPath()));
        assertEquals("All:Unknown,a*,v,w*|Cam:a*,v|Clips:w*|Unknown:Unknown", albums(0));
    }

    @Test
    public void findImageByPathTakesFirstRow() {
        String a = new File(dir, "a").getPath();
        // A second row with the same path is added after the first one, and the result must still
        // come from row 1: type 1 and a content URI ending in that row's id.
        FakeMediaStore.images.add(FakeMediaStore.row(9, "second", a, 1, 10, "Cam", 0));
        FileItemMedia found = MediaUtils.findImageByPath(context, a);
        assertEquals("a", found.getName());
        assertEquals(1, found.getType());
        assertEquals("content://media/external/images/media/1", found.getUri());
    }

    @Test
    public void findImageByPathNullWithoutUsableRow() throws Exception {
        // An empty path, a file with no row, the zero-byte file and the missing file each give
        // null.
        assertNull(MediaUtils.findImageByPath(context, ""));
        assertNull(MediaUtils.findImageByPath(context, FakeMediaStore.file(dir, "unlisted", 10)));
        assertNull(MediaUtils.findImageByPath(context, new File(dir, "e").getPath()));
        assertNull(MediaUtils.findImageByPath(context, new File(dir, "m").getPath()));
    }

    @Test
    public void addAndRemoveSelected() {
        List<FileItemMedia> selected = MediaPickerActivity.selectedMedia;
        FileItemMedia a = item("a"), b = item("b"), a2 = item("a");
        MediaUtils.addSelected(context, a);
        MediaUtils.addSelected(context, b);
        MediaUtils.addSelected(context, a2);
        // Calls with a null context or a null item leave the list unchanged, and adding a second
        // item with the same path still appends it.
        MediaUtils.addSelected(null, a);
        MediaUtils.addSelected(context, null);
        MediaUtils.removeSelected(null, a);
        MediaUtils.removeSelected(context, null);
        assertEquals(List.of(a, b, a2), selected);
        // A new item with path a removes only the first match, so a2 stays.
        MediaUtils.removeSelected(context, item("a"));
        assertEquals(List.of(b, a2), selected);
    }

    @Test
    public void formatSize() {
        assertEquals("0 KB", MediaUtils.formatSize(1024));
        assertEquals("1 KB", MediaUtils.formatSize(1536));
        // 5 000 000 / 1 048 576 is about 4.77, shown rounded to one decimal as 4.8 MB.
        assertEquals("4.8 MB", MediaUtils.formatSize(5000000));
    }
}
