/*
 * Lists the user's resumes in an expandable list, where each resume is a group with exactly one
 * child row of action buttons. Every onResume posts myResume for the first page, replaces the
 * adapter's data and expands every group, so changes made in the manage screen show on return.
 * Child buttons refresh a resume's date, open its detail view, open the manage screen for editing,
 * or delete it after confirmation; refresh and delete update the adapter at the captured group
 * index when the reply flag is "1". One loading dialog serves all three requests.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.MyResume;
import com.pelronor.android.ui.qzt.search.ResumeDetailActivity;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobManagement_MyResumeActivity extends BaseActivity {
	private ExpandableListView expandableListView = null;
	private LinearLayout empty = null;
	/**
	 * Only page 1 is requested here; loadData turns it into a window of 20 rows.
	 */
	private int pagenow = 1;
	private MyResumeAdapter adapter;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter starts with an empty list so the view is bound before the first load in
		// onResume; expandableListView must already be non-null here, so findViews has to have run
		// by the end of super.onCreate.
		super.onCreate(savedInstanceState);
		adapter = new MyResumeAdapter(context,new ArrayList<MyResume>());
		expandableListView.setAdapter(adapter);
		dialog = getLoadingDialgot(getResources().getString(R.string.loading_prompt));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up resumes added or edited in the manage screen, at the
		// cost of one request each time the screen returns.
		loadData();
	}

	protected void loadData() {
		RequestParams parms = new RequestParams();
		// The password is sent as a body parameter while the other credentials go in the query
		// string, the same split used by every request on this screen.
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("aac001", Config.getUserAcc001(context));
		// The window comes from pagenow at 20 rows per page: page 1 gives spage 0 and epage 20;
		// page 2 would give 20 and 40.
		parms.addQueryStringParameter("spage",String.valueOf((pagenow-1)*20));
		parms.addQueryStringParameter("epage", String.valueOf(pagenow*20));
		HttpService.getInstance(context).doPost("myResume", parms, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current) {
			}
			
			@Override
			public void onSuccess(Object result) {
				// The dialog is dismissed before parsing so it closes even if parsing throws.
				dialog.dismiss();
				try {
					String rs = (String)result;
					JSONObject obj = new JSONArray(rs).getJSONObject(0);
					String flag = obj.getString("flag");
					if("1".equals(flag)){
						JSONArray ar1 = obj.getJSONArray("result");
						Type type = new TypeToken<ArrayList<MyResume>>(){}.getType();
						// The result array is serialised back to text and parsed by Gson with a
						// TypeToken so the element type MyResume survives generic erasure.
						ArrayList<MyResume> list = Config.getGson().fromJson(ar1.toString(),type);
						handleRsponse(list);
					}else{
						String msg = obj.getString("msg");
						showToastText(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastText("数据解析失败");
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
	 * Groups are expanded after the data swap because expandGroup works on the adapter's new group
	 * count; since group clicks are consumed, they stay open.
	 */
	protected void handleRsponse(ArrayList<MyResume> list) {
		adapter.updateAll(list);
		for (int i=0; i<list.size(); i++)
				expandableListView.expandGroup(i);
	}

	private void refreshResume(final int index,String acc200) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("acc200", acc200);
		HttpService.getInstance(context).doPost("refreshResume", parms, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current) {
				
			}
			
			@Override
			public void onSuccess(Object result) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONArray((String)result).getJSONObject(0);
					// The msg toast shows whether or not flag is "1"; only success writes the
					// returned refresh date into the group at index.
					if("1".equals(obj.get("flag"))){
						String refreshDate = obj.getString("refreshdate");
						adapter.updateRefreshDate(refreshDate,index);
					}
					showToastText(obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					showToastText("数据解析失败");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.dismiss();
				showToastText(msg);
			}
			
		});
	}
	
	private void deleteResume(final int index,String acc200) {
		RequestParams parms = new RequestParams();
		parms.addQueryStringParameter("username", Config.getUserName(context));
		parms.addBodyParameter("userpwd", Config.getUserPassword(context));
		parms.addQueryStringParameter("sourceinfo", "2");
		parms.addQueryStringParameter("acc200", acc200);
		HttpService.getInstance(context).doPost("deleteResume", parms, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current) {
				
			}
			
			@Override
			public void onSuccess(Object result) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONArray((String)result).getJSONObject(0);
					if("1".equals(obj.getString("flag"))){
						// Removing by index shifts later groups up one place; the notify rebuilds
						// the child views so their listeners capture the new positions.
						adapter.updateDeleteResume(index);
					}
					showToastText(obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					showToastText("数据解析失败");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				dialog.dismiss();
				showToastText(msg);
			}
			
		});
	}
	
	private void showMyresume() {
		ArrayList<MyResume> list = new ArrayList<MyResume>();
		for(int i=0;i<3;i++){
			MyResume m = new MyResume();
			m.setAca112("Android开发工程师");
			m.setAcc216("全职");
			m.setRefreshdate("2014-01-03");
			m.setAce755("4");
			list.add(m);
		}
		MyResumeAdapter adapter = new MyResumeAdapter(this,list);
		expandableListView.setAdapter(adapter);
	}
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.jobmanagement_myresume);
		this.setCustomTitleBar(R.drawable.header_back,"",0,"我的简历",0,"新增");
		return this;
	}

	@Override
	protected void findViews() {
		expandableListView = (ExpandableListView) findViewById(R.id.myresmu_list);
		empty = (LinearLayout) findViewById(R.id.myresume_empty);
	}

	@Override
	protected void initListener() {
		rightBarButton.setOnClickListener(new OnClickListener() {
			//新增简历
			@Override
			public void onClick(View v) {
				// Opens the manage screen without extras, unlike the edit button in each child
				// row, which passes the resume's identifiers.
				Intent intent = new Intent(JobManagement_MyResumeActivity.this,JobManagement_MyResume_ManageActivity.class);
				startActivity(intent);
			}
		});
		
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				final TextView refhres = (TextView) v.findViewById(R.id.job_resume_refresh);
				showToastText(refhres.getText().toString());
				
				refhres.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showToastText(refhres.getText().toString());
					}
				});
				
				return true;
			}
		});
		
		// consume group clicks so groups stay expanded
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}
	
