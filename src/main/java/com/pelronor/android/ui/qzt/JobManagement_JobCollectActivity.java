/*
 * Shows the user's saved job postings in a list that is fetched from the listFavorites service 20
 * rows at a time, and reloaded from page one each time the screen resumes. loadData builds the
 * request from pagenow. Its callback parses the JSON reply into JobApplication objects, and
 * handleRsponse decides whether to replace or append the adapter's rows and how the footer should
 * look. A tap opens the posting's detail screen. A long press passes the row's resumeid and
 * position to showDeleteDialog, and delete takes the same pair to remove the favourite on the
 * server and then locally. The adapter and the empty view ll stay in step, because every change to
 * the row list re-checks whether it is empty.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.JobApplication;
import com.pelronor.android.ui.qzt.search.PostDetailActivity;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的职位收藏
 */
public class JobManagement_JobCollectActivity extends ListViewBase {

	private JobAdapter adapter;
	/**
	 * Loading dialog for delete requests only; page loads use the base class's dialog instead.
	 */
	private Dialog deDialog;

	/**
	 * The adapter starts with an empty list, and nothing is requested here, because onResume runs
	 * after onCreate and loads page one.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<JobApplication> list = new ArrayList<JobApplication>();
		adapter = new JobAdapter(list, this);
		initFooter();
		lv.setAdapter(adapter);
		deDialog = this.getLoadingDialgot("数据加载中...");

	};

	/**
	 * A page shorter than 20 rows is treated as the last one. On page one the rows replace the
	 * adapter's list: with none, the empty view shows and the footer is dropped. With 1 to 19 rows
	 * the footer is also dropped. With 20 rows the footer offers "load more" and the list tag
	 * becomes 1. Later pages are appended, and the tag becomes 3 when fewer than 20 arrive, or
	 * stays 1 otherwise.
	 */
	private void handleRsponse(ArrayList<JobApplication> list) {
		if (pagenow == 1) {
			if (list.size() == 0) {
				// Still called with the empty list, so that rows left over from an earlier load
				// disappear when the server now returns none.
				adapter.updateAll(list);
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
			} else {
				if (list.size() < 20) {
					lv.removeFooterView(footer);
				} else {
					footerInfo.setText(getResources().getString(R.string.load_more));
					footerProgressBar.setVisibility(View.GONE);
					lv.setTag(1);
				}
				adapter.updateAll(list);
			}
		} else {
			adapter.addData(list);
			if (list.size() < 20) {
				footerProgressBar.setVisibility(View.GONE);
				footerInfo.setText(getResources().getString(R.string.load_full));
				lv.setTag("");
				lv.setTag(3);
			} else {
				lv.setTag(1);
			}
		}
	}

	@Override
	protected void loadData() {
		// The password goes in the request body, while the other fields go in the query string.
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.AAC001);
		// spage and epage bound a 20-row window: for pagenow 3 they are 40 and 60.
		parms.addQueryStringParameter("spage", String.valueOf((pagenow - 1) * 20));
		parms.addQueryStringParameter("epage", String.valueOf(pagenow * 20));

		HttpService.getInstance(context).doPost("listFavorites", parms, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				// Only the first page shows the blocking dialog, so later pages load without one.
				if (pagenow == 1) {
					dialog.show();
				}
			}

