/*
 * Shows the interview invitation records for the user stored in Config as a paged list. loadData
 * posts the queryInvitation request for the current pagenow window of 20 rows. Its callback
 * unpacks the JSON reply with Gson and hands the rows to handleRsponse, which fills
 * InterviewAdapter and sets the footer and list tag according to whether a full page came back.
 * The list, empty view, footer views, loading dialog and page counter are shared fields from
 * ListViewBase, and onCreate builds the adapter and footer before the first loadData call.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.JobInterview;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面试邀请记录
 * 
 */
public class JobManagement_Interview extends ListViewBase {

	/**
	 * Created in onCreate around an empty list, then replaced on the first page and appended to on
	 * later pages.
	 */
	private InterviewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new InterviewAdapter(new ArrayList<JobInterview>(), this);
		// The footer is set up before the adapter is attached and before the first load, because
		// handleRsponse reads footer, footerInfo and footerProgressBar.
		initFooter();
		lv.setAdapter(adapter);
		loadData();
	}

	@SuppressWarnings("unchecked")
	private void handleRsponse(ArrayList<JobInterview> list) {
		// A page holds 20 rows, so a shorter reply means no more pages. On page 1 an empty reply
		// only shows the empty view and leaves the adapter untouched. A short page removes the
		// footer, and a full page turns it into a load-more prompt with tag 1.
		if (pagenow == 1) {
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				if (list.size() < 20) {
					lv.removeFooterView(footer);
				} else {
					footerInfo.setText(getResources().getString(
							R.string.load_more));
					footerProgressBar.setVisibility(View.GONE);
					lv.setTag(1);
				}
				adapter.updateAll(list);
			}

		} else {
			// Later pages are appended. Fewer than 20 rows marks the end: the footer shows the
			// load-full text and the tag becomes 3. Otherwise tag 1 allows another page.
			adapter.addData(list);
			if (list.size() < 20) {
				footerProgressBar.setVisibility(View.GONE);
				footerInfo
						.setText(getResources().getString(R.string.load_full));
				lv.setTag("");
				lv.setTag(3);
			} else {
				lv.setTag(1);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadData() {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username",
				Config.getUserName(context));
		parms.addBodyParameter("userpwd",
				Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001",
				Config.getUserAcc001(context));
		// Rows are requested as a window: for pagenow 3, spage is 40 and epage is 60.
		parms.addQueryStringParameter("spage", String.valueOf((this.pagenow - 1)
				* 20));
		parms.addQueryStringParameter("epage", String
				.valueOf(this.pagenow * 20));

		HttpService.getInstance(context).doPost(
				"queryInvitation",
				parms, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						dialog.show();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object result) {
						try {
							// A non-String result, a malformed array or a Gson error all fall into
							// the catch below, which also dismisses the dialog.
							final String rs = (String) result;
							dialog.dismiss();
							JSONArray jsonArray = new JSONArray(rs);
							JSONObject obj = jsonArray.getJSONObject(0);
							// The reply is an array whose first object carries flag and either
							// result or msg. obj.get returns the raw value, so only the string "1"
							// matches, not a numeric 1.
							if ("1".equals(obj.get("flag"))) {
								JSONArray ar1 = obj.getJSONArray("result");
								Type type = new TypeToken<ArrayList<JobInterview>>() {
								}.getType();
								ArrayList<JobInterview> list = (ArrayList<JobInterview>) Config
										.getGson().fromJson(ar1.toString(), type);
								handleRsponse(list);
							} else {
								showToastText(obj.getString("msg"));
							}
						} catch (Exception e) {
							dialog.dismiss();
							loadFailed();
							showToastText("数据解析错误");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dialog.dismiss();
						showToastText(msg);
					}

					@Override
					public void onLoading(long total, long current) {

					}
				});
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_interview);
		setCustomTitleBar(R.drawable.header_back, "", 0, "面试邀请记录", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.jobmanage_interview_listview);
		ll = (LinearLayout) findViewById(R.id.jobmanage_interview_empty);
	}

	@Override
	protected void initListener() {

	}

	/**
	 * Keeps the list it is given rather than a copy, so addData grows whichever list updateAll
	 * last installed.
	 */
	private class InterviewAdapter extends BaseAdapter {

		private ArrayList<JobInterview> list;
		private Context context;

		public InterviewAdapter(ArrayList<JobInterview> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.list.size();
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
			// Recycled rows reuse the ViewHolder kept in the view tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.jobmanagement_interview_item, null);
				holder = new ViewHolder();
				holder.company = (TextView) convertView
						.findViewById(R.id.job_interview_company);
				holder.time = (TextView) convertView
						.findViewById(R.id.job_interview_time);
				holder.postion = (TextView) convertView
						.findViewById(R.id.job_interview_positon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JobInterview rs = list.get(position);
			holder.company.setText(rs.getAab004());
			holder.postion.setText(rs.getYcc233());
			holder.time.setText(rs.getOperationdate());
			return convertView;

		}

		public void updateAll(ArrayList<JobInterview> list) {
			this.list = list;
			notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<JobInterview> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * Works from the adapter's own row count, so an empty later page does not show the empty
		 * view while earlier rows remain.
		 */
		public void showEmpty() {

			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			public TextView company, postion, time;
		}
	}

}
