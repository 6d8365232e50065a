/*
 * Real-name authentication form for name, ID number, phone and an ID-card photo. If Config.YAE094
 * is non-empty on open, it queries "GrcheCkingInfo" for earlier submitted data and fills the
 * fields, then LoadThreed fetches the stored photo. A status of "1" or "3" locks the form. The
 * right title-bar button runs validate, which checks every field and the photo and uploads through
 * UploadThread only on Wi-Fi. The photo reaches fileIdcard either through showBitmap after
 * PhotoBase selection or from LoadThreed. A successful upload sets YAE094 to "3".
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.util.IdcardValidator;
import com.pelronor.android.ui.comm.common.ImageHelper;
import com.pelronor.android.ui.comm.common.ImageLoader;
import com.pelronor.android.ui.comm.common.ImageUpload;
import com.pelronor.android.ui.comm.common.MyMultiPartEntity;
import com.pelronor.android.ui.comm.common.PhoneVerify;
import com.pelronor.android.ui.qzt.search.util.RadomString;
import com.pelronor.android.util.Utils;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人实名认证
 */
public class PersonalAuthActivity extends PhotoBase {
	private EditText et_name, et_idNum, et_phone;
	private Button btn_selectPho;
	private ImageButton iv_idPhoto;
	/**
	 * validate refuses to submit while this is null, and tapping the image zooms only when this
	 * file exists on disk.
	 */
	private File fileIdcard = null;
	private Dialog sDialog;
	private Dialog loadDialog;
	/**
	 * Kept so that uploadData can tell whether an upload is still running and avoid starting a
	 * second one.
	 */
	private UploadThread uploadThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sDialog covers the form upload and loadDialog covers the initial info query; touching
		// outside does not dismiss either one.
		sDialog = smallDialog("数据上传中...", R.color.btn_text_color);
		sDialog.setCanceledOnTouchOutside(false);
		loadDialog = smallDialog("数据加载中...", R.color.btn_text_color);
		loadDialog.setCanceledOnTouchOutside(false);
		if(!TextUtils.isEmpty(Config.YAE094)){
			qureyPerInfo();
		}
		// "3" is also the value stored after a successful upload, so a form submitted in this
		// session opens locked the next time.
		if(Config.YAE094.equals("1") || Config.YAE094.equals("3")){
			setViewDiseable();
		}
	}
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_auth_activity);
		setCustomTitleBar(R.drawable.header_back, "", 0, "个人实名认证", 0, "提交");
		return this;
	}

	@Override
	protected void findViews() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_idNum = (EditText) findViewById(R.id.et_idNum);
		et_phone = (EditText) findViewById(R.id.et_phone);
		iv_idPhoto = (ImageButton) findViewById(R.id.iv_idphoto);
		btn_selectPho = (Button) findViewById(R.id.btn_person_pho_select);
	}
	private void setViewDiseable(){
		et_name.setEnabled(false);
		et_idNum.setEnabled(false);
		et_phone.setEnabled(false);
		btn_selectPho.setVisibility(View.GONE);
		// Hiding the submit button removes the only path to validate, so a locked form cannot be
		// resubmitted.
		rightBarButton.setText("");
		rightBarButton.setVisibility(View.INVISIBLE);
		iv_idPhoto.setVisibility(View.VISIBLE);
		// This placeholder stays until LoadThreed replaces it with the stored photo or a failure
		// image.
		iv_idPhoto.setImageResource(R.drawable.loading_defalt);
	}
	private void qureyPerInfo(){
		RequestParams params = new RequestParams();
		// The user name and password come from Config's stored getters rather than from the
		// in-memory fields.
		params.addQueryStringParameter("username", Config.getUserName(context));
		params.addBodyParameter("userpwd", Config.getUserPassword(context));
		params.addQueryStringParameter("sourceinfo", "2");
		HttpService.getInstance(this).doPost("GrcheCkingInfo", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				loadDialog.show();
			}
			@Override
			public void onLoading(long total, long current) {

			}
			@Override
			public void onSuccess(String result) {
				loadDialog.dismiss();
				try {
					JSONArray js=new JSONArray(result);
					JSONObject obj = js.getJSONObject(0);
					// Only flag "1" fills the form; any other flag leaves the fields empty and
					// shows no message.
					if(obj.getString("flag").equals("1")){
						et_phone.setText(obj.getString("phone"));
						et_name.setText(obj.getString("realname"));
						et_idNum.setText(obj.getString("idcardnumber"));
						String imgurl = obj.getString("idcardimage");
						// The photo URL is passed to a background task, so decoding and any
						// download run off the main thread.
						new LoadThreed().execute(imgurl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastText("数据加载失败");
				}
			}
			@Override
			public void onFailure(Throwable error, String msg) {
				loadDialog.dismiss();
				showToastText(msg);
			}
		});
	}
	/**
	 * Checks run in order (name, ID number present, ID number valid, phone present, phone format,
	 * photo) and stop at the first failure with a short centered message. Only when all pass does
	 * the network check decide between uploading and showWifiInfo.
	 */
	private void validate() {

		if (TextUtils.isEmpty(et_name.getText().toString())) {
			Config.showShortMeessageCenter("请输入姓名",getApplicationContext());
			return;
		}

		if (TextUtils.isEmpty(et_idNum.getText().toString())) {
			Config.showShortMeessageCenter("请输入身份证号码",getApplicationContext());
			return;
		}

		IdcardValidator iv = new IdcardValidator();
		if (!iv.isValidatedAllIdcard(et_idNum.getText().toString())) {
			Config.showShortMeessageCenter("您输入的身份证号码有误",getApplicationContext());
			return;
		}

		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			Config.showShortMeessageCenter("请输入电话号码",getApplicationContext());
			return;
		}

		PhoneVerify pv = new PhoneVerify();
		if (!pv.verify(et_phone.getText().toString())) {
			Config.showShortMeessageCenter("您输入电话号码有误",getApplicationContext());
			return;
		}

		if (fileIdcard == null) {
			Config.showShortMeessageCenter("请上传身份证照片",getApplicationContext());
			return;
		}

		if (Utils.isWifiActive(getApplicationContext())) {
			uploadData();
		} else {
			showWifiInfo();
		}
	}

	@Override
	protected void uploadData() {
		// A finished AsyncTask cannot be executed again, so a new task is created unless the
		// previous one is still RUNNING, in which case the click is ignored.
		if(uploadThread == null || uploadThread.getStatus() != AsyncTask.Status.RUNNING){
			uploadThread = new UploadThread();
			uploadThread.execute();
		}
	}

	private class UploadThread extends AsyncTask<String, Long, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> parms = new HashMap<String, String>();
			parms.put("perrealname", et_name.getText().toString());
			parms.put("peridcardno", et_idNum.getText().toString());
			parms.put("perphone", et_phone.getText().toString());
			// A fresh token is taken from RadomString for each upload.
			parms.put("token", RadomString.getToken());
			parms.put("sourceinfo", "2");
			HashMap<String, File> files = new HashMap<String, File>();
			files.put("perfile", fileIdcard);

			// The server base comes from the system property "qzt.web" when it is set, otherwise
			// from the given default, and the action path is appended to it.
			return new ImageUpload().
					postFormInfo(System.getProperty("qzt.web", "http://203.0.113.10:8080") + "/android/imgAndroidAction!savePersonAndroid.do",files,parms,
							new MyMultiPartEntity.ProgressListener() {
								@Override
								public void transferred(long num, long totalSize) {
								}
							});
		}

		@Override
		protected void onPostExecute(String result) {
			sDialog.dismiss();
			try {
				Log.i("info", result);
				JSONArray js=new JSONArray(result);
				JSONObject obj=js.getJSONObject(0);
				// Flag "1" marks the data as submitted, status "3", which locks the form on the
				// next open; any other flag shows the server's "msg" text.
				if("1".equals(obj.getString("flag"))){
					showToastText("数据上传成功,请等待管理人员审核");
					Config.YAE094 = "3";
				}else{
					showToastText(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToastText("数据上传失败");
			}
			super.onPostExecute(result);
		}
	}
	@Override
	protected void initListener() {
		btn_selectPho.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoSelect();
			}
		});
		rightBarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		iv_idPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fileIdcard != null && fileIdcard.exists()) {
					Bitmap bitmap = ImageHelper.createImage(fileIdcard.toString(), getApplicationContext());
					if(bitmap != null) {
						showZoomImage(bitmap);
					}
				}
			}
		});
	}
	@Override
	protected void showBitmap(File file, Bitmap bitmap) {
		// Called with the picked file and its decoded bitmap; storing the file here is what lets
		// validate pass its photo check.
		fileIdcard = file;
		iv_idPhoto.setVisibility(View.VISIBLE);
		iv_idPhoto.setImageBitmap(bitmap);
	}

	/**
	 * ImageLoader maps the URL to a local file. A file already on disk is decoded directly;
	 * otherwise the image is downloaded first and decoded only if the download succeeded.
	 */
	private class LoadThreed extends AsyncTask<String, String, Bitmap> {
		private File loadedFile;
		@Override
		protected Bitmap doInBackground(String... params) {
			ImageLoader loader = new ImageLoader();
			File file = loader.getFile(params[0]);
			// Remembered so that onPostExecute can adopt the stored photo as fileIdcard, letting
			// an earlier upload satisfy validate without a new pick.
			loadedFile = file;
			Bitmap bitmap = null;
			if(file.exists()){
				bitmap = ImageHelper.createImage(file.toString(), getApplicationContext());
			}else{
				boolean rs = loader.loadImageFormNet(params[0]);
				if(rs) {
					bitmap = ImageHelper.createImage(file.toString(), getApplicationContext());
				}
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// On a null bitmap only the failure image is shown, and fileIdcard keeps its previous
			// value.
			if(result != null){
				fileIdcard = loadedFile;
				iv_idPhoto.setVisibility(View.VISIBLE);
				iv_idPhoto.setImageBitmap(result);
			}else{
				iv_idPhoto.setImageResource(R.drawable.loading_failed);
			}
		}
	}
}
