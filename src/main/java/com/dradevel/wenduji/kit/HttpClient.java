package com.dradevel.wenduji.kit;

import android.net.Uri;

import com.b.a.a.a_2;
import com.b.a.a.c;
import com.b.a.a.p;

import java.util.Iterator;

import org.json.JSONObject;

public class HttpClient {

    public static final String AccessToken = "";
    public static a_2 client = new a_2();

    static {
        // request timeout in milliseconds
        client.a(10000);
    }

    public static void setUseProxy() {
    }

    public static void clearHeader() {
        client.b();
    }

    public static void get(String url, p params, c responseHandler) {
        client.a(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, p params, c responseHandler) {
        client.b(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void postEx(String url, JSONObject header, JSONObject param,
                              c responseHandler) {

        if (header != null && header.length() > 0) {
            Iterator<String> it = header.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = header.optString(key);
                client.a(key, value);
            }
        }

        p params = new p();
        params.a("UTF-8");
        if (param != null && param.length() > 0) {
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                params.a(key, param.optString(key));
            }
        }

        post(url, params, responseHandler);
    }

    public static void getEx(String url, JSONObject header, JSONObject param,
                             c responseHandler) {

        if (header != null && header.length() > 0) {
            Iterator<String> it = header.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = header.optString(key);
                client.a(key, value);
            }
        }

        p params = new p();
        params.a("UTF-8");
        if (param != null && param.length() > 0) {
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                params.a(key, Uri.encode(param.optString(key)));
            }
        }

        get(url, params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return "http://203.0.113.20:8080/wenduji" + relativeUrl;
    }
}
