/*
 * Base for activities that show a paged ListView with a "load more" footer. The list's tag holds
 * the paging state: initFooter sets it to 4, a scroll to the footer acts only when a subclass has
 * set it to 1, and 2 marks a load in flight. Each such scroll increments pagenow and calls
 * loadData, which subclasses override. Subclasses must set the tag again afterwards, and
 * loadFailed rolls the page number back. showDeleteDialog offers a single delete item that routes
 * to delete(id, position).
 */
package com.pelronor.android.ui.qzt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;

/** 封装的listview.<br>
 * 公共listview的所有操作都写在此类里面<br>
 * 子类可对部分方法重写 <br>
 */

public abstract class ListViewBase extends BaseActivity {

	protected ListView lv = null;
	protected LinearLayout ll = null;
	/**
	 * Pages start at 1, so the first extra load asks for page 2.
	 */
	protected int pagenow = 1;
	protected TextView footerInfo;
	protected ProgressBar footerProgressBar;
	protected LinearLayout footer;
	protected Dialog dialog, dialogDelete;
	protected String[] delete = { "删除" };

	/** * 加载数据 */
	protected void loadData() {
	}

	/** A page that could not be read: the next scroll to the end asks for it again. */
	protected void loadFailed() {
		// If loading page 3 fails, pagenow goes back to 2 and the tag to 1, so the next scroll
		// asks for page 3 again.
		pagenow--;
		footerInfo.setText(R.string.load_more);
		footerProgressBar.setVisibility(View.GONE);
		lv.setTag(1);
	}

	protected void initFooter() {
		footer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listview_footer, null);
		footerInfo = (TextView) footer.findViewById(R.id.listview_foot_more);
		footerProgressBar = (ProgressBar) footer
				.findViewById(R.id.listview_foot_progress);
		dialog = getLoadingDialgot(getResources().getString(R.string.loading_prompt));
		dialogDelete = getLoadingDialgot("数据删除中...");
		// lv must be set before initFooter runs. On older Android versions, addFooterView also has
		// to come before setAdapter.
		lv.addFooterView(footer);

		lv.setTag(4); // tag作桥梁，没有刷新数据时，没滚到数据最底端不应该可以再刷新，而是可以选择条目
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean scrollEnd = false;
				try {
					// If getPositionForView throws, the exception is swallowed and the scroll
					// counts as not being at the end.
					if (view.getPositionForView(footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}

				if (scrollEnd
						&& lv.getTag().equals(1)) {
					pagenow++; // 页数+1,把新条目取出加入到数组中,并更新listView
					footerInfo.setText(R.string.load_ing);
					footerProgressBar.setVisibility(View.VISIBLE);
					lv.setTag(2); // 锁定列表框以免再次滚动,所以只要加载数据后要记得修改Tag属性,否则就写死了
					loadData(); // loading data
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/** * @param id 数据唯一标示 * 列表框选择条目弹出对话框 */
	protected void showDeleteDialog(final String id, final int positon) {
		new AlertDialog.Builder(this).setTitle("操作")
				.setItems(delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delete(id, positon);
					}
				}).create().show();

	}

	/**  * @param id 唯一id */
	protected void delete(String id, int positon) {
	}

}
