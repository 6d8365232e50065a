/*
 * Loads a unit's record from the server into twenty fields spread over three swipeable pages, lets
 * the user edit them, and posts them back. On creation it posts a "unitInfo" request and fills the
 * fields from the first record in the reply. The title bar's right button checks the required
 * fields and then posts every field to "unitEditOrInsert". Three fields open picker screens, and
 * onActivityResult writes the chosen description as the field's text and its code as the field's
 * tag. initialize must run before findViews, because findViews fills the buttons array and
 * searches the pages that initialize creates.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.SelectInputViewForQZT;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单位信息
 *
 */
public class UnitManagement_BaseinfoActivity extends BaseActivity{
	/**
	 * The three page views are inflated once and reused; the pager adds and removes them without
	 * recreating them, so field references found in them stay valid.
	 */
	private View page01, page02, page03;
	/**
	 * Position in this list is both the pager position and the index of the matching tab button.
	 */
	private ArrayList<View> pageViews;
	
	/**
	 * Root layout holding the tab buttons and the pager; the pages themselves are separate
	 * inflations added by the adapter.
	 */
	private ViewGroup buttonsLine;
	private TextView button01, button02, button03;
	private TextView[] buttons;// 3个页签Button
	private ViewPager viewPager;// 分页使用的ViewPager
	/****控件*****/
	private View aab004,aab003,aab007,aab049,aab022,aab019,aab020,aab056,aab301,aae004,aae005,
	aab092,aae006,aab013,aab015,acb501,aae387,aae159,aae009,yab003;
	/**
	 * Parallel to inputId: input[i] is sent under the parameter name inputId[i], so both arrays
	 * must keep the same length and order.
	 */
	private View [] input;
	private String [] inputId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before queryUnitInfo because that request's onStart shows this dialog.
		smallDialog=smallDialog();
		queryUnitInfo();
	}
	protected Activity initialize() {
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		buttonsLine  = (ViewGroup) inflater.inflate(R.layout.unitmanagement_unitinfo, null);
		setContentView(buttonsLine);
		setCustomTitleBar(R.drawable.img_back,"",0,"单位信息",0,"保存");
		page01 = inflater.inflate(R.layout.unitmanagement_unitinfo_baseinfo, null);
		page02 = inflater.inflate(R.layout.unitmanagement_unitinfo_contact, null);
		page03 = inflater.inflate(R.layout.unitmanagement_unitinfo_detail, null);
		pageViews.add(page01);
		pageViews.add(page02);
		pageViews.add(page03);
		// Sized from the page list (three entries), which gives findViews room for the three tab
		// buttons.
		buttons = new TextView[pageViews.size()];
		return this;
	}
	
	protected void findViews() {
		button01 = (TextView)  buttonsLine.findViewById(R.id.pre_one_button);
        button02 = (TextView)  buttonsLine.findViewById(R.id.pre_two_button);
        button03 = (TextView)  buttonsLine.findViewById(R.id.pre_three_button);
        buttons[0] = button01;
        buttons[1] = button02;
        buttons[2] = button03;
		viewPager = (ViewPager)  buttonsLine.findViewById(R.id.guidePages);          
		aab004=page01.findViewById(R.id.aab004);
		aab003=page01.findViewById(R.id.aab003);
		aab007=page01.findViewById(R.id.aab007);
		aab049=page01.findViewById(R.id.aab049);
		aab022=page01.findViewById(R.id.aab022);
		aab019=page01.findViewById(R.id.aab019);
		aab020=page01.findViewById(R.id.aab020);
		aab056=page01.findViewById(R.id.aab056);
		aab301=page01.findViewById(R.id.aab301);
		aae004=page02.findViewById(R.id.aae004);
		aae005=page02.findViewById(R.id.aae005);
		aab092=page03.findViewById(R.id.aab092);
		aae006=page02.findViewById(R.id.aae006);
		aab013=page02.findViewById(R.id.aab013);
		aab015=page02.findViewById(R.id.aab015);
		acb501=page02.findViewById(R.id.acb501);
		aae387=page02.findViewById(R.id.aae387);
		aae159=page02.findViewById(R.id.aae159);
		aae009=page02.findViewById(R.id.aae009);	
		yab003=page01.findViewById(R.id.yab003);
		// These twenty views, in this order, are what editUnitInfo sends; queryUnitInfo fills the
		// same fields by name.
		input=new View[]{aab004,aab003,aab007,aab049,aab022,aab019,aab020,aab056,
				aab301,aae004,aae005,aab092,aae006,aab013,aab015,acb501,aae387,aae159,aae009,yab003};
		inputId=new String[]{"aab004","aab003","aab007","aab049","aab022","aab019","aab020","aab056",
				"aab301","aae004","aae005","aab092","aae006","aab013","aab015","acb501","aae387","aae159","aae009","yab003"};
	}
	
	@Override
	protected void initListener() {
		button01.setOnClickListener(new GuideButtonClickListener(0));
        button02.setOnClickListener(new GuideButtonClickListener(1));
        button03.setOnClickListener(new GuideButtonClickListener(2));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        viewPager.setAdapter(new GuidePageAdapter());
        // The title bar's right button, labelled as save in initialize, triggers validation and
        // upload.
        rightBarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editUnitInfo();				
			}
		});
        /*****监听*****/
        aab301.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UnitManagement_BaseinfoActivity.this,LevelCityTypeActivity.class);
						intent.putExtra("flag", 3);
						intent.putExtra("args", "aaa100 = '999999' order by ver desc");
						startActivityForResult(intent, 1007);
					}
				});
        aab022.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UnitManagement_BaseinfoActivity.this, LevelProfessionActivity.class);
						intent.putExtra("flag", 2);
						intent.putExtra("args", "aaa100 = '8888'");
						startActivityForResult(intent, 1003);
					}
        });
        yab003.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitManagement_BaseinfoActivity.this, LevelCityTypeActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("args", "aaa102 like '51__00' and aaa100 = 'AAB301' and aaa102 != '510000'");
				startActivityForResult(intent, 1008);
			}
        });
	}
	
	
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}
		/**
		 * A page object is the page view itself, so identity comparison is enough.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		/**
		 * Returning null means the pager saves no state of its own.
		 */
		public Parcelable saveState() {
			return null;
		}
		public void startUpdate(View arg0) {}
		public void finishUpdate(View arg0) {}
	}
	
	/**
	 * All callbacks are empty, so swiping does not recolour the tab buttons; only tapping a tab
	 * does.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int arg0) {
		}
	}
	class GuideButtonClickListener implements OnClickListener {
		private int index = 0;
		public GuideButtonClickListener(int position) {
			index = position;
		}
		/**
		 * Scrolls to the tab's page, then colours the chosen tab black and the rest dark gray; for
		 * index 1, buttons[1] turns black and buttons[0] and buttons[2] turn gray.
		 */
		public void onClick(View v) {
			viewPager.setCurrentItem(index, true);
			for (int j = 0; j < buttons.length; j++) {
				buttons[index].setTextColor(getResources().getColor(R.color.col_black));
				if (j != index)
					buttons[j].setTextColor(getResources().getColor( R.color.col_text_dark_gray));
			}
		}
	}
	
	/**
	 * Checks the required fields in a fixed order and shows only the first failing message, so
	 * nothing is sent until all pass.
	 */
	private void editUnitInfo(){
		if("".equals(((EditText)aab004).getText().toString())||((EditText)aab004).getText()==null){
			showToastText("单位名称必须输入！");
		}else if(!(!"".equals(((EditText)aab003).getText().toString())&&((EditText)aab003).getText()!=null)
				&&!(!"".equals(((EditText)aab007).getText().toString())&&((EditText)aab007).getText()!=null)){
			showToastText("组织机构代码和工商营业执照必须输入一个！");
		}else if("".equals(((TextView)aab022).getText().toString())||((TextView)aab022).getText()==null){
			showToastText("单位行业必须输入！");
		}else if("".equals(((TextView)aab019).getText().toString())||((TextView)aab019).getText()==null){
			showToastText("单位类型必须输入！");
		}else if("".equals(((TextView)aab301).getText().toString())||((TextView)aab301).getText()==null){
			showToastText("行政区划必须输入！");
		}else if("".equals(((TextView)yab003).getText().toString())||((TextView)yab003).getText()==null){
			showToastText("审核中心必须输入！");
		}else if("".equals(((EditText)aae004).getText().toString())||((EditText)aae004).getText()==null){
			showToastText("单位联系人必须输入！");
		}else if("".equals(((EditText)aae005).getText().toString())||((EditText)aae005).getText()==null){
			showToastText("单位联系电话必须输入！");
		}else if("".equals(((EditText)aae006).getText().toString())||((EditText)aae006).getText()==null){
			showToastText("公司地址必须输入！");
		}else if("".equals(((EditText)aab092).getText().toString())||((EditText)aab092).getText()==null){
			showToastText("公司简介必须输入！");
		}else{
				RequestParams rp=new RequestParams();
				// Account values from Config go in the query string except the password, which
				// goes in the request body.
				rp.addQueryStringParameter("aab001", Config.AAB001);
				rp.addQueryStringParameter("username", Config.USERNAME);
				rp.addBodyParameter("userpwd", Config.USERPWD);
				rp.addQueryStringParameter("sourceinfo", "2");
				for(int i=0;i<input.length;i++){
					String value;
					// Compares the exact runtime class name, so only plain EditText fields are
					// read as typed text; every other field is cast to SelectInputViewForQZT and
					// read through getDecodeText.
					if("android.widget.EditText".equals(input[i].getClass().getName())){
						value=((EditText)input[i]).getText().toString();
					}else{
						value=((SelectInputViewForQZT)input[i]).getDecodeText();
					}
					rp.addQueryStringParameter(inputId[i], value);
				}
				// Both of these extra parameters carry the same decoded value of aab301.
				rp.addQueryStringParameter("aab301_t1", ((SelectInputViewForQZT)aab301).getDecodeText());
				rp.addQueryStringParameter("aab301_t2", ((SelectInputViewForQZT)aab301).getDecodeText());
				HttpService.getInstance(context).doPost("unitEditOrInsert", rp, new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						// Made non-cancelable so the user cannot dismiss the dialog while the
						// request runs; both onSuccess and onFailure dismiss it.
						smallDialog.show();
						smallDialog.setCanceledOnTouchOutside(false);
						smallDialog.setCancelable(false);
					}
					@Override
					public void onLoading(long total, long current) {
					}
					@Override
					public void onSuccess(Object obj) {
						smallDialog.dismiss();
						try {
							// The reply must be a JSON array whose first object has "flag"; "1"
							// means saved, any other value is a failure, and a parse error falls
							// to the catch below.
							JSONArray jsonArray=new JSONArray((String)obj);
							String flag=jsonArray.getJSONObject(0).getString("flag");
							if("1".equals(flag)){
								showToastText("修改单位信息成功，审核通过后才能进行其他操作",UnitManagement_BaseinfoActivity.this);
								// Called only on success, so on failure the screen stays open with
								// the user's edits intact.
								closeWinLater();
							}else{
								showToastText("修改单位信息失败！");
							}
						} catch (Exception e) {
							showToastText("修改单位信息出错！");
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						smallDialog.dismiss();
						showToastText("修改单位信息出错！");
					}						
			   });
		}
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		 // Cancelled pickers and results without extras leave every field unchanged.
		 if (resultCode == RESULT_OK) {
	            Bundle bundle = data.getExtras();
	            if (bundle != null) {
    				// AAA103 is shown as the field's text and AAA102 is kept as its tag; if either
    				// is empty the field is left as it was.
    				String des = data.getStringExtra("AAA103");
    				String code = data.getStringExtra("AAA102");
    				switch (requestCode) {
	            		// 1003 comes from the aab022 picker, 1007 from the aab301 picker and 1008
	            		// from the yab003 picker.
	            		case 1003:
	        				if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
	        					((TextView)aab022).setText(des);
	        					aab022.setTag(code);
	        				}
	            			break;
	            		case 1007:
	        				if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
	        					((TextView)aab301).setText(des);
	        					aab301.setTag(code);
	        				}
	            			break;
	            		case 1008:
	        				if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(code)) {
	        					((TextView)yab003).setText(des);
	        					yab003.setTag(code);
	        				}
	            			break;
    				}
	            }
	        }
		 // Runs for every result, including codes this screen does not handle.
		 super.onActivityResult(requestCode, resultCode, data);
	 }

	 /*
	  * 查询单位信息
	  * */
	 private void queryUnitInfo(){
			RequestParams rp=new RequestParams();
			// Sends the same account parameters as editUnitInfo, so both requests identify the
			// unit the same way.
			rp.addQueryStringParameter("aab001", Config.AAB001);
			rp.addQueryStringParameter("username", Config.USERNAME);
			rp.addBodyParameter("userpwd", Config.USERPWD);
			rp.addQueryStringParameter("sourceinfo", "2");//来源，固定值：2
			HttpService.getInstance(context).doPost("unitInfo", rp, new RequestCallBack<Object>() {
				@Override
				public void onStart() {
					smallDialog.show();
					smallDialog.setCanceledOnTouchOutside(false);
					smallDialog.setCancelable(false);
				}
				@Override
				public void onLoading(long total, long current) {
				}
				@Override
				public void onSuccess(Object obj) {
					smallDialog.dismiss();
					try {
						// Expects an array whose first object holds a "result" array; the unit
						// record is that array's first element, keyed by the same names as
						// inputId.
						JSONArray jsonArray=new JSONArray((String)obj);
						JSONObject json=jsonArray.getJSONObject(0);
						JSONArray ja=(JSONArray)json.get("result");
						JSONObject jb=ja.getJSONObject(0);
						String s_aab004=jb.getString("aab004");
						String s_aab003=jb.getString("aab003");
						String s_aab007=jb.getString("aab007");
						String s_aab049=jb.getString("aab049");
						String s_aab022=jb.getString("aab022");
						String s_aab019=jb.getString("aab019");
						String s_aab020=jb.getString("aab020");
						String s_aab056=jb.getString("aab056");
						String s_aab301=jb.getString("aab301");
						String s_aae004=jb.getString("aae004");
						String s_aae005=jb.getString("aae005");
						String s_aab092=jb.getString("aab092");
						String s_aae006=jb.getString("aae006");
						String s_aab013=jb.getString("aab013");
						String s_aab015=jb.getString("aab015");
						String s_acb501=jb.getString("acb501");
						String s_aae387=jb.getString("aae387");
						String s_aae159=jb.getString("aae159");
						String s_aae009=jb.getString("aae009");
						// All values are read before any field is set, so a missing key throws
						// before the first setText and leaves every field as it was.
						String s_yab003=jb.getString("yab003");
						((EditText)aab004).setText(s_aab004);
						((EditText)aab003).setText(s_aab003);
						((EditText)aab007).setText(s_aab007);
						((EditText)aab049).setText(s_aab049);
						((TextView)aab022).setText(s_aab022);
						((TextView)aab019).setText(s_aab019);
						((TextView)aab020).setText(s_aab020);
						((TextView)aab056).setText(s_aab056);
						((TextView)aab301).setText(s_aab301);
						((EditText)aae004).setText(s_aae004);
						((EditText)aae005).setText(s_aae005);
						((EditText)aab092).setText(s_aab092);
						((EditText)aae006).setText(s_aae006);
						((EditText)aab013).setText(s_aab013);
						((EditText)aab015).setText(s_aab015);
						((EditText)acb501).setText(s_acb501);
						((EditText)aae387).setText(s_aae387);
						((EditText)aae159).setText(s_aae159);
						((EditText)aae009).setText(s_aae009);
						((TextView)yab003).setText(s_yab003);
					} catch (Exception e) {
						// Any parse or cast error ends here; the dialog was already dismissed at
						// the top of onSuccess.
						showToastText("查询信息出错！",UnitManagement_BaseinfoActivity.this);
					}
				}
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					showToastText("查询信息出错！",UnitManagement_BaseinfoActivity.this);
					smallDialog.dismiss();
				}						
		   });
	 }
	 /**
	  * Starts null and is replaced in onCreate before the first request; both requests show and
	  * dismiss this one dialog.
	  */
	 private Dialog smallDialog=null;
}
