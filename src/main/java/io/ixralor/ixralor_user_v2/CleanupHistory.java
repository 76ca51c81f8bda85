/*
 * Sends one GET for the user's cleanup history when the screen is created. Each entry of the
 * answer's "history" array becomes a History, appended to the list the adapter already holds, and
 * the list is then redrawn. A malformed answer and a failed request both end in a toast instead of
 * ServiceActivity's dialog.
 */
package io.ixralor.ixralor_user_v2;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's past cleanups, listed through HistoryLVA.
 */
public class CleanupHistory extends ServiceActivity {
    /**
     * The adapter holds this same list, so entries are appended here and not through the adapter.
     */
    private ArrayList<History> history = new ArrayList<History>();
    private HistoryLVA adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        adapter = new HistoryLVA(history, this);
        ((ListView) findViewById(R.id.form)).setAdapter(adapter);
        send(Request.Method.GET, "/api/cleanup/history", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Each entry needs all five keys; a missing key or a wrong type throws
                    // JSONException.
                    JSONArray rsps = new JSONObject(response).getJSONArray("history");
                    for (int i = 0; i < rsps.length(); i++) {
                        JSONObject h = rsps.getJSONObject(i);
                        history.add(new History(h.getString("date"), h.getString("location"), h.getString("charge"),
                                h.getString("time_to_complete"), h.getBoolean("complaint")));
                    }
                    // Needed because the rows went into the list directly, so the ListView does
                    // not know they changed.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    onError(null);
                }
            }
        });
    }

    @Override
    protected void onError(VolleyError error) {
        // The error is not read, because it is null when the answer could not be parsed.
        Toast.makeText(this, "Could not get data", Toast.LENGTH_LONG).show();
    }
}
