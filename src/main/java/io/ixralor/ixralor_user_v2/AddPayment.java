/*
 * Posts the card number, expiry month, expiry year and CVC to the service and finishes once it
 * accepts them. A declined or failed request shows ServiceActivity's dialog and leaves the form
 * open for another try.
 */
package io.ixralor.ixralor_user_v2;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Adds a card; PaymentMain lists it on return.
 */
public class AddPayment extends ServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);
        findViewById(R.id.add_card_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parameter names come from the view ids, so renaming number, exp_month,
                // exp_year or cvc in the layout changes what the service receives.
                send(Request.Method.POST, "/api/user/payment/add",
                        fields(R.id.number, R.id.exp_month, R.id.exp_year, R.id.cvc),
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        finish();
                    }
                });
            }
        });
    }
}
