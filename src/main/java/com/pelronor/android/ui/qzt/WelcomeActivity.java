/*
 * Shows a spinning splash image, then one second later runs two startup checks on a timer thread.
 * MainTask first compares the stored database version with nowVersion and deletes the app's
 * database folder on a mismatch or read error. It then posts a version check to the server. A
 * matching version, or the UpdateManager callback, leads to onStartLoginUI, which opens
 * HomeActivity and closes this screen.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.UpdateManager;
import com.pelronor.android.ui.qzt.bean.VERSION;
import com.pelronor.xutils.DbUtils;
import com.pelronor.xutils.exception.DbException;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	// 当前版本
	private int nowVersion = 7;
	private ImageView welcome_spin;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.spin);  
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);  
		if (operatingAnim != null)   
		{  
		     // welcome_spin is assigned only in findViews, which must have run before this point
		     // or startAnimation throws NullPointerException.
		     welcome_spin.startAnimation(operatingAnim);  
		 }
		timer = new Timer();
		// One-shot 1000 ms delay; MainTask then runs on the Timer's own thread, not the UI thread.
		timer.schedule(new MainTask(), 1000);
	}

	/**
	 * description 实现从登陆界面跳转
	 */
	public void onStartLoginUI() {
		Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected Activity initialize() {
		setContentView(R.layout.welcome);
		return this;

	}

	/**
	 * description 初始化控件实现赋值等
	 */
	@Override
	protected void findViews() {
		welcome_spin = (ImageView)findViewById(R.id.welcome_spin);
	}

	@Override
	protected void initListener() {

	}
	/**
	 * description 检查并提示更新版本
	 */
	public void update() {
		RequestParams rp = new RequestParams();
		HttpService.getInstance(context).doPost("versionCheck", rp,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(Object results) {
						try {
							JSONObject json = new JSONArray((String) results)
									.getJSONObject(0);
							String flag = json.getString("flag");
							// Only flag "1" proceeds; any other flag shows errMsg and the user
							// stays on this screen.
							if ("1".equals(flag)) {
								JSONArray resultSet = (JSONArray) json
										.get("result");
								JSONObject jb = resultSet.getJSONObject(0);
								String apkVersion = jb.getString("bbh");
								String apkUrl = jb.getString("xzlj");
								String msg = jb.getString("tsxx");
								String qzsj = jb.getString("qzsj");
								String csVersion = WelcomeActivity.getAppVersionName();
								if (!csVersion.equals(apkVersion)) {
									UpdateManager um = new UpdateManager(
											WelcomeActivity.this, msg, apkUrl,
											"0".equals(qzsj) ? false : true);
									um.checkUpdateInfo(new UpdateManager.UpdateCallBack() {

										@Override
										public void callBack() {
											onStartLoginUI();

										}
									});
								} else {
									onStartLoginUI();
								}
							} else {
								String errMsg = json.getString("errMsg");
								showToastText(errMsg, WelcomeActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastText("检查更新失败!", WelcomeActivity.this);
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						showToastText(msg, WelcomeActivity.this);

					}
				});
	}
	/**
	 * description 检查数据库更新
	 */
	public void checkUpdateDB() {
		DbUtils db = DbUtils.create(this, "qzt.db3", true);
		try {
			VERSION v = db.findFirst(VERSION.class);
			// No VERSION row yet, or VCODE 6 with nowVersion 7, both call removeDB; a read failure
			// below does the same.
			if (v == null || v.getVCODE() != nowVersion) {
				// 删除数据库
				removeDB();
			}
		} catch (DbException e) {
			e.printStackTrace();
			removeDB();
		}
	}

	
	private  void removeDB(){
		String f = context.getDatabasePath("qzt.db3").getPath();
		// Drops the file name, e.g. ".../databases/qzt.db3" becomes ".../databases", so every file
		// in that folder is deleted, not only qzt.db3.
		String folder = f.substring(0, f.lastIndexOf("/"));
		File fdirs = new File(folder);
		if(fdirs.exists()){
			String[] ftem = fdirs.list();
			for(String tem:ftem){
				File fi = new File(folder+"/"+tem);
				if(fi.exists()){
					fi.delete();
				}
			}
		}
	}
	
	private class MainTask extends TimerTask {

		@Override
		public void run() {
			// Cancelling first keeps the timer from running anything more; checkUpdateDB completes
			// before update posts its request.
			timer.cancel();
			checkUpdateDB();
			update();

		}
	}
}
