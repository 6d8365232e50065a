/*
 * Lists employment service organisations for the selected city, twenty per page. loadData posts
 * departmentList with the city code and the row range for pagenow, parses the reply with Gson and
 * hands the rows to handleRsponse. handleRsponse decides whether the list is replaced or extended,
 * how the footer looks and which tag lv carries. DataAdapter holds the rows and shows the empty
 * view ll whenever it has none.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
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
import com.pelronor.android.ui.qzt.bean.ServiceOrg;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class More_Service_Org extends CitySelectBase {

	private DataAdapter adapter;
	private Dialog smallDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// smallDialog and adapter are set before loadData, since its callbacks show the dialog and
		// fill the adapter.
		smallDialog = smallDialog();
		smallDialog.setCanceledOnTouchOutside(false);
		adapter = new DataAdapter(this, new ArrayList<ServiceOrg>());
		initFooter();
		lv.setAdapter(adapter);
		loadData();
	}

	@Override
	protected void loadData() {

		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("aab301", cityCode);
		// The range is (pagenow - 1) * 20 to pagenow * 20, so page 1 asks for 0 to 20 and page 3
		// for 40 to 60.
		parms.addQueryStringParameter("spage",
				String.valueOf((pagenow - 1) * 20));
		parms.addQueryStringParameter("epage",
				String.valueOf(pagenow * 20));

		HttpService.getInstance(context).doPost("departmentList", parms,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Only the first page of a city gets the dialog; later pages load without
						// it.
						if (pagenow == 1) {
							smallDialog.show();
						}
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(String result) {
						try {
							// The dialog is dismissed before parsing, so it also closes when flag
							// is not 1 or parsing fails.
							smallDialog.dismiss();
							JSONObject obj = new JSONArray(result)
									.getJSONObject(0);
							if (obj.getInt("flag") == 1) {
								String rs = obj.getString("result");

								// The result field is itself a JSON string holding the array of
								// organisations, which Gson turns into ServiceOrg objects.
								Type type = new TypeToken<ArrayList<ServiceOrg>>() {
								}.getType();
								ArrayList<ServiceOrg> list = Config.getGson()
										.fromJson(rs, type);

								handleRsponse(list);

							} else {
								Config.showShortMeessage(obj.getString("msg"),
										getApplicationContext());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// loadFailed and a toast cover any parse error, missing key or failure
							// inside handleRsponse.
							loadFailed();
							Config.showShortMeessage("数据加载失败",
									getApplicationContext());
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						// A network failure only closes the dialog; the list and footer stay as
						// they were.
						smallDialog.dismiss();
					}
				});
	}

	/**
	 * A page of exactly 20 rows may have a follow-up, so lv's tag is set to 1; fewer rows means
	 * the city is exhausted and the tag is 3. Example: a city with 45 organisations gives pages of
	 * 20, 20 and 5, and the third page sets the tag to 3 and the load_full text.
	 */
	private void handleRsponse(ArrayList<ServiceOrg> list) {
		if (pagenow == 1) {
			// An empty first page still calls updateAll so the previous city's rows are cleared.
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
				adapter.updateAll(list);// 换城市后不再显示上个城市的机构
			} else {
				if (list.size() != 20) {// 数据不满
					lv.removeFooterView(footer);
					footerProgressBar.setVisibility(View.GONE);
					footerInfo.setText(getResources().getString(
							R.string.load_full));
					lv.setTag(3);
				} else {
					// A full first page re-adds the footer if an earlier short or empty first page
					// removed it.
					if (lv.getFooterViewsCount() == 0) {// 上个城市数据不满时已移除
						lv.addFooterView(footer);
					}
					footerInfo.setText(getResources().getString(
							R.string.load_more));
					footerProgressBar.setVisibility(View.GONE);
					lv.setTag(1);// 可能还有更多的数据
				}
				adapter.updateAll(list);
			}
		} else {
			// Later pages are appended and keep the footer; a short page only changes its text to
			// load_full.
			adapter.addData(list);
			if (list.size() != 20) {// 数据不满
				footerProgressBar.setVisibility(View.GONE);
				footerInfo.setText(getResources().getString(R.string.load_full));
				lv.setTag(3);
			} else {
				lv.setTag(1);// 可能还有更多的数据
			}
		}
	}

	private class DataAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ServiceOrg> data;

		public DataAdapter(Context context, ArrayList<ServiceOrg> list) {
			data = list;
			this.context = context;
		}

		/**
		 * Keeps the passed list itself, not a copy, so later addData calls append into the list
		 * from the first page.
		 */
		public void updateAll(ArrayList<ServiceOrg> data) {
			this.data = data;
			this.notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<ServiceOrg> data) {
			this.data.addAll(data);
			this.notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * ll is visible exactly when the adapter holds no rows.
		 */
		private void showEmpty() {
			if (data.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.more_service_org_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.org_name);
				holder.address = (TextView) convertView
						.findViewById(R.id.org_address);
				holder.phone = (TextView) convertView
						.findViewById(R.id.org_phone);
				holder.postcode = (TextView) convertView
						.findViewById(R.id.org_postcode);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ServiceOrg org = data.get(position);
			holder.name.setText(org.getAcb351());
			holder.address.setText("地址:" + org.getAae006());
			holder.phone.setText("电话:" + org.getAae005());
			holder.postcode.setText("邮编:" + org.getAae007());

			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView address;
			public TextView phone;
			public TextView postcode;
		}
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 显示自定义标题
		setContentView(R.layout.more_service_org);
		setCustomTitleBar(R.drawable.header_back, "", 0, "就业服务机构查询", 0, "");// 设置自定义的标题栏
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) this.findViewById(R.id.listview);
		ll = (LinearLayout) this.findViewById(R.id.ll_empty);
	}

	@Override
	protected void initListener() {
	}

}
