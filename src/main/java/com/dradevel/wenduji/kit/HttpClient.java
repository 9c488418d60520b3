/*
 * Sends HTTP requests through one shared AsyncHttpClient with a 10-second timeout, prefixing every
 * path with Configkit.DOMAIN. postEx and getEx copy the entries of a header JSON object onto that
 * shared client and the entries of a param JSON object into UTF-8 RequestParams, then hand off to
 * post or get. Headers added this way stay on the shared client for every later request from any
 * caller until clearHeader is called.
 */
package com.dradevel.wenduji.kit;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import org.json.JSONObject;

public class HttpClient {

    public static final String AccessToken = "";
    /**
     * One instance for the whole app, so headers and the timeout set on it apply to all requests.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // request timeout in milliseconds
        client.setTimeout(10000);
    }

    public static void setUseProxy() {
    }

    /**
     * Drops every header that postEx or getEx added, so call this before requests that need a
     * different header set.
     */
    public static void clearHeader() {
        client.removeAllHeaders();
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void postEx(String url, JSONObject header, JSONObject param,
                              AsyncHttpResponseHandler responseHandler) {

        // A null or empty header object adds nothing; optString turns non-string values into their
        // string form.
        if (header != null && header.length() > 0) {
            Iterator<String> it = header.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = header.optString(key);
                client.addHeader(key, value);
            }
        }

        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        // Each JSON value is sent as a string, so nested objects or arrays go out as their JSON
        // text.
        if (param != null && param.length() > 0) {
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = it.next();
                params.put(key, param.optString(key));
            }
        }

        post(url, params, responseHandler);
    }

    public static void getEx(String url, JSONObject header, JSONObject param,
                             AsyncHttpResponseHandler responseHandler) {

        if (header != null && header.length() > 0) {
            Iterator<String> it = header.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = header.optString(key);
                client.addHeader(key, value);
            }
        }

        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        if (param != null && param.length() > 0) {
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = it.next();
                params.put(key, param.optString(key));
            }
        }

        get(url, params, responseHandler);
    }

    /**
     * Plain concatenation with no separator added, e.g. "/a" becomes DOMAIN followed by "/a".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return Configkit.DOMAIN + relativeUrl;
    }
}
