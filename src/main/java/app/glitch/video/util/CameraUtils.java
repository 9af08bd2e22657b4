package app.glitch.video.util;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {
    /**
     * The largest preview size that the camera can also record. A camera that lists no video sizes
     * records at its preview sizes. Null when there is no such size.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> previewSizes, List<Camera.Size> videoSizes) {
        Camera.Size optimal = null;
        if (previewSizes == null) {
            return null;
        }
        for (Camera.Size size : previewSizes) {
            if (videoSizes != null && !videoSizes.contains(size)) {
                continue;
            }
            if (optimal == null || size.width * size.height > optimal.width * optimal.height) {
                optimal = size;
            }
        }
        return optimal;
    }
}
