/*
 * Sends requests to one fixed server endpoint, choosing the remote action by putting a method name
 * into a URL template. The single instance, built on the first getInstance call, fills the static
 * URL, placeholder and expiry fields that the request methods read. GET and the content-type POST
 * send params unchanged. The three-argument POST either answers from DemoService in demo mode or
 * attaches an RSA-encrypted credential token before sending.
 */
package com.pelronor.android.service;

import android.content.Context;

import com.pelronor.android.demo.BusOutputResult;
import com.pelronor.android.demo.DemoService;
import com.pelronor.android.demo.JsonArray;
import com.pelronor.android.rsa.RSAEncryptByPublicKey;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.search.util.RadomString;
import com.pelronor.android.util.Common;
import com.pelronor.xutils.HttpUtils;
import com.pelronor.xutils.http.HttpHandler;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.HttpRequest;
import com.pelronor.xutils.http.client.RequestParams;

import java.io.File;
import java.lang.reflect.Method;

public class HttpService {
    private static String httpUrl = "";
    // 延迟
    private static long currRequestExpiry = 10000;
    // 魔法字符串
    private static String sign = "";

    private static HttpService instance;
    private Context context;

    private HttpService(Context context) {
        // 服务信息
        String hostname = "203.0.113.48";
        String port = "8080";
        String projectname = "/android/recAndroidAction!?.do";
        // the setting qzt.server points the app at another server (tests: the stand-in)
        httpUrl = System.getProperty("qzt.server", "http://" + hostname + ":" + port) + projectname;
        // Must match the "?" in projectname, because the send methods build the URL with
        // replace(), which swaps every occurrence of it.
        sign = "?";
        currRequestExpiry = 10000;
        this.context = context;
    }

    public static HttpService getInstance(Context context) {
        if (instance == null) {
            instance = new HttpService(context);
        }
        return instance;
    }

    public void doGet(String methodName, RequestParams params,
                      RequestCallBack<? extends Object> callBack) {
        HttpUtils http = new HttpUtils();
        http.configCurrRequestExpiry(currRequestExpiry);
        http.send(HttpRequest.HttpMethod.GET, httpUrl.replace(sign, methodName), params,
                callBack, context);
    }

    public void doPost(String methodName, RequestParams params,
                       final RequestCallBack callBack) {
        // This branch makes no network call. It invokes the DemoService method named methodName
        // that takes RequestParams. Its result goes back wrapped in a one-element JSON array,
        // synchronously on the calling thread.
        if (Common.getInstance().getIsDemo()) {
            try {
                callBack.onStart();
                Method method = DemoService.class.getMethod(methodName,RequestParams.class);
                BusOutputResult result = (BusOutputResult)method.invoke(new DemoService(),params);
                JsonArray json = new JsonArray();
                json.put(result.getResult());
                callBack.onSuccess(json.toString());
            } catch (Exception e) {
                // A missing method or an exception thrown inside it ends up here, so callers get
                // onFailure instead of a crash.
                callBack.onFailure(e, e.getMessage());
                e.printStackTrace();
            }
        } else {
            HttpUtils http = new HttpUtils();
            http.configTimeout(30 * 1000);

            // token: user;password;random string, plus extra fields for some methods
            StringBuilder sb = new StringBuilder();
            // Example login token: "name;pwd;" followed by 16 random characters. Register appends
            // ";pwd", and alertPwd puts the old password in the second slot and appends the new
            // one twice.
            sb.append(Config.USERNAME).append(";");

            if (methodName.equals("alertPwd")) {
                sb.append(Config.USERPWDOLD).append(";");
            } else {
                sb.append(Config.USERPWD).append(";");
            }

            sb.append(RadomString.getRandomString(16));

            if (methodName.equals("register")) {
                sb.append(";").append(Config.USERPWD);
                // These fields are cleared only after their values were appended above, so moving
                // this block earlier would drop them from the token.
                Config.USERNAME = "";
                Config.USERPWD = "";
            } else if (methodName.equals("login")) {
                Config.USERNAME = "";
                Config.USERPWD = "";
            } else if (methodName.equals("checkLoginId")) {
                Config.USERNAME = "";
            } else if (methodName.equals("alertPwd")) {
                sb.append(";").append(Config.USERPWDNEW);
                sb.append(";").append(Config.USERPWDNEW);
            }

            // The whole token string is encrypted with the public key and sent as the "token"
            // query parameter alongside params.
            String tem = RSAEncryptByPublicKey.getInstance().encryptPublicRSA(
                    sb.toString());

            params.addQueryStringParameter("token", tem);
            http.configCurrRequestExpiry(currRequestExpiry);
            http.send(HttpRequest.HttpMethod.POST, httpUrl.replace(sign, methodName),
                    params, callBack, context);
        }
    }

    /**
     * Unlike the other POST, this one adds no token and has no demo path.
     */
    public void doPost(String methodName, RequestParams params,
                       String contentType, RequestCallBack callBack) {
        HttpUtils http = new HttpUtils();
        http.configCurrRequestExpiry(currRequestExpiry);
        http.send(HttpRequest.HttpMethod.POST, httpUrl.replace(sign, methodName), params,
                contentType, callBack, context);
    }

    /**
     * Takes an absolute URL rather than a method name, and sets no request expiry.
     */
    public HttpHandler download(String url, String target,
                                RequestCallBack<File> callBack) {
        HttpUtils http = new HttpUtils();
        return http.download(url, target, callBack, context);
    }

    public HttpHandler download(String url, RequestParams params,
                                String target, RequestCallBack<File> callBack) {
        HttpUtils http = new HttpUtils();
        HttpHandler handler = http.download(url, params, target, callBack,
                context);
        return handler;
    }
}
