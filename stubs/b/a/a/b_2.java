// Stand-in for the renderer library's entry point (not the real renderer: no GL). See README.
package b.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import b.a.a.b.c_2;
import b.a.a.b.g;
import b.a.a.e.a.k;
import b.a.a.h.FrameSource;
import b.a.a.h.f;

import java.util.ArrayList;
import java.util.List;

/** Builds pipelines from a camera, a picture or a video. */
public class b_2 {
    /** A camera input: its preview is started and a blank frame of the preview size stands for it. */
    public static Builder a(Camera camera, Camera.Size size) {
        camera.startPreview();
        return new Builder(new FrameSource(Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)));
    }

    /** A picture input. */
    public static Builder a(Bitmap bitmap) {
        return new Builder(new FrameSource(bitmap));
    }

    /** A video input. */
    public static Builder a(Context context, Uri uri) {
        return new Builder(new f(context, uri));
    }

    public static class Builder {
        private final FrameSource source;
        private final List<c_2> filters = new ArrayList<>();
        private k recorder;

        Builder(FrameSource source) {
            this.source = source;
        }

        /** Adds a filter. */
        public Builder a(c_2 filter) {
            filters.add(filter);
            return this;
        }

        /** Adds a recorder writing to path; video tells a movie from a still and is not used here. */
        public Builder a(String path, boolean video, boolean audio) {
            recorder = new k(source, path, audio);
            return this;
        }

        /** Builds the pipeline on the view and renders the first frame. */
        public g c(b.a.a.b.b.b_2 view) {
            return new g(source, filters, recorder, view);
        }
    }
}
