/*
 * Fills four instruction boxes according to the stored current pickup type ID. When the ID equals
 * "1", only the first two boxes get text and the last two are cleared. Any other ID fills all four
 * from a different set of strings, ending with the same instruction5 text.
 */
package io.ixralor.ixralor_user_v2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Instructions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        TextView box1 = (TextView) findViewById(R.id.i1);
        TextView box2 = (TextView) findViewById(R.id.i2);
        TextView box3 = (TextView) findViewById(R.id.i3);
        TextView box4 = (TextView) findViewById(R.id.i4);
        UserAttributes ua = new UserAttributes(getApplicationContext());
        if(ua.getCurrentPickupTypeID().equals("1")){
            box1.setText(getString(R.string.instruction1));
            box2.setText(getString(R.string.instruction5));
            // The unused boxes are set to empty text so that only two instruction lines appear for
            // this pickup type.
            box3.setText("");
            box4.setText("");
        }
        else{
            box1.setText(getString(R.string.instruction3));
            box2.setText(getString(R.string.instruction2));
            box3.setText(getString(R.string.instruction4));
            box4.setText(getString(R.string.instruction5));
        }
    }
}
