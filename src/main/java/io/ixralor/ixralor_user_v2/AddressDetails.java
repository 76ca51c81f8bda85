/*
 * Fills three text lines from the launching intent's extras. It then either hides the make-default
 * button, when the extras mark this address as the default, or wires the button to POST the
 * address id and close the screen once the service accepts it.
 */
package io.ixralor.ixralor_user_v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one address from the extras "id", "first", "second", "third" and "default_address", and
 * makes it the default unless it is already.
 */
public class AddressDetails extends ServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_details);
        // getExtras returns null for an intent with no extras, so this screen must be started with
        // them or the first getString fails.
        final Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.first_line)).setText(bundle.getString("first"));
        ((TextView) findViewById(R.id.second_line)).setText(bundle.getString("second"));
        ((TextView) findViewById(R.id.third_line)).setText(bundle.getString("third"));

        View btnDefault = findViewById(R.id.default_address_btn);
        // getBoolean falls back to false, so an intent without "default_address" shows the button.
        if (bundle.getBoolean("default_address")) {
            btnDefault.setVisibility(View.GONE);
        }
        else {
            btnDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params = new HashMap<>();
                    // The id extra is read at click time from the same bundle, which the listener
                    // captures as final.
                    params.put("address_id", bundle.getString("id"));
                    send(Request.Method.POST, "/api/user/locations/default", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only a successful answer closes the screen. A failure leaves it open
                            // behind ServiceActivity's dialog.
                            finish();
                        }
                    });
                }
            });
        }
    }
}
