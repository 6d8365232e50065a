package com.pelronor.android.ui.qzt;

/**
 * 简历类型选择, 由 Level1Activity 的分级选择完成.
 */
public class LevelResumeTypeActivity extends Level1Activity {
}
