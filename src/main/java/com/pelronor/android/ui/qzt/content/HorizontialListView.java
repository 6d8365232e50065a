/*
 * Lays out every adapter row side by side in one horizontal LinearLayout inside the scroll view,
 * with no recycling. Each change or invalidation the observer reports makes fill remove all
 * children, build each row again and scroll back to the left edge. getCount and getItemView read
 * the built children, not the adapter.
 */
package com.pelronor.android.ui.qzt.content;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一行从左到右排成一行，可左右滑动。
 * 行视图由适配器给出，数据变化（notifyDataSetChanged）时重新排列。
 */
public class HorizontialListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView may hold only one direct child, so all rows go into this layout;
		// its WRAP_CONTENT width lets it grow past the screen.
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Unregisters from the previous adapter first so its later changes stop rebuilding this row;
	 * passing null clears every row.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	/** 第 position 行的视图（不在列表中时为 null）。 */
	public View getItemView(int position) {
		return position >= 0 && position < row.getChildCount() ? row.getChildAt(position) : null;
	}

	public int getCount() {
		return row.getChildCount();
	}

	private void fill() {
		row.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, row);
			row.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		scrollTo(0, 0);
	}
}
