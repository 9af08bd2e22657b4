// Stand-in for the renderer library's input stage (not the real renderer: no GL). See README.
package b.a.a.h;

import android.graphics.Bitmap;

import b.a.a.b.d_2;

/** The input of a pipeline: hands out the picture that the pipeline renders. */
public class FrameSource extends d_2 {
    private final Bitmap frame;

    public FrameSource(Bitmap frame) {
        this.frame = frame;
    }

    /** The current input picture. */
    public Bitmap frame() {
        return frame;
    }
}
