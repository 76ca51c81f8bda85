/*
 * Drives Login and CreateAccount through their forms. One test follows a successful sign-in to
 * Main with the task cleared, and another follows a new account through the onboarding screens to
 * Main. Two more check that a wrong password and a taken email each get a toast and no next
 * screen. Each test waits for progress to hide or a toast to appear before reading what was
 * started.
 */
package io.ixralor.ixralor_user_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServiceTest {

    /**
     * Robolectric records start requests instead of launching them; each call takes the oldest
     * pending intent and returns null when none is left.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Fills the form with email and password and sends it. */
    private static void send(Activity form, String email, String password) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        // The click runs send, which reads both fields at that moment.
        form.findViewById(R.id.sign_in_btn).performClick();
    }

    @Test
    public void signInFromLandingOpensMainWithTheRequest() throws Exception {
        click(start(Landing.class), "Sign in");
        Login login = start(Login.class, nextIntent());
        send(login, "ann@example.com", "ann-secret");
        // Hidden progress means send's callback has run and any next intent is already recorded.
        waitUntil(() -> !shown(login, R.id.progress));
        Intent main = nextIntent();
        // CLEAR_TASK comes from checkLogin, which opens Main in place of Landing and Login.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Main home = start(Main.class, main);
        waitUntil(() -> !shown(home, R.id.mainy_proggy));
        assertEquals("Request Pending", text(home, R.id.title_text));
    }

    @Test
    public void aWrongPasswordSaysSoAndTheFormStays() throws Exception {
        Login login = start(Login.class);
        send(login, "ann@example.com", "wrong");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login, R.id.form));
        // The refusal path never calls next(), so no screen was started.
        assertNull(nextIntent());
        // setUser runs only on a successful answer, so no user is stored.
        assertEquals("", new UserAttributes(login).getUserID());
    }

    @Test
    public void aTakenEmailSaysSo() throws Exception {
        CreateAccount create = start(CreateAccount.class);
        send(create, "bob@example.com", "another");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This email already has an account.", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    public void aNewAccountGoesThroughTheOnboardingToMain() throws Exception {
        click(start(Landing.class), "Create account");
        CreateAccount create = start(CreateAccount.class, nextIntent());
        send(create, "dan@example.com", "dan-secret");
        // CreateAccount's next opens ResidentialOrNotIntro directly, so the recorded intent is
        // that screen and not Main.
        waitUntil(() -> !shown(create, R.id.progress));
        ResidentialOrNotIntro choice = start(ResidentialOrNotIntro.class, nextIntent());
        // The token is stored at creation even though Main is not open yet.
        assertFalse(new UserAttributes(create).getToken().isEmpty());

        choice.findViewById(R.id.residential_btn_intro).performClick();
        AddAddressIntro add = start(AddAddressIntro.class, nextIntent());
        ((EditText) add.findViewById(R.id.address1)).setText("5 Cedar Court");
        // Only address1 is filled, so the other four fields are sent as empty strings.
        add.findViewById(R.id.add_address_btn).performClick();
        waitUntil(() -> !shown(add, R.id.progress));
        // AddAddressIntro.added calls checkLogin, which finds the user stored at creation and
        // opens Main.
        assertEquals("Main", opened(add));

        LastSecondAddress addresses = start(LastSecondAddress.class);
        waitUntil(() -> !shown(addresses, R.id.addy_progress2));
        assertEquals("5 Cedar Court", text(addresses, R.id.def_address2));
    }
}
