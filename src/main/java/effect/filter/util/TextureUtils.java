package effect.filter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureUtils {

    /**
     * Decodes the image that an {@link ImageScheme}-wrapped uri names; null when the uri has no
     * known scheme or the image can't be decoded.
     */
    public static Bitmap loadBitmap(Context context, String uri) {
        ImageScheme scheme = ImageScheme.ofUri(uri);
        if (scheme == ImageScheme.DRAWABLE) {
            return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(scheme.crop(uri)));
        }
        return null;
    }

    /**
     * Uploads bitmap into a new GL texture with linear filtering and clamped edges.
     *
     * @return the texture id, or 0 when there is no bitmap or no texture could be generated
     */
    public static int loadTexture(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] == 0) {
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureIds[0];
    }
}
