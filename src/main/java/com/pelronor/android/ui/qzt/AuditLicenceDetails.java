/*
 * Shows one licence's fields and two images, sends a pass or reject decision for it to
 * CheckedUnitInfo, and returns that decision to the list screen. The licence, a list flag and a
 * row position arrive in the intent, and the flag decides whether the decision buttons are shown.
 * Two AsyncTasks load the licence image and the operator ID card image from a local file or from
 * the network. audit_result starts at 3 and becomes 1 or 2 after a successful upload; handResult
 * returns it only once it has changed.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.ImageHelper;
import com.pelronor.android.ui.comm.common.ImageLoader;
import com.pelronor.android.ui.comm.common.ZoomImageView;
import com.pelronor.android.ui.qzt.bean.Licence;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one licence with its two images, and lets the user pass or reject it. The decision is sent
 * to CheckedUnitInfo and is handed back to the caller when the back key or the title bar's back
 * button is pressed.
 */
public class AuditLicenceDetails extends BaseActivity {
	private LinearLayout llButton;
	private Button btnNotpass, btnPass;
	private TextView tvName, tvHangye, tvOperName, tvOperMobile, tvMoney,
			tvPersons, tvAddress, tvLicence, tvType;
	private ImageButton imgLicence, imgOper;

	private Licence licence;
	private int position;
	/**
	 * Progress dialog shown while a decision uploads.
	 */
	private Dialog smallDialog = null;
	/**
	 * 3 means no decision yet; setStatu sets 1 for a pass or 2 for a rejection, the values the
	 * list screen checks.
	 */
	private int audit_result = 3;

