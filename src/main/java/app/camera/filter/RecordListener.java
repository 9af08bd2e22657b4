package app.camera.filter;

import androidx.fragment.app.FragmentManager;

import b.a.a.e.a.k;

import com.bumptech.glide.Glide;

/**
 * The recorder's listener for either screen: a start shows the recording controls and the timer and
 * keeps the screen on; a finish undoes that, hides the progress dialog, scans the new video and
 * shows it in the thumbnail.
 */
public class RecordListener implements k.Listener {
    private final Runnable started;
    private final Runnable finished;

    public RecordListener(CameraFilterFragment fragment) {
        started = () -> {
            fragment.hideCameraControls();
            fragment.setKeepScreenOn(true);
            fragment.lastTimestamp = System.currentTimeMillis();
            fragment.handler.post(fragment.recordTimer);
        };
        finished = () -> {
            fragment.handler.removeCallbacks(fragment.recordTimer);
            fragment.hideProgress();
            fragment.showCameraControls();
            fragment.recording = false;
            fragment.setKeepScreenOn(false);
            app.glitch.video.util.MediaUtils.scanFiles(fragment.activity, new String[]{fragment.videoPath});
            Glide.with(fragment.activity).load(fragment.videoPath).into(fragment.previewImage);
        };
    }

    /** For the effects screen, which also leaves at the finish when its exit dialog asked to (allStop). */
    public RecordListener(CameraFilterFragment2 fragment) {
        started = () -> {
            fragment.hideCameraControls();
            fragment.setKeepScreenOn(true);
            fragment.startTime = System.currentTimeMillis();
            fragment.handler.post(fragment.recordTimer);
        };
        finished = () -> {
            fragment.handler.removeCallbacks(fragment.recordTimer);
            fragment.dismissProgress();
            fragment.showCameraControls();
            fragment.hasStartRecord = false;
            fragment.setKeepScreenOn(false);
            app.effects.video.util.MediaUtils.scanFiles(fragment.mActivity, new String[]{fragment.videoPath});
            Glide.with(fragment.mActivity).load(fragment.videoPath).into(fragment.previewButton);
            if (fragment.allStop) {
                fragment.closeAdmob();
                fragment.mActivity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        };
    }

    @Override
    public void onRecordStarted() {
        started.run();
    }

    @Override
    public void onRecordFinished() {
        finished.run();
    }
}
