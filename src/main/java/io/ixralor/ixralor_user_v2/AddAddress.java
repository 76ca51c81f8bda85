/*
 * Posts the five address fields to the service and, on a successful answer, calls added(), which
 * finishes the screen here. AddAddressIntro changes only that last step.
 */
package io.ixralor.ixralor_user_v2;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Adds an address; the address list shows it on return.
 */
public class AddAddress extends ServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        findViewById(R.id.add_address_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each value is sent under its view id's entry name, so the layout ids address1 to
                // zip_code are also the parameter names the service reads.
                send(Request.Method.POST, "/api/user/locations/add",
                        fields(R.id.address1, R.id.address2, R.id.city, R.id.state, R.id.zip_code),
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        added();
                    }
                });
            }
        });
    }

    /**
     * Reached only on success, since send routes failures to onError.
     */
    protected void added() {
        finish();
    }
}
