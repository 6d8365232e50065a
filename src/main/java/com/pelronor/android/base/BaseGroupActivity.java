/*
 * An abstract ActivityGroup base that fixes a startup order for its subclasses and gives them
 * shared helpers: popup messages shaped like toasts, a custom title bar, shared-preference access,
 * a network check, image down-sampling to PNG, and progress and date-picker dialogs. onCreate
 * stores the application context in a static field, which the static isConnection reads. It then
 * calls initialize, findViews and initListener in that order. The activity returned by initialize
 * is kept as the anchor for popups shown at the top. The setContentView override injects views and
 * fetches the database and bitmap helpers, so those fields stay null until a subclass sets a
 * layout.
 */
package com.pelronor.android.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelronor.android.service.BitmapHelper;
import com.pelronor.android.service.DataBaseHelper;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.util.Common;
import com.pelronor.android.util.DateUtil;
import com.pelronor.xutils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类Activity界面
 */
public abstract class BaseGroupActivity extends ActivityGroup {

	/**
	 * Dialog ids that onCreateDialog handles; pass them to showDialog.
	 */
	protected static final int DATE_DIALOG = 1; // 日期对话框
	protected static final int TIME_DIALOG = 2; // 时间对话框
	/**
	 * Public request codes for subclasses to tell activity results apart; they share values with
	 * the dialog ids, but the two sets are used in separate places.
	 */
	public final static int WHITE_REQUESTCODE=1;// 白名单请求码
	public final static int BLACK_REQUESTCODE=2;// 黑名单请求码

	/**
	 * Title bar views, looked up lazily by setCustomTitleBar and null until it runs.
	 */
	protected Button leftBarButton = null;
	protected Button rightBarButton = null;	
	protected TextView title = null;
	protected InputMethodManager imm = null;
	/**
	 * Static, so every instance shares it and each onCreate overwrites it with the application
	 * context; it stays null until the first onCreate.
	 */
	protected static Context context=null;
	protected BitmapHelper bitmapHelper;

	/**
	 * The returned activity becomes the window anchor for the top-positioned popups, so it must
	 * not be null if those are used.
	 */
	protected abstract Activity initialize();

	protected abstract void findViews();

	protected abstract void initListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The context is set before Common is initialised and before super.onCreate, so static
		// helpers can use it during the rest of setup.
		context=getApplicationContext();
		Common.getInstance(context);
		super.onCreate(savedInstanceState);
		// The three callbacks run in this order. imm is assigned only afterwards, so it is still
		// null inside all three.
		This = initialize();
		findViews();
		initListener();
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * dbHelper and bitmapHelper are set here and not in onCreate, so a subclass must call this
	 * before using them.
	 */
	public void setContentView(int view) {
		super.setContentView(view);
		ViewUtils.inject(this);
		dbHelper = DataBaseHelper.getInstance(this);
		bitmapHelper = BitmapHelper.getInstance(this);
	}

