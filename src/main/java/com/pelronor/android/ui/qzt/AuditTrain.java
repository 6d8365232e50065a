/*
 * Shows training activities waiting for audit and those that did not pass as two paged lists,
 * fetching each 20-row page by posting to the ListCheckTrain service. loadData builds the request
 * with buildParms, decodes the JSON reply into JobTrain objects and passes them to the handler for
 * the requesting tab. That handler replaces or appends adapter rows and sets the footer and list
 * tag. Tapping a row opens EduTrainAuditActivity for a result, and onActivityResult moves the
 * audited item between the adapters. Page counters, timeScope, the dialog, the lists and the
 * footers are fields not declared in this class.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.JobTrain;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训审核
 *
 */
public class AuditTrain extends AuditBase {
	/**
	 * Backs lvWait. It is replaced on page 1 and appended to afterwards, and showEmpty compares
	 * against it by identity.
	 */
	private StockListAdapter adapterWait;
	private StockListAdapter adapterNotPass;

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.audit_base);
		setCustomTitleBar(R.drawable.header_back, "", 0, "培训活动审核", R.drawable.selector_distance, "");
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both adapters must be assigned before the first request, because the callbacks write
		// into them.
		adapterWait = new StockListAdapter(this, new ArrayList<JobTrain>());
		adapterNotPass = new StockListAdapter(this, new ArrayList<JobTrain>());
		lvWait.setAdapter(adapterWait);
		lvNot.setAdapter(adapterNotPass);
		// Only the waiting tab is fetched at creation; the not-passed tab waits for loadDataNot.
		loadDataWait();
	}

	@SuppressWarnings("serial")
	private void loadData(final String flag_req){
		// The reply must be a JSON array whose first element holds flag, result and msg.
		HttpService.getInstance(getApplicationContext()).doPost("ListCheckTrain", buildParms(flag_req), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current) {

			}

			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.cancel();
			}

			@Override
			public void onStart() {
				// The dialog is shown only when the requested page of that tab is 1, so later
				// pages load without blocking.
				if(flag_req.equals(Flag_Wait) && pagenowWait == 1){
					dialog.show();
				}
				if(flag_req.equals(Flag_NotPass) && pagenowNot ==1 ){
					dialog.show();
				}

			}
			@Override
			public void onSuccess(String value) {
				try {
					JSONArray array = new JSONArray(value); 
					JSONObject object = array.getJSONObject(0);
					// With flag 1, result holds a JSON array string of JobTrain; any other flag
					// shows msg as a toast and leaves both lists unchanged.
					if(object.getInt("flag") == 1){
						String rs = object.getString("result");
						Type type = new TypeToken<ArrayList<JobTrain>>() {}.getType();
						ArrayList<JobTrain> data = Config.getGson().fromJson(rs, type);
						if(flag_req.equals(Flag_Wait)){
							handleRsponseWaite(data);
						}else{
							handleRsponseNotPass(data);
						}
					}else{
						showToastText(object.getString("msg"));
					}
				} catch (Exception e) {
					// Malformed JSON is logged and shown, and neither list changes.
					e.printStackTrace();
					showToastText("数据解析失败");
				}
				// Reached on both success and parse failure, so the dialog from onStart is always
				// closed after a reply.
				dialog.cancel();
			}
		});
	}

	@Override
	protected void loadDataWait() {
		loadData(Flag_Wait);
	}

	/**
	 * A page of exactly 20 rows sets list tag 1, and fewer sets tag 3 with the load_full text.
	 * Example: 23 trainings arrive as 20 then 3, so the second page sets tag 3.
	 */
	private void handleRsponseWaite(ArrayList<JobTrain> list) {
		if(pagenowWait == 1){
			// An empty first page shows the empty view, removes the footer and empties the
			// adapter.
			if(list.size() == 0){
				llWait.setVisibility(View.VISIBLE);
				lvWait.removeFooterView(footerWait);
				adapterWait.updateAll(list);
			}else{
				// For example, 12 rows on the first page removes the footer at once and sets tag
				// 3.
				if(list.size() != 20){
					lvWait.removeFooterView(footerWait);
					footerProgressBarWait.setVisibility(View.GONE);
					footerInfoWait.setText(getResources().getString(R.string.load_full));
					lvWait.setTag(3);
					lvNot.removeFooterView(footerWait);
				}else{
					footerInfoWait.setText(getResources().getString(R.string.load_more));
					footerProgressBarWait.setVisibility(View.GONE);
					lvWait.setTag(1);
				}
				adapterWait.updateAll(list);
			}
		}else{
			// Pages after the first append, keeping rows already shown.
			adapterWait.addData(list);
			if(list.size() != 20){
				footerProgressBarWait.setVisibility(View.GONE);
				footerInfoWait.setText(getResources().getString(R.string.load_full));
				lvWait.setTag(3);
			}else{
				lvWait.setTag(1);
			}
		}
	}


	/**
	 * Same paging rules as the waiting handler, applied to pagenowNot and the not-passed views.
	 */
	private void handleRsponseNotPass(ArrayList<JobTrain> list) {
		if(pagenowNot == 1){
			if(list.size() == 0){
				llNot.setVisibility(View.VISIBLE);
				lvNot.removeFooterView(footerNot);
				adapterNotPass.updateAll(list);
			}else{
				if(list.size() != 20){
					lvNot.removeFooterView(footerNot);
					footerProgressBarNot.setVisibility(View.GONE);
					footerInfoNot.setText(getResources().getString(R.string.load_full));
					lvNot.setTag(3);
					lvNot.removeFooterView(footerWait);
				}else{
					footerInfoNot.setText(getResources().getString(R.string.load_more));
					footerProgressBarNot.setVisibility(View.GONE);
					lvNot.setTag(1);
				}
				adapterNotPass.updateAll(list);
			}
		}else{
			adapterNotPass.addData(list);
			if(list.size() != 20){
				footerProgressBarNot.setVisibility(View.GONE);
				footerInfoNot.setText(getResources().getString(R.string.load_full));
				lvNot.setTag(3);
			}else{
				lvNot.setTag(1);
			}
		}
	}



	@Override
	protected void loadDataNot() {
		loadData(Flag_NotPass);
	}



	@Override
	protected void auditWaitItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		skip((JobTrain)parent.getItemAtPosition(position),1,position);
	}

	@Override
	protected void auditNotItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		skip((JobTrain)parent.getItemAtPosition(position),2,position);
	}
	
	/**
	 * falg_audit is 1 from the waiting tab and 2 from the not-passed tab. position is echoed back
	 * so onActivityResult can drop that row.
	 */
	private void skip(JobTrain info,int falg_audit,int position){
		Intent intent = new Intent(this,EduTrainAuditActivity.class);
		intent.putExtra("data", info);
		intent.putExtra("falg_audit", falg_audit);
		intent.putExtra("position", position);
		startActivityForResult(intent, 1003);
	}
	
	
	/**
	 * spage to epage is an inclusive 1-based window of 20 rows. For example, page 2 gives spage 21
	 * and epage 40. The tab is chosen through auditStatus, userpwd goes in the body, and the rest
	 * goes in the query string.
	 */
	protected RequestParams buildParms(String flag) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.USERNAME);
		parms.addBodyParameter("userpwd", Config.USERPWD);
		parms.addQueryStringParameter("timeScope", timeScope);
		parms.addQueryStringParameter("aab301", Config.AAB301);
		parms.addQueryStringParameter("yab003", Config.YAB003);
		parms.addQueryStringParameter("sourceinfo", "2");
		if(flag.equals(Flag_Wait)){
			parms.addQueryStringParameter("auditStatus", Flag_Wait);
			parms.addQueryStringParameter("spage", "" + ((pagenowWait - 1) * 20 + 1));
			parms.addQueryStringParameter("epage", "" + pagenowWait * 20);
		}else{
			parms.addQueryStringParameter("auditStatus", Flag_NotPass);
			parms.addQueryStringParameter("spage", "" + ((pagenowNot - 1) * 20 + 1));
			parms.addQueryStringParameter("epage", "" + pagenowNot * 20);
		}
		return parms;
	}
	
	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_audit_base);
		tvNotpass = (TextView) findViewById(R.id.tv_audit_notpass);
		tvWait =  (TextView) findViewById(R.id.tv_audit_wait);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1003, the one skip uses, are handled.
		if(resultCode == Activity.RESULT_OK && requestCode == 1003){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				int rs = bundle.getInt("audit_result");
				JobTrain info = (JobTrain) bundle.get("data");
				int position = bundle.getInt("position");
				// Every result except 3 removes the row at the echoed position from the waiting
				// adapter. Result 2 also inserts the returned training at the top of the
				// not-passed adapter.
				if(rs != 3){
					adapterWait.removeJobTrain(position);
				}
				if(rs == 2){
					adapterNotPass.addJobTrain(info);
				}
			}
		}
	}
	
	/**
	 * Adapter over a list of JobTrain. Every mutating method calls notifyDataSetChanged and then
	 * showEmpty to keep the list and its empty view consistent.
	 */
	private class StockListAdapter extends BaseAdapter {

		private Context context = null;
		public ArrayList<JobTrain> so = null;;

		public StockListAdapter(Context context, ArrayList<JobTrain> so) {
			this.so = so;
			this.context = context;
		}
		
		/**
		 * Adopts the given list object as the backing list instead of copying it.
		 */
		public void updateAll(ArrayList<JobTrain> data){
			so = data;
			super.notifyDataSetChanged();
			showEmpty();
		}
		
		public void addData(ArrayList<JobTrain> data){
			so.addAll(data);
			this.notifyDataSetChanged();
			showEmpty();
		}
		public void removeJobTrain(JobTrain JobTrain){
			so.remove(JobTrain);
			this.notifyDataSetChanged();
			showEmpty();
		}
		/**
		 * The int overload of ArrayList.remove removes by index; the JobTrain overload above
		 * removes the first element equal to its argument.
		 */
		public void removeJobTrain(int position){
			so.remove(position);
			this.notifyDataSetChanged();
			showEmpty();
		}
		public void addJobTrain(JobTrain JobTrain){
			// Inserting at index 0 shows the added training first.
			so.add(0, JobTrain);
			this.notifyDataSetChanged();
			showEmpty();
		}
		
		/**
		 * Chooses the empty view of the list this adapter backs.
		 */
		private void showEmpty(){
			// Identity against the outer adapter fields picks which tab's list and empty view to
			// toggle.
			if(this == adapterNotPass){
				if(so.size() == 0){
					llNot.setVisibility(View.VISIBLE);
					lvNot.setVisibility(View.GONE);
				}else{
					llNot.setVisibility(View.GONE);
					lvNot.setVisibility(View.VISIBLE);
				}
			}else{
				if(so.size() == 0){
					llWait.setVisibility(View.VISIBLE);
					lvWait.setVisibility(View.GONE);
				}else{
					llWait.setVisibility(View.GONE);
					lvWait.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public int getCount() {
			return so.size();
		}

		@Override
		public Object getItem(int position) {
			return so.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id, so ids shift when rows are added or removed above.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JobTrain m = so.get(position);
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given; otherwise it reuses the
			// ViewHolder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.audit_unitjob_item, null);
				holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_autid_unit_job_info);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_autid_unit_job_time);;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row shows ycb341 on its first line and ycb344 on its second.
			holder.tvInfo.setText(m.getYcb341());
			holder.tvTime.setText(m.getYcb344());
			return convertView;
		}

		class ViewHolder {
			public TextView tvInfo;
			public TextView tvTime;
		}

	}


}