			@Override
			public void onLoading(long total, long current) {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					String rs = (String) result;
					dialog.dismiss();
					// The reply is a JSON array whose first object carries flag, msg and, on
					// success, result. Only a flag equal to the string "1" counts as success.
					JSONObject obj = new JSONArray(rs).getJSONObject(0);
					if ("1".equals(obj.get("flag"))) {
						JSONArray ar1 = obj.getJSONArray("result");
						Type type = new TypeToken<ArrayList<JobApplication>>() {
						}.getType();
						ArrayList<JobApplication> list = Config.getGson().fromJson(ar1.toString(), type);
						handleRsponse(list);
					} else {
						showToastText(obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					loadFailed();
					showToastText("数据加载失败");
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.dismiss();
				showToastText(msg);
			}
		});
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_jobapplication);
		setCustomTitleBar(R.drawable.header_back, "", 0, "我的职位收藏", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.jobmanage_jobapplication_listview);
		ll = (LinearLayout) findViewById(R.id.jobmanage_jobapplication_empty);
		((TextView) findViewById(R.id.tv_message)).setText("没有相关职位收藏信息!");
	}

	@Override
	protected void initListener() {
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer is a list child too, so presses on it are ignored. Returning true
				// consumes the long press, so no click follows it.
				if (view != footer) {
					final JobApplication job = (JobApplication) parent.getItemAtPosition(position);
					showDeleteDialog(job.getResumeid(), position);
				}
				return true;
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view != footer) {
					final JobApplication job = (JobApplication) parent.getItemAtPosition(position);
					Intent intent = new Intent(JobManagement_JobCollectActivity.this, PostDetailActivity.class);
					intent.putExtra("acb200", job.getAcb200());
					intent.putExtra("aca112", job.getAca111());
					intent.putExtra("resumeid", job.getResumeid());
					// Passed as the string "true", not as a boolean.
					intent.putExtra("flag", "true");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void delete(final String resumeid, final int positon) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("resumeid", resumeid);

		HttpService.getInstance(context).doPost("deleteFavoritesPost", parms, new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				deDialog.show();
			}

			@Override
			public void onLoading(long total, long current) {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					deDialog.dismiss();
					JSONObject obj = new JSONArray((String) result).getJSONObject(0);
					String msg = obj.getString("msg");
					if ("1".equals(obj.getString("flag"))) {
						adapter.updateDelete(positon);
					}
					Config.showShortMeessageCenter(msg, context);
				} catch (Exception e) {
					e.printStackTrace();
					showToastText("数据解析失败");
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				deDialog.dismiss();
				showToastText(msg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page one before loading means every return to this screen rebuilds the list
		// from the start, including the first one after onCreate.
		pagenow = 1;
		loadData();
	}

	/**
	 * Holds the rows for the list. updateAll swaps in a new list object, while addData and
	 * updateDelete change the current one in place. Each of them ends by toggling the activity's
	 * empty view.
	 */
	private class JobAdapter extends BaseAdapter {
		private ArrayList<JobApplication> list;
		private Context context;

		public JobAdapter(ArrayList<JobApplication> list, Context context) {
			super();
			this.list = list;
			this.context = context;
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
			// The row index doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row and its cached ViewHolder when one is offered, so each view
			// lookup happens only once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.jobmanagement_jobapplication_item, null);
				holder = new ViewHolder();
				holder.postion = (TextView) convertView.findViewById(R.id.job_jobapplication_position);
				holder.city = (TextView) convertView.findViewById(R.id.job_jobapplication_city);
				holder.time = (TextView) convertView.findViewById(R.id.job_jobapplication_time);
				holder.salary = (TextView) convertView.findViewById(R.id.job_jobapplication_salary);
				holder.company = (TextView) convertView.findViewById(R.id.job_jobapplication_company);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JobApplication job = list.get(position);
			holder.postion.setText(job.getAca111());
			holder.city.setText(job.getAab301());
			holder.company.setText(job.getAab004());
			holder.salary.setText(job.getAcb248());
			holder.time.setText(job.getOperationdate());
			return convertView;
		}

		/**
		 * Keeps the caller's list itself rather than a copy, so later addData and updateDelete
		 * calls change that object.
		 */
		public void updateAll(ArrayList<JobApplication> list) {
			this.list = list;
			notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<JobApplication> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
			showEmpty();
		}

		public void updateDelete(int position) {
			list.remove(position);
			notifyDataSetChanged();
			showEmpty();
		}

		private void showEmpty() {
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			public TextView company;
			public TextView salary;
			public TextView city;
			public TextView time;
			public TextView postion;
		}

	}

}
