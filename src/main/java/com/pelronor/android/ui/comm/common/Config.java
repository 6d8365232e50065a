/*
 * Holds application-wide state and helpers behind static members: request and status constants,
 * mutable session fields, one shared Gson, a stack of open activities, input checks and Toast
 * shortcuts. Login and setting values are kept in the private SharedPreferences file "userinfo"
 * and copied into static fields when saved or read. Several getters fall back to the file only
 * when the static field is empty, and others read memory only, so results depend on which save
 * method ran earlier in the process. Every write uses commit(), which writes synchronously.
 */
package com.pelronor.android.ui.comm.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 定义全局常量
 */
public class Config {
    /**
     * 旧系统数据接口
     */
    public final static int REQUEST_CODE = 1003;
    /**
     * 新系统数据接口
     */
    public final static int REQUEST_CODE2 = 1004; //新系统
    /**
     * 招聘会接口
     */
    public final static int REQUEST_CODE3 = 1005; //招聘会
    /**
     * 就业报道接口
     */

    public final static int REQUEST_CODE4 = 1006; //就业报道
    /**
     * 新手指南列表接口
     */
    public final static int REQUEST_CODE5 = 1007; //新手指南列表
    /**
     * 个人信息接口
     */
    public final static int REQUEST_CODE6 = 1008; //个人信息
    /**
     * Continues the request-code sequence 1003 to 1009.
     */
    public final static int REQUEST_CODE7 = 1009;
    /**
     * 设备类型代码 2 android-phone,3 android-pad
     */
    public final static String DEVICETYPE = "3";
    /**
     * 就业信息
     */
    public final static String ZPXX = "zpxx";
    /**
     * 就业通知提醒;提醒语
     */
    public final static String MSYQ = "msyq";
    /**
     * 招聘会提醒
     */
    public final static String ZPH = "zph";
    /**
     * 培训会提醒
     */
    public final static String PXH = "pxh";
    /**
     * Page size for list requests.
     */
    public final static int pageSize = 20;
    /**
     * 报修列表中通类的标识
     */
    public final static int Flag_TongLei = 2;
    /**
     * 报修列表中初选的标识
     */
    public final static int Flag_ChuXuan = 17;
    /**
     * 报修列表中审核未通过标识
     */
    public final static int Audit_Not_Pass = 2;
    /**
     * 报修列表中审核待定的标示
     */
    public final static int Audit_Default = 3;
    /**
     * 报修列表中审核通过的标识
     */
    public final static int Audit_Pass = 1;
    /**
     * 客户端统一请求标识
     */
    public final static String SOURCEINFO = "2";
    /**
     * List footer states 1 to 4; LISTVIEW_DATA_EMPTY has the same value 4 as PERSION_RESUMEDETAIL
     * below.
     */
    public final static int LISTVIEW_DATA_MORE = 0x0001;
    public final static int LISTVIEW_DATA_LOADING = 0x0002;
    public final static int LISTVIEW_DATA_FULL = 0x0003;
    public final static int LISTVIEW_DATA_EMPTY = 0x0004;
    /**
     * 待审核
     */
    public final static int Flag_Audit_Wait = 1;
    /**
     * 审核未通过
     */
    public final static int Flag_Audit_NotPass = 2;
    /**
     * Equal to LISTVIEW_DATA_EMPTY (4), so the two must not be compared against the same variable.
     */
    public final static int PERSION_RESUMEDETAIL = 0x0004;
    public final static int REQUEST_RESUME = 0x0005;
    /**
     * 用户单位ID
     */
    public static String AAB001 = "";
    /**
     * City code and name start with these defaults and change only when
     * saveCityAAB301/saveCityDesc run or when the getters find a non-empty stored value.
     */
    public static String AAB301 = "510100";
    public static String AAB301Desc = "成都市";
    /**
     * 当前登录个人编号AAC001
     */
    public static String AAC001 = "";
    /**
     * Set by saveUserName, or loaded from the file the first time getUserName finds it empty.
     */
    public static String USERNAME = "";
    /**
     * Held in memory only after saveUserPwd; saveUserInfo stores a password without setting this
     * field.
     */
    public static String USERPWD = "";
    public static String USERPWDNEW = "";
    public static String USERPWDOLD = "";
    public static BDLocation bdLocation;
    public static boolean LOCATION_FLAG = false;
    public static String YAB003 = "";
    /**
     * Copies USERNAME's value at class load time (an empty string); later changes to USERNAME do
     * not reach this field.
     */
    public static String zzshr = USERNAME; // 用户名
    public static String Email = ""; // 邮箱
    public static String Mobile = ""; // 手机号
    public static String YAE094 = ""; // 工作人员名称
    public static String YAE090 = ""; // 工作人员身份证号码
    public static String IDENTITY = ""; // 用户类别（单位or个人） 1 单位 0 个人
    public static String acb200 = ""; // 单位登录账号
    public static String aab001 = ""; // 单位ID
    public static String aab004 = "";
    public static String aca112 = ""; // 所属行业ID
    public static String aab301 = ""; // 所在城市ID
    public static boolean flag = false; // 首页广告展示标记
    public final static String DB_NAME = "qzt.db3";
    /**
     * Name of the preferences file that holds every key written by the save methods.
     */
    private final static String FILENAME = "userinfo";
    private final static GsonBuilder GSONBUILDER = new GsonBuilder();
    private static Gson GSON = GSONBUILDER.create();
    /**
     * Activities registered through push(); clear() finishes and removes them all.
     */
    private static Stack<Activity> staks = new Stack<Activity>();

