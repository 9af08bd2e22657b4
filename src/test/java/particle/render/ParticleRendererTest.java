/*
 * Tests a ParticleRenderer under Robolectric by calling onStart once and then onDraw repeatedly,
 * and reading back its particle vertex buffer. They check that emission follows the alpha supplier
 * and stops while paused, that new particles take the emitter origin, that a full system replaces
 * its oldest particles, and that the texture loads. setUp builds a fresh renderer for each test.
 */
package particle.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static particle.render.ParticleSystem.*;

import android.content.Context;
import android.os.Looper;

import com.admisra.lhuit.dro.music.maker.video.R;

import effect.filter.util.ImageScheme;
import effect.filter.util.TextureUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import particle.render.math.Geometry;

@RunWith(RobolectricTestRunner.class)
public class ParticleRendererTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The lambda in setUp reads this field, so a test can change it between draws to change what
     * the renderer gets.
     */
    private float alpha = 1f;
    private ParticleRenderer renderer;

    @Before
    public void setUp() {
        renderer = new ParticleRenderer(context, () -> alpha);
        renderer.onStart();
    }

    /**
     * Each particle takes TOTAL_COMPONENT_COUNT floats, so particle n's component sits at n *
     * TOTAL_COMPONENT_COUNT + offset.
     */
    private float value(int particle, int offset) {
        return renderer.particles.vertexData.get(particle * TOTAL_COMPONENT_COUNT + offset);
    }

    private int count() {
        return renderer.particles.particleCount;
    }

    @Test
    public void emitsWhileRunningByAlphaAndNotWhilePaused() {
        renderer.onDraw();
        assertEquals(10, count());
        // red fading to blue, both opaque at the ends given; sizes 16±4 -> 32±4; lives 1 to 3 s
        assertEquals(1f, value(0, START_COLOR_OFFSET), 0f);
        assertEquals(0f, value(0, START_COLOR_OFFSET + 2), 0f);
        assertEquals(1f, value(0, START_COLOR_OFFSET + 3), 0f);
        assertEquals(1f, value(0, END_COLOR_OFFSET + 2), 0f);
        assertEquals(0f, value(0, END_COLOR_OFFSET), 0f);
        assertTrue(value(0, SIZE_OFFSET) >= 12f && value(0, SIZE_OFFSET) <= 20f);
        assertTrue(value(0, SIZE_OFFSET + 1) >= 28f && value(0, SIZE_OFFSET + 1) <= 36f);
        float life = value(0, LIFE_OFFSET + 1);
        assertTrue(life >= 1f && life <= 3f);

        // At alpha 1 one frame added 10 particles; at 0.5 the next adds 5, giving 15.
        alpha = 0.5f;
        renderer.onDraw();
        assertEquals(15, count());

        // A draw while paused adds nothing, and after resume alpha is still 0.5, so 5 more make
        // 20.
        renderer.pause();
        renderer.onDraw();
        assertEquals(15, count());

        renderer.resume();
        renderer.onDraw();
        assertEquals(20, count());
    }

    @Test
    public void newParticlesLeaveTheEmitterOriginNow() {
        renderer.onDraw();
        // Moves the main looper clock ahead 500 ms, which makes the second batch's start time 0.5
        // s later than the first, as the last check expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        renderer.setEmitterOrigin(new Geometry.Point(0.5f, -0.25f, 0f));
        renderer.onDraw();
        // Indices 10 to 19 are the ten particles from the second draw.
        for (int i = 10; i < 20; i++) {
            assertEquals(0.5f, value(i, POSITION_OFFSET), 0f);
            assertEquals(-0.25f, value(i, POSITION_OFFSET + 1), 0f);
            float dx = value(i, DIRECTION_OFFSET), dy = value(i, DIRECTION_OFFSET + 1);
            float speed = (float) Math.hypot(dx, dy);
            // The small tolerance absorbs float rounding in the speed computed from dx and dy.
            assertTrue(speed >= 0.2f - 1e-6f && speed <= 0.4f + 1e-6f);
        }
        assertEquals(0f, value(0, POSITION_OFFSET), 0f);
        assertEquals(0.5f, value(10, LIFE_OFFSET) - value(0, LIFE_OFFSET), 1e-3f);
    }

    @Test
    public void aFullSystemReplacesItsOldestParticles() {
        // 1000 draws of 10 particles reach 10000, which the next assertion expects to stay the
        // limit.
        for (int i = 0; i < 1000; i++) {
            renderer.onDraw();
        }
        assertEquals(10000, count());
        renderer.setEmitterOrigin(new Geometry.Point(0.5f, 0.5f, 0f));
        renderer.onDraw();
        assertEquals(10000, count());
        // The new batch overwrote slots 0 to 9, the oldest; slot 10 keeps its old origin of 0.
        assertEquals(0.5f, value(9, POSITION_OFFSET), 0f);
        assertEquals(0f, value(10, POSITION_OFFSET), 0f);
    }

    @Test
    public void theTextureComesFromTheDrawable() {
        // The drawable must decode on its own before the renderer's nonzero texture id means
        // anything.
        assertNotNull(TextureUtils.loadBitmap(context, ImageScheme.DRAWABLE.wrap(String.valueOf(R.drawable.texture))));
        assertNotEquals(0, renderer.textureId);
    }
}
