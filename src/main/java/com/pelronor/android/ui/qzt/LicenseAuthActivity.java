/*
 * Shows and submits a unit's licence certification: unit name, operator name and phone, a licence
 * photo and an operator ID-card photo. When Config.YAE090 is set, onCreate fetches the earlier
 * submission from the "UnitCheckingInfo" service and fills the fields, and LoadThreed downloads
 * the two photos into local files. The values "1" and "3" also lock the form. New photos come from
 * PhotoBase's photoSelect, which hands each result to showBitmap; the flag field tells it which
 * slot the pick was for. The title bar's right button runs validate, and UploadThread then posts
 * everything as a multipart form.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位认证
 * 
 */
public class LicenseAuthActivity extends PhotoBase {

	private UploadThread uploadThread;
	private EditText et_unit_name, et_unit_operator_name, et_unit_operator_num;
	private Button btnIDcard, btnLisence;
	private ImageButton imgIDcard, imgLisence;
	/**
	 * Set by the button that started a photo pick and read by showBitmap; it stays 0 until such a
	 * button is tapped.
	 */
	private int flag;
	private final int flag_licence = 1;
	private final int flag_idcard = 2;
	/**
	 * Local copies of the two photos. validate requires both to be non-null, and LoadThreed sets a
	 * field back to null when its file could not be fetched.
	 */
	private File fileIdcard;
	private File fileLisence;
	private Dialog loadDialog;
	private Dialog sDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sDialog = smallDialog("数据上传中...", R.color.btn_text_color);
		// Both dialogs ignore touches outside them, so a running load or upload cannot be
		// dismissed that way.
		sDialog.setCanceledOnTouchOutside(false);
		loadDialog = smallDialog("数据加载中...", R.color.btn_text_color);
		loadDialog.setCanceledOnTouchOutside(false);
		if (!TextUtils.isEmpty(Config.YAE090))
			qureyLicenceInfo();

