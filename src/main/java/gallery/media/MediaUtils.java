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
     * No duplicate check, so the same path can be added twice. removeSelected then takes out only
     * one copy.
     */
    public static void addSelected(Context context, FileItemMedia fileItemMedia) {
        if (context == null || fileItemMedia == null) {
            return;
        }
        ArrayList<FileItemMedia> arrayList = MediaPickerActivity.selectedMedia;
        if (arrayList == null) {
            return;
        }
        arrayList.add(fileItemMedia);
    }

    /**
     * Matches by path rather than by object identity, and removes only the first match.
     */
    public static void removeSelected(Context context, FileItemMedia fileItemMedia) {
        if (context == null || fileItemMedia == null) {
            return;
        }
        ArrayList<FileItemMedia> arrayList = MediaPickerActivity.selectedMedia;
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        for (int i2 = 0; i2 < MediaPickerActivity.selectedMedia.size(); i2++) {
            if (MediaPickerActivity.selectedMedia.get(i2).getPath().equals(fileItemMedia.getPath())) {
                MediaPickerActivity.selectedMedia.remove(i2);
                return;
            }
        }
    }

    /**
     * id is a file path matched against the store's data column, and it must be non-null. Only the
     * first row is used. Returns null when there is no row, the file is missing or empty, or the
     * query throws. The result is never marked selected.
     */
    public static FileItemMedia findImageByPath(Context context, String id) {
        FileItemMedia select = null;
        if (context == null || id.isEmpty()) {
            return null;
        }
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_id", "title", "_data", "date_added", "bucket_id", "bucket_display_name"};
        Cursor query = null;
        try {
            query = context.getContentResolver().query(external, strArr, "_data=?", new String[]{id}, "datetaken DESC");
            if (query != null && query.moveToNext()) {
                Uri withAppendedId = ContentUris.withAppendedId(external, query.getLong(query.getColumnIndex("_id")));
                String name = query.getString(query.getColumnIndex("title"));

                long date_added = query.getLong(query.getColumnIndex("date_added"));
                long bucket_id = query.getLong(query.getColumnIndex("bucket_id"));
                String bucket_display_name = query.getString(query.getColumnIndex("bucket_display_name"));
                String str = TextUtils.isEmpty(bucket_display_name) ? "Unknown" : bucket_display_name;
                if (!TextUtils.isEmpty(id) && new File(id).exists()) {
                    if (TextUtils.isEmpty(name)) {
                        name = "Unknown";
                    }
                    File file = new File(id);
                    String cl = formatSize(file.length());
                    if (file.length() > 0) {
                        select = new FileItemMedia(name, id, -1, cl, date_added, 1, bucket_id, str, withAppendedId.toString(), false);
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return select;
    }

    /**
     * Appends to the caller's folder list, bucket map and flat list. Because loadImages shares the
     * same map, images and videos from one bucket end up in one folder. Rows whose file is missing
     * or empty, or whose duration is not positive, are skipped. Any failure is logged and keeps
     * whatever was added so far.
     */
    public static void loadVideos(Context context, List<MediaFolder> arrayList, HashMap<Long, MediaFolder> hashMap, List<FileItemMedia> list) {
        Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_id", "title", "duration", "_data", "date_added", "bucket_id", "bucket_display_name"};
        Cursor query2 = null;
        try {
            query2 = context.getContentResolver().query(external, strArr, null, null, "datetaken DESC");
            if (query2 != null && query2.moveToNext()) {
                do {
                    Uri withAppendedId = ContentUris.withAppendedId(external, query2.getLong(query2.getColumnIndex("_id")));
                    String name = query2.getString(query2.getColumnIndex("title"));
                    String data = query2.getString(query2.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long duration = query2.getLong(query2.getColumnIndex("duration"));
                    long date_added = query2.getLong(query2.getColumnIndex("date_added"));
                    long bucket_id = query2.getLong(query2.getColumnIndex("bucket_id"));
                    String bucket_display_name = query2.getString(query2.getColumnIndex("bucket_display_name"));
                    // The media store may report no duration; read it from the file instead
                    if (duration < 1000) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(data);
                            // A null or non-numeric value throws NumberFormatException, which is
                            // caught below. The store's value then stays, and a non-positive one
                            // drops the row at the duration check.
                            duration = Long.valueOf(mediaMetadataRetriever.extractMetadata(9)).longValue();
                        } catch (RuntimeException e2) {
                            e2.printStackTrace();
                        } finally {
                            mediaMetadataRetriever.release();
                        }
                    }
                    if (!TextUtils.isEmpty(data) && new File(data).exists()) {
                        if (TextUtils.isEmpty(name)) {
                            name = "Video Unknown";
                        }
                        File file = new File(data);
                        String cl = formatSize(file.length());
                        if (duration > 0 && file.length() > 0) {
                            int i2 = 0;
                            boolean z = false;
                            // Items whose path is already in the selection come back marked
                            // selected, so a reload keeps earlier picks.
                            if (MediaPickerActivity.selectedMedia.size() > 0) {
                                while (true) {
                                    if (i2 >= MediaPickerActivity.selectedMedia.size()) {
                                        break;
                                    } else if (MediaPickerActivity.selectedMedia.get(i2).getPath().equals(data)) {
                                        z = true;
                                        break;
                                    } else {
                                        i2++;
                                    }
                                }
                            }
                            FileItemMedia fileItemMedia = new FileItemMedia(name, data, duration, cl, date_added, 2, bucket_id, bucket_display_name, withAppendedId.toString(), z);

                            MediaFolder bVar = hashMap.get(Long.valueOf(bucket_id));
                            if (bVar == null) {
                                bVar = new MediaFolder(bucket_id, bucket_display_name, new ArrayList<>(), false);
                                hashMap.put(Long.valueOf(bucket_id), bVar);
                                arrayList.add(bVar);
                            }
                            bVar.getMediaList().add(fileItemMedia);
                            list.add(fileItemMedia);
                        }
                    }
                } while (query2.moveToNext());
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        } finally {
            if (query2 != null) {
                query2.close();
            }
        }
    }


    public static List<MediaFolder> loadAlbums(Context context) {
        List<MediaFolder> arrayList = new ArrayList<>();
        if (context == null) {
            return arrayList;
        }
        HashMap<Long, MediaFolder> hashMap = new HashMap<>();
        ArrayList<FileItemMedia> arrayList2 = new ArrayList<>();

        // Videos load before images, so a bucket holding both takes its folder name and list
        // position from the video pass. Mode 0 and any unknown mode load both kinds.
        if (MediaPickerActivity.pickMode == 0) {
            loadVideos(context, arrayList, hashMap, arrayList2);
            loadImages(context, arrayList, hashMap, arrayList2);
        } else if (MediaPickerActivity.pickMode == 1) {
            loadImages(context, arrayList, hashMap, arrayList2);
        } else if (MediaPickerActivity.pickMode == 2) {
            loadVideos(context, arrayList, hashMap, arrayList2);
        } else {
            loadVideos(context, arrayList, hashMap, arrayList2);
            loadImages(context, arrayList, hashMap, arrayList2);
        }

        // Album holding every loaded item, shown first
        MediaFolder bVar = new MediaFolder(-1, context.getString(R.string.all), arrayList2, true);
        // The "All" folder is placed at index 0 only after the bucket folders exist. Every item
        // appears both here and in its own bucket folder.
        arrayList.add(0, bVar);

        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            MediaFolder bVar2 = arrayList.get(i2);
            List c2 = bVar2.getMediaList();
            // Every folder, "All" included, is re-sorted by FileItemMedia's own ordering, so the
            // final order does not come from the query's date order.
            Collections.sort(c2);
            bVar2.setMediaList(c2);
        }
        return arrayList;
    }

    /**
     * Same contract as loadVideos, but images get duration -1 and type 1. A missing or empty bucket
     * name, or an empty title, becomes "Unknown".
     */
    public static void loadImages(Context context, List<MediaFolder> arrayList, HashMap<Long, MediaFolder> hashMap, List<FileItemMedia> list) {
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_id", "title", "_data", "date_added", "bucket_id", "bucket_display_name"};
        Cursor query = null;
        try {
            query = context.getContentResolver().query(external, strArr, null, null, "datetaken DESC");
            if (query != null && query.moveToNext()) {
                do {
                    Uri withAppendedId = ContentUris.withAppendedId(external, query.getLong(query.getColumnIndex("_id")));
                    String string = query.getString(query.getColumnIndex("title"));
                    String string2 = query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long date_added = query.getLong(query.getColumnIndex("date_added"));
                    long bucket_id = query.getLong(query.getColumnIndex("bucket_id"));
                    String bucket_display_name = query.getString(query.getColumnIndex("bucket_display_name"));
                    String str = "Unknown";
                    if (TextUtils.isEmpty(bucket_display_name)) {
                        bucket_display_name = str;
                    }
                    if (!TextUtils.isEmpty(string2) && new File(string2).exists()) {
                        if (!TextUtils.isEmpty(string)) {
                            str = string;
                        }
                        File file = new File(string2);
                        String cl = formatSize(file.length());
                        if (file.length() > 0) {

                            int i2 = 0;
                            boolean z = false;
                            if (MediaPickerActivity.selectedMedia.size() > 0) {
                                while (true) {
                                    if (i2 >= MediaPickerActivity.selectedMedia.size()) {
                                        break;
                                    } else if (MediaPickerActivity.selectedMedia.get(i2).getPath().equals(string2)) {
                                        z = true;
                                        break;
                                    } else {
                                        i2++;
                                    }
                                }
                            }
                            FileItemMedia fileItemMedia = new FileItemMedia(str, string2, -1, cl, date_added, 1, bucket_id, bucket_display_name, withAppendedId.toString(), z);

                            MediaFolder bVar = hashMap.get(Long.valueOf(bucket_id));
                            if (bVar == null) {
                                bVar = new MediaFolder(bucket_id, bucket_display_name, new ArrayList<>(), false);
                                hashMap.put(Long.valueOf(bucket_id), bVar);
                                arrayList.add(bVar);
                            }
                            bVar.getMediaList().add(fileItemMedia);
                            list.add(fileItemMedia);
                        }
                    }
                } while (query.moveToNext());
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Sizes of 1024 bytes or less give "0 KB". The first division by 1024 is on whole numbers:
     * 1536 bytes gives "1 KB", and 5,000,000 bytes gives 4882 KB, then 4.77, shown as "4.8 MB".
     */
    public static String formatSize(long length) {
        DecimalFormat decimalFormat = new DecimalFormat("###.#");
        float f2 = 0.0f;
        String str = " KB";
        if (length > 1024) {
            f2 = (float) (length / 1024);
            if (f2 > 1024.0f) {
                f2 /= 1024.0f;
                if (f2 > 1024.0f) {
                    f2 /= 1024.0f;
                    str = " GB";
                } else {
                    str = " MB";
                }
            }
        }
        return decimalFormat.format((double) f2) + str;
    }
}
