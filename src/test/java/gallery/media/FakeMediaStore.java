package gallery.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Media store for the tests: image and video rows, honouring the "_data=?" selection. */
public class FakeMediaStore extends ContentProvider {
    static final List<Object[]> images = new ArrayList<>(), videos = new ArrayList<>();

    /**
     * Registers the store under "media" with these rows (id, title, date added, bucket):
     * images 1 "a" 250 Cam, 2 "" 300 "" (both kept), 3 empty file, 4 missing file;
     * videos 5 "v" 200 Cam, 6 duration 0 (dropped), 7 "w" 150 Clips, duration only in the file.
     */
    static void install(File dir) throws IOException {
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        images.add(row(1, "a", file(dir, "a", 10), 250, 10, "Cam", 0));
        images.add(row(2, "", file(dir, "b", 2000), 300, 20, "", 0));
        images.add(row(3, "e", file(dir, "e", 0), 400, 10, "Cam", 0));
        images.add(row(4, "m", file(dir, "m", -1), 400, 10, "Cam", 0));
        videos.add(row(5, "v", file(dir, "v", 10), 200, 10, "Cam", 5000));
        videos.add(row(6, "z", file(dir, "z", 10), 400, 10, "Cam", 0));
        String w = file(dir, "w", 10);
        ShadowMediaMetadataRetriever.addMetadata(w, 9, "3000");
        videos.add(row(7, "w", w, 150, 30, "Clips", 0));
    }

    /** A file of size bytes in dir, or none for a negative size; returns its path. */
    static String file(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        if (size >= 0) {
            Files.write(f.toPath(), new byte[size]);
        }
        return f.getPath();
    }

    static Object[] row(long id, String title, String path, long date, long bucket, String bucketName, long duration) {
        return new Object[]{id, title, path, date, bucket, bucketName, duration};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "_data", "date_added", "bucket_id", "bucket_display_name", "duration"});
        for (Object[] row : uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : videos) {
            if (selection == null || row[2].equals(args[0])) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
