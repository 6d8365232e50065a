/*
 * A TextView for picking a code-table value. On click it reads AA10a1 rows from qzt.db3 whose
 * aaa100 matches this view's aaa100, lists their aaa103 values in a dialog titled aaa101, and
 * shows the chosen value as text. getDecodeText goes the other way: it looks up the aaa102 of the
 * row whose aaa103 equals the current text. Only the two-argument constructor, used when inflating
 * from XML, reads the styled attributes and calls init to attach the click listener and
 * background.
 */
package com.pelronor.android.ui.comm.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.xutils.DbUtils;
import com.pelronor.xutils.db.sqlite.WhereBuilder;
import com.pelronor.xutils.exception.DbException;

import java.util.List;

/**
 * 代码表选择输入框
 */
public class SelectInputViewForQZT extends TextView {
	
	//查询条件
	private String where = "";
	
	//可选项列表
	private String[] aaa103Array;
	
	private String aaa100;
	
	private String aaa101 = "";

	public SelectInputViewForQZT(Context context) {
		super(context);
	}

	public SelectInputViewForQZT(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// Indexes 0 and 1 follow the SelectEditText styleable order. Any exception here is
			// swallowed, which leaves the view without a click listener.
			TypedArray aTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectEditText);
			this.aaa100 = aTypedArray.getString(0);
			this.aaa101 = aTypedArray.getString(1);
			aTypedArray.recycle();
			init();
		} catch (Exception e) {

		}
	}

	public SelectInputViewForQZT(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	
	private void init(){
		try {
			createWhere();
			setOnClickListener(new SelectInputViewForQZTListener());
			setBackgroundResource(R.drawable.common_selector_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 初始化Aaa103Array
	 */
	private void getAaa103Array(){
		// The list is rebuilt from the database on every click. If findAll throws, aaa103Array
		// keeps its previous value, which is null on the first click.
		DbUtils db = DbUtils.create(getContext(),"qzt.db3",true);
		WhereBuilder builder = new WhereBuilder();
		builder.append(where);
		try {
			List<AA10a1> cityInfos = db.findAll(AA10a1.class,builder);
			aaa103Array = new String[cityInfos.size()];
			for(int i=0;i < cityInfos.size() ; i++){
				AA10a1 cityInfo = cityInfos.get(i);
				aaa103Array[i] = cityInfo.getAAA103();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only from init, so the clause keeps the aaa100 read at construction; a later setAaa100
	 * changes decodeAaa103's query but not this list. A null aaa100 becomes the text "null", and a
	 * quote is doubled, so a'b becomes a''b.
	 */
	private void createWhere(){
		// 转义单引号, 防止拼接SQL出错
		where = "aaa100 = '" + String.valueOf(aaa100).replace("'", "''") + "' and 1 = 1";
	}

	class SelectInputViewForQZTListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			getAaa103Array();
			// For the code AAB301 the query still runs, but no dialog is shown.
			if(!"AAB301".equals(aaa100)){
				new AlertDialog.Builder(getContext()).setTitle(aaa101)
				.setItems(aaa103Array, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setText(aaa103Array[which]);
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		}
		
	}


	public String getAaa100() {
		return aaa100;
	}

	public void setAaa100(String aaa100) {
		this.aaa100 = aaa100;
	}
	
	public String getAaa101() {
		return aaa101;
	}

	public void setAaa101(String aaa101) {
		this.aaa101 = aaa101;
	}
	
	public String getDecodeText(){
		CharSequence aaa103 = super.getText();
		return decodeAaa103(aaa103.toString());
	}
	
	
	private String decodeAaa103(String aaa103){
		DbUtils db = DbUtils.create(getContext(),"qzt.db3",true);
		WhereBuilder builder = new WhereBuilder();
		// 转义单引号, 防止拼接SQL出错
		builder.append("aaa100 = '" + String.valueOf(aaa100).replace("'", "''") + "' and aaa103 = '" + aaa103.replace("'", "''")  + "' and 1 = 1");
		String aaa102 = "";
		try {
			List<AA10a1> cityInfos = db.findAll(AA10a1.class,builder);
			// The first matching row wins. No match, or a DbException, leaves the empty string.
			if(cityInfos.size() != 0){
				AA10a1 cityInfo = cityInfos.get(0);
				aaa102 = cityInfo.getAAA102();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return aaa102;
	}
	
}
