/*
 * Runs the home screen: a title bar with the chosen city on the left and login or user-center on
 * the right, above a grid of function tiles. Each tile's drawable id decides where a tap leads.
 * skip opens the matching screen after the tile's circle animation finishes, first sending the
 * user to login or to unit setup when the Config state requires it. onResume keeps the grid in
 * step with Config.IDENTITY by inserting or removing an audit tile, and refreshes the login button
 * and city. onCreate also starts push registration and the upload service for stored exception
 * files.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.FileHelper;
import com.pelronor.android.ui.qzt.push.Utils;
import com.pelronor.android.ui.qzt.search.HotTrainActivity;
import com.pelronor.android.ui.qzt.search.PostMainActivity;
import com.pelronor.android.ui.qzt.search.RecruitmentMeetActivity;
import com.pelronor.android.ui.qzt.search.ResumeMainActivity;

import java.io.File;
import java.util.ArrayList;

public class HomeActivity extends LocationBase {

	private GridView gridView;
	/**
	 * Drawable ids in grid order; the adapter holds this same list, so edits here show after
	 * updateView. skip maps each id to a screen.
	 */
	private ArrayList<Integer> desktopIcons;
	/**
	 * Tile labels matched to desktopIcons by index; onResume rewrites index 7 when the audit tile
	 * comes or goes.
	 */
	private String[] functions;
	private GridViewAdapter adapter;
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.home);
		setCustomTitleBar(0, "成都市", 0, "四川公共招聘网", 0, "登录");
		return this;
	}

	@Override
	protected void findViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		
		// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first
		// or the icon takes no space.
		Drawable lefttv = getResources().getDrawable(R.drawable.icon_wz);
		lefttv.setBounds(0, 0, lefttv.getMinimumWidth(), lefttv.getMinimumHeight());
		leftBarButton.setCompoundDrawables(lefttv, null, null, null);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without both a stored name and password the right button opens login; otherwise
				// it opens the user center.
				if (TextUtils.isEmpty(Config.USERNAME) || TextUtils.isEmpty(Config.USERPWD)) {
					gologin();
				} else {
					Intent intent = new Intent(HomeActivity.this,
							UserCenterActivity.class);
					startActivity(intent);
				}
			}
		});
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						LevelCityTypeActivity.class);
				// The city picker returns under request code 1004, which onActivityResult matches
				// to read AAA103/AAA102.
				intent.putExtra("flag", 2);
				intent.putExtra("args", "aaa100 = '999999' order by ver desc");
				startActivityForResult(intent, 1004);
			}
		});
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		desktopIcons = new ArrayList<Integer>();
		functions = getResources().getStringArray(R.array.function_array);
		// The adapter receives the list while it is still empty; the icons added below show up
		// because both share the same list instance.
		adapter = new GridViewAdapter(desktopIcons,functions, HomeActivity.this);
		gridView.setAdapter(adapter);
		// Taps on the grid item itself do nothing; navigation is fired by each tile's CircleView
		// when its animation finishes.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		desktopIcons.add(R.drawable.h_job_selector);
		desktopIcons.add(R.drawable.h_resume_selector);
		desktopIcons.add(R.drawable.h_manager_selector);
		desktopIcons.add(R.drawable.h_applayjob_selector);
		desktopIcons.add(R.drawable.h_jobfair_selector);
		desktopIcons.add(R.drawable.h_train_selector);
		desktopIcons.add(R.drawable.h_usercenter_selector);
		desktopIcons.add(R.drawable.h_more_selector);
		//百度推送
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(HomeActivity.this, "api_key"));
		
		File file = FileHelper.getExceptionFile();
		File sysf = FileHelper.getSysExpFile(getApplicationContext());
		// The upload service is started when either exception directory contains files.
		if ((file != null && file.exists() && file.listFiles().length > 0)||(sysf!=null&&sysf.listFiles().length>0)) {
			Intent intent = new Intent(this, UploadService.class);
			intent.putExtra("falg", "");
			startService(intent);
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		private ArrayList<Integer> imgsId;
		private String[] functionName;
		private Context contex;
		
		public GridViewAdapter(ArrayList<Integer> imgsId,
				String[] functionName, Context contex) {
			this.imgsId = imgsId;
			this.functionName = functionName;
			this.contex = contex;
		}

		@Override
		public int getCount() {
			return imgsId.size();
		}

		@Override
		public Object getItem(int position) {
			return functionName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Replaces both arrays and invalidates the grid so it rebuilds with the new count and
		 * labels.
		 */
		public void updateView(ArrayList<Integer> desktopIcons2, String[] functions2) {
			imgsId=desktopIcons2;
			functionName=functions2;
			notifyDataSetInvalidated();
		}

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View itemView = LayoutInflater.from(contex).inflate(R.layout.home_item,
                    null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgIcon = (ImageView) itemView
                    .findViewById(R.id.home_item_img);
            viewHolder.tvInfo = (TextView) itemView
                    .findViewById(R.id.home_item_tv_info);
            viewHolder.circleView = (CircleView) itemView.findViewById(R.id.home_anim);
            viewHolder.imgIcon.setImageResource(imgsId.get(position));
            viewHolder.tvInfo.setText(functionName[position]);
            // Navigation waits for the circle animation to finish, then goes through skip with
            // this tile's position.
            viewHolder.circleView.setOnFinishListener(new CircleView.FinishedListener() {
                @Override
                public void onFinished(View view) {
                    skip(position);
                }
            });

            return itemView;
        }

		class ViewHolder {
			// 图标
			public ImageView imgIcon;
			// 名称
			public TextView tvInfo;
			/*动画圆*/
            public CircleView circleView;
		}
	}

	/**
	 * 根据position判断跳转哪一个页面
	 * 
	 * @param position
	 */
	private void skip(int position) {
		Intent intent = null;
		// Switching on the drawable id rather than the position keeps each tile's target correct
		// when the audit tile shifts the positions.
		switch (desktopIcons.get(position)) {
		case R.drawable.h_resume_selector:
			if (TextUtils.isEmpty(Config.getUserName(context))
					|| TextUtils.isEmpty(Config.USERPWD)) {
				skip2Login();
			} else {
				// The resume tile needs, in order, a logged-in user, a unit id in AAB001, and
				// YAE090 equal to "1"; each failed check stops there and opens no screen.
				if(TextUtils.isEmpty(Config.AAB001)){
					skip2Unit();
				}else if(!"1".equals(Config.YAE090)){
					showToastText("单位信息审核通过后才能进行相关的操作");		
				}else{
					intent = new Intent(HomeActivity.this,
							ResumeMainActivity.class);
				}
			}
			break;
		case R.drawable.h_usercenter_selector:// 用户中心
			if (TextUtils.isEmpty(Config.getUserName(context))
					|| TextUtils.isEmpty(Config.USERPWD)) {
				skip2Login();
			} else {
				intent = new Intent(HomeActivity.this,
						UserCenterActivity.class);
			}
			break;
		case R.drawable.h_manager_selector:// 招聘管理
			if (TextUtils.isEmpty(Config.getUserName(context))
					|| TextUtils.isEmpty(Config.USERPWD)) {
				skip2Login();
			} else if (TextUtils.isEmpty(Config.AAB001)) {
				skip2Unit();
			} else {
				intent = new Intent(HomeActivity.this,
						UnitManagementActivity.class);
			}
			break;
		case R.drawable.h_applayjob_selector:// 求职管理
			if (TextUtils.isEmpty(Config.getUserName(context))
					|| TextUtils.isEmpty(Config.USERPWD)) {
				skip2Login();
			} else {
				intent = new Intent(HomeActivity.this,
						JobManagementActivity.class);
			}
			break;
		case R.drawable.h_more_selector:// 更多
				intent = new Intent(HomeActivity.this,
						MoreActivity.class);
			break;
		case R.drawable.h_job_selector://热门职位
				intent=new Intent(HomeActivity.this,PostMainActivity.class);
			break;
		case R.drawable.h_jobfair_selector:
			   intent = new Intent(HomeActivity.this,
						RecruitmentMeetActivity.class);
			break;
		case R.drawable.h_train_selector:
				intent = new Intent(HomeActivity.this,HotTrainActivity.class);
			break;
		// This tile exists only while onResume has inserted it for IDENTITY "3".
		case R.drawable.h_audit_selector:
			intent = new Intent(HomeActivity.this,
					AuditActivity.class);
			break;
		default:
			break;
		}
		// intent stays null when a check redirected to login or unit setup, or showed a message,
		// so nothing else starts.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 跳转到登录界面
	 */
	private void skip2Login() {
		gologin();
	}

	private void gologin() {
		Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_buttom_in, R.anim.push_no);
	}

	/**
	 * 跳转到单位基本信息添加页面
	 */
	private void skip2Unit() {
		// The right button closes the dialog and opens unit setup; the left one only closes it.
		showCustomDialogDefault("您还未填写单位基本信息，请填写!", new BaseActivity.DialogButtonClickListener() {
			@Override
			public void rightButtonClick(Dialog dialog, View view) {
				dialog.dismiss();
				Intent intent = new Intent(HomeActivity.this,
						UnitBaseinfoAddActivity.class);
				startActivity(intent);
			}

			@Override
			public void leftButtonClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
			protected void onResume() {
				super.onResume();
				if(desktopIcons!=null){
					// Example: IDENTITY "3" with 8 tiles inserts audit at index 7, which pushes
					// "more" to index 8 (9 tiles). If the identity later differs, removing index 7
					// drops audit, "more" returns to index 7 and its label is restored.
					if(desktopIcons.size()==9&&!"3".equals(Config.IDENTITY)){
						desktopIcons.remove(7);
						functions[7]="更多";
					}else if(desktopIcons.size()==8&&"3".equals(Config.IDENTITY)){
						desktopIcons.add(7, R.drawable.h_audit_selector);
						functions[7]="审核管理";
					}
					adapter.updateView(desktopIcons,functions);
				}
				// The right button shows the text "登录" while logged out, and a plain icon
				// background once a name and password are stored.
				if (TextUtils.isEmpty(Config.USERNAME) || TextUtils.isEmpty(Config.USERPWD)) {
					rightBarButton.setText("登录");
					rightBarButton.setBackgroundResource(0);
				}else{
					rightBarButton.setText("");
					rightBarButton.setBackgroundResource(R.drawable.btn_send);
				}
				//启动定位当前城市
				if (!Config.LOCATION_FLAG && locationClient != null) {
					//启动定位
					locationClient.start();
					locationClient.requestLocation();
				}
				// A city saved earlier, from the picker, replaces the left button text on every
				// resume.
				String sb =Config.getCityDesc(context);
					if (!TextUtils.isEmpty(sb)) {
						leftBarButton.setText(sb);
						Config.getCityAAB301(context);
					}
			}
	
			/**
			 * ActivityResult得到地址功能
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// The city is saved only when the picker returns both AAA103 (shown name) and
				// AAA102 (stored code).
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
					case 1004:
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							String AAA103 = data.getStringExtra("AAA103");
							String AAA102 = data.getStringExtra("AAA102");
							if (!TextUtils.isEmpty(AAA103)
									&& !TextUtils.isEmpty(AAA102)) {
								leftBarButton.setText(AAA103);
								Config.saveCityAAB301(AAA102, context);
								Config.saveCityDesc(AAA103, context);
							}
						}
						break;
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long mExitTime=0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consume = false;
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
				case KeyEvent.KEYCODE_BACK:
					// Example: a press at t shows the toast and records t; a second press before
					// t+2000 ms finishes the activity, while a later one shows the toast again.
					// Back is always consumed here, so the default back handling never runs.
					if((System.currentTimeMillis()-mExitTime)>2000){
						Toast.makeText(HomeActivity.this,"再按一次退出程序", Toast.LENGTH_SHORT).show();
						mExitTime=System.currentTimeMillis();
					}else{
						finish();
					}
					consume=true;
					break;
				default:
					consume=super.dispatchKeyEvent(event);
					break;
			}
		}else{
			consume=super.dispatchKeyEvent(event);
		}
		return consume;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After normal destruction the whole process is ended, not just this activity.
		System.exit(0);
	}

}
