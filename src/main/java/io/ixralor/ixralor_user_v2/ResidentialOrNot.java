/*
 * Lets the user pick a housing type: the apartment button opens ChooseApartment and the
 * residential button opens AddAddress. This activity is not finished when either one starts, so
 * going back returns to this choice.
 */
package io.ixralor.ixralor_user_v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ResidentialOrNot extends AppCompatActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_residential_or_not);

		final View apt = findViewById(R.id.apartment_btn);
		final View resid = findViewById(R.id.residential_btn);

		apt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent goApt = new Intent(ResidentialOrNot.this, ChooseApartment.class);
				startActivity(goApt);
			}
		});

		resid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent goAdd = new Intent(ResidentialOrNot.this, AddAddress.class);
				startActivity(goAdd);
			}
		});
	}
}
