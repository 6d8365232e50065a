/*
 * Lists the job fairs for Config.AAB001 and opens the detail screen for a tapped row. Each
 * onResume posts a jobFair request. Its callback turns each object of the result array into a map
 * of string columns, wraps the list in a new StockListAdapter, and shows or hides the list_empty
 * layout depending on whether the list is empty. StockListAdapter builds a StockListItem for each
 * row and attaches a click listener that passes the row's acb330 to
 * UnitManagement_RecruitViewActivity. The right title-bar button opens the add screen.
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

public class UnitManagement_RecruitmentActivity extends BaseActivity {

	/**
	 * Created in onCreate, shown in onStart, and dismissed by both onSuccess and onFailure of the
	 * list query.
	 */
	private Dialog smallDialog = null;
	private StockListAdapter adapter = null;
	private ListView lv = null;
	private LinearLayout ll = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after the add screen or the detail screen
		// returns here.
		queryRecruitment();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.unitmanagement_recruitlist);
        setCustomTitleBar(R.drawable.img_back, "", 0, "招聘会管理", 0, "发布招聘会");
        return this;
	}

	@Override
	protected void findViews() {
		lv = (ListView)findViewById(R.id.listview);
		ll = (LinearLayout)findViewById(R.id.list_empty);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到招聘会添加页面
				Intent intent = new Intent(UnitManagement_RecruitmentActivity.this, UnitManagement_RecruitAddActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//查询招聘会
	private void queryRecruitment(){		
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("aab001", Config.AAB001);
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		rp.addQueryStringParameter("sourceinfo", "2");
		rp.addQueryStringParameter("spage", "");
		rp.addQueryStringParameter("epage", "");
		HttpService.getInstance(context).doPost("jobFair", rp,new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				//请求开始时的回调函数
				smallDialog.show();
				// Only outside touches are blocked here, and setCancelable is not called on this
				// dialog.
				smallDialog.setCanceledOnTouchOutside(false);
			}
			@Override
			public void onLoading(long total, long current) {
				//请求发生中的回调函数
			}
			@Override
			public void onSuccess(Object result) {
				// Dismissed before parsing, so a parse error caught below still leaves the dialog
				// closed.
				smallDialog.dismiss();
				//请求成功后的回调函数
				try {
					JSONArray jsonArray = new JSONArray((String)result);
					JSONObject json = jsonArray.getJSONObject(0);
					//获取查询结果数组前先将list初始化，防止脏数据
					List<Map> lst = new ArrayList<Map>();
					// Before the result is parsed, the ListView gets an adapter over a fresh empty
					// list, so rows from an earlier load are gone even if parsing below throws.
					adapter = new StockListAdapter(getApplicationContext(), new ArrayList<Map>());
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// lst is still empty at this point, so this branch shows list_empty until the
					// final update below decides again.
					if(lst.size() == 0){
						ll.setVisibility(View.VISIBLE);
					}else{
						ll.setVisibility(View.GONE);
					}  
					
					// A missing result key throws, and a value that is not a JSONArray gives a
					// ClassCastException. Both land in the catch with the empty list and
					// list_empty visible.
					JSONArray ja = (JSONArray)json.get("result");					
					//循环处理
					for(int i=0;i<ja.length();i++){
						JSONObject jb = ja.getJSONObject(i);

						// Keys acb330 and column_1 to column_9 must match the names getView reads.
						// Renaming one here requires the same change there.
						Map<String,String> m = new HashMap<String,String>();
						// getString throws on a key missing from any single element, which aborts
						// the whole list rather than skipping that row.
						String acb330 = jb.getString("acb330");//主键ID，跳转到查看页面时使用
						String column_1 = jb.getString("acb331");//标题，即acb331
						String column_2 = jb.getString("acb332");//主题，即acb332
						String column_3 = jb.getString("aab045");//主办方，即aab045
						String column_4 = jb.getString("acb338");//合作单位
						String column_5 = jb.getString("aab301");//地址，即aab301
						String column_6 = jb.getString("refreshdate");//最后刷新时间
						String column_7 = jb.getString("aae030");//开始日期
						String column_8 = jb.getString("aae031");//结束日期
						String column_9 = jb.getString("auditstatus");//审核状态
						
						m.put("acb330", acb330);
						m.put("column_1", column_1);
						m.put("column_2", column_2);
						m.put("column_3", column_3);
						m.put("column_4", column_4);
						m.put("column_5", column_5);
						m.put("column_6", column_6);
						m.put("column_7", column_7);
						m.put("column_8", column_8);
						m.put("column_9", column_9);
							
						lst.add(m);
					}
					// A new adapter replaces the old one instead of updating its list. For
					// example, three result objects give getCount 3 and hide list_empty, while
					// zero objects leave it visible.
					adapter = new StockListAdapter(getApplicationContext(), lst);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if(lst.size() == 0){
						ll.setVisibility(View.VISIBLE);
					}else{
						ll.setVisibility(View.GONE);
					}  
				} catch (Exception e) {
					showToastText("查询信息出错！");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				//请求失败后的回调函数
				smallDialog.dismiss();
			}
		});
	 }
	
	/**
	 * Adapter over the row maps. It keeps the list reference it is given, so getCount and getItem
	 * read that list, and item ids are just positions. As an inner class it can start activities
	 * through the enclosing activity.
	 */
	public class StockListAdapter extends BaseAdapter { 
		private Context context = null;
		public List<Map> so = null; 

		public  StockListAdapter(Context context,List<Map> so) { 
			this.so=so; 
			this.context = context;
		} 

		@Override 
		public int getCount() { 
			return so.size(); 
		} 
		@Override 
		public Object getItem(int index) { 
			return so.get(index); 
		} 
		@Override 
		public long getItemId(int position) { 
			return position; 
		} 
		@Override 
		public View getView(int index, View convertView, ViewGroup parent) { 		
			// Each call builds a new StockListItem for the row and does not use convertView.
			Map m = so.get(index);
			// queryRecruitment puts all ten keys into every map, so these lookups find a value for
			// each row.
			final String title = m.get("column_1").toString();//标题
			final String theme = m.get("column_2").toString();//主题
			final String organizer = m.get("column_3").toString();//主办方
			final String company = m.get("column_4").toString();//合作单位
			final String address = m.get("column_5").toString();//地址
			final String refreshDate = m.get("column_6").toString();//最后刷新时间
			final String startDate = m.get("column_7").toString();//开始日期
			final String endDate = m.get("column_8").toString();//结束日期
			final String audit = m.get("column_9").toString();//审核状态
			// Captured as a final local, so each row's listener opens the detail screen for its
			// own record.
			final String acb330 = m.get("acb330").toString();//主键，跳转到查看页面使用
			
			StockListItem listItem = new StockListItem(index, context,title,theme,organizer,company,address,refreshDate,startDate,endDate,audit);
			// The row's map is attached as the view tag.
			listItem.setTag(m);
			// 点击跳转
			listItem.setOnClickListener(new OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
    				Intent intent = new Intent(UnitManagement_RecruitmentActivity.this, UnitManagement_RecruitViewActivity.class);
    				intent.putExtra("acb330", acb330);
	                startActivity(intent);
		    	}
			});
			return listItem; 
		} 
	} 
	
	/**
	 * Row view that inflates unitmanagement_recruitment_list_item with itself as root, so the
	 * layout becomes its child and view.findViewById searches those children. It then fills seven
	 * text views from the constructor arguments.
	 */
	public class StockListItem extends LinearLayout { 
        public StockListItem(int pos, Context context,String title,String theme,String organizer,String company,String address,String refreshDate,String startDate,String endDate,String audit) { 
            super(context); 
            LayoutInflater factory = LayoutInflater.from(context); 
            View view = factory.inflate(R.layout.unitmanagement_recruitment_list_item, this); 
            TextView tv0 = (TextView)view.findViewById(R.id.title); 
            tv0.setText(title); 
            TextView tv1 = (TextView)view.findViewById(R.id.audit); 
            tv1.setText(audit); 
            // The type view shows the theme value, column_2.
            TextView tv2 = (TextView)view.findViewById(R.id.type); 
            tv2.setText(theme); 
            TextView tv3 = (TextView)view.findViewById(R.id.start_date); 
            tv3.setText(startDate); 
            TextView tv4 = (TextView)view.findViewById(R.id.end_date); 
            tv4.setText(endDate); 
            TextView tv5 = (TextView)view.findViewById(R.id.company);
            // The company view shows the organizer value, column_3, and the city view below shows
            // the address, column_5.
            tv5.setText(organizer);
    		TextView tv6 = (TextView)view.findViewById(R.id.city);
            tv6.setText(address);
            
        } 
     } 
}
