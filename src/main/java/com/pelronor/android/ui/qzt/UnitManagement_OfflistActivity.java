/*
 * Lists the job postings returned by the "postList" service for the logged-in unit, and reloads
 * them on every resume so the list shows changes made on the add and manage screens. queryOfflist
 * sends the Config credentials and turns the "result" array of the first JSON object into one map
 * per posting. It hands the maps to StockListAdapter, which builds a StockListItem row for each
 * and opens the manage screen with that row's values when tapped. The loading dialog is created in
 * onCreate, which runs before onResume, so it exists when the first query starts.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitManagement_OfflistActivity extends BaseActivity {
	/**
	 * Holds the "refreshdate" of the last posting parsed, so after a load it reflects the final
	 * row of the response.
	 */
	private String refreshDate;

	/**
	 * Replaced by a new instance on every load, so it never keeps rows from an earlier response.
	 */
	private StockListAdapter adapter = null;
	private ListView lv = null;
	/**
	 * Placeholder shown instead of the list when a load yields no postings.
	 */
	private LinearLayout ll = null;
	private Dialog smallDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built here rather than in onResume so one dialog instance is reused by every query.
		smallDialog = smallDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Querying here rather than in onCreate reloads the list each time the user comes back
		// from another screen.
		queryOfflist();
	}

	@Override
	protected Activity initialize() {
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.unitmanagement_offerlist);
		setCustomTitleBar(R.drawable.img_back, "", 0, "职位列表", 0, "发布职位");
		
		return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.unitmanagement_offerlist_listview);
		ll = (LinearLayout) findViewById(R.id.unitmanagement_offerlist_empty);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfflistActivity.this, UnitManagement_OfferAddInfoActivity.class);
				intent.putExtra("pageNum", 0);
				startActivity(intent);
			}
		});
	}
	
	private void queryOfflist() {
		// Credentials and filters go in the query string, except the password, which is sent as a
		// body parameter; spage and epage are left empty.
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("aab001", Config.AAB001);
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		rp.addQueryStringParameter("sourceinfo", "2");
		rp.addQueryStringParameter("spage", "");
		rp.addQueryStringParameter("epage", "");
		
		HttpService.getInstance(context).doPost("postList", rp, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				// The dialog cannot be cancelled, so the user cannot dismiss it while the request
				// runs; onSuccess and onFailure both dismiss it.
				smallDialog.show();
		        smallDialog.setCanceledOnTouchOutside(false);
		        smallDialog.setCancelable(false);
			}

			@Override
			public void onLoading(long total, long current) {}

			@Override
			public void onSuccess(Object result) {
				smallDialog.dismiss();
				
				try {
					// The response must be a JSON array whose first object carries a "result"
					// array of postings; any other shape throws and falls through to the toast
					// below.
					JSONArray jsonArray = new JSONArray((String) result);
					JSONObject json = jsonArray.getJSONObject(0);
					List<Map> lst = new ArrayList<Map>();
					// Before parsing, an empty adapter is installed and the placeholder shown, so
					// if parsing throws, the user sees an empty list rather than rows from the
					// previous load.
					adapter = new StockListAdapter(getApplicationContext(), new ArrayList<Map>());
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (lst.size() == 0) {
						ll.setVisibility(View.VISIBLE);
					} else {
						ll.setVisibility(View.GONE);
					}
					JSONArray ja = (JSONArray) json.get("result");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jb = ja.getJSONObject(i);
						Map<String, String> m = new HashMap<String, String>();
						// Every key is read with getString, which throws if the key is missing, so
						// one incomplete posting aborts the whole load. Example: with three
						// postings where the second lacks "ace751", the list stays empty and the
						// error toast appears.
						String column_1 = jb.getString("acb200");
						String column_2 = jb.getString("aca112");
						String column_3 = jb.getString("refreshdate");
						String column_4 = jb.getString("ace751");
						String column_5 = jb.getString("acb21f");
						// acb200 is stored twice: as column_1 for display and under its own key
						// for the tap handler.
						String acb200 = jb.getString("acb200");
						
						m.put("column_1", column_1);
						m.put("column_2", column_2);
						m.put("column_3", column_3);
						m.put("column_4", column_4);
						m.put("column_5", column_5);
						m.put("acb200", acb200);
						
						refreshDate = column_3;
						
						lst.add(m);
					}
					// The adapter is rebuilt with the parsed rows, and the placeholder is hidden
					// only if at least one posting arrived.
					adapter = new StockListAdapter(getApplicationContext(), lst);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (lst.size() == 0) {
						ll.setVisibility(View.VISIBLE);
					} else {
						ll.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					showToastText("查询信息出错！");
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				smallDialog.dismiss();
				// The failure message from the HTTP library is shown as it is.
				showToastText(msg);
			}
		});
	}

	// -------Adapter-------//
	public class StockListAdapter  extends BaseAdapter {
		private Context context = null;
		/**
		 * Row maps hold String values under column_1 to column_5 and acb200, as built in
		 * queryOfflist; getView calls toString on each of them, so a missing key throws.
		 */
		public List<Map> so = null;

		public StockListAdapter(Context context, List<Map> so) {
			this.so = so;
			this.context = context;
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
			// Positions double as ids because the rows carry no stable id here.
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A new StockListItem is inflated on every call; convertView is not reused.
			final Map m = so.get(position);

			String id = m.get("column_1").toString();
			String title = m.get("column_2").toString();
			String date = m.get("column_3").toString();
			String audit = m.get("column_4").toString();
			String type = m.get("column_5").toString();
			final String acb200 = m.get("acb200").toString();
			
			StockListItem listItem = new StockListItem(position, context, id, title, date, audit, type);
			listItem.setTag(m);
			
			listItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The manage screen receives the unit credentials plus the row's acb200, title
					// and refresh date.
					Intent intent = new Intent(UnitManagement_OfflistActivity.this, UnitManagement_OfferManageActivity.class);
					intent.putExtra("aab001", Config.AAB001);
					intent.putExtra("username", Config.USERNAME);
					intent.putExtra("userpwd", Config.USERPWD);
					intent.putExtra("acb200", acb200);
					intent.putExtra("offerName", m.get("column_2").toString());
					intent.putExtra("refreshDate", m.get("column_3").toString());
					
					startActivity(intent);
				}
			});

			return listItem;
		}
	}

	public class StockListItem extends LinearLayout {
		public StockListItem(int pos, Context context, String id, String title, String date, String audit, String type) {
			super(context);
			
			// Inflating with this as root attaches the layout to the item and returns the item
			// itself, so the plain findViewById calls below find the same views as
			// view.findViewById.
			View view = LayoutInflater.from(context).inflate(R.layout.unitmanagement_offerlist_item, this);
			
			TextView tv0 = (TextView) view.findViewById(R.id.unit_offlist_item_id);
			tv0.setText(id);

			TextView tv1 = (TextView) view.findViewById(R.id.unit_offlist_item_title);
			tv1.setText(title);
			
			TextView tv2 = (TextView) view.findViewById(R.id.unit_offlist_item_date);
			tv2.setText(date);
			
			TextView tv3 = (TextView) findViewById(R.id.unit_offlist_item_audit);
			tv3.setText(audit);
			
			TextView tv4 = (TextView) findViewById(R.id.unit_offlist_item_type);
			tv4.setText(type);
		}
	}
}
