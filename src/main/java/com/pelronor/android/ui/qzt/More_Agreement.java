/*
 * Shows the eight contract page images in a ViewPager, with one dot per page below it. findViews
 * builds all page ImageViews and dots up front and highlights the first dot. initListener attaches
 * the adapter and a page listener that moves the highlight. The adapter hands out the prebuilt
 * views, so pageViews must be filled before the adapter is set, and its order and size set the
 * page order and count.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelronor.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 劳动合同范本：合同的各页在ViewPager中左右滑动，下方每页一个圆点指示当前页
 */
public class More_Agreement extends BaseActivity {
	/**
	 * Page order comes from this array, and both the page list and the dots array are sized from
	 * its length.
	 */
	private static final int[] PAGES = { R.drawable.j1, R.drawable.j2,
			R.drawable.j3, R.drawable.j4, R.drawable.j5, R.drawable.j6,
			R.drawable.j7, R.drawable.j8 };
	private ViewPager viewPager;
	private LinearLayout viewGroup;
	private List<View> pageViews;
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Activity initialize() {
		// requestWindowFeature must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 显示自定义标题
		setContentView(R.layout.more_agreetment);
		setCustomTitleBar(R.drawable.header_back, "", 0, "劳动合同范本", 0, "");// 设置自定义的标题栏
		return this;
	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		pageViews = new ArrayList<View>();
		dots = new ImageView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			page.setImageResource(PAGES[i]);
			pageViews.add(page);

			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(params);
			dots[i] = dot;
			viewGroup.addView(dot);
		}
		// The first dot is lit here because setting the adapter does not report the initial page
		// to onPageSelected.
		showDot(0);
	}

	@Override
	protected void initListener() {
		viewPager.setAdapter(new AgreementAdapter());
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** 当前页的圆点高亮，其余为灰点 */
	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			// Resets every dot on each call, so exactly one dot is focused.
			dots[i].setImageResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}

	private class AgreementAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page objects are the views themselves, matching what instantiateItem returns.
			return view == object;
		}

		/**
		 * Adds the prebuilt view for that position, and destroyItem removes it again, so a page
		 * that comes back is never added twice. All eight views stay in memory.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}
	}
}
