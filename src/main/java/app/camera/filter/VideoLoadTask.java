package app.camera.filter;

import b.a.a.b.d_2;
import b.a.a.b.g;
import b.a.a.e.a.k;

import app.effects.video.config.AppStorage;

/**
 * Builds the effects screen's pipeline from its picked video off the UI thread, the glitch effect
 * before the photo filter, with a recorder; then, on the UI thread, hands it to the screen with its
 * recorder and listener and clears `loading`.
 */
public class VideoLoadTask extends Thread {
    private final CameraFilterFragment2 fragment;

    public VideoLoadTask(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        g pipeline = b.a.a.b_2.a(fragment.mActivity, fragment.uriFile)
                .a(fragment.videoEffect)
                .a(fragment.photoEffects.get(fragment.photoEffectIndex))
                .a(AppStorage.rootPath + "/GlitchVideoEffects/videoCamera2.mp4", true, true)
                .c(fragment.surfaceFitView);
        fragment.mActivity.runOnUiThread(() -> {
            fragment.pipeline = pipeline;
            for (d_2 filter : pipeline.g()) {
                if (filter instanceof k) {
                    fragment.videoRecorder = (k) filter;
                }
            }
            fragment.setRecordListener();
            fragment.loading = false;
        });
    }
}