		// The fetch above is asynchronous, so this lock takes effect before the fields are filled.
		if (Config.YAE090.equals("1") || Config.YAE090.equals("3")) {
			showViewDisEnable();
		}
	}

	@Override
	protected Activity initialize() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.license_auth);
		setCustomTitleBar(R.drawable.img_back, "", 0, "单位营业执照认证", 0, "提交");
		return this;
	}

	@Override
	protected void findViews() {
		et_unit_name = (EditText) this.findViewById(R.id.et_unit_name);
		et_unit_operator_name = (EditText) this
				.findViewById(R.id.et_unit_operator_name);
		et_unit_operator_num = (EditText) this
				.findViewById(R.id.et_unit_operator_num);
		btnIDcard = (Button) this.findViewById(R.id.bt_unite_idcard);
		btnLisence = (Button) this.findViewById(R.id.btn_unite_lisence);
		imgIDcard = (ImageButton) this.findViewById(R.id.img_idcard);
		imgLisence = (ImageButton) this.findViewById(R.id.img_lisence);
	}

	/**
	 * 设置控件不可编辑
	 */
	private void showViewDisEnable() {
		et_unit_name.setEnabled(false);
		et_unit_operator_name.setEnabled(false);
		et_unit_operator_num.setEnabled(false);
		btnIDcard.setVisibility(View.GONE);
		btnLisence.setVisibility(View.GONE);

		imgIDcard.setVisibility(View.VISIBLE);
		imgIDcard.setImageResource(R.drawable.loading_defalt);
		imgLisence.setVisibility(View.VISIBLE);
		imgLisence.setImageResource(R.drawable.loading_defalt);
		// Hiding the submit button leaves no way to reach validate.
		rightBarButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 查询单位营业执照信息
	 */
	private void qureyLicenceInfo() {

		RequestParams params = new RequestParams();
		// The user name and sourceinfo go in the query string, and the password goes in the
		// request body.
		params.addQueryStringParameter("username", Config.getUserName(context));
		params.addBodyParameter("userpwd", Config.getUserPassword(context));
		params.addQueryStringParameter("sourceinfo", "2");

		HttpService.getInstance(this).doPost("UnitCheckingInfo", params,
				new RequestCallBack<String>() {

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
							// The reply is a JSON array whose first object carries "flag". A value
							// of "1" fills the form; any other value shows that object's "msg".
							JSONArray array = new JSONArray(result);
							JSONObject obj = array.getJSONObject(0);
							if (obj.getString("flag").equals("1")) {
								et_unit_name.setText(obj.getString("unitname"));
								et_unit_operator_name.setText(obj
										.getString("opername"));
								et_unit_operator_num.setText(obj
										.getString("operphone"));
								String imgLicence = obj.getString("unitimage");
								String imgOper = obj.getString("operimage");

								ImageLoader imageLoader = new ImageLoader();
								// The local file paths for the two image URLs are fixed here,
								// before any download, so LoadThreed can test whether the files
								// already exist.
								fileIdcard = imageLoader.getFile(imgOper);
								fileLisence = imageLoader.getFile(imgLicence);

								// The licence comes first and the operator second, matching
								// imgs[0] and imgs[1] in doInBackground.
								new LoadThreed().execute(imgLicence, imgOper);

							} else {
								showToastText(obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Missing keys, or a reply that is not an array, also end up here.
							showToastText("数据解析失败");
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
	 * 验证输入信息
	 */
	private void validate() {
		// Checks run in order and stop at the first empty or invalid field with one centred
		// message. The photos are checked only after the phone number passes PhoneVerify.
		if (TextUtils.isEmpty(et_unit_name.getText().toString())) {
			Config.showShortMeessageCenter("请输入单位名称",
					this.getApplicationContext());
			return;
		}
		if (TextUtils.isEmpty(et_unit_operator_name.getText().toString())) {
			Config.showShortMeessageCenter("请输入经办人姓名",
					this.getApplicationContext());
			return;
		}
		if (TextUtils.isEmpty(et_unit_operator_num.getText().toString())) {
			Config.showShortMeessageCenter("请输入电话号码",
					this.getApplicationContext());
			return;
		}

		if (!new PhoneVerify().verify(et_unit_operator_num.getText()
				.toString())) {
			Config.showShortMeessageCenter("您输入的电话号码有误",
					this.getApplicationContext());
			return;
		}

		if (fileLisence == null) {
			Config.showShortMeessageCenter("请上传资质照片",
					this.getApplicationContext());
			return;
		}
		if (fileIdcard == null) {
			Config.showShortMeessageCenter("请上传经办人身份证照片",
					this.getApplicationContext());
			return;
		}
		// uploadData is called directly only on Wi-Fi; otherwise showWifiInfo is called instead.
		if (Utils.isWifiActive(this.getApplicationContext())) {
			uploadData();
		} else {
			showWifiInfo();
		}
	}

	@Override
	protected void uploadData() {
		// An AsyncTask can execute only once, so each upload needs a new one. A new task starts
		// only when none is running, so taps during an upload are ignored.
		if (uploadThread == null
				|| uploadThread.getStatus() != AsyncTask.Status.RUNNING) {
			uploadThread = new UploadThread();
			uploadThread.execute();
		}
	}

	@Override
	protected void initListener() {
		btnLisence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag must be set before photoSelect so the picked image reaches the right slot.
				flag = flag_licence;
				photoSelect();
			}
		});

		btnIDcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = flag_idcard;
				photoSelect();
			}
		});

		imgIDcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The zoom view opens only when the file exists and decodes to a bitmap.
				if (fileIdcard != null && fileIdcard.exists()) {
					Bitmap bitmap = ImageHelper.createImage(
							fileIdcard.toString(), context);
					if (bitmap != null)
						showZoomImage(bitmap);
				}
			}
		});

		imgLisence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fileLisence != null && fileLisence.exists()) {
					Bitmap bitmap = ImageHelper.createImage(
							fileLisence.toString(), context);
					if (bitmap != null)
						showZoomImage(bitmap);
				}
			}
		});

		rightBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});

	}

	@Override
	protected void showBitmap(File filePath, Bitmap bitmap) {

		// A pick while flag is still 0 matches neither branch and is dropped.
		if (flag == flag_idcard) {
			imgIDcard.setVisibility(View.VISIBLE);
			imgIDcard.setImageBitmap(bitmap);
			fileIdcard = filePath;
		} else if (flag == flag_licence) {
			imgLisence.setVisibility(View.VISIBLE);
			imgLisence.setImageBitmap(bitmap);
			fileLisence = filePath;
		}
	}

	@Override
	protected String getFileName() {
		// Config.AAB001 followed by the current time in milliseconds, so photos taken in different
		// milliseconds get different names.
		String strTime = Config.AAB001
				+ String.valueOf(Calendar.getInstance().getTimeInMillis());
		return strTime + ".jpg";
	}

	private class LoadThreed extends AsyncTask<String, String, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... imgs) {
			ImageLoader loader = new ImageLoader();
			// Each image is downloaded only when its local file is missing. The returned Bitmap is
			// always null, and onPostExecute reads the files instead.
			if (!fileLisence.exists())
				loader.loadImageFormNet(imgs[0]);
			if (!fileIdcard.exists())
				loader.loadImageFormNet(imgs[1]);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bp) {

			// Both slots start from the placeholder. Each is then replaced by the decoded file, or
			// by the failure image when the file is missing or cannot be decoded.
			imgIDcard.setVisibility(View.VISIBLE);
			imgIDcard.setImageResource(R.drawable.loading_defalt);
			imgLisence.setVisibility(View.VISIBLE);
			imgLisence.setImageResource(R.drawable.loading_defalt);

			if (fileIdcard.exists()) {
				Bitmap bitmap = ImageHelper.createImage(fileIdcard.toString(),
						getApplicationContext());
				if (bitmap != null) {
					imgIDcard.setImageBitmap(bitmap);
				} else {
					imgIDcard.setImageResource(R.drawable.loading_failed);
				}
			} else {
				imgIDcard.setImageResource(R.drawable.loading_failed);
				// The file never arrived, so the field is cleared and validate will ask for a new
				// photo. A file that exists but fails to decode is kept.
				fileIdcard = null;
			}
			if (fileLisence.exists()) {
				Bitmap bitmap = ImageHelper.createImage(
						fileLisence.toString(), getApplicationContext());
				if (bitmap != null) {
					imgLisence.setImageBitmap(bitmap);
				} else {
					imgLisence.setImageResource(R.drawable.loading_failed);
				}
			} else {
				imgLisence.setImageResource(R.drawable.loading_failed);
				fileLisence = null;
			}
		}
	}

	/**
	 * 上传单位认证信息
	 * 
	 */
	private class UploadThread extends AsyncTask<String, Long, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			sDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The server base comes from the system property "qzt.web", with a fixed default when
			// it is unset.
			String url = System.getProperty("qzt.web", "http://203.0.113.10:8080") + "/android/imgAndroidAction!saveUnitAndroid.do";
			HashMap<String, String> parms = new HashMap<String, String>();
			parms.put("unitName", et_unit_name.getText().toString());
			parms.put("operName", et_unit_operator_name.getText().toString());
			parms.put("operPhone", et_unit_operator_num.getText().toString());
			parms.put("sourceinfo", "2");
			parms.put("token", RadomString.getToken());
			HashMap<String, File> files = new HashMap<String, File>();
			// The operator ID photo is sent as "unitOper" and the licence as "unitLicense".
			files.put("unitOper", fileIdcard);
			files.put("unitLicense", fileLisence);
			ImageUpload upload = new ImageUpload();
			// The listener does nothing, so the dialog shows no progress and stays up until
			// onPostExecute.
			return upload.postFormInfo(url, files, parms,
					new MyMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num, long totalSize) {

						}
					});

		}

		protected void onPostExecute(String result) {
			Log.i("info", result);
			sDialog.dismiss();
			try {
				JSONArray array = new JSONArray(result);
				JSONObject obj = array.getJSONObject(0);
				// The reply has the same array form as the query reply; "1" means the data was
				// accepted.
				if ("1".equals(obj.getString("flag"))) {

					Toast toast = Toast.makeText(
							getApplicationContext(), "数据上传成功,请等待管理人员审核",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Intent intent = new Intent(LicenseAuthActivity.this,
							UnitManagement_OfflistActivity.class);
					startActivity(intent);
					// With YAE090 at "3", the next visit to this screen fetches the stored data
					// and opens the form read-only.
					Config.YAE090 = "3";
					LicenseAuthActivity.this.finish();
				} else {
					showToastText(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Replies that are not JSON end up here.
				showToastText("数据上传结果解析失败");
			}
			super.onPostExecute(result);
		}
	}
}
