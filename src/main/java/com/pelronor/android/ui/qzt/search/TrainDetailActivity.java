/*
 * Shows the training detail screen: initialize requests the custom title, sets the traindetail
 * layout and a title bar with a back button, while findViews and initListener are empty, so no
 * views or listeners are set up.
 */
package com.pelronor.android.ui.qzt.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.qzt.R;

public class TrainDetailActivity extends BaseActivity {


    @Override
    protected Activity initialize() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.traindetail);

        this.setCustomTitleBar(R.drawable.btn_fh, "", 0, "培训详情", 0, "");


        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initListener() {

    }
}
