package app.effects.video.model;

import app.glitch.video.model.EffectItem;

/**
 * An entry of the effects screen's panels: the same as the camera screen's EffectItem.
 */
public class FilterItem extends EffectItem {
    public FilterItem(String name) {
        super(name);
    }
}
