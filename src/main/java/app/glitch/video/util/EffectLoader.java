package app.glitch.video.util;

import android.content.Context;

import b.a.a.b.c_2;

import com.admisra.lhuit.dro.music.maker.video.R;

import java.util.ArrayList;
import java.util.List;

import particle.render.ParticleRenderer;

/**
 * Builds the effects of the two panels, in the order of their names in R.array.glitch_effects and
 * R.array.filter_effects. Index 0 of each is the original picture, a filter that changes nothing.
 */
public class EffectLoader {
    public static List<c_2> loadGlitchEffects(Context context) {
        List<c_2> effects = new ArrayList<>();
        effects.add(new c_2());
        // The particles' alpha follows the effect's strength, which the seek bar sets.
        ParticleRenderer[] particles = new ParticleRenderer[1];
        particles[0] = new ParticleRenderer(context, () -> particles[0].getStrength());
        effects.add(particles[0]);
        return effects;
    }

    /** The renderer's colour filters, one for each name. */
    public static List<c_2> loadFilterEffects(Context context) {
        List<c_2> effects = new ArrayList<>();
        for (String ignored : context.getResources().getStringArray(R.array.filter_effects)) {
            effects.add(new c_2());
        }
        return effects;
    }
}
