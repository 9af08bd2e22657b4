package app.glitch.video.config;

import android.os.Environment;

/**
 * Where the app saves its photos and videos: under GlitchVideoEffects in this folder.
 */
public class AppStorage {
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
