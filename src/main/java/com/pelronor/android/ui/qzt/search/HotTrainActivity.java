/*
 * Shows a paged list of training records fetched from a server, and opens a detail screen when a
 * row is tapped. onCreate creates an empty adapter and a modal dialog, then calls loadData for the
 * page number held in the inherited pagenow. loadData posts "unitTrainListQuery" with a 20-row
 * window derived from pagenow, turns the JSON reply into Train objects with Gson, and hands them
 * to handleRsponse. That method replaces the rows on page 1 and appends them on later pages, and
 * it updates the footer text and the list's tag. The fields lv, ll, footer, footerInfo,
 * footerProgressBar and pagenow are inherited and shared across all of these steps.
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
import com.pelronor.android.ui.qzt.bean.Train;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotTrainActivity extends ListViewBase {
	/**
	 * Created in setListAdapter before lv.setAdapter, and it starts with an empty list so the list
	 * view has something to show before the first reply arrives.
	 */
	private StockListAdapter adapter = null;
	/**
	 * The request callbacks show and cancel this dialog, so it has to exist before loadData is
	 * called.
	 */
	private Dialog smallDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lv is used straight after super.onCreate, so it must already be assigned by then.
		setListAdapter();
		initFooter();
		lv.setAdapter(adapter);
		smallDialog = smallDialog();
		smallDialog.setCanceledOnTouchOutside(false);
		loadData();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.hot_train_list);
		setCustomTitleBar(R.drawable.img_back, "", 0, "热门培训", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.hot_train_listview);
		ll = (LinearLayout) findViewById(R.id.hot_train_empty);
	}

	@Override
	protected void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row also occupies a list position. Skipping it prevents a Train
				// lookup on a row that has no Train behind it.
				if (view != footer) {		
					Train m = (Train) parent.getItemAtPosition(position);
					Intent intent = new Intent(HotTrainActivity.this,
							HotTrainDetailActivity.class);
					// HotTrainDetailActivity reads the record id back under this same "acb340"
					// key.
					intent.putExtra("acb340", m.getAcb340());
					startActivity(intent);
				}
			}
		});
	}

	private void setListAdapter() {
		adapter = new StockListAdapter(this, new ArrayList<Train>());
	}

	private RequestParams trainListParams() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("aab301", Config.AAB301);
		rp.addQueryStringParameter("username", "");
		rp.addQueryStringParameter("userpwd", "");
		rp.addQueryStringParameter("jgnr","");
		rp.addQueryStringParameter("sourceinfo", "2");
		// Asks for rows 20 at a time: page 1 gives spage 1 and epage 20, page 3 gives 41 and 60.
		// The arithmetic is evaluated before the concatenation with "".
		rp.addQueryStringParameter("spage", pagenow * 20 - 19 + "");
		rp.addQueryStringParameter("epage", pagenow * 20 + "");
		return rp;
	}

	@Override
	protected void loadData() {
		HttpService.getInstance(getApplicationContext()).doPost(
				"unitTrainListQuery", trainListParams(), new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Only the first page blocks the screen with the dialog; later pages rely
						// on the footer instead.
						if (pagenow == 1)
							smallDialog.show();
					};

					@Override
					public void onSuccess(final String result) {
						// The dialog is cancelled before parsing, so it also closes when parsing
						// fails. Parse errors show a short message and leave the page to be asked again.
						smallDialog.cancel();
						try {
							// The reply is a JSON array whose first object carries flag, result
							// and msg. getString returns the text of result, and Gson then parses
							// that text as a list of Train.
							JSONArray ja = new JSONArray(result);
							JSONObject jo = ja.getJSONObject(0);
							if (jo.getInt("flag") == 1) {
								String rs = jo.getString("result");
								Type t = new TypeToken<ArrayList<Train>>() {
								}.getType();
								final ArrayList<Train> tmp = Config.getGson()
										.fromJson(rs, t);
								// 处理响应
								handleRsponse(tmp);
							} else {
								// For any flag other than 1, the server's msg is shown and the
								// rows and tag stay as they were.
								Config.showShortMeessage(jo.get("msg")
										.toString(),
										getApplicationContext());
							}
						} catch (Exception e) {
							// Any exception lands here, including one thrown inside handleRsponse,
							// because that call sits inside the try block.
							loadFailed();
							Config.showShortMeessage("数据解析失败",
									getApplicationContext());
						}
					};
					@Override
					public void onLoading(long total, long current) {

					}
					@Override
					public void onFailure(Throwable error, String msg) {
						// A network failure closes the dialog and shows the callback's message.
						// The rows, tag and pagenow are left as they were.
						smallDialog.cancel();
						Config.showShortMeessage(msg,
								getApplicationContext());
					}
				});
	}

	/**
	 * Sets the tag to 1 after a full page and to 3 after a short one. On page 1, 0 rows shows the
	 * empty view and leaves the adapter untouched; 7 rows removes the footer and sets tag 3; 20
	 * rows keeps the footer with the load_more text.
	 */
	private void handleRsponse(ArrayList<Train> tmp) {
		if (pagenow == 1) {
			if (tmp.size() == 0) {
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
			} else {
				// 20 must match the page size used in trainListParams.
				if (tmp.size() != 20) {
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
				// The list from Gson becomes the adapter's own backing list, and later pages are
				// appended to it.
				adapter.updateAll(tmp);
			}
		} else {
			// Later pages append first and only then check the size. A short page keeps the footer
			// attached but switches it to the load_full text.
			adapter.addData(tmp);
			if (tmp.size() != 20) {
				footerProgressBar.setVisibility(View.GONE);
				footerInfo.setText(getResources()
						.getString(R.string.load_full));
				lv.setTag(3);
			} else {
				lv.setTag(1);
			}
		}
	}

	private class StockListAdapter extends BaseAdapter {
		public ArrayList<Train> trainList = null;
		private Context context = null;

		public StockListAdapter(Context context, ArrayList<Train> list) {
			this.trainList = list;
			this.context = context;
		}

		public void updateAll(ArrayList<Train> list) {
			// Swaps the list reference instead of copying it, then redraws and re-checks the empty
			// view.
			trainList = list;
			notifyDataSetChanged();
			showEmpty();
		}

		public void addData(ArrayList<Train> list) {
			// Appends in place, so the list passed to the constructor or to updateAll keeps
			// growing.
			trainList.addAll(list);
			notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * 控制空页面显示
		 */
		private void showEmpty() {
			// Shows the empty layout ll when no rows are left and hides it otherwise, so it also
			// clears after a reload that returns data.
			if (trainList.size() == 0) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {
			return trainList.size();
		}

		@Override
		public Object getItem(int position) {
			return trainList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when there is no view to recycle, and stores a ViewHolder in the
		 * row's tag so recycled rows skip the findViewById lookups.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Train m = trainList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.hot_train_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.hottrain_list_item_title);
				viewHolder.organizationView = (TextView) convertView
						.findViewById(R.id.hottrain_list_item_jigou);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.hottrain_list_item_time);
				viewHolder.placeView = (TextView) convertView
						.findViewById(R.id.hottrain_list_item_didian);
				viewHolder.regionView = (TextView) convertView
						.findViewById(R.id.hottrain_list_item_diqu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.titleView.setText(m.getYcb347());
			viewHolder.organizationView.setText(m.getYcb341());
			viewHolder.timeView.setText(m.getYcb344());
			viewHolder.placeView.setText(m.getYcb342());
			// The region column shows the record's aab301 value.
			viewHolder.regionView.setText(m.getAab301());
			return convertView;
		}

		/**
		 * Holds the five text views of one row for reuse through the row's tag.
		 */
		class ViewHolder {
			public TextView titleView;
			public TextView organizationView;
			public TextView timeView;
			public TextView placeView;
			public TextView regionView;
		}
	}
}