    /**
     * 公共GSON
     *
     * @return
     */
    public static Gson getGson() {
        // Returns the one shared instance, building a new one only if the field is null.
        if (GSON == null)
            GSON = new GsonBuilder().create();
        return GSON;
    }

    /**
     * 保存用户登录信息
     */
    public static void saveUserInfo(String userName, String userPass,
                                    String realName, Context context) {
        // Writes the three login keys but leaves the static USERNAME and USERPWD unchanged.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", userName);
        editor.putString("userpass", userPass);
        editor.putString("realname", realName);
        editor.commit();
    }

    /**
     * 清楚用户登录信息
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes only the login keys; the "state" flag, the city values and the static fields are
        // kept.
        editor.remove("username");
        editor.remove("userpass");
        editor.remove("realname");
        editor.commit();
    }

    /**
     * 保存用户记住密码状态
     */
    public static void saveRemberState(boolean state, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("state", state);
        editor.commit();
    }

    /**
     * 保存用户名称
     */
    public static void saveUserName(String username, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.commit();
        // The static field is updated after the commit, so getUserName returns the new name
        // without reading the file.
        USERNAME = username;
    }

    /**
     * 保存用户密码
     */
    public static void saveUserPwd(String userpwd, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userpass", userpwd);
        editor.commit();
        USERPWD = userpwd;
    }

