/*
 * Replaces the process-wide default uncaught-exception handler with one shared instance that saves
 * crash reports to files before the app exits. init must be called with a Context first: it stores
 * the context and the previous default handler, then installs this one. On a crash,
 * handleException builds a text report, saves it through FileHelper's crash folders, and starts a
 * thread that shows a toast and calls AppContext's exit. The previous handler runs only when the
 * exception or the context is null.
 */
package com.pelronor.android.ui.comm.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.pelronor.android.ui.qzt.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 异常捕获处理
 */
public class UncatchExHandler implements Thread.UncaughtExceptionHandler {

	private static UncatchExHandler instance = new UncatchExHandler();
	
	private Context context;
	
	private Thread.UncaughtExceptionHandler mDefaultHandler; 

	private UncatchExHandler(){
		
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context){
		this.context = context;  
        // The earlier handler has to be captured before it is replaced, or there would be nothing
        // to fall back to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器  
        Thread.setDefaultUncaughtExceptionHandler(this);//设置该CrashHandler为程序的默认处理器  
	}
	
	/** 
     * 获取CrashHandler实例 ,单例模式 
     */  
    public static UncatchExHandler getAppExceptionHandler() {  
        return instance;  
    }
    
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {  
            //如果用户没有处理则让系统默认的异常处理器来处理  
            mDefaultHandler.uncaughtException(thread, ex);  
        }
	}
	
	/**
	 * 自定义错误处理,收集错误信息并保存.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {  
	    if (ex == null || context == null) {  
	        return false;  
	    }
	    ex.printStackTrace();
	    String crashReport = getCrashReport(context, ex); 
	    saveExceptionInfo(crashReport);
	    // Toast needs a Looper, so this new thread prepares one, and Looper.loop keeps the thread
	    // alive while the toast shows. Returning true stops the previous handler from running.
	    new Thread() {
	        public void run() {
	            Looper.prepare();
	            Toast.makeText(context, "抱歉程序出现错误", Toast.LENGTH_SHORT).show();
	            AppContext.getInstance().exit();
	            Looper.loop();
	        }
	    }.start();
	    return true;  
	}
	
	/**
	 * 获取APP崩溃异常报告
	 * 
	 * @param ex
	 * @return
	 */
	private String getCrashReport(Context context, Throwable ex) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pinfo != null) {
			// The report lines are the version name and code, the Android release and device
			// model, the exception message, then one line per stack frame of ex; causes are not
			// included. Without package info the report is null.
			StringBuffer exceptionStr = new StringBuffer();
			exceptionStr.append("Version: " + pinfo.versionName + "("
					+ pinfo.versionCode + ")" + "\n");
			exceptionStr.append("Android: " + Build.VERSION.RELEASE
					+ "(" + Build.MODEL + ")" + "\n");
			exceptionStr.append("Exception: " + ex.getMessage() + "\n");
			StackTraceElement[] elements = ex.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				exceptionStr.append(elements[i].toString() + "\n");
			}
			return exceptionStr.toString();
		}
		return null;
	}
	
	/**
	 * 将捕获的导致崩溃的错误信息保存在
	 * sdcard 或 data目录下
	 * 
	 */
	public void saveExceptionInfo(String exceptionInfo){
		File expf = FileHelper.getExceptionFile();
		if (expf != null) {
			// Each report gets its own file named by the current time in milliseconds. The other
			// branch writes to the app-private exp folder only when no external crash folder is
			// available.
			File tempFile = new File(expf, String.valueOf(System.currentTimeMillis()));
			
			writeInfo(exceptionInfo, tempFile);
		} else {
			FileOutputStream fos = null;
			try {
				expf = FileHelper.getSysExpFile(context);
				if (expf == null)
					return;
				File tempFile = new File(expf, String.valueOf(System.currentTimeMillis()));
				
				fos = new FileOutputStream(tempFile);
				fos.write(exceptionInfo.getBytes());
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(fos != null){
					 try {
						 fos.close();
					 } catch (IOException e) {
						 e.printStackTrace();
					 }
				}
			}
		}
	}
	
	private void writeInfo(String exceptionInfo, File tempFile) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tempFile);
			fos.write(exceptionInfo.getBytes());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fos != null){
				 try {
					 fos.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			}
		}
	}

	public String getExceptionInfo(){
		return null;
	}
}
