package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class Level1Activity extends BaseActivity{
	private ViewAdapter adapter;
	private ListView listview;
	private Dialog dialog;
	private List<AA10a1> list;
	private ExecutorService service=Executors.newSingleThreadExecutor();
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				adapter.addData(list);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter=new ViewAdapter(this,new ArrayList<AA10a1>());
		listview.setAdapter(adapter);
		dialog=getLoadingDialgot("数据加载中...");
		String whereArg="aaa100 = '8888'";//不选默认查询顶层
		loadData(whereArg);
	}
	private void loadData(final String whereArg){
		service.execute(new Runnable() {
			@Override
			public void run() {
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
					Message message=Message.obtain();
					message.arg1=1;
					handler.sendMessage(message);
				}
				
			}
		});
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
		public void addData(List<AA10a1> list){
			this.list=list;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);    
        setContentView(R.layout.level);  
        setCustomTitleBar(R.drawable.header_back,"",0,"类型选择",0,"");
		return null;
	}

	@Override
	protected void findViews() {
		listview=(ListView) this.findViewById(R.id.level_listview);
	}

	@Override
	protected void initListener() {
		
	}
}
