/*
 * Checks the home screen's three entry points under Robolectric. The camera button puts the camera
 * fragment into myLayout once the looper idles, and the photos and videos buttons start the media
 * picker with pickMode 1 and 2. A picker result carrying a type and a URI then brings up the
 * second camera fragment.
 */
package com.lh.effectsvideo.do_.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import app.camera.filter.CameraFilterFragment;
import app.camera.filter.CameraFilterFragment2;

import com.admisra.lhuit.dro.music.maker.video.R;
import com.lh.mygallery.ui.activity.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeOpensTheCameraAndThePickerForPhotosAndVideos() {
        // Camera 0 is registered before the activity starts, because the camera button opens it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.findViewById(R.id.btnCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.myLayout) instanceof CameraFilterFragment);

        ShadowActivity shadow = shadowOf(activity);
        for (int mode = 1; mode <= 2; mode++) {
            activity.findViewById(mode == 1 ? R.id.btnPhotos : R.id.btnVideos).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(MediaPickerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(mode, MediaPickerActivity.pickMode);
        }

        // The URI names a file that does not exist, yet the second camera fragment is still
        // expected; type 1 is the value the picker hands back for an image.
        Intent picked = new Intent().putExtra(MediaPickerActivity.EXTRA_TYPE, 1).putExtra(MediaPickerActivity.EXTRA_URI, "file:///missing.jpg");
        shadow.receiveResult(new Intent(activity, MediaPickerActivity.class), Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.myLayout) instanceof CameraFilterFragment2);
    }
}
