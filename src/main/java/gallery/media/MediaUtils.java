/*
 * Builds the album list for a media picker from the device's media store, and keeps the picker's
 * shared selection list in step. loadAlbums uses the picker's pick mode to choose which of
 * loadVideos and loadImages to run. Both loaders fill the same folder list, bucket map and flat
 * item list, so a bucket holding both videos and images becomes one folder. Each loaded item is
 * marked selected when its path matches an entry in MediaPickerActivity.selectedMedia, the same
 * static list that addSelected and removeSelected change. findImageByPath builds a single image
 * item outside the album scan, and formatSize produces the size text every item carries.
 */
package gallery.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bs.mygallery.bean.FileItemMedia;
import com.lh.mygallery.ui.activity.MediaPickerActivity;

import gallery.R;
import gallery.bean.MediaFolder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MediaUtils {
    /**
     * Appends to the picker's static selection list with no duplicate check, so adding the same
     * path twice stores it twice. Does nothing when the context or item is null or the list has
     * not been created; the context is only null-checked here.
     */
    public static void addSelected(Context context, FileItemMedia fileItemMedia) {
        if (context == null || fileItemMedia == null) {
            return;
        }
        ArrayList<FileItemMedia> selectedMedia = MediaPickerActivity.selectedMedia;
        if (selectedMedia == null) {
            return;
        }
        selectedMedia.add(fileItemMedia);
    }

    public static void removeSelected(Context context, FileItemMedia fileItemMedia) {
        if (context == null || fileItemMedia == null) {
            return;
        }
        ArrayList<FileItemMedia> selectedMedia = MediaPickerActivity.selectedMedia;
        if (selectedMedia == null || selectedMedia.size() == 0) {
            return;
        }
        // Matching is by path string, not object identity, and only the first match is removed, so
        // a path added twice needs two calls to leave the list.
        for (int i = 0; i < MediaPickerActivity.selectedMedia.size(); i++) {
            if (MediaPickerActivity.selectedMedia.get(i).getPath().equals(fileItemMedia.getPath())) {
                MediaPickerActivity.selectedMedia.remove(i);
                return;
            }
        }
    }

    /**
     * path is matched against the store's data column, and it must be non-null. Only the
     * first row is used. Returns null when there is no row, the file is missing or empty, or the
     * query throws. The result is never marked selected.
     */
    public static FileItemMedia findImageByPath(Context context, String path) {
        FileItemMedia select = null;
        if (context == null || path.isEmpty()) {
            return null;
        }
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id", "title", "_data", "date_added", "bucket_id", "bucket_display_name"};
        Cursor query = null;
        try {
            // The path goes in as a bound selection argument rather than being pasted into the
            // where clause, so quotes in a file name need no escaping. The date-taken order only
            // matters if several rows share the path, since just the first is read.
            query = context.getContentResolver().query(external, projection, "_data=?", new String[]{path}, "datetaken DESC");
            if (query != null && query.moveToNext()) {
                Uri withAppendedId = ContentUris.withAppendedId(external, query.getLong(query.getColumnIndex("_id")));
                String name = query.getString(query.getColumnIndex("title"));

                long date_added = query.getLong(query.getColumnIndex("date_added"));
                long bucket_id = query.getLong(query.getColumnIndex("bucket_id"));
                String bucket_display_name = query.getString(query.getColumnIndex("bucket_display_name"));
                String bucketName = TextUtils.isEmpty(bucket_display_name) ? "Unknown" : bucket_display_name;
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    if (TextUtils.isEmpty(name)) {
                        name = "Unknown";
                    }
                    File file = new File(path);
                    String size = formatSize(file.length());
                    if (file.length() > 0) {
                        // Duration -1 and type 1 match what loadImages gives images, so this item
                        // looks like one from the album scan.
                        select = new FileItemMedia(name, path, -1, size, date_added, 1, bucket_id, bucketName, withAppendedId.toString(), false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return select;
    }

    /**
     * Appends every usable video in the store, newest taken first, to three caller-owned
     * collections: the flat list, the folder for its bucket id, and, for a bucket not yet seen, a
     * new folder added to both arrayList and hashMap. Rows whose file is missing or empty, or
     * whose duration stays at zero or below, are skipped. Any exception outside the duration read
     * ends the scan but keeps what was already added.
     */
    public static void loadVideos(Context context, List<MediaFolder> arrayList, HashMap<Long, MediaFolder> hashMap, List<FileItemMedia> list) {
        Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id", "title", "duration", "_data", "date_added", "bucket_id", "bucket_display_name"};
        Cursor query = null;
        try {
            query = context.getContentResolver().query(external, projection, null, null, "datetaken DESC");
            if (query != null && query.moveToNext()) {
                do {
                    Uri withAppendedId = ContentUris.withAppendedId(external, query.getLong(query.getColumnIndex("_id")));
                    String name = query.getString(query.getColumnIndex("title"));
                    String data = query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long duration = query.getLong(query.getColumnIndex("duration"));
                    long date_added = query.getLong(query.getColumnIndex("date_added"));
                    long bucket_id = query.getLong(query.getColumnIndex("bucket_id"));
                    String bucket_display_name = query.getString(query.getColumnIndex("bucket_display_name"));
                    // The media store may report no duration; read it from the file instead
                    if (duration < 1000) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(data);
                            // extractMetadata can return null, and parsing that throws
                            // NumberFormatException, a RuntimeException caught below, so the
                            // store's value is kept. For example, a row with duration 0 and no
                            // readable metadata keeps 0 and is dropped at the duration check,
                            // while an 800 ms store value is re-read from the file.
                            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            // release sits in finally so the retriever's native resources are
                            // freed whether or not reading succeeds.
                            mediaMetadataRetriever.release();
                        }
                    }
                    if (!TextUtils.isEmpty(data) && new File(data).exists()) {
                        if (TextUtils.isEmpty(name)) {
                            name = "Video Unknown";
                        }
                        File file = new File(data);
                        String size = formatSize(file.length());
                        if (duration > 0 && file.length() > 0) {
                            int i = 0;
                            boolean selected = false;
                            // Linear scan of the selection list by path, so a fresh load shows
                            // earlier picks as selected; the cost grows with rows times selected
                            // items.
                            if (MediaPickerActivity.selectedMedia.size() > 0) {
                                while (true) {
                                    if (i >= MediaPickerActivity.selectedMedia.size()) {
                                        break;
                                    } else if (MediaPickerActivity.selectedMedia.get(i).getPath().equals(data)) {
                                        selected = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            // Type code 2 marks a video, against 1 for images. The bucket name is
                            // passed as the store gave it, with no Unknown substitution, unlike
                            // loadImages.
                            FileItemMedia fileItemMedia = new FileItemMedia(name, data, duration, size, date_added, 2, bucket_id, bucket_display_name, withAppendedId.toString(), selected);

                            // The map is shared with loadImages through loadAlbums, so whichever
                            // loader first meets a bucket id names the folder and fixes its
                            // position in arrayList.
                            MediaFolder folder = hashMap.get(bucket_id);
                            if (folder == null) {
                                folder = new MediaFolder(bucket_id, bucket_display_name, new ArrayList<>(), false);
                                hashMap.put(bucket_id, folder);
                                arrayList.add(folder);
                            }
                            folder.getMediaList().add(fileItemMedia);
                            list.add(fileItemMedia);
                        }
                    }
                } while (query.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }


    /**
     * Returns the folder list with an all-items folder at index 0, followed by one folder per
     * bucket in the order first seen. A null context gives an empty list without the all-items
     * folder. Pick mode 1 loads only images, 2 only videos, and 0 or any other value loads videos
     * then images.
     */
    public static List<MediaFolder> loadAlbums(Context context) {
        List<MediaFolder> arrayList = new ArrayList<>();
        if (context == null) {
            return arrayList;
        }
        HashMap<Long, MediaFolder> hashMap = new HashMap<>();
        ArrayList<FileItemMedia> allMedia = new ArrayList<>();

        if (MediaPickerActivity.pickMode == 0) {
            loadVideos(context, arrayList, hashMap, allMedia);
            loadImages(context, arrayList, hashMap, allMedia);
        } else if (MediaPickerActivity.pickMode == 1) {
            loadImages(context, arrayList, hashMap, allMedia);
        } else if (MediaPickerActivity.pickMode == 2) {
            loadVideos(context, arrayList, hashMap, allMedia);
        } else {
            loadVideos(context, arrayList, hashMap, allMedia);
            loadImages(context, arrayList, hashMap, allMedia);
        }

        // Album holding every loaded item, shown first
        MediaFolder allFolder = new MediaFolder(-1, context.getString(R.string.all), allMedia, true);
        arrayList.add(0, allFolder);

        for (int i = 0; i < arrayList.size(); i++) {
            MediaFolder folder = arrayList.get(i);
            List<FileItemMedia> mediaList = folder.getMediaList();
            // Each folder's list is sorted in place by FileItemMedia's natural ordering, so the
            // date-taken order from the queries gives way to that ordering, and the all-items
            // folder is sorted over the mixed videos and images.
            Collections.sort(mediaList);
            folder.setMediaList(mediaList);
        }
        return arrayList;
    }

    /**
     * Same contract as loadVideos, but images get duration -1 and type 1. A missing or empty bucket
     * name, or an empty title, becomes "Unknown".
     */
    public static void loadImages(Context context, List<MediaFolder> arrayList, HashMap<Long, MediaFolder> hashMap, List<FileItemMedia> list) {
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id", "title", "_data", "date_added", "bucket_id", "bucket_display_name"};
        Cursor query = null;
        try {
            query = context.getContentResolver().query(external, projection, null, null, "datetaken DESC");
            if (query != null && query.moveToNext()) {
                do {
                    Uri withAppendedId = ContentUris.withAppendedId(external, query.getLong(query.getColumnIndex("_id")));
                    String title = query.getString(query.getColumnIndex("title"));
                    String data = query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long date_added = query.getLong(query.getColumnIndex("date_added"));
                    long bucket_id = query.getLong(query.getColumnIndex("bucket_id"));
                    String bucket_display_name = query.getString(query.getColumnIndex("bucket_display_name"));
                    // name holds the fallback text first so it can also fill an empty bucket name;
                    // a non-empty title then replaces it.
                    String name = "Unknown";
                    if (TextUtils.isEmpty(bucket_display_name)) {
                        bucket_display_name = name;
                    }
                    if (!TextUtils.isEmpty(data) && new File(data).exists()) {
                        if (!TextUtils.isEmpty(title)) {
                            name = title;
                        }
                        File file = new File(data);
                        String size = formatSize(file.length());
                        // Unlike videos, images need only a non-empty file; there is no duration
                        // check.
                        if (file.length() > 0) {

                            int i = 0;
                            boolean selected = false;
                            if (MediaPickerActivity.selectedMedia.size() > 0) {
                                while (true) {
                                    if (i >= MediaPickerActivity.selectedMedia.size()) {
                                        break;
                                    } else if (MediaPickerActivity.selectedMedia.get(i).getPath().equals(data)) {
                                        selected = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            FileItemMedia fileItemMedia = new FileItemMedia(name, data, -1, size, date_added, 1, bucket_id, bucket_display_name, withAppendedId.toString(), selected);

                            MediaFolder folder = hashMap.get(bucket_id);
                            if (folder == null) {
                                folder = new MediaFolder(bucket_id, bucket_display_name, new ArrayList<>(), false);
                                hashMap.put(bucket_id, folder);
                                arrayList.add(folder);
                            }
                            folder.getMediaList().add(fileItemMedia);
                            list.add(fileItemMedia);
                        }
                    }
                } while (query.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Uses binary units and one optional decimal digit from the ###.# pattern, with no larger unit
     * than GB.
     */
    public static String formatSize(long length) {
        DecimalFormat decimalFormat = new DecimalFormat("###.#");
        float size = 0.0f;
        String unit = " KB";
        if (length > 1024) {
            // Integer division drops the remainder before the float conversion. For example,
            // 3,500,000 bytes gives 3417, which is above 1024, so 3417 / 1024 ≈ 3.337 and the
            // result is "3.3 MB". Lengths of 1024 bytes or less leave size at 0 and give "0 KB".
            size = (float) (length / 1024);
            if (size > 1024.0f) {
                size /= 1024.0f;
                if (size > 1024.0f) {
                    size /= 1024.0f;
                    unit = " GB";
                } else {
                    unit = " MB";
                }
            }
        }
        return decimalFormat.format(size) + unit;
    }
}
