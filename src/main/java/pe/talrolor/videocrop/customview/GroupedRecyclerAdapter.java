package pe.talrolor.videocrop.customview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lays groups out flat: a header row before each group's children. Headers have view type -2 and
 * children -1, or what getChildViewType makes of it.
 */
public abstract class GroupedRecyclerAdapter extends RecyclerView.Adapter {
	protected static final int TYPE_HEADER = -2;
	protected static final int TYPE_CHILD = -1;

	public abstract int getGroupCount();

	public abstract int getChildCount(int groupPosition);

	public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition);

	public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition,
			int childPosition, int childType);

	/**
	 * Given TYPE_CHILD; whatever it returns is used both as the view type and in binding.
	 */
	public int getChildViewType(int groupPosition, int childPosition, int viewType) {
		return viewType;
	}

	@Override
	public int getItemCount() {
		// One header row per group plus its children, so a group with no children still takes a
		// row: children 2 and 0 give 4.
		int count = 0;
		for (int group = 0; group < getGroupCount(); group++) {
			count += 1 + getChildCount(group);
		}
		return count;
	}

	/**
	 * The group and the child at a flat position; the child is -1 for the group's header.
	 */
	private int[] locate(int position) {
		for (int group = 0; group < getGroupCount(); group++) {
			int children = getChildCount(group);
			// Within a group, 0 is the header and 1 to children are the children.
			if (position <= children) {
				return new int[] { group, position - 1 };
			}
			position -= 1 + children;
		}
		// Past the last row of the last group.
		throw new IndexOutOfBoundsException("No item at " + position);
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? TYPE_HEADER : getChildViewType(at[0], at[1], TYPE_CHILD);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int[] at = locate(position);
		if (at[1] < 0) {
			onBindGroupViewHolder(holder, at[0]);
		} else {
			onBindChildViewHolder(holder, at[0], at[1], getChildViewType(at[0], at[1], TYPE_CHILD));
		}
	}

	/**
	 * Makes a header take the whole row and a child one cell.
	 */
	public void attachLayoutManager(final GridLayoutManager layoutManager) {
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Runs locate for every position the grid asks about.
				return locate(position)[1] < 0 ? layoutManager.getSpanCount() : 1;
			}
		});
	}
}
