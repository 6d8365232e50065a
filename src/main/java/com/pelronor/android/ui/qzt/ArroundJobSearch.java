/*
 * Finds job postings near the device's current location within a chosen radius. onCreate starts a
 * location request, and handleLoaciton receives the coordinates, address and city code, stores
 * them, resets to page 1 and calls loadData. loadData posts the coordinates, the radius and a
 * 20-row page window to the jobSearchList service. handleRsponse then replaces the rows for page 1
 * or appends them for later pages, and updates the footer and the list tag. The right title button
 * opens a popup of radius choices whose selection also reloads from page 1, and tapping a row
 * opens the posting detail screen.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.ui.qzt.bean.JobInfo;
import com.pelronor.android.ui.qzt.search.PostDetailActivity;
import com.pelronor.android.util.DensityUtil;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特定地点附近的工作查询
 */
public class ArroundJobSearch extends LocationBaseForJob {
	private LinearLayout loadingLocation;//定位过程中的显示view
	private LinearLayout refrehLocation;//定位完成后的显示view
	private TextView nowLocation;
	private ImageView imgRefresh;
	private double latitude;//纬度
	private double longitude;//经度
	/**
	 * Radius in meters, sent as the meter parameter; the default matches the last of the five
	 * choices built in initData.
	 */
	private String distance="5000";//距离
	/**
	 * Stays empty until handleLoaciton supplies a city code.
	 */
	private String cityCode="";
	private StockListAdapter adapter;
	private Dialog smallDialog;
	private ArrayList<AA10a1> dis;//rightActionBar的显示数据
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.around_job_serarch);//设置布局id
		setCustomTitleBar(R.drawable.header_back, "", 0, "附近职位查询", 0, "范围");
		return this;
	}



	@Override
	protected void findViews() {
		loadingLocation=(LinearLayout) findViewById(R.id.layout_location_loading);
		refrehLocation=(LinearLayout) findViewById(R.id.layout_now_location);
		nowLocation=(TextView) findViewById(R.id.txt_now_location);
		imgRefresh=(ImageView) findViewById(R.id.img_refesh_location);
		ll = (LinearLayout) findViewById(R.id.arround__search_list_empty);
		lv = (ListView) findViewById(R.id.arround_search_listview);
	}

	@Override
	protected void initListener() {
		//点击重新定位
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the address row for the loading row; handleLoaciton swaps them back when a
				// location arrives.
				refrehLocation.setVisibility(View.GONE);
				loadingLocation.setVisibility(View.VISIBLE);
				startLocation();//开始定位
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer is not a JobInfo item, so clicks on it are ignored instead of being
				// cast.
				if(view!=footer){//查看详情
					JobInfo m=(JobInfo) parent.getItemAtPosition(position);
					Intent intent =new Intent(ArroundJobSearch.this,PostDetailActivity.class);
					intent.putExtra("acb200", m.getAcb200());
					intent.putExtra("aab001", m.getAab001());
					intent.putExtra("aab004", m.getAab004());
					intent.putExtra("aca112", m.getAca111());
					startActivity(intent);
				}
			}
		});
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDisnanceWindow();
			}
		});
	}
	private void initData(){
		// The first value of each option is the meter value sent to the server, and the second is
		// the label shown in the popup.
		dis=new ArrayList<AA10a1>();
		dis.add(new AA10a1("1000","1公里"));
		dis.add(new AA10a1("2000","2公里"));
		dis.add(new AA10a1("3000","3公里"));
		dis.add(new AA10a1("4000","4公里"));
		dis.add(new AA10a1("5000","5公里"));
		
	}
	
	 
	   private void showDisnanceWindow() {
	     View vContent = LayoutInflater.from(ArroundJobSearch.this).inflate(R.layout.level_pop,null);
	    	vContent.setBackgroundColor(getResources().getColor(R.color.white));
	     	ListView lv=(ListView)vContent.findViewById(R.id.level_listview);
	     	ViewAdapter adapter=new ViewAdapter(ArroundJobSearch.this,dis);
	     	lv.setAdapter(adapter);
	    	// The popup spans the screen width, is 300dp tall converted to pixels, is focusable,
	    	// and drops below the right title button.
	    	final PopupWindow window = new PopupWindow(vContent,
	                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 300), true);      
	           window.setOutsideTouchable(true);               
	           window.setFocusable(true);
	           window.setTouchable(true);
	           // A background drawable is set so that touches outside the popup can dismiss it.
	           window.setBackgroundDrawable(new BitmapDrawable()); 
	           //显示
	           window.showAsDropDown(rightBarButton);
		       lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AA10a1 a=(AA10a1) parent.getItemAtPosition(position);
					// A new radius makes the loaded pages stale, so paging restarts at 1 before
					// reloading; with pagenow at 1 the response replaces the list instead of
					// appending.
					distance=a.getAAA102();
					pagenow=1;
					loadData();
					window.dismiss();
				}
			});
	    }
	
	/**
	 * Uses the row count to decide whether more pages may exist. Exactly 20 rows, the page size in
	 * builtdParms, keeps or adds the footer with the load-more text and tag 1. Fewer rows show the
	 * load-full text and tag 3. Page 1 replaces the adapter's rows; later pages append them.
	 */
	private void handleRsponse(ArrayList<JobInfo> list) {
		if(pagenow==1){
			// An empty first page shows the empty view, drops the footer and clears the old rows.
			if(list.size()==0){//无数据			
				ll.setVisibility(View.VISIBLE);
				lv.removeFooterView(footer);
				adapter.updateAll(list);
			}else{
				if (list.size() != 20) {
					footerProgressBar.setVisibility(View.GONE);
					footerInfo.setText(getResources().getString(R.string.load_full));
					lv.setTag(3);
					lv.removeFooterView(footer);
				} else {
					// Adds the footer only if it is absent, since a first page can be reloaded
					// after the radius or the location changes.
					if(lv.getFooterViewsCount()==0)
						lv.addFooterView(footer);
					footerInfo.setText(getResources().getString(R.string.load_more));
					footerProgressBar.setVisibility(View.GONE);
					// 设置状态为加载更多
					lv.setTag(1);
				}
				adapter.updateAll(list);
				
			}
		}else{
			// On later pages the footer stays attached; a short page only changes its text and the
			// tag.
			adapter.addData(list);
			if (list.size() != 20) {
				footerProgressBar.setVisibility(View.GONE);
				footerInfo.setText(getResources().getString(R.string.load_full));
				lv.setTag(3);
			}else{
				lv.setTag(1);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lv and the footer are used right after super.onCreate, so the views must be bound by
		// then.
		smallDialog = smallDialog();
		initData();
		checkGps();
		startLocation();//开始执行定位
		adapter=new StockListAdapter(this,new ArrayList<JobInfo>());
		initFooter();
		lv.setAdapter(adapter);
		
	}
	
	/**
	 * 构建附近职位查询的请求参数（每页20条）
	 */
	private RequestParams builtdParms() {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("aab301", cityCode);
		params.addQueryStringParameter("acb239", "");
		params.addQueryStringParameter("acc217","");
		params.addQueryStringParameter("aac011", "");
		params.addQueryStringParameter("acb202","");
        params.addQueryStringParameter("aab022", "");
        // The window is 1-based and inclusive: pagenow 1 asks for rows 1 to 20, and pagenow 3 asks
        // for rows 41 to 60.
        params.addQueryStringParameter("spage", (pagenow-1)*20+1+"");
        params.addQueryStringParameter("epage", pagenow*20+"");
        params.addQueryStringParameter("aab001","");
        params.addQueryStringParameter("aca111","");
        params.addQueryStringParameter("acb248","");
        params.addQueryStringParameter("acb228","");
        params.addQueryStringParameter("acb245","");
        params.addQueryStringParameter("lat", latitude+"");
        params.addQueryStringParameter("lng", longitude+"");
        params.addQueryStringParameter("meter", distance);
        params.addQueryStringParameter("aae397s","");
        params.addQueryStringParameter("aae397e","");
        params.addQueryStringParameter("aab020","");
        params.addQueryStringParameter("acc217","");
		return params;
	}
	@Override
	protected void loadData() {
		HttpService instance = HttpService.getInstance(getApplicationContext());
		instance.doPost("jobSearchList", builtdParms(), new RequestCallBack<String>() {

			
			@Override
			public void onLoading(long total, long current) {
			}

			@Override
			public void onSuccess(String response) {
				// 返回成功处理
				try {
					// The response is a JSON array whose first object carries flag, and then
					// either result, a JSON list of JobInfo, when flag is 1, or msg otherwise.
					JSONArray ary = new JSONArray(response);
					JSONObject result = ary.getJSONObject(0);
					if (result.getInt("flag") == 1) {
						String rs = result.getString("result");
						Type type = new TypeToken<ArrayList<JobInfo>>() {
						}.getType();
						ArrayList<JobInfo> list = Config.getGson().fromJson(rs, type);
						handleRsponse(list);
					} else {
						showToastText(result.get("msg").toString());
					}
				} catch (Exception e) {
					// Any parse error, including a missing field, shows a generic failure toast;
					// the finally block closes the dialog on every success path.
					showToastText("数据加载失败");
				}finally{
					smallDialog.cancel();
				}
				
				
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				// 返回失败处理
				smallDialog.cancel();
			}

			@Override
			public void onStart() {
				smallDialog.setCancelable(false);
				smallDialog.setCanceledOnTouchOutside(false);
				// The blocking dialog appears only for the first page; later pages load without
				// it.
				if(pagenow==1){
					smallDialog.show();
				}
				
			}
		});
	}



	@Override
	protected void handleLoaciton(double latitude, double longitude, String netAddress, String cityCode) {
		loadingLocation.setVisibility(View.GONE);
		refrehLocation.setVisibility(View.VISIBLE);
		nowLocation.setText(netAddress);
		this.latitude=latitude;
		this.longitude=longitude;
		pagenow=1;
		this.cityCode=cityCode;
		loadData();
		
	}

	private void startLocation(){
		// Does nothing when locationClient is null; otherwise it starts the client and asks for a
		// location.
		if(locationClient!=null){
			locationClient.start();
			locationClient.requestLocation();
		}
	}
	/**
	 * 工作适配器
	 */
	private class StockListAdapter extends BaseAdapter {
		private ArrayList<JobInfo> list;
		private Context context = null;

		public StockListAdapter(Context context, ArrayList<JobInfo> data) {
			list = data;
			this.context = context;
		}
		public void addData(ArrayList<JobInfo> data){
			list.addAll(data);
			notifyDataSetChanged();
			showEmpty();
		}
		public void updateAll(ArrayList<JobInfo> data){
			// Replaces the backing list reference rather than copying it, so later addData calls
			// append into the list that handleRsponse passed in.
			list = data;
			notifyDataSetChanged();
			showEmpty();
		}
		
		/**
		 * Keeps the empty view in step with the row count after every update.
		 */
		private void showEmpty(){
			if(list.size()==0){
				ll.setVisibility(View.VISIBLE);
			}else{
				ll.setVisibility(View.GONE);
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final JobInfo info = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.post_search_item, null);
				holder = new ViewHolder();
				holder.tv0 = (TextView) convertView.findViewById(R.id.post_search_item_title);
				holder.tv1 = (TextView) convertView.findViewById(R.id.post_search_item_city);
				holder.tv2 = (TextView) convertView.findViewById(R.id.post_search_item_date);
				holder.tv3 = (TextView) convertView.findViewById(R.id.post_search_item_salary);
				holder.tv4 = (TextView) convertView.findViewById(R.id.post_search_item_content);
				holder.tv5 = (TextView) convertView.findViewById(R.id.post_search_item_type);
				holder.distance = (TextView) convertView.findViewById(R.id.post_search_item_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv0.setText(info.getAca111());
			holder.tv1.setText(info.getAab301());
			holder.tv2.setText(info.getAab004());
			holder.tv3.setText(info.getAcb248());
			holder.tv4.setText(info.getRefreshdate());
			holder.tv5.setText(info.getAcb239());
			holder.distance.setVisibility(View.VISIBLE);
			String me=info.getJlmeter();
			// Cleared first so that a recycled row never keeps the previous item's distance when
			// parsing fails.
			holder.distance.setText("");
			try {
				
				// Cuts from the last dot, e.g. "2345.67" becomes "2345" and shows "2.345km". A
				// value with no dot is used whole; a null value throws and is caught, leaving the
				// distance text empty.
				if(me.lastIndexOf(".")>=0) me=me.substring(0, me.lastIndexOf("."));
				holder.distance.setText(String.valueOf(Double.valueOf(me)/1000)+"km");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tv0;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public TextView tv5;
		public TextView distance;
	}
	
	/**
	 * Shows the label of each radius option; the popup's click handler reads the meter value from
	 * the same AA10a1 entries.
	 */
	private static  class ViewAdapter extends BaseAdapter{
		private Context context;
		private List<AA10a1> list;
		
		public ViewAdapter(Context context,List<AA10a1> list) {
			this.context=context;
			this.list=list;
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
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.level_item, null);
				viewHolder=new ViewHolder();
				viewHolder.desc=(TextView) convertView.findViewById(R.id.level_desc);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.desc.setText(list.get(position).getAAA103());
			return convertView;
		}
		/**
		 * Separate from the outer ViewHolder and holds only the label view.
		 */
		static class ViewHolder {
			public TextView desc;//显示距离
		}
		
	}

	

}