	/**
	 * Finishes the activity about 1.2 seconds later; the task cancels its own timer so the timer
	 * thread ends after this one run.
	 */
	protected void closeWinLater() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, not the UI thread.
				finish();
				timer.cancel();
			}
		}, new Date(System.currentTimeMillis() + 1200));
	}

	/**
	 * 显示信息(finish)
	 * 
	 * @param message
	 */
	protected void showToastText(String message,Activity act) {		
		// Same popup as the one-argument form, but the given activity is finished when the popup
		// is dismissed.
		myToast(message,act);
	}

	
	/**
	 * 显示信息
	 * 
	 * @param message
	 */
	protected void showToastText(String message) {		
		myToast(message);
	}

	/**
	 * 显示信息
	 * 
	 * @param message
	 */
	protected void showToastText(String message,View view) {		
		myToast(message,view);
	}

	/**
	 * Set from initialize(); the top-anchored popups use its window's decor view as their parent.
	 */
	private Activity This = null;

	protected DataBaseHelper dbHelper = null;

	/**
	 * PopupWindow实现Toast
	 * 
	 */
	private void myToast(String message) {
		// The layout is inflated without a parent. The popup is focusable (last constructor
		// argument true), and tapping its content dismisses it.
		LayoutInflater layoutInflater = (LayoutInflater) BaseGroupActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.yh_toast, null, true);
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		TextView tv = (TextView) view.findViewById(R.id.toast_show_text);
		view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}
		});
		tv.setText(message);
		// An empty BitmapDrawable background is what lets the outside-touch setting above dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Centred horizontally at the top of the anchor window, 70 pixels down.
		popupWindow.showAtLocation(This.getWindow().getDecorView(),Gravity.TOP| Gravity.CENTER_HORIZONTAL,0,70);
		popupWindow.update();
	}
	
	/**
	 * PopupWindow实现Toast(finish)
	 * 
	 */
	private void myToast(String message,final Activity act) {		
		LayoutInflater layoutInflater = (LayoutInflater) BaseGroupActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.yh_toast, null, true);
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		TextView tv = (TextView) view.findViewById(R.id.toast_show_text);
		view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}
		});		
		// Any dismissal finishes act: a tap on the text, a touch outside, or back.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				act.finish();
			}
		});
		tv.setText(message);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(This.getWindow().getDecorView(),Gravity.TOP| Gravity.CENTER_HORIZONTAL,0,70);
		popupWindow.update();
	}
	
	
	/**
	 * PopupWindow实现Toast
	 * 
	 */
	private void myToast(String message,View view) {		
		// Anchored to the caller's view at bottom centre with no offset; outside touch is not
		// enabled here, unlike the other two forms.
		LayoutInflater layoutInflater = (LayoutInflater) BaseGroupActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View _view = layoutInflater.inflate(R.layout.yh_toast, null, true);
		final PopupWindow popupWindow = new PopupWindow(_view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv = (TextView) _view.findViewById(R.id.toast_show_text);
		_view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}
		});
		tv.setText(message);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(view,Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL,0,0);
		popupWindow.update();
	}

	/**
	 * Demo mode reports a connection without checking. Otherwise it needs the static context, so
	 * at least one onCreate must have run. It returns true only when an active network exists and
	 * reports itself available.
	 */
	public static boolean isConnection() {
		if(Common.getInstance().getIsDemo()){
			return true;
		}
		
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null|| !info.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 设置Activity界面的标题栏
	 * 
	 * @param leftBarBtnImgId
	 *            Int,左按钮的背景图片
	 * @param leftBarBtnText
	 *            String,左按钮的文本
	 * @param titleBarImgId
	 *            Int,标题栏的背景图片
	 * @param titleBarText
	 *            String,标题栏的文本
	 * @param rightBarBtnImgId
	 *            Int,右按钮的背景图片
	 * @param rightBarBtnText
	 *            String,右按钮的文本
	 */
	protected final void setCustomTitleBar(int leftBarBtnImgId,String leftBarBtnText, int titleBarImgId, String titleBarText,int rightBarBtnImgId,String rightBarBtnText) {

		// The subclass must have requested Window.FEATURE_CUSTOM_TITLE before setting its content;
		// this line puts the title bar layout into that title area.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.yh_titlebar);

		// If any one of the three views is missing, all three are looked up again; each later step
		// still checks its own view for null.
		if (leftBarButton == null || rightBarButton == null || title == null) {
			leftBarButton = (Button) this.findViewById(R.id.Button_TitleBar_Left);
			rightBarButton = (Button) this.findViewById(R.id.Button_TitleBar_Right);
			title = (TextView) this.findViewById(R.id.TextView_TitleBar_Title);
		}

		if (leftBarButton != null) {
			leftBarButton.setText(leftBarBtnText);
			leftBarButton.setBackgroundResource(leftBarBtnImgId);
		}

		if (rightBarButton != null) {
			rightBarButton.setText(rightBarBtnText);
			rightBarButton.setBackgroundResource(rightBarBtnImgId);
		}

		// The height is 20dp with no title text and 25dp otherwise, and +0.5f rounds to the
		// nearest pixel. At density 1.5 that gives (int)30.5 = 30 or (int)38.0 = 38. An empty
		// title leaves any earlier text in place.
		if (TextUtils.isEmpty(titleBarText)) {
			float density = getResources().getDisplayMetrics().density;
			int titleBarHeight = (int) (20.0f * density + 0.5f);
			if (title != null) {
				title.setHeight(titleBarHeight);
			}
		} else {
			float density = getResources().getDisplayMetrics().density;
			int titleBarHeight = (int) (25.0f * density + 0.5f);
			if (title != null) {
				title.setHeight(titleBarHeight);
				title.setText(titleBarText);
			}
		}
		if (title != null) {
			title.setBackgroundResource(titleBarImgId);
		}
		if (leftBarButton != null) {
			// The left button always finishes the activity, replacing any listener set on it
			// before.
			leftBarButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
				    finish();
				}
			});
		}
	}

	public void setSharedPreferences(String key, String message) {
		// This named store is shared by all three setters and the getter below; commit writes
		// synchronously and its result is ignored.
		SharedPreferences sp = getSharedPreferences("com.pelronor.mobile.sharedpreferences", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, message);
		editor.commit();
	}

	protected void setSharedPreferences(String key, boolean message) {
		SharedPreferences sp = getSharedPreferences("com.pelronor.mobile.sharedpreferences", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(key, message);
		editor.commit();
	}
	
	protected void setSharedPreferences(String key, int value) {
		SharedPreferences sp = getSharedPreferences("com.pelronor.mobile.sharedpreferences", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	protected String getSharedPreferences(String key) {
		SharedPreferences sp = getSharedPreferences("com.pelronor.mobile.sharedpreferences", Activity.MODE_PRIVATE);
		// A missing key returns "", so callers cannot tell an absent key from a stored empty
		// string.
		return sp.getString(key, "");
	}

	// xmpp所用
	protected String getSharedPreferencesXMPP(String key,String defMsg) {
		// A separate store from the one above; the caller supplies the default.
		SharedPreferences sp = getSharedPreferences("client_preferences",Activity.MODE_PRIVATE);
		return sp.getString(key, defMsg);
	}

	// xmpp所用
	protected void setSharedPreferencesXMPP(String key, String message) {
		SharedPreferences sp = getSharedPreferences("client_preferences",Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, message);
		editor.commit();
	}

	/**
	 * Decodes in two passes. The first reads only the size, and the second decodes with
	 * inSampleSize = floor(outHeight / height), at least 1. For a 3000-pixel-tall image and height
	 * 800, 3.75 becomes 3; the decoder may use a power of two at or below that. If the size read
	 * fails, outHeight is -1, the ratio is negative and the factor becomes 1.
	 */
	protected void compressPic(String oldPath,String newPath,int height){
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(oldPath,newOpts);//此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		float ratio = newOpts.outHeight/(float)height;
		//缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = (int)ratio;
		if (be <= 0) be = 1;
		newOpts.inSampleSize = be;//设置采样率
		
		bitmap = BitmapFactory.decodeFile(oldPath, newOpts);
		
		File myCaptureFile = new File(newPath);
		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			try {
				// PNG is lossless, so the quality argument 1 is ignored and the size drops only
				// through sampling. The stream is flushed only when compress succeeds, closed in
				// finally, and any exception is printed.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 1, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示Dialog的时候调用该方法
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG: {
			OnDateSetListener dateListener = new OnDateSetListener() {
				public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
					String format = args.getString("format");
					int resIndex = args.getInt("resIndex");
					String className = args.getString("class");
					Calendar calendar = Calendar.getInstance();
					// The picker's month is 0-based, the same as Calendar's, so it is passed
					// through unchanged.
					calendar.set(year, monthOfYear, dayOfMonth);
					String _date = DateUtil.datetimeToString(calendar.getTime(),format);
					// "class" picks the cast for the target view resIndex in this activity; an
					// empty, null or unknown name leaves the picked date unused.
					if (className != null && !"".equals(className)) {
						if (className.equals("EditText")) {
							EditText et = (EditText) BaseGroupActivity.this.findViewById(resIndex);
							et.setText(_date);
						} else if (className.equals("TextView")) {
							TextView et = (TextView) BaseGroupActivity.this.findViewById(resIndex);
							et.setText(_date);
						} else if (className.equals("Button")) {
							Button et = (Button) BaseGroupActivity.this.findViewById(resIndex);
							et.setText(_date);
						}
					}
				}
			};
			// The picker starts at today's date; Calendar.DATE is the day of the month.
			dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			break;
		}
		case TIME_DIALOG: {
			// 参数为TimePickerDialog.OnTimeSetListener对象
			OnTimeSetListener timeListener = new OnTimeSetListener() {
				// The chosen time is not used anywhere.
				public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
				}
			};
			// Starts at the current time in 12-hour mode (last argument false).
			dialog = new TimePickerDialog(this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			break;
		}
		}
		// Ids other than the two above give null.
		return dialog;
	}
	
	/**
	 * An indeterminate spinner with the layout's own text, using the selectorDialog style; the
	 * caller shows and dismisses it.
	 */
	protected Dialog smallDialog(){
		View menuView = View.inflate(this, R.layout.yh_dialog, null);//实例化对话框布局
		Dialog smallDialog = new Dialog(this,R.style.selectorDialog);
		TextView view = (TextView)menuView.findViewById(R.id.yh_dialog_text);
		ProgressBar mProgressBar = (ProgressBar) menuView.findViewById(R.id.progress);
		Drawable draw = getResources().getDrawable(R.drawable.progressbar_loading);
		mProgressBar.setIndeterminateDrawable(draw);
		mProgressBar.setIndeterminate(true);
		smallDialog.setContentView(menuView);
		return smallDialog;
	}
	
	protected Dialog imageDialog(){
		View menuView = View.inflate(this, R.layout.yh_dialog, null);//实例化对话框布局
		Dialog smallDialog = new Dialog(this,R.style.selectorDialog);
		TextView view = (TextView)menuView.findViewById(R.id.yh_dialog_text);
		// The text is hidden, leaving only the spinner.
		view.setVisibility(View.GONE);
		ProgressBar mProgressBar = (ProgressBar) menuView.findViewById(R.id.progress);
		Drawable draw = getResources().getDrawable(R.drawable.progressbar_loading);
		mProgressBar.setIndeterminateDrawable(draw);
		mProgressBar.setIndeterminate(true);
		smallDialog.setContentView(menuView);
		Window mWindow = smallDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Top-left gravity with a zero offset pins the dialog to the top-left corner; the changed
		// attributes are applied through onWindowAttributesChanged.
		mWindow.setGravity(Gravity.LEFT|Gravity.TOP); 
		lp.x = 0; // 新位置X坐标  
		lp.y = 0; // 新位置Y坐标
		smallDialog.onWindowAttributesChanged(lp);
		return smallDialog;
	}
	
	/**
	 * Same as the spinner above, but with caller text and text colour; color is a packed ARGB int,
	 * not a resource id.
	 */
	protected Dialog smallDialog(String str,int color){
		View menuView = View.inflate(this, R.layout.yh_dialog, null);//实例化对话框布局
		TextView view = (TextView)menuView.findViewById(R.id.yh_dialog_text);
		view.setText(str);
		view.setTextColor(color);
		ProgressBar mProgressBar = (ProgressBar) menuView.findViewById(R.id.progress);
		Drawable draw = getResources().getDrawable(R.drawable.progressbar_loading);
		mProgressBar.setIndeterminateDrawable(draw);
		mProgressBar.setIndeterminate(true);
		Dialog smallDialog = new Dialog(this,R.style.selectorDialog);
		smallDialog.setContentView(menuView);
		return smallDialog;
	}
}
