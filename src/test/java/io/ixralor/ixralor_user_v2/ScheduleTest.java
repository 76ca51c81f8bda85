/*
 * Robolectric tests against the stub service of asking for a cleanup on WhichItems, the steps and
 * pending request that follow, a second request being refused, and the history list with its
 * complaint marker.
 */
package io.ixralor.ixralor_user_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScheduleTest extends ServiceTest {

    /**
     * The progress view hides once the pickup types and dates have been loaded into the list.
     */
    private WhichItems whichItems() throws Exception {
        final WhichItems screen = start(WhichItems.class);
        waitUntil(() -> !shown(screen, R.id.progress));
        return screen;
    }

    @Test
    public void aTappedTypeThenDateRequestsTheCleanupAndShowsItsSteps() throws Exception {
        signIn("u2");
        final WhichItems screen = whichItems();
        ListView list = (ListView) screen.findViewById(R.id.form);
        assertEquals("Bags only", text(list.getAdapter().getView(0, null, list).findViewById(R.id.header_type)));
        // The first tap on a row fills in its date; the second sends the request, and the screen
        // finishes when the stub accepts it.
        list.performItemClick(null, 0, 0);
        assertEquals("Monday, January 4", text(list.getAdapter().getView(0, null, list).findViewById(R.id.date_view)));
        list.performItemClick(null, 0, 0);
        waitUntil(() -> screen.isFinishing());
        // The accepted request leaves its pickup type ID in the stored user attributes.
        assertEquals("1", new UserAttributes(screen).getCurrentPickupTypeID());

        // Instructions is started with the intent that WhichItems sent; for this type it shows two
        // steps and leaves i3 empty.
        Instructions steps = start(Instructions.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(steps.getString(R.string.instruction1), text(steps, R.id.i1));
        assertEquals(steps.getString(R.string.instruction5), text(steps, R.id.i2));
        assertEquals("", text(steps, R.id.i3));

        final Main main = start(Main.class);
        waitUntil(() -> !shown(main, R.id.mainy_proggy));
        // The stub stored the request at u2's default address as not scheduled, so the cancel at
        // the end succeeds.
        assertEquals("Request Pending", text(main, R.id.title_text));
        assertEquals("7 Birch Road", text(main, R.id.rec_loc));
        main.findViewById(R.id.cancel_req_btn).performClick();
        main.findViewById(R.id.yes_btn_mn).performClick();
        waitUntil(() -> shown(main, R.id.no_current_view));
    }

    @Test
    public void anotherTypeHasFourSteps() {
        // The type is set straight in the stored attributes, with no request made.
        new UserAttributes(RuntimeEnvironment.getApplication()).setCurrentPickupTypeID("2");
        Instructions steps = start(Instructions.class);
        assertEquals(steps.getString(R.string.instruction3), text(steps, R.id.i1));
        assertEquals(steps.getString(R.string.instruction5), text(steps, R.id.i4));
    }

    @Test
    public void aSecondRequestIsRefused() throws Exception {
        signIn("u1");
        WhichItems screen = whichItems();
        ListView list = (ListView) screen.findViewById(R.id.form);
        // u1 already has an open request, so the stub refuses this one; the error dialog appears,
        // the screen stays and no type ID is stored.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 1, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(screen.isFinishing());
        assertEquals("", new UserAttributes(screen).getCurrentPickupTypeID());
    }

    @Test
    public void historyListsPastCleanupsWithTheirComplaintMarker() throws Exception {
        signIn("u1");
        final CleanupHistory screen = start(CleanupHistory.class);
        waitUntil(() -> !shown(screen, R.id.progress));
        ListView list = (ListView) screen.findViewById(R.id.form);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("December 1, 2026", text(row.findViewById(R.id.history_date)));
        assertEquals("12 Elm Street", text(row.findViewById(R.id.history_location)));
        assertEquals("$9.00", text(row.findViewById(R.id.history_trash)));
        assertEquals("25 minutes", text(row.findViewById(R.id.completion_time)));
        assertEquals(View.GONE, row.findViewById(R.id.error_history).getVisibility());
        // Reusing the first row as the recycled view checks that the adapter sets the marker for
        // each row rather than keeping GONE.
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.error_history).getVisibility());
    }

    @Test
    public void historyFromAServiceThatDoesNotAnswerGivesAToast() throws Exception {
        // The stub is stopped before the screen starts, so the history call fails; the wait is on
        // the toast itself.
        stub.stop();
        signIn("u1");
        start(CleanupHistory.class);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not get data", ShadowToast.getTextOfLatestToast());
    }
}
