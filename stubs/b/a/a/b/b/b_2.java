// Stand-in for the renderer library's preview view (not the real renderer: no GL). See README.
package b.a.a.b.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A view that shows the pipeline's last frame, scaled by its scale type. */
public abstract class b_2 extends View {
    /** Scale types. */
    public enum a_2 {CENTER_CROP, FIT_CENTER}

    private a_2 scaleType = a_2.FIT_CENTER;
    private Bitmap frame;

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(a_2 scaleType) {
        this.scaleType = scaleType;
    }

    /** Sets the orientation of the picture: 0 portrait, 1 landscape. Nothing to do without GL. */
    public void a(int orientation) {
    }

    /** Sets the render mode (continuous or on demand). Nothing to do without GL. */
    public void setRenderMode(int mode) {
    }

    /** Shows a rendered frame. */
    public void show(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        float sx = (float) getWidth() / frame.getWidth();
        float sy = (float) getHeight() / frame.getHeight();
        float scale = scaleType == a_2.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        float w = frame.getWidth() * scale;
        float h = frame.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        canvas.drawBitmap(frame, null, new RectF(left, top, left + w, top + h), null);
    }
}
