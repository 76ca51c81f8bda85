/*
 * Creates one Volley RequestQueue the first time it is asked for and hands every request to that
 * queue.
 */
package io.ixralor.ixralor_user_v2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue.
 */
public class SingleRequestQueue {
    private static SingleRequestQueue instance;
    private final RequestQueue requestQueue;

    private SingleRequestQueue(Context context) {
        // Uses the application context, so the queue does not hold on to the activity that asked
        // first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two threads can't both create an instance; the context matters only on the
     * first call.
     */
    public static synchronized SingleRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new SingleRequestQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
