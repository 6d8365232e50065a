/*
 * Shows the signed-in user's professional certificates as a list that loads 20 rows per page from
 * the "queryProficate" service, with Gson turning each page into Certificate objects. Tapping a
 * row opens JobManagement_CertificateAdd to edit it, and the title-bar button opens the same form
 * to add one; both use request code 1003. The form's result is applied to the inner adapter in
 * place, without a reload. A long press passes the row's acc280 to showDeleteDialog, and the
 * delete request removes the row only after the server reports success. The adapter's list holds
 * the rows shown and also drives the empty-state view ll.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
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
import com.pelronor.android.ui.qzt.bean.Certificate;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobManagement_CertificateActivity extends ListViewBase {
	private CertificateAdater adapter;
	private LinearLayout llleft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter starts with an empty list, so lv has an adapter before the first response
		// arrives.
		adapter = new CertificateAdater(new ArrayList<Certificate>(), this);
		initFooter();
		lv.setAdapter(adapter);
		loadData();
	}

	/**
	 * Chooses the footer state from the size of one page, where fewer than 20 rows means the
	 * server has no more. The tag on lv records the paging state: 1 after a full page and 3 after
	 * the last, shorter page. Example: page 2 returns 7 rows, so they are appended, the footer
	 * shows load_full and the tag becomes 3.
	 */
	private void handleRsponse(ArrayList<Certificate> list) {
		if (pagenow == 1) {

			// An empty first page shows ll and drops the footer, and the adapter's list is left as
			// it was.
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
			} else {
				// A first page of, say, 12 rows cannot be followed by another, so the footer is
				// removed.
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
			// Pages after the first are appended to the rows already shown rather than replacing
			// them.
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

	@Override
	protected void loadData() {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// Asks for the window from spage to epage as row offsets; for pagenow 3 these are 40 and
		// 60.
		parms.addQueryStringParameter("spage", String
				.valueOf((pagenow - 1) * 20));
		parms.addQueryStringParameter("epage", String.valueOf(pagenow * 20));
		HttpService.getInstance(context).doPost("queryProficate", parms,
				new RequestCallBack<Object>() {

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
							// The reply is a JSON array whose first object carries flag and msg
							// and, on success, the result array.
							JSONObject obj = new JSONArray(rs).getJSONObject(0);
							// Only the string "1" counts as success; any other flag shows the
							// server's msg as a toast.
							if ("1".equals(obj.get("flag"))) {
								dialog.dismiss();
								JSONArray ar1 = obj.getJSONArray("result");
								// The anonymous TypeToken subclass keeps the generic type, so Gson
								// builds an ArrayList of Certificate rather than raw maps.
								Type type = new TypeToken<ArrayList<Certificate>>() {
								}.getType();
								ArrayList<Certificate> list = (ArrayList<Certificate>) Config
										.getGson().fromJson(ar1.toString(),
												type);
								handleRsponse(list);

							} else {
								showToastText(obj.getString("msg"));
							}
						} catch (Exception e) {
							// Any parse or cast error dismisses the dialog, calls loadFailed and
							// shows a toast.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are applied only for request 1003 with RESULT_OK and extras. Flag 1 means an
		// edited row at the given position, and flag 2 means a new certificate that is appended at
		// the end.
		if (Activity.RESULT_OK == resultCode
				&& 1003 == requestCode
				&& null != data) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.getInt("flag") == 1) {
					// The position is the one onItemClick sent, which the form returns unchanged,
					// so the replacement lands on the same row.
					adapter.updateCetificate(bundle.getInt("position"),
							(Certificate) bundle.get("ce"));
				} else if (bundle.getInt("flag") == 2) {
					adapter.addCertiticate((Certificate) bundle.get("ce"));
				}
			}
		}
	}

	private void test() {
		ArrayList<Certificate> list = new ArrayList<Certificate>();
		for (int i = 0; i < 5; i++) {
			Certificate c = new Certificate();
			c.setAcc281("高级软件工程师");
			c.setAcc282("国家工信部");
			c.setAcc283("2008-08-12");
			list.add(c);
		}
		adapter.updateAll(list);
	}

	@Override
	protected Activity initialize() {
		// Android requires requestWindowFeature to come before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_certificate);
		setCustomTitleBar(R.drawable.header_back, "", 0, "专业证书", 0, "新增");
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.job_certificate_listvew);
		// ll is the empty-state view that both handleRsponse and showEmpty toggle.
		ll = (LinearLayout) findViewById(R.id.job_certificate_empty);
		llleft = (LinearLayout) findViewById(R.id.linear_left);

	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						JobManagement_CertificateActivity.this,
						JobManagement_CertificateAdd.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 1003);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is not a Certificate row, so clicks on it are ignored.
				if (view == footer)
					return;
				Certificate ce = (Certificate) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(
						JobManagement_CertificateActivity.this,
						JobManagement_CertificateAdd.class);
				// Edit and add share request code 1003, so this flag tells onActivityResult which
				// case it is.
				intent.putExtra("flag", 1);
				intent.putExtra("position", position);
				intent.putExtra("ce", ce);
				startActivityForResult(intent, 1003);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves a long press on the footer unconsumed, while true on a
				// row consumes it so no click follows.
				if (view == footer)
					return false;
				Certificate ce = (Certificate) parent
						.getItemAtPosition(position);
				// acc280 is the id that delete later sends to the server.
				showDeleteDialog(ce.getAcc280(), position);
				return true;
			}
		});

		llleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						JobManagement_CertificateActivity.this,
						JobManagement_LauguageActivity.class);
				startActivity(intent);
				// Finishing here means Back from the language screen does not return to this list.
				finish();
			}
		});
	}

	@Override
	protected void delete(String acc280, final int positon) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		parms.addQueryStringParameter("acc280", acc280);
		HttpService.getInstance(context).doPost("deleteProficate", parms,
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
							JSONObject obj = (JSONObject) new JSONArray(rs)
									.get(0);
							String flag = obj.getString("flag");
							String msg = obj.getString("msg");
							dialogDelete.dismiss();
							if (flag.equals("1")) {
								adapter.updateDelete(positon);
							}
							showToastText(msg);
						} catch (Exception e) {
							e.printStackTrace();
							dialogDelete.dismiss();
							showToastText("数据解析失败");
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
	 * Each mutator ends with notifyDataSetChanged and showEmpty, so the rows and the empty-state
	 * view stay in step.
	 */
	private class CertificateAdater extends BaseAdapter {
		private ArrayList<Certificate> list;
		private Context context;

		public CertificateAdater(ArrayList<Certificate> list, Context contenxt) {
			this.list = list;
			this.context = contenxt;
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

		public void updateAll(ArrayList<Certificate> list) {
			// Replaces the list reference, so later addData calls append to this new list.
			this.list = list;
			notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<Certificate> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
			showEmpty();
		}

		public void updateDelete(int position) {
			this.list.remove(position);
			notifyDataSetChanged();
			showEmpty();
		}

		public void updateCetificate(int position, Certificate ce) {
			// Removing and then inserting at the same index replaces the row in place without
			// shifting the others.
			list.remove(position);
			list.add(position, ce);
			notifyDataSetChanged();
			showEmpty();
		}

		public void addCertiticate(Certificate ce) {
			list.add(ce);
			notifyDataSetChanged();
			showEmpty();
		}

		public void showEmpty() {
			if (list.size() == 0)
				ll.setVisibility(View.VISIBLE);
			else
				ll.setVisibility(View.GONE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the three TextViews only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.jobmanagement_certificate_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.job_certificate_name);
				holder.organization = (TextView) convertView
						.findViewById(R.id.job_certificate_org);
				holder.time = (TextView) convertView
						.findViewById(R.id.job_certificate_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Certificate c = list.get(position);
			holder.name.setText(c.getAcc281());
			holder.organization.setText(c.getAcc282());
			holder.time.setText(c.getAcc283());
			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView organization;
			public TextView time;
		}

	}

}
