/*
 * Application subclass that holds process-wide state: a static self-reference, a stack of open
 * activities, a stack of pending HTTP handlers, a location client and the map engine manager.
 * Activities are pushed onto and popped off the stack, and exit finishes them newest first before
 * ending the process. The nested listener turns map engine states into toasts and records the key
 * check result in m_bKeyRight.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.pelronor.android.ui.comm.common.UncatchExHandler;
import com.pelronor.xutils.http.HttpHandler;

import java.util.Stack;

public class AppContext extends FrontiaApplication{
	/**
	 * Starts true, and only the permission callback below changes it.
	 */
	public boolean m_bKeyRight = true;
	BMapManager mBMapManager = null;
	/**
	 * Null until onCreate runs, so getInstance and the nested listener depend on the application
	 * having been created.
	 */
	private static AppContext instance;
	private Stack<Activity> stack;
	private Stack<HttpHandler> httpHandlers;
	public LocationClient mLocationClient;
	@Override
    public void onCreate() {
        super.onCreate();
        UncatchExHandler.getAppExceptionHandler().init(getApplicationContext());
        mLocationClient = new LocationClient(this); 
        
        instance = this;
        stack =new Stack<Activity>();
        httpHandlers=new Stack<HttpHandler>();
    }
	
	
	
	
	/**
	 * Builds the manager once and reuses it, but calls init on every call; a failed init shows a
	 * toast instead of throwing.
	 */
	public  void initEngineManager(Context context) {
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        if (!mBMapManager.init(new MyGeneralListener())) {
            Toast.makeText(AppContext.getInstance().getApplicationContext(), 
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }

	
	public static AppContext getInstance(){
		return instance;
	}
	public void addHttpHandler(HttpHandler handler){
		if(httpHandlers==null){
			httpHandlers=new Stack<HttpHandler>();
		}
		httpHandlers.push(handler);
	}
	/**
	 * Cancels only the newest handler and skips cancel if it already is cancelled; an empty or
	 * null stack is a no-op.
	 */
	public void popHttpHandler(){
		if(httpHandlers!=null&&httpHandlers.size()>0){
			HttpHandler handler=httpHandlers.pop();
			if(!handler.isCancelled()){
				handler.cancel(true);
			}
			
		}
	}
	public void cancleAllHttpHandlers(){
		if(httpHandlers!=null){
			// The bound is the size read once at the start, so a stack of 3 gets three pops, and
			// each popped handler is cancelled if it is still running.
			for(int i=0,len=httpHandlers.size();i<len;i++){
				if(httpHandlers!=null&&httpHandlers.size()>0){
					HttpHandler handler=httpHandlers.pop();
					if(!handler.isCancelled()){
						handler.cancel(true);
					}
				}
			}
		}
	}
	
	public void push(Activity activity){
		if(stack==null){
			stack=new Stack<Activity>();
		}
		stack.push(activity);
	}
	public void pop(){
		if(stack!=null&&stack.size()>0){
			stack.pop();
		}
	}
	
	public void exit(){
		if(stack!=null){
			// Finishes activities newest first and skips null entries; the process exits even when
			// the stack is null.
			for(int i=0,len=stack.size();i<len;i++){
				if(stack!=null&&stack.size()>0){
					Activity ac=stack.pop();
					if(ac!=null){
						ac.finish();
					}
				}				
			}
		}
		
		System.exit(0);
	}
	

	
    public static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // Only codes 2 and 3 show a toast; every other network state code is ignored.
            if (iError == 2) {
                Toast.makeText(AppContext.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(AppContext.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Any nonzero code marks the key invalid and puts the code in the toast, while zero
            // marks it valid.
            if (iError !=  0) {
                Toast.makeText(AppContext.getInstance().getApplicationContext(), "文件输入正确的授权Key,并检查您的网络连接是否正常！error: "+iError, Toast.LENGTH_LONG).show();
                AppContext.getInstance().m_bKeyRight = false;
            }else{
                AppContext.getInstance().m_bKeyRight = true;
                Toast.makeText(AppContext.getInstance().getApplicationContext(), 
                        "key认证成功", Toast.LENGTH_LONG).show();
            }
        }
    }
}
