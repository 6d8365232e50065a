/*
 * Shows the logged-in user's work-experience records in a paged list, 20 per page, and lets the
 * user add, edit or delete them. loadData posts "queryJobExp" for the window given by the base
 * class's pagenow. handleRsponse either replaces or appends the rows and records the paging state
 * in the list view's tag: 1 means more can load and 3 means all are loaded. Add and edit open
 * JobManagement_WorkExperienceAdd with request code 1003, and onActivityResult applies the
 * returned record to WorkExpAdapter by its flag. A long press deletes a record through
 * "deleteJobExp", and the row is removed only after the server returns flag "1".
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pelronor.android.ui.qzt.bean.WorkExp;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobManagement_WorkExperienceActivity extends ListViewBase {

	/**
	 * Owns the rows shown in lv; every change to the rows goes through its update methods, which
	 * also toggle the empty view.
	 */
	private WorkExpAdapter adapter;
	private LinearLayout llIntent,llEdu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<WorkExp> list = new ArrayList<WorkExp>();
		
		adapter = new WorkExpAdapter(list, this);
	
		initFooter();
		lv.setAdapter(adapter);
		
		loadData();
	}

	@SuppressWarnings("unchecked")
	private void handleRsponse(ArrayList<WorkExp> list) {
		// Page 1 replaces the list; an empty page shows the empty view and removes the footer
		// without touching the adapter.
		if (pagenow == 1) { // 新数据
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
			} else if (list.size() < 20) {
				lv.removeFooterView(footer);
				adapter.updateAll(list);
			}
			 else {

					// A full first page of exactly 20 may have more behind it, so the footer
					// offers load_more and the tag is set to 1.
					footerInfo.setText(getResources().getString(
							R.string.load_more));
					footerProgressBar.setVisibility(View.GONE);
					lv.setTag(1);
				
				adapter.updateAll(list);
			}
		} else {// 以后加载的数据
			// Later pages append; for example, a second page of 7 rows gives 27 rows in total and
			// marks the list as fully loaded.
			adapter.addData(list);
			if (list.size() < 20) {
				footerProgressBar.setVisibility(View.GONE);
				footerInfo.setText(getResources()
						.getString(R.string.load_full));
				lv.setTag(3); // 设置已加载全部标志
			} else {
				lv.setTag(1);
			}
		}
	}
	@Override
	protected void loadData() {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		// Only the password goes in the request body; the other fields go in the query string.
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// The window is 20 rows wide: for pagenow 3 this sends spage 40 and epage 60.
		parms.addQueryStringParameter("spage", (pagenow - 1) * 20 + "");
		parms.addQueryStringParameter("epage", pagenow * 20 + "");
		parms.addQueryStringParameter("acc250", "");
		HttpService.getInstance(context).doPost("queryJobExp", parms,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void onSuccess(Object result) {
						try {
							String rs = (String) result;
							dialog.dismiss();
							// The response must be a JSON array whose first object holds a
							// "result" array; Gson turns that array into WorkExp rows.
							JSONArray array = new JSONArray(rs);
							JSONObject j = (JSONObject) array.get(0);
							JSONArray resultArray = j.getJSONArray("result");
							Type type = new TypeToken<ArrayList<WorkExp>>() {
							}.getType();
							ArrayList<WorkExp> list = (ArrayList) Config.getGson()
									.fromJson(resultArray.toString(), type);
							handleRsponse(list);
						} catch (Exception e) {
							e.printStackTrace();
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
				});
	}

	// 测试数据
	private void test() {
		// Builds five identical sample records and replaces the adapter contents with them.
		ArrayList<WorkExp> list = new ArrayList<WorkExp>();
		for (int i = 0; i < 5; i++) {
			WorkExp work = new WorkExp();
			work.setAae030("2014-01");
			work.setAae031("2014-01");
			work.setAab004("示例公司");
			work.setAca111("Android开发工程师");
			work.setAcb248("10000");
			list.add(work);
		}
		adapter.updateAll(list);
	};

	@Override
	protected Activity initialize() {
		// The window feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_workexperience);
		setCustomTitleBar(R.drawable.header_back, "", 0, "工作经历", 0, "增加");
		return this;
	}

	@Override
	protected void findViews() {
		// lv and ll are base-class fields that the paging and empty-view logic rely on, so they
		// must be bound here.
		lv = (ListView) findViewById(R.id.job_workex_listview);
		ll = (LinearLayout) findViewById(R.id.job_workex_listview_empty);
		llIntent=(LinearLayout) findViewById(R.id.linear_intent);
		llEdu=(LinearLayout) findViewById(R.id.linear_edu);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(
						JobManagement_WorkExperienceActivity.this,
						JobManagement_WorkExperienceAdd.class);
				// Flag 2 tells the editor to create a new record; onActivityResult checks the same
				// flag to append it.
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 1003);
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on the footer row is ignored, so only real records open the editor.
				if (view == footer) {

				} else {
					Intent intent = new Intent(
							JobManagement_WorkExperienceActivity.this,
							JobManagement_WorkExperienceAdd.class);
					// Flag 1 asks for an edit; the position is sent along so the result can
					// replace the same row.
					intent.putExtra("flag", 1); // 传递标志
					intent.putExtra("position", position);
					intent.putExtra("workExp", (WorkExp) parent
							.getItemAtPosition(position));
					startActivityForResult(intent, 1003);
				}

			}
		});
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean result = false;
				// Returning false for the footer leaves that event unhandled.
				if (view == footer) {
					result = false;
				} else {
					WorkExp exp = (WorkExp) parent
							.getItemAtPosition(position);
					showDeleteDialog(exp.getAcc250(),position);
					// Returning true consumes the long press, so the normal item click does not
					// also open the editor.
					result = true;
				}
				return result;
			}
		});
		llIntent.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});
		llEdu.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Finishing after the start replaces this screen with the education screen instead
				// of stacking them.
				Intent intent =new Intent(JobManagement_WorkExperienceActivity.this, JobManagement_EduBackgroundActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1003) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Bundle.getInt returns 0 for a missing flag, so a result without a flag
						// matches neither branch and changes nothing.
						if (bundle.getInt("flag") == 1) { // 修改
							adapter.updateWorkExp(bundle.getInt("position"),
									(WorkExp) bundle.get("workExp"));
						} else if (bundle.getInt("flag") == 2) {
							adapter.updateAdd((WorkExp) bundle.get("workExp"));
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void  delete(String acc250,final int  positon){
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		// Unlike loadData, the user id here comes from the Config.AAC001 field rather than
		// Config.getUserAcc001.
		parms.addQueryStringParameter("aac001", Config.AAC001);
		parms.addQueryStringParameter("acc250", acc250);
		HttpService.getInstance(context).doPost("deleteJobExp", parms,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						dialogDelete.show();
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(Object result) {
						try {
							String rs = (String) result;
							JSONArray array = new JSONArray(rs);
							JSONObject j = (JSONObject) array.get(0);
							String flag = j.getString("flag");
							String msg = j.getString("msg");
							dialogDelete.dismiss();
							// Only a "1" flag removes the row locally; any other flag shows the
							// server's msg and leaves the list unchanged.
							if (flag.equals("1")) {
								adapter.updateDelete(positon);
							} else {
								showToastText(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							dialogDelete.dismiss();
							showToastText("删除失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dialogDelete.dismiss();
						showToastText(msg);
					}
				});
	}
	/**
	 * Binds WorkExp rows to item views and keeps the outer empty view ll in step with the row
	 * count.
	 */
	private class WorkExpAdapter extends BaseAdapter {
		private ArrayList<WorkExp> list;
		private Context context;

		public WorkExpAdapter(ArrayList<WorkExp> list,Context context) {
			this.list = list;
			this.context =  context;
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
			// Ids are just positions, so they shift when rows are removed.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows keep a ViewHolder in their tag, so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.jobmanagement_workexperience_item, null);
				holder = new ViewHolder();
				holder.company = (TextView) convertView
						.findViewById(R.id.job_work_company);
				holder.time = (TextView) convertView
						.findViewById(R.id.job_work_time);
				holder.position = (TextView) convertView
						.findViewById(R.id.job_work_post);
				holder.money = (TextView) convertView
						.findViewById(R.id.job_work_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WorkExp work = list.get(position);
			holder.company.setText(work.getAab004());
			// The time range is shown as start, then the 至 separator, then end.
			holder.time.setText(work.getAae030() + "至" + work.getAae031());
			holder.position.setText(work.getAca111());
			holder.money.setText(work.getAcb248());
			return convertView;
		}

		public void updateAll(ArrayList<WorkExp> list) {
			// Takes the caller's list as its own backing list rather than copying its items.
			this.list = list;
			this.notifyDataSetChanged();
			this.showEmpty();
		}

		/**
		 * Appends one newly created record to the end of the list.
		 */
		public void updateAdd(WorkExp exp) {
			this.list.add(exp);
			this.notifyDataSetChanged();
			this.showEmpty();
		}

		public void addData(ArrayList<WorkExp> list) {
			this.list.addAll(list);
			this.notifyDataSetChanged();
			this.showEmpty();
		}

		public void addWorkExp(WorkExp workExp) {
			this.list.add(workExp);
			this.notifyDataSetChanged();
			this.showEmpty();
		}

		/**
		 * Removing and then inserting at the same index swaps the record in place; the count does
		 * not change, so the empty view is not updated.
		 */
		public void updateWorkExp(int position, WorkExp workExp) {
			this.list.remove(position);
			this.list.add(position, workExp);
			this.notifyDataSetChanged();
		}

		public void updateDelete(int positon) {
			// The position must still match the row the user long-pressed, or a different record
			// is removed.
			this.list.remove(positon);
			this.notifyDataSetChanged();
			this.showEmpty();
		}

		/**
		 * Shows ll only when no rows remain and hides it otherwise.
		 */
		private void showEmpty() {
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			public TextView company;
			public TextView time;
			public TextView position;
			public TextView money;
		}
	}
}
