package com.lh.mygallery.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bs.mygallery.bean.FileItemMedia;

import gallery.bean.MediaFolder;
import gallery.media.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one image or video. One list shows the albums ("All" first, then one per bucket); tapping
 * an album shows its items, and Back returns to the albums. Tapping an item adds it to
 * {@link #selectedMedia} and finishes with RESULT_OK, its type in {@link #EXTRA_TYPE} and its
 * content uri in {@link #EXTRA_URI}.
 */
public class MediaPickerActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_TYPE = "type", EXTRA_URI = "uri";

    /** Items picked so far. Never null. */
    public static ArrayList<FileItemMedia> selectedMedia = new ArrayList<>();
    /** What to list: 1 images, 2 videos, 0 (or any other value) both. */
    public static int pickMode;

    private ListView listView;
    private List<MediaFolder> folders;
    /** The album whose items are shown, or null while the albums are shown. */
    private MediaFolder openFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        folders = MediaUtils.loadAlbums(this);
        showFolders();
    }

    private void showFolders() {
        openFolder = null;
        List<String> names = new ArrayList<>();
        for (MediaFolder folder : folders) {
            names.add(folder.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void showItems(MediaFolder folder) {
        openFolder = folder;
        List<String> names = new ArrayList<>();
        for (FileItemMedia item : folder.getMediaList()) {
            names.add(item.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (openFolder == null) {
            showItems(folders.get(position));
            return;
        }
        FileItemMedia item = openFolder.getMediaList().get(position);
        MediaUtils.addSelected(this, item);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TYPE, item.getType()).putExtra(EXTRA_URI, item.getUri()));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (openFolder != null) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }
}
