/*
 * Entry screen that loads the landing background image with Glide and then runs
 * UserAttributes.checkLogin. Its three button handlers each start one activity: Login,
 * CreateAccount or HowItWorks.
 */
package io.ixralor.ixralor_user_v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Landing extends AppCompatActivity {

    private UserAttributes ua;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        ImageView img = (ImageView) findViewById(R.id.background_landing_img);
        Glide.with(this)
                .load(R.drawable.landing)
                .into(img);
        ua = new UserAttributes(getApplicationContext());
        ua.checkLogin();
    }

    /**
     * The View parameter gives this method the shape of a click handler; v itself is never read.
     */
    public void signIn(View v){
        Intent iSign = new Intent(this, Login.class);
        startActivity(iSign);
    }

    public void createAccount(View v){
        Intent iApply = new Intent(this, CreateAccount.class);
        startActivity(iApply);
    }

    public void goHow(View v){
        Intent iHow = new Intent(this, HowItWorks.class);
        startActivity(iHow);
    }

}
