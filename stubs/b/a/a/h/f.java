// Stand-in for the renderer library's video input (not the real renderer: no decoding). See README.
package b.a.a.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/** A video input: its first frame (or a blank one when none can be read) and a play/pause state. */
public class f extends FrameSource {
    private boolean playing = true;

    public f(Context context, Uri uri) {
        super(firstFrame(context, uri));
    }

    private static Bitmap firstFrame(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                return frame;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /** Pauses playback. */
    public void J() {
        playing = false;
    }

    /** Plays. */
    public void M() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
