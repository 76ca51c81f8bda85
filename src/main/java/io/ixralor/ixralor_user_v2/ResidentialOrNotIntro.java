/*
 * Offers the same two-button choice as ResidentialOrNot but leads to the intro screens,
 * ChooseApartmentIntro and AddAddressIntro. Each button starts a new activity without finishing
 * this one, so back returns here.
 */
package io.ixralor.ixralor_user_v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ResidentialOrNotIntro extends AppCompatActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_residential_or_not_intro);

		final View apt = findViewById(R.id.apartment_btn_intro);
		final View resid = findViewById(R.id.residential_btn_intro);

		apt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent goApt = new Intent(ResidentialOrNotIntro.this, ChooseApartmentIntro.class);
				startActivity(goApt);
			}
		});

		resid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent goAdd = new Intent(ResidentialOrNotIntro.this, AddAddressIntro.class);
				startActivity(goAdd);
			}
		});
	}
}
