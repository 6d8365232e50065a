/*
 * A BaseActivity subclass whose initialize returns null and whose view and listener hooks are
 * empty, so it sets no layout.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;

import com.pelronor.android.base.BaseActivity;

/**
 * 个人求职申请
 */
public class PersonApplyJob extends BaseActivity{

    @Override
    protected Activity initialize() {
        return null;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initListener() {

    }
}
