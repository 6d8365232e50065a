/*
 * Shows the records returned by queryDeliveryResume as a paged list, opens a record's detail on
 * tap and deletes it on long press. loadData requests a 20-row window for pagenow, and the
 * callback parses the JSON reply with Gson. handleRsponse then fills JobAdapter and updates the
 * footer and list tag. A long press passes the record's acc220 and list position to
 * showDeleteDialog. delete posts deleteDeliveryResume and, when flag is 1, drops that row from the
 * adapter. The list, empty view, footer views, loading dialog and page counter are shared fields
 * from ListViewBase.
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
 * 职位申请记录
 * 
 * 
 */
public class JobManagement_JobApplicationActivity extends ListViewBase {

	private JobAdapter adapter;
	/**
	 * A separate progress dialog, used only by delete, so removals show their own text instead of
	 * the page-loading dialog.
	 */
	private Dialog deDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new JobAdapter(new ArrayList<JobApplication>(), this);
		// The footer is set up before the adapter is attached and before the first load, because
		// handleRsponse reads footer, footerInfo and footerProgressBar.
		initFooter();
		lv.setAdapter(adapter);
		loadData();
		// Built after the first load has started. This works because only delete, which runs after
		// a user action, shows this dialog.
		deDialog = getLoadingDialgot("数据删除中...");
	}

	private void handleRsponse(ArrayList<JobApplication> list) {
		// A page holds 20 rows, so a shorter reply means the last page. On page 1 an empty reply
		// only shows the empty view. A short first page removes the footer, and a full one turns
		// it into a load-more prompt with tag 1.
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
			// Later pages are appended. Fewer than 20 rows sets the load-full text and tag 3; a
			// full page keeps tag 1 so another page can be requested.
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

	@Override
	protected void loadData() {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// Window bounds come from the page number: pagenow 1 asks for spage 0 to epage 20, and
		// pagenow 2 for 20 to 40.
		parms.addQueryStringParameter("spage",
				String.valueOf((this.pagenow - 1) * 20));
		parms.addQueryStringParameter("epage",
				String.valueOf(this.pagenow * 20));

		HttpService.getInstance(context).doPost("queryDeliveryResume", parms,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						// Only the first page blocks with the dialog; later pages load without it,
						// though onSuccess and onFailure still call dismiss.
						if (pagenow == 1) {
							dialog.show();
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object result) {
						try {
							final String rs = (String) result;
							dialog.dismiss();
							JSONArray jsonArray = new JSONArray(rs);
							JSONObject obj = jsonArray.getJSONObject(0);
							// Only the string "1" passes here, since obj.get returns the raw
							// value. Any other flag shows the server's msg, and a parse or cast
							// error ends in the catch.
							if ("1".equals(obj.get("flag"))) {
								JSONArray ar1 = obj.getJSONArray("result");
								Type type = new TypeToken<ArrayList<JobApplication>>() {
								}.getType();
								ArrayList<JobApplication> list = (ArrayList<JobApplication>) Config
										.getGson().fromJson(ar1.toString(), type);
								handleRsponse(list);
							} else {
								showToastText(obj.getString("msg"));
							}
						} catch (Exception e) {
							dialog.dismiss();
							loadFailed();
							showToastText("数据解析失败");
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

	private void test() {
		ArrayList<JobApplication> list = new ArrayList<JobApplication>();
		for (int i = 0; i < 5; i++) {
			JobApplication job = new JobApplication();
			job.setAca111("Android开发工程师");
			job.setAab301("成都");
			job.setAab004("示例科技");
			job.setAcb248("10000");
			job.setOperationdate("2012-12-12");
			list.add(job);
		}
		adapter.updateAll(list);
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_jobapplication);
		setCustomTitleBar(R.drawable.header_back, "", 0, "职位申请", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.jobmanage_jobapplication_listview);
		ll = (LinearLayout) findViewById(R.id.jobmanage_jobapplication_empty);
	}

	@Override
	protected void initListener() {
		// Footer rows are ignored. Returning true consumes the long press so the click listener
		// does not also fire.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != footer) {
					JobApplication job = (JobApplication) parent.getItemAtPosition(position);
					showDeleteDialog(job.getAcc220(), position);
				}
				return true;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (view != footer) {
					JobApplication job = (JobApplication) parent.getItemAtPosition(position);
							Intent intent = new Intent(
									JobManagement_JobApplicationActivity.this,
									PostDetailActivity.class);
							// The detail screen receives acb200, the aca111 value under the key
							// aca112, and deleteOptionButton set to true.
							intent.putExtra("acb200", job.getAcb200());
							intent.putExtra("aca112", job.getAca111());
							intent.putExtra("deleteOptionButton", true);
							startActivity(intent);
						}
					}
		});
	}

	@Override
	protected void delete(String acc220, final int positon) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		parms.addQueryStringParameter("acc220", acc220);

		HttpService.getInstance(context).doPost("deleteDeliveryResume", parms,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						deDialog.show();
					}

					@Override
					public void onSuccess(Object rs) {
						try {
							deDialog.dismiss();
							JSONArray jsonArray = new JSONArray((String) rs);
							JSONObject obj = jsonArray.getJSONObject(0);
							String msg = obj.getString("msg");
							// getString converts the value to text, so a string or numeric 1 both
							// count. msg is read first and shown whether or not the removal
							// succeeded; a missing msg lands in the catch.
							if ("1".equals(obj.getString("flag")))
								adapter.updateDelete(positon);
							showToastText(msg);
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

					@Override
					public void onLoading(long total, long current) {

					}
				});
	}

	/**
	 * Holds the given list itself rather than a copy, so addData and updateDelete change whichever
	 * list updateAll last installed.
	 */
	private class JobAdapter extends BaseAdapter {

		private ArrayList<JobApplication> list;
		private Context context;

		public JobAdapter(ArrayList<JobApplication> list, Context context) {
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
			// Recycled rows reuse the ViewHolder kept in the view tag, so the five findViewById
			// lookups happen only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.jobmanagement_jobapplication_item, null);
				holder = new ViewHolder();
				holder.postion = (TextView) convertView
						.findViewById(R.id.job_jobapplication_position);
				holder.city = (TextView) convertView
						.findViewById(R.id.job_jobapplication_city);
				holder.time = (TextView) convertView
						.findViewById(R.id.job_jobapplication_time);
				holder.salary = (TextView) convertView
						.findViewById(R.id.job_jobapplication_salary);
				holder.company = (TextView) convertView
						.findViewById(R.id.job_jobapplication_company);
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
			// Removes by index. A position outside the list throws IndexOutOfBoundsException,
			// which the delete callback's catch reports as a parse failure.
			this.list.remove(position);
			notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * Shows the activity's empty view only when the adapter holds no rows, including after the
		 * last row is deleted.
		 */
		private void showEmpty() {
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			public TextView postion, city, time, salary, company;
		}
	}

}
