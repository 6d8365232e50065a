/*
 * Stand-in for the xutils HTTP library's RequestParams, written from this app's calls: query-string
 * parameters go into the request's address, body parameters into a POST's form body, each
 * URL-encoded as UTF-8.
 */
package com.pelronor.xutils.http.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> queryStringParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The query-string parameters as "a=1&b=2". */
    public String toQueryString() {
        return encode(queryStringParams);
    }

    /** The body parameters as "a=1&b=2", the form body of a POST. */
    public String toBodyString() {
        return encode(bodyParams);
    }

    /** Each name and value URL-encoded; a null value is sent empty. */
    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
