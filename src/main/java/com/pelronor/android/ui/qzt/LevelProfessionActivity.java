package com.pelronor.android.ui.qzt;

/**
 * 行业选择: 行业门类 → 行业, 由 Level1Activity 的分级选择完成.
 */
public class LevelProfessionActivity extends Level1Activity {
}
