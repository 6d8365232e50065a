/*
 * Shows a centred popup with an icon, title, message and up to two buttons, sized as a fraction of
 * the screen. Both constructors inflate the layout into a second Dialog (smallDialog), look up
 * every child view, size that dialog's window and show it at once, so the popup is already visible
 * when the constructor returns. The setters then write straight into the live views of that popup.
 * dismiss() closes smallDialog, which is the dialog the user sees; the outer Dialog this class
 * extends is only passed the activity and is not shown by this code.
 */
package com.pelronor.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.android.ui.qzt.R;

/**
 * 普通弹出框
 */
public class YHAlertDialog extends Dialog {
    /**
     * The activity passed to the constructor; used to inflate the layout and to build smallDialog.
     */
    private Context context = null;
    /**
     * The dialog actually shown on screen; every view field below belongs to its content view.
     */
    private Dialog smallDialog = null;
    private ImageView icon = null;
    private TextView titleView = null;
    private TextView messageView = null;
    /**
     * 1.视图容器布局对象（底部按钮）
     * <p/>
     * 2.左侧按钮外层线性容器布局对象
     * <p/>
     * 3.右侧按钮外层线性容器布局对象
     * <p/>
     * 4.左侧按钮
     * <p/>
     * 5.右侧按钮
     */
    private LinearLayout buttonLayout = null, buttonLayoutLeft = null,
            buttonLayoutRight = null;
    private Button leftBtn = null, rightBtn = null;

    /**
     * 说明：弹出框初始化，宽为屏幕宽度的0.8，高为屏幕高度的0.35
     *
     * @param activity
     */
    public YHAlertDialog(Activity activity) {
        // The superclass dialog only receives the activity; all visible content goes into
        // smallDialog.
        super(activity);
        context = activity;
        View window = View.inflate(context, R.layout.yh_alertdialog, null);
        // Built with the selectorDialog style rather than the default dialog theme.
        smallDialog = new Dialog(context, R.style.selectorDialog);
        icon = (ImageView) window.findViewById(R.id.yh_alertDialog_icon);
        titleView = (TextView) window.findViewById(R.id.yh_alertDialog_title);
        messageView = (TextView) window.findViewById(R.id.yh_alertdialog_text);
        buttonLayout = (LinearLayout) window
                .findViewById(R.id.yh_alertdialog_bottom);
        buttonLayoutLeft = (LinearLayout) window
                .findViewById(R.id.yh_alertdialog_leftbtn_ll);
        buttonLayoutRight = (LinearLayout) window
                .findViewById(R.id.yh_alertdialog_rightbtn_ll);
        leftBtn = (Button) window.findViewById(R.id.yh_alertdialog_btnLeft);
        rightBtn = (Button) window.findViewById(R.id.yh_alertdialog_btnRight);
        // The view lookups above run against the inflated view before it is attached; the
        // references stay valid after it becomes the content of smallDialog.
        smallDialog.setContentView(window);

        Window mWindow = smallDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        Display d = (activity).getWindowManager().getDefaultDisplay();
        // Sizes come from the default display, e.g. 1080 x 1920 pixels gives 864 x 672 (0.8 and
        // 0.35); the cast drops any fraction.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.35);
        // Pushes the edited width and height back to the window; without this the changes to lp do
        // not reach the window.
        smallDialog.onWindowAttributesChanged(lp);
        smallDialog.setCancelable(true);
        smallDialog.setCanceledOnTouchOutside(true);
        // Shown inside the constructor, so setTitle, setMessage and the button setters called
        // afterwards change a popup that is already on screen.
        smallDialog.show();
    }

    /**
     * 说明：弹出框初始化，比例为0时宽默认0.8、高默认0.3
     *
     * @param activity
     * @param xScale  设置相较于手机窗口的水平缩放比例，取值范围0.0--1.0
     * @param yScale  设置相较于手机窗口的竖直缩放比例，取值范围0.0--1.0
     */
    public YHAlertDialog(Activity activity, float xScale, float yScale) {
        super(activity);
        context = activity;
        View window = View.inflate(context, R.layout.yh_alertdialog, null);
        smallDialog = new Dialog(context, R.style.selectorDialog);
        icon = (ImageView) window.findViewById(R.id.yh_alertDialog_icon);
        titleView = (TextView) window.findViewById(R.id.yh_alertDialog_title);
        messageView = (TextView) window.findViewById(R.id.yh_alertdialog_text);
        buttonLayout = (LinearLayout) window
                .findViewById(R.id.yh_alertdialog_bottom);
        buttonLayoutLeft = (LinearLayout) window
                .findViewById(R.id.yh_alertdialog_leftbtn_ll);
        buttonLayoutRight = (LinearLayout) window
                .findViewById(R.id.yh_alertdialog_rightbtn_ll);
        leftBtn = (Button) window.findViewById(R.id.yh_alertdialog_btnLeft);
        rightBtn = (Button) window.findViewById(R.id.yh_alertdialog_btnRight);
        smallDialog.setContentView(window);

        Window mWindow = smallDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        Display d = (activity).getWindowManager().getDefaultDisplay();
        // A scale of exactly 0 selects the default, e.g. xScale 0 on a 1080-pixel-wide screen
        // gives 0.8 * 1080 = 864; any other value is used as given, including values outside 0 to
        // 1.
        lp.width = (int) ((xScale == 0.0 ? 0.8 : xScale) * d.getWidth());
        lp.height = (int) ((yScale == 0.0 ? 0.3 : yScale) * d.getHeight());
        smallDialog.onWindowAttributesChanged(lp);
        smallDialog.setCancelable(true);
        smallDialog.setCanceledOnTouchOutside(true);
        smallDialog.show();
    }

    /**
     * 说明：设置弹出框图片
     *
     * @param resId
     */
    public void setIcon(int resId) {
        // Sets the ImageView background, not its image source.
        icon.setBackgroundResource(resId);
    }

    /**
     * 说明：设置弹出框标题
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        // Overrides Dialog.setTitle so the text goes into the layout's title view instead of the
        // window title.
        titleView.setText(resId);
    }

    /**
     * 说明：设置弹出框标题
     *
     * @param title
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 说明：设置弹出框的信息
     *
     * @param resId
     */
    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    /**
     * 说明：设置弹出框的信息
     *
     * @param message
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 说明：设置左侧按钮
     *
     * @param text     按钮显示文字,不显示设置NULL
     * @param listener 方法监听
     */
    public void setPositiveButton(String text,
                                  android.view.View.OnClickListener listener) {
        if (text == null) {
            // Hides the whole left container; nothing here sets it back to VISIBLE, so a later
            // call with non-null text leaves it hidden.
            buttonLayoutLeft.setVisibility(View.GONE);// 左侧按钮外层线性容器布局对象
        } else {
            leftBtn.setText(text);
            // The listener replaces the button's click handler; nothing in this class closes the
            // popup on click, so the listener must call dismiss() when needed.
            leftBtn.setOnClickListener(listener);
        }
    }

    /**
     * 说明：设置右侧按钮
     *
     * @param text     按钮显示文字,不显示设置NULL
     * @param listener 方法监听
     */
    public void setNegativeButton(String text,
                                  android.view.View.OnClickListener listener) {
        if (text == null) {
            // Same as the left button: the right container is hidden and is never made visible
            // again by this class.
            buttonLayoutRight.setVisibility(View.GONE);
        } else {
            rightBtn.setText(text);
            rightBtn.setOnClickListener(listener);
        }
    }

    @Override
    public void dismiss() {
        // Closes the popup that the constructor showed, not the superclass dialog.
        smallDialog.dismiss();
    }
}
