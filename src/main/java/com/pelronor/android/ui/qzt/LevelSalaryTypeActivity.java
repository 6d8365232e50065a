package com.pelronor.android.ui.qzt;

/**
 * 工资水平选择, 由 Level1Activity 的分级选择完成.
 */
public class LevelSalaryTypeActivity extends Level1Activity {
}
