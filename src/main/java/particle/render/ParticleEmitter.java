package particle.render;

import particle.render.math.Geometry;

public class ParticleEmitter {
    public ParticleEmitter(Geometry.Point p, int a, Geometry.Vector v, float b, float c, float d, float e, float f, float g, float h, float i, float j, float k, int c1, int c2, int c3, int c4, float l, int m) { }
    public void addParticles(ParticleSystem system, float value) { }
    public void setPosition(Geometry.Point p) { }
}
