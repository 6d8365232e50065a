package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up one training record by the "acb340" extra and shows its fields in text views. onCreate
 * creates the dialog and then starts queryTrainDetail; the callbacks show and dismiss the dialog
 * and write to the views found in findViews. The views and the dialog must therefore be ready
 * before the reply arrives. Every value is read from the first object in the reply's result array.
 */
public class HotTrainDetailActivity extends BaseActivity {
	private Dialog smallDialog = null;
	private TextView title;
	private TextView refreshdate;
	private TextView type;
	private TextView date;
	private TextView address;
	private TextView number;
	private TextView description;
	private TextView contacts;
	private TextView phone;
	private TextView publisher;
	private TextView company;
	private TextView email;
	private LinearLayout delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallDialog = smallDialog();
		queryTrainDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.hot_train_detail);
		setCustomTitleBar(R.drawable.img_back, "", 0, "培训会详情", 0, "");
		return this;

	}

	@Override
	protected void findViews() {
		title = (TextView) findViewById(R.id.hot_train_title);
		refreshdate = (TextView) findViewById(R.id.hot_train_refreshdate);
		type = (TextView) findViewById(R.id.hot_train_type);
		date = (TextView) findViewById(R.id.hot_train_date);
		address = (TextView) findViewById(R.id.hot_train_address);
		number = (TextView) findViewById(R.id.hot_train_number);
		description = (TextView) findViewById(R.id.hot_train_description);
		contacts = (TextView) findViewById(R.id.hot_train_contacts);
		phone = (TextView) findViewById(R.id.hot_train_phone);
		publisher = (TextView) findViewById(R.id.hot_train_publisher);
		company = (TextView) findViewById(R.id.hot_train_company);
		email = (TextView) findViewById(R.id.hot_train_email);
	};

	@Override
	protected void initListener() {
	}

	/**
	 * Sends the id from the intent together with the same sourceinfo "2" and empty username and
	 * password that the list query uses.
	 */
	private void queryTrainDetail() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("acb340", getIntent()
				.getStringExtra("acb340"));
		rp.addQueryStringParameter("sourceinfo", "2");
		rp.addQueryStringParameter("username", "");
		rp.addQueryStringParameter("userpwd", "");

		HttpService.getInstance(context).doPost("trainDetail", rp,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						smallDialog.show();
						// The dialog cannot be closed by touch or by the back key, so it stays up
						// until onSuccess or onFailure dismisses it.
						smallDialog.setCanceledOnTouchOutside(false);
						smallDialog.setCancelable(false);
					}

					@Override
					public void onSuccess(final Object result) {
						// Dismissed before parsing, so the dialog closes whether parsing succeeds
						// or fails.
						smallDialog.dismiss();
						try {
							JSONArray jsonArray = new JSONArray((String) result);
							JSONObject json = jsonArray
									.getJSONObject(0);
							// Reaches the record through the outer array, its first object, the
							// result array and that array's first object. A wrong type throws
							// ClassCastException and a missing key throws JSONException; both are
							// caught below.
							JSONArray ja = (JSONArray) json.get("result");
							JSONObject jb = ja.getJSONObject(0);

							// getString throws when a key is absent, so one missing field stops
							// the update and only the error toast appears.
							String ycb347 = jb.getString("ycb347");
							String ycb346 = jb.getString("ycb346");
							String ycb342 = jb.getString("ycb342");
							String ycb344 = jb.getString("ycb344");
							String ycb343 = jb.getString("ycb343");
							String ycb341 = jb.getString("ycb341");
							String aae004 = jb.getString("aae004");
							String aae005 = jb.getString("aae005");
							String aae159 = jb.getString("aae159");
							String userid = jb.getString("userid");
							String ycb345 = jb.getString("ycb345");

						
							title.setText(ycb347);
							type.setText(ycb346);
							date.setText(ycb344);
							address.setText(ycb342);
							number.setText(ycb345);
							description.setText(ycb343);
							contacts.setText(aae004);
							phone.setText(aae005);
							// The publisher view shows the raw userid value.
							publisher.setText(userid);
							company.setText(ycb341);
							email.setText(aae159);
							// optString returns an empty string for a missing key, so only this
							// field may be absent without triggering the error toast.
							refreshdate.setText(jb.optString("refreshdate"));

						} catch (Exception e) {
							showToastText("查询信息出错！");
						}

					};

					@Override
					public void onLoading(long total, long current) {

					}

					@Override
					public void onFailure(Throwable error, String msg) {
						// A network failure shows the same message as a parse failure, so the
						// toast does not tell the two apart.
						smallDialog.dismiss();
						showToastText("查询信息出错！");
					}
				});

	}
}
