/*
 * Home screen that shows the user's current cleanup request, lets them cancel a pending one, and
 * links to scheduling, payment and the drawer's other screens. Each onResume calls getCurrent, and
 * its reply picks a panel. An existing request shows the request panel, marked scheduled or
 * pending. Otherwise the empty panel shows, with the schedule button when a card is on file or the
 * add-payment button when not. Cancelling takes two steps: the cancel button reveals a confirm
 * box, No restores the button, and Yes posts through makeRequest, whose success handler hides the
 * box and calls getCurrent again. Both requests use showProgress to swap the main view for a
 * spinner, and both send the user ID and token as headers.
 */
package io.ixralor.ixralor_user_v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Button btnMain;
    private View mainView;
    private View progress;
    /**
     * Panel for an existing request. After a parsed reply, getCurrent shows exactly one of
     * existsView and doesNotExist.
     */
    private View existsView;
    private View doesNotExist;
    private TextView dateView;
    private TextView locationView;
    private Button cancelRequestBtn;
    private GeneralFunction generalFunction;
    /**
     * Confirm box for cancelling. Through mCancel and mNo, the cancel button is hidden while the
     * box is visible, and shown while it is hidden.
     */
    private View sureView;
    private TextView titleText;
    private TextView message;
    private TextView titleMain;
    private Button toPay;
    /**
     * Theme for the AlertDialog shown when the cancel request fails.
     */
    private int dialog_theme;
    /**
     * Refreshed on every onResume. makeRequest builds its own UserAttributes rather than using
     * this field.
     */
    private UserAttributes ua;

    private View.OnClickListener mFix = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent iFix = new Intent(Main.this, FixError.class);
            startActivity(iFix);
        }
    };

    private View.OnClickListener mCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sureView.setVisibility(View.VISIBLE);
            cancelRequestBtn.setVisibility(View.GONE);
        }
    };

    /**
     * Sends the cancel as a POST. The confirm box stays open until the request succeeds.
     */
    private View.OnClickListener mYes = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = generalFunction.returnUrl("/api/cleanup/cancel");
            makeRequest(url);
        }
    };

    private View.OnClickListener mNo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sureView.setVisibility(View.GONE);
            cancelRequestBtn.setVisibility(View.VISIBLE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        generalFunction = new GeneralFunction();
        dialog_theme = generalFunction.getDialogTheme();
        message = (TextView) findViewById(R.id.messagePen);
        mainView = findViewById(R.id.main_main);
        progress = findViewById(R.id.mainy_proggy);
        existsView = findViewById(R.id.exists_view);
        doesNotExist = findViewById(R.id.no_current_view);
        dateView = (TextView) findViewById(R.id.date_req);
        locationView = (TextView) findViewById(R.id.rec_loc);
        cancelRequestBtn = (Button) findViewById(R.id.cancel_req_btn);
        cancelRequestBtn.setOnClickListener(mCancel);
        sureView = findViewById(R.id.sure_box_mn);
        TextView btnNo = (TextView) findViewById(R.id.no_btn_mn);
        TextView btnYes = (TextView) findViewById(R.id.yes_btn_mn);
        btnNo.setOnClickListener(mNo);
        btnYes.setOnClickListener(mYes);
        titleMain = (TextView) findViewById(R.id.title_mn);
        toPay = (Button) findViewById(R.id.btn_payyyy);
        titleText = (TextView) findViewById(R.id.title_text);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        btnMain = (Button) findViewById(R.id.btn_schedule);
        btnMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iSchedule = new Intent(Main.this, WhichItems.class);
                startActivity(iSchedule);
            }
        });
        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iPay = new Intent(Main.this, AddPayment.class);
                startActivity(iPay);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Credentials are read on every resume, so a request made after returning to this screen
        // uses the values stored at that time.
        ua = new UserAttributes(getApplicationContext());
        String userID = ua.getUserID();
        String verifyToken = ua.getToken();
        // Runs each time the screen returns, so a request scheduled or cancelled on another screen
        // shows up here.
        getCurrent(verifyToken, userID);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the activity when the drawer is
        // already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.address) {
            Intent iAddress = new Intent(this, LastSecondAddress.class);
            startActivity(iAddress);
        } else if (id == R.id.cleanup_history) {
            Intent iHistory = new Intent(this, CleanupHistory.class);
            startActivity(iHistory);
        }  else if (id == R.id.rewards) {
            Intent iReward = new Intent(this, Reward.class);
            startActivity(iReward);
        } else if (id == R.id.settings) {
            Intent iSet = new Intent(this, Settings.class);
            startActivity(iSet);
        } else if (id == R.id.payment) {
            Intent iPay = new Intent(this, PaymentMain.class);
            startActivity(iPay);
        } else if (id == R.id.help) {
            Intent iHelp = new Intent(this, Help.class);
            startActivity(iHelp);
        } else if (id == R.id.legal) {
            Intent iLegal = new Intent(this, Legal.class);
            startActivity(iLegal);
        }

        // The drawer closes for every item, including ids not matched above. Returning true marks
        // the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    private void makeRequest(String url){
        // Progress is shown before the request starts. On success it is not hidden here, because
        // getCurrent shows it again and hides it when its own reply arrives.
        showProgress(true);
        UserAttributes ua = new UserAttributes(getApplicationContext());
        final String userID = ua.getUserID();
        final String verifyToken = ua.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    // Hiding the box also leaves cancelRequestBtn hidden. getCurrent then sets the
                    // panels and the button from the refreshed reply.
                    sureView.setVisibility(View.GONE);
                    getCurrent(verifyToken, userID);
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the confirm box stays visible and the cancel button stays hidden,
                    // so the user can tap Yes again or tap No.
                    showProgress(false);
                    String message = "We are sorry.";
                    String sub = "There was a problem. Please check back with us soon.";
                    new AlertDialog.Builder(Main.this, dialog_theme)
                            .setTitle(message)
                            .setMessage(sub)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // For a POST, Volley sends these params as a form-encoded body, here the single
                // field plan=pak.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("plan", "pak");
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String,String>();
                headers.put("VERIFY-TOKEN", verifyToken);
                headers.put("USER-ID", userID);
                return headers;
            }
        };
        // The first attempt times out after 20000 ms. With the default multiplier 1.0, Volley adds
        // the current timeout on each retry, so a retry gets 40000 ms. The retry count is Volley's default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Takes the credentials as arguments so makeRequest can pass the ones it captured. The reply
     * holds an "exists" flag, then either a "cleanup" object with location, date and scheduled, or
     * a "card_exists" flag; a missing key throws JSONException.
     */
    private void getCurrent(final String verifyTok, final String uid){
        showProgress(true);
        String url = generalFunction.returnUrl("/api/cleanup/current-v4");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showProgress(false);
                try {
                    JSONObject rsps = new JSONObject(response);
                    boolean exists = rsps.getBoolean("exists");
                    if(exists) {
                        JSONObject cleanup = rsps.getJSONObject("cleanup");
                        doesNotExist.setVisibility(View.GONE);
                        existsView.setVisibility(View.VISIBLE);
                        String loc = cleanup.getString("location");
                        String date = cleanup.getString("date");
                        boolean scheduled = cleanup.getBoolean("scheduled");
                        // A scheduled pickup cannot be cancelled from here, so the button is both
                        // hidden and disabled. A pending request re-enables it, because an earlier
                        // reply may have disabled it.
                        if (scheduled) {
                            titleText.setText("Pickup Scheduled");
                            cancelRequestBtn.setVisibility(View.GONE);
                            cancelRequestBtn.setEnabled(false);
                            message.setText(getString(R.string.instruction5));
                        } else {
                            titleText.setText("Request Pending");
                            cancelRequestBtn.setVisibility(View.VISIBLE);
                            message.setText("Your pickup will be scheduled soon!");
                            cancelRequestBtn.setEnabled(true);
                        }
                        // The date and location strings are shown as the server sent them, with no
                        // parsing or formatting.
                        dateView.setText(date);
                        locationView.setText(loc);
                    }
                    else{
                        // With no current request, card_exists picks the action: true shows the
                        // schedule button and false shows the add-payment button, so exactly one
                        // of the two is visible.
                        boolean card_exists = rsps.getBoolean("card_exists");
                        if(card_exists){
                            titleMain.setText("No current cleanup request!");
                            btnMain.setVisibility(View.VISIBLE);
                            toPay.setVisibility(View.GONE);
                        }
                        else{
                            titleMain.setText("You do not have a valid payment source!");
                            btnMain.setVisibility(View.GONE);
                            toPay.setVisibility(View.VISIBLE);
                        }
                        // The empty panel is shown only after its title and buttons are set.
                        doesNotExist.setVisibility(View.VISIBLE);
                        existsView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A reply missing a key leaves the panels as the previous reply set them, with
                    // no message. showProgress(false) already ran above.
                    showProgress(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                // Network and HTTP errors show a toast, and the panels keep their earlier state.
                Toast.makeText(Main.this.getBaseContext(), "Could not get data", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String,String>();
                headers.put("VERIFY-TOKEN", verifyTok);
                headers.put("USER-ID", uid);
                return headers;
            }
        };
        // Same 20000 ms timeout and default retries as the cancel request in makeRequest.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        int shortAnimTime;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mainView.setVisibility(show ? View.GONE : View.VISIBLE);
            mainView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mainView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // The spinner is made visible before its fade so that the fade-in to alpha 1 can be
            // seen.
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            progress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            mainView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }


}
