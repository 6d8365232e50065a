/*
 * Lists the records of the user's resume being downloaded, in pages of 20, and lets the user open
 * a company's detail or delete a record with a long press. loadData posts "queryDownloadResume"
 * with a row window taken from the inherited pagenow, turns the result array of the reply's first
 * object into ResumeDown items, and passes them to handleRsponse. handleRsponse replaces the
 * adapter's list on page 1 or appends to it on later pages, and updates the footer and the list's
 * tag. delete posts "deleteDownloadResume" for one acc240 and removes that row when the flag is
 * "1". The adapter refreshes the empty view ll after each change.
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
import com.pelronor.android.ui.qzt.bean.ResumeDown;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobManagement_MyresumeDownload extends ListViewBase {
	private ResumeDownAdapter adapter;
	private int sum = 1;
	private Dialog deDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter starts with an empty list; the footer is set up before the adapter is
		// attached and before the first page is requested.
		adapter = new ResumeDownAdapter(new ArrayList<ResumeDown>(), this);
		initFooter();
		lv.setAdapter(adapter);
		loadData();
		// This dialog is used only by delete; loadData's callbacks use the inherited dialog.
		deDialog = getLoadingDialgot("数据删除中");
	}

	@Override
	protected void loadData() {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// The window is [(pagenow-1)*20, pagenow*20): page 1 sends 0 and 20, page 3 sends 40 and
		// 60.
		parms.addQueryStringParameter("spage", String.valueOf((pagenow-1)*20));
		parms.addQueryStringParameter("epage", String.valueOf(pagenow*20));
		HttpService.getInstance(context).doPost("queryDownloadResume", parms, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current) {
			}

			@Override
			public void onSuccess(Object result) {
				try {	
					String rs = (String) result;
					dialog.dismiss();
					JSONArray arr = new JSONArray(rs);
					JSONObject obj = arr.getJSONObject(0);
					// obj.get returns the raw value, so only a JSON string "1" matches, not the
					// number 1.
					if("1".equals(obj.get("flag"))){
						JSONArray ar1 = obj.getJSONArray("result");
						Type type = new TypeToken<ArrayList<ResumeDown>>() {
						}.getType();
						ArrayList<ResumeDown> list = (ArrayList<ResumeDown>) Config.getGson().fromJson(ar1.toString(), type);
						handleRsponse(list);
					}else{
						showToastText(obj.getString("msg"));
					}
				} catch (Exception e) {
					// Only parse errors call loadFailed; a non-"1" flag just shows the server's
					// msg.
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
	
	/**
	 * A page with fewer than 20 items is treated as the last. On page 1, an empty list shows the
	 * empty view and leaves the adapter as it is; 1 to 19 items removes the footer; 20 items sets
	 * the load-more text and tag 1. Later pages always append, then set tag 3 with the load-full
	 * text if short, or tag 1 otherwise. With 45 records, pages 1 and 2 leave tag 1 and page 3 (5
	 * items) sets tag 3.
	 */
	private void handleRsponse(ArrayList<ResumeDown> list){
		if (pagenow == 1) {
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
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
				lv.setTag(3);
			} else {
				lv.setTag(1);
			}
		}
	}
	
	private void test(){
		ArrayList<ResumeDown> list = new ArrayList<ResumeDown>();
		for (int i = 0; i < 5; i++) {
			ResumeDown down = new ResumeDown();
			down.setOperationdate("2013-10-10");
			down.setAab004("示例科技有限公司");
			down.setAca112("Android开发工程师");
			list.add(down);
		}
		adapter.updateAll(list);
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_myresume_down);
		setCustomTitleBar(R.drawable.header_back, "", 0, "简历下载记录", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.jobmanage_myresume_down_listview);
		ll = (LinearLayout) findViewById(R.id.jobmanage_myresume_down_empty);
	}

	@Override
	protected void initListener() {
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves a long press on the footer unconsumed. For an item, its
				// acc240 and list position go to the inherited showDeleteDialog.
				if (view == footer) {
					return false;
				}
				ResumeDown down = (ResumeDown) parent.getItemAtPosition(position);
				String acc240 = down.getAcc240();
				showDeleteDialog(acc240,position);
				return true;
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clicks on the footer are ignored; an item opens the company detail with its
				// aab001.
				if (arg1 == footer) {
					return;
				}
				ResumeDown down = (ResumeDown) arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(JobManagement_MyresumeDownload.this,JobManagemnt_CompanyDetail.class);
				intent.putExtra("aab001", down.getAab001());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void delete(String acc240,final int positon) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		parms.addQueryStringParameter("acc240",acc240);
		HttpService.getInstance(context).doPost("deleteDownloadResume", parms, new RequestCallBack<Object>() {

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
					JSONArray arr = new JSONArray((String) result);
					JSONObject obj = arr.getJSONObject(0);
					String msg = obj.getString("msg");
					// The row at positon is removed only when the flag is "1", but msg is shown in
					// either case.
					if("1".equals(obj.getString("flag"))){
						adapter.deleteResumeDown(positon);
					}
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
		});
	}
	
	/**
	 * Holds its list by reference: updateAll swaps in the given list, while addData and
	 * deleteResumeDown change the current one. Each of them notifies the view and refreshes the
	 * empty view.
	 */
	private class ResumeDownAdapter extends BaseAdapter {

		private ArrayList<ResumeDown> list;
		private Context context;

		public ResumeDownAdapter(ArrayList<ResumeDown> list, Context context) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no view to reuse; its ViewHolder is kept in
			// the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.jobmanagement_myresume_down_item, null);
				holder = new ViewHolder();
				holder.company = (TextView) convertView.findViewById(R.id.job_myresume_down_company);
				holder.time = (TextView) convertView.findViewById(R.id.job_myresume_down_time);
				holder.postion = (TextView) convertView.findViewById(R.id.job_myresume_down_positon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResumeDown rs = list.get(position);
			holder.company.setText(rs.getAab004());
			holder.postion.setText(rs.getAca112());
			holder.time.setText(rs.getOperationdate());
			return convertView;
		}
		
		public void updateAll(ArrayList<ResumeDown> list) {
			this.list = list;
			notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<ResumeDown> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
			showEmpty();
		}
		
		public void deleteResumeDown(int positon) {
			list.remove(positon);
			notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * Shows the activity's empty view whenever the list has no items and hides it otherwise.
		 */
		public void showEmpty() {
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			public TextView company;
			public TextView postion;
			public TextView time;
		}
	}

}
