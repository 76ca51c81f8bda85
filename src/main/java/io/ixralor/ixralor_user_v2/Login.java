package io.ixralor.ixralor_user_v2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email and password, POSTed to the service, which answers with the user's ID and token.
 */
public class Login extends ServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Button btn = (Button) findViewById(R.id.sign_in_btn);
        // The button reads as the screen's title: "Sign in" here, "Create account" in CreateAccount.
        btn.setText(getTitle());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send(Request.Method.POST, path(), fields(R.id.email, R.id.password), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject rsps = new JSONObject(response);
                            UserAttributes ua = new UserAttributes(getApplicationContext());
                            ua.setUser(rsps.getString("user_id"), rsps.getString("token"));
                            next(ua);
                        } catch (JSONException e) {
                            onError(null);
                        }
                    }
                });
            }
        });
    }

    protected String path() {
        return "/api/user/login";
    }

    /**
     * What a refusal (a 4xx answer) means here.
     */
    protected String refusal() {
        return "Wrong email or password.";
    }

    /**
     * Signed in: checkLogin opens Main in place of Landing and this screen.
     */
    protected void next(UserAttributes ua) {
        ua.checkLogin();
    }

    /**
     * A refusal is said in a toast and the form stays; any other failure gets the dialog.
     */
    @Override
    protected void onError(VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 500) {
            Toast.makeText(this, refusal(), Toast.LENGTH_LONG).show();
        } else {
            super.onError(error);
        }
    }
}
