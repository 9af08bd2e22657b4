package particle.render;

import android.graphics.Color;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import particle.render.math.Geometry;

/**
 * Up to maxParticleCount particles in one vertex buffer; when it is full a new particle replaces
 * the oldest. Each particle takes {@link #TOTAL_COMPONENT_COUNT} floats: position (x, y, z),
 * direction (units per second), start colour and end colour (r, g, b, a from 0 to 1), start and end
 * point size (pixels), start and end rotation (degrees), start time and lifetime (seconds).
 */
public class ParticleSystem {

    public static final int POSITION_OFFSET = 0;
    public static final int DIRECTION_OFFSET = 3;
    public static final int START_COLOR_OFFSET = 6;
    public static final int END_COLOR_OFFSET = 10;
    public static final int SIZE_OFFSET = 14;
    public static final int ROTATION_OFFSET = 16;
    public static final int LIFE_OFFSET = 18;
    public static final int TOTAL_COMPONENT_COUNT = 20;

    private static final int STRIDE = TOTAL_COMPONENT_COUNT * 4;

    private final int maxParticleCount;

    private final long startMillis = SystemClock.uptimeMillis();

    /** The particles, {@link #TOTAL_COMPONENT_COUNT} floats each, as handed to GL. */
    public final FloatBuffer vertexData;

    public int particleCount;

    private int nextParticle;

    public ParticleSystem(int maxParticleCount) {
        this.maxParticleCount = maxParticleCount;
        vertexData = ByteBuffer.allocateDirect(maxParticleCount * STRIDE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }

    /** Seconds since this system was made: the clock of the particles' start times. */
    public float currentTime() {
        return (SystemClock.uptimeMillis() - startMillis) / 1000f;
    }

    /** Adds a particle that starts now; colours are ARGB ints. */
    public void addParticle(Geometry.Point position, Geometry.Vector direction,
                            int startColor, int endColor, float startSize, float endSize,
                            float startRotation, float endRotation, float lifetime) {
        float[] particle = {
                position.x, position.y, position.z,
                direction.x, direction.y, direction.z,
                Color.red(startColor) / 255f, Color.green(startColor) / 255f,
                Color.blue(startColor) / 255f, Color.alpha(startColor) / 255f,
                Color.red(endColor) / 255f, Color.green(endColor) / 255f,
                Color.blue(endColor) / 255f, Color.alpha(endColor) / 255f,
                startSize, endSize,
                startRotation, endRotation,
                currentTime(), lifetime
        };
        vertexData.position(nextParticle * TOTAL_COMPONENT_COUNT);
        vertexData.put(particle);
        vertexData.position(0);

        if (particleCount < maxParticleCount) {
            particleCount++;
        }
        nextParticle = (nextParticle + 1) % maxParticleCount;
    }

    /** Points the batch's attributes at the particles and sets its clock to now. */
    public void bindData(SpriteBatch spriteBatch) {
        GLES20.glUniform1f(spriteBatch.uTimeLocation, currentTime());
        bindAttribute(spriteBatch.aPositionLocation, POSITION_OFFSET, 3);
        bindAttribute(spriteBatch.aDirectionLocation, DIRECTION_OFFSET, 3);
        bindAttribute(spriteBatch.aStartColorLocation, START_COLOR_OFFSET, 4);
        bindAttribute(spriteBatch.aEndColorLocation, END_COLOR_OFFSET, 4);
        bindAttribute(spriteBatch.aSizeLocation, SIZE_OFFSET, 2);
        bindAttribute(spriteBatch.aRotationLocation, ROTATION_OFFSET, 2);
        bindAttribute(spriteBatch.aLifeLocation, LIFE_OFFSET, 2);
    }

    private void bindAttribute(int location, int offset, int componentCount) {
        vertexData.position(offset);
        GLES20.glVertexAttribPointer(location, componentCount, GLES20.GL_FLOAT, false, STRIDE, vertexData);
        GLES20.glEnableVertexAttribArray(location);
        vertexData.position(0);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount);
    }
}
