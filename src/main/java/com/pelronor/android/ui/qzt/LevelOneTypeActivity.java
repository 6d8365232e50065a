package com.pelronor.android.ui.qzt;

/**
 * 一级代码选择(民族、学历、户口性质等), 由 Level1Activity 的分级选择完成.
 */
public class LevelOneTypeActivity extends Level1Activity {
}
