package app.effects.video.util;

import android.content.Context;

import b.a.a.b.c_2;

import java.util.List;

/**
 * The camera screen's effects under this screen's names: glitch effects, then photo filters.
 */
public class EffectLoader extends app.glitch.video.util.EffectLoader {
    public static List<c_2> loadVideoEffects(Context context) {
        return loadGlitchEffects(context);
    }

    public static List<c_2> loadPhotoEffects(Context context) {
        return loadFilterEffects(context);
    }
}
