package particle.render;

import android.content.Context;

public class SpriteBatch {
    public SpriteBatch(Context context) { }
    public void begin() { }
    public void setUniforms(float alpha, int textureId, int mode) { }
}
