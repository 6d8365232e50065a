/*
 * Loads and lists the entries under one item picked on the previous screen. initialize reads
 * aca111 and aca112 from the launching intent and shows aca112 as the title. findViews then posts
 * queryWorkTypeSmall with aca111 as a query parameter, so it depends on initialize having run
 * first. A response whose first object has flag 1 is parsed into jobList and bound to the list.
 * Tapping a row opens PostSearchListActivity with that row's aca111 and flag "1".
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.search.util.ParseResultJson;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostLastMainActivity extends BaseActivity {
	private ListView lv;

	/**
	 * Rows parsed from the last successful response; null until then, and initListView is only
	 * called right after it is assigned.
	 */
	private List<Map<String, String>> jobList;

	private StockListAdapter adapter;

	private String aca111;

	private String aca112;

	@Override
	protected Activity initialize() {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.post_last_main);
		aca111 = getIntent().getStringExtra("aca111");
		aca112 = getIntent().getStringExtra("aca112");
		setCustomTitleBar(R.drawable.img_back, "",
				0, aca112, 0,
				null);

		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.post_last_listview);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aca111", aca111);
		getNetData("queryWorkTypeSmall", params);
	}

	@Override
	protected void initListener() {
	}

	protected void getNetData(String method, RequestParams params) {
		// A new dialog for each request: shown in onStart and cancelled on both success and
		// failure.
		final Dialog smallDialog = smallDialog();

		HttpService.getInstance(getApplicationContext()).doPost(
				method,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						smallDialog.show();
					}

					@Override
					public void onSuccess(String arg0) {
						try {
							// The body must be a JSON array whose first object carries an int
							// flag; only flag 1 is treated as data, and any other value shows that
							// object's msg.
							JSONArray jsonArray = new JSONArray(arg0);
							JSONObject json = jsonArray.getJSONObject(0);
							if (json.getInt("flag") == 1) {
								jobList = ParseResultJson.getLastMainJob(arg0);
								initListView();
							} else {
								showToastText(json.get("msg").toString());
							}
						} catch (Exception e) {
							// A non-array body, a missing flag or msg, or an exception while
							// building the list all end here.
							Log.e("PostLastMainActivity", "queryWorkTypeSmall", e);
							showToastText("数据解析失败");
						} finally {
							// Runs after the list is bound or the toast is shown, so the dialog
							// closes on every outcome of onSuccess.
							smallDialog.cancel();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						smallDialog.cancel();
					}

					@Override
					public void onLoading(long total, long current) {
					}
				});
	}

	private void initListView() {
		// With no rows no adapter is set, so the list keeps whatever it showed before.
		if (jobList.size() == 0) {
			showToastText("\u6ca1\u6709\u641c\u7d22\u5230\u8be5\u804c\u4f4d");
		} else {
			adapter = new StockListAdapter(getApplicationContext(), jobList);
			lv.setAdapter(adapter);
		}
	}

	public class StockListAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater mInflater;

		public List<Map<String, String>> so = null;

		public StockListAdapter(Context context, List<Map<String, String>> so) {
			this.so = so;
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return so.size();
		}

		public Object getItem(int position) {
			return so.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, so the label and click listener are both set again on
			// every call to match the current position.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.post_search_listview_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.post_listview_btn);
			tv.setText(so.get(position).get("aca112").toString());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, PostSearchListActivity.class);
					i.putExtra("flag", "1");
					i.putExtra("aca111", so.get(position).get("aca111"));
					startActivity(i);
				}
			});
			return convertView;
		}
	}

}
