/*
 * One shared DefaultHttpClient, created on first use with 30 s connect and read timeouts, carries
 * a single cookie across requests. A response interceptor stores the value of a lone Set-Cookie
 * header in the static cookie field. A request interceptor then sends that stored value as the
 * Cookie header on every later request. The whole header value is kept and replayed exactly as
 * received.
 */
package com.zalratec.rahukalam.utils;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * 保持cookie会话的HTTP客户端
 */
public class CookieHttpClient {
    /**
     * Shared by both interceptors; it stays null until a response carries exactly one Set-Cookie
     * header.
     */
    private static String cookie = null;
    private static CookieHttpClient instance;
    private static DefaultHttpClient httpClient = null;

    private CookieHttpClient() {
        // Left blank intentionaly
    }

    /**
    * 获取HTTPClient，
    * 如果还没有创建则创建新的HTTPClient
    */
    public static DefaultHttpClient getClient() {
        // The first call builds the client and its interceptors; every later call returns the same
        // object.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(createParams());
            instance = new CookieHttpClient();
            // The interceptors are inner classes, so they are created through an outer instance.
            httpClient.addResponseInterceptor(instance.new SetCookieInterceptor());
            httpClient.addRequestInterceptor(instance.new AddCookieInterceptor());
        }
        return httpClient;
    }

    /**
     * 创建HTTP连接参数
     */
    static HttpParams createParams() {
        BasicHttpParams params = new BasicHttpParams();
        // Both limits are in milliseconds, so 30000 means 30 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        return params;
    }

    /**
     * 为HTTP请求添加保存的cookie请求头。
     */
    private class AddCookieInterceptor implements HttpRequestInterceptor {
        @Override
        public void process(HttpRequest request, HttpContext context) {
            if (cookie != null)
                request.setHeader("Cookie", cookie);
        }
    }

    /**
     * 保存服务器响应头中唯一的Set-Cookie值。
     */
    private class SetCookieInterceptor implements HttpResponseInterceptor {
        @Override
        public void process(HttpResponse response, HttpContext context) {

            Header[] headers = response.getHeaders("Set-Cookie");
            // With zero or several Set-Cookie headers, the previously stored cookie is kept.
            if (headers != null && headers.length == 1)
                cookie = headers[0].getValue();
        }
    }
}
