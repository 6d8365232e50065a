/*
 * Abstract base Activity that sets a fixed startup order for its subclasses and offers shared
 * helpers: popup messages, a custom title bar, loading and confirm dialogs, date and time pickers,
 * private preference storage, image downsampling and code-table queries. onCreate stores the
 * application context in a static field and registers the Activity on the AppContext stack. It
 * then calls initialize(), findViews() and initListener() in that order. finish() pops the stack
 * again and asks AppContext to cancel its HTTP handlers. The overridden setContentView(int)
 * injects annotated views and gets the database and bitmap helpers, so those fields stay null
 * until a subclass sets a layout.
 */
package com.pelronor.android.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelronor.android.service.BitmapHelper;
import com.pelronor.android.service.DataBaseHelper;
import com.pelronor.android.ui.qzt.AppContext;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.ui.qzt.bean.AA10a1;
import com.pelronor.android.util.Common;
import com.pelronor.android.util.DateUtil;
import com.pelronor.xutils.DbUtils;
import com.pelronor.xutils.ViewUtils;
import com.pelronor.xutils.db.sqlite.WhereBuilder;
import com.pelronor.xutils.exception.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p type="bold">
 * <b>功能描述：</b> <br>
 * 1.定制标题栏<br>
 * 2.本类为抽象类，在子类中必须实现父类三个以abstract为前缀的方法：initialize()、findViews()、initListener()
 * </p>
 * 
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Title bar views are looked up lazily by setCustomTitleBar and stay null if the custom title
	 * layout lacks them.
	 */
	protected Button leftBarButton = null;
	protected Button rightBarButton = null;
	protected TextView title = null; // 标题栏title

	/**
	 * 一般输入,EditText。
	 */
	protected InputMethodManager imm = null;

	// 在进行日期、时间选择时所用
	protected static final int DATE_DIALOG = 1;
	protected static final int TIME_DIALOG = 2;
	public static final int WHITE_REQUESTCODE = 1;
	public static final int BLACK_REQUESTCODE = 2;
	/**
	 * Holds the Activity returned by initialize(). The centred popups anchor to its window's decor
	 * view, so it must be non-null before any showToastText overload without a View is called.
	 */
	private Activity This = null;
	/**
	 * DataBaseHelper封装的各种单接口。
	 */
	protected DataBaseHelper dbHelper = null;
	protected BitmapHelper bitmapHelper;

	/**
	 * Application context shared by every instance and by the static methods isConnection() and
	 * getAppVersionName(). Each onCreate overwrites it, and it stays null until the first one
	 * runs.
	 */
	protected static Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set and handed to Common before super.onCreate and before the subclass hooks run, so
		// those hooks can already rely on it.
		context = this.getApplicationContext();
		Common.getInstance(context);
		super.onCreate(savedInstanceState);
		// Pushed onto the AppContext stack; finish() pops it, so the two calls must stay paired.
		AppContext.getInstance().push(this);

		// The three hooks run in this fixed order, so listeners can use views found in the step
		// before. imm is assigned only after them and is still null inside the hooks.
		This = this.initialize();// 获得当前Activity
		findViews();// 为属性赋值
		initListener();// 为监听事件赋值
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void setContentView(int layoutResID) {
		// super runs first because ViewUtils.inject needs the inflated layout to resolve the
		// annotated views.
		super.setContentView(layoutResID);
		ViewUtils.inject(this);
		dbHelper = DataBaseHelper.getInstance(this);
		bitmapHelper = BitmapHelper.getInstance(this);
	}

	/**
	 * Finishes the Activity 1200 ms from now. finish() runs on the Timer's own thread, and the
	 * timer is cancelled afterwards so that thread ends.
	 */
	protected void closeWinLater() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				finish();
				timer.cancel();
			}
		}, new Date(System.currentTimeMillis() + 1200));
	}

	/**
	 * 自定义Toast位置展示效果。中心
	 */
	protected void showToastText(String toastText, Activity activit) {
		myToast(toastText, activit);
	}

	/**
	 * 自定义Toast位置展示效果。中心
	 */
	protected void showToastText(String toastText) {
		myToast(toastText);
	}

	protected void showToastText(String toastText, View parent) {
		myToast(toastText, parent);
	}

	/**
	 * 中心显示Toast样式。
	 */
	private void myToast(String mesageString) {
		// Stands in for a Toast with a focusable, wrap-content PopupWindow centred on the anchor
		// Activity's window. Tapping it or touching outside closes it. It has no timeout, so it
		// stays until dismissed.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 参数1：Layout布局文件，
		// 参数2：根对象，此处为空
		// 参数3：决定了是否将 目标Item附加给根对象
		View layoutView = inflater.inflate(R.layout.yh_toast, null, true);
		final PopupWindow popupWindow = new PopupWindow(layoutView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		TextView textView = (TextView) layoutView
				.findViewById(R.id.toast_show_text);

		layoutView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

		textView.setText(mesageString);

		// An empty BitmapDrawable background is set because PopupWindow handles outside touches
		// and the back key only when it has a background.
		BitmapDrawable bd = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(bd);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.showAtLocation(This.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * 自定义Toast返回关闭。
	 */
	private void myToast(final String mesageString, final Activity activity) {
		// Same centred popup, but dismissing it in any way also finishes the given activity
		// through the dismiss listener below.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 参数1：Layout布局文件，
		// 参数2：根对象，此处为空
		// 参数3：决定了是否将 目标Item附加给根对象
		View layoutView = inflater.inflate(R.layout.yh_toast, null, true);
		final PopupWindow popupWindow = new PopupWindow(layoutView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		TextView textView = (TextView) layoutView
				.findViewById(R.id.toast_show_text);
		layoutView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				activity.finish();

			}
		});

		textView.setText(mesageString);

		BitmapDrawable bd = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(bd);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.showAtLocation(This.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * 底部显示Toast样式。
	 */
	private void myToast(String mesageString, View parent) {
		// Bottom variant, anchored to the given parent view at bottom centre. Unlike the two
		// centred versions, it does not enable outside touch.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 参数1：Layout布局文件，
		// 参数2：根对象，此处为空
		// 参数3：决定了是否将 目标Item附加给根对象
		View layoutView = inflater.inflate(R.layout.yh_toast, null, true);
		final PopupWindow popupWindow = new PopupWindow(layoutView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView textView = (TextView) layoutView
				.findViewById(R.id.toast_show_text);
		layoutView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

		textView.setText(mesageString);

		BitmapDrawable bd = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(bd);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.showAtLocation(parent, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
	}

	/**
	 * 
	 * <p type="bold">
	 * <b>功能描述：判断网络是否连接</b> <br>
	 * 演示模式下始终返回true。<br>
	 * <i>使用步骤：</i> <br>
	 * 1. 调用getActiveNetworkInfo(),此方法取得当前连接的网络信息。<br>
	 * 2. 调用当前返回对象的isAvailable方法判断网络是否可用。<br>
	 * </p>
	 * 
	 * @return
	 */
	public static boolean isConnection() {

		// Starts as true, so demo mode reports a connection without querying the
		// ConnectivityManager.
		boolean hasConnection = true;
		if (!Common.getInstance().getIsDemo()) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// With no active network the info is null, which counts as disconnected.
			hasConnection = (info != null) && info.isAvailable();
		}
		return hasConnection;
	}

	/**
	 * 
	 * <p type="bold">
	 * <b>功能描述：此方法是设置标题中间、左右按钮的标题。</b> <br>
	 * </p>
	 * 
	 * @param leftbackground
	 *            左侧按钮背景
	 * @param leftTitle
	 *            左侧按钮标题
	 * @param background
	 *            标题背景
	 * @param text
	 *            标题文字
	 * @param rightbackground
	 *            右侧按钮背景
	 * @param rightTitle
	 *            右侧按钮标题
	 */
	protected final void setCustomTitleBar(int leftbackground,
			String leftTitle, int background, String text, int rightbackground,
			String rightTitle) {
		// FEATURE_CUSTOM_TITLE takes effect only if the subclass requested it with
		// requestWindowFeature before setting its content view.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.yh_titlebar);
		// The views are looked up once; later calls reuse them unless one of them was missing.
		if (leftBarButton == null || rightBarButton == null || title == null) {
			leftBarButton = (Button) this.findViewById(R.id.Button_TitleBar_Left);
			rightBarButton = (Button) this
					.findViewById(R.id.Button_TitleBar_Right);
			title = (TextView) this.findViewById(R.id.TextView_TitleBar_Title);
		}
		if (leftBarButton != null) {
			leftBarButton.setText(leftTitle);
			leftBarButton.setBackgroundResource(leftbackground);
		}
		if (rightBarButton != null) {
			rightBarButton.setText(rightTitle);
			rightBarButton.setBackgroundResource(rightbackground);
		}

		// Converts the title height from dp to px with rounding. At density 2.0, 20dp gives
		// (int)(40 + 0.5) = 40 px and 25dp gives 50 px. Empty text keeps any earlier title text
		// and only uses the shorter height.
		if (TextUtils.isEmpty(text)) {
			final float scale = getResources().getDisplayMetrics().density;
			int height = (int) (20 * scale + 0.5f);
			if (title != null) {
				title.setHeight(height);
			}
		} else {
			final float scale = getResources().getDisplayMetrics().density;
			int height = (int) (25 * scale + 0.5f);
			if (title != null) {
				title.setHeight(height);
				title.setText(text);
			}
		}
		if (title != null) {
			title.setBackgroundResource(background);
		}

		if (leftBarButton != null) {
			// The left button always finishes the Activity. A subclass that wants another action
			// must set its own listener after this call.
			leftBarButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseActivity.this.finish();

				}
			});
		}
	}

	/**
	 * 
	 * <p type="bold">
	 * <b>功能描述：本方法是一存储的操作。</b> <br>
	 * </p>
	 * 
	 * @param key
	 *            key值。
	 * @param value
	 *            string value值。
	 */
	public void setSharedPreferences(String key, String value) {
		// All preference helpers share one private file, so a key written by any screen is visible
		// to every other. commit() writes synchronously on the calling thread.
		SharedPreferences sp = this
				.getSharedPreferences("com.pelronor.mobile.sharedpreferences",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 重载数据存储
	 * 
	 * @param key
	 * @param value
	 */
	protected void setSharedPreferences(String key, boolean value) {
		SharedPreferences sp = this
				.getSharedPreferences("com.pelronor.mobile.sharedpreferences",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 重载数据存储
	 * 
	 * @param key
	 * @param value
	 */
	protected void setSharedPreferences(String key, int value) {
		SharedPreferences sp = this
				.getSharedPreferences("com.pelronor.mobile.sharedpreferences",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 
	 * <p type="bold">
	 * <b>功能描述：SharedPreferences取值</b> <br>
	 * </p>
	 * 
	 * @param key
	 * @return
	 */

	protected String getSharedPreferences(String key) {
		String updatetime;
		SharedPreferences prefs = this.getSharedPreferences(
				"com.pelronor.mobile.sharedpreferences", Context.MODE_PRIVATE);

		// A missing key yields an empty string, not null.
		updatetime = prefs.getString(key, "");
		return updatetime;
	}

	protected SharedPreferences getSharedPreferences() {
		SharedPreferences prefs = this.getSharedPreferences(
				"com.pelronor.mobile.sharedpreferences", Context.MODE_PRIVATE);
		return prefs;
	}

	/**
	 * 图片压缩
	 * 
	 * @param srcPath
	 * @param targetPath
	 * @param compressSize
	 */

	protected void compressPic(String srcPath, String targetPath, int compressSize) {

		// Decodes in two passes. The first, with inJustDecodeBounds, only fills opts with the
		// source dimensions.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// 原图大小
		opts.inJustDecodeBounds = false;
		// The sample size is source height divided by compressSize, truncated, and at least 1. A
		// 3000 px height with compressSize 800 gives 3.75, so 3. A height below compressSize gives
		// 0, which is raised to 1 and keeps full size. Width is not considered.
		int imageS = (int) ((float) opts.outHeight / (float) (compressSize));
		imageS = imageS > 0 ? imageS : 1;
		opts.inSampleSize = imageS;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
		// The target file is opened before compress runs. If the source can't be decoded, bm is
		// null, the exception from compress is caught below and an empty target file remains.
		File f = new File(targetPath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// PNG is lossless, so the quality value 1 is ignored. The stream is flushed only when
			// compress returns true, and it is always closed.
			if (bm.compress(Bitmap.CompressFormat.PNG, 1, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 
	 * <p type="bold">
	 * <b>功能描述：设置日期的格式</b> <br>
	 * 
	 * <i>使用步骤：</i> <br>
	 * 1.定义OnDateSetListener对象mDateSetListener <br>
	 * 2.在该方法中创建相应的对象DatePickerDialog <br>
	 * 3. 当响应id = 1 <br>
	 * 4.调用setText
	 * </p>
	 */
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		// For DATE_DIALOG the Bundle must hold "format" for DateUtil, "resIndex" as the id of the
		// target view, and "class" naming its widget type.
		Dialog dialog = null;
		final Calendar cal = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG:

			DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month,
						int day) {

					String format = args.getString("format");
					int resIndex = args.getInt("resIndex");
					String className = args.getString("class");
					Calendar c = Calendar.getInstance();
					// DatePicker months are zero-based like Calendar's, so month passes through
					// unchanged. The time of day stays the current one.
					c.set(year, month, day);
					String _date = DateUtil.datetimeToString(c.getTime(),
							format);
					// A missing or empty class name does nothing, and a name other than EditText,
					// TextView or Button is ignored too.
					if (className == null || "".equals(className)) {
						// 未指定控件类型时不处理
					} else if (className.equals("EditText")) {

						EditText et = (EditText) findViewById(resIndex);
						et.setText(_date);

					} else if (className.equals("TextView")) {
						TextView et = (TextView) findViewById(resIndex);
						et.setText(_date);
						// A TextView also keeps the formatted date in its tag.
						et.setTag(_date);
					} else if (className.equals("Button")) {
						Button et = (Button) findViewById(resIndex);
						et.setText(_date);
					}
				}

			};

			// The picker opens on today's date.
			dialog = new DatePickerDialog(this, mDateSetListener, cal
					.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
					.get(Calendar.DAY_OF_MONTH));

			break;
		case TIME_DIALOG:

			TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker timerPicker, int hourofDay,
						int minute) {
				}

			};
			// The picker opens at the current hour and minute in 12-hour mode, since is24HourView
			// is false.
			dialog = new TimePickerDialog(this, mTimeSetListener, cal
					.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
			break;

		}
		return dialog;
	}

	/**
	 * 数据加载对话框。
	 * 
	 * @return Dialog
	 */
	protected Dialog smallDialog() {
		// Uses the fixed "data loading" text.
		return smallDialog("数据加载中...");
	}

	protected Dialog imageDialog(){
		// Spinner-only dialog: the text is hidden, the progress bar spins with the loading
		// drawable, and the window is pinned to the top-left corner at offset 0,0.
		View menuView = View.inflate(this, R.layout.yh_dialog, null);
		Dialog smallDialog = new Dialog(this, R.style.selectorDialog);
		TextView tv = (TextView) menuView.findViewById(R.id.yh_dialog_text);
		tv.setVisibility(View.GONE);
		ProgressBar mProgressBar = (ProgressBar) menuView
				.findViewById(R.id.progress);
		Drawable draw = this.getResources().getDrawable(R.drawable.progressbar_loading);
		mProgressBar.setIndeterminateDrawable(draw);
		mProgressBar.setIndeterminate(true);

		smallDialog.setContentView(menuView);
		Window mWindow = smallDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		smallDialog.onWindowAttributesChanged(lp);

		return smallDialog;
	}

	/**
	 * 数据加载对话框。第二个参数未使用。
	 * 
	 * @param text
	 * @param textSize
	 * @return Dialog
	 */
	protected Dialog smallDialog(String text, int textSize) {
		return smallDialog(text);
	}

	/**
	 * 数据加载对话框。
	 * 
	 * @return Dialog
	 */
	protected Dialog smallDialog(String text) {
		// Unlike getLoadingDialgot, this dialog ignores touches outside it. On dismissal it asks
		// AppContext to pop an HTTP handler.
		View menuView = View.inflate(this, R.layout.yh_dialog, null);
		TextView tv = (TextView) menuView.findViewById(R.id.yh_dialog_text);
		tv.setText(text);

		Dialog smallDialog = new Dialog(this, R.style.selectorDialog);
		smallDialog.setContentView(menuView);
		smallDialog.setCanceledOnTouchOutside(false);
		smallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AppContext.getInstance().popHttpHandler();
			}
		});
		return smallDialog;
	}

	/**
	 * 获取版本名称，供版本升级判断使用。
	 * 
	 * @return String
	 */
	public static String getAppVersionName() {
		// Returns an empty string when versionName is null or empty or the lookup throws. It reads
		// the static context, so a BaseActivity must have been created first.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public Dialog getLoadingDialgot(String shownText) {
		// Plain loading dialog with the given text, no dismiss listener and the dialog's default
		// cancel behaviour.
		View menuView = View.inflate(this, R.layout.yh_dialog, null);
		TextView tv = (TextView) menuView.findViewById(R.id.yh_dialog_text);
		tv.setText(shownText);
		Dialog smallDialog = new Dialog(this, R.style.selectorDialog);
		smallDialog.setContentView(menuView);
		return smallDialog;
	}

	/**
	 * 
	 * <p type="bold">
	 * <b>功能描述：根据查询条件查询代码表 </b> <br>
	 * </p>
	 * 
	 * @param code
	 */
	protected List<AA10a1> qureyCode(String code) {
		// Stays null and is returned as null when the query throws DbException.
		List<AA10a1> cityList = null;

		// Opens the qzt.db3 database through DbUtils. The code argument goes into the WHERE clause
		// as given, so callers pass a complete condition.
		DbUtils db = DbUtils.create(this, "qzt.db3", true);
		WhereBuilder whereBuilder = new WhereBuilder();
		whereBuilder.append(code);
		try {
			cityList = db.findAll(AA10a1.class, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cityList;
	}

	@Override
	public void finish() {
		// super.finish() runs first, then the AppContext pop that pairs with the push in onCreate,
		// then the request to cancel the HTTP handlers.
		super.finish();
		AppContext.getInstance().pop();
		AppContext.getInstance().cancleAllHttpHandlers();
	}

	/**
	 * Must return a non-null Activity, because the centred popups use its window as their anchor.
	 */
	protected abstract Activity initialize();

	protected abstract void findViews();

	protected abstract void initListener();
	
	/**
	 * Each callback receives the dialog because the buttons never dismiss it themselves; the
	 * implementation must call dismiss when needed.
	 */
	public interface DialogButtonClickListener {

		public void leftButtonClick(Dialog dialog, View v);

		public void rightButtonClick(Dialog dialog, View v);
	}

	protected void showCustomDialog(String topInfo, String msg,
			String leftButtonName, String rightButtonName,
			final DialogButtonClickListener listener) {

		final Dialog dialog = new Dialog(this, R.style.PhotoSelectDialog);

		View inflate = View.inflate(this, R.layout.dialog_custom, null);
		TextView topInfoTx = (TextView) inflate.findViewById(R.id.dialog_top_info);
		TextView midMsgTx = (TextView) inflate.findViewById(R.id.dialog_middle_msg);
		TextView leftButton = (TextView) inflate
				.findViewById(R.id.dialog_left_text);
		TextView rightButton = (TextView) inflate
				.findViewById(R.id.dialog_right_text);
		topInfoTx.setText(topInfo);
		midMsgTx.setText(msg);
		leftButton.setText(leftButtonName);
		rightButton.setText(rightButtonName);

		// With a null listener neither button reacts, and only an outside touch or the back key
		// closes the dialog.
		if (listener != null)
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.leftButtonClick(dialog, v);
				}
			});

		if (listener != null)
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.rightButtonClick(dialog, v);
				}
			});

		dialog.setContentView(inflate);
		dialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Widens the centred dialog to the full width of the default display.
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	protected void showCustomDialogDefault(String msg,DialogButtonClickListener listener) {
		// Shorthand that uses the fixed title "提示", "取消" (cancel) on the left button and "确定"
		// (confirm) on the right.
		showCustomDialog("提示", msg, "取消", "确定", listener);
	}
	
}
