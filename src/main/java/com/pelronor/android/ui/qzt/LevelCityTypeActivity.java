package com.pelronor.android.ui.qzt;

/**
 * 地区选择: 省 → 市 → 区县, 或审核中心等一级地区, 由 Level1Activity 的分级选择完成.
 */
public class LevelCityTypeActivity extends Level1Activity {
}
