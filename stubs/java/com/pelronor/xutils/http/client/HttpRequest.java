/*
 * Stand-in for the xutils HTTP library's HttpRequest: only the method enum this app names.
 */
package com.pelronor.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
