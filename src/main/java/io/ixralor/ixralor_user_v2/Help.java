package io.ixralor.ixralor_user_v2;

import android.support.v7.app.AppCompatActivity;

/**
 * Known to the app only by name: an empty screen under its title.
 */
public class Help extends AppCompatActivity {
}
