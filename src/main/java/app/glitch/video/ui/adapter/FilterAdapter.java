package app.glitch.video.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.glitch.video.model.EffectItem;

import com.admisra.lhuit.dro.music.maker.video.R;

import java.util.List;

/**
 * Lists the effects of a panel by name, the chosen one highlighted; a tap reports its position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    public interface FilterSelectListener {
        void onEffectSelected(int index);
    }

    private final Context context;
    private final List<? extends EffectItem> items;
    private FilterSelectListener listener;

    public FilterAdapter(Context context, List<? extends EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    public FilterAdapter setListener(FilterSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EffectItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.name.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        holder.name.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEffectSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
