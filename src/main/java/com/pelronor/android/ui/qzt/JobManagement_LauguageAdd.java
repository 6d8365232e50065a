/*
 * Edits or creates one language skill entry, with an integer flag from the launching intent or
 * saved state picking the mode: 1 edits an existing Language at a given list position, and any
 * other value adds a new one. The user picks a language type and a proficiency level from dialogs
 * whose items are the display-name keys of two code maps. The save button maps the shown names
 * back to codes and posts to updateLanSkills or addLanSkills. On a reply flagged "1", the
 * Language, position and mode go back to the caller as the activity result and the screen closes.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Code;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.Language;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobManagement_LauguageAdd extends BaseActivity{
	private TextView tvTypes,tvLevel;
	private Dialog dialogSave;
	/**
	 * Maps from display name to server code for language types and levels; names are shown to the
	 * user, codes are what gets sent.
	 */
	private HashMap<String, String> lantypes,lanlevel;
	/**
	 * Key arrays of the two maps in their iteration order, used as dialog items so a chosen index
	 * maps straight to a name.
	 */
	private String[] types,levels;
	private Language language;
	/**
	 * 1 selects edit mode with update(); any other value, including the default 0 when there are
	 * no extras, selects add mode with save().
	 */
	private int flag;
	private int position;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Saved state is read instead of the intent so a recreated activity keeps its mode;
		// position and language are only read back when flag is 1, so an add screen restarts with
		// no Language.
		if(savedInstanceState!=null){
			flag = savedInstanceState.getInt("flag");
			if(flag == 1){
				position   = savedInstanceState.getInt("position");
				language = (Language) savedInstanceState.getSerializable("lauguage");
			}
		}else{
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				flag = bundle.getInt("flag");
				if(flag == 1){
					position = bundle.getInt("position");
					language = (Language)bundle.getSerializable("lauguage");
				}
			}
		}
		init();
	}
	
	@Override
	protected void findViews() {
		tvLevel = (TextView) findViewById(R.id.job_language_level);
		tvTypes = (TextView) findViewById(R.id.job_language_type);
	}

	
	@Override
	protected void initListener() {
		tvLevel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLevelsDialog();
			}
		});
		
		tvTypes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTypesDialog();
			}
		});
		
		rightBarButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flag ==1) update();//修改
				else save();//增加
			}
		});
	}
	
	private void init() {
		dialogSave = getLoadingDialgot("数据保存中...");
		lantypes = Code.getLangugeType();
		lanlevel = Code.getLangugeLevle();
		// Arrays are sized from the maps first, so toArray fills these arrays in place.
		types = new String[lantypes.size()];
		levels= new String[lanlevel.size()];
		lantypes.keySet().toArray(types);
		lanlevel.keySet().toArray(levels);
		if(flag ==1)
			title.setText("语言技能修改");
		else
			title.setText("语言技能增加");
		// In edit mode the fields show the stored display names; buildParms maps these names back
		// to codes, so they must be keys of the maps or saving asks for a selection again.
		if(language!=null&&flag ==1){
			tvTypes.setText(language.getAcc271());
			tvLevel.setText(language.getAcc272());
		}
	}
	
	private void showTypesDialog() {
		new AlertDialog.Builder(this).setTitle("语言种类选择").setItems(types, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvTypes.setText(types[which]);
			}
		}).create().show();
	}
	
	private void showLevelsDialog() {
		new AlertDialog.Builder(this).setTitle("熟练程度选择").setItems(levels, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvLevel.setText(levels[which]);
			}
		}).create().show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		// All three values are written even in add mode, where language may be null; onCreate
		// restores position and language only when flag is 1.
		outState.putInt("flag", flag);
		outState.putInt("position",position );
		outState.putSerializable("lauguage", language);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_lauguage_add);
		this.setCustomTitleBar(R.drawable.header_back,"",0,"",0,"保存");
		return this;
	}
	
	/**
	 * If buildParms rejects the input, no request is sent and the loading dialog never shows.
	 */
	private void update() {
		RequestParams parms = buildParms();
		if(parms!=null){
			HttpService.getInstance(context).doPost("updateLanSkills", parms, new RequestCallBack<Object>() {

				@Override
				public void onStart() {
					dialogSave.show();
				}

				@Override
				public void onLoading(long total, long current) {

				}

				@Override
				public void onSuccess(Object result) {
					try {
						String rs = (String)result;
						// The reply is a JSON array whose first element carries flag and msg; any
						// parse or cast failure lands in the catch and shows a generic failure
						// toast.
						JSONObject obj = (JSONObject) new JSONArray(rs).get(0);
						String flag = obj.getString("flag");
						dialogSave.dismiss();
						if(flag.equals("1")){
							handleResult();
						}else{
							showToastText(obj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialogSave.dismiss();
						showToastText("数据保存失败");
					}
				}

				@Override
				public void onFailure(Throwable error, String msg) {
					dialogSave.dismiss();
					showToastText(msg);
				}
			});
		}
	}
	
	private void save() {
		RequestParams parms = buildParms();
		if(parms != null){
			HttpService.getInstance(context).doPost("addLanSkills", parms, new RequestCallBack<Object>() {

				@Override
				public void onStart() {
					dialogSave.show();
				}

				@Override
				public void onLoading(long total, long current) {
					
				}
				
				@Override
				public void onSuccess(Object result) {
					try {
						String rs = (String)result;
						JSONObject obj = (JSONObject) new JSONArray(rs).get(0);
						String flag = obj.getString("flag");
						dialogSave.dismiss();
						if(flag.equals("1")){
							// A new entry takes acc270 from the reply, so the Language handed back
							// already carries the server's value.
							language.setAcc270(obj.getString("acc270"));
							handleResult();
						}else{
							showToastText(obj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialogSave.dismiss();
						showToastText("数据保存失败");
					}
				}
				
				@Override
				public void onFailure(Throwable error, String msg) {
					dialogSave.dismiss();
					showToastText(msg);
				}
			});
		}
	}
	
	/**
	 * After a successful buildParms language is non-null, so the result carries it with position
	 * and flag, letting the caller tell an update at position from an addition.
	 */
	protected void handleResult() {
		if(language != null){
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("flag", flag);
			intent.putExtra("lauguage", language);
			setResult(RESULT_OK,intent);
			this.finish();
		}
	}

	/**
	 * Validates both selections and fills the request and the shared language object together; it
	 * shows a toast and returns null when either displayed text is not a key of its map. Example:
	 * if the type text maps to code X, the query gets acc271=X while language keeps the display
	 * name. acc270 is sent as language currently holds it, the restored value in edit mode. The
	 * password goes in the body; every other field goes in the query string.
	 */
	private RequestParams buildParms() {
		RequestParams parms = new RequestParams();
		if(language == null){
			language = new Language();
		}
		String code = lantypes.get(tvTypes.getText().toString());
		if(TextUtils.isEmpty(code)){
			showToastText("请选择语言类型");
			return null;
		}else{
			parms.addQueryStringParameter("acc271", code);
			language.setAcc271(tvTypes.getText().toString());
			
			String code1 = lanlevel.get(tvLevel.getText().toString());
			if(TextUtils.isEmpty(code1)){
				showToastText("请选择语言熟练程度");
				return null;
			}else{
				parms.addQueryStringParameter("acc272", code1);
				language.setAcc272(tvLevel.getText().toString());
				parms.addQueryStringParameter("acc270", language.getAcc270());
				parms.addQueryStringParameter("username", Config.getUserName(context));
				parms.addBodyParameter("userpwd", Config.getUserPassword(context));
				parms.addQueryStringParameter("sourceinfo", "2");
				parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
			}
		}
		return parms;
	}
}
