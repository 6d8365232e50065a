/*
 * Lists real-name verification records in two lists: records waiting for review and records that
 * did not pass, each with its own adapter. loadDataWait and loadDataNot both go through loadData,
 * which posts ListGrCheckInfo with the paging parameters from buildParms and hands the parsed
 * PersonInfo rows to the handler for that list. A page holds 20 rows. Page 1 replaces the adapter
 * contents and later pages append, while the footer text and the list tag record whether more rows
 * may follow. Tapping a row opens AuditPersonDetails, and the result it returns moves or removes
 * rows here without a reload.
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
import com.pelronor.android.ui.qzt.bean.PersonInfo;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditPerson extends AuditBase {
	/**
	 * Each list has its own adapter instance, and showEmpty tells the two apart by comparing
	 * references.
	 */
	private StockListAdapter adapterWait;
	private StockListAdapter adapterNotPass;

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.audit_base);
		setCustomTitleBar(R.drawable.header_back, "", 0,
				"个人实名认证审核", R.drawable.selector_distance, "");
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both adapters start with empty lists so getCount works before any response arrives; only
		// the waiting list is requested here.
		adapterWait = new StockListAdapter(this, new ArrayList<PersonInfo>());
		adapterNotPass = new StockListAdapter(this,
				new ArrayList<PersonInfo>());
		lvWait.setAdapter(adapterWait);
		lvNot.setAdapter(adapterNotPass);
		loadDataWait();
	}

	// 加载数据通用
	private void loadData(final String flag_req) {
		// flag_req picks both the request parameters and the handler that receives the rows, and
		// the callback keeps it, so each response goes to the list that asked for it.
		HttpService.getInstance(getApplicationContext()).doPost(
				"ListGrCheckInfo", buildParms(flag_req),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(Throwable error, String msg) {
						// The dialog is closed without a message, and both lists keep what they
						// already showed.
						dialog.cancel();
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onStart() {
						// The progress dialog appears only when either list loads its first page;
						// later pages load without it.
						if (flag_req.equals(Flag_Wait) && pagenowWait == 1) {
							dialog.show();
						}
						if (flag_req.equals(Flag_NotPass) && pagenowNot == 1) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(String response) {
						try {
							// The response must be a JSON array whose first object has "flag". A
							// flag of 1 means "result" holds a PersonInfo array; otherwise "msg"
							// is shown. Parse errors are printed and shown, and leave the lists
							// unchanged.
							JSONObject object = new JSONArray(response)
									.getJSONObject(0);

							if (object.getInt("flag") == 1) {
								String rs = object.getString("result");
								// TypeToken keeps the generic element type, so Gson builds
								// PersonInfo objects instead of generic maps.
								Type type = new TypeToken<ArrayList<PersonInfo>>() {
								}.getType();
								ArrayList<PersonInfo> data = Config.getGson()
										.fromJson(rs, type);
								if (flag_req.equals(Flag_Wait)) {
									handleRsponseWaite(data);
								} else {
									handleRsponseNotPass(data);
								}
							} else {
								showToastText(object.getString("msg"));
							}

						} catch (Exception e) {
							e.printStackTrace();
							showToastText("数据解析失败");
						}
						// Runs after the success path and the parse-error path alike, so the
						// dialog closes however the response was handled.
						dialog.cancel();

					}
				});

	}

	// 加载待审核数据
	@Override
	protected void loadDataWait() {
		loadData(Flag_Wait);
	}

	// 处理Request 待审核请求返回的数据
	private void handleRsponseWaite(ArrayList<PersonInfo> list) {
		if (pagenowWait == 1) {
			// An empty first page shows the placeholder and empties the adapter.
			if (list.size() == 0) {
				llWait.setVisibility(View.VISIBLE);
				lvWait.removeFooterView(footerWait);
				adapterWait.updateAll(list);
			} else {
				// Exactly 20 rows means more may follow, so the footer shows load_more and the tag
				// is 1. Any shorter page, say 13 rows, is the last one, so the footer is removed,
				// shows load_full, and the tag becomes 3.
				if (list.size() != 20) {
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
				adapterWait.updateAll(list);
			}
		} else {
			// Later pages are appended to the rows the adapter already holds. A short page marks
			// the end the same way, but the footer stays attached.
			adapterWait.addData(list);
			if (list.size() != 20) {
				footerProgressBarWait.setVisibility(View.GONE);
				footerInfoWait.setText(getResources().getString(
						R.string.load_full));
				lvWait.setTag(3);
			} else {
				lvWait.setTag(1);
			}
		}
	}

	// 处理Request 未通过请求返回的数据
	private void handleRsponseNotPass(ArrayList<PersonInfo> list) {
		// Mirrors handleRsponseWaite for the not-passed list, using that list's own placeholder,
		// footer views and adapter.
		if (pagenowNot == 1) {
			if (list.size() == 0) {
				llNot.setVisibility(View.VISIBLE);
				lvNot.removeFooterView(footerNot);
				adapterNotPass.updateAll(list);
			} else {
				if (list.size() != 20) {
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
				adapterNotPass.updateAll(list);
			}
		} else {
			adapterNotPass.addData(list);
			if (list.size() != 20) {
				footerProgressBarNot.setVisibility(View.GONE);
				footerInfoNot.setText(getResources().getString(
						R.string.load_full));
				lvNot.setTag(3);
			} else {
				lvNot.setTag(1);
			}
		}
	}

	// 加载未通过数据
	@Override
	protected void loadDataNot() {
		loadData(Flag_NotPass);
	}

	// 待审核列表点击
	@Override
	protected void auditWaitItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Flag 1 tells the details screen that the row awaits review, which keeps its pass and
		// reject buttons visible; the position is sent back later to find the row again.
		skip((PersonInfo) parent.getItemAtPosition(position), 1,
				position);
	}

	// 未通过列表点击
	@Override
	protected void auditNotItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Flag 2 opens the details screen read-only, because that screen hides its buttons for any
		// flag other than 1.
		skip((PersonInfo) parent.getItemAtPosition(position), 2,
				position);
	}

	// 跳转
	private void skip(PersonInfo info, int falg_audit, int position) {
		Intent intent = new Intent(this, AuditPersonDetails.class);
		intent.putExtra("data", info);
		intent.putExtra("falg_audit", falg_audit);
		intent.putExtra("position", position);
		// 1003 is the request code that onActivityResult checks before it changes either adapter.
		startActivityForResult(intent, 1003);
	}

	// 构建 request参数
	protected RequestParams buildParms(String flag) {
		// Only userpwd goes in the request body; every other value, including paging, goes in the
		// query string.
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.USERNAME);
		parms.addBodyParameter("userpwd", Config.USERPWD);
		parms.addQueryStringParameter("timeScope", timeScope);
		parms.addQueryStringParameter("aab301", Config.AAB301);
		parms.addQueryStringParameter("yab003", Config.YAB003);
		parms.addQueryStringParameter("sourceinfo", "2");
		if (flag.equals(Flag_Wait)) {
			parms.addQueryStringParameter("realnamestatus", Flag_Wait);
			// Rows are requested as a 1-based inclusive range of 20: page 1 asks for rows 1 to 20,
			// and page 3 asks for rows 41 to 60.
			parms.addQueryStringParameter("spage", ""
					+ ((pagenowWait - 1) * 20 + 1));
			parms.addQueryStringParameter("epage", "" + (pagenowWait * 20));
		} else {
			parms.addQueryStringParameter("realnamestatus", Flag_NotPass);
			parms.addQueryStringParameter("spage", ""
					+ ((pagenowNot - 1) * 20 + 1));
			parms.addQueryStringParameter("epage", "" + (pagenowNot * 20));
		}
		return parms;
	}

	@Override
	protected void findViews() {
		// These ids belong to the audit_base layout set in initialize, so that layout must be in
		// place before this runs.
		viewPager = (ViewPager) findViewById(R.id.vp_audit_base);
		tvNotpass = (TextView) findViewById(R.id.tv_audit_notpass);
		tvWait = (TextView) findViewById(R.id.tv_audit_wait);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The details screen sets RESULT_OK only after a decision was accepted, so backing out
		// without one leaves both lists as they were.
		if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				int rs = bundle.getInt("audit_result");
				PersonInfo info = (PersonInfo) bundle.get("data");
				int position = bundle.getInt("position");
				// 当rs==3时没有数据更新
				if (rs != 3) {
					// Either decision removes the reviewed row from the waiting list at the
					// position it was opened from, and a rejection (2) also puts the record at the
					// top of the not-passed list. For example, rejecting row 4 removes it from the
					// waiting list and inserts it at index 0 of the not-passed list.
					adapterWait.removePersonInfo(position);
				}
				if (rs == 2) {
					adapterNotPass.addPersonInfo(info);
				}
			}

		}
	}

	// 个人实名认证适配器
	private class StockListAdapter extends BaseAdapter {
		private Context context = null;
		/**
		 * updateAll replaces this list whole, while addData, both removal methods and
		 * addPersonInfo change it in place.
		 */
		public ArrayList<PersonInfo> personList = null;

		public StockListAdapter(Context context,ArrayList<PersonInfo> personList) {
			this.personList = personList;
			this.context = context;
		}

		public void updateAll(ArrayList<PersonInfo> data) {
			this.personList = data;
			notifyDataSetChanged();
			// Every method that changes the list ends with notifyDataSetChanged and showEmpty, so
			// the placeholder always matches the current size.
			showEmpty();
		}

		public void addData(ArrayList<PersonInfo> data) {
			this.personList.addAll(data);
			notifyDataSetChanged();
			showEmpty();
		}

		public void removePersonInfo(PersonInfo personInfo) {
			this.personList.remove(personInfo);
			notifyDataSetChanged();
			showEmpty();
		}
		
		public void removePersonInfo(int position){
			this.personList.remove(position);
			notifyDataSetChanged();
			showEmpty();
		}

		public void addPersonInfo(PersonInfo personInfo) {
			this.personList.add(0, personInfo);
			notifyDataSetChanged();
			showEmpty();
		}
		//控制刷新列表时控件的显示状态
		private void showEmpty() {
			// Any adapter other than adapterNotPass is treated as the waiting list's adapter, and
			// an empty list swaps that list view for its placeholder layout.
			if (this == adapterNotPass) {
				if (personList.size() == 0) {
					lvNot.setVisibility(View.GONE);
					llNot.setVisibility(View.VISIBLE);
				} else {
					llNot.setVisibility(View.GONE);
					lvNot.setVisibility(View.VISIBLE);
				}
			} else {
				if (personList.size() == 0) {
					lvWait.setVisibility(View.GONE);
					llWait.setVisibility(View.VISIBLE);
				} else {
					llWait.setVisibility(View.GONE);
					lvWait.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public int getCount() {
			return personList.size();
		}

		@Override
		public Object getItem(int position) {
			return personList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PersonInfo m = personList.get(position);
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so the two TextViews are
			// looked up only when a row is first inflated.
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
			// Each row shows the person's real name and the upload time of their image.
			holder.tvInfo.setText(m.getRealname());
			holder.tvTime.setText(m.getUploadimagetime());

			return convertView;
		}

		class ViewHolder {
			public TextView tvInfo;
			public TextView tvTime;
		}
	}
}
