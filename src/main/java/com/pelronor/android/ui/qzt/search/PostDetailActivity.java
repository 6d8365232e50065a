/*
 * Shows the details of one job posting and lets the user collect it, remove it from favourites, or
 * apply to it. The identifiers arrive as intent extras in initialize. onCreate then requests
 * "jobDetail", and the company tab requests "companyInfo" the first time it is opened. Both
 * requests, plus resume delivery, go through getNetData, which switches on an integer tag to fill
 * the two content panels. resumeid holds the shared collect state, and collectJob,
 * deleteCollectJob and the job detail reply all rewrite it before calling
 * changeCollectButtonState. Login and profile data are read from static fields on Config.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.JobManagement_BaseInfoActivity;
import com.pelronor.android.ui.qzt.JobUnitMap;
import com.pelronor.android.ui.qzt.LoginActivity;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailActivity extends BaseActivity {


	private TextView tv_top_left;
	private TextView tv_top_right;
	private LinearLayout lay_content_left;
	private LinearLayout lay_content_right;
	private LinearLayout lay_bottom;
	private LinearLayout lay_bottom_shenqin;	  //申请职位
	private LinearLayout lay_bottom_shoucang;    //收藏职位
	private TextView tv_bottom_shoucang;
	private TextView tv_bottom_other;			 //相关职位

	private LinearLayout tv_content_14;
	private LinearLayout tv_content_15;
	private TextView tv_content_1;
	private TextView tv_content_2;
	private TextView tv_content_4;
	private TextView tv_content_6;
	private TextView tv_content_7;
	private TextView tv_content_8;
	private TextView tv_content_9;
	private TextView tv_content_10;
	private TextView tv_content_11;
	private TextView tv_content_12;
	private TextView tv_content_13;
	private TextView tv_content_17;
	private TextView tv_content_16;


	private TextView tv_content_right_1;
	private TextView tv_content_right_2;
	private TextView tv_content_right_3;
	private TextView tv_content_right_4;
	private TextView tv_content_right_5;
	private TextView tv_content_right_6;
	private TextView tv_content_right_7;
	private TextView tv_content_right_8;

	private Dialog smallDialog;
	private String acb200;
	private String aab001;
	/**
	 * True until the company request has been sent, so the right tab fetches "companyInfo" only
	 * once. getNetData sets it back to true when that request fails, so the next tab click
	 * retries.
	 */
	private boolean queryCompanyFlag = true;
	private String aab004;

	private String aca112;
	private String aab301;
	private TextView tvMap;
	private String latitude;
	private String longitude;
	private String comName;
	private String comAddress;
	/**
	 * Id of the collected record for this job; an empty string means not collected. It starts as
	 * "" rather than null because the collect button calls equals on it.
	 */
	private String resumeid = "";

	@Override
	protected Activity initialize() {

		// Android requires requestWindowFeature to run before setContentView, so this call must
		// stay ahead of it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题
		setContentView(R.layout.post_detail);//设置Activity的内容页面
		// A single loading dialog is shared by every getNetData request. It is shown in onStart
		// and cancelled either on failure or in the finally block of onSuccess.
		smallDialog = smallDialog();
		acb200 = getIntent().getStringExtra("acb200");
		aab004 = getIntent().getStringExtra("aab004");
		aca112 = getIntent().getStringExtra("aca112");
		aab001 = getIntent().getStringExtra("aab001");
		aab301 = getIntent().getStringExtra("aab301");
		this.setCustomTitleBar(R.drawable.img_back, "", 0, "职位详情", 0, "");

		return this;
	}


	@Override
	protected void findViews() {
		tv_top_left = (TextView) this.findViewById(R.id.post_detail_top_btn_left);
		tv_top_right = (TextView) this.findViewById(R.id.post_detail_top_btn_right);
		lay_content_left = (LinearLayout) this.findViewById(R.id.post_detail_content_left);
		lay_content_right = (LinearLayout) this.findViewById(R.id.post_detail_content_right);
		lay_bottom = (LinearLayout)findViewById(R.id.post_detail_bottom_bar);
		lay_bottom_shenqin = (LinearLayout)findViewById(R.id.post_detail_bottom_bar_shenqin);
		lay_bottom_shoucang = (LinearLayout)findViewById(R.id.post_detail_bottom_bar_shoucang);
		tv_bottom_shoucang = (TextView)findViewById(R.id.post_detail_bottom_bar_shoucang_tv);
		tv_bottom_other = (TextView)findViewById(R.id.post_detail_bottom_other_job);
		tv_content_14 = (LinearLayout) this.findViewById(R.id.post_detail_content_left_14);
		tv_content_15 = (LinearLayout) this.findViewById(R.id.post_detail_content_left_15);
		tv_content_1 = (TextView) this.findViewById(R.id.post_detail_content_left_1);
		tv_content_2 = (TextView) this.findViewById(R.id.post_detail_content_left_2);
		tv_content_4 = (TextView) this.findViewById(R.id.post_detail_content_left_4);
		tv_content_6 = (TextView) this.findViewById(R.id.post_detail_content_left_6);
		tv_content_7 = (TextView) this.findViewById(R.id.post_detail_content_left_7);
		tv_content_8 = (TextView) this.findViewById(R.id.post_detail_content_left_8);
		tv_content_9 = (TextView) this.findViewById(R.id.post_detail_content_left_9);
		tv_content_10 = (TextView) this.findViewById(R.id.post_detail_content_left_10);
		tv_content_11 = (TextView) this.findViewById(R.id.post_detail_content_left_11);
		tv_content_12 = (TextView) this.findViewById(R.id.post_detail_content_left_12);
		tv_content_13 = (TextView) this.findViewById(R.id.post_detail_content_left_13);
		tv_content_17 = (TextView) this.findViewById(R.id.post_detail_content_left_17);
		tv_content_16 = (TextView) this.findViewById(R.id.post_detail_content_left_16);

		tv_content_right_1 = (TextView) this.findViewById(R.id.post_detail_content_right_1);
		tv_content_right_2 = (TextView) this.findViewById(R.id.post_detail_content_right_2);
		tv_content_right_3 = (TextView) this.findViewById(R.id.post_detail_content_right_3);
		tv_content_right_4 = (TextView) this.findViewById(R.id.post_detail_content_right_4);
		tv_content_right_5 = (TextView) this.findViewById(R.id.post_detail_content_right_5);
		tv_content_right_6 = (TextView) this.findViewById(R.id.post_detail_content_right_6);
		tv_content_right_7 = (TextView) this.findViewById(R.id.post_detail_content_right_7);
		tv_content_right_8 = (TextView) this.findViewById(R.id.post_detail_content_right_8);
		tvMap = (TextView) this.findViewById(R.id.tv_map);
		tv_top_left.setTextColor(Color.BLACK);
		// Any "flag" extra, whatever its value, starts the screen in the collected state with the
		// "resumeid" extra. The bottom button can then delete that record without asking the
		// server first.
		if(getIntent().hasExtra("flag")){
			tv_bottom_shoucang.setText("已经收藏");
			resumeid = getIntent().getStringExtra("resumeid");
			Drawable drawable = getResources().getDrawable(R.drawable.btn_shoucang_1);
			//收藏状态
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_bottom_shoucang.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		}
		
		// Config.flag is static, so once the related-jobs button has been pressed, every detail
		// screen opened while the flag stays true hides that button.
		if(Config.flag){
			tv_bottom_other.setVisibility(View.INVISIBLE);
		}
		if(getIntent().getBooleanExtra("deleteOptionButton", false)){
			lay_bottom.setVisibility(View.GONE);
		}
	}

	/***
	 * 初始化所有事件
	 */
	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// The two top labels act as tabs: the active one turns black, the other turns grey
		// (#737373), and only the matching panel stays visible.
		tv_top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_top_left.setTextColor(Color.BLACK);
				tv_top_right.setTextColor(Color.parseColor("#737373"));
				lay_content_left.setVisibility(View.VISIBLE);
				lay_content_right.setVisibility(View.GONE);
			}
		});
		tv_top_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_top_right.setTextColor(Color.BLACK);
				tv_top_left.setTextColor(Color.parseColor("#737373"));
				lay_content_left.setVisibility(View.GONE);
				lay_content_right.setVisibility(View.VISIBLE);
				// The company is looked up by aab001, which the jobDetail reply may already have
				// overwritten. The flag is cleared right after sending, so repeated taps while the
				// request is in flight do not send it again.
				if(queryCompanyFlag){
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("aab001", aab001);
					getNetData("companyInfo", params,1);
					queryCompanyFlag	= false;
				}
			}
		});

		tv_bottom_other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Config fields are written only while Config.flag is false. Later detail
				// screens therefore leave the stored ids of the first job unchanged.
				if(!Config.flag){
					Config.acb200 = acb200;
					Config.aab001 = aab001;
					Config.aab004 = aab004;
					Config.aca112 = aca112;
					Config.aab301 = aab301;
					Config.flag = true;
				}



				Intent intent = new Intent(context,PostSearchListActivity.class);
				intent.putExtra("aab001", aab001);
				intent.putExtra("aab004", aab004);
				intent.putExtra("flag", "3");
				startActivity(intent);
			}
		});
		
		//地图
		tvMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// These four fields are filled only by the companyInfo reply (tag 1). comAddress
				// stays null when that reply has no address.
				Intent intent = new Intent(PostDetailActivity.this,JobUnitMap.class);
				intent.putExtra("lat", latitude);
				intent.putExtra("lng", longitude);
				intent.putExtra("address", comAddress);
				intent.putExtra("name", comName);
				startActivity(intent);
			}
		});
		
		//底部按钮
		lay_bottom_shenqin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applying requires a non-empty Config.USERPWD; without one, the login screen
				// opens instead.
				if(Config.USERPWD.equals("")){ //先登陆
					goLogin();
				}else{
					// Without Config.AAC001 the user is sent to fill in base info, with flag 5 and
					// request code 91. onActivityResult does not check the request code, only a
					// resultCode of 1000.
					if (TextUtils.isEmpty(Config.AAC001)) {
						Intent intent = new Intent(PostDetailActivity.this,JobManagement_BaseInfoActivity.class);
						intent.putExtra("flag", 5);
						startActivityForResult(intent, 91);
						Toast.makeText(context, "请先完善个人信息", Toast.LENGTH_SHORT).show();

					} else {
						Intent intent = new Intent(PostDetailActivity.this,PostMyResumeActivity.class);
						intent.putExtra("acb200", acb200);
						intent.putExtra("aab301", aab301);
						startActivity(intent);
					}
				}
			}
		});

		lay_bottom_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collecting asks for login only when both username and password are empty.
				// Otherwise resumeid decides the action: empty adds a favourite, and non-empty
				// deletes the record it names.
				if(TextUtils.isEmpty(Config.USERNAME) && TextUtils.isEmpty(Config.USERPWD)){
					Config.showLongMeessage("职位收藏需要登录，请先登录", getApplicationContext());
					goLogin();
				}else{
					if(resumeid.equals("")){
						collectJob();
					}else{
						deleteCollectJob();
					}
				}
			}
		});
	}
	/**
	 * overridePendingTransition is called right after startActivity so that the push_buttom_in and
	 * push_no animations apply to this transition.
	 */
	private void goLogin() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_buttom_in, R.anim.push_no);
	}
	/**
	 * 删除收藏职位
	 */
	protected void deleteCollectJob() {
		// As in collectJob, the password goes in the request body and the other fields go in the
		// query string, with sourceinfo sent as "2". The user name comes from Config.getUserName
		// rather than Config.USERNAME.
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("resumeid", resumeid);
		HttpService.getInstance(context).doPost("deleteFavoritesPost", parms,  new RequestCallBack<Object>() {
			Dialog deDialog;
			@Override
			public void onStart() {
				deDialog = getLoadingDialgot("正在删除中...");
				deDialog.show();
			}

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onSuccess(Object data) {
				try {
							deDialog.dismiss();
							// The reply is a JSON array whose first object holds "msg" and "flag".
							// The message is shown whatever the flag is, but only flag 1 clears
							// resumeid and resets the button. Any parse or cast error lands in the
							// catch block, which shows a failure toast.
							JSONObject jsonObject = new JSONArray((String)data).getJSONObject(0);
							String msg = jsonObject.getString("msg");
							Config.showShortMeessageCenter(msg,context);
							if (jsonObject.getInt("flag") == 1) {
								resumeid ="";
								changeCollectButtonState();
							}
				} catch (Exception e) {
					e.printStackTrace();
					showToastText("删除收藏失败");
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				deDialog.dismiss();
				showToastText(msg);
			}
		});
	}

	/**
	 * 收藏职位
	 */
	private void collectJob() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("acb200", acb200);
		params.addQueryStringParameter("username",Config.USERNAME);
		params.addBodyParameter("userpwd",Config.USERPWD);
		params.addQueryStringParameter("sourceinfo", "2");
		params.addQueryStringParameter("aac001", Config.AAC001);
		HttpService.getInstance(this).doPost("addFavorites", params, new RequestCallBack<String>() {
			Dialog dialog;
			@Override
			public void onFailure(Throwable error, String msg) {
				// The null check covers a failure that arrives before onStart has created the
				// dialog.
				if (dialog != null) {
					dialog.dismiss();
				}
				System.out.println(error);
				System.out.println(msg);
				showToastText("职位收藏失败");
			}
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onStart() {
				dialog = smallDialog("数据处理中...");
				dialog.show();
			};
			@Override
			public void onSuccess(String data) {
				dialog.dismiss();
				try {
					// On flag 1 the server's resumeid becomes the new collected state, so the next
					// press deletes that record. Any other flag leaves resumeid unchanged and
					// shows the server's message. Only JSONException is caught here.
					JSONObject jsonObject = new JSONArray(data).getJSONObject(0);
					if (jsonObject.getInt("flag") ==1) {
						showToastText("职位收藏成功");
						resumeid = jsonObject.getString("resumeid");
						changeCollectButtonState();
					} else {
						showToastText(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastText("职位收藏失败");
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// acb200 is read from the intent in initialize, and this request sends whatever value it
		// holds after super.onCreate returns, along with the user fields from Config. Tag 0 routes
		// the reply to the job panel.
		super.onCreate(savedInstanceState);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("acb200", acb200);
		params.addQueryStringParameter("aab301", Config.AAB301);
		params.addQueryStringParameter("username",Config.USERNAME);
		params.addBodyParameter("userpwd",Config.USERPWD);
		params.addQueryStringParameter("aac001", Config.AAC001);
		getNetData("jobDetail", params,0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 1000 with a data intent carries the chosen "acc200". That value is
		// delivered for this job under tag 2, whose reply only shows its message.
		if (resultCode == 1000) {
			if(null!= data){
				String acc200 = data.getStringExtra("acc200");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("acc200", acc200);
				params.addQueryStringParameter("acb200", acb200);
				params.addQueryStringParameter("aab301", aab301);
				params.addQueryStringParameter("username",Config.USERNAME);
				params.addBodyParameter("userpwd",Config.USERPWD);
				params.addQueryStringParameter("sourceinfo", "2");
				getNetData("deliveryResume", params,2);
			}
		}

	}
	/**
	 * 统一获取数据，根据tag来区分
	 * @param method
	 * @param params
	 * @param tag
	 */
	protected void getNetData(String method, RequestParams params,final int tag) {
		// Every reply is parsed the same way: a JSON array whose first object has an int "flag". A
		// flag of 1 lets the tag pick the handler. Any other value shows "msg" via optString, so a
		// missing message gives an empty toast. Any exception, including a missing key in a
		// success branch, shows a parse-failure toast, and the finally block always cancels the
		// shared dialog.
		HttpService.getInstance(getApplicationContext()).doPost(method, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// A failed company request (tag 1) re-arms queryCompanyFlag so that the right tab
				// can request the company again.
				smallDialog.cancel();
				if(tag == 1){
					queryCompanyFlag = true;
				}
				showToastText(arg1);
			}

			@Override
			public void onLoading(long arg0, long arg1) {
			}

			@Override
			public void onStart() {
				  smallDialog.show();
			}

			@Override
			public void onSuccess(String string) {
				try {
				JSONObject jsonObject = new JSONArray(string).getJSONObject(0);
					int flag = jsonObject.getInt("flag");
					if(flag == 1){
					switch (tag) {
					case 0:
						JSONArray data = jsonObject.getJSONArray("result");
							JSONObject object = data.getJSONObject(0);
							// aab001 is overwritten from the job detail, so the company tab
							// queries this job's company even when no aab001 extra was passed.
							aab001 = object.getString("aab001");
							// The title text comes from the aca112 intent extra, not from the
							// response.
							tv_content_1.setText(aca112);
							tv_content_2.setText(object.getString("acb239"));
							tv_content_4.setText(object.getString("refreshdate"));
							tv_content_6.setText(object.getString("ace755")+"次浏览");
							tv_content_7.setText(object.getString("aab004"));
							tv_content_8.setText(object.getString("acb248"));
							String acb202 = object.getString("acb202");
							// Shows acb202 when it is non-empty, otherwise the response's aab301.
							tv_content_9.setText(acb202.equals("")?object.getString("aab301"):	acb202);
							String acb240 = object.getString("acb240");
							String aac011 = object.getString("aac011");
							// For example, acb240 "3" and aac011 "X" give "3人\t\t|\tX". With
							// acb240 empty only "X" remains, and with both empty the text is
							// cleared.
							String info ="";
							if(!acb240.equals("")){
								info +=acb240+"人\t\t|\t";
							}
							if(!aac011.equals("")){
								info +=aac011;
							}
							tv_content_10.setText(info);
							tv_content_11.setText(object.getString("aae004"));
							tv_content_12.setText(object.getString("aae005")+" "+object.getString("acb501"));
							tv_content_13.setText(object.getString("aae159"));
							tv_content_17.setText(object.getString("reportnober"));
							String acb228 =object.getString("acb228");
									// Only presence matters for these two rows and their values
									// are never displayed. An empty value hides the row with
									// INVISIBLE, which keeps its space in the layout.
									if(acb228.equals("")){
											tv_content_14.setVisibility(View.INVISIBLE);
									}else{
										tv_content_14.setVisibility(View.VISIBLE);
									}
							String acb245 =object.getString("acb245");
									if(acb245.equals("")){
										tv_content_15.setVisibility(View.INVISIBLE);
									}else{
										tv_content_15.setVisibility(View.VISIBLE);
									}
							tv_content_16.setText(object.getString("acb22a"));
							// The detail reply can report that this job is already collected. Only
							// a non-empty resumeid updates the button here.
							resumeid = object.getString("resumeid");
							//有可能初始值是已经收藏
							if(!TextUtils.isEmpty(resumeid)){
								changeCollectButtonState();
							}

							break;
						case 1:
							JSONArray data1 = jsonObject.getJSONArray("result");
							JSONObject object1 = data1.getJSONObject(0);
							// This local variable shadows the aab004 field, which keeps its intent
							// value.
							String aab004 = object1.getString("aab004");
							tv_content_right_1.setText(aab004);
							comName ="公司名称:"+aab004;
							String aab019 = object1.getString("aab019");
							// Each optional company field falls back to an "unknown" label when it
							// is empty; the website falls back to "none" instead.
							if(aab019.equals("")){
								tv_content_right_2.setText("类型：不详");
							}else{
								tv_content_right_2.setText("公司性质："+aab019);
							}
							String aab022 = object1.getString("aab022");
							if(aab022.equals("")){
								tv_content_right_3.setText("行业：不详");
							}else{
								tv_content_right_3.setText("行业："+aab022);
							}
							String aab056 = object1.getString("aab056");
							if(aab056.equals("")){
								tv_content_right_4.setText("规模：不详");
							}else{
								tv_content_right_4.setText("规模："+aab056);
							}
							String aae006 = object1.getString("aae006");
							//地图需要的坐标
							latitude = object1.getString("lat");
							longitude = object1.getString("lng");
							if(aae006.equals("")){
								tv_content_right_5.setText("地址：不详");
							}else{
								tv_content_right_5.setText("地址："+aae006);
								comAddress ="地址:"+aae006;
								if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
									tvMap.setVisibility(View.VISIBLE);
								}
							}
							String aae392 = object1.getString("aae392");
							if(aae392.equals("")){
								tv_content_right_6.setText("公司网站：无");
							}else{
								tv_content_right_6.setText("公司网站："+aae392);
							}
							tv_content_right_7.setText("联系人："+object1.getString("aae004"));
							tv_content_right_8.setText("联系电话："+object1.getString("aae005")+" "+object1.getString("acb501"));
							break;
						case 2:
							// The delivery reply only reports its message.
							showToastText(jsonObject.getString("msg"));
							break;

						default:
							break;
					}
					}else{
						showToastText(jsonObject.optString("msg"));
					}
		
			} catch (Exception e) {
					showToastText("数据解析失败");
				}finally{
					smallDialog.cancel();
				}
			}
		});
	}

	/**
	 * 更改收藏按钮的状态
	 */
	private void changeCollectButtonState() {
		// An empty resumeid shows the plain text and icon; any other value shows the collected
		// text and icon. setBounds is required because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, draws with the bounds the drawable already has.
		if (TextUtils.isEmpty(resumeid)) {
			tv_bottom_shoucang.setText("收藏职位");
			Drawable drawable = getResources().getDrawable(R.drawable.btn_shoucang);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_bottom_shoucang.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		} else {
			tv_bottom_shoucang.setText("已经收藏");
			Drawable drawable = getResources().getDrawable(R.drawable.btn_shoucang_1);
			//收藏状态
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_bottom_shoucang.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		}
	}

	private void inputTitleDialog() {
		// Builds a report dialog around a white, five-line EditText. Cancel has no listener and
		// simply closes the dialog, while Confirm shows an acknowledgement toast.
		final EditText inputServer = new EditText(this);
		inputServer.setBackgroundColor(Color.WHITE);
		inputServer.setMinLines(5);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("举报内容").setIcon(R.drawable.u61)
				.setView(inputServer).setNegativeButton("取消", null);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						inputServer.getText().toString();
						showToastText("举报成功,工作人员将会尽快处理。");
					}
				});
		builder.show();
	}
}
