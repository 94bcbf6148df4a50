package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's GridLayoutManager: the span count of each row, and how
 * many spans each item takes.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    };

    public GridLayoutManager(Context context, int spanCount) {
        // A count below 1 is kept; the real class throws.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }
}
