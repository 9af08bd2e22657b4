/*
 * Draws a particle effect as an extra pass on top of the GlitchEffect frame. While running it
 * emits new particles each frame, and it draws all live ones through a sprite batch with one
 * texture. onStart builds the particle system, sprite batch, emitter and texture that onDraw uses,
 * so onStart must run before the first onDraw. The alpha from the supplied ValueSource is read on
 * every frame, both for emission and for the batch uniforms. pause and resume only gate emission,
 * so particles already in the system keep being drawn.
 */
package particle.render;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import com.admisra.lhuit.dro.music.maker.video.R;

import effect.filter.GlitchEffect;
import effect.filter.util.ImageScheme;
import effect.filter.util.TextureUtils;

import org.jetbrains.annotations.NotNull;

import particle.render.math.Geometry;

public class ParticleRenderer extends GlitchEffect {

    public Context context;

    public ValueSource alphaSource;

    public boolean running = true;

    public interface ValueSource {
        float getAlpha();
    }

    public ParticleSystem particles;

    public ParticleEmitter emitter;

    public SpriteBatch spriteBatch;

    public int textureId;

    public ParticleRenderer(Context context ,@NotNull ValueSource alphaSource) {
        this.context = context;
        this.alphaSource = alphaSource;
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // Enable transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        // A source factor of GL_ONE expects colors already multiplied by alpha. Blending is
        // switched off again at the end of the draw so later passes are unaffected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Begin drawing a sprite batch
        spriteBatch.begin();

        // Emit new particles into the system
        if (running) {

            emitter.addParticles(particles, alphaSource.getAlpha());
        }

        // Add all particles to the sprite batch
        spriteBatch.setUniforms(alphaSource.getAlpha(), textureId, 2);
        particles.bindData(spriteBatch);
        particles.draw();

        // Disable transparency
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    /**
     * Calls made before onStart have no effect, since the emitter is created there.
     */
    public void setEmitterOrigin(Geometry.Point position) {
        if (emitter != null) {
            emitter.setPosition(position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        particles = new ParticleSystem(10000);
        spriteBatch = new SpriteBatch(context);
        emitter = new ParticleEmitter(
                new Geometry.Point(0f, 0f, 0f),
                10,
                new Geometry.Vector(0f, 0.2f, 0f),
                360f,
                1f,
                16f,
                4f,
                32f,
                4f,
                0f,
                10f,
                360f,
                10f,
                Color.argb(0xff, 0xff, 0x00, 0x00),
                Color.argb(0x00, 0x00, 0x00, 0x00),
                Color.argb(0xff, 0x00, 0x00, 0xff),
                Color.argb(0x00, 0x00, 0x00, 0x00),
                1f,
                2
               );

        textureId = TextureUtils.loadTexture(TextureUtils.loadBitmap(context, ImageScheme.DRAWABLE.wrap(String.valueOf(R.drawable.texture))));
    }
}
