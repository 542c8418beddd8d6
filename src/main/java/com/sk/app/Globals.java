package com.sk.app;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Network access of the app: one Volley queue per application, and the servers it talks to.
 */
public class Globals {

    /**
     * The article server (article lists, single articles). A setting: the start and the tests
     * point it at the replacement server.
     */
    public static String ADMIN_SERVER = "http://admin.newsapp.example";

    /**
     * The server of the articles' related links, likewise a setting.
     */
    public static String NEWS_SERVER = "http://news.example";

    private static RequestQueue requestQueue;
    private static Context queueContext;

    private Context context;

    public Globals(Context context) {
        this.context = context.getApplicationContext();
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null || queueContext != context) {
            requestQueue = Volley.newRequestQueue(context);
            queueContext = context;
        }
        return requestQueue;
    }

    /**
     * Sends a GET with the given headers; the answer reaches the callback on the main thread.
     */
    public void GET(String url, final Map<String, String> headers, final VolleyCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFail("" + error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        getRequestQueue(context).add(request);
    }

    public interface VolleyCallback {
        void onSuccess(String result);

        void onFail(String result);
    }
}
