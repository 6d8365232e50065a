/*
 * Shows one verification record taken from the intent extras: its ID number, phone and name. It
 * loads the ID-card image off the main thread, from a local file or else from the network. The
 * pass and reject buttons post CheckedGrcheckInfo; when the reply's flag is 1, they disable
 * themselves and the decision is recorded in audit_result. handResult turns that field into the
 * activity result, carrying the record and its list position back to the list screen.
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
import com.pelronor.android.ui.comm.common.FileHelper;
import com.pelronor.android.ui.comm.common.ImageHelper;
import com.pelronor.android.ui.comm.common.ImageLoader;
import com.pelronor.android.ui.comm.common.ZoomImageView;
import com.pelronor.android.ui.qzt.bean.PersonInfo;
import com.pelronor.xutils.BitmapUtils;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one PersonInfo and lets the reviewer pass or reject it. The outcome goes back to the list
 * screen when the back key or the title bar's back button is pressed.
 */
public class AuditPersonDetails extends BaseActivity {

	private PersonInfo personInfo;
	private TextView tvIdcard;
	private TextView tvMobile;
	private TextView tvName;
	private ImageButton imgIdcard;
	private LinearLayout llButton;
	private Button btnNotpass;
	private Button btnPass;
	private Dialog smallDialog = null;
	// 审核结果 1 通过审核 2 未通过审核 3 未向服务器提交过信息
	private int audit_result = 3;
	// 在列表中的位置
	private int position;
	BitmapUtils bitmapUtils;
	//通过标识
	private final String Flag_Pass_Request = "1";
	//未通过标识
	private final String Flag_NotPass_Request = "2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bitmap cache for this screen is rooted at the compressed-picture directory from
		// FileHelper.
		bitmapUtils = BitmapUtils.create(this,
				FileHelper.getCompressPicBaseFile().toString());
		smallDialog = smallDialog();
		bitmapUtils.configLoadingImage(R.drawable.loading_defalt);
		bitmapUtils.configLoadFailedImage(R.drawable.loading_failed);
		// getIntentData touches llButton and the text views, so the views must already be bound by
		// findViews when this runs, or they would still be null.
		getIntentData();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.audit_person_details);
		setCustomTitleBar(R.drawable.header_back, "", 0,
				"个人实名认证审核", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		tvIdcard = (TextView) findViewById(R.id.tv_per_idcard);
		tvMobile = (TextView) findViewById(R.id.tv_per_mobile);
		tvName = (TextView) findViewById(R.id.tv_per_name);
		imgIdcard = (ImageButton) findViewById(R.id.img_per_idcard);
		llButton = (LinearLayout) findViewById(R.id.ll_per_button);
		btnNotpass = (Button) findViewById(R.id.btn_per_notpass);
		btnPass = (Button) findViewById(R.id.btn_per_pass);
	}

	// 获取上页传过来的数据
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			personInfo = (PersonInfo) bundle.get("data");
			int type = bundle.getInt("falg_audit");
			position = bundle.getInt("position");
			//根据传入标识对控件进行改变
			if (type != 1) {
				// Any flag other than 1, such as 2 from the not-passed list, hides the pass and
				// reject buttons, so the record can only be viewed.
				llButton.setVisibility(View.GONE);
			}
			showData(personInfo);
		}

	}

	// 显示数据
	private void showData(PersonInfo personInfo) {
		tvIdcard.setText(personInfo.getIdcard_number());
		tvMobile.setText(personInfo.getPhone());
		tvName.setText(personInfo.getRealname());
		// Each call starts a new task, and the task reads the personInfo field directly instead of
		// taking it as a parameter.
		new LoadThreed().execute();
	}

	
	// 加载图片
	private class LoadThreed extends AsyncTask<String, String, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			ImageLoader loader = new ImageLoader();
			// After a successful loadImageFormNet the code decodes this same path, so it expects
			// the download to be stored where getFile points.
			File file = loader.getFile(personInfo.getIdcard_img());
			// 判断文件是否存在
			if (file.exists()) {
				bitmap = ImageHelper.createImage(file.toString(),
						getApplicationContext());
			} else {
				// 加载文件
				boolean rs = loader.loadImageFormNet(personInfo
						.getIdcard_img());
				if (rs) {
					bitmap = ImageHelper.createImage(file.toString(),
							getApplicationContext());
				} else {
					bitmap = null;
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap from either branch shows the failure drawable instead of leaving the
			// loading image in place.
			if (result != null) {
				imgIdcard.setImageBitmap(result);
			} else {
				imgIdcard.setImageResource(R.drawable.loading_failed);
			}
		}
	}
	// 监听事件
	@Override
	protected void initListener() {
		// 标题栏返回:与返回键一样带回审核结果
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handResult();
			}
		});
		// 点击真实图片
		imgIdcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping decodes the cached file again instead of reusing the bitmap already
				// shown, so it does nothing until the file exists on disk.
				File f = new ImageLoader().getFile(personInfo.getIdcard_img());
				if (f != null && f.exists()) {
					Bitmap bitmap = ImageHelper.createImage(f.toString(),
							getApplicationContext());
					if (bitmap != null) {
						showZoomImage(bitmap);
					}
				}
			}
		});
		// 点击通过审核按钮
		btnPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadData(Flag_Pass_Request);
			}
		});
		
		// 点击未通过审核按钮
		btnNotpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadData(Flag_NotPass_Request);
			}
		});

	}

	// 上传审核结果
	protected void uploadData(final String flag_Pass_Request) {
		// Both decisions send the same parameters except yae094, which carries the pass or reject
		// flag.
		HttpService.getInstance(this).doPost("CheckedGrcheckInfo",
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
							// Only a flag of 1 in the first object counts as success. Any other
							// flag, or a parse error, shows the failure toast and leaves the
							// buttons usable for another try.
							int type = new JSONArray(result).getJSONObject(0)
									.getInt("flag");
							if (type == 1) {
								showToastText("操作成功!");
								// Disabling both buttons prevents a second decision for the same
								// record, and setStatu records which decision succeeded so
								// handResult can report it.
								btnNotpass.setEnabled(false);
								btnPass.setEnabled(false);
								setStatu(flag_Pass_Request);
							}else{
								showToastText("操作失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastText("操作失败！");
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						smallDialog.dismiss();
						// The message from the HTTP layer is shown as it is, and audit_result
						// keeps its earlier value.
						showToastText(msg);
					}

				});

	}
	// 设置请求参数
	private RequestParams buildParms(String flag_request) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", Config.USERNAME);
		// As on the list screen, only userpwd goes in the body and the rest go in the query
		// string.
		params.addBodyParameter("userpwd", Config.USERPWD);
		params.addQueryStringParameter("userid", personInfo.getUser_id());
		params.addQueryStringParameter("yae094", flag_request);
		// 审核人
		params.addQueryStringParameter("zzshr", Config.zzshr);
		params.addQueryStringParameter("sourceinfo", "2");
		return params;
	}
	//图片放大
	protected void showZoomImage(Bitmap bitmap) {
		// The dialog is stretched to the display's full width and height. Touching outside it does
		// not close it, but btnBack dismisses it.
		final Dialog dialog = new Dialog(this, R.style.PhotoSelectDialog);
		View view = View.inflate(this, R.layout.photo_zoom, null);
		Button btnBack = (Button) view.findViewById(R.id.btn_local_photo);
		ZoomImageView imgview = (ZoomImageView) view.findViewById(R.id.img_zoom);

		imgview.setImageBitmap(bitmap);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = d.getWidth();
		p.height = d.getHeight();
		dialogWindow.setAttributes(p);

		dialog.show();
	}
	//设置返回的标识
	private void setStatu(String flag_request) {
		// Any other flag leaves audit_result unchanged, so it stays 3 until a decision succeeds.
		if (flag_request.equals(Flag_Pass_Request)) {
			audit_result = 1;
		} else if (flag_request.equals(Flag_NotPass_Request)) {
			audit_result = 2;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set here and by the title bar's back button. super.onKeyDown still runs
		// after finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//处理返回值
	private void handResult() {
		// While audit_result is still 3 no result is set, so the list screen gets RESULT_CANCELED
		// and changes nothing. Otherwise the record, the decision and the original position go
		// back with RESULT_OK.
		if (audit_result != 3) {
			Intent intent = new Intent();
			intent.putExtra("data", personInfo);
			intent.putExtra("audit_result", audit_result);
			intent.putExtra("position", position);
			this.setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
}
