package com.lh.mygallery.ui.activity;

import android.app.Activity;
import com.bs.mygallery.bean.FileItemMedia;
import java.util.ArrayList;

public class MediaPickerActivity extends Activity {
    public static final String EXTRA_TYPE = "type", EXTRA_URI = "uri";
    public static ArrayList<FileItemMedia> selectedMedia = new ArrayList<>();
    public static int pickMode;
}
