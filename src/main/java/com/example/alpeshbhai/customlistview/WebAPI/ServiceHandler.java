package com.example.alpeshbhai.customlistview.WebAPI;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Blocking calls to the portal. Method 1 is a GET with the params in the query string, method 2
 * a POST with the params as a form body. It returns the response body, or "" when the call fails.
 */
public class ServiceHandler {

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            HttpUriRequest request;
            if (method == 2) {
                HttpPost httpPost = new HttpPost(url);
                if (params != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }
                request = httpPost;
            } else {
                if (params != null && !params.isEmpty()) {
                    url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
                }
                request = new HttpGet(url);
            }
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            if (httpResponse.getEntity() != null) {
                return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            Log.e("ServiceHandler", "Call to " + url + " failed", e);
        }
        return "";
    }
}
