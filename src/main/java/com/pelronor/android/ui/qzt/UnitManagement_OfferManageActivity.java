/*
 * Shows one job posting in a two-page ViewPager: the first page holds the posting's details, with
 * links to its sections, a delete button and a detail/edit toggle, and the second lists the
 * resumes delivered to that posting. Views are inflated in initialize, bound in findViews and
 * wired in initListener, and each of these steps uses fields that the previous one set. Every
 * onResume posts two requests through HttpService: one fills the resume list through
 * StockListAdapter and StockListItem, and the other fills the detail fields. Both requests show
 * and dismiss the shared smallDialog. The posting id acb200 comes from the launching intent and is
 * passed on to the section screens and the resume detail screen.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.search.ResumeDetailActivity;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitManagement_OfferManageActivity extends BaseActivity {

	private LinearLayout unitmanagement_offermanage_baseinfo;
	private LinearLayout unitmanagement_offermanage_qualification;
	private LinearLayout unitmanagement_offermanage_salary;
	private LinearLayout unitmanagement_offermanage_addr;
	private LinearLayout unitmanagement_offermanage_other;
	/**
	 * These are two alternative panes inside page01, and the edit button swaps which of them is
	 * visible.
	 */
	ScrollView page01DetailView;
	LinearLayout page01EditView;
	private EditText unitmanagement_offermanage_name;
	
	/**
	 * The same progress dialog serves all three requests; each request shows it in onStart and
	 * dismisses it in onSuccess and onFailure.
	 */
	private Dialog smallDialog = null;
	private ListView lv = null;
	/**
	 * The empty-list placeholder on page02 is made visible when the parsed resume list has no rows
	 * and hidden otherwise.
	 */
	private LinearLayout ll = null;
    
    private String acb200 = "";//需要传到 UnitManagement_OfferManage_InfoActivity 页面
    private String refreshDate = "";
	/**
	 * 标签页选项卡按钮
	 */
	private TextView button01;
	private TextView button02;
	/**
	 * Tab labels are indexed by page position, so buttons[i] belongs to pageViews.get(i), and
	 * onPageSelected depends on that match.
	 */
	private TextView[] buttons;

	/** 声明ViewPager */
	private ViewPager viewPager;
    
	/**
	 * The adapter is replaced with a new instance on each resume response instead of having its
	 * list updated in place.
	 */
	private StockListAdapter adapter = null;

	/** 页面View集合 */
	private ArrayList<View> pageViews;
	private View page01;
	private View page02;
	private ViewGroup buttonsLine;
	private Button delete;
	private Button edit;
	
	private TextView refreshDateView;
	private TextView aca112;
	private TextView acb21f;
	private TextView acb248;
	private TextView acb240;
	private TextView aca111;
	private TextView acb202;
	private TextView aae004;
	/**
	 * This array must keep the same length and order as detailTextViewsId, because queryOfferInfo
	 * pairs the two arrays by index.
	 */
	private View[] detailTextViews;//详情页的View
	private String[] detailTextViewsId;//详情页View对应的数据字段名
	private TextView aae005;
	private TextView aae159;
	private TextView acb22a;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog();
		// The name field must already be bound by findViews before this line runs, or setText is
		// called on null.
		unitmanagement_offermanage_name.setText(getIntent().getStringExtra("offerName"));
		acb200 = getIntent().getStringExtra("acb200");
		refreshDate = getIntent().getStringExtra("refreshDate");
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both queries run each time the screen returns to the foreground, so the list and the
		// details are reloaded after the section screens close.
		queryResume();
		queryOfferInfo();
	}
	@Override
	protected Activity initialize() {
		// Android requires window features to be requested before setContentView, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		buttonsLine = (ViewGroup) inflater.inflate(
				R.layout.unitmanagement_offermanage, null);
		setContentView(buttonsLine);
		setCustomTitleBar(R.drawable.img_back, "", 0, "岗位管理", 0,
				"");

		page01 = inflater.inflate(R.layout.unitmanagement_offermanage_detail,
				null);
		page02 = inflater.inflate(R.layout.unitmanagement_resumelist, null);
		page01EditView = (LinearLayout) page01.findViewById(R.id.tabview_1);
		page01DetailView = (ScrollView) page01.findViewById(R.id.tabview_2);
		pageViews.add(page01);
		pageViews.add(page02);
		// The tab array is sized from the page count, which is 2 here, and findViews fills slots 0
		// and 1, so findViews can only run after this method.
		buttons = new TextView[pageViews.size()];
		return this;
	}

	@Override
	protected void findViews() {
		button01 = (TextView) buttonsLine.findViewById(R.id.pre_one_button);
		button02 = (TextView) buttonsLine.findViewById(R.id.pre_two_button);
		buttons[0] = button01;
		buttons[1] = button02;

		viewPager = (ViewPager) buttonsLine.findViewById(R.id.guidePages);
		
		unitmanagement_offermanage_baseinfo = (LinearLayout) page01.findViewById(R.id.unitmanagement_offermanage_baseinfo);
		unitmanagement_offermanage_qualification = (LinearLayout) page01.findViewById(R.id.unitmanagement_offermanage_qualification);
		unitmanagement_offermanage_salary = (LinearLayout) page01.findViewById(R.id.unitmanagement_offermanage_salary);
		unitmanagement_offermanage_addr = (LinearLayout) page01.findViewById(R.id.unitmanagement_offermanage_addr);
		unitmanagement_offermanage_other = (LinearLayout) page01.findViewById(R.id.unitmanagement_offermanage_other);
		unitmanagement_offermanage_name = (EditText) page01.findViewById(R.id.unitmanagement_offermanage_name);
		
		lv = (ListView) page02.findViewById(R.id.listview);
		ll = (LinearLayout) page02.findViewById(R.id.list_empty);
		delete = (Button) page01.findViewById(R.id.delete);
		edit = (Button) page01.findViewById(R.id.edit);
		
		//详情页面
		refreshDateView = (TextView) page01.findViewById(R.id.refreshDateView);
		// The refresh date is shown as passed in the intent and is not updated by queryOfferInfo.
		refreshDateView.setText(getIntent().getStringExtra("refreshDate"));
		
		aca112=(TextView)page01.findViewById(R.id.aca112);
		acb21f=(TextView)page01.findViewById(R.id.acb21f);
		acb248=(TextView)page01.findViewById(R.id.acb248);
		acb240=(TextView)page01.findViewById(R.id.acb240);
		aca111=(TextView)page01.findViewById(R.id.aca111);
		acb202=(TextView)page01.findViewById(R.id.acb202);
		aae004=(TextView)page01.findViewById(R.id.aae004);
		aae005=(TextView)page01.findViewById(R.id.aae005);
		aae159=(TextView)page01.findViewById(R.id.aae159);
		acb22a=(TextView)page01.findViewById(R.id.acb22a);
		// Entries line up with detailTextViewsId below; for example, index 2 is the acb248 view,
		// which receives the JSON field "acb248".
		detailTextViews = new View[]{
				aca112,acb21f,acb248,acb240,aca111,acb202,aae004,aae005,aae159,acb22a	
		};
		detailTextViewsId = new String[]{
				"aca112","acb21f","acb248","acb240","aca111","acb202","aae004","aae005","aae159","acb22a"	
		};
	}
	
	@Override
	protected void initListener() {
		button01.setOnClickListener(new GuideButtonClickListener(0));
		button02.setOnClickListener(new GuideButtonClickListener(1));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setAdapter(new GuidePageAdapter());
		
		//单位管理 - 岗位管理 - 详细 - 基本信息
		unitmanagement_offermanage_baseinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The five section links differ only in pageNum, which is 0 through 4 in the order
				// they are wired here, and every one of them passes the same acb200 to the info
				// screen.
				Intent intent = new Intent(UnitManagement_OfferManageActivity.this,UnitManagement_OfferManage_InfoActivity.class);
				intent.putExtra("pageNum", 0);
				intent.putExtra("acb200", acb200);
				startActivity(intent);
			}
		});
		
		//单位管理 - 岗位管理 - 详细 - 任职资格
		unitmanagement_offermanage_qualification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferManageActivity.this,UnitManagement_OfferManage_InfoActivity.class);
				intent.putExtra("pageNum", 1);
				intent.putExtra("acb200", acb200);
				startActivity(intent);
			}
		});
		//单位管理 - 岗位管理 - 详细 - 薪资福利
		unitmanagement_offermanage_salary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferManageActivity.this,UnitManagement_OfferManage_InfoActivity.class);
				intent.putExtra("pageNum", 2);
				intent.putExtra("acb200", acb200);
				startActivity(intent);
			}
		});
		//单位管理 - 岗位管理 - 详细 - 工作地址
		unitmanagement_offermanage_addr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferManageActivity.this,UnitManagement_OfferManage_InfoActivity.class);
				intent.putExtra("pageNum", 3);
				intent.putExtra("acb200", acb200);
				startActivity(intent);
			}
		});
		//单位管理 - 岗位管理 - 详细 - 其他
		unitmanagement_offermanage_other.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_OfferManageActivity.this,UnitManagement_OfferManage_InfoActivity.class);
				intent.putExtra("pageNum", 4);
				intent.putExtra("acb200", acb200);
				startActivity(intent);
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both dialog buttons dismiss the dialog first; only the right button goes on to
				// send the delete request.
				showCustomDialogDefault("确认删除该岗位吗？", new DialogButtonClickListener(){

					@Override
					public void leftButtonClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
					@Override
					public void rightButtonClick(Dialog dialog, View view) {
						dialog.dismiss();
						delete();
					}} );
			}
		});
		edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When details are hidden, they are shown, the edit pane is hidden and the button
				// reads "修改"; otherwise the panes swap the other way and the button reads "详情".
				if(page01DetailView.getVisibility()==View.GONE){
					page01DetailView.setVisibility(View.VISIBLE);
					page01EditView.setVisibility(View.GONE);
					edit.setText("修改");
				}else{
					page01DetailView.setVisibility(View.GONE);
					page01EditView.setVisibility(View.VISIBLE);
					edit.setText("详情");
				}
			}
		});
	}
	private void queryResume() {
		RequestParams rp = new RequestParams();
		// Here aab001 is read from the intent, whereas delete and queryOfferInfo use
		// Config.AAB001; userpwd is sent in the body while every other parameter goes on the query
		// string.
		rp.addQueryStringParameter("aab001", getIntent().getStringExtra("aab001"));
		rp.addQueryStringParameter("acb200", getIntent().getStringExtra("acb200"));
		rp.addQueryStringParameter("username", Config.USERNAME);
		rp.addBodyParameter("userpwd", Config.USERPWD);
		rp.addQueryStringParameter("sourceinfo", "2");
		HttpService.getInstance(context).doPost("queryDeliveryResume_dw", rp,
				new RequestCallBack<Object>() {

					public void onStart() {
						smallDialog.show();
						smallDialog.setCanceledOnTouchOutside(false);
						smallDialog.setCancelable(false);
					}

					public void onLoading(long total, long current) {
					}

					public void onSuccess(Object result) {
						smallDialog.dismiss();
						try {
							// The response is a JSON array whose first object carries a "result"
							// array of resume rows.
							JSONArray jsonArray = new JSONArray((String) result);
							JSONObject json = jsonArray.getJSONObject(0);
							List<Map> lst = new ArrayList<Map>();
							// An empty adapter is installed and the placeholder is shown before
							// parsing, so if parsing throws below, the list stays empty instead of
							// keeping the previous rows.
							adapter = new StockListAdapter(getApplicationContext(),new ArrayList<Map>());
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							if(lst.size()==0){
								ll.setVisibility(View.VISIBLE);
							}else{
								ll.setVisibility(View.GONE);
							}
							// getString throws when any of the nine fields is missing from a row,
							// which sends the whole response to the catch block, so no row from
							// that response is shown.
							JSONArray ja = (JSONArray)json.get("result");
							for(int i = 0;i < ja.length() ; i++){
								JSONObject jb = ja.getJSONObject(i);
								Map<String, String> m = new HashMap<String, String>();
								String column_1 = jb.getString("acc200");//"简历id";
								String column_2 = jb.getString("aac003");//"姓名";
								String column_3 = jb.getString("aca111");//"期望职位";
								String column_4 = jb.getString("age");//"年龄";
								String column_5 = jb.getString("acb248");//"月薪";
								String column_6 = jb.getString("aac004");//"性别";
								String column_7 = jb.getString("acc217");//"工作经验";
								String column_8 = jb.getString("acc216");//"期望城市";
								String column_9 = jb.getString("refreshdate");//"刷新日期";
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
							// Every map built above holds all of column_1 through column_9, which
							// StockListAdapter.getView reads without null checks.
							adapter = new StockListAdapter(getApplicationContext(),lst);
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							if(lst.size()==0){
								ll.setVisibility(View.VISIBLE);
							}else{
								ll.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							showToastText("查询简历信息列表出错！");
						}
					}

					public void onFailure(Throwable error, String msg) {
						smallDialog.dismiss();
					}
				});
	}
	
	/**
	 * 删除岗位
	 */
	private void delete(){
		RequestParams rp = new RequestParams();
	    // The posting id is read from the intent again here instead of from the acb200 field,
	    // although both come from the same extra.
	    rp.addQueryStringParameter("acb200", getIntent().getStringExtra("acb200"));//岗位id
	    rp.addQueryStringParameter("aab001", Config.AAB001);
	    rp.addQueryStringParameter("username", Config.USERNAME);
	    rp.addBodyParameter("userpwd", Config.USERPWD);
	    rp.addQueryStringParameter("sourceinfo", "2");
	    HttpService.getInstance(context).doPost("postDelete", rp,
		    new RequestCallBack<Object>() {
			public void onStart() {
				smallDialog.show();
				smallDialog.setCanceledOnTouchOutside(false);
				smallDialog.setCancelable(false);
			}

			public void onLoading(long total, long current) {
			}

			public void onSuccess(Object result) {
				smallDialog.dismiss();
				try {
					JSONArray jsonArray = new JSONArray((String) result);
					JSONObject json = jsonArray.getJSONObject(0);
					// A flag of "1" reports success, and any other value, including an empty
					// string, reports failure; a parse error produces the separate error toast.
					String flag = json.getString("flag");
					if("1".equals(flag)){
						showToastText("删除岗位信息成功！",UnitManagement_OfferManageActivity.this);
					}else{
						showToastText("删除岗位信息失败！",UnitManagement_OfferManageActivity.this);
					}
				} catch (Exception e) {
					showToastText("删除岗位信息出错！",UnitManagement_OfferManageActivity.this);
				}
			}

			public void onFailure(Throwable error, String msg) {
				smallDialog.dismiss();
			}
		    });
	}
	/**
	 * 查询岗位信息
	 */
	private void queryOfferInfo(){
		RequestParams rp = new RequestParams();
	    rp.addQueryStringParameter("acb200", getIntent().getStringExtra("acb200"));//岗位id
	    rp.addQueryStringParameter("aab001", Config.AAB001);
	    rp.addQueryStringParameter("username", Config.USERNAME);
	    rp.addBodyParameter("userpwd", Config.USERPWD);
	    rp.addQueryStringParameter("sourceinfo", "2");
	    HttpService.getInstance(context).doPost("postManagement", rp,
		    new RequestCallBack<Object>() {
			public void onStart() {
				smallDialog.show();
				smallDialog.setCanceledOnTouchOutside(false);
				smallDialog.setCancelable(false);
			}

			public void onLoading(long total, long current) {
			}

			public void onSuccess(Object result) {
				smallDialog.dismiss();
				try {
					JSONArray jsonArray = new JSONArray((String) result);
					JSONObject json = jsonArray.getJSONObject(0);
					// Only the first element of "result" is read, as the single posting matching
					// acb200.
					JSONObject jb =((JSONArray)json.get("result")).getJSONObject(0);
					// 按字段名把岗位信息填入详情页各View
					for (int i = 0; i < detailTextViews.length; i++) {
						// Both branches set the text of the view at index i to the JSON field
						// named at index i; a missing field throws and ends the loop through the
						// catch block, leaving the later views unchanged.
						if("android.widget.EditText".equals(detailTextViews[i].getClass().getName())){
							((EditText)detailTextViews[i]).setText(jb.getString(detailTextViewsId[i]));
						}else{
							((TextView)detailTextViews[i]).setText(jb.getString(detailTextViewsId[i]));
						}
					}
					smallDialog.dismiss();
				} catch (Exception e) {
					showToastText("查询信息出错！",UnitManagement_OfferManageActivity.this);
				}
			}

			public void onFailure(Throwable error, String msg) {
				smallDialog.dismiss();
				showToastText("查询信息出错！",UnitManagement_OfferManageActivity.this);
			}
		    });
	}
	// 指引页面Adapter
	class GuidePageAdapter extends PagerAdapter {

		/**
		 * The page count is 2, taken from pageViews as built in initialize.
		 */
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Identity comparison works because instantiateItem returns the page View itself as the
		 * key object.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The page is removed from the pager but kept in pageViews, so instantiateItem re-adds the
		 * same View instance rather than inflating a new one.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means the pager keeps no adapter state across configuration changes.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	class GuideButtonClickListener implements OnClickListener {

		/**
		 * This is the page index to jump to: 0 is the detail page and 1 is the resume list.
		 */
		private int index = 0;

		public GuideButtonClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The smooth scroll ends in onPageSelected, which recolors the tab labels.
			viewPager.setCurrentItem(index, true);
		}

	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Every label is first set to black, and every label except the selected one is then
			// set to dark gray; for example, selecting page 1 leaves button01 gray and button02
			// black.
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setTextColor(getResources().getColor(
						R.color.col_black));
				if (arg0 != i) {
					buttons[i].setTextColor(getResources().getColor(
							R.color.col_text_dark_gray));
				}
			}

		}
	}
	
	// ListView Adapter
	public class StockListAdapter extends BaseAdapter {
		private Context context = null;
		/**
		 * Each map uses the keys column_1 through column_9 as filled by queryResume.
		 */
		public List<Map> so=null;
		public StockListAdapter(Context context,List<Map> so) {
			this.so = so;
			this.context = context;
		}

		public int getCount() {
			return so.size();
		}

		public Object getItem(int position) {
			return so.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * A new StockListItem is built on every call and convertView is not reused, so each row
		 * inflates its layout again.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Map map = so.get(position);
			
			String column_1 = map.get("column_1").toString();//"简历id";
			String column_2 = map.get("column_2").toString();//"姓名";
			String column_3 = map.get("column_3").toString();//"期望职位";
			String column_4 = map.get("column_4").toString();//"年龄";
			String column_5 = map.get("column_5").toString();//"月薪";
			String column_6 = map.get("column_6").toString();//"性别";
			String column_7 = map.get("column_7").toString();//"工作经验";
			String column_8 = map.get("column_8").toString();//"期望城市";
			String column_9 = map.get("column_9").toString();//"刷新日期"
			// column_1 holds the resume id, captured as a final local so that the click handler
			// can send it with acb200 to ResumeDetailActivity.
			final String acc200 = map.get("column_1").toString();
			StockListItem listItem = new StockListItem(position,context,column_1,column_2,column_3,column_4,column_5,column_6,column_7,column_8,column_9);
			listItem.setTag(map);
			listItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UnitManagement_OfferManageActivity.this,ResumeDetailActivity.class);
					intent.putExtra("acb200", acb200);
					intent.putExtra("acc200", acc200);
					startActivity(intent);
					
				}
			});
			return listItem;
		}

	}

	public class StockListItem extends LinearLayout {
		
		public StockListItem(int pos, final Context context,String column_1,String column_2,String column_3,String column_4,String column_5,String column_6,String column_7,String column_8,String column_9) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			// The layout is inflated with this view as its parent, so findViewById on this view
			// and on the returned view search the same tree.
			View view = inflater.inflate(R.layout.resumesearchlist_item, this);
			
			TextView tv0 = (TextView)view.findViewById(R.id.name);
			tv0.setText(column_2);
			
			TextView tv1 = (TextView)view.findViewById(R.id.title);
			tv1.setText(column_3);
			
			TextView tv2 = (TextView)view.findViewById(R.id.age);
			// A unit suffix is appended to the age, so a value of "25" is shown as "25岁".
			tv2.setText(column_4+"岁");
			
			TextView tv3 = (TextView)findViewById(R.id.salary);
			tv3.setText(column_5);
			
			TextView tv4 = (TextView)findViewById(R.id.sex);
			tv4.setText(column_6);
			
			TextView tv5 = (TextView)findViewById(R.id.exp);
			tv5.setText(column_7);
			
			TextView tv6 = (TextView)findViewById(R.id.city);
			tv6.setText(column_8);
			
			TextView tv7 = (TextView)findViewById(R.id.date);
			tv7.setText(column_9);
			
			
		}

	}
}
