package particle.render;

public class ParticleSystem {
    public ParticleSystem(int max) { }
    public void bindData(SpriteBatch batch) { }
    public void draw() { }
}
