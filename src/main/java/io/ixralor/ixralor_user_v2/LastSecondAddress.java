/*
 * Shows the signed-in user's saved addresses and their default address, fetched from the server,
 * and opens AddressDetails for whichever one is tapped. onResume builds a fresh list and adapter,
 * then calls getAddresses. getAddresses shows the progress view and sends an authenticated GET. It
 * parses the reply into defaultAddress and the shared addresses list, then calls changeAdapter to
 * decide which views are visible. The fetch runs on every resume, so coming back from AddAddress
 * or AddressDetails reloads the data.
 */
package io.ixralor.ixralor_user_v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastSecondAddress extends AppCompatActivity {


    /**
     * Container that showProgress hides while a request is running and shows again once a listener
     * calls showProgress(false).
     */
    private View mainForm;
    private View progress;
    private ListView listView;
    private AddressLVA adapter;
    /**
     * List handed to the adapter. It is replaced by a new list on each onResume, then cleared and
     * refilled in place by the fetch, so the object given to the adapter is the one that changes
     * before notifyDataSetChanged.
     */
    private ArrayList<Address> addresses;
    private TextView defaultString;
    /**
     * Default address from the last completed parse. It is null before any reply arrives and after
     * a reply with no default_address object.
     */
    private Address defaultAddress;
    private View defaultView;
    private TextView noAddressView;

    /**
     * Opens AddAddress. This screen's list refreshes when the user comes back, because onResume
     * fetches again.
     */
    private View.OnClickListener mAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent iNewAdd = new Intent(LastSecondAddress.this, AddAddress.class);
            startActivity(iNewAdd);
        }
    };

    /**
     * Uses the same extras as sendAddressID, except default_address is true. defaultAddress is set
     * only by a successful fetch, and until then a tap opens nothing.
     */
    private View.OnClickListener mDefaultClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(defaultAddress == null){
                return;
            }
            Intent iAddressDetails = new Intent(LastSecondAddress.this, AddressDetails.class);
            iAddressDetails.putExtra("id",defaultAddress.getID());
            iAddressDetails.putExtra("first",defaultAddress.getFirstLine());
            iAddressDetails.putExtra("second",defaultAddress.getSecondLine());
            iAddressDetails.putExtra("third", defaultAddress.getThirdLine());
            iAddressDetails.putExtra("default_address",true);
            startActivity(iAddressDetails);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_second_address);
        // Only views and click listeners are wired here. The list, its adapter and the data load
        // are set up in onResume so they are rebuilt each time the screen returns.
        Button addBtn = (Button) findViewById(R.id.add_address_btn2);
        addBtn.setOnClickListener(mAddClick);
        mainForm = findViewById(R.id.main_addy2);
        progress = findViewById(R.id.addy_progress2);
        defaultString = (TextView) findViewById(R.id.def_address2);
        noAddressView = (TextView) findViewById(R.id.no_address_view2);
        defaultView = findViewById(R.id.default_view_address2);
        defaultView.setOnClickListener(mDefaultClick);
    }

    /**
     * Passes the tapped row's position to sendAddressID, which uses it as an index into addresses.
     */
    private class AddressClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
            sendAddressID(position);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        listView = (ListView) findViewById(R.id.address_lv2);
        // A new empty list and adapter on each resume means rows from an earlier visit are no
        // longer shown while the new reply is pending.
        addresses = new ArrayList<Address>();
        adapter = new AddressLVA(addresses, getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AddressClickHandler());
        getAddresses();
    }

    /**
     * The user ID and token are read once here and captured as finals for getHeaders, so the
     * request carries the values stored when it was queued. Progress stays shown until one of the
     * two listeners runs.
     */
    private void getAddresses(){
        UserAttributes ua = new UserAttributes(getApplicationContext());
        final String userID = ua.getUserID();
        final String verifyToken = ua.getToken();
        GeneralFunction generalFunction = new GeneralFunction();
        String url = generalFunction.returnUrl("/api/user/locations/all");
        showProgress(true);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showProgress(false);
                try {
                    // Expected body: an "addresses" array and a "default_address" object, or none. Each
                    // address has id, address1, address2, city, state and zip_code.
                    JSONObject rsps = new JSONObject(response);
                    JSONArray adds_response = rsps.getJSONArray("addresses");
                    JSONObject default_address = rsps.optJSONObject("default_address");
                    // Reset before parsing so that a reply without a default leaves null.
                    // changeAdapter turns null into the no-address text, and mDefaultClick turns
                    // it into a no-op.
                    defaultAddress = null;
                    if(default_address != null){
                        // A missing or JSON-null address2 becomes an empty string. The other keys
                        // are read with getString, which throws JSONException when a key is
                        // absent, and that sends control to the catch below.
                        String add2="";
                        if(!default_address.isNull("address2")){
                            add2 = default_address.getString("address2");
                        }
                        String add1 = default_address.getString("address1");
                        String iddef = default_address.getString("id");
                        String city = default_address.getString("city");
                        String state = default_address.getString("state");
                        String zip = default_address.getString("zip_code");
                        defaultAddress = new Address(iddef, add1,add2,city,state, zip);
                    }
                    // Cleared and refilled in place so the adapter's list object stays the same.
                    // For example, a reply with three entries leaves exactly three Address
                    // objects, in array order.
                    addresses.clear();
                    for(int i =0; i<adds_response.length(); i++){
                        JSONObject responseObject = adds_response.getJSONObject(i);
                        String add2="";
                        if(!responseObject.isNull("address2")){
                            add2 = responseObject.getString("address2");
                        }
                        String add1 = responseObject.getString("address1");
                        String iddef = responseObject.getString("id");
                        String city = responseObject.getString("city");
                        String state = responseObject.getString("state");
                        String zip = responseObject.getString("zip_code");
                        Address address = new Address(iddef, add1,add2,city,state, zip);
                        addresses.add(address);
                    }
                    // Runs only after the whole reply has parsed. On a JSONException the view
                    // visibilities stay as they were and a toast is shown instead.
                    changeAdapter();
                } catch (JSONException e) {
                    showProgress(false);
                    Toast.makeText(LastSecondAddress.this.getBaseContext(), R.string.error_cards, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(LastSecondAddress.this.getBaseContext(), R.string.error_cards, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String,String>();
                headers.put("VERIFY-TOKEN", verifyToken);
                headers.put("USER-ID", userID);
                return headers;
            }
        };
        // The first attempt times out after 20000 ms. With the default multiplier 1.0, Volley adds
        // the current timeout on each retry, so a retry gets 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared queue from SingleRequestQueue. Volley runs the listeners later on
        // the main thread, after getAddresses has returned.
        SingleRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(request);
    }


    /**
     * The two halves are independent: list visibility depends only on addresses, and the default
     * card and no-address text depend only on defaultAddress. For example, two saved addresses
     * with no default give a visible list, a visible noAddressView and a hidden defaultView.
     */
    private void changeAdapter(){
        if(addresses.size()==0){
            listView.setVisibility(View.GONE);
        }
        else{
            listView.setVisibility(View.VISIBLE);
            // The list is only refreshed when there are rows to show. With zero rows it is hidden
            // instead.
            adapter.notifyDataSetChanged();
        }

        if(defaultAddress==null){
            noAddressView.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
        }
        else{
            noAddressView.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
            // Only the first line of the default address appears on the card; the full address
            // goes to AddressDetails through mDefaultClick.
            defaultString.setText(defaultAddress.getFirstLine());
        }
    }

    /**
     * pos is used directly as an index into addresses, so it must lie in 0..size-1, or get throws
     * IndexOutOfBoundsException. The extras match mDefaultClick's, with default_address set to
     * false.
     */
    private void sendAddressID(int pos){
        Address addressSend = addresses.get(pos);
        Intent iAddressDetails = new Intent(LastSecondAddress.this, AddressDetails.class);
        iAddressDetails.putExtra("id",addressSend.getID());
        iAddressDetails.putExtra("first",addressSend.getFirstLine());
        iAddressDetails.putExtra("second",addressSend.getSecondLine());
        iAddressDetails.putExtra("third", addressSend.getThirdLine());
        iAddressDetails.putExtra("default_address",false);
        startActivity(iAddressDetails);
    }


    /**
     * Swaps mainForm and progress. With show true the form is hidden and the spinner revealed;
     * with false it is the reverse. On newer APIs the visibility is set at once, and the alpha
     * fades to 0 or 1 over the system's short animation time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        int shortAnimTime;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mainForm.setVisibility(show ? View.GONE : View.VISIBLE);
            mainForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Re-applies the final visibility when the fade ends, so the view's state
                    // matches show after the alpha animation finishes.
                    mainForm.setVisibility(show ? View.GONE : View.VISIBLE);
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
            mainForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