/**
 * Each group is one resume with a single child row of actions, so getChild returns null and the
 * child view reads its data straight from groupList by group position.
 */
private class MyResumeAdapter extends BaseExpandableListAdapter{

		private ArrayList<MyResume> groupList;
		private Context context;
		
		public MyResumeAdapter(Context context,ArrayList<MyResume> groupList) {
				this.groupList = groupList;
				this.context = context;
			}
		
		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Group rows reuse convertView with a holder kept in its tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.jobmanagement_myresume_item, null);
				holder = new GroupHolder();
				holder.name = (TextView) convertView.findViewById(R.id.job_myresumu_name);
				holder.type = (TextView) convertView.findViewById(R.id.job_myresumu_type);
				holder.refreshDate = (TextView) convertView.findViewById(R.id.job_myresumu_refrehdate);
				holder.scanCount = (TextView) convertView.findViewById(R.id.job_myresumu_scancount);
				holder.finishProgress = (TextView) convertView.findViewById(R.id.job_myresumu_finishprogress);
				convertView.setTag(holder);
			}else{
				holder = (GroupHolder) convertView.getTag();
			}
			MyResume myResume = groupList.get(groupPosition);
			holder.name.setText(myResume.getAca112());
			holder.type.setText(myResume.getAcc216());
			holder.refreshDate.setText("更新于  "+myResume.getRefreshdate());
			holder.scanCount.setText("\t下载  "+myResume.getDownload());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Child rows are inflated fresh on each call rather than recycled, so each call
			// attaches new listeners bound to this groupPosition.
			View view1 = LayoutInflater.from(context).inflate(R.layout.jobmanagement_myresume_childer_item, null);
			TextView refreh = (TextView) view1.findViewById(R.id.job_resume_refresh);
			TextView view2 = (TextView) view1.findViewById(R.id.job_resume_view);
			TextView eidt = (TextView) view1.findViewById(R.id.job_resume_edit);
			TextView delete = (TextView) view1.findViewById(R.id.job_resume_delete);
			refreh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The group position travels with the request so the reply updates the same
					// entry's date.
					refreshResume(groupPosition,groupList.get(groupPosition).getAcc200());
				}
			});
			
			view2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(JobManagement_MyResumeActivity.this, ResumeDetailActivity.class);
					intent.putExtra("acc200", groupList.get(groupPosition).getAcc200());
					intent.putExtra("persion_flag",Config.PERSION_RESUMEDETAIL);
					startActivity(intent);
					
				}
			});
			
			eidt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Edit passes the resume's acc200, aca112, ace752 and its list index; no
					// result is awaited, because onResume reloads the whole list on return.
					Intent intent = new Intent(context, JobManagement_MyResume_ManageActivity.class);
					intent.putExtra("acc200", groupList.get(groupPosition).getAcc200());
					intent.putExtra("aca112", groupList.get(groupPosition).getAca112());
					intent.putExtra("ace752", groupList.get(groupPosition).getAce752());
					intent.putExtra("index", groupPosition);
					startActivity(intent);
					
				}
			});
			
			delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the right button sends the delete; both buttons close the dialog.
					showCustomDialog("提示", "确定要删除简历?","取消", "确定", new DialogButtonClickListener() {
						
						@Override
						public void rightButtonClick(Dialog dialog,View view) {
							deleteResume(groupPosition,groupList.get(groupPosition).getAcc200());
							dialog.dismiss();
						}
						
						@Override
						public void leftButtonClick(Dialog dialog ,View view) {
							dialog.dismiss();
						}
					});
				}
			});
			
			return view1;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		/**
		 * Keeps the passed list itself instead of a copy, then refreshes the rows and the empty
		 * placeholder.
		 */
		public void updateAll(ArrayList<MyResume> list) {
				this.groupList = list;
				this.notifyDataSetChanged();
				showEmpty();
		}

		
		/**
		 * index must be a valid position in the current list, or get throws.
		 */
		public void updateRefreshDate(String refreshdate, int index) {
			groupList.get(index).setRefreshdate(refreshdate);
			this.notifyDataSetChanged();
		}
		
		public void updateDeleteResume(int index) {
			groupList.remove(index);
			this.notifyDataSetChanged();
			showEmpty();
		}

		/**
		 * Called after each change that can empty the list, full replacement and removal, so the
		 * placeholder shows exactly when there are no groups.
		 */
		private void showEmpty(){
			if(this.groupList.size() == 0){
				empty.setVisibility(View.VISIBLE);
			}else{
				empty.setVisibility(View.GONE);
			}
		}
		
		class GroupHolder {
			public TextView name;
			public TextView type;
			public TextView refreshDate;
			public TextView scanCount;
			public TextView finishProgress;
		}
	}
}
