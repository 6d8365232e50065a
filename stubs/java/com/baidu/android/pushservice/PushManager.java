/*
 * Stand-in for the Baidu push SDK's PushManager. There is no push service: it records the work
 * started and the tags set, per context's application, in shared preferences "baidu_push", where a
 * run can read them.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        prefs(context).edit().putString("api_key", apiKey).commit();
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> set = new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
        set.addAll(tags);
        prefs(context).edit().putStringSet("tags", set).commit();
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> set = new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
        set.removeAll(tags);
        prefs(context).edit().putStringSet("tags", set).commit();
    }
}
