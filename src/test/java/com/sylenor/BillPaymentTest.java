/*
 * Drives the electricity and water bill screens against the stub server. A test fills fields,
 * picks spinner items, taps Pay, checks the confirm dialog and taps Proceed, then reads what the
 * server received, the stored balance and the status screen the payment opens. Each test signs in
 * its own agent id; the balances asserted after one payment, 4750.00 after 250 and 4880.00 after
 * 120, are 5000.00 less the bill. With the server stopped, a payment must show a toast and open
 * nothing. The status screen is also built directly from a requesttype extra to test its buttons
 * and an unknown type.
 */
package com.sylenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sylenor.Session.home;
import static com.sylenor.Session.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylenor.RechargeBillPayment.ElectricityPayment;
import com.sylenor.RechargeBillPayment.SuccessfulDetails;
import com.sylenor.RechargeBillPayment.WaterPayment;
import com.sylenor.Util.Service;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    /**
     * Types into a field of the activity's window through Session.type, which works from any root
     * view.
     */
    private static void type(Activity screen, int id, String text) {
        Session.type(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * Selects by the text shown rather than by position, so the test does not depend on the order
     * of the operator arrays; running the looper lets the spinner's selection callback fire before
     * the caller checks hints or visibility.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An item that is not in the spinner fails the test, with the item's text as the message.
        throw new AssertionError(item);
    }

    /**
     * Opens the electricity screen from a new home for agent and selects operator, which decides
     * the extra fields the form shows.
     */
    private static ElectricityPayment electricity(String agent, String operator) throws Exception {
        ElectricityPayment screen = Session.open(home(agent), R.id.main_electricity, ElectricityPayment.class);
        select((Spinner) screen.findViewById(R.id.id_electricity_spinner), operator);
        return screen;
    }

    /** Taps Pay, checks the confirm dialog, taps Proceed and waits for the stub's reply. */
    private static void payAndProceed(Activity screen, int payId, String account, String amount, String operator) throws Exception {
        // Clears old toasts so that a toast from an earlier step cannot satisfy the await below.
        ShadowToast.reset();
        screen.findViewById(payId).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog labels the number "Account No" for both bill types.
        assertEquals("Account No", text(confirm.getWindow().getDecorView(), R.id.id_sure_ask_mobileno_text));
        assertEquals(account, text(confirm.getWindow().getDecorView(), R.id.id_sure_ask_mobileno));
        assertEquals(amount, text(confirm.getWindow().getDecorView(), R.id.id_sure_ask_amount));
        assertEquals(operator, text(confirm.getWindow().getDecorView(), R.id.id_sure_ask_operator));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the payment has either started the status screen or shown a toast, the two
        // ways a reply can end.
        Session.await(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void electricityBillIsPaidAndItsStatusShown() throws Exception {
        ElectricityPayment screen = electricity("elec", "MSEDC - Maharashtra");
        type(screen, R.id.id_electricity_consumer_no, "700012345");
        type(screen, R.id.id_electricity_amount, "250");
        type(screen, R.id.id_electricity_contact_no, "4621");
        type(screen, R.id.id_electricity_email_id, "Cycle 07");
        payAndProceed(screen, R.id.id_electricity_paybill_button, "700012345", "250", "MSEDC - Maharashtra");

        // The last recorded request is this test's. OP is the OperatorCode code for the chosen
        // name, and the space typed in AD2 arrives as an underscore.
        Map<String, String> sent = Session.server.billPayments().get(Session.server.billPayments().size() - 1);
        assertEquals("MSEB", sent.get("OP"));
        assertEquals("4621", sent.get("AD1"));
        assertEquals("Cycle_07", sent.get("AD2"));
        // 5000.00 less the 250 bill; the screen stores the new balance with two decimal places.
        assertEquals("4750.00", screen.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("balance", null));

        SuccessfulDetails status = Session.follow(screen, SuccessfulDetails.class);
        View root = status.findViewById(android.R.id.content);
        // The status message formats the amount to two decimal places, while the amount field
        // keeps the text as typed.
        assertTrue(text(root, R.id.id_succesful_details_success_failed).startsWith("Electricity bill of Rs 250.00 paid"));
        assertEquals("Account No    :", text(root, R.id.id_successful_details_mobiletext));
        assertEquals("700012345", text(root, R.id.id_successful_details_mobileno));
        assertEquals("MSEDC - Maharashtra", text(root, R.id.id_successful_details_operator_id));
        assertEquals("250", text(root, R.id.id_successful_details_amount));

        // With the server stopped, the same payment must end in the error toast and start no
        // activity.
        Session.serverDown();
        payAndProceed(screen, R.id.id_electricity_paybill_button, "700012345", "250", "MSEDC - Maharashtra");
        assertEquals("Unable To Process Your Request. Please try later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void operatorDecidesTheExtraFields() throws Exception {
        ElectricityPayment screen = electricity("rleb", "Reliance Energy - Mumbai");
        assertEquals("Cycle Number", ((EditText) screen.findViewById(R.id.id_electricity_email_id)).getHint().toString());
        type(screen, R.id.id_electricity_consumer_no, "11");
        type(screen, R.id.id_electricity_amount, "20");
        type(screen, R.id.id_electricity_email_id, "C9");
        payAndProceed(screen, R.id.id_electricity_paybill_button, "11", "20", "Reliance Energy - Mumbai");
        // For this operator the cycle number is sent as AD1, whereas for MSEDC the text of the
        // same box was sent as AD2.
        assertEquals("C9", Session.server.billPayments().get(Session.server.billPayments().size() - 1).get("AD1"));

        screen = electricity("nbpd", "North Bihar Power Distribution");
        Spinner subType = screen.findViewById(R.id.id_electricity_addition_spin);
        // A Bihar operator shows the sub-type spinner, whose items are
        // OperatorCode.electricity_addition.
        assertEquals(View.VISIBLE, subType.getVisibility());
        select(subType, "Customer-ID or Account Number");
        EditText contact = screen.findViewById(R.id.id_electricity_contact_no);
        // The chosen sub-type switches the contact box between a text Division field and a numeric
        // contact number.
        assertEquals("Enter Division", contact.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, contact.getInputType());
        select(subType, "Account Number or Consumer");
        assertEquals("Enter Contact Number", contact.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, contact.getInputType());
    }

    @Test
    public void electricityChecksAndRefusalOpenNothing() throws Exception {
        // The checks run in order on each tap: connection number first, then amount; 9 is refused,
        // and "." parses to 0 through Service.amountOf, so it is refused as well.
        ElectricityPayment screen = electricity("poor", "Torrent Power");
        screen.findViewById(R.id.id_electricity_paybill_button).performClick();
        assertEquals("Enter Valid Connection Number", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.id_electricity_consumer_no, "42");
        type(screen, R.id.id_electricity_amount, "9");
        screen.findViewById(R.id.id_electricity_paybill_button).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.id_electricity_amount, ".");
        screen.findViewById(R.id.id_electricity_paybill_button).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());

        // 6000 passes the form checks but exceeds the 5000.00 balance, so it is refused after
        // Proceed with a toast and the status screen is not opened.
        type(screen, R.id.id_electricity_amount, "6000");
        payAndProceed(screen, R.id.id_electricity_paybill_button, "42", "6000", "Torrent Power");
        assertEquals("Insufficient balance: Rs 5000.00 available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void waterBillChecksThenPays() throws Exception {
        WaterPayment screen = Session.open(home("water"), R.id.main_water, WaterPayment.class);
        // Each row holds consumer number, amount, contact, email and the toast expected when Pay
        // is tapped with those fields. The rows fill one more field each time, so each row shows
        // which check comes next; an empty email and a malformed one give different messages.
        String[][] steps = {
                {"", "", "", "", "Enter Correct A/c no"},
                {"W 77", "5", "", "", "Enter Valid Amount"},
                {"W 77", ".", "", "", "Enter Valid Amount"},
                {"W 77", "120", "98765", "", "Enter Valid Contact Number"},
                {"W 77", "120", "9876543210", "", "Enter Valid Email Id"},
                {"W 77", "120", "9876543210", "not-an-email", "Please Enter Valid Email Id"}};
        for (String[] step : steps) {
            type(screen, R.id.id_water_consumer_no, step[0]);
            type(screen, R.id.id_water_amount, step[1]);
            type(screen, R.id.id_water_contactno, step[2]);
            type(screen, R.id.id_water_email, step[3]);
            screen.findViewById(R.id.id_water_paybill).performClick();
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        // The default spinner item is kept, so the expected operator is read from the spinner
        // instead of being written out.
        type(screen, R.id.id_water_email, "agent@example.com");
        String operator = ((Spinner) screen.findViewById(R.id.id_water_spinner)).getSelectedItem().toString();
        payAndProceed(screen, R.id.id_water_paybill, "W 77", "120", operator);
        // 5000.00 less the 120 bill.
        assertEquals("4880.00", screen.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("balance", null));

        View root = Session.follow(screen, SuccessfulDetails.class).findViewById(android.R.id.content);
        // The water status screen labels the number "Bill No", though the confirm dialog said
        // "Account No".
        assertEquals("Bill No    :", text(root, R.id.id_successful_details_mobiletext));
        assertEquals("W 77", text(root, R.id.id_successful_details_mobileno));
        assertTrue(text(root, R.id.id_succesful_details_success_failed).startsWith("Water bill of Rs 120.00 paid"));

        Session.serverDown();
        payAndProceed(screen, R.id.id_water_paybill, "W 77", "120", operator);
        // The water screen's error text ends with a period, unlike the electricity one.
        assertEquals("Unable To Process Your Request. Please try later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void supportNumberIsValidatedToTenDigits() {
        Service service = new Service();
        // Covers each prefix rule: +91 with separators, a bare twelve-digit number starting with
        // 91, and an eleven-digit number with a leading 0; a letter or thirteen digits leaves no
        // ten-digit result.
        assertEquals("9876543210", service.validateMobileNumber("+91 98765-43210"));
        assertEquals("9876543210", service.validateMobileNumber("919876543210"));
        assertEquals("9876543210", service.validateMobileNumber("09876543210"));
        assertNull(service.validateMobileNumber("98765x3210"));
        assertNull(service.validateMobileNumber("1234567890123"));
    }

    /**
     * Builds the status screen directly, with only the requesttype extra and no payment behind it.
     */
    private static SuccessfulDetails status(String type) {
        return Robolectric.buildActivity(SuccessfulDetails.class, new Intent().putExtra("requesttype", type)).setup().get();
    }

    @Test
    public void statusScreenDoneCallUsAndUnknownType() throws Exception {
        Session.signIn("status");
        SuccessfulDetails status = status("Electricity");
        // Without the CALL_PHONE permission the call button starts nothing; once the permission is
        // granted it starts an ACTION_CALL intent.
        status.findViewById(R.id.id_callus).performClick();
        assertNull(shadowOf(status).getNextStartedActivity());

        shadowOf(status.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        status.findViewById(R.id.id_callus).performClick();
        Intent call = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09876543210", call.getDataString());

        status.findViewById(R.id.succesful_done).performClick();
        assertTrue(status.isFinishing());

        SuccessfulDetails unknown = status("recharge");
        // An unknown requesttype shows a failure toast and finishes the screen during setup.
        assertEquals("rechargesplash Failed !\nPlease Try Later", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }
}
