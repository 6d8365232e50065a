/*
 * Lists recruitment events for the configured region Config.AAB301, 20 per page. onCreate sets up
 * an empty adapter, the footer and the dialog, then calls loadData, which posts recruitmentList
 * with page bounds from pagenow. The reply's first JSON object is checked for flag 1 and its
 * result is parsed into Recruitment items, which handleRsponse puts in place on page 1 or appends
 * on later pages. Tapping an event opens RecruitmentMeetDetailActivity with its acb330.
 */
package com.pelronor.android.ui.qzt.search;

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
import com.pelronor.android.ui.qzt.ListViewBase;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.bean.Recruitment;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecruitmentMeetActivity extends ListViewBase {
	private StockListAdapter adapter = null;
	/**
	 * Created in onCreate before loadData runs, because the request callbacks show and cancel it.
	 */
	private Dialog smallDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new StockListAdapter(RecruitmentMeetActivity.this,
				new ArrayList<Recruitment>());
		initFooter();
		lv.setAdapter(adapter);
		smallDialog = smallDialog();
		// Touches outside the dialog do not close it; it is closed only by the request callbacks.
		smallDialog.setCanceledOnTouchOutside(false);
		loadData();
	}

	private RequestParams buildParms() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("aab301", Config.AAB301);
		params.addQueryStringParameter("acb331", "");
		// Same 20-row paging as the job search: pagenow 2 asks for rows 21 to 40.
		params.addQueryStringParameter("spage", (pagenow - 1) * 20 + 1 + "");
		params.addQueryStringParameter("epage", (pagenow * 20) + "");
		return params;
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recruitmentmeetlist);
		setCustomTitleBar(R.drawable.img_back, "", 0, "招聘活动", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.meet_listview);
		ll = (LinearLayout) findViewById(R.id.meet_list_empty);
	}

	@Override
	protected void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row is not a Recruitment, so it is skipped before the cast.
				if (view == footer)
					return;
				Recruitment m = (Recruitment) parent.getItemAtPosition(position);
				Intent intent = new Intent(RecruitmentMeetActivity.this,
						RecruitmentMeetDetailActivity.class);
				// Only the event key is passed; the detail screen works from acb330 alone.
				intent.putExtra("acb330", m.getAcb330());
				RecruitmentMeetActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
		HttpService
				.getInstance(getApplicationContext())
				.doPost("recruitmentList", buildParms(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(Throwable arg0, String arg1) {
								smallDialog.cancel();
							}

							@Override
							public void onLoading(long arg0, long arg1) {

							}

							@Override
							public void onStart() {
								// Shows the dialog only for the first page, so paging loads run
								// without it.
								if (pagenow == 1) {
									smallDialog.show();
								}
							}

							@Override
							public void onSuccess(String arg0) {
								// The dialog closes before parsing starts, so a parse failure
								// cannot leave it open.
								smallDialog.cancel();
								try {
									JSONArray jsonArray = new JSONArray(arg0);
									JSONObject jsonObject = jsonArray
											.getJSONObject(0);
									int flag = jsonObject.getInt("flag");
									if (flag == 1) {
										String rs = jsonObject
												.getString("result");
										Type type = new TypeToken<ArrayList<Recruitment>>() {
										}.getType();
										ArrayList<Recruitment> data = (ArrayList<Recruitment>) Config
												.getGson().fromJson(rs, type);
										handleRsponse(data);
									} else {
										showToastText(jsonObject.get("msg")
												.toString());

									}
								} catch (Exception e) {
									// Any failure to read the array, flag or result lands here and
									// marks the load as failed.
									loadFailed();
									showToastText("数据解析失败");
								}

							}
						});
	}

	private void handleRsponse(ArrayList<Recruitment> list) {
		if (pagenow == 1) {
			// An empty first page shows the empty layout and drops the footer without calling the
			// adapter.
			if (list.size() == 0) {
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
			} else {
				// Fewer than 20 rows means there is no further page, so tag 3 goes with the
				// load_full text and tag 1 with load_more.
				if (list.size() != 20) {
					lv.removeFooterView(footer);
					footerProgressBar.setVisibility(View.GONE);
					footerInfo.setText(getResources().getString(
							R.string.load_full));
					lv.setTag(3);
				} else {
					footerInfo.setText(getResources().getString(
							R.string.load_more));
					footerProgressBar.setVisibility(View.GONE);
					lv.setTag(1);
				}
				adapter.updateAll(list);
			}
		} else {
			// Later pages are appended to the rows already shown before the page-size test runs.
			adapter.addData(list);
			if (list.size() != 20) {
				footerProgressBar.setVisibility(View.GONE);
				footerInfo
						.setText(getResources().getString(R.string.load_full));
				lv.setTag(3);
			} else {
				lv.setTag(1);
			}
		}
	}

	private class StockListAdapter extends BaseAdapter {
		private Context context = null;
		private ArrayList<Recruitment> so = null;

		public StockListAdapter(Context context, ArrayList<Recruitment> so) {
			this.so = so;
			this.context = context;
		}

		public void updateAll(ArrayList<Recruitment> data) {
			// Replaces the list reference, so later addData calls append to this list.
			this.so = data;
			this.notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<Recruitment> data) {
			this.so.addAll(data);
			this.notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * Shows the empty layout when no rows remain and hides it otherwise.
		 */
		private void showEmpty() {
			if (so.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			Recruitment m = so.get(position);

			// Reuses the recycled row and its cached holder when one is given, inflating only for
			// new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.recruitmentmeetlist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv0 = (TextView) convertView
						.findViewById(R.id.recruitmentmeet_item_title);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.recruitmentmeet_item_time);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.recruitmentmeet_item_city);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.recruitmentmeet_item_didian);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.recruitmentmeet_item_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv0.setText(m.getAcb331());
			String aae030 = m.getAae030();
			String aae031 = m.getAae031();
			viewHolder.tv1.setText(m.getAab045());
			viewHolder.tv2.setText(m.getAab301());
			viewHolder.tv3.setText(m.getAcb336());
			// Joins the start and end values with 至 into a single range string for the row.
			viewHolder.tv4.setText(aae030 + "至" + aae031);
			return convertView;
		}

		private class ViewHolder {
			public TextView tv0;
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
		}
	}
}
