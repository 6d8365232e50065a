/*
 * Keeps one process-wide DbUtils handle for the database named "sbt", created lazily by whichever
 * getInstance overload runs first; later calls return that same object and ignore their context
 * argument.
 */
package com.pelronor.android.service;

import android.app.Activity;
import android.content.Context;

import com.pelronor.xutils.DbUtils;

public class DataBaseHelper {
    /**
     * Set by the first getInstance call and never reset, so db stays bound to the first caller's
     * context.
     */
    private static DataBaseHelper instance;

    public DbUtils db = null;
    private DataBaseHelper(){

    }
    private DataBaseHelper(Activity context) {
        db = DbUtils.create(context, "sbt", false, false);
    }
    private DataBaseHelper(Context context) {
        db = DbUtils.create(context, "sbt", false, false);
    }
    public static DataBaseHelper getInstance(Activity context) {
        if (instance == null) {
            instance = new DataBaseHelper(context);
        }
        return instance;
    }
    public static DataBaseHelper getInstance(Context context){
        if(instance==null){
            instance = new DataBaseHelper(context);
        }
        return instance;
    }
}
