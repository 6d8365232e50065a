/*
 * Stand-in for the xutils HTTP library's RequestParams, written from this app's calls: the
 * parameters go into the request's query string, URL-encoded as UTF-8.
 */
package com.pelronor.xutils.http.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> queryStringParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    /** The parameters as "a=1&b=2", each name and value URL-encoded; a null value is sent empty. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : queryStringParams) {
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
