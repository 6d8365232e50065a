/*
 * Provides a text view that opens a YHPickerDialog when tapped and writes the chosen date back
 * into itself as yyyy-MM-dd text. Every constructor runs the same init(), which attaches the click
 * listener and the selector background; the inner listener builds a new picker on each tap.
 */
package com.pelronor.android.ui.comm.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelronor.android.ui.YHPickerDialog;
import com.pelronor.android.ui.qzt.R;
import com.pelronor.android.util.DateUtil;

import java.util.Calendar;

/**
 * 描述：自定义时间选择控件
 */
public class DateInputViewForQZT extends TextView {

    public DateInputViewForQZT(Context context) {
        super(context);
        init();
    }

    public DateInputViewForQZT(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateInputViewForQZT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors; an exception here is only printed, so the view can end up
     * without its listener or background.
     */
    private void init() {
        try {

            setOnClickListener(new DateInputViewForQZTListener());

            setBackgroundResource(R.drawable.common_selector_bg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current text as a String, i.e. the last date written by the picker or whatever
     * text was set by other code.
     */
    public String getDecodeText() {
        CharSequence text = super.getText();
        return text.toString();
    }

    class DateInputViewForQZTListener implements OnClickListener {
        public void onClick(View v) {
            YHPickerDialog p = new YHPickerDialog(getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datePicker, int year,
                                              int month, int dayOfMonth) {
                            // getInstance starts from the current moment and set changes only the
                            // date; the month from DatePicker is zero-based and the MM pattern
                            // writes it one-based, so month index 0 becomes "01".
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, dayOfMonth);
                            String _date = DateUtil.datetimeToString(
                                    calendar.getTime(), "yyyy-MM-dd");
                            setText(_date);
                        }
                    }, true, true, true);
            p.show();

        }
    }
}
