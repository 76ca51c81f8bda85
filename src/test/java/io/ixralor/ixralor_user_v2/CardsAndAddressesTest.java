/*
 * Exercises the card and address screens through their views. PaymentMain and LastSecondAddress
 * each show a default apart from the list and open details screens. They are read again after
 * AddPayment, AddAddress or a details screen changes something. Each test signs in as a user id
 * whose saved cards and addresses decide what the lists hold. Keeping the ActivityController lets
 * pause().resume() show the same screen after its refetch. After stub.stop(), the requests that
 * follow fail, so the error paths can be checked.
 */
package io.ixralor.ixralor_user_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CardsAndAddressesTest extends ServiceTest {

    /** Waits for the screen's fetch. Given list.pause().resume(), it waits for the fetch on coming back to the screen. */
    private static <T extends Activity> T fetched(ActivityController<T> list, int progress) throws Exception {
        // The progress view hides once the fetch's answer is handled, whether it succeeded or
        // failed.
        waitUntil(() -> !shown(list.get(), progress));
        return list.get();
    }

    /**
     * setup takes a fresh PaymentMain through create, start and resume; it is returned once its
     * card fetch is back.
     */
    private PaymentMain cards() throws Exception {
        return fetched(Robolectric.buildActivity(PaymentMain.class).setup(), R.id.payment_progress);
    }

    private LastSecondAddress addresses() throws Exception {
        return fetched(Robolectric.buildActivity(LastSecondAddress.class).setup(), R.id.addy_progress2);
    }

    /** The text of the list's row at position, as its adapter draws it. */
    private static String row(Activity screen, int list, int position) {
        ListView listView = (ListView) screen.findViewById(list);
        // Asks the adapter for a brand-new row, with no recycled view, and reads last_four_string
        // for the card list and address_line for any other list.
        return text(listView.getAdapter().getView(position, null, listView).findViewById(list == R.id.card_list_view ? R.id.last_four_string : R.id.address_line));
    }

    /** Taps the list's row at position and starts the screen that it opens. */
    private static <T extends Activity> T tapRow(Activity screen, int list, int position, Class<T> next) {
        ((ListView) screen.findViewById(list)).performItemClick(null, position, 0);
        // Takes the oldest recorded intent, so nothing else may be left pending before the tap.
        return start(next, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void waitForFinish(final Activity screen) throws Exception {
        // isFinishing turns true only after finish, which the screens call on a successful answer.
        waitUntil(() -> screen.isFinishing());
    }

    @Test
    public void cardsListTheDefaultApartAndOpenTheirDetails() throws Exception {
        // For u1 the default card ends in 4242 and the one listed card ends in 42.
        signIn("u1");
        PaymentMain screen = cards();
        assertEquals("**** 4242", text(screen, R.id.last_four_string_def));
        assertEquals(1, ((ListView) screen.findViewById(R.id.card_list_view)).getCount());
        // last4 42 through "%04d" gives "0042", so the row reads "**** 0042".
        assertEquals("**** 0042", row(screen, R.id.card_list_view, 0));

        PaymentDetails details = tapRow(screen, R.id.card_list_view, 0, PaymentDetails.class);
        assertEquals("**** 0042", text(details, R.id.l4_details));
        // Month 3 and year 2028 in the "%02d/%d" form give "03/2028", the month padded and the
        // year not.
        assertEquals("03/2028", text(details, R.id.exp_details));
        assertTrue(shown(details, R.id.default_card_btn));

        // Tapping the default view opens details for the default card.
        screen.findViewById(R.id.default_view).performClick();
        details = start(PaymentDetails.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("**** 4242", text(details, R.id.l4_details));
        // Details of the default card hide the make-default button.
        assertFalse(shown(details, R.id.default_card_btn));
        details.findViewById(R.id.delete_card_btn).performClick();
        // Answering no closes the confirmation and the screen is left as it was.
        details.findViewById(R.id.no_btn).performClick();
        assertFalse(shown(details, R.id.default_card_btn));

        // opened names the screen that the tap started.
        screen.findViewById(R.id.add_pay_btn).performClick();
        assertEquals("AddPayment", opened(screen));
    }

    @Test
    public void onlyTheDefaultCardHidesTheListAndOnceDeletedIsGone() throws Exception {
        signIn("u3");
        ActivityController<PaymentMain> list = Robolectric.buildActivity(PaymentMain.class).setup();
        PaymentMain screen = fetched(list, R.id.payment_progress);
        assertEquals("**** 1117", text(screen, R.id.last_four_string_def));
        // With a default and no other card, the list view is hidden.
        assertFalse(shown(screen, R.id.card_list_view));

        screen.findViewById(R.id.default_view).performClick();
        PaymentDetails details = start(PaymentDetails.class, shadowOf(screen).getNextStartedActivity());
        details.findViewById(R.id.delete_card_btn).performClick();
        details.findViewById(R.id.yes_btn).performClick();
        waitForFinish(details);
        // pause then resume replays onPause and onResume on the same screen, which is read after
        // the refetch that follows.
        fetched(list.pause().resume(), R.id.payment_progress);
        // Deleting the only card puts the no-cards view in place of the default.
        assertTrue(shown(screen, R.id.no_cards_view));
        assertFalse(shown(screen, R.id.default_view));
    }

    @Test
    public void addedCardBecomesTheFirstDefaultAndADeclinedOneSaysSo() throws Exception {
        signIn("u2");
        ActivityController<PaymentMain> list = Robolectric.buildActivity(PaymentMain.class).setup();
        PaymentMain screen = fetched(list, R.id.payment_progress);
        assertFalse(shown(screen, R.id.default_view));
        AddPayment add = start(AddPayment.class);
        // A two-digit number with no expiry is declined: the dialog shows and AddPayment stays
        // open with what was typed.
        type(add, R.id.number, "12");
        type(add, R.id.cvc, "123");
        add.findViewById(R.id.add_card_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(add.isFinishing());

        // The same form is sent again, now with a full number and expiry.
        type(add, R.id.number, "4111111111111111");
        type(add, R.id.exp_month, "12");
        type(add, R.id.exp_year, "2030");
        add.findViewById(R.id.add_card_btn).performClick();
        waitForFinish(add);
        fetched(list.pause().resume(), R.id.payment_progress);
        assertTrue(shown(screen, R.id.default_view));
        // For a user with no cards, the added card becomes the default, shown by the last four
        // digits of 4111111111111111.
        assertEquals("**** 1111", text(screen, R.id.last_four_string_def));
        assertFalse(shown(screen, R.id.no_cards_view));
    }

    @Test
    public void detailsDeleteAfterYesOrMakeTheDefault() throws Exception {
        signIn("u1");
        PaymentDetails details = tapRow(cards(), R.id.card_list_view, 0, PaymentDetails.class);
        // Making the listed card the default swaps the two, as a fresh fetch then shows.
        details.findViewById(R.id.default_card_btn).performClick();
        waitForFinish(details);
        PaymentMain screen = cards();
        assertEquals("**** 0042", text(screen, R.id.last_four_string_def));

        details = tapRow(screen, R.id.card_list_view, 0, PaymentDetails.class);
        details.findViewById(R.id.delete_card_btn).performClick();
        // Delete first shows the sure_box confirmation, and only yes goes on.
        assertTrue(shown(details, R.id.sure_box));
        details.findViewById(R.id.yes_btn).performClick();
        waitForFinish(details);
        // After the swap the list held only the old default, so deleting it hides the list.
        assertFalse(shown(cards(), R.id.card_list_view));
    }

    @Test
    public void aFailedDeleteSaysSoAndBringsTheFormBack() throws Exception {
        signIn("u1");
        PaymentDetails details = tapRow(cards(), R.id.card_list_view, 0, PaymentDetails.class);
        // Requests fail from here on, so the delete is answered with an error.
        stub.stop();
        details.findViewById(R.id.delete_card_btn).performClick();
        details.findViewById(R.id.yes_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The failed delete brings the details form back and does not finish the screen.
        assertTrue(shown(details, R.id.main_payment_details));
        assertFalse(details.isFinishing());
    }

    @Test
    public void aFailedFetchLeavesNoDefaultToOpen() throws Exception {
        signIn("u1");
        // With the fetch failed there is no default to open, so tapping the default view starts
        // nothing on either screen.
        stub.stop();
        PaymentMain cards = cards();
        cards.findViewById(R.id.default_view).performClick();
        assertNull(opened(cards));
        LastSecondAddress addresses = addresses();
        addresses.findViewById(R.id.default_view_address2).performClick();
        assertNull(opened(addresses));
    }

    @Test
    public void addressesListTheDefaultApartAndMakeAnotherTheDefault() throws Exception {
        signIn("u1");
        LastSecondAddress screen = addresses();
        // For u1 the default address is 12 Elm Street and the one listed address is 400 Oak
        // Avenue.
        assertEquals("12 Elm Street", text(screen, R.id.def_address2));
        assertEquals("400 Oak Avenue", row(screen, R.id.address_lv2, 0));

        screen.findViewById(R.id.default_view_address2).performClick();
        AddressDetails details = start(AddressDetails.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("Apt 3", text(details, R.id.second_line));
        // The third line is in the "city, state zip" form: Springfield, IL and 62701 give
        // "Springfield, IL 62701".
        assertEquals("Springfield, IL 62701", text(details, R.id.third_line));
        // AddressDetails hides the button when the default_address extra is true.
        assertFalse(shown(details, R.id.default_address_btn));

        details = tapRow(screen, R.id.address_lv2, 0, AddressDetails.class);
        assertEquals("400 Oak Avenue", text(details, R.id.first_line));
        // The POST succeeds, so details finish, and a fresh list shows 400 Oak Avenue as the
        // default.
        details.findViewById(R.id.default_address_btn).performClick();
        waitForFinish(details);
        assertEquals("400 Oak Avenue", text(addresses(), R.id.def_address2));
    }

    @Test
    public void withNoDefaultAddressTheListShowsAndAnAddedOneBecomesTheDefault() throws Exception {
        signIn("u4");
        ActivityController<LastSecondAddress> list = Robolectric.buildActivity(LastSecondAddress.class).setup();
        LastSecondAddress screen = fetched(list, R.id.addy_progress2);
        // u4 has one address but no default, so the no-address view takes the default's place and
        // the address stays listed.
        assertTrue(shown(screen, R.id.no_address_view2));
        assertFalse(shown(screen, R.id.default_view_address2));
        assertEquals("21 Maple Drive", row(screen, R.id.address_lv2, 0));
        screen.findViewById(R.id.add_address_btn2).performClick();
        AddAddress add = start(AddAddress.class, shadowOf(screen).getNextStartedActivity());
        // Only address1 and city are filled, so the other fields are sent empty.
        type(add, R.id.address1, "1 Main Street");
        type(add, R.id.city, "Portland");
        add.findViewById(R.id.add_address_btn).performClick();
        waitForFinish(add);
        fetched(list.pause().resume(), R.id.addy_progress2);
        // The added address becomes the default because there was none, and 21 Maple Drive stays
        // in the list.
        assertTrue(shown(screen, R.id.default_view_address2));
        assertEquals("1 Main Street", text(screen, R.id.def_address2));
        assertEquals("21 Maple Drive", row(screen, R.id.address_lv2, 0));
    }

    @Test
    public void residentialOrNotOpensItsChoices() {
        // Both plain buttons and both intro buttons start their own screens; the intro pair leads
        // to the screens that AccountTest's onboarding uses.
        Activity screen = start(ResidentialOrNot.class);
        screen.findViewById(R.id.apartment_btn).performClick();
        assertEquals("ChooseApartment", opened(screen));
        screen.findViewById(R.id.residential_btn).performClick();
        assertEquals("AddAddress", opened(screen));
        screen = start(ResidentialOrNotIntro.class);
        screen.findViewById(R.id.apartment_btn_intro).performClick();
        assertEquals("ChooseApartmentIntro", opened(screen));
        screen.findViewById(R.id.residential_btn_intro).performClick();
        assertEquals("AddAddressIntro", opened(screen));
    }
}
