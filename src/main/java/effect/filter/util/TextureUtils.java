package effect.filter.util;

import android.content.Context;
import android.graphics.Bitmap;

public class TextureUtils {
    public static Bitmap loadBitmap(Context context, String uri) { return null; }
    public static int loadTexture(Bitmap bitmap) { return 0; }
}
