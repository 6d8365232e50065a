package com.pelronor.android.ui.qzt;

/**
 * 工种选择: 工种类别 → 工种, 由 Level1Activity 的分级选择完成.
 */
public class LevelWorkTypeActivity extends Level1Activity {
}
