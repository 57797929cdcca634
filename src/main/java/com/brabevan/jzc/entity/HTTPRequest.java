/*
 * Describes one HTTP call sent through HttpUtil. The caller sets the method, URL, params and
 * response listener, then calls request(), which dispatches to the matching HttpUtil method.
 * request() reads the fields at call time, so every setter must come before it. Each path hands
 * the listener a JSONObject.
 */
package com.brabevan.jzc.entity;

import android.content.Context;

import com.android.volley.Response;
import com.brabevan.jzc.util.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequest {
    /**
     * Method codes compared in request(). The method field starts at 0, so a request whose method
     * is never set goes out as POST.
     */
    public static final int POST = 0;
    public static final int DELETE = 1;
    public static final int PUT = 2;
    public static final int GET = 3;

    private String url;
    private Map<String, String> params;
    private OnResponseListener onResponseListener;
    private Context context;
    private int method;

    public HTTPRequest(Context context) {
        this.context = context;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    /**
     * A method value outside 0 to 3 matches no branch and sends nothing.
     */
    public void request() {
        // Only the POST path receives the body as a String and parses it here. If it is not valid
        // JSON, the exception is printed and the listener is not called.
        if (method == POST) {
            HttpUtil.post(context, url, params, new Response.Listener<String>() {
                public void onResponse(JSONObject response) {
                }

                @Override
                public void onResponse(String response) {
                    if (onResponseListener != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            onResponseListener.onResponse(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (method == GET) {
            // GET, DELETE and PUT already receive a JSONObject and pass it on unchanged.
            HttpUtil.get(context, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (onResponseListener != null) {
                        onResponseListener.onResponse(response);
                    }
                }
            });
        } else if (method == DELETE) {
            HttpUtil.delete(context, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (onResponseListener != null) {
                        onResponseListener.onResponse(response);
                    }
                }
            });
        } else if (method == PUT) {
            HttpUtil.put(context, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (onResponseListener != null) {
                        onResponseListener.onResponse(response);
                    }
                }
            });
        }
    }

    public interface OnResponseListener {
        void onResponse(JSONObject jsonObject);
    }
}
