/*
 * Base for list screens filtered by region. It adds a city button whose drop-down lists province
 * 510000 plus its matching sub-region codes. On a pick it stores the code in cityCode, resets
 * pagenow to 1 and calls loadData so the list reloads. The region list is queried once on a
 * single-thread executor and published through a volatile field; if that has not finished, the
 * drop-down runs the query synchronously on the UI thread. A result for request 1004 applies a
 * pick the same way.
 */
package com.pelronor.android.ui.qzt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CitySelectBase extends ListViewBase {
	protected Button city;
	protected String cityCode = "510000";
	private volatile List<AA10a1> citys;
	/**
	 * Single background thread for the region query. It is shut down in onDestroy, which lets a
	 * running task finish but accepts no new ones.
	 */
	private ExecutorService excuter = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCityData();
		initData();
		// Runs after initCityData, so this label replaces the one taken from Config.getCityDesc.
		// It is the same label the list gives code 510000, the default cityCode.
		city.setText("四川省");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		excuter.shutdown();
	}
	
	private void initData() {
		excuter.execute(new Runnable() {
			@Override
			public void run() {
				qureyCitys();
			}
		});
	}
	
	private void qureyCitys() {
		List<AA10a1> list = new ArrayList<AA10a1>();
		list.add(new AA10a1("510000","四川省"));

		// In SQL LIKE each underscore matches one character, so this selects codes of the form
		// 51xx00, such as 510100 but not 510104. It excludes 510000, which is added by hand above.
		list.addAll(qureyCode("aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'"));
		// The list is filled locally and assigned in one step, so a reader of the volatile field
		// sees either null or the complete list.
		citys = list;
	}
	
	private static class ViewAdapter extends BaseAdapter{

		private Context context;
		private List<AA10a1> list;
		
		public ViewAdapter(Context context,List<AA10a1> list) {
			this.context = context;
			this.list = list;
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
				holder = new ViewHolder();
				holder.desc = (TextView) convertView.findViewById(R.id.level_desc);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.desc.setText(list.get(position).getAAA103());
			return convertView;
		}
		
		static class ViewHolder{
			public TextView desc;
		}
		
	}
	
	private void showCityWindow(){
		View view=LayoutInflater.from(this).inflate(R.layout.level_pop, null);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		ListView lv=(ListView) view.findViewById(R.id.level_listview);
		
		if (citys == null) qureyCitys();
		ViewAdapter adapter = new ViewAdapter(this,citys);
		lv.setAdapter(adapter);

		final PopupWindow window=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 250),true);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setTouchable(true);
		// A background drawable is set so that touches outside the window dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAsDropDown(city);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AA10a1 cityInfo = (AA10a1) parent.getItemAtPosition(position);
				city.setText(cityInfo.getAAA103());
				cityCode = cityInfo.getAAA102();
				pagenow=1;
				loadData();
				window.dismiss();
			}
		});
	}
	
	private void initCityData() {
		city = (Button) findViewById(R.id.btn_more_city);
		city.setText(Config.getCityDesc(this));
		city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCityWindow();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result applies only when both extras are non-empty; it then resets paging and
		// reloads like a drop-down pick.
		if (resultCode == RESULT_OK && requestCode==1004) {
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				String des = data.getStringExtra("AAA103");
				String code = data.getStringExtra("AAA102");
				if(!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)){
					city.setText(des);
					cityCode = code;
					pagenow=1;
					loadData();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void loadData() {
		
	}
	
}
