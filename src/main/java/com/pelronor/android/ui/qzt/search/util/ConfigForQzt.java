package com.pelronor.android.ui.qzt.search.util;

import android.os.Build;

/**
 * 求职通的设备信息与登录用户信息(登录时上报设备信息,搜索页面读取用户信息)。
 */
public class ConfigForQzt {
	/** 手机型号 */
	public static String MODEL = Build.MODEL;
	/** 系统版本 */
	public static String OSVERSION = Build.VERSION.RELEASE;
	/** API 版本 */
	public static String APIVERSION = String.valueOf(Build.VERSION.SDK_INT);
	/** 是否已登录 */
	public static boolean ISLOIN = false;
	/** 用户姓名 */
	public static String REALNAME = "";
	/** 所在地区 */
	public static String REGION = "";
	/** 单位编号 */
	public static String AAB001 = "";
	/** 个人编号 */
	public static String AAC001 = "";
}
