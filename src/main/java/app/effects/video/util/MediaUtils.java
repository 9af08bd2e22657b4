package app.effects.video.util;

import android.content.Context;

import app.effects.video.model.FilterItem;
import app.glitch.video.model.EffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen's panel entries as FilterItems; scanFiles is the camera screen's.
 */
public class MediaUtils extends app.glitch.video.util.MediaUtils {
    public static List<FilterItem> loadGlitchItems(Context context) {
        return filterItems(getGlitchItems(context));
    }

    public static List<FilterItem> loadFilterItems(Context context) {
        return filterItems(getFilterItems(context));
    }

    private static List<FilterItem> filterItems(List<EffectItem> items) {
        List<FilterItem> filterItems = new ArrayList<>();
        for (EffectItem item : items) {
            filterItems.add(new FilterItem(item.getName()));
        }
        return filterItems;
    }
}