    /**
     * 获取用户记住密码状态
     */
    public static boolean getRemberState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("state", false);
    }

    /**
     * 获取当前用户AAC001(个人编号)
     */
    public static String getUserAcc001(Context context) {
        // Reads only the static field; the context is not used, and the value is empty in a new
        // process until saveUserAac001 runs.
        return AAC001;
    }

    /**
     * 获取当前用户AAB001(单位编号)
     */
    public static String getUserAbb001(Context context) {
        return AAB001;
    }

    /**
     * 保存用户Abb001
     */
    public static void saveUserAbb001(String abb001, Context context) {
        AAB001 = abb001;
    }

    /**
     * 保存用户Aac001
     */
    public static void saveUserAac001(String acc001, Context context) {
        AAC001 = acc001;
    }

    /**
     * 获取已经登陆的用户名
     */
    public static String getUserName(Context context) {
        // Reads the file only while the cached name is empty; once set, the cached value wins over
        // later file changes made through saveUserInfo.
        if (TextUtils.isEmpty(USERNAME)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
            USERNAME = sharedPreferences.getString("username", "");
        }
        return USERNAME;
    }

    /**
     * 获取当前内存中的用户密码
     */
    public static String getUserPassword(Context context) {
        return USERPWD;
    }

    /**
     * 获取已保存的用户密码，用于登录
     */
    public static String getUserPasswordForLogin(Context context) {
        // Unlike getUserPassword, reads the stored value from the file and returns "" when nothing
        // is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userpass", "");

    }

    /**
     * 获取已经登陆的用户姓名
     */
    public static String getRealName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("realname", "");
    }

    public static boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 15位
     *
     * @param idNum
     * @return
     */
    public static boolean checkIdNum15(String idNum) {
        boolean flag = false;
        try {
            // Structure is 1 non-zero digit, 7 digits, a two-digit month from 00 to 12, a
            // two-digit day and 3 digits, for 15 characters in all; any other length fails.
            String check = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(idNum);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 18位
     *
     * @param idNum
     * @return
     */
    public static boolean checkIdNum18(String idNum) {
        boolean flag = false;
        try {
            // Structure is 6 digits (first non-zero), a four-digit year not starting with 0,
            // month, day, 3 digits and a final digit or uppercase X, giving 18 characters; a
            // lowercase x fails.
            String check = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(idNum);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 保存AAB301市名称
     */
    public static void saveCityDesc(String city, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("city", city);
        // The static field changes before the commit; the outcome is the same either way.
        AAB301Desc = city;
        editor.commit();
    }

    /**
     * 保存AAB301市编码
     */
    public static void saveCityAAB301(String aab301, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("aab301", aab301);
        editor.commit();
        AAB301 = aab301;
    }

    /**
     * 获取AAB301市名称
     */
    public static String getCityDesc(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        String tem = sharedPreferences.getString("city", "");
        // Returns the stored text even when it is ""; the static field is overwritten only by a
        // non-empty value, so it keeps the default city name when nothing is stored.
        if (!TextUtils.isEmpty(tem)) AAB301Desc = tem;
        return tem;
    }

    /**
     * 获取AAB301市编码
     */
    public static String getCityAAB301(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        String aab301 = sharedPreferences.getString("aab301", "");
        // Same pattern: an empty stored code leaves AAB301 at its default "510100", while the
        // caller still receives "".
        if (!TextUtils.isEmpty(aab301)) AAB301 = aab301;
        return aab301;
    }

    /**
     * Re-creates the stack if it is null, then adds the activity on top.
     */
    public static void push(Activity activity) {
        if (staks == null)
            staks = new Stack<Activity>();
        staks.push(activity);
    }

    /**
     * Returns null instead of throwing when the stack is empty; the popped activity is not
     * finished.
     */
    public static Activity pop() {
        if (staks == null || staks.size() == 0) {
            return null;
        } else {
            return staks.pop();
        }
    }

    public static void clear() {
        if (staks != null) {
            // The size is read once before the loop because each pop shrinks the stack; every
            // activity is finished from the top down and the stack ends empty.
            int i = staks.size();
            for (int j = 0; j < i; j++) {
                staks.pop().finish();
            }
        }
    }

    /**
     * 长时间提示定位在 屏幕下方
     *
     * @param message
     * @param context
     */
    public static void showLongMeessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 长时间提示
     *
     * @param id
     * @param context
     */
    public static void showLongMeessage(int id, Context context) {
        // The id is resolved through the context's resources; an id that does not exist throws
        // Resources.NotFoundException.
        Toast.makeText(context, context.getResources().getString(id),
                Toast.LENGTH_LONG).show();
    }

    /**
     * 短时间提示
     *
     * @param message
     * @param context
     */
    public static void showShortMeessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间提示定位在 屏幕中心
     *
     * @param message
     * @param context
     */
    public static void showLongMeessageCenter(String message, Context context) {
        Toast toast = Toast.makeText(context, message,
                Toast.LENGTH_LONG);
        // Zero x and y offsets centre the toast exactly.
        toast.setGravity(Gravity.CENTER, 0, 0); // 设置提示显示位置
        toast.show();
    }

    /**
     * 短时间提示定位在 屏幕中心
     *
     * @param message
     * @param context
     */
    public static void showShortMeessageCenter(String message, Context context) {
        Toast toast = Toast.makeText(context, message,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0); // 设置提示显示位置
        toast.show();
    }

    /**
     * 短时间提示
     *
     * @param id
     * @param context
     */
    public static void showShortMeessage(int id, Context context) {
        Toast.makeText(context, context.getResources().getString(id),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存消息提醒-招聘(新发布的职位信息)
     *
     * @param context
     * @param result
     */
    public static void saveMsgMsqy(Context context, boolean result) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("msqy", result);
        editor.commit();
    }

    /**
     * 获取消息提醒-招聘信息
     *
     * @param context
     */
    public static boolean getMsgMsqy(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // A missing key counts as enabled; save and get must use the same key "msqy".
        return sharedPreferences.getBoolean("msqy", true);
    }

    /**
     * 保存消息提醒-求职(匹配的职位)
     *
     * @param context
     * @param result
     */
    public static void saveMsgZpxx(Context context, boolean result) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("zpxx", result);
        editor.commit();
    }

    /**
     * 获取消息提醒-求职信息
     *
     * @param context
     */
    public static boolean getMsgZpxx(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Defaults to off when never saved, unlike the recruitment reminder above.
        return sharedPreferences.getBoolean("zpxx", false);
    }

    /**
     * 保存消息提醒-招聘会提醒
     *
     * @param context
     * @param result
     */
    public static void saveMsgZph(Context context, boolean result) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("zph", result);
        editor.commit();
    }

    /**
     * 获取消息提醒-招聘会提醒
     *
     * @param context
     */
    public static boolean getMsgZph(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Defaults to on when never saved.
        return sharedPreferences.getBoolean("zph", true);
    }

    /**
     * 保存消息提醒-培训会提醒
     *
     * @param context
     * @param result
     */
    public static void saveMsgPxh(Context context, boolean result) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pxh", result);
        editor.commit();
    }

    /**
     * 获取消息提醒-培训会提醒
     *
     * @param context
     */
    public static boolean getMsgPxh(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Defaults to off when never saved.
        return sharedPreferences.getBoolean("pxh", false);
    }

    /**
     * 保存消息推送提醒-招聘会提醒
     *
     * @param context
     * @param result
     */
    public static void saveDefaultMsgZph(Context context, boolean result) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("defupxh", result);
        editor.commit();
    }

    /**
     * 获取消息推送提醒-招聘会提醒
     *
     * @param context
     */
    public static boolean getDefaultMsgZph(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Stored under "defupxh", a key separate from the "zph" used by saveMsgZph/getMsgZph;
        // defaults to on.
        return sharedPreferences.getBoolean("defupxh", true);
    }

    /**
     * 保存消息推送提醒-就业提醒语
     *
     * @param context
     * @param result
     */
    public static void saveDefaultMsgMsyq(Context context, boolean result) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("defupmsyq", result);
        editor.commit();
    }

    /**
     * 获取消息推送提醒-提醒语
     *
     * @param context
     */
    public static boolean getDefaultMsgMsyq(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Stored under "defupmsyq" and defaults to on.
        return sharedPreferences.getBoolean("defupmsyq", true);
    }
}
