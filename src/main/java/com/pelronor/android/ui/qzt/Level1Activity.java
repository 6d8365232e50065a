/*
 * Lets the user pick a code from a local table of AA10a1 rows, one level at a time. The first
 * level comes from the "args" where clause. Each tap loads the rows whose aae120 equals the tapped
 * row's AAA102. After "flag" levels, or when a row has no children, that row is returned to the
 * caller. Queries run on one background thread and report to the UI thread through the handler:
 * msg.arg1 is 1 for a finished query and 2 for a DbException. chosen and shown change together, so
 * the back key can step up one level.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.xutils.DbUtils;
import com.pelronor.xutils.db.sqlite.WhereBuilder;
import com.pelronor.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 代码表分级选择: AA10a1 中 args 条件为第一级, 下一级为 AAE120 等于所选代码的行, 共 flag 级.
 * 返回 AAA102(代码)、AAA103(名称), 另返回所选上级: proviceCode/proviceDes(第一级)、regionCode/regionDesc(第二级).
 * LevelOneTypeActivity、LevelCityTypeActivity 等各入口都是本类.
 */
public class Level1Activity extends BaseActivity{
	private ViewAdapter adapter;
	private ListView listview;
	private Dialog dialog;
	private List<AA10a1> list;
	private int flag;//共几级
	/**
	 * Indexes 0 and 1 become the first- and second-level extras in result.
	 */
	private List<AA10a1> chosen=new ArrayList<AA10a1>();//已选的上级
	/**
	 * After each successful query, shown has one entry more than chosen, and its last entry is
	 * what the adapter shows.
	 */
	private List<List<AA10a1>> shown=new ArrayList<List<AA10a1>>();//各级列表, 返回上一级用
	/**
	 * One thread runs queries in turn; the worker writes the list field, and the handler reads it
	 * only after the message arrives.
	 */
	private ExecutorService service=Executors.newSingleThreadExecutor();
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				dialog.dismiss();
				if(list==null){
					list=new ArrayList<AA10a1>();
				}
				// The tapped row has no children, so it is itself the answer. It is taken off
				// chosen first so result does not also report it as its own ancestor. With flag 3,
				// tapping a city that has no rows under it returns that city, with the province in
				// proviceCode.
				if(list.isEmpty()&&!chosen.isEmpty()){//所选已无下级
					result(chosen.remove(chosen.size()-1));
				}else{
					shown.add(list);
					adapter.addData(list);
				}
				break;
			case 2://查询失败: 撤销所选, 停留在当前级
				dialog.dismiss();
				if(!chosen.isEmpty()){
					chosen.remove(chosen.size()-1);
				}else{
					// At the first level there is nothing to stay on, so an empty list is shown
					// and shown gets its single entry, which lets back close the screen.
					list=new ArrayList<AA10a1>();
					shown.add(list);
					adapter.addData(list);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued query and interrupts the running one when the screen closes.
		service.shutdownNow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter=new ViewAdapter(this,new ArrayList<AA10a1>());
		// listview must already be set by findViews at this point.
		listview.setAdapter(adapter);
		dialog=getLoadingDialgot("数据加载中...");
		String whereArg=getIntent().getStringExtra("args");
		if(whereArg==null){
			whereArg="aaa100 = '8888'";//不选默认查询顶层
		}
		// Without the extra, flag is 1 and the first tap returns at once.
		flag=getIntent().getIntExtra("flag",1);
		loadData(whereArg);
	}
	private void loadData(final String whereArg){
		dialog.show();
		service.execute(new Runnable() {
			@Override
			public void run() {
				// A new DbUtils is made for each query, and the where clause is passed in as raw
				// SQL text.
				DbUtils db=DbUtils.create(Level1Activity.this,"qzt.db3",true);
				WhereBuilder builder=new WhereBuilder();
				builder.append(whereArg);
				try {
					list=db.findAll(AA10a1.class, builder);
					Message message=Message.obtain();
					message.arg1=1;
					handler.sendMessage(message);
				} catch (DbException e) {
					e.printStackTrace();
					list=null;
					Message message=Message.obtain();
					message.arg1=2;
					handler.sendMessage(message);
				}
				
			}
		});
	}

	/**
	 * 选中一行: 未到最后一级则列出其下级, 否则返回结果
	 */
	private void choose(AA10a1 item){
		// Compares the levels already tapped plus this one with flag. With flag 2, the first tap
		// (size 0, 1<2) loads children; the second (size 1, 2<2 false) returns.
		if(chosen.size()+1<flag){
			chosen.add(item);
			// sqlEscapeString quotes the code and doubles any quote inside it, so it is compared
			// as a string literal.
			loadData("aae120 = "+DatabaseUtils.sqlEscapeString(String.valueOf(item.getAAA102())));
		}else{
			result(item);
		}
	}

	private void result(AA10a1 item){
		Intent data=new Intent();
		data.putExtra("AAA102",item.getAAA102());
		data.putExtra("AAA103",item.getAAA103());
		// Only the first two ancestors are returned; deeper ones stay out of the Intent.
		if(chosen.size()>0){//上级: 省
			data.putExtra("proviceCode",chosen.get(0).getAAA102());
			data.putExtra("proviceDes",chosen.get(0).getAAA103());
		}
		if(chosen.size()>1){//上级: 市
			data.putExtra("regionCode",chosen.get(1).getAAA102());
			data.putExtra("regionDesc",chosen.get(1).getAAA103());
		}
		setResult(RESULT_OK,data);
		finish();
	}

	/**
	 * 返回键: 回到上一级, 第一级时不选返回
	 */
	@Override
	public void onBackPressed() {
		if(shown.size()>1){
			// Pops the current level and the row that opened it, then shows the level above again.
			shown.remove(shown.size()-1);
			chosen.remove(chosen.size()-1);
			adapter.addData(shown.get(shown.size()-1));
		}else{
			// At the first level the screen closes with no result.
			super.onBackPressed();
		}
	}

	private static class ViewAdapter extends BaseAdapter{
		private Context context;
		private List<AA10a1> list;
		static class ViewHolder{
			public TextView desc;
		}
		public ViewAdapter(Context context, List<AA10a1> list) {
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
		/**
		 * Replaces the shown rows rather than appending, so each level fully takes over the list.
		 */
		public void addData(List<AA10a1> list){
			this.list=list;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its TextView kept in the tag, so recycled views skip
			// findViewById.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.level_item, null);
				holder=new ViewHolder();
				holder.desc=(TextView) convertView.findViewById(R.id.level_desc);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.desc.setText(list.get(position).getAAA103());
			return convertView;
		}
		
	}
	@Override
	protected Activity initialize() {
		// The custom title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);    
        setContentView(R.layout.level);  
		String title=getIntent().getStringExtra("title");
        setCustomTitleBar(R.drawable.header_back,"",0,title==null?"类型选择":title,0,"");
		return this;
	}

	@Override
	protected void findViews() {
		listview=(ListView) this.findViewById(R.id.level_listview);
	}

	@Override
	protected void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's AA10a1 row for that position.
				choose((AA10a1) parent.getItemAtPosition(position));
			}
		});
	}
}
