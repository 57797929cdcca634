/*
 * Sends app requests through one shared Volley RequestQueue built on first use. post gives its
 * listener the raw body as a String, while get, delete and put go through JSONRequest and give
 * theirs a parsed JSONObject. Both kinds of request filter their params through withValues before
 * Volley encodes them, and both decode the body as UTF-8 whatever charset the server names. Each
 * request is queued and returns at once, and the listener runs later.
 */
package com.brabevan.jzc.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley requests on one request queue. Params go form-encoded in the body (POST and PUT); answers
 * are read as UTF-8. A failed request reaches no listener.
 */
public class HttpUtil {
    /**
     * Created once and kept for the life of the process.
     */
    private static RequestQueue requestQueue;

    /**
     * synchronized so two first calls on different threads cannot build two queues; the
     * application context keeps the queue from holding an activity.
     */
    public static synchronized RequestQueue initializeRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void post(Context context, String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, null) {
            // Volley calls getParams when it builds the body, so the filter sees the caller's map
            // as it is at send time.
            @Override
            protected Map<String, String> getParams() {
                return withValues(params);
            }

            // Overrides StringRequest's parsing, which would pick the charset from the headers and
            // fall back to ISO-8859-1.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // parseCacheHeaders lets Volley's cache store and reuse the answer according
                    // to its headers.
                    return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is supported on every Java platform, so this branch is there only for
                    // the checked exception.
                    return Response.error(new ParseError(e));
                }
            }
        };
        // The listener runs on the main thread, where Volley delivers by default.
        initializeRequestQueue(context).add(request);
    }

    /** The params that have a value: Volley can't encode a null one (the user id of a logged-out user, say). */
    private static Map<String, String> withValues(Map<String, String> params) {
        // Built as a new map, so the caller's map is left as it was; for {userId: null, page: "1"}
        // the result is {page: "1"}, and a null map gives an empty one.
        Map<String, String> values = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    values.put(param.getKey(), param.getValue());
                }
            }
        }
        return values;
    }

    public static void get(Context context, String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        initializeRequestQueue(context).add(new JSONRequest(Request.Method.GET, url, params, listener));
    }

    public static void delete(Context context, String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        initializeRequestQueue(context).add(new JSONRequest(Request.Method.DELETE, url, params, listener));
    }

    public static void put(Context context, String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        initializeRequestQueue(context).add(new JSONRequest(Request.Method.PUT, url, params, listener));
    }

    /**
     * Sends its params like a form (Volley's JsonObjectRequest would ignore them) and answers with
     * a JSONObject.
     */
    private static class JSONRequest extends Request<JSONObject> {
        private Map<String, String> params;
        private Response.Listener<JSONObject> listener;

        JSONRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
            // No error listener is given, the same as in post.
            super(method, url, null);
            this.params = params;
            this.listener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            // The same null filtering as in post.
            return withValues(params);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // A body that is not a JSON object, such as an array or an HTML page, throws here
                // and becomes a ParseError instead of a response.
                JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        /**
         * Volley calls this on the main thread; listener must not be null, since it is called
         * without a check.
         */
        @Override
        protected void deliverResponse(JSONObject response) {
            listener.onResponse(response);
        }
    }
}
