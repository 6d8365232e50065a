/*
 * Lists the signed-in user's resumes in an expandable list. Each resume can be refreshed, viewed,
 * edited, deleted or delivered, and a long press returns its acc200 to the caller. Each resume is
 * a group with exactly one child row of action buttons, and every group is expanded after loading.
 * loadData runs on every onResume and replaces the adapter's whole list, while refresh and delete
 * patch the adapter by group position afterwards. Each response is parsed as a JSON array whose
 * first object carries a flag: "1" means success, and otherwise the server's msg is shown.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.JobManagement_MyResume_ManageActivity;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.bean.MyResume;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PostMyResumeActivity extends BaseActivity{
	private ExpandableListView expandableListView = null;
	private LinearLayout empty = null;
	/**
	 * Page number starting at 1; nothing here changes it, so every load asks for the first window
	 * of 20 rows.
	 */
	private int pagenow = 1;
	private MyResumeAdapter adapter;
	/**
	 * Busy indicator shared by the load, refresh and delete requests, which show it in onStart and
	 * dismiss it when they finish.
	 */
	private Dialog dialog; 
	/**
	 * Set from the launching intent's extras, with a null or empty value turned into an empty
	 * string; it stays null when the intent carries no extras at all.
	 */
	private String acb200;
	private String aab301;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter is attached right after super.onCreate, so findViews must already have
		// assigned expandableListView by then, or setAdapter throws a NullPointerException.
		super.onCreate(savedInstanceState);
		// Starts with an empty list; the real rows arrive from loadData through updateAll.
		adapter = new MyResumeAdapter(context, new ArrayList<MyResume>());
		expandableListView.setAdapter(adapter);
		dialog = smallDialog();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String tem = bundle.getString("acb200");
			tem = TextUtils.isEmpty(tem) ? "" : tem;
			acb200 = tem;
			
			tem = bundle.getString("aab301");
			tem = TextUtils.isEmpty(tem) ? "" : tem;
			aab301 = tem;
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes a resume created or edited in the manage screen appear
		// when the user comes back here.
		loadData();
	}
	protected void loadData() {
		RequestParams parms = new RequestParams();
		// The user name goes in the query string while the password goes in the request body.
		parms.addQueryStringParameter("username", Config.getUserName(context));//用户名
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));//密码
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));//用户aac001
		
		// Paging window: for pagenow 1 this sends spage 0 and epage 20; for pagenow 2 it would
		// send 20 and 40.
		parms.addQueryStringParameter("spage", String.valueOf((pagenow-1)*20));//分页开始
		parms.addQueryStringParameter("epage", String.valueOf(pagenow*20));
		HttpService.getInstance(context).doPost("myResume", parms, new RequestCallBack<Object>() {
					public void onStart() {
						dialog.show();
					}
					
					public void onLoading(long total, long current) {
						
					}
					
					@Override
					public void onSuccess(Object result) {
						try {
							// The callback is typed Object, so the body is cast to String; a
							// non-string or malformed body lands in the catch block, which shows a
							// parse-failure toast.
							String rs = (String)result;
							JSONArray array = new JSONArray(rs);
							JSONObject temp = array.getJSONObject(0);
							String flag = temp.getString("flag");
							dialog.dismiss();
							if ("1".equals(flag)) {
								JSONArray ar1 = temp.getJSONArray("result");
								// The TypeToken keeps the generic element type so Gson builds
								// MyResume objects rather than generic maps.
								Type type = new TypeToken<ArrayList<MyResume>>(){}.getType();
								ArrayList<MyResume> list = Config.getGson().fromJson(ar1.toString(), type);
								handleRsponse(list);
							}else {
								String msg = temp.getString("msg");
								showToastText(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastText("数据解析失败");
						}finally{
							// Runs after either branch and after a parse error, so the dialog is
							// closed on every path through onSuccess.
							dialog.cancel();
						}
					}
	
					@Override
					public void onFailure(Throwable error, String msg){
						dialog.dismiss();
						showToastText(msg);
					}
			
		});
	}
	/**
	 * Expanding after updateAll matters because the group count must already include the new
	 * items; each group is opened so its action row shows without a tap.
	 */
	protected void handleRsponse(ArrayList<MyResume> list) {
		adapter.updateAll(list);
		int count = list.size();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
 	}
	/**
	 * Asks the server to refresh resume acc200; on success only the refreshdate of the group at
	 * index is patched in place instead of reloading the list, and the server's msg is shown
	 * whatever the flag.
	 */
	private void refreshResume(final int index,final String acc200){
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));//用户名
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));//密码
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("acc200", acc200);//简历编号
		HttpService.getInstance(context).doPost("refreshResume", parms, new RequestCallBack<Object>() {
			
			public void onSuccess(Object result) {
				dialog.dismiss();
				try {
					JSONArray array = new JSONArray((String)result);
					JSONObject temp = array.getJSONObject(0);
					if ("1".equals(temp.get("flag"))) {
						String refreshDate = temp.getString("refreshdate");
						adapter.updateRefreshDate(refreshDate,index);
					}
					showToastText(temp.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
						dialog.show();
			}
			
			@Override
			public void onLoading(long total, long current) {
				
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.dismiss();
				showToastText(msg);
			}
	
});
	}
	@Override
	protected Activity initialize() {
		// Android requires the custom title feature to be requested before setContentView, so this
		// order must be kept.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.jobmanagement_myresume);
    	setCustomTitleBar(R.drawable.header_back, "", 0, "选择简历", 0, "新建");
    	return this;
	}
	@Override
	protected void findViews() {
		expandableListView = (ExpandableListView)findViewById(R.id.myresmu_list);
		empty = (LinearLayout)findViewById(R.id.myresume_empty);
	}
	@Override
	protected void initListener() {
		// The right title button opens the manage screen without an acc200 extra.
		rightBarButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(PostMyResumeActivity.this,JobManagement_MyResume_ManageActivity.class);
				startActivity(intent);
			}
		});
		expandableListView.setOnChildClickListener(new OnChildClickListener() {

			// Shows the refresh label's text as a toast and installs a click listener on that
			// label that shows it again; returning true marks the click as handled.
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				final TextView refhres = (TextView)v.findViewById(R.id.job_resume_refresh);
				showToastText(refhres.getText().toString());
				refhres.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						showToastText(refhres.getText().toString());
					}
				});
				return true;
			}
		});
	}
	/**
	 * Groups are MyResume items; each group's single child has no data object of its own and
	 * builds its buttons from the group at the same position.
	 */
	private class MyResumeAdapter extends BaseExpandableListAdapter{
		private ArrayList<MyResume> groupList;
		private Context context;
		public MyResumeAdapter(Context context,ArrayList<MyResume> groupList) {
			this.groupList = groupList;
			this.context = context;
		}
		public int getGroupCount() {
			return groupList.size();
		}
		public int getChildrenCount(int groupPosition) {
			// Always one child per group: the row of action buttons.
			return 1;
		}
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, matching hasStableIds returning true.
			return groupPosition;
		}
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		public boolean hasStableIds() {
			return true;
		}
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder;
			// View-holder pattern: lookups run once per inflated row, and recycled rows reuse the
			// holder stored in their tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.jobmanagement_myresume_item, null);
				holder = new GroupHolder();
				holder.name = (TextView)convertView.findViewById(R.id.job_myresumu_name);
				holder.type = (TextView)convertView.findViewById(R.id.job_myresumu_type);
				holder.refreshDate = (TextView)convertView.findViewById(R.id.job_myresumu_refrehdate);
				holder.scanCount = (TextView)convertView.findViewById(R.id.job_myresumu_scancount);
				holder.finishProgress = (TextView)convertView.findViewById(R.id.job_myresumu_finishprogress);
				convertView.setTag(holder);
			}else{
				holder = (GroupHolder)convertView.getTag();
			}
			MyResume myResume = groupList.get(groupPosition);
			holder.name.setText(myResume.getAca112());
			holder.type.setText(myResume.getAcc216());
			holder.refreshDate.setText("更新于\t"+myResume.getRefreshdate());
			holder.scanCount.setText("\t下载 \t"+myResume.getDownload());
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});

			// A long press hands the chosen resume's acc200 back to the caller with result code
			// 1000 and finishes this screen; the listener is rebound on each bind so a recycled
			// row points at its current groupPosition.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					Intent intent = new Intent(PostMyResumeActivity.this,PostDetailActivity.class);
					intent.putExtra("acc200", groupList.get(groupPosition).getAcc200());
					setResult(1000, intent);
					PostMyResumeActivity.this.finish();
					return false;
				}
			});
			return convertView;
		}
		public void updateAll(ArrayList<MyResume> list){
			// Keeps the given list itself rather than a copy, so later index-based updates and
			// removals act on the list passed here.
			groupList = list;
			notifyDataSetChanged();
			showEmpty();
		}
		public void updateRefreshDate(String refreshdate,int index){
			// index is the group position captured when the refresh button was bound; an index
			// outside the list throws IndexOutOfBoundsException.
			groupList.get(index).setRefreshdate(refreshdate);
			notifyDataSetChanged();
		}
		public void updateDeleteResume(int index){
			// remove(int) shifts later items down, so with three resumes, removing index 1 moves
			// the old index 2 to 1.
			groupList.remove(index);
			notifyDataSetChanged();
			showEmpty();
		}
		/**
		 * Toggles the placeholder layout so it is visible only when no resumes remain; called
		 * after every change in list size.
		 */
		private void showEmpty() {
			if (groupList.size() == 0) {
				empty.setVisibility(View.VISIBLE);
			}else {
				empty.setVisibility(View.GONE);
			}
		}
		class GroupHolder{
			public TextView name;
			public TextView type;
			public TextView refreshDate;
			public TextView scanCount;
			public TextView finishProgress;
		}
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so all five
			// listeners are bound fresh to this groupPosition.
			View view1 = LayoutInflater.from(context).inflate(R.layout.jobmanagement_myresume_childer_item, null);
			TextView refreh = (TextView)view1.findViewById(R.id.job_resume_refresh);
			TextView view2 = (TextView)view1.findViewById(R.id.job_resume_view);
			TextView eidt = (TextView)view1.findViewById(R.id.job_resume_edit);
			TextView delete = (TextView)view1.findViewById(R.id.job_resume_delete);
			TextView post = (TextView)view1.findViewById(R.id.job_resume_post);
			// The deliver button is always shown on this screen.
			post.setVisibility(View.VISIBLE);
			// When acb200 is non-empty, or null because the intent had no extras, refresh and
			// delete are hidden, leaving view, edit and deliver.
			if (!"".equals(acb200)) {
				refreh.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
			}
			refreh.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					refreshResume(groupPosition,groupList.get(groupPosition).getAcc200());
				}
			});
			view2.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(PostMyResumeActivity.this, ResumeDetailActivity.class);
					intent.putExtra("acc200", groupList.get(groupPosition).getAcc200());
					// The extra flag tells the detail screen which mode to open in, using the
					// constant from Config.
					intent.putExtra("persion_flag", Config.PERSION_RESUMEDETAIL);
					startActivity(intent);
				}
			});
			eidt.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(context,JobManagement_MyResume_ManageActivity.class);
					intent.putExtra("acc200", groupList.get(groupPosition).getAcc200());
					intent.putExtra("aca112", groupList.get(groupPosition).getAca112());
					// The group position is passed along with the resume id and aca112.
					intent.putExtra("index", groupPosition);
					startActivity(intent);
				}
			});
			delete.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					deleteResume(groupPosition,groupList.get(groupPosition).getAcc200());
				}
			});
			post.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					postResume(groupPosition,groupList.get(groupPosition).getAcc200());
				}
			});
			return view1;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
	}
	
	/**
	 * Delivers resume acc200 together with the acb200 and aab301 taken from the launching intent;
	 * credentials come from Config's static USERNAME and USERPWD fields.
	 */
	private void postResume(final int index,final String acc200) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("acc200", acc200);
		params.addQueryStringParameter("acb200", acb200);
		params.addQueryStringParameter("aab301", aab301);
		
		params.addQueryStringParameter("username", Config.USERNAME);//用户名
		params.addBodyParameter("userpwd", Config.USERPWD);//密码
		params.addQueryStringParameter("sourceinfo", "2");
		
		HttpService.getInstance(context).doPost("deliveryResume", params, new RequestCallBack<String>() {
			
			// A dialog local to this callback, created in onStart, so onStart must run before
			// onSuccess or onFailure dismisses it; the shared dialog field is not used here.
			Dialog dialog;

			@Override
			public void onStart() {
				dialog = smallDialog("数据处理中...");
				dialog.show();
			}
			
			@Override
			public void onLoading(long total, long current) {
			}
			
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				try {
					JSONArray array = new JSONArray(result);
					JSONObject jsonObject = array.getJSONObject(0);
					// Flag "1" shows a fixed delivery-success toast; any other flag shows the
					// server's msg.
					if ("1".equals(jsonObject.getString("flag"))) {
						showToastText("简历投递成功");
					}else {
						showToastText(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.dismiss();
				showToastText(msg);
			}
		});
	}
	/**
	 * Deletes resume acc200 on the server; on flag "1" the group at index is removed from the
	 * adapter, which may reveal the empty placeholder, and the server's msg is shown either way.
	 */
	private void deleteResume(final int index,final String acc200){
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));//用户名
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));//密码
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("acc200", acc200);//简历编号
		HttpService.getInstance(context).doPost("deleteResume", parms, new RequestCallBack<Object>() {
			
			public void onSuccess(Object result) {
				dialog.dismiss();
				try {
					JSONArray array = new JSONArray((String)result);
					JSONObject temp = array.getJSONObject(0);
					if ("1".equals(temp.getString("flag"))) {
						adapter.updateDeleteResume(index);
					}
					showToastText(temp.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onLoading(long total, long current) {
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.dismiss();
				showToastText(msg);
			}
			
		});
	}
}
