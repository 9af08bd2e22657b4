package app.glitch.video.util;

import android.util.Log;

import app.build.AppBuildInfo;

/**
 * Debug logging, silent unless the build is a debug build.
 */
public class LogUtils {
    private static final String TAG = "GlitchVideo";

    public static void print(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (AppBuildInfo.DEBUG) {
            Log.d(tag, message);
        }
    }
}
