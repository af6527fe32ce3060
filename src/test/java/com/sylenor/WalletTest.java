/*
 * Drives the balance request screen and the fund request and fund history fragments against the
 * stub server. The helpers fill a form, submit it and wait for the dialog that carries the result,
 * and pickDate always sets the same known date so that stored and listed dates can be asserted.
 * The tests cover the order of the form checks, success and refusal dialogs, the list the history
 * fragment fills, the detail screen a row opens, and closing the loading dialog when the history
 * fragment is replaced.
 */
package com.sylenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sylenor.Session.home;
import static com.sylenor.Session.text;
import static com.sylenor.Session.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sylenor.Wallet_Services.BalanceRequest;
import com.sylenor.Wallet_Services.FundHistoryFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        // Lets the spinner's selection callback run before the next step reads or changes the
        // form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field and sets 1 December 2026 in the picker it opens. */
    private static void pickDate(View root, int id) {
        root.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 here is the twelfth month, which the field
        // shows as 12.
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-01", text(root, id));
    }

    /** Fills a balance request, submits it and returns the result dialog. */
    private static Dialog requestBalance(BalanceRequest screen, int mode, String amount, String refId) throws Exception {
        pickDate(screen.getWindow().getDecorView(), R.id.id_balance_request_ddate);
        select(screen.getWindow().getDecorView(), R.id.id_balancerequest_type, mode);
        type(screen.getWindow().getDecorView(), R.id.id_balance_request_amount, amount);
        type(screen.getWindow().getDecorView(), R.id.id_balance_request_refId, refId);
        type(screen.getWindow().getDecorView(), R.id.id_balance_request_remarks, "paid at branch");
        screen.findViewById(R.id.id_balance_request_submit).performClick();
        // Waits until the latest dialog is the result dialog, the one that has a statusImage view.
        Session.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.statusImage) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static int image(Dialog dialog) {
        // Identifies the status icon by the resource id that Robolectric records for the drawable.
        return shadowOf(((ImageView) dialog.findViewById(R.id.statusImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void balanceRequestIsRecordedThenRefusedWhenReused() throws Exception {
        MainActivity home = home("balance");
        BalanceRequest screen = Session.open(home, R.id.main_balance_request, BalanceRequest.class);
        // Mode position 0 appears as NEFT in the success text.
        Dialog result = requestBalance(screen, 0, "500", "UTR 881");
        assertEquals(R.drawable.trnsuccess, image(result));
        assertTrue(text(result.getWindow().getDecorView(), R.id.TextView01).startsWith("Balance request of Rs 500.00 by NEFT received"));
        result.findViewById(R.id.trans_status_button).performClick();
        // Closing the result dialog starts home again and finishes the balance request screen.
        Session.follow(screen, MainActivity.class);
        assertTrue(screen.isFinishing());

        screen = Session.open(home, R.id.main_balance_request, BalanceRequest.class);
        // A reused reference id is refused even with a different mode; the space in it comes back
        // as an underscore in the message.
        result = requestBalance(screen, 1, "300", "UTR 881");
        assertEquals(R.drawable.failed, image(result));
        assertEquals("Reference id UTR_881 is already used", text(result.getWindow().getDecorView(), R.id.TextView01));
        result.findViewById(R.id.trans_status_button).performClick();
        // After a refusal the button only finishes the screen and starts nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void balanceRequestNeedsAmountButCashNoReference() throws Exception {
        BalanceRequest screen = Session.open(home("cash"), R.id.main_balance_request, BalanceRequest.class);
        pickDate(screen.getWindow().getDecorView(), R.id.id_balance_request_ddate);
        // 99.5 is refused, and "." parses to 0 and is refused too; both stop at the toast before
        // any request is sent.
        for (String amount : new String[] {"99.5", "."}) {
            type(screen.getWindow().getDecorView(), R.id.id_balance_request_amount, amount);
            screen.findViewById(R.id.id_balance_request_submit).performClick();
            assertEquals("Enter valid amount", ShadowToast.getTextOfLatestToast());
        }

        // Mode 3 hides the reference box, so an empty reference is accepted.
        Dialog result = requestBalance(screen, 3, "150", "");
        assertEquals(View.GONE, screen.findViewById(R.id.id_balance_request_refId).getVisibility());
        assertEquals(R.drawable.trnsuccess, image(result));

        // The same cash request with the server stopped ends in the failed icon and the error
        // text.
        Session.serverDown();
        result = requestBalance(screen, 3, "150", "");
        assertEquals(R.drawable.failed, image(result));
        assertEquals("Unable To Process Your Request. Please try later", text(result.getWindow().getDecorView(), R.id.TextView01));
    }

    /** Fills the fund request form in home's container; fields[0..1] go to the mode's first two boxes. */
    private static void fillFundRequest(MainActivity home, int bank, int mode, String amount, String... fields) {
        // The click replaces whatever fragment is in the container with a new fund request form,
        // so each call starts from blank fields.
        home.findViewById(R.id.main_fund_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = home.findViewById(R.id.main_container);
        type(form, R.id.id_balance_request_amount, amount);
        pickDate(form, R.id.id_balance_request_ddate);
        type(form, R.id.id_balance_request_branchname, "Andheri");
        select(form, R.id.id_balancerequest_bank, bank);
        select(form, R.id.id_balancerequest_mode, mode);
        type(form, R.id.edit_fund_depositor_name, fields[0]);
        // Mode 1 takes an account number in the second box; any other mode takes a cheque date
        // instead.
        if (mode == 1) {
            type(form, R.id.edit_fund_account, fields[1]);
        } else {
            pickDate(form, R.id.edit_cheque_date);
        }
    }

    /** Submits the form and returns the Transaction Id line of the success dialog, after Done. */
    private static String submitFundRequest(MainActivity home) throws Exception {
        home.findViewById(R.id.id_balance_request_submit).performClick();
        // Waits for the dialog that has a fund_txn_id view.
        Session.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fund_txn_id) != null);
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fund request submitted", text(success.getWindow().getDecorView(), R.id.fund_success_msg));
        String txnId = text(success.getWindow().getDecorView(), R.id.fund_txn_id);
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping OK on the success dialog starts home again.
        Session.follow(home, MainActivity.class);
        return txnId;
    }

    @Test
    public void fundRequestChecksThenFiles() throws Exception {
        MainActivity home = home("fund");
        // Bank position 0 leaves no bank chosen and the name is empty, so the first tap stops at
        // the bank check and the second tap, with a bank chosen, stops at the name check.
        fillFundRequest(home, 0, 1, "2500", "", "");
        home.findViewById(R.id.id_balance_request_submit).performClick();
        assertEquals("Select Bank Name!", ShadowToast.getTextOfLatestToast());
        select(home.findViewById(R.id.main_container), R.id.id_balancerequest_bank, 1);
        home.findViewById(R.id.id_balance_request_submit).performClick();
        assertEquals("Enter Customer Name", ShadowToast.getTextOfLatestToast());
        // A failed check shows no loading dialog, so nothing was sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        type(home.findViewById(R.id.main_container), R.id.edit_fund_depositor_name, "R Shah");
        type(home.findViewById(R.id.main_container), R.id.edit_fund_account, "0042");
        // Transaction ids come back as FR followed by digits.
        assertTrue(submitFundRequest(home).matches("Transaction Id : FR\\d+"));

        // This form is submitted without waiting for its reply, yet the history opened right after
        // must still list both requests.
        fillFundRequest(home, 1, 1, "900", "R Shah", "0042");
        home.findViewById(R.id.id_balance_request_submit).performClick();
        home.findViewById(R.id.main_fund_history).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        ListView list = home.findViewById(R.id.transactionList);
        Session.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void fundHistoryListsRequestsAndOpensOne() throws Exception {
        MainActivity home = home("history");
        fillFundRequest(home, 1, 1, "2500", "R Shah", "0042");
        submitFundRequest(home);
        // With mode 2 the first box carries the cheque number, which the detail screen later shows
        // as ChequeDDNo.
        fillFundRequest(home, 2, 2, "700", "123456");
        String txnId = submitFundRequest(home).substring("Transaction Id : ".length());

        home.findViewById(R.id.main_fund_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.transactionList);
        Session.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Robolectric does not lay out list rows by itself; populateItems creates them so that
        // getChildAt can return the first one.
        shadowOf(list).populateItems();
        // The newest request comes first in the list.
        View newest = list.getChildAt(0);
        assertEquals("Txn Id : " + txnId, text(newest, R.id.fund_item_txn_id));
        assertEquals("Date : 2026-12-01", text(newest, R.id.fund_item_date_time));
        assertEquals("CHEQUE/DD", text(newest, R.id.fund_item_pay_mode));
        assertEquals("\u20b9 700", text(newest, R.id.fund_item_amount));
        assertEquals("Pending", text(newest, R.id.fund_item_status));

        // Tapping a row starts the detail screen with the request's fields as extras, which it
        // lists in key order.
        newest.performClick();
        FundHistoryFullActivity full = Session.follow(home, FundHistoryFullActivity.class);
        String details = text(full.getWindow().getDecorView(), R.id.fund_full_details);
        assertTrue(details, details.contains("TransactionId : " + txnId + "\n"));
        assertTrue(details, details.contains("ChequeDDNo : 123456\n"));
        assertTrue(details, details.contains("BankName : ICICI Bank\n"));

        // An agent with no requests gets this toast, trailing space included, instead of a list.
        home("nobody").findViewById(R.id.main_fund_history).performClick();
        Session.await(() -> "No Transaction Available! ".equals(ShadowToast.getTextOfLatestToast()));

        // Opening the history shows a loading dialog, and replacing the fragment before the reply
        // arrives must dismiss it.
        home.findViewById(R.id.main_fund_history).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.main_fund_request).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertFalse(loading.isShowing());
    }
}
