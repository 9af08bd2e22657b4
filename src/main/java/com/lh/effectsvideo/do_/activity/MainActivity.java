package com.lh.effectsvideo.do_.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.camera.filter.CameraFilterFragment;
import app.camera.filter.CameraFilterFragment2;

import com.admisra.lhuit.dro.music.maker.video.R;
import com.lh.mygallery.ui.activity.MediaPickerActivity;

/**
 * The home screen: the camera, or a photo or a video picked in the gallery for the effects screen.
 * Screens are shown over it in R.id.myLayout, each on the back stack under its class name.
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_PICK = 1;

    private int backStackCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        findViewById(R.id.btnCamera).setOnClickListener(v -> showFragment(new CameraFilterFragment()));
        findViewById(R.id.btnPhotos).setOnClickListener(v -> pick(1));
        findViewById(R.id.btnVideos).setOnClickListener(v -> pick(2));
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
    }

    /** Opens the gallery picker for images (1) or videos (2). */
    private void pick(int mode) {
        MediaPickerActivity.pickMode = mode;
        startActivityForResult(new Intent(this, MediaPickerActivity.class), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            showFragment(CameraFilterFragment2.newInstance(data.getIntExtra(MediaPickerActivity.EXTRA_TYPE, 1),
                    data.getStringExtra(MediaPickerActivity.EXTRA_URI)));
        }
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.myLayout, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    /** A screen that is back on top after a preview was popped rechecks its saved files. */
    private void onBackStackChanged() {
        FragmentManager manager = getSupportFragmentManager();
        boolean returned = manager.getBackStackEntryCount() < backStackCount;
        backStackCount = manager.getBackStackEntryCount();
        if (!returned) {
            return;
        }
        Fragment fragment = currentFragment();
        if (fragment instanceof CameraFilterFragment) {
            ((CameraFilterFragment) fragment).refreshPaths();
        } else if (fragment instanceof CameraFilterFragment2) {
            ((CameraFilterFragment2) fragment).refreshPreviews();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentFragment();
        if (fragment instanceof CameraFilterFragment) {
            ((CameraFilterFragment) fragment).handleBack();
        } else if (fragment instanceof CameraFilterFragment2) {
            ((CameraFilterFragment2) fragment).handleBack();
        } else {
            super.onBackPressed();
        }
    }
}
