// Stand-in for the renderer library's SurfaceFitView (not the real renderer: no GL). See README.
package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;

import b.a.a.b.b.b_2;

public class SurfaceFitView extends b_2 {
    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
