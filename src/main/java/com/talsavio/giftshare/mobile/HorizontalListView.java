/*
 * Lays every item of its adapter side by side in one row, each as tall as the view and as wide as
 * it measures, and rebuilds all children on each layout pass. Item clicks and long clicks are
 * routed through AdapterView's listener methods with the adapter's item id. There is no selection,
 * scrolling or view recycling: setSelection does nothing and getSelectedView is always null.
 */
package com.talsavio.giftshare.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its items out in one row, left to right, and passes item clicks and
 * long clicks on to its listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// The new adapter's items appear only at the next layout pass, which this asks for.
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every pass starts with no children, so a pass always shows the adapter's current count
		// and data.
		removeAllViewsInLayout();
		if (adapter == null)
			return;
		int x = 0;
		// Children fill the full height and take whatever width they ask for. For example, items
		// measuring 40, 60 and 50 wide sit at 0 to 40, 40 to 100 and 100 to 150. Items past the
		// right edge are still laid out there.
		int height = bottom - top;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of i for the listeners below, which run long after the loop has moved
			// on.
			final int position = i;
			final View child = adapter.getView(i, null, this);
			// Uses addViewInLayout rather than addView, so adding children during layout does not
			// ask for another layout.
			addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height), true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// adapter is read when the click happens, so an adapter swapped in before the
					// next layout answers the item id for this old position.
					performItemClick(child, position, adapter.getItemId(position));
				}
			});
			child.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					OnItemLongClickListener listener = getOnItemLongClickListener();
					// With no long-click listener set, this returns false and leaves the touch to
					// end as a plain click.
					return listener != null && listener.onItemLongClick(HorizontalListView.this, child, position, adapter.getItemId(position));
				}
			});
		}
	}
}
