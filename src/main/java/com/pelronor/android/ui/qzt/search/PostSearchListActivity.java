/*
 * Shows job search results page by page, 20 rows per request. initialize reads the intent extras
 * and picks the server method (jobSearchList, or ListSimilarJob when flag_post is 2) and the fixed
 * aab001/aca111 filters. loadData posts builtdParms, whose query mixes those filters with the
 * inherited filter codes and pagenow, then parses the first object of the JSON array reply.
 * handleRsponse either replaces the adapter rows (page 1) or appends to them, and sets the footer
 * and the list tag from the page size. Tapping a row opens PostDetailActivity for that job, and
 * tapping the nearby block opens ArroundJobSearch.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.ArroundJobSearch;
import com.pelronor.android.ui.qzt.ConditonSelectBase;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.bean.JobInfo;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostSearchListActivity extends ConditonSelectBase {
	private StockListAdapter adapter;
	private LinearLayout lay_choose_quancheng, lay_choose_fujin;
	private String flag;
	/**
	 * The value 2 selects the similar-job search; any other value, including the default 0 when
	 * the extra is absent, falls through to the flag checks.
	 */
	private int flag_post;
	/**
	 * Stays empty unless initialize reads it, and is sent in every request either way.
	 */
	private String aca111 = "";
	// 操作方法值
	private String methodName = "jobSearchList";
	// 职位所在单位的ID
	private String aab001 = "";
	// 存储招聘信息
	private ArrayList<JobInfo> jobList;
	/**
	 * Created in initialize so it exists before loadData's callbacks show or cancel it.
	 */
	private Dialog smallDialog;

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.post_search);
		smallDialog = smallDialog();
		String title = "职位搜索结果";
		flag = getIntent().getStringExtra("flag");
		flag_post = getIntent().getIntExtra("flag_post", 0);
		// The similar-job branch leaves aab001 and aca111 empty and keeps the selector visible.
		if (flag_post == 2) {
			title = "同类职位搜索结果";
			methodName = "ListSimilarJob";
		} else {
			// Flag "3" limits the search to one employer's jobs through aab001 and hides the
			// condition selector.
			if (flag.equals("3")) {
				aab001 = getIntent().getStringExtra("aab001");
				findViewById(R.id.layout_selector).setVisibility(View.GONE);
			} else {
				aca111 = getIntent().getStringExtra("aca111");
			}
		}
		String centerTitle;
		// A non-empty aab004 extra replaces the whole title; otherwise it reads, for example, the
		// AAB301Desc text, "-", then the result title.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("aab004"))) {
			centerTitle = getIntent().getStringExtra("aab004");
		} else {
			centerTitle = Config.AAB301Desc + "-" + title;
		}
		setCustomTitleBar(R.drawable.img_back, "", 0, centerTitle, 0, null);
		return this;
	}

	@Override
	public void finish() {
		super.finish();
		// Cleared whenever this screen closes, after the normal finish.
		Config.flag = false;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.post_search_listview);
		ll = (LinearLayout) findViewById(R.id.post_search_list_empty);
		lay_choose_quancheng = (LinearLayout) findViewById(R.id.post_search_choose_quancheng);
		lay_choose_fujin = (LinearLayout) findViewById(R.id.post_search_choose_fujin);
		lay_choose_quancheng.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		lay_choose_fujin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PostSearchListActivity.this,
						ArroundJobSearch.class);
				PostSearchListActivity.this.startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row holds no JobInfo, so the cast below would fail on it.
				if (view == footer)
					return;
				JobInfo m = (JobInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(PostSearchListActivity.this,
						PostDetailActivity.class);
				intent.putExtra("acb200", m.getAcb200());
				intent.putExtra("aab001", m.getAab001());
				intent.putExtra("aab004", m.getAab004());
				// The job's aca111 value is passed under the key aca112.
				intent.putExtra("aca112", m.getAca111());
				intent.putExtra("aab301", m.getAab301());
				PostSearchListActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 处理服务器的响应
	 */
	private void handleRsponse(ArrayList<JobInfo> list) {
		if (pagenow == 1) {
			// An empty first page shows the empty layout, drops the footer and clears the rows of
			// the previous search.
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
				adapter.updateAll(list);
			} else {
				// A short first page is the only page, so the footer is dropped and tag 3 goes
				// with the load_full text.
				if (list.size() != 20) {
					lv.removeFooterView(footer);
					footerProgressBar.setVisibility(View.GONE);
					footerInfo.setText(getResources().getString(
							R.string.load_full));
					lv.setTag(3);
				} else {
					// Re-adds the footer only when absent, so a footer removed by an earlier short
					// or empty search comes back once and is never doubled.
					if (lv.getFooterViewsCount() == 0)
						lv.addFooterView(footer);
					footerInfo.setText(getResources().getString(
							R.string.load_more));
					footerProgressBar.setVisibility(View.GONE);
					lv.setTag(1);
				}
				adapter.updateAll(list);
			}
		} else {
			// Later pages append to the rows already shown, then use the same 20-row test to
			// decide whether another page may follow.
			adapter.addData(list);
			if (list.size() != 20) {
				footerProgressBar.setVisibility(View.GONE);
				footerInfo
						.setText(getResources().getString(R.string.load_full));
				lv.setTag(3);
			} else {
				lv.setTag(1);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// lv, ll and the footer views are used below, so they must be set up by the time
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		adapter = new StockListAdapter(PostSearchListActivity.this,
				new ArrayList<JobInfo>());
		initFooter();
		lv.setAdapter(adapter);
		// The first request uses the inherited pagenow; onStart shows the dialog only when it is
		// 1.
		loadData();
	}

	private RequestParams builtdParms() {
		RequestParams params = new RequestParams();
		// The password travels in the request body, while every other value goes in the query
		// string.
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("username", Config.USERNAME);
		params.addQueryStringParameter("aac001", Config.AAC001);
		params.addQueryStringParameter("sourceinfo", "2");
		// Without a chosen region the search falls back to the configured Config.AAB301.
		if (TextUtils.isEmpty(regionCode)) {
			params.addQueryStringParameter("aab301", Config.AAB301);
		} else {
			params.addQueryStringParameter("aab301", regionCode);
		}
		// Optional codes go out as "" when empty, so each key is present in every request.
		if (TextUtils.isEmpty(workCode)) {
			params.addQueryStringParameter("acb239", "");
		} else {
			params.addQueryStringParameter("acb239", workCode);
		}
		if (TextUtils.isEmpty(eduCode)) {
			params.addQueryStringParameter("aac011", eduCode);
		} else {
			params.addQueryStringParameter("aac011", eduCode);
		}
		params.addQueryStringParameter("acb202", "");
		params.addQueryStringParameter("aab022", "");
		// Rows are numbered from 1 in blocks of 20: pagenow 1 asks for 1 to 20, and pagenow 3 asks
		// for 41 to 60.
		params.addQueryStringParameter("spage", (pagenow - 1) * 20 + 1 + "");
		params.addQueryStringParameter("epage", (pagenow * 20) + "");
		params.addQueryStringParameter("aab001", aab001);
		params.addQueryStringParameter("aca111", aca111);
		if (TextUtils.isEmpty(sanCode)) {
			params.addQueryStringParameter("acb248", "");
		} else {
			params.addQueryStringParameter("acb248", sanCode);
		}
		if (TextUtils.isEmpty(dormiCode)) {
			params.addQueryStringParameter("acb228", "");
		} else {
			params.addQueryStringParameter("acb228", dormiCode);
		}
		if (TextUtils.isEmpty(fundCode)) {
			params.addQueryStringParameter("acb245", "");
		} else {
			params.addQueryStringParameter("acb245", fundCode);
		}
		params.addQueryStringParameter("aae397s", publisTimeCode);
		params.addQueryStringParameter("aae397e", "");
		params.addQueryStringParameter("aab020", comTypeCode);
		params.addQueryStringParameter("acc217", workExpCode);
		// Location fields are always blank here; the nearby search is a separate screen.
		params.addQueryStringParameter("lat", "");
		params.addQueryStringParameter("lng", "");
		params.addQueryStringParameter("meter", "");
		return params;
	}

	@Override
	protected void loadData() {
		HttpService
				.getInstance(getApplicationContext())
				.doPost(methodName, builtdParms(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(Throwable arg0, String arg1) {
								smallDialog.cancel();
							}

							@Override
							public void onLoading(long arg0, long arg1) {

							}

							@Override
							public void onStart() {
								// Only a first-page load blocks with the dialog, so paging loads
								// run without it.
								if (pagenow == 1) {
									smallDialog.show();
								}
							}

							@Override
							public void onSuccess(String arg0) {
								try {
									// The reply is expected to be a JSON array whose first object
									// carries flag, then result or msg.
									JSONArray jsonArray = new JSONArray(arg0);
									JSONObject jsonObject = jsonArray
											.getJSONObject(0);
									int flag = jsonObject.getInt("flag");
									// Any flag other than 1 only shows the server's msg, leaving
									// the rows and footer as they were.
									if (flag == 1) {
										String rs = jsonObject
												.getString("result");
										Type type = new TypeToken<ArrayList<JobInfo>>() {
										}.getType();
										// Gson turns the result string into JobInfo objects; that
										// list is then held by the adapter, and later pages are
										// added to it.
										jobList = (ArrayList<JobInfo>) Config
												.getGson().fromJson(rs, type);
										handleRsponse(jobList);
									} else {
										showToastText(jsonObject.get("msg")
												.toString());

									}

								} catch (Exception e) {
									// Any parse or cast failure lands here, logs the cause and
									// marks the load as failed.
									Log.e("PostSearchListActivity", "job list reply not parsed", e);
									loadFailed();
									showToastText("数据解析失败");
								} finally {
									// Closes the dialog whatever the outcome of parsing.
									smallDialog.cancel();
								}
							}
						});
	}

	private class StockListAdapter extends BaseAdapter {
		private Context context = null;
		private ArrayList<JobInfo> list = null;

		public StockListAdapter(Context context, ArrayList<JobInfo> data) {
			this.list = data;
			this.context = context;
		}

		public void addData(ArrayList<JobInfo> data) {
			// Appends to whichever list updateAll last installed, then refreshes the empty layout.
			this.list.addAll(data);
			this.notifyDataSetChanged();
			showEmpty();
		}

		public void updateAll(ArrayList<JobInfo> data) {
			// Replaces the list reference rather than copying, so the adapter shows exactly the
			// list it is given.
			this.list = data;
			this.notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * Keeps the empty layout in step with the row count after every change.
		 */
		private void showEmpty() {
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JobInfo job = list.get(position);
			ViewHolder viewHolder = null;
			// Inflates a new row only when there is no recycled view; the holder stores its six
			// TextViews so reused rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.post_search_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv0 = (TextView) convertView
						.findViewById(R.id.post_search_item_title);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.post_search_item_city);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.post_search_item_date);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.post_search_item_salary);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.post_search_item_content);
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.post_search_item_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv0.setText(job.getAca111());
			viewHolder.tv1.setText(job.getAab301());
			viewHolder.tv2.setText(job.getAab004());
			viewHolder.tv3.setText(job.getAcb248());
			viewHolder.tv4.setText(job.getRefreshdate());
			viewHolder.tv5.setText(job.getAcb239());
			return convertView;
		}

		class ViewHolder {
			public TextView tv0;
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
			public TextView tv5;
		}
	}
}
