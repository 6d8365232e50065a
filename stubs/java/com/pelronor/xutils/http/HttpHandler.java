/*
 * Stand-in for the xutils HTTP library's HttpHandler: the handle of one request that HttpUtils
 * runs; a cancelled request calls back nothing more.
 */
package com.pelronor.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile Thread worker;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Thread t = worker;
        if (mayInterruptIfRunning && t != null) {
            t.interrupt();
        }
    }

    /** Called by HttpUtils on the thread that runs the request. */
    public void setWorker(Thread worker) {
        this.worker = worker;
    }
}
