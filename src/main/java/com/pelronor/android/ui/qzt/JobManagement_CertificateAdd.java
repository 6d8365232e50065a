/*
 * Presents a form that adds a certificate or edits one: a flag of 1 means edit, with position and
 * ce passed by the list screen, and any other flag means add. On save, bulidReqParms checks the
 * three fields, copies them into ce and builds the request; save then posts to "addProficate" and
 * update posts to "updateProficate". When the server returns a success flag, handResult returns
 * ce, position and flag with RESULT_OK, so the caller can apply the change without reloading.
 * flag, position and ce are kept in onSaveInstanceState so that a recreated form keeps its mode
 * and data.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.YHPickerDialog;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.Certificate;
import com.pelronor.android.util.DateUtil;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobManagement_CertificateAdd extends BaseActivity {
	private int flag;
	private Certificate ce;
	private int position;
	private EditText etName;
	private EditText etOrg;
	private TextView tvTime;
	private TextView tvEndtime;
	private Dialog dialogSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the intent extras, so a recreated form keeps the ce it
		// had already changed.
		if (savedInstanceState != null) {
			flag = savedInstanceState.getInt("flag");
			position = savedInstanceState.getInt("position");
			ce = (Certificate) savedInstanceState.getSerializable("ce");
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				flag = bundle.getInt("flag");
				// position and ce are read only for edits; when adding, ce stays null until
				// bulidReqParms creates it.
				if (flag == 1) {
					position = bundle.getInt("position");
					ce = (Certificate) bundle.getSerializable("ce");
				}
			}
		}
		init();
	}

	private void init() {
		dialogSave = getLoadingDialgot("数据保存中...");
		if (flag == 1) {
			// Edit mode overrides the add title that initialize set.
			title.setText("专业证书修改");
		} else {
			title.setText("专业证书增加");
		}
		initData();
	}

	private void initData() {
		if (flag == 1) {
			if (ce != null) {
				etName.setText(ce.getAcc281());
				etOrg.setText(ce.getAcc282());
				tvTime.setText(ce.getAcc283());
			}
		}

	}

	/**
	 * A new certificate counts as saved only when the reply has flag "1" and a non-empty acc280.
	 * That id is stored in ce before it is returned, so the list screen can later delete the new
	 * row.
	 */
	private void save() {
		RequestParams parms = bulidReqParms();
		if (parms != null) {
			HttpService.getInstance(context).doPost("addProficate", parms,
					new RequestCallBack<Object>() {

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
								dialogSave.dismiss();
								JSONObject obj = new JSONArray((String) result)
										.getJSONObject(0);
								if ("1".equals(obj.getString("flag"))) {
									String acc280 = obj.getString("acc280");
									if (!TextUtils.isEmpty(acc280)) {
										ce.setAcc280(acc280);
										handResult();
									}
								} else {
									showToastText(obj.getString("msg"));
								}
							} catch (Exception e) {
								// The dialog was already dismissed at the top of the try, so a
								// parse error only needs the toast.
								e.printStackTrace();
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
	 * An update needs only flag "1", because ce already holds the edited fields from
	 * bulidReqParms.
	 */
	private void update() {
		RequestParams parms = bulidReqParms();
		if (parms != null) {
			HttpService.getInstance(context).doPost("updateProficate", parms,
					new RequestCallBack<Object>() {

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
								dialogSave.dismiss();
								JSONObject obj = new JSONArray((String) result)
										.getJSONObject(0);
								if ("1".equals(obj.getString("flag"))) {
									handResult();
								} else {
									showToastText(obj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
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
	 * Does nothing when ce is null. Otherwise it sets the result before finish, so the list screen
	 * receives it.
	 */
	private void handResult() {
		if (ce != null) {
			Intent intent = new Intent();
			intent.putExtra("ce", ce);
			intent.putExtra("position", position);
			intent.putExtra("flag", flag);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Checks name, organisation and date in that order and returns null, with a toast, at the
	 * first empty one. ce is changed as each field passes, so with a name filled and the
	 * organisation empty, ce keeps the new name and null is returned.
	 */
	private RequestParams bulidReqParms() {
		RequestParams parms = new RequestParams();
		if (ce == null)
			ce = new Certificate();

		String tem = etName.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			showToastText("请输入证书名称");
			return null;
		}
		parms.addQueryStringParameter("acc281", tem);
		ce.setAcc281(tem);

		tem = etOrg.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			showToastText("请输入发证机构");
			return null;
		}
		parms.addQueryStringParameter("acc282", tem);
		ce.setAcc282(tem);

		tem = tvTime.getText().toString();
		if (TextUtils.isEmpty(tem)) {
			showToastText("请选择发证时间");
			return null;
		}
		parms.addQueryStringParameter("acc283", tem);
		ce.setAcc283(tem);

		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// acc280 tells the server which certificate to update.
		parms.addQueryStringParameter("acc280", ce.getAcc280());
		return parms;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These three values are what onCreate reads back when savedInstanceState is present.
		outState.putInt("flag", flag);
		outState.putInt("position", position);
		outState.putSerializable("ce", ce);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Activity initialize() {
		// Android requires requestWindowFeature to come before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_certificate_add);
		setCustomTitleBar(R.drawable.header_back, "", 0, "专业证书增加", 0, "保存");
		return this;
	}

	@Override
	protected void findViews() {
		etName = (EditText) findViewById(R.id.job_ce_name);
		etOrg = (EditText) findViewById(R.id.job_ce_org);
		tvTime = (TextView) findViewById(R.id.job_ce_time);
		tvEndtime = (TextView) findViewById(R.id.job_ce_endtime);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag set in onCreate picks which endpoint the save button calls.
				if (flag == 1)
					update();
				else
					save();
			}
		});

		tvTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bundle passes the date format, the id of the target view and its class name
				// to the dialog opened with DATE_DIALOG.
				Bundle bundle = new Bundle();
				bundle.putString("format", "yyyy-MM-dd");
				bundle.putInt("resIndex", R.id.job_ce_time);
				bundle.putString("class", TextView.class.getSimpleName());
				showDialog(DATE_DIALOG, bundle);
			}
		});

		tvEndtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void createDateDialg() {
		final DatePicker date = new DatePicker(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("日期选择");
		builder.setView(date);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months are zero-based, so month index 2 becomes 3. The parts
						// are joined without zero padding.
						String s = String.valueOf(date.getYear()) + "-"
								+ (date.getMonth() + 1) + "-"
								+ date.getDayOfMonth();
						tvEndtime.setText(s);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	private void showEndDialog() {
		YHPickerDialog dialog = new YHPickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// Calendar months are also zero-based, so monthOfYear passes through unchanged,
				// and the yyyy-MM-dd pattern pads the month and day.
				calendar.set(year, monthOfYear, dayOfMonth);
				String _date = DateUtil.datetimeToString(calendar.getTime(),
						"yyyy-MM-dd");
				tvEndtime.setText(_date);
			}
		}, true, true, true);
		dialog.show();
	}

}
