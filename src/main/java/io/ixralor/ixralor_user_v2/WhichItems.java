/*
 * Shows two steps in one ListView. First it lists the pickup types, and the first tap records the
 * type and swaps in the dates. A single GET at creation fills both lists. A tap on a date posts
 * the type and the date, then on success saves the type id, opens Instructions and finishes.
 */
package io.ixralor.ixralor_user_v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules a cleanup: the pickup types, then, once one is tapped, the pickup dates; a tapped
 * date requests the cleanup and opens its Instructions.
 */
public class WhichItems extends ServiceActivity {
	private ListView listView;
	private ArrayList<PickupType> types = new ArrayList<PickupType>();
	private ArrayList<PickupDate> dates = new ArrayList<PickupDate>();
	private PickupTypeLVA typeAdapter;
	/**
	 * Null until the first tap, and the only record of which step the list is showing.
	 */
	private PickupType chosenType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		listView = (ListView)findViewById(R.id.form);
		typeAdapter = new PickupTypeLVA(types, this);
		listView.setAdapter(typeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if (chosenType == null) {
					chosenType = types.get(position);
					// Built on the dates list that the fetch has already filled, so it needs no
					// notify.
					listView.setAdapter(new PickupDateLVA(dates, WhichItems.this));
				}
				else {
					// The position now indexes dates, since the date adapter is the one shown.
					request(dates.get(position));
				}
			}
		});
		send(Request.Method.GET, "/api/cleanup/pickup-types", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject rsps = new JSONObject(response);
					JSONArray typesResponse = rsps.getJSONArray("types");
					for (int i = 0; i < typesResponse.length(); i++) {
						JSONObject t = typesResponse.getJSONObject(i);
						// Each type needs an int "id" and three strings; a missing key throws and
						// ends in onError(null).
						types.add(new PickupType(t.getInt("id"), t.getString("header"), t.getString("description"), t.getString("price")));
					}
					JSONArray datesResponse = rsps.getJSONArray("dates");
					for (int i = 0; i < datesResponse.length(); i++) {
						JSONObject d = datesResponse.getJSONObject(i);
						dates.add(new PickupDate(d.getString("date"), d.getInt("day"), d.getInt("month"), d.getInt("year")));
					}
					// Only the type adapter exists yet; the date adapter reads the filled list
					// when it is built.
					typeAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					onError(null);
				}
			}
		});
	}

	/**
	 * On success the chosen type becomes the current pickup type, which Instructions reads.
	 */
	private void request(PickupDate date) {
		// Captured before sending, so the success callback stores the same id that was posted.
		final String typeID = String.valueOf(chosenType.id);
		Map<String, String> params = new HashMap<>();
		params.put("pickup_type", typeID);
		params.put("day", String.valueOf(date.day));
		params.put("month", String.valueOf(date.month));
		params.put("year", String.valueOf(date.year));
		send(Request.Method.POST, "/api/cleanup/request", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				new UserAttributes(getApplicationContext()).setCurrentPickupTypeID(typeID);
				startActivity(new Intent(WhichItems.this, Instructions.class));
				// Finishing drops this screen, so going back from Instructions skips the date
				// list.
				finish();
			}
		});
	}
}
