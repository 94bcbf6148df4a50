package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the support library's RecyclerView: a vertically scrolling view that makes and
 * binds a holder for every item of its adapter at once, and lays them out in rows of its
 * GridLayoutManager's span count. It recycles nothing.
 */
public class RecyclerView extends ScrollView {

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    private final LinearLayout rows;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignored here; the real RecyclerView keeps the flag to skip relayouts.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Starts a new row when an item's spans don't fit in what is left of the current one.
     */
    public void setAdapter(Adapter adapter) {
        // Unlike the real view, fails with any other layout manager.
        GridLayoutManager grid = (GridLayoutManager) layoutManager;
        rows.removeAllViews();
        LinearLayout row = null;
        int used = 0;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            int spans = grid.getSpanSizeLookup().getSpanSize(position);
            if (row == null || used + spans > grid.getSpanCount()) {
                row = new LinearLayout(getContext());
                rows.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                used = 0;
            }
            row.addView(holder.itemView);
            used += spans;
        }
    }
}
