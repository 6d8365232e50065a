/*
 * A 300 ms animation that changes a view's layout height on every frame. It expands from 0 to the
 * measured content height when the view was not visible at construction, and otherwise collapses
 * from full height to 0. The direction and target height are fixed when the object is built.
 */
package com.pelronor.android.ui.comm.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画：构造时视图不可见则展开（高度从 0 到内容高度），可见则收起（高度到 0，结束时设为 GONE）。
 */
public class ViewExpandAnimation extends Animation {

	private final View view;
	private final boolean expand;
	private final int fullHeight;

	public ViewExpandAnimation(View view) {
		this.view = view;
		this.expand = view.getVisibility() != View.VISIBLE;
		int width = view.getWidth();
		// A view that has not been laid out has width 0, so the parent's width is used to measure
		// wrapping content at a realistic width.
		if (width == 0 && view.getParent() instanceof View) {
			width = ((View) view.getParent()).getWidth();
		}
		// An unspecified height makes the measured height the full content height, not the current
		// layout height.
		view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		this.fullHeight = view.getMeasuredHeight();
		setDuration(300);
		if (expand) {
			// Starting at 0 keeps the view from showing at full height before the first frame.
			setHeight(0);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 1.0f) {
			// Fraction of fullHeight; e.g. fullHeight 200 at interpolatedTime 0.25 gives 50 when
			// expanding and 150 when collapsing.
			float part = expand ? interpolatedTime : 1.0f - interpolatedTime;
			setHeight((int) (fullHeight * part));
		} else {
			// WRAP_CONTENT is restored so later content changes resize the view; a collapsed view
			// is set to GONE so the restored height does not bring it back.
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			if (!expand) {
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view with no layout params yet is left untouched.
		if (lp != null) {
			lp.height = height;
			view.requestLayout();
		}
	}
}
