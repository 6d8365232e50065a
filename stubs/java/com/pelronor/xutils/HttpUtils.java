/*
 * Stand-in for the xutils HTTP library's HttpUtils, written from this app's calls. It sends real
 * HTTP with the JDK's HttpURLConnection on a background thread and calls the RequestCallBack back
 * on the main thread: onStart, onLoading (downloads), then onSuccess with the body text (or the
 * downloaded File) or onFailure. Query-string parameters travel in the address, body parameters
 * in a POST's form body.
 */
package com.pelronor.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelronor.xutils.http.HttpHandler;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.HttpRequest;
import com.pelronor.xutils.http.client.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private int timeout = 15 * 1000;
    private long currRequestExpiry;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Kept for the callers; this stand-in caches no answers. */
    public void configCurrRequestExpiry(long expiry) {
        this.currRequestExpiry = expiry;
    }

    public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestParams params,
                            RequestCallBack callBack, Context context) {
        return send(method, url, params, null, callBack, context);
    }

    public HttpHandler send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                            final String contentType, final RequestCallBack callBack, Context context) {
        final String fullUrl = withQuery(url, params);
        final String body = params == null ? "" : params.toBodyString();
        return run(callBack, new Job() {
            @Override
            public Object call(HttpHandler handler) throws IOException {
                HttpURLConnection conn = open(fullUrl, method);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                } else if (body.length() > 0) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                if (method == HttpRequest.HttpMethod.POST) {
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                return new String(read(conn, null, handler), "UTF-8");
            }
        });
    }

    public HttpHandler download(String url, String target, RequestCallBack<File> callBack,
                                Context context) {
        return download(url, null, target, callBack, context);
    }

    public HttpHandler download(String url, RequestParams params, final String target,
                                final RequestCallBack<File> callBack, Context context) {
        final String fullUrl = withQuery(url, params);
        return run(callBack, new Job() {
            @Override
            public Object call(HttpHandler handler) throws IOException {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    read(open(fullUrl, HttpRequest.HttpMethod.GET), new Progress(callBack, handler, out), handler);
                } finally {
                    out.close();
                }
                return file;
            }
        });
    }

    private interface Job {
        Object call(HttpHandler handler) throws Exception;
    }

    /** Copies progress to the callback on the main thread while a download is written out. */
    private class Progress {
        final RequestCallBack callBack;
        final HttpHandler handler;
        final OutputStream out;

        Progress(RequestCallBack callBack, HttpHandler handler, OutputStream out) {
            this.callBack = callBack;
            this.handler = handler;
            this.out = out;
        }

        void loaded(final long total, final long current) {
            post(handler, new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current);
                }
            });
        }
    }

    private static String withQuery(String url, RequestParams params) {
        String query = params == null ? "" : params.toQueryString();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private HttpURLConnection open(String url, HttpRequest.HttpMethod method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        return conn;
    }

    /** Reads the answer; with a Progress it goes to that stream, else it is returned. */
    private static byte[] read(HttpURLConnection conn, Progress progress, HttpHandler handler)
            throws IOException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        long total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        OutputStream out = progress == null ? body : progress.out;
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (handler.isCancelled()) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
                current += n;
                if (progress != null) {
                    progress.loaded(total, current);
                }
            }
        } finally {
            in.close();
            conn.disconnect();
        }
        return body.toByteArray();
    }

    private static void post(final HttpHandler handler, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    r.run();
                }
            }
        });
    }

    private HttpHandler run(final RequestCallBack callBack, final Job job) {
        final HttpHandler handler = new HttpHandler();
        if (callBack != null) {
            post(handler, new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handler.setWorker(Thread.currentThread());
                try {
                    final Object result = job.call(handler);
                    if (callBack != null) {
                        post(handler, new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(result);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (callBack != null) {
                        post(handler, new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(e, e.getMessage());
                            }
                        });
                    }
                } finally {
                    handler.setWorker(null);
                }
            }
        });
        return handler;
    }
}
