/*
 * Stand-in for the xutils HTTP library's RequestCallBack, written from this app's calls. HttpUtils
 * calls every method on the main thread: onStart, then onLoading while a download runs, then
 * onSuccess with the body text (or the downloaded File) or onFailure.
 */
package com.pelronor.xutils.http;

public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long total, long current) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable error, String msg);
}
