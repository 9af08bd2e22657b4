package app.glitch.video.model;

/**
 * An entry of an effect panel: the effect's name and whether it is the chosen one.
 */
public class EffectItem {
    private final String name;
    private boolean selected;

    public EffectItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
