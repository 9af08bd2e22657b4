// Stand-in for the renderer library's pipeline (not the real renderer: no GL). See README.
package b.a.a.b;

import android.graphics.Bitmap;

import b.a.a.b.b.b_2;
import b.a.a.e.a.k;
import b.a.a.h.FrameSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A built pipeline: input, filters, optional recorder, shown on a view. Rendering a frame runs each
 * filter's onStart (once) and onDraw, on the calling thread, and shows the input picture: there is
 * no GL, so the filters change no pixels.
 */
public class g {
    /** Receives a rendered frame. */
    public interface FrameCallback {
        void onFrame(Bitmap bitmap);
    }

    private final FrameSource source;
    private final List<c_2> filters;
    private final k recorder;
    private final b_2 view;

    public g(FrameSource source, List<c_2> filters, k recorder, b_2 view) {
        this.source = source;
        this.filters = filters;
        this.recorder = recorder;
        this.view = view;
        render();
    }

    /** Adds a filter at the end and renders. */
    public void a(c_2 filter) {
        filters.add(filter);
        render();
    }

    /** Removes a filter. */
    public void b(c_2 filter) {
        filters.remove(filter);
    }

    /** Every stage: the input, the filters, then the recorder if any. */
    public List<d_2> g() {
        List<d_2> renders = new ArrayList<>();
        renders.add(source);
        renders.addAll(filters);
        if (recorder != null) {
            renders.add(recorder);
        }
        return renders;
    }

    /** Renders a frame and hands a copy of it to the callback. */
    public void a(FrameCallback callback, boolean filtered) {
        render();
        Bitmap frame = source.frame();
        callback.onFrame(frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false));
    }

    /** The input. */
    public d_2 j() {
        return source;
    }

    private void render() {
        for (d_2 stage : g()) {
            stage.render();
        }
        view.show(source.frame());
    }
}
