/*
 * Robolectric tests of the main screen against the stub service, where each test signs in as a
 * seeded user whose state picks the case. They check which views show, the cancel question and its
 * failure paths, the drawer's links and the back key.
 */
package io.ixralor.ixralor_user_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends ServiceTest {

    /**
     * The progress view hides once the current-request call has been handled, on failure too, as
     * the no-answer test relies on.
     */
    private Main startMain(String userID) throws Exception {
        signIn(userID);
        final Main main = start(Main.class);
        waitUntil(() -> !shown(main, R.id.mainy_proggy));
        return main;
    }

    @Test
    public void showsThePendingRequest() throws Exception {
        Main main = startMain("u1");
        assertEquals("Request Pending", text(main, R.id.title_text));
        assertEquals("Monday, January 4", text(main, R.id.date_req));
        assertEquals("12 Elm Street", text(main, R.id.rec_loc));
        assertTrue(shown(main, R.id.cancel_req_btn));
        assertFalse(shown(main, R.id.no_current_view));
    }

    @Test
    public void aScheduledPickupCannotBeCancelled() throws Exception {
        Main main = startMain("u3");
        assertEquals("Pickup Scheduled", text(main, R.id.title_text));
        // The stub itself refuses to cancel a request marked scheduled, so the screen offers no
        // cancel button.
        assertFalse(shown(main, R.id.cancel_req_btn));
    }

    @Test
    public void withoutACardOnlyPaymentIsOffered() throws Exception {
        Main main = startMain("u2");
        // With no current request the stub answers only whether the user has a card; u2 has none,
        // so payment is offered instead of scheduling.
        assertEquals("You do not have a valid payment source!", text(main, R.id.title_mn));
        assertTrue(shown(main, R.id.btn_payyyy));
        assertFalse(shown(main, R.id.btn_schedule));
        assertFalse(shown(main, R.id.exists_view));
    }

    @Test
    public void cancelAsksThenCancelsAndRefreshes() throws Exception {
        final Main main = startMain("u1");
        main.findViewById(R.id.cancel_req_btn).performClick();
        // The first tap only asks, swapping the cancel button for the confirmation box; no swaps
        // them back.
        assertTrue(shown(main, R.id.sure_box_mn));
        assertFalse(shown(main, R.id.cancel_req_btn));
        main.findViewById(R.id.no_btn_mn).performClick();
        assertFalse(shown(main, R.id.sure_box_mn));
        assertTrue(shown(main, R.id.cancel_req_btn));

        main.findViewById(R.id.cancel_req_btn).performClick();
        main.findViewById(R.id.yes_btn_mn).performClick();
        // Main reloads after the cancel, so the wait covers both the empty view and the hidden
        // progress; with the request gone and u1 holding cards, scheduling is offered.
        waitUntil(() -> shown(main, R.id.no_current_view) && !shown(main, R.id.mainy_proggy));
        assertEquals("No current cleanup request!", text(main, R.id.title_mn));
        assertTrue(shown(main, R.id.btn_schedule));
        assertFalse(shown(main, R.id.btn_payyyy));
    }

    @Test
    public void aFailedCancelSaysSoAndKeepsTheQuestion() throws Exception {
        final Main main = startMain("u1");
        main.findViewById(R.id.cancel_req_btn).performClick();
        // Stopping the stub after the question is shown makes only the cancel call fail.
        stub.stop();
        main.findViewById(R.id.yes_btn_mn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("We are sorry.", text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        assertTrue(shown(main, R.id.sure_box_mn));
    }

    @Test
    public void aServiceThatDoesNotAnswerGivesAToast() throws Exception {
        // The stub is stopped before the screen starts, so the first load fails; startMain still
        // returns because the progress view hides on failure too.
        stub.stop();
        startMain("u1");
        assertEquals("Could not get data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsAndButtonsOpenTheirScreens() throws Exception {
        Main main = startMain("u2");
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        int[] items = {R.id.address, R.id.cleanup_history, R.id.rewards, R.id.settings, R.id.payment, R.id.help, R.id.legal};
        String[] screens = {"LastSecondAddress", "CleanupHistory", "Reward", "Settings", "PaymentMain", "Help", "Legal"};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], opened(main));
        }
        // u2 is used because payment is only offered without a card; performClick fires even on
        // btn_schedule, which is hidden for u2.
        main.findViewById(R.id.btn_payyyy).performClick();
        assertEquals("AddPayment", opened(main));
        main.findViewById(R.id.btn_schedule).performClick();
        assertEquals("WhichItems", opened(main));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        final Main main = startMain("u2");
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        final Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        // Drawing the window on each pass lets the drawer's close animation advance, as
        // DrawerLayout settles its drawer while it is drawn.
        waitUntil(() -> {
            main.getWindow().getDecorView().draw(new Canvas(bitmap));
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first back only closed the drawer; the second finishes the screen.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
