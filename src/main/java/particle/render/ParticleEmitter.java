package particle.render;

import android.graphics.Color;

import java.util.Random;

import particle.render.math.Geometry;

/**
 * Emits particles at one position. Each particle gets the emitter's direction turned by a random
 * angle and its speed, size, rotation, colours and lifetime spread by random variances.
 */
public class ParticleEmitter {

    private final Random random = new Random();

    private Geometry.Point position;
    private final int particlesPerCall;
    private final Geometry.Vector direction;
    private final float angleVariance;
    private final float speedVariance;
    private final float startSize;
    private final float startSizeVariance;
    private final float endSize;
    private final float endSizeVariance;
    private final float startRotation;
    private final float startRotationVariance;
    private final float endRotation;
    private final float endRotationVariance;
    private final int startColor;
    private final int startColorVariance;
    private final int endColor;
    private final int endColorVariance;
    private final float lifetime;
    private final float lifetimeVariance;

    /**
     * A variance named "±" spreads its value by up to that much either way.
     *
     * @param position              where the particles start, in clip space
     * @param particlesPerCall      particles that {@link #addParticles} adds at full intensity
     * @param direction             velocity of a particle, in clip-space units per second
     * @param angleVariance         degrees the direction turns about the z axis (in the screen
     *                              plane), spread evenly over ±angleVariance/2: 360 is every way
     * @param speedVariance         the speed is multiplied by 1 to 1 + speedVariance
     * @param startSize             point size at birth, in pixels
     * @param startSizeVariance     ± on startSize
     * @param endSize               point size at the end of the lifetime, in pixels
     * @param endSizeVariance       ± on endSize
     * @param startRotation         texture rotation at birth, in degrees
     * @param startRotationVariance ± on startRotation
     * @param endRotation           texture rotation at the end of the lifetime, in degrees
     * @param endRotationVariance   ± on endRotation
     * @param startColor            ARGB colour at birth
     * @param startColorVariance    ± on each channel of startColor, as ARGB
     * @param endColor              ARGB colour at the end of the lifetime
     * @param endColorVariance      ± on each channel of endColor, as ARGB
     * @param lifetime              seconds a particle lives at least
     * @param lifetimeVariance      up to this many seconds more
     */
    public ParticleEmitter(Geometry.Point position, int particlesPerCall, Geometry.Vector direction,
                           float angleVariance, float speedVariance,
                           float startSize, float startSizeVariance, float endSize, float endSizeVariance,
                           float startRotation, float startRotationVariance,
                           float endRotation, float endRotationVariance,
                           int startColor, int startColorVariance, int endColor, int endColorVariance,
                           float lifetime, float lifetimeVariance) {
        this.position = position;
        this.particlesPerCall = particlesPerCall;
        this.direction = direction;
        this.angleVariance = angleVariance;
        this.speedVariance = speedVariance;
        this.startSize = startSize;
        this.startSizeVariance = startSizeVariance;
        this.endSize = endSize;
        this.endSizeVariance = endSizeVariance;
        this.startRotation = startRotation;
        this.startRotationVariance = startRotationVariance;
        this.endRotation = endRotation;
        this.endRotationVariance = endRotationVariance;
        this.startColor = startColor;
        this.startColorVariance = startColorVariance;
        this.endColor = endColor;
        this.endColorVariance = endColorVariance;
        this.lifetime = lifetime;
        this.lifetimeVariance = lifetimeVariance;
    }

    public void setPosition(Geometry.Point position) {
        this.position = position;
    }

    /**
     * Adds particlesPerCall × intensity particles (rounded) to the system.
     *
     * @param intensity how strongly the effect shows, 0 to 1: none are added at 0
     */
    public void addParticles(ParticleSystem particleSystem, float intensity) {
        int count = Math.round(particlesPerCall * intensity);
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians((random.nextFloat() - 0.5f) * angleVariance);
            float speed = 1f + random.nextFloat() * speedVariance;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            Geometry.Vector particleDirection = new Geometry.Vector(
                    (direction.x * cos - direction.y * sin) * speed,
                    (direction.x * sin + direction.y * cos) * speed,
                    direction.z * speed);

            particleSystem.addParticle(position, particleDirection,
                    vary(startColor, startColorVariance), vary(endColor, endColorVariance),
                    startSize + spread(startSizeVariance), endSize + spread(endSizeVariance),
                    startRotation + spread(startRotationVariance), endRotation + spread(endRotationVariance),
                    lifetime + random.nextFloat() * lifetimeVariance);
        }
    }

    /** A random value from -variance to variance. */
    private float spread(float variance) {
        return (random.nextFloat() * 2f - 1f) * variance;
    }

    private int vary(int color, int variance) {
        return Color.argb(
                varyChannel(Color.alpha(color), Color.alpha(variance)),
                varyChannel(Color.red(color), Color.red(variance)),
                varyChannel(Color.green(color), Color.green(variance)),
                varyChannel(Color.blue(color), Color.blue(variance)));
    }

    private int varyChannel(int channel, int variance) {
        return Math.max(0, Math.min(255, Math.round(channel + spread(variance))));
    }
}
