package app.effects.video.ui.adapter;

import android.content.Context;

import app.effects.video.model.FilterItem;

import java.util.List;

/**
 * The camera screen's effect list, with the listener under the names this screen uses.
 */
public class FilterAdapter extends app.glitch.video.ui.adapter.FilterAdapter {

    public interface FilterSelectListener {
        void onFilterSelected(int index);
    }

    public FilterAdapter(Context context, List<FilterItem> items) {
        super(context, items);
    }

    public FilterAdapter setSelectListener(FilterSelectListener listener) {
        setListener(listener::onFilterSelected);
        return this;
    }
}
