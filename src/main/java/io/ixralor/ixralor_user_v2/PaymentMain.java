/*
 * Lists the user's saved payment cards, with the default card shown apart above the list. A tapped
 * card opens PaymentDetails, and the add button opens AddPayment. onResume rebuilds the list and
 * adapter and fetches the cards each time, so the screen refreshes after returning from either
 * one. getCards sends a GET with the user's id and token headers and parses the cards array and
 * default_source object into CardProject items. changeAdapter then picks which views are shown.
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
import android.widget.ImageView;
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

public class PaymentMain extends AppCompatActivity {
	private ListView listView;
	/**
	 * Backing list handed to CardLVA in onResume; getCards clears and refills this same instance,
	 * so the adapter sees the new rows after a notify.
	 */
	private ArrayList<CardProject> cards;
	/**
	 * Null before the first fetch completes and whenever the response reports no default;
	 * changeAdapter and mDefaultClick branch on it.
	 */
	private CardProject defaultCard;
	private CardLVA adapter;

	private View mainForm;
	private View progress;

	private TextView defaultString;
	private ImageView defaultImage;

	private TextView noCardsView;
	private View defaultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_main);

		final Button addBtn= (Button)findViewById(R.id.add_pay_btn);
		addBtn.setOnClickListener(mAddClick);

		mainForm = findViewById(R.id.main_payment);
		progress = findViewById(R.id.payment_progress);

		defaultImage = (ImageView)findViewById(R.id.card_image_def);
		defaultString = (TextView)findViewById(R.id.last_four_string_def);
		noCardsView = (TextView)findViewById(R.id.no_cards_view);
		defaultView = findViewById(R.id.default_view);
		defaultView.setOnClickListener(mDefaultClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list and adapter are made on every resume, so rows from an earlier visit are
		// dropped before the refetch.
		listView = (ListView)findViewById(R.id.card_list_view);

		cards = new ArrayList<CardProject>();

		adapter = new CardLVA(cards, getApplicationContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CardClickHandler());

		getCards();
	}

	private void getCards() {
		UserAttributes ua = new UserAttributes(getApplicationContext());
		final String userID = ua.getUserID();
		final String verifyToken = ua.getToken();

		String url = new GeneralFunction().returnUrl("/api/user/payment/all");

		// The progress view covers the form until a response or error arrives.
		showProgress(true);
		StringRequest request =  new StringRequest(Request.Method.GET, url,
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				showProgress(false);
				try {
					// Expects a top-level object with a cards array, a default_source object and
					// an exists boolean; any missing key throws JSONException, which the catch
					// below turns into a toast.
					JSONObject rsps = new JSONObject(response);
					JSONArray cards_response = rsps.getJSONArray("cards");
					JSONObject default_card = rsps.getJSONObject("default_source");
					// Default card fields are read only when exists is true. Otherwise defaultCard
					// is cleared.
					defaultCard = null;
					if (rsps.getBoolean("exists")) {
						String defBrand = default_card.getString("brand");
						// last4 is read as an int, so leading zeros are not kept in this value;
						// for example 0421 becomes 421.
						int last4def = default_card.getInt("last4");
						String iddef = default_card.getString("id");
						int month = default_card.getInt("exp_month");
						int year = default_card.getInt("exp_year");
						defaultCard = new CardProject(iddef, last4def, defBrand, month, year);
					}

					// Cleared before refilling so repeated fetches do not pile up duplicate rows.
					cards.clear();
					for (int i = 0; i < cards_response.length(); i++) {
						JSONObject responseObject = cards_response.getJSONObject(i);

						String cardType = responseObject.getString("brand");
						String id = responseObject.getString("id");
						int last4 = responseObject.getInt("last4");
						int mon = responseObject.getInt("exp_month");
						int yr = responseObject.getInt("exp_year");

						CardProject card = new CardProject(id, last4, cardType, mon, yr);
						cards.add(card);
					}
					changeAdapter();
				} catch (JSONException e) {
					// If parsing fails partway, cards may already hold some entries, but
					// changeAdapter is not called, so the views keep their earlier state.
					showProgress(false);
					Toast.makeText(getBaseContext(), R.string.error_cards, Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				Toast.makeText(getBaseContext(), R.string.error_cards, Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String>  headers = new HashMap<>();
				headers.put("VERIFY-TOKEN", verifyToken);
				headers.put("USER-ID", userID);
				return headers;
			}
		};

		// Same timeout and retry settings as the requests in PaymentDetails.
		request.setRetryPolicy(new DefaultRetryPolicy(
		20000,
		DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SingleRequestQueue.getInstance(this.getApplicationContext()).addToRequestQueue(request);
	}

	/**
	 * Shows or hides the list by its size and the default panel by defaultCard.
	 */
	private void changeAdapter() {
		if (cards.size() == 0) {
			listView.setVisibility(View.GONE);
		}
		else {
			listView.setVisibility(View.VISIBLE);
			// Notified only when rows exist; an empty list is hidden instead, so no stale rows can
			// show.
			adapter.notifyDataSetChanged();
		}

		// noCardsView follows defaultCard, not the list size: with two cards and exists false,
		// both the list and noCardsView are shown.
		if (defaultCard == null) {
			noCardsView.setVisibility(View.VISIBLE);
			defaultView.setVisibility(View.GONE);
		}
		else {
			noCardsView.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
			defaultImage.setImageResource(defaultCard.getImageRes());
			defaultString.setText(defaultCard.getLastFourString());
		}
	}

	private View.OnClickListener mAddClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent iNewCard = new Intent(PaymentMain.this, AddPayment.class);
			startActivity(iNewCard);
		}
	};

	/**
	 * Maps a row tap to its list position and hands it to sendCardID.
	 */
	private class CardClickHandler implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			sendCardID(position);
		}
	}

	/**
	 * The position indexes cards directly, since the adapter was built on this same list. The
	 * extras keys match those PaymentDetails.onCreate reads.
	 */
	private void sendCardID(int pos) {
		CardProject cardSend = cards.get(pos);
		Intent iCardDetails = new Intent(this, PaymentDetails.class);
		iCardDetails.putExtra("id", cardSend.getCardID());
		iCardDetails.putExtra("last4", cardSend.getLastFourString());
		iCardDetails.putExtra("exp", cardSend.getExp());
		iCardDetails.putExtra("brand", cardSend.getImageRes());
		// List rows are sent as non-default, so PaymentDetails offers its make-default button for
		// them.
		iCardDetails.putExtra("default_card", false);
		startActivity(iCardDetails);
	}

	private View.OnClickListener mDefaultClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens nothing while defaultCard is null, as after a failed fetch.
			if (defaultCard == null) {
				return;
			}
			Intent iCardDetails = new Intent(PaymentMain.this, PaymentDetails.class);
			iCardDetails.putExtra("id", defaultCard.getCardID());
			iCardDetails.putExtra("last4", defaultCard.getLastFourString());
			iCardDetails.putExtra("exp", defaultCard.getExp());
			iCardDetails.putExtra("brand", defaultCard.getImageRes());
			// Marked as default, so PaymentDetails hides its make-default button.
			iCardDetails.putExtra("default_card", true);
			startActivity(iCardDetails);
		}
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
			mainForm.setVisibility(show ? View.GONE : View.VISIBLE);
			mainForm.animate().setDuration(shortAnimTime).alpha(
					show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mainForm.setVisibility(show ? View.GONE : View.VISIBLE);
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
			mainForm.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

}
