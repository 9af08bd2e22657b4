// Stand-in for the renderer library's render node (not the real renderer: no GL). See README.
package b.a.a.b;

/** A node of the render pipeline: an input, a filter or the recorder. */
public abstract class d_2 {
    private boolean started;

    /** Called once before the first frame this node draws. */
    public void onStart() {
    }

    /** Called for each frame the pipeline renders. */
    public void onDraw() {
    }

    /** Runs onStart the first time, then onDraw. */
    public void render() {
        if (!started) {
            started = true;
            onStart();
        }
        onDraw();
    }
}
