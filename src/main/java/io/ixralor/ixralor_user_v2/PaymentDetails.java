/*
 * Shows one saved payment card, passed in through the launching Intent's extras, and lets the user
 * make it the default or delete it. onCreate reads the card id, last four, expiry, brand image and
 * default flag, and hides the make-default button for a card already marked default. Delete first
 * swaps the buttons for a confirmation box; only its yes button sends the delete request, and no
 * brings the buttons back. Both actions go through postRequest, which posts the card id with the
 * user's id and token headers. Any success response closes the screen, and an error shows a
 * dialog.
 */
package io.ixralor.ixralor_user_v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class PaymentDetails extends AppCompatActivity {
    private View main;
    private View progress;
    private Button btnDelete;
    private Button btnDefault;
    private View sureBox;
    /**
     * Card id from the "id" extra; every POST built in postRequest sends it as card_id.
     */
    private String cardID;
    private int dialog_theme;
    /**
     * True when the launching screen marked this card as the default; mNo reads it to decide
     * whether the make-default button may come back.
     */
    private boolean defaultCard;

    private ImageView brandImg;
    private TextView l4View;
    private TextView expView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        main = findViewById(R.id.main_payment_details);
        progress = findViewById(R.id.payment_details_progress);

        btnDelete = (Button)findViewById(R.id.delete_card_btn);
        btnDelete.setOnClickListener(mDelete);
        btnDefault = (Button)findViewById(R.id.default_card_btn);

        sureBox = findViewById(R.id.sure_box);
        TextView yesBTN = (TextView)findViewById(R.id.yes_btn);
        TextView noBTN = (TextView)findViewById(R.id.no_btn);

        // Theme for the error dialog built in postRequest's error listener.
        dialog_theme = new GeneralFunction().getDialogTheme();

        noBTN.setOnClickListener(mNo);
        yesBTN.setOnClickListener(mYes);

        final Intent intent = getIntent();
        // Expects the launcher to supply extras; with no extras bundle is null and the getString
        // call below throws a NullPointerException.
        final Bundle bundle = intent.getExtras();

        cardID = bundle.getString("id");
        String last4 = bundle.getString("last4");
        String exp = bundle.getString("exp");
        // The "brand" extra holds a drawable resource id, not a brand name; PaymentMain fills it
        // from getImageRes().
        int imgRes = bundle.getInt("brand");
        defaultCard = bundle.getBoolean("default_card");

        // A default card gets no make-default action, so the button is hidden and never given a
        // listener.
        if (defaultCard) {
            btnDefault.setVisibility(View.GONE);
        }
        else {
            btnDefault.setOnClickListener(mDefault);
        }

        brandImg = (ImageView)findViewById(R.id.image_details);
        l4View = (TextView)findViewById(R.id.l4_details);
        expView = (TextView)findViewById(R.id.exp_details);

        brandImg.setImageResource(imgRes);
        l4View.setText(last4);
        expView.setText(exp);
    }

    /**
     * Delete takes two taps: this only hides both buttons and reveals the confirmation box, and
     * the request is sent from mYes.
     */
    private View.OnClickListener mDelete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnDefault.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            sureBox.setVisibility(View.VISIBLE);
        }
    };
    private View.OnClickListener mDefault = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = new GeneralFunction().returnUrl("/api/user/payment/default-source");
            postRequest(url);
        }
    };

    /**
     * Confirmed delete; the confirmation box stays visible if the request fails, so yes can be
     * tapped again.
     */
    private View.OnClickListener mYes = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = new GeneralFunction().returnUrl("/api/user/payment/delete");
            postRequest(url);
        }
    };
    /**
     * Cancels the delete, restoring the make-default button only for a card that is not the
     * default.
     */
    private View.OnClickListener mNo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!defaultCard) {
                btnDefault.setVisibility(View.VISIBLE);
            }
            btnDelete.setVisibility(View.VISIBLE);
            sureBox.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the progress view first, then reads the user's id and token fresh for each request so
     * the headers carry the current values.
     */
    private void postRequest(String url) {
        showProgress(true);
        UserAttributes ua = new UserAttributes(getApplicationContext());
        final String userID = ua.getUserID();
        final String verifyToken = ua.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any success response closes the screen without reading the body; PaymentMain
                    // refetches its cards in onResume when it comes back into view.
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the progress view is swapped back out, so the card details are
                    // visible again behind the dialog.
                    showProgress(false);
                    String message = "We are sorry.";
                    String sub = "There was a problem. Please check back with us soon.";
                    AlertDialog.Builder adb = new AlertDialog.Builder(PaymentDetails.this, dialog_theme);
                    adb.setTitle(message)
                        .setMessage(sub)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    btnDefault.setEnabled(true);
                }
            })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("card_id", cardID);
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap<>();
                headers.put("VERIFY-TOKEN", verifyToken);
                headers.put("USER-ID", userID);
                return headers;
            }
        };

        // Each attempt waits up to 20000 ms; with Volley's defaults of one retry and a backoff
        // multiplier of 1, a request can take about 40 seconds across two attempts before the
        // error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
            20000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue from the application context.
        SingleRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Visibility is set before the fade starts, and the end listener sets the same value
            // again, so the view ends in the state that matches show.
            main.setVisibility(show ? View.GONE : View.VISIBLE);
            main.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    main.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            progress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            main.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
