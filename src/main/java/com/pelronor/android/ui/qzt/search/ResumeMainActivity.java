/*
 * Entry screen for searching resumes by work type, offering several routes into
 * ResumeSearchActivity: a typed keyword, a left list of hot work types built locally by
 * ParseResultJson.getHotOfferList, and a shortcut row that sends flag "17". Two TextViews act as
 * tabs, swapping the visibility and highlight colour of the left ListView and the right expandable
 * list. The right list is fetched from queryWorkType only on the first tap of the right tab;
 * rightInit is shared between that tap and the request callbacks so a failed load is retried on
 * the next tap. Its children open ResumeLastMainActivity for a category's subdivisions.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.search.util.MyExpandableListView;
import com.pelronor.android.ui.qzt.search.util.ParseResultJson;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeMainActivity extends BaseActivity{
	private EditText et_search ;						// 输入框
	private Button btn_search ; 						// 查询按钮
	private TextView tv_left ,tv_right;
	
	private Dialog smallDialog ;						// 等待提示框    
	private ListView lv;				// 左侧listview对象
	
	private boolean rightInit = true;//右侧工种分类是否尚未加载
	
	private StockListAdapter adapter; // ListView的适配器
	

	/**
	 * Under the key "lanmu" it holds the group entries; every other key is a group's aca111 and
	 * holds that group's child entries.
	 */
	private Map<String,List<Map<String,String>>> data; 	//右侧列表数据源
	
	private MyExpandableListView offer_explist ; 		// listview对象
	private HashMap<Integer, Integer> groupStatusMap;
	
	private LinearLayout llChuxuan;//出宣类型简历
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.resume_main);
		// One dialog is created here and reused by every right-tab request.
		smallDialog = smallDialog() ;
		setCustomTitleBar(R.drawable.img_back, "", 0, Config.AAB301Desc +"-招聘搜索 ", 0, "");
		
		return this;
	}

	@Override
	protected void findViews() {
		btn_search = (Button) findViewById(R.id.resume_btn_search);
		et_search = (EditText) findViewById(R.id.resume_et_search);
		offer_explist = (MyExpandableListView) findViewById(R.id.resume_list);
		lv = (ListView) findViewById(R.id.post_main_listview);
		tv_left = (TextView) findViewById(R.id.post_main_btn_left);
		tv_right = (TextView) findViewById(R.id.post_main_btn_right);
		
		// The left tab starts highlighted, and its data needs no network call.
		tv_left.setTextColor(Color.RED);
		initLeftData();
		llChuxuan = (LinearLayout) findViewById(R.id.post_search_choose_chuxuan);
	}
	

	@Override
	protected void initListener() {
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				String key = et_search.getText().toString() ;
				//判断输入是否为空
				if(key.equals("")){
					showToastText("请输入查询简历的工种名称！");
				}else{
					Intent intent = new Intent(context,ResumeSearchActivity.class);
					// The typed keyword travels under the same aca111 extra that the list rows use
					// for a category code, with flag "1".
					intent.putExtra("aca111", key);
					intent.putExtra("flag", "1");
					startActivity(intent);
				}
			}
		});
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tv_left.setTextColor(Color.RED);
				tv_right.setTextColor(Color.parseColor("#737373"));
				lv.setVisibility(View.VISIBLE);
				offer_explist.setVisibility(View.GONE);
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {tv_right.setTextColor(Color.BLACK);
			tv_left.setTextColor(Color.parseColor("#737373"));
			lv.setVisibility(View.GONE);
			offer_explist.setVisibility(View.VISIBLE);
			// This is cleared as soon as the request is sent. Later taps only switch visibility,
			// and a failed load sets it again so the next tap requests again.
			if(rightInit){
				getNetData("queryWorkType");
				rightInit = false;
			}
			}
		});
		llChuxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResumeMainActivity.this,ResumeSearchActivity.class);
				// This route passes only flag "17" and no aca111.
				intent.putExtra("flag", String.valueOf(17));
				startActivity(intent);
			}
		});
	}
	/**
	 * 加载左侧热门工种列表
	 */
	private void initLeftData() {
		List<Map<String, String>> lvData = ParseResultJson.getHotOfferList();
		
		adapter = new StockListAdapter(getApplicationContext(), lvData);
		lv.setAdapter(adapter);
		
	}
	/**
	 * 请求右侧工种分类数据
	 * */
	protected void getNetData(final String url){
		// Posts with no parameters; unlike the other request flows, this dialog does not set
		// cancel-on-touch-outside.
		HttpService.getInstance(getApplicationContext()).doPost(url,new RequestParams(), new RequestCallBack<String>() {
			public void onFailure(Throwable error, String msg) {
				// A network failure leaves the right list empty, so the flag is reset to let the
				// next tab tap request again.
				rightInit = true;
				smallDialog.cancel();
			}
			public void onLoading(long total, long current) {
			}
			public void onStart() {
				//显示等待提示框    
				smallDialog.setCancelable(false);
				smallDialog.show();
			}
			public void onSuccess(String json) {
				try {
					JSONArray jsonarr = new JSONArray(json);
					JSONObject json0 = jsonarr.getJSONObject(0);
					if(json0.getInt("flag") == 1){
						// The whole raw reply is parsed into the group map described at the data
						// field.
						data = ParseResultJson.getExpOfferList(json);
						initCategoryData();
					}else{
						rightInit = true;
						showToastText(json0.get("msg").toString());
					}
				} catch (Exception e) {
					rightInit = true;
					showToastText("数据加载失败，请稍后重试！");
				} finally {
					smallDialog.cancel();
				}
			}
		});
	}

	/**
	 * 数据装载
	 */
	private void initCategoryData() { 
        //不显示默认的组指示器    
		offer_explist.setGroupIndicator(null);
		// Builds parallel arrays for the adapter: groups[i] is the display text of the i-th
		// "lanmu" entry and children.get(i) is the list stored under that entry's aca111.
		ResumeExpViewListAdapter adapter = new ResumeExpViewListAdapter(context, offer_explist); 
		List<Map<String,String>> parents = data.get("lanmu");
		int parentsize = parents.size();
		String[] groups = new String[parentsize];
		List<List<Map<String,String>>> children = new ArrayList<List<Map<String,String>>>();
		
		for(int i = 0; i < parentsize ;i++){
			String aca111 = parents.get(i).get("aca111");
			String aca112 = parents.get(i).get("aca112");
			groups[i] = aca112;
			
			// Every group's aca111 needs its own list in data, because getChildrenCount calls size
			// on this entry. Example: lanmu [{aca111:"A", aca112:"Building"}] with data "A"
			// holding 3 entries gives groups ["Building"] and one child list of size 3, shown as
			// "3/3".
			children.add(data.get(aca111));
		}
		adapter.setGroups(groups);    
        adapter.setChildren(children);
        offer_explist.setAdapter(adapter);
        // The adapter is set before expanding, and the first group opens by default.
        offer_explist.expandGroup(0);		
	}
	/**
	 * Besides the usual group and child rows, implements the header callbacks that
	 * MyExpandableListView uses for its pinned group header. setGroups and setChildren must both
	 * be called before the adapter is attached, since every count reads them.
	 */
	public class ResumeExpViewListAdapter extends BaseExpandableListAdapter implements MyExpandableListView.MyTreeHeaderAdapter{
		private Context context;
		private String[] groups; 
		private List<List<Map<String,String>>> children;
        private LayoutInflater mInflater;  
        /**
         * Per-adapter record of header click status by group position; groups never clicked report
         * 0.
         */
        private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
        
        private MyExpandableListView expView;
        public ResumeExpViewListAdapter(Context context,MyExpandableListView expView){
            super();
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.expView = expView;
        }
        /** 设置标题数据 */  
        public void setGroups(String[] groups){  
            this.groups = groups;  
        }  
        /** 设置子类数据 */  
        public void setChildren(List<List<Map<String,String>>> children){  
            this.children = children;  
        }  
		@Override
		public Map<String, String> getChild(int groupPostion, int childPosition) {
			return children.get(groupPostion).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPostion) {
			return children.get(groupPostion).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups[groupPosition] ;
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if(convertView==null){  
                //通过LayoutInflater来加载一个xml的布局文件作为一个View对象  
                convertView = mInflater.inflate(R.layout.post_search_group_item, null);  
            }  
            
			// Child rows show the entry's aca112.
			TextView bed = (TextView) convertView.findViewById(R.id.post_class_btn);
			bed.setText(getChild(groupPosition, childPosition).get("aca112").toString());
			 
			//点击进入该工种的细分列表
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the subdivision screen with the category code, its text for the title
					// and flag "1".
					Intent intent = new Intent(context,
							ResumeLastMainActivity.class);
					intent.putExtra("flag", "1");
					intent.putExtra("aca111", getChild(groupPosition, childPosition).get("aca111"));
					intent.putExtra("aca112", getChild(groupPosition, childPosition).get("aca112"));
					
					startActivity(intent);
				}
			});

            return convertView;  
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			if(convertView==null){  
                //通过LayoutInflater来加载一个xml的布局文件作为一个View对象  
                convertView = mInflater.inflate(R.layout.post_list_group_view, null);  
            }  
            //初始化组名和子项数量  
            TextView groupName = (TextView)convertView.findViewById(R.id.group_name);  
            // The group row shows the group text and its child count.
            groupName.setText(groups[groupPosition]);  
            ImageView groupIndicator = (ImageView)convertView.findViewById(R.id.group_indicator);  
            TextView onlineNum = (TextView)convertView.findViewById(R.id.online_count);  
            int count = getChildrenCount(groupPosition);
            // Both sides of the "n/n" text are the same child count, so a group of 3 shows "3/3".
            onlineNum.setText(count+"/"+getChildrenCount(groupPosition));
            //使用自定义的伸展状态的Indicator  
            if(isExpanded){  
                groupIndicator.setImageResource(R.drawable.indicator_expanded);  
            }  
            else{  
                groupIndicator.setImageResource(R.drawable.indicator_unexpanded);  
            }  
            return convertView;  
		}
		// 悬浮组头状态：0 隐藏，1 显示，2 被推上
		@Override  
        public int getTreeHeaderState(int groupPosition, int childPosition) {  
            // Example for a group with 3 children: childPosition 2 gives 2, childPosition -1 on a
            // collapsed group gives 0, anything else gives 1. For an empty group, childCount - 1
            // is -1, so childPosition -1 returns 2 whether or not the group is expanded.
            final int childCount = getChildrenCount(groupPosition);  
            if (childPosition == childCount - 1) {  
                return 2;  
            } else if (childPosition == -1  
                    && !expView.isGroupExpanded(groupPosition)) {  
                return 0;  
            } else {  
                return 1;  
            }  
        }  
        
        @Override  
        public void configureTreeHeader(View header, int groupPosition,  
                int childPosition, int alpha) {  
            ((TextView) header.findViewById(R.id.group_name)).setText(groups[groupPosition]);  
            ((TextView) header.findViewById(R.id.online_count)).setText(getChildrenCount(  
                            groupPosition)  
                            + "/" + getChildrenCount(groupPosition));  
  
        }  
        
        @Override  
        public void onHeadViewClick(int groupPosition, int status) {  
            // A later click on the same group overwrites the earlier status.
            groupStatusMap.put(groupPosition, status);  
        }  
        
        @Override  
        public int getHeadViewClickStatus(int groupPosition) {  
            if (groupStatusMap.containsKey(groupPosition)) {  
                return groupStatusMap.get(groupPosition);  
            } else {  
                return 0;  
            }  
        }  
        

	}
	
	// 左侧热门工种列表的适配器
	public class StockListAdapter extends BaseAdapter {
		// 上下文
		private Context context =null;

		// 要显示的数据
		public List<Map<String,String>> so=null;

		// 加载布局管理器
		private LayoutInflater mInflater;

		// 构造函数
		public StockListAdapter(Context context,List<Map<String,String>> so) {
			super();
			this.so = so;
			this.context = context;
			// Built with the application context in initLeftData; the intents it creates are
			// started through the enclosing activity.
			this.mInflater = LayoutInflater.from(context);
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
			// Row ids are positions, since the hot-type entries carry no numeric id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; rebinding replaces the click listener, so each row opens
			// the entry at its current position.
			if (convertView == null)
				// 用LayoutInflater取得列表项布局的顶层元素View
				convertView = mInflater.inflate(R.layout.post_search_listview_item, null);
			TextView tv = (TextView)convertView.findViewById(R.id.post_listview_btn );
			tv.setText(so.get(position).get("aca112").toString());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							ResumeSearchActivity.class);
					intent.putExtra("flag", "1");
					// Like the keyword search, this sends flag "1" with the entry's aca111 as the
					// search value.
					intent.putExtra("aca111", so.get(position).get("aca111"));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
