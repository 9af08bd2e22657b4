// Stand-in for the renderer library's filter base (not the real renderer: no GL). See README.
package b.a.a.b;

/** A filter of the pipeline with a strength from 0 to 1. */
public class c_2 extends d_2 {
    /** Touch mode flag shared by every filter: 1 while the effect is held back by touch mode. */
    public static int H = 0;

    private float strength = 0.5f;

    /** Sets the strength. */
    public void a(float strength) {
        this.strength = strength;
    }

    public float getStrength() {
        return strength;
    }
}