	/**
	 * Sent as yae090 in the upload; setStatu maps them to audit_result values 1 and 2.
	 */
	private final String Flag_Pass_Request = "1";
	private final String Flag_NotPass_Request = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog();
		// getIntentData touches llButton and the text views, so the views must already be found
		// when it runs.
		getIntentData();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.audit_licence_details);
		setCustomTitleBar(R.drawable.header_back, "", 0, "单位营业执行审核", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		 llButton = (LinearLayout) findViewById(R.id.ll_per_button);
		btnNotpass = (Button) findViewById(R.id.btn_per_notpass);
		btnPass = (Button) findViewById(R.id.btn_per_pass);
		tvOperName = (TextView) findViewById(R.id.tv_unit_useroper);
		tvOperMobile = (TextView) findViewById(R.id.tv_unit_useroper_mobile);
		tvName = (TextView) findViewById(R.id.tv_unite_name);
		tvHangye = (TextView) findViewById(R.id.tv_unit_hangye);
		tvMoney = (TextView) findViewById(R.id.tv_unit_money);
		tvPersons = (TextView) findViewById(R.id.tv_unit_persons);
		tvAddress = (TextView) findViewById(R.id.tv_unit_address);
		tvLicence = (TextView) findViewById(R.id.tv_unit_licence);
		tvType = (TextView) findViewById(R.id.tv_unite_type);
		imgLicence = (ImageButton) findViewById(R.id.img_unit_licence);
		imgOper = (ImageButton) findViewById(R.id.img_unit_oper_idcard);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras nothing is shown and licence stays null.
		if (bundle != null) {
			licence = (Licence) bundle.get("data");
			int type = bundle.getInt("falg_audit");
			position = bundle.getInt("position");
			// Any flag other than 1, such as the 2 sent for not-passed items, hides the pass and
			// reject buttons.
			if(type!= 1){
				llButton.setVisibility(View.GONE);
			}
			showData(licence);
		}
	}

	/**
	 * Fields are read from the licence field rather than from info; getIntentData passes that same
	 * object.
	 */
	private void showData(Licence info) {
		tvOperName.setText(licence.getAab016());
		tvOperMobile.setText(licence.getAab018());
		tvName.setText(licence.getAab004());
		tvHangye.setText(licence.getAab022());
		tvMoney.setText(licence.getAab049() + "万元");
		tvPersons.setText(licence.getAab056());
		tvAddress.setText(licence.getAae006());
		tvLicence.setText(licence.getAab007());
		tvType.setText(licence.getAab019());
		
		// Each task loads its image off the main thread and sets its own button when done.
		new LoadThreedLicnece().execute();
		new LoadThreedOper().execute();
	}

	/**
	 * Uses the cached file for the operator ID image when it exists. Otherwise it downloads the
	 * image with loadImageFormNet and, on success, decodes the same file path. A null bitmap, from
	 * a failed download or decode, shows loading_failed.
	 */
	private class LoadThreedOper extends AsyncTask<String, String, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			ImageLoader imgloader = new ImageLoader();
			File f = imgloader.getFile(licence.getUnitoper());
			if (f.exists()) {
				bitmap = ImageHelper.createImage(f.toString(),
						getApplicationContext());
			} else {
				boolean rs = imgloader
						.loadImageFormNet(licence.getUnitoper());
				if (rs) {
					bitmap = ImageHelper.createImage(f.toString(),
							getApplicationContext());
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			if (b != null) {
				imgOper.setImageBitmap(b);
			} else {
				imgOper.setImageResource(R.drawable.loading_failed);
			}
		}

	}

	/**
	 * Follows the same steps as LoadThreedOper, for the licence image named by getUnitlicens.
	 */
	private class LoadThreedLicnece extends AsyncTask<String, String, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			ImageLoader imgloader = new ImageLoader();
			File f = imgloader.getFile(licence.getUnitlicens());
			if (f.exists()) {
				bitmap = ImageHelper.createImage(f.toString(),
						getApplicationContext());
			} else {
				boolean rs = imgloader.loadImageFormNet(licence
						.getUnitlicens());
				if (rs) {
					bitmap = ImageHelper.createImage(f.toString(),
							getApplicationContext());
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			if (b != null) {
				imgLicence.setImageBitmap(b);
			} else {
				imgLicence.setImageResource(R.drawable.loading_failed);
			}
		}

	}

	/**
	 * Wires the back button to return the result, the two decision buttons to uploadData, and the
	 * two images to the zoom dialog.
	 */
	@Override
	protected void initListener() {
		// 标题栏返回:与返回键一样带回审核结果
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handResult();
			}
		});
		btnPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uploadData(Flag_Pass_Request);
			}
		});
		btnNotpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadData(Flag_NotPass_Request);
			}
		});
		// Zoom works only from the cached file, so a tap does nothing before the download finishes
		// or after it fails.
		imgLicence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageLoader imgloader = new ImageLoader();
				File f = imgloader.getFile(licence.getUnitlicens());
				if (f != null && f.exists()) {
					Bitmap bitmap = ImageHelper.createImage(f.toString(),
							getApplicationContext());
					if (bitmap != null) {
						showZoomImage(bitmap);
					}
				}
			}
		});
		imgOper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageLoader imgloader = new ImageLoader();
				File f = imgloader.getFile(licence.getUnitoper());
				if (f != null && f.exists()) {
					Bitmap bitmap = ImageHelper.createImage(f.toString(),
							getApplicationContext());
					if (bitmap != null) {
						showZoomImage(bitmap);
					}
				}
			}
		});
	}

	/**
	 * On flag 1 both buttons are disabled, so only one decision is sent from this screen, and
	 * audit_result records it. Any other flag or a parse error shows a failure toast and leaves
	 * the buttons enabled.
	 */
	protected void uploadData(final String flag_Pass_Request) {
		HttpService.getInstance(this).doPost("CheckedUnitInfo",
				buildParms(flag_Pass_Request), new RequestCallBack<String>() {
					@Override
					public void onStart() {
						smallDialog.show();
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(String result) {
						smallDialog.dismiss();
						try {
							JSONArray array = new JSONArray(result);
							JSONObject object = array.getJSONObject(0);
							int flag = object.getInt("flag");
							if (flag == 1) {
								showToastText("操作成功!");
								btnNotpass.setEnabled(false);
								btnPass.setEnabled(false);
								setStatu(flag_Pass_Request);
							} else {
								showToastText("操作失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastText("操作失败！");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						// A failure leaves audit_result unchanged, so leaving the screen returns
						// no result.
						smallDialog.dismiss();
						showToastText(msg);
					}
				});
	}

	/**
	 * aab001 identifies the licence being decided; yae090 carries 1 for a pass or 2 for a
	 * rejection.
	 */
	private RequestParams buildParms(String flag_request) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("aab001", licence.getAab001());
		params.addQueryStringParameter("aab301", Config.AAB301);
		params.addQueryStringParameter("yae090", flag_request);
		params.addQueryStringParameter("zzshr", Config.zzshr);
		params.addQueryStringParameter("sourceinfo", "2");
		return params;
	}

	/**
	 * Opens a dialog sized to the full display width and height; it closes through its own button
	 * but not by touching outside it.
	 */
	protected void showZoomImage(Bitmap bitmap) {
		final Dialog dialog = new Dialog(AuditLicenceDetails.this,
				R.style.PhotoSelectDialog);
		View inflate = View.inflate(this, R.layout.photo_zoom, null);
		Button btnBack = (Button) inflate.findViewById(R.id.btn_local_photo);
		ZoomImageView imgview = (ZoomImageView) inflate
				.findViewById(R.id.img_zoom);
		imgview.setImageBitmap(bitmap);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(inflate);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = d.getWidth();
		p.height = d.getHeight();
		dialogWindow.setAttributes(p);
		dialog.show();
	}
	
	/**
	 * Any other flag leaves audit_result at its current value.
	 */
	private void setStatu(String flag_request) {
		if(flag_request.equals(Flag_Pass_Request)){
			audit_result = 1;
		}else if(flag_request.equals(Flag_NotPass_Request)){
			audit_result = 2;
		}
	}
	/**
	 * The result is set on the back key and by the title bar's back button. If the screen closes
	 * any other way, the caller's lists are not changed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// handResult sets the result and calls finish before the default back handling runs.
			handResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * While audit_result is still 3 no result is set, so the caller receives the default cancelled
	 * code and leaves its lists alone. Otherwise it returns the licence, the 1 or 2 decision and
	 * the position from the intent.
	 */
	private void handResult() {
		if(audit_result != 3){
			Intent intent = new Intent();
			intent.putExtra("data",licence);
			intent.putExtra("audit_result", audit_result);
			intent.putExtra("position", position);
			setResult(RESULT_OK,intent);
			
		}
		finish();
	}
	
}
