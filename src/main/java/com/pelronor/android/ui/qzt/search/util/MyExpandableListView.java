package com.pelronor.android.ui.qzt.search.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins the header of the group being scrolled through to its top (the
 * view given to setHeaderView). The adapter, a MyTreeHeaderAdapter, says for each position whether
 * the header shows, fills it, and keeps which groups are open; a tap on the pinned header opens or
 * closes its group.
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** What the adapter of a MyExpandableListView answers about the pinned group header. */
	public interface MyTreeHeaderAdapter {
		/** No header. */
		int TREE_HEADER_GONE = 0;
		/** The header shows at the top. */
		int TREE_HEADER_VISIBLE = 1;
		/** The group's last row is at the top: the next group pushes the header up. */
		int TREE_HEADER_PUSHED_UP = 2;

		/** One of the states above for the row at the top (childPosition -1: a group row). */
		int getTreeHeaderState(int groupPosition, int childPosition);

		/** Fills the header with the group's data; alpha 0..255 as it is pushed away. */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/** The header of the group was tapped; status 1 = the group is now open, 0 = closed. */
		void onHeadViewClick(int groupPosition, int status);

		/** 1 when the group is open, else 0. */
		int getHeadViewClickStatus(int groupPosition);
	}

	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private MyTreeHeaderAdapter treeAdapter;
	private boolean touchOnHeader;

	public MyExpandableListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	/** The view pinned at the top (not added to the list); null for none. */
	public void setHeaderView(View view) {
		headerView = view;
		if (view != null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		treeAdapter = adapter instanceof MyTreeHeaderAdapter ? (MyTreeHeaderAdapter) adapter : null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Measures the header (its texts may have changed) at the list's width and puts it at y. */
	private void placeHeader(int y) {
		headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerWidth = headerView.getMeasuredWidth();
		headerHeight = headerView.getMeasuredHeight();
		headerView.layout(0, y, headerWidth, headerHeight + y);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible) {
			boolean inHeader = ev.getX() <= headerWidth && ev.getY() <= headerView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchOnHeader = inHeader;
				if (inHeader) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchOnHeader && inHeader) {
					touchOnHeader = false;
					headerClicked();
					return true;
				}
				touchOnHeader = false;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Opens or closes the group whose header is pinned. */
	private void headerClicked() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = ExpandableListView.getPackedPositionGroup(packed);
		if (group < 0) {
			return;
		}
		if (treeAdapter.getHeadViewClickStatus(group) == 1) {
			collapseGroup(group);
			treeAdapter.onHeadViewClick(group, 0);
		} else {
			expandGroup(group);
			treeAdapter.onHeadViewClick(group, 1);
		}
		setSelectedGroup(group);
	}

	/** Shows, hides or pushes up the header for the row at the top. */
	public void configureHeaderView(int firstVisiblePosition) {
		if (headerView == null || treeAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			headerVisible = false;
			return;
		}
		long packed = getExpandableListPosition(firstVisiblePosition);
		int group = ExpandableListView.getPackedPositionGroup(packed);
		int child = ExpandableListView.getPackedPositionChild(packed);
		if (group < 0) {
			headerVisible = false;
			return;
		}
		switch (treeAdapter.getTreeHeaderState(group, child)) {
		case MyTreeHeaderAdapter.TREE_HEADER_GONE:
			headerVisible = false;
			break;
		case MyTreeHeaderAdapter.TREE_HEADER_VISIBLE:
			treeAdapter.configureTreeHeader(headerView, group, child, 255);
			placeHeader(0);
			headerVisible = true;
			break;
		case MyTreeHeaderAdapter.TREE_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			int bottom = first != null ? first.getBottom() : headerHeight;
			int y = bottom < headerHeight ? bottom - headerHeight : 0;
			int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
			treeAdapter.configureTreeHeader(headerView, group, child, alpha);
			placeHeader(y);
			headerVisible = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
