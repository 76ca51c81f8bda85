/*
 * Robolectric tests of the launcher screen against the stub service: its image loads, each button
 * starts its screen, a signed-in user goes straight to Main, and a plan's price label reads as
 * expected.
 */
package io.ixralor.ixralor_user_v2;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import org.junit.Test;

public class LandingTest extends ServiceTest {

    @Test
    public void showsItsImageAndOpensEachButtonsScreen() throws Exception {
        final Landing landing = start(Landing.class);
        waitUntil(() -> ((ImageView) landing.findViewById(R.id.background_landing_img)).getDrawable() != null);
        String[] buttons = {"Sign in", "Create account", "How it works"};
        String[] screens = {"Login", "CreateAccount", "HowItWorks"};
        for (int i = 0; i < 3; i++) {
            click(landing, buttons[i]);
            // opened takes the next started intent off the queue, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i], opened(landing));
        }
    }

    @Test
    public void aSignedInUserGoesStraightToMain() {
        signIn("u1");
        assertEquals("Main", opened(start(Landing.class)));
    }

    @Test
    public void planPriceLabel() {
        assertEquals("$0 + 9/ month", new Plan("p", "hook", "description", "9").getFirstPrice());
    }
}
