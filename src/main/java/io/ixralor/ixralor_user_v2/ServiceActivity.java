package io.ixralor.ixralor_user_v2;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens that send one request to the web service as the other screens do: form
 * fields, the user's VERIFY-TOKEN and USER-ID headers, a 20000 ms timeout, the app's one queue.
 * Its layout holds the form as R.id.form and the spinner as R.id.progress, swapped while the
 * request runs.
 */
public abstract class ServiceActivity extends AppCompatActivity {

    protected void send(int method, String path, final Map<String, String> params, final Response.Listener<String> listener) {
        showProgress(true);
        UserAttributes ua = new UserAttributes(getApplicationContext());
        final Map<String, String> headers = new HashMap<>();
        headers.put("VERIFY-TOKEN", ua.getToken());
        headers.put("USER-ID", ua.getUserID());
        StringRequest request = new StringRequest(method, new GeneralFunction().returnUrl(path),
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    showProgress(false);
                    listener.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProgress(false);
                    onError(error);
                }
            }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        SingleRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * The text fields with these ids, each under its id's name: R.id.email gives "email".
     */
    protected Map<String, String> fields(int... ids) {
        Map<String, String> params = new HashMap<>();
        for (int id : ids) {
            params.put(getResources().getResourceEntryName(id), ((TextView) findViewById(id)).getText().toString());
        }
        return params;
    }

    /**
     * The failure dialog of the other screens. error is null for an answer that can't be read.
     */
    protected void onError(VolleyError error) {
        new AlertDialog.Builder(this, new GeneralFunction().getDialogTheme())
                .setTitle("We are sorry.")
                .setMessage("There was a problem. Please check back with us soon.")
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }

    private void showProgress(boolean show) {
        findViewById(R.id.form).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
