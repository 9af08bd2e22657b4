package app.glitch.video.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.glitch.video.model.EffectItem;

import com.admisra.lhuit.dro.music.maker.video.R;

import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    /** The glitch panel's entries, in step with EffectLoader.loadGlitchEffects. */
    public static List<EffectItem> getGlitchItems(Context context) {
        return items(context, R.array.glitch_effects);
    }

    /** The filter panel's entries, in step with EffectLoader.loadFilterEffects. */
    public static List<EffectItem> getFilterItems(Context context) {
        return items(context, R.array.filter_effects);
    }

    private static List<EffectItem> items(Context context, int namesId) {
        List<EffectItem> items = new ArrayList<>();
        for (String name : context.getResources().getStringArray(namesId)) {
            items.add(new EffectItem(name));
        }
        return items;
    }

    /** Hands saved files to the media scanner, so that galleries list them. */
    public static void scanFiles(Context context, String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
