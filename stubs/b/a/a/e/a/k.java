// Stand-in for the renderer library's recorder (not the real renderer: no encoder). See README.
package b.a.a.e.a;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import b.a.a.b.d_2;
import b.a.a.h.FrameSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The recorder at the end of a pipeline. It encodes nothing: at stop it writes the input's
 * current frame as a JPEG into the output file, so that the file exists. The listener hears of a
 * start and of a finish on the main thread, after the call that caused them.
 */
public class k extends d_2 {
    /** Hears a recording start and finish. */
    public interface Listener {
        void onRecordStarted();

        void onRecordFinished();
    }

    private final FrameSource source;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean audio;
    private boolean recording;
    private Listener listener;

    public k(FrameSource source, String path, boolean audio) {
        this.source = source;
        this.path = path;
        this.audio = audio;
    }

    /** Records sound too. */
    public void a(boolean audio) {
        this.audio = audio;
    }

    /** Sets the output file. */
    public void a(String path) {
        this.path = path;
    }

    /** Sets the output size: the stand-in writes the frame at its own size. */
    public void a(int width, int height) {
    }

    public void a(Listener listener) {
        this.listener = listener;
    }

    /** Starts recording; false when the output file's folder is missing. */
    public boolean e() {
        File parent = path == null ? null : new File(path).getParentFile();
        if (recording || parent == null || !parent.isDirectory()) {
            return false;
        }
        recording = true;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRecordStarted();
            }
        });
        return true;
    }

    /** Stops recording and writes the output file. */
    public void b() {
        if (!recording) {
            return;
        }
        recording = false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            source.frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRecordFinished();
            }
        });
    }

    /** Whether it is recording. */
    public boolean d() {
        return recording;
    }

    public boolean hasAudio() {
        return audio;
    }
}
