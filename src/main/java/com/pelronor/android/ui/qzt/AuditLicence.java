/*
 * Lists business licence audits in two lists, waiting and not passed, each loaded from
 * ListUnitCheckInfo twenty records at a time. loadData builds the request from that list's current
 * page number and parses the reply. It then hands the licences to the handler for that list, which
 * replaces or appends the adapter's data and updates the footer. Tapping an item opens
 * AuditLicenceDetails with request code 1003. A returned decision removes the item from the
 * waiting list and, when it is a rejection, adds it to the top of the not-passed list.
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
import com.pelronor.android.ui.qzt.bean.Licence;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditLicence extends AuditBase {
	/**
	 * Backs lvWait; starts empty in onCreate and is given a new list by each first-page load.
	 */
	private StockListAdapter adapterWait;
	private StockListAdapter adapterNotPass;

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.audit_base);
		setCustomTitleBar(R.drawable.header_back, "", 0, "单位营业执照认证审核",
				R.drawable.selector_distance, "");
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both adapters must exist before any load, since the response handlers and showEmpty use
		// them.
		adapterWait = new StockListAdapter(this, new ArrayList<Licence>());
		adapterNotPass = new StockListAdapter(this, new ArrayList<Licence>());
		lvWait.setAdapter(adapterWait);
		lvNot.setAdapter(adapterNotPass);
		// Only the waiting list is requested here; the not-passed list is loaded through
		// loadDataNot.
		loadDataWait();
	}

	/**
	 * Sends one page request for the list named by flag_req and routes the parsed licences to that
	 * list's handler.
	 */
	private void loadData(final String flag_req) {
		HttpService.getInstance(getApplicationContext()).doPost("ListUnitCheckInfo",
				buildParms(flag_req), new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						dialog.cancel();
					}

					@Override
					public void onStart() {
						// The blocking dialog is shown only for the first page of either list;
						// later pages load without it.
						if (flag_req.equals(Flag_Wait) && pagenowWait == 1) {
							dialog.show();
						}
						if (flag_req.equals(Flag_NotPass) && pagenowNot == 1) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(String resp) {
						try {
							// The reply is a JSON array whose first object carries flag: 1 means
							// result holds the licence array as a JSON string, and any other value
							// means msg holds text to show.
							JSONArray array = new JSONArray(resp);
							JSONObject json = array.getJSONObject(0);
							int flag = json.getInt("flag");
							if (flag == 1) {
								String rs = json.getString("result");
								Type type = new TypeToken<ArrayList<Licence>>() {
								}.getType();
								ArrayList<Licence> data = Config.getGson()
										.fromJson(rs, type);
								if (flag_req.equals(Flag_Wait)) {
									handleRsponseWaite(data);
								} else {
									handleRsponseNotPass(data);
								}
							} else {
								showToastText(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastText("数据解析失败");
						}
						// Reached on every success path, including a flag other than 1 and a parse
						// error.
						dialog.cancel();

					}

				});
	}

	@Override
	protected void loadDataWait() {
		loadData(Flag_Wait);
	}

	/**
	 * A first page replaces the adapter's list, and later pages are appended. A page with fewer
	 * than 20 items, for example 7, is treated as the last one: the footer shows load_full and the
	 * tag becomes 3. Exactly 20 items gives tag 1 and load_more. An empty later page also counts
	 * as short.
	 */
	private void handleRsponseWaite(ArrayList<Licence> data) {
		if (pagenowWait == 1) {
			// An empty first page shows the empty panel, drops the footer and empties the
			// adapter.
			if (data.size() == 0) {
				llWait.setVisibility(View.VISIBLE);
				lvWait.removeFooterView(footerWait);
				// Passing the empty list still runs showEmpty, which hides lvWait.
				adapterWait.updateAll(data);
			} else {
				if (data.size() != 20) {
					lvWait.removeFooterView(footerWait);
					footerProgressBarWait.setVisibility(View.GONE);
					footerInfoWait.setText(getResources().getString(
							R.string.load_full));
					lvWait.setTag(3);
					lvNot.removeFooterView(footerWait);
				} else {
					footerInfoWait.setText(getResources().getString(
							R.string.load_more));
					footerProgressBarWait.setVisibility(View.GONE);
					lvWait.setTag(1);
				}
				adapterWait.updateAll(data);
			}
		} else {
			// Appends to the list object the first page handed to updateAll, so that list is
			// changed in place.
			adapterWait.addData(data);
			if (data.size() != 20) {
				footerProgressBarWait.setVisibility(View.GONE);
				footerInfoWait.setText(getResources()
						.getString(R.string.load_full));
				lvWait.setTag(3);
			} else {
				lvWait.setTag(1);
			}
		}

	}

	/**
	 * Works like handleRsponseWaite for the not-passed list, using its own footer, tag and page
	 * counter.
	 */
	private void handleRsponseNotPass(ArrayList<Licence> data) {
		if (pagenowNot == 1) {
			// An empty first page shows llNot, drops the footer and clears the adapter.
			if (data.size() == 0) {
				llNot.setVisibility(View.VISIBLE);
				lvNot.removeFooterView(footerNot);
				adapterNotPass.updateAll(data);
			} else {
				if (data.size() != 20) {
					lvNot.removeFooterView(footerNot);
					footerProgressBarNot.setVisibility(View.GONE);
					footerInfoNot.setText(getResources().getString(
							R.string.load_full));
					lvNot.setTag(3);
					lvNot.removeFooterView(footerWait);
				} else {
					footerInfoNot.setText(getResources().getString(
							R.string.load_more));
					footerProgressBarNot.setVisibility(View.GONE);
					lvNot.setTag(1);
				}
				adapterNotPass.updateAll(data);
			}
		} else {
			adapterNotPass.addData(data);
			if (data.size() != 20) {
				footerProgressBarNot.setVisibility(View.GONE);
				footerInfoNot.setText(getResources()
						.getString(R.string.load_full));
				lvNot.setTag(3);
			} else {
				lvNot.setTag(1);
			}
		}
	}

	@Override
	protected void loadDataNot() {
		loadData(Flag_NotPass);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void auditWaitItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Licence info = (Licence) parent.getItemAtPosition(position);
		// Flag 1 marks an item opened from the waiting list; only with 1 does the details screen
		// show its pass and reject buttons.
		skip(info, 1,position);
	}

	@Override
	protected void auditNotItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Licence info = (Licence) parent.getItemAtPosition(position);
		// Flag 2 makes the details screen hide its buttons, so not-passed items can only be
		// viewed.
		skip(info, 2,position);
	}

	/**
	 * position travels to the details screen and comes back unchanged in its result, so the same
	 * row can be removed from adapterWait.
	 */
	private void skip(Licence info, int falg_audit,int position) {
		Intent intent = new Intent(this, AuditLicenceDetails.class);
		intent.putExtra("data", info);
		intent.putExtra("falg_audit", falg_audit);
		intent.putExtra("position", position);
		startActivityForResult(intent, 1003);
	}

	/**
	 * Page numbers map to an inclusive 1-based range of 20 records: page 1 gives spage 1 and epage
	 * 20, page 3 gives 41 and 60. The password goes in the body and the other values in the query
	 * string; yae090 selects the list.
	 */
	protected RequestParams buildParms(String flag) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.USERNAME);
		parms.addBodyParameter("userpwd", Config.USERPWD);
		parms.addQueryStringParameter("timeScope", timeScope);
		parms.addQueryStringParameter("aab301", Config.AAB301);
		parms.addQueryStringParameter("yab003", Config.YAB003);
		parms.addQueryStringParameter("sourceinfo", "2");
		if (flag.equals(Flag_Wait)) {
			parms.addQueryStringParameter("yae090", Flag_Wait);
			parms.addQueryStringParameter("spage", "" + ((pagenowWait - 1) * 20 + 1));
			parms.addQueryStringParameter("epage", "" + pagenowWait * 20);
		} else {
			parms.addQueryStringParameter("yae090", Flag_NotPass);
			parms.addQueryStringParameter("spage", "" + ((pagenowNot - 1) * 20 + 1));
			parms.addQueryStringParameter("epage", "" + pagenowNot * 20);
		}
		return parms;
	}

	/**
	 * Holds the licences of one of the two lists; every change notifies the list view and then
	 * runs showEmpty.
	 */
	private class StockListAdapter extends BaseAdapter {

		private Context context = null;
		public ArrayList<Licence> so = null;

		public StockListAdapter(Context cont, ArrayList<Licence> so) {
			this.so = so;
			context = cont;
		}

		/**
		 * Keeps the given list itself rather than a copy, and later addData calls append to it.
		 */
		public void updateAll(ArrayList<Licence> data) {
			this.so = data;
			notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<Licence> data) {
			so.addAll(data);
			notifyDataSetChanged();
			showEmpty();
		}

		public void removeLicence(Licence data) {
			so.remove(data);
			notifyDataSetChanged();
			showEmpty();
		}
		
		/**
		 * Removes by index into so; called with the position returned by the details screen.
		 */
		public void removeLicence(int position) {
			so.remove(position);
			notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * Inserts at index 0 so a newly rejected licence appears first.
		 */
		public void addLicence(Licence data) {
			so.add(0,data);
			notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * The panel toggled is the one of the list this adapter backs.
		 */
		private void showEmpty() {
			// The adapter is matched by identity, and any adapter other than adapterNotPass is
			// treated as the waiting one.
			if (this == adapterNotPass) {
				if (so.size() == 0) {
					llNot.setVisibility(View.VISIBLE);
					lvNot.setVisibility(View.GONE);
				} else {
					llNot.setVisibility(View.GONE);
					lvNot.setVisibility(View.VISIBLE);
				}
			} else {
				if (so.size() == 0) {
					llWait.setVisibility(View.VISIBLE);
					lvWait.setVisibility(View.GONE);
				} else {
					llWait.setVisibility(View.GONE);
					lvWait.setVisibility(View.VISIBLE);
				}
			}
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

		/**
		 * Reuses convertView through a ViewHolder, so findViewById runs only when a row view is
		 * first inflated; each row shows aab004 and the operation date.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final Licence licence = so.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.audit_unitjob_item, null);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tv_autid_unit_job_info);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_autid_unit_job_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvInfo.setText(licence.getAab004());
			holder.tvTime.setText(licence.getOperationdate());
			return convertView;
		}

		class ViewHolder {
			public TextView tvInfo;
			public TextView tvTime;
		}

	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_audit_base);
		this.tvNotpass = (TextView) findViewById(R.id.tv_audit_notpass);
		this.tvWait = (TextView) findViewById(R.id.tv_audit_wait);
	}
	
	/**
	 * Only results for request 1003 with RESULT_OK and extras are used. audit_result 1 (passed) or
	 * 2 (rejected) removes the row at the returned position from the waiting list, and 2 also puts
	 * the licence at the top of the not-passed list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == 1003){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					int rs = bundle.getInt("audit_result");
					Licence info = (Licence) bundle.get("data");
					int position = bundle.getInt("position");
					if(rs !=3 ){
						adapterWait.removeLicence(position);
					}
					if(rs == 2){
						adapterNotPass.addLicence(info);
					}
				}
			}
		}
	}
}
