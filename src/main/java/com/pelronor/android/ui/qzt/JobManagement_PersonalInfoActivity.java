/*
 * Shows a résumé detail screen with five clickable header rows, each of which expands a child
 * section with an animation and swaps its arrow icon, plus four horizontal lists built from the
 * shared Content.OfferSearch_list. findViews fills the view fields, and initListener wires the
 * header clicks by array index. onCreate makes the headers visible and attaches one
 * StockListAdapter per list, each with a flag from 1 to 4 that StockListItem uses to pick the row
 * layout. Each list has a placeholder layout that is shown instead when the shared list is empty.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.comm.common.ViewExpandAnimation;
import com.pelronor.android.ui.qzt.content.Content;
import com.pelronor.android.ui.qzt.content.HorizontialListView;

import java.util.List;
import java.util.Map;

public class JobManagement_PersonalInfoActivity extends BaseActivity{
	
	/**
	 * Header rows, their arrow icons and their expandable children sit in three parallel
	 * five-element arrays. Entry i of each array belongs to the same section, and the click
	 * handler relies on that shared index.
	 */
	private RelativeLayout[] arrayRL = null;
	private ImageView[] arrayIV = null;
	
	private LinearLayout[] arrayChild = null;
	
	/**
	 * Each of the four sections pairs an adapter, a HorizontialListView and a placeholder layout
	 * that is shown when there are no rows.
	 */
	private StockListAdapter adapter1 = null;
	private HorizontialListView lv1= null;
	private LinearLayout ll1 = null;
	
	private StockListAdapter adapter2 = null;
	private HorizontialListView lv2= null;
	private LinearLayout ll2 = null;
	
	private StockListAdapter adapter3 = null;
	private HorizontialListView lv3= null;
	private LinearLayout ll3 = null;
	
	private StockListAdapter adapter4 = null;
	private HorizontialListView lv4= null;
	private LinearLayout ll4 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses arrayRL and the list fields, so findViews must already have run; while those fields
		// are still null, these calls would throw.
		showInsurance();
		
		// All four adapters read this one list, so they show the same rows, each with its own
		// layout, and the four empty checks below always agree.
		List<Map> lst = Content.OfferSearch_list;
		//工作经历
		adapter1 = new StockListAdapter(getApplicationContext(), lst,1);
		lv1.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		
		// Zero rows shows the ll1 placeholder; one or more rows hides it.
		if(lst.size()==0){
			this.ll1.setVisibility(View.VISIBLE);
		}else{
			this.ll1.setVisibility(View.GONE);
		}
		
		// Flags 2 and 3 inflate the same row layout in StockListItem.
		adapter2 = new StockListAdapter(getApplicationContext(), lst,2);
		lv2.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		
		if(lst.size()==0){
			this.ll2.setVisibility(View.VISIBLE);
		}else{
			this.ll2.setVisibility(View.GONE);
		}
		
		adapter3 = new StockListAdapter(getApplicationContext(), lst,3);
		lv3.setAdapter(adapter3);
		adapter3.notifyDataSetChanged();
		
		if(lst.size()==0){
			this.ll3.setVisibility(View.VISIBLE);
		}else{
			this.ll3.setVisibility(View.GONE);
		}
		
		//获取证书
		adapter4 = new StockListAdapter(getApplicationContext(), lst,4);
		lv4.setAdapter(adapter4);
		adapter4.notifyDataSetChanged();
		
		if(lst.size()==0){
			this.ll4.setVisibility(View.VISIBLE);
		}else{
			this.ll4.setVisibility(View.GONE);
		}
	}

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Android requires window features to be requested before setContentView, so the custom
		// title request comes first. Returning this hands the activity back to BaseActivity.
		setContentView(R.layout.jobmanagement_personalinfo);
		setCustomTitleBar(R.drawable.header_back, "", 0, "\u7b80\u5386\u8be6\u60c5", 0, "");
		 return this;
	}

	@Override
	protected void findViews() {
		
		// The ids are listed in the same order across the three arrays, so index i refers to one
		// section, 01 through 05.
		arrayRL = new RelativeLayout[]{
				(RelativeLayout) this.findViewById(R.id.query_rl_01),
				(RelativeLayout) this.findViewById(R.id.query_rl_02),
				(RelativeLayout) this.findViewById(R.id.query_rl_03),
				(RelativeLayout) this.findViewById(R.id.query_rl_04),
				(RelativeLayout) this.findViewById(R.id.query_rl_05)
		};
		
		arrayIV = new ImageView[]{
				(ImageView) this.findViewById(R.id.query_iv_01),
				(ImageView) this.findViewById(R.id.query_iv_02),
				(ImageView) this.findViewById(R.id.query_iv_03),
				(ImageView) this.findViewById(R.id.query_iv_04),
				(ImageView) this.findViewById(R.id.query_iv_05)
		};
		
		arrayChild = new LinearLayout[]{
				(LinearLayout) this.findViewById(R.id.query_child_01),
				(LinearLayout) this.findViewById(R.id.query_child_02),
				(LinearLayout) this.findViewById(R.id.query_child_03),
				(LinearLayout) this.findViewById(R.id.query_child_04),
				(LinearLayout) this.findViewById(R.id.query_child_05)
		};
		
		lv1 = (HorizontialListView) this.findViewById(R.id.jobmanage_personalinfo_listview_1);
		ll1 = (LinearLayout) this.findViewById(R.id.jobmanage_personalinfo_empty_1);
		
		lv2 = (HorizontialListView) this.findViewById(R.id.jobmanage_personalinfo_listview_2);
		ll2 = (LinearLayout) this.findViewById(R.id.jobmanage_personalinfo_empty_2);
		
		lv3 = (HorizontialListView) this.findViewById(R.id.jobmanage_personalinfo_listview_3);
		ll3 = (LinearLayout) this.findViewById(R.id.jobmanage_personalinfo_empty_3);
		
		lv4 = (HorizontialListView) this.findViewById(R.id.jobmanage_personalinfo_listview_4);
		ll4 = (LinearLayout) this.findViewById(R.id.jobmanage_personalinfo_empty_4);
		
	}

	@Override
	protected void initListener() {
		// i numbers the headers in array order: the first header gets tag 0 and the fifth gets tag
		// 4.
		int i = 0;
		for(RelativeLayout rl : arrayRL){
			final int index = i++;
			rl.setTag(index);
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Reads the index back from the view's tag; it holds the same value as the
					// captured index.
					final Integer index = (Integer) v.getTag();
					
					final LinearLayout ll = arrayChild[index];
					Animation animation = new ViewExpandAnimation(ll);
					// The child is made visible before the animation starts so that the expansion
					// is drawn.
					ll.setVisibility(View.VISIBLE);
					ll.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
				
						@Override 
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The arrow follows the child's visibility when the animation ends,
							// not at click time.
							if(ll.getVisibility() == View.VISIBLE){
								arrayIV[index].setBackgroundResource(R.drawable.arrow_down);
							}else{
								arrayIV[index].setBackgroundResource(R.drawable.icon_arrow);
							}
						}
					});
				}
			});
		}
	}	
	

	/**
	 * Makes all five header rows visible, whatever the layout declared.
	 */
	private void showInsurance() {
		for(int i = 0 ; i < arrayRL.length; i++){
			arrayRL[i].setVisibility(View.VISIBLE);
		}
	}
	
	public class StockListAdapter extends BaseAdapter{

		private Context context = null;
		public List<Map> so = null;
		private int flag = 0;
		/**
		 * flag is passed unchanged to every StockListItem this adapter builds, to pick its layout.
		 */
		public StockListAdapter(Context context, List<Map> so,int flag){
			this.so = so;
			this.context = context;
			this.flag = flag;
		}
		@Override
		public int getCount() {
			return so.size();
		}

		@Override
		public Object getItem(int position) {
			return so.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids stay stable only while the list order does.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new StockListItem is built on every call and convertView is not reused; the row's
			// map is stored as the item's tag.
			Map m = so.get(position);
			StockListItem listItem = new StockListItem(position,context,flag);
			listItem.setTag(m);
			listItem.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
				}
			});
			return listItem;
		}
		
	}
	
	public class StockListItem extends LinearLayout{

		public StockListItem(int pos,Context context,int flag) {
			super(context);
			LayoutInflater factory = LayoutInflater.from(context);
			// Flags outside 1 to 4 inflate nothing, leaving an empty LinearLayout; pos is not
			// used.
			switch (flag) {
			case 1:
				factory.inflate(R.layout.jobmanagement_workexperience_item, this);
				break;
			case 2:
				factory.inflate(R.layout.jobmanagement_edubackground_item, this);
				break;
			case 3:
				factory.inflate(R.layout.jobmanagement_edubackground_item, this);
				break;
			case 4:
				factory.inflate(R.layout.jobmanagement_certificate_item, this);
				break;
			}
		}
		
	}
}
