/*
 * Shows four check boxes for message subscriptions and keeps each box's checked state and
 * open/close label in step with flags stored through Config. The boxMs box goes through the
 * server: a change calls updateState, which posts the new status and saves the flag only when the
 * reply's flag is 1. Otherwise restoreMsgMsqy puts the box back to the stored value. The other
 * three boxes act locally at once: they send or delete a single push tag through PushManagerForQzt
 * and save their flag without waiting for any reply.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.push.PushManagerForQzt;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSetting extends BaseActivity {

	private CheckBox boxMs;
	private CheckBox boxZpxx;
	private CheckBox boxPxh;
	private CheckBox boxZph;
	/**
	 * Reused buffer for the one-element tag list passed to PushManagerForQzt; each listener clears
	 * it before adding its tag, so a call never carries a tag left from an earlier toggle.
	 */
	private List<String> tags;
	/**
	 * True only while restoreMsgMsqy is resetting boxMs; the boxMs listener checks it so that the
	 * programmatic setChecked does not post another status change.
	 */
	private boolean reverting;

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.message_setting);
		setCustomTitleBar(R.drawable.header_back, "", 0, "消息订阅管理", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		boxMs = ((CheckBox) this.findViewById(R.id.box_msyq));
		boxZpxx = ((CheckBox) this.findViewById(R.id.box_zpxx));
		boxPxh = ((CheckBox) this.findViewById(R.id.box_pxh));
		boxZph = ((CheckBox) this.findViewById(R.id.box_zph));

		// The tag listeners call tags.clear(), so tags must be non-null before any of those boxes
		// is toggled.
		if (tags == null) {
			tags = new ArrayList<String>();
		}

		// Each box starts from its stored flag: true gives a checked box with the open label,
		// false an unchecked box with the close label.
		if (Config.getMsgMsqy(getApplicationContext())) {
			boxMs.setChecked(true);
			boxMs.setText(getResources()
					.getString(R.string.setting_message_open));
		} else {
			boxMs.setChecked(false);
			boxMs.setText(getResources().getString(
					R.string.setting_message_close));
		}
		if (Config.getMsgZpxx(getApplicationContext())) {
			boxZpxx.setChecked(true);
			boxZpxx.setText(getResources().getString(
					R.string.setting_message_open));
		} else {
			boxZpxx.setChecked(false);
			boxZpxx.setText(getResources().getString(
					R.string.setting_message_close));
		}
		if (Config.getMsgPxh(getApplicationContext())) {
			boxPxh.setChecked(true);
			boxPxh.setText(getResources().getString(
					R.string.setting_message_open));
		} else {
			boxPxh.setChecked(false);
			boxPxh.setText(getResources().getString(
					R.string.setting_message_close));
		}
		if (Config.getMsgZph(getApplicationContext())) {
			boxZph.setChecked(true);
			boxZph.setText(getResources().getString(
					R.string.setting_message_open));
		} else {
			boxZph.setChecked(false);
			boxZph.setText(getResources().getString(
					R.string.setting_message_close));
		}
	}

	/**
	 * Resets boxMs to the stored flag after a refused or failed update. CompoundButton.setChecked
	 * calls the change listener when the state actually changes, so reverting is raised around it
	 * and the listener only refreshes the text. Example: the stored flag is true, the user
	 * unchecks and the server replies with flag 0, so the box is rechecked, the label returns to
	 * open and no second request is sent.
	 */
	private void restoreMsgMsqy() {
		reverting = true;
		boolean on = Config.getMsgMsqy(getApplicationContext());
		boxMs.setChecked(on);
		boxMs.setText(getResources().getString(
				on ? R.string.setting_message_open
						: R.string.setting_message_close));
		reverting = false;
	}

	/**
	 * Posts UpdatePushNotifictionStatu with the user name, ids from Config and statu set to state
	 * (1 for on, 0 for off); the password goes in the body and the rest in the query string. The
	 * stored flag changes only on success, so it records the last status the server accepted.
	 */
	private void updateState(final int state) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd",
				Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", 2 + "");
		parms.addQueryStringParameter("aac001", Config.AAC001);
		parms.addQueryStringParameter("aab001", Config.AAB001);
		parms.addQueryStringParameter("statu", String.valueOf(state));
		HttpService.getInstance(MessageSetting.this).doPost(
				"UpdatePushNotifictionStatu", parms,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current) {

					}

					@Override
					public void onSuccess(String result) {
						try {
							// The reply is a JSON array whose first object carries flag and, on
							// refusal, msg; a parse error or a missing key falls into the catch
							// and reverts the box.
							JSONArray array = new JSONArray(result);
							JSONObject jo = array.getJSONObject(0);
							int flag = jo.getInt("flag");
							if (flag == 1) {
								if (state == 1) {
									Config.saveMsgMsqy(
											getApplicationContext(), true);
								} else {
									Config.saveMsgMsqy(
											getApplicationContext(), false);
								}
							} else {
								showToastText(jo.getString("msg"));
								restoreMsgMsqy();
							}
						} catch (Exception e) {
							e.printStackTrace();
							restoreMsgMsqy();
						}

					}

					@Override
					public void onFailure(Throwable error, String msg) {
						// A network failure shows the library's message and puts the box back to
						// its stored state.
						System.out.println(msg);
						showToastText(msg);
						restoreMsgMsqy();
					}
				});
	}

	@Override
	protected void initListener() {
		boxMs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					boxMs.setText(getResources().getString(
							R.string.setting_message_open));
					// User toggles post the new status; a reset from restoreMsgMsqy only updates
					// the label.
					if (!reverting) {
						updateState(1);
					}
				} else {
					boxMs.setText(getResources().getString(
							R.string.setting_message_close));
					if (!reverting) {
						updateState(0);
					}
				}
			}
		});
		boxZpxx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					boxZpxx.setText(getResources().getString(
							R.string.setting_message_open));
					// The zpxx subscription is applied at once: the tag is sent or deleted and the
					// flag saved, with no reply checked and no revert.
					tags.clear();
					tags.add("zpxx");
					PushManagerForQzt.sendTag(getApplicationContext(), tags);
					// 是否支持推送
					Config.saveMsgZpxx(getApplicationContext(), true);
				} else {
					boxZpxx.setText(getResources().getString(
							R.string.setting_message_close));
					tags.clear();
					tags.add("zpxx");
					PushManagerForQzt.deleteTag(getApplicationContext(), tags);
					// 是否支持推送
					Config.saveMsgZpxx(getApplicationContext(), false);
				}
			}
		});
		boxPxh.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					boxPxh.setText(getResources().getString(
							R.string.setting_message_open));
					tags.clear();
					tags.add("pxh");
					PushManagerForQzt.sendTag(getApplicationContext(), tags);
					// 是否支持推送
					Config.saveMsgPxh(getApplicationContext(), true);
				} else {
					boxPxh.setText(getResources().getString(
							R.string.setting_message_close));
					tags.clear();
					tags.add("pxh");
					PushManagerForQzt.deleteTag(getApplicationContext(), tags);
					// 是否支持推送
					Config.saveMsgPxh(getApplicationContext(), false);
				}
			}
		});
		boxZph.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					boxZph.setText(getResources().getString(
							R.string.setting_message_open));
					tags.clear();
					tags.add("zph");
					PushManagerForQzt.sendTag(getApplicationContext(), tags);
					// 是否支持推送
					Config.saveMsgZph(getApplicationContext(), true);
				} else {
					boxZph.setText(getResources().getString(
							R.string.setting_message_close));
					tags.clear();
					tags.add("zph");
					PushManagerForQzt.deleteTag(getApplicationContext(), tags);
					// 是否支持推送
					Config.saveMsgZph(getApplicationContext(), false);
				}

			}
		});

	}

}
