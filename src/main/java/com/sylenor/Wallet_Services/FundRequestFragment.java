/*
 * Collects a fund top-up request from an agent: amount, deposit date, bank, branch, payment mode
 * and mode-specific details. It sends the request to the "FundRequest" web service and shows the
 * outcome. Choosing a payment mode shows, relabels and empties the optional input rows. The submit
 * handler checks fields in a fixed order, copies the mode-specific values into fields and starts
 * FundRequestAsync. That task joins them with the agent_id and txn-key read from shared
 * preferences, calls the service in the background, then shows either a success dialog that
 * returns to MainActivity or a toast. The task and its progress dialog are also reached from
 * onDestroyView, which stops a pending reply.
 */
package com.sylenor.Wallet_Services;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenor.MainActivity;
import com.sylenor.R;
import com.sylenor.Util.BaseFragment;
import com.sylenor.Util.L;
import com.sylenor.Util.WebserviceCall;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form's state lives in fields written by the spinner listeners and the submit handler, and
 * read later by the background task.
 */
public class FundRequestFragment extends BaseFragment {
    /**
     * edit_fund_depositor_name is shared by every mode: customer name for CASH, cheque/DD number
     * for CHEQUE/DD, and bank transaction id for E-TRANSFER and NEFT.
     */
    private EditText remarks, damount, fromDateEtxt, branchName, edit_fund_depositor_name,
            edit_fund_account, edit_fund_customer_bank_name, edit_customer_branch_name, edit_cheque_date;
    /**
     * These wrappers start hidden; the mode listener decides which are visible and what hint each
     * shows.
     */
    private TextInputLayout hide_show_1, hide_show_2, hide_show_3, hide_show_4, hide_show_date;
    private Spinner bank_details, spinnerMode;
    private Button brequest;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Index 0 is a placeholder that the bank listener turns into a null selection, so submit
     * refuses until a real bank is chosen; the chosen entry's text is sent as BankName.
     */
    private String[] details = {"Select Bank...", "SBI Bank", "ICICI Bank", "PNB Bank"};
    /**
     * These strings are compared case-insensitively in the mode listener, the submit checks and
     * doInBackground, so renaming an entry means changing all three places.
     */
    private String[] detail_type = {"Select Mode...", "CASH", "CHEQUE/DD", "E-TRANSFER", "NEFT"};
    private String selectedBank;
    /**
     * txn_key's empty default is replaced in onCreateView by the stored value, which is null when
     * the preference is absent.
     */
    private String selectedMode, txn_key = "";
    /**
     * Snapshot of the mode-specific inputs, taken by the submit handler just before the task
     * starts and read by doInBackground.
     */
    private String Remark, NameTxnIdNumber, AccountNumber, ChequeDDdate, CustomerBankName, CustomerBranchName;
    private Context context;
    private SharedPreferences sharedPreferences;
    private String agentID;
    /**
     * Set from the host in onAttach; the interface declares no methods, so nothing is called on it
     * here.
     */
    private Communication comm;
    private ProgressDialog pd;
    /**
     * Holds the most recently started task so onDestroyView can cancel it; null until the first
     * submit.
     */
    private FundRequestAsync fundRequestAsync;


    /**
     * Marker the host activity must implement, otherwise the cast in onAttach fails.
     */
    public interface Communication {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException when the attaching context does not implement Communication.
        this.comm = (Communication) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_request, container, false);
        // Keeps the soft keyboard closed when the screen opens, since the first fields are
        // spinners and date pickers.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = getActivity();
        // Both values are null when never stored, and are put into the request map unchanged.
        sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        agentID = sharedPreferences.getString("agent_id", null);
        txn_key = sharedPreferences.getString("txn-key", null);

        // Locale.US keeps the digits in a fixed ASCII form whatever the device locale, giving
        // strings such as year-month-day with two-digit month and day.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        remarks = view.findViewById(R.id.id_balance_request_remarks);
        damount = view.findViewById(R.id.id_balance_request_amount);
        branchName = view.findViewById(R.id.id_balance_request_branchname);
        fromDateEtxt = view.findViewById(R.id.id_balance_request_ddate);
        bank_details = view.findViewById(R.id.id_balancerequest_bank);
        spinnerMode = view.findViewById(R.id.id_balancerequest_mode);
        brequest = view.findViewById(R.id.id_balance_request_submit);
        hide_show_1 = view.findViewById(R.id.hide_show_1);
        hide_show_2 = view.findViewById(R.id.hide_show_2);
        hide_show_3 = view.findViewById(R.id.hide_show_3);
        hide_show_4 = view.findViewById(R.id.hide_show_4);
        hide_show_date = view.findViewById(R.id.hide_show_date);
        edit_fund_depositor_name = view.findViewById(R.id.edit_fund_depositor_name);
        edit_fund_account = view.findViewById(R.id.edit_fund_account);
        edit_fund_customer_bank_name = view.findViewById(R.id.edit_fund_customer_bank_name);
        edit_customer_branch_name = view.findViewById(R.id.edit_customer_branch_name);
        edit_cheque_date = view.findViewById(R.id.edit_cheque_date);
        // No mode is selected yet, so every optional row is hidden until the mode listener runs.
        hide_show_1.setVisibility(View.GONE);
        hide_show_2.setVisibility(View.GONE);
        hide_show_3.setVisibility(View.GONE);
        hide_show_4.setVisibility(View.GONE);
        hide_show_date.setVisibility(View.GONE);

        // TYPE_NULL suppresses the keyboard, so the date can only be entered through the picker
        // opened on click.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField();
            }
        });
        edit_cheque_date.setInputType(InputType.TYPE_NULL);
        edit_cheque_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeCheque();
            }
        });

        // The same row layout is used for the closed spinner and its drop-down list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_textview_layout, details);
        adapter.setDropDownViewResource(R.layout.spinner_textview_layout);
        bank_details.setAdapter(adapter);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context, R.layout.spinner_textview_layout, detail_type);
        adapter2.setDropDownViewResource(R.layout.spinner_textview_layout);

        spinnerMode.setAdapter(adapter2);

        bank_details.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder maps to null, which the submit checks reject with "Select Bank
                // Name!".
                if (position == 0) {
                    selectedBank = null;
                } else {

                    selectedBank = parent.getItemAtPosition(position).toString();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Going back to the placeholder clears selectedMode but leaves the optional rows
                // with whatever visibility and text they had.
                if (position == 0) {
                    selectedMode = null;
                } else {

                    selectedMode = parent.getItemAtPosition(position).toString();
                    // Each branch empties all five optional inputs, so switching modes starts from
                    // blank fields rather than carrying over values typed for another mode.
                    if (selectedMode.equalsIgnoreCase("CASH")) {
                        hide_show_1.setVisibility(View.VISIBLE);
                        hide_show_2.setVisibility(View.VISIBLE);
                        hide_show_3.setVisibility(View.GONE);
                        hide_show_4.setVisibility(View.GONE);
                        hide_show_date.setVisibility(View.GONE);
                        hide_show_1.setHint("Customer Name");
                        hide_show_2.setHint("Account Number");
                        // CASH uses the first input for a name, so it returns to text input after
                        // CHEQUE/DD may have made it numeric.
                        edit_fund_depositor_name.setInputType(InputType.TYPE_CLASS_TEXT);
                        edit_fund_depositor_name.setText("");
                        edit_fund_account.setText("");
                        edit_fund_customer_bank_name.setText("");
                        edit_customer_branch_name.setText("");
                        edit_cheque_date.setText("");
                    } else if (selectedMode.equalsIgnoreCase("CHEQUE/DD")) {
                        hide_show_1.setVisibility(View.VISIBLE);
                        hide_show_2.setVisibility(View.GONE);
                        hide_show_3.setVisibility(View.VISIBLE);
                        hide_show_4.setVisibility(View.VISIBLE);
                        hide_show_date.setVisibility(View.VISIBLE);
                        hide_show_1.setHint("Cheque/DD Number");
                        hide_show_date.setHint("Cheque/DD Date");
                        hide_show_3.setHint("Customer Bank Name");
                        hide_show_4.setHint("Customer Bank Branch Name");
                        edit_fund_depositor_name.setText("");
                        // Cheque/DD numbers use the numeric keyboard; the other modes set text
                        // input again.
                        edit_fund_depositor_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                        edit_fund_account.setText("");
                        edit_fund_customer_bank_name.setText("");
                        edit_customer_branch_name.setText("");
                        edit_cheque_date.setText("");
                    } else if (selectedMode.equalsIgnoreCase("E-TRANSFER")) {
                        hide_show_1.setVisibility(View.VISIBLE);
                        hide_show_2.setVisibility(View.VISIBLE);
                        hide_show_3.setVisibility(View.GONE);
                        hide_show_4.setVisibility(View.GONE);
                        hide_show_date.setVisibility(View.GONE);
                        hide_show_1.setHint("Bank Transaction Id");
                        hide_show_2.setHint("Customer A / c Number");
                        edit_fund_depositor_name.setInputType(InputType.TYPE_CLASS_TEXT);
                        edit_fund_depositor_name.setText("");
                        edit_fund_account.setText("");
                        edit_fund_customer_bank_name.setText("");
                        edit_customer_branch_name.setText("");
                        edit_cheque_date.setText("");
                    } else if (selectedMode.equalsIgnoreCase("NEFT")) {
                        hide_show_1.setVisibility(View.VISIBLE);
                        hide_show_2.setVisibility(View.VISIBLE);
                        hide_show_3.setVisibility(View.GONE);
                        hide_show_4.setVisibility(View.GONE);
                        hide_show_date.setVisibility(View.GONE);
                        hide_show_1.setHint("Bank Transaction Id");
                        hide_show_2.setHint("Customer A / c Number");
                        edit_fund_depositor_name.setInputType(InputType.TYPE_CLASS_TEXT);
                        edit_fund_depositor_name.setText("");
                        edit_fund_account.setText("");
                        edit_fund_customer_bank_name.setText("");
                        edit_customer_branch_name.setText("");
                        edit_cheque_date.setText("");
                    } else {
                        Toast.makeText(context, "Wrong mode selected!", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        brequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, nothing is validated or sent and only the toast appears.
                if (isConnectionAvailable()) {
                    // The checks run in order and the first failure focuses its field where one is
                    // named, shows a toast and returns, so one message appears per tap; for
                    // example, an empty amount with no bank chosen only gives "Enter Deposit
                    // Amount!".
                    if (TextUtils.isEmpty(damount.getText().toString().trim())) {
                        damount.requestFocus();
                        Toast.makeText(context, "Enter Deposit Amount!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (fromDateEtxt.getText().toString().trim().length() <= 0) {
                        fromDateEtxt.requestFocus();
                        Toast.makeText(context, "Select Deposit Date. ", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(branchName.getText().toString().trim())) {
                        branchName.requestFocus();
                        Toast.makeText(context, "Enter Branch Name!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedBank == null) {

                        Toast.makeText(context, "Select Bank Name!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedMode == null) {

                        Toast.makeText(context, "Select Payment Mode!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedMode.equalsIgnoreCase("CASH") && TextUtils.isEmpty(edit_fund_depositor_name.getText().toString().trim())) {
                        edit_fund_depositor_name.requestFocus();
                        Toast.makeText(context, "Enter Customer Name", Toast.LENGTH_LONG).show();
                        return;
                    } else if (selectedMode.equalsIgnoreCase("CASH") && TextUtils.isEmpty(edit_fund_account.getText().toString().trim())) {
                        edit_fund_account.requestFocus();
                        Toast.makeText(context, "Enter Account Number", Toast.LENGTH_LONG).show();
                        return;
                    } else if (selectedMode.equalsIgnoreCase("CHEQUE/DD") && TextUtils.isEmpty(edit_fund_depositor_name.getText().toString().trim())) {
                        edit_fund_depositor_name.requestFocus();
                        Toast.makeText(context, "Enter Cheque / DD Number", Toast.LENGTH_LONG).show();
                        return;
                    } else if (selectedMode.equalsIgnoreCase("CHEQUE/DD") && TextUtils.isEmpty(edit_cheque_date.getText().toString().trim())) {
                        Toast.makeText(context, "Enter Cheque / DD Date", Toast.LENGTH_LONG).show();
                        return;
                    } else if (selectedMode.equalsIgnoreCase("E-TRANSFER") && TextUtils.isEmpty(edit_fund_depositor_name.getText().toString().trim())) {
                        edit_fund_depositor_name.requestFocus();
                        Toast.makeText(context, "Enter Transaction Id", Toast.LENGTH_LONG).show();
                        return;
                    } else if (selectedMode.equalsIgnoreCase("NEFT") && TextUtils.isEmpty(edit_fund_depositor_name.getText().toString().trim())) {
                        edit_fund_depositor_name.requestFocus();
                        Toast.makeText(context, "Enter Transaction Id", Toast.LENGTH_LONG).show();
                        return;
                    }


                    // Trimmed values are copied now on the UI thread, so empty inputs become empty
                    // strings rather than null.
                    Remark = remarks.getText().toString().trim();
                    NameTxnIdNumber = edit_fund_depositor_name.getText().toString().trim();
                    AccountNumber = edit_fund_account.getText().toString().trim();
                    ChequeDDdate = edit_cheque_date.getText().toString().trim();
                    CustomerBankName = edit_fund_customer_bank_name.getText().toString().trim();
                    CustomerBranchName = edit_customer_branch_name.getText().toString().trim();
                    // An AsyncTask instance can execute only once, so each valid submit creates a
                    // new one and the field keeps only the latest.
                    fundRequestAsync = new FundRequestAsync();
                    fundRequestAsync.execute();

                } else {
                    Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;

    }

    /**
     * A request still out ends with the form's view, so its reply touches no view or window that
     * is gone.
     */
    @Override
    public void onDestroyView() {
        // A non-null task means onPreExecute has shown pd. cancel(false) lets the network call
        // finish, but Android then calls onCancelled instead of onPostExecute, so no toast or
        // dialog follows.
        if (fundRequestAsync != null) {
            fundRequestAsync.cancel(false);
            pd.dismiss();
        }
        super.onDestroyView();
    }

    private void setDateTimeField() {

        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's month, so it passes straight through;
                // the time of day left in newDate is dropped by the formatter.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The upper limit is one second before now, so future days cannot be chosen while today
        // stays selectable.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

        fromDatePickerDialog.show();

    }

    /**
     * Same picker as setDateTimeField, but it writes the cheque/DD date field and reuses the
     * fromDatePickerDialog field.
     */
    private void setDateTimeCheque() {

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edit_cheque_date.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

        fromDatePickerDialog.show();

    }

    /**
     * Sends the fund request off the UI thread and shows the result. selectedMode is non-null
     * here because the submit checks reject a missing mode.
     */
    private class FundRequestAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Indeterminate spinner. A touch outside closes the dialog but does not stop the task,
            // whose result still arrives.
            pd = ProgressDialog.show(context, "", "Loading. Please wait...", true);
            pd.setProgress(1);
            pd.setCanceledOnTouchOutside(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Common keys come first, then every mode branch puts the same seven detail keys, with
            // empty strings for those the mode does not use, so the service always receives the
            // full key set.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("agent_id", agentID);
            hashMap.put("txn_key", txn_key);
            hashMap.put("Amount", damount.getText().toString().trim());
            hashMap.put("PaymentDate", fromDateEtxt.getText().toString().trim());
            hashMap.put("BankName", selectedBank);
            hashMap.put("BranchName", branchName.getText().toString().trim());
            hashMap.put("PaymentMode", selectedMode);
            // Values for the matching mode come from the snapshot fields taken at submit time.
            if (selectedMode.equalsIgnoreCase("CASH")) {
                hashMap.put("BankTxnId", "");
                hashMap.put("AgentAccountNo", AccountNumber);
                hashMap.put("DepositerName", NameTxnIdNumber);
                hashMap.put("ChequeDDNo", "");
                hashMap.put("ChequeDDDate", "");
                hashMap.put("ChequeDDIssueBank", "");
                hashMap.put("ChequeDDIssueBankBranch", "");
            } else if (selectedMode.equalsIgnoreCase("CHEQUE/DD")) {
                hashMap.put("BankTxnId", "");
                hashMap.put("AgentAccountNo", "");
                hashMap.put("DepositerName", "");
                hashMap.put("ChequeDDNo", NameTxnIdNumber);
                hashMap.put("ChequeDDDate", ChequeDDdate);
                hashMap.put("ChequeDDIssueBank", CustomerBankName == null ? "" : CustomerBankName);
                hashMap.put("ChequeDDIssueBankBranch", CustomerBranchName == null ? "" : CustomerBranchName);
            } else if (selectedMode.equalsIgnoreCase("E-TRANSFER")) {
                hashMap.put("BankTxnId", NameTxnIdNumber);
                hashMap.put("AgentAccountNo", AccountNumber == null ? "" : AccountNumber);
                hashMap.put("DepositerName", "");
                hashMap.put("ChequeDDNo", "");
                hashMap.put("ChequeDDDate", "");
                hashMap.put("ChequeDDIssueBank", "");
                hashMap.put("ChequeDDIssueBankBranch", "");
            } else if (selectedMode.equalsIgnoreCase("NEFT")) {
                hashMap.put("BankTxnId", NameTxnIdNumber);
                hashMap.put("AgentAccountNo", AccountNumber == null ? "" : AccountNumber);
                hashMap.put("DepositerName", "");
                hashMap.put("ChequeDDNo", "");
                hashMap.put("ChequeDDDate", "");
                hashMap.put("ChequeDDIssueBank", "");
                hashMap.put("ChequeDDIssueBankBranch", "");
            }

            // Remarks are optional and are sent as an empty string when none were typed.
            hashMap.put("Remark", Remark == null ? "" : Remark);

            WebserviceCall webserviceCall = new WebserviceCall();
            // The raw reply string is handed to onPostExecute unchanged.
            return webserviceCall.serviceRequest("FundRequest", hashMap);

        }

        @Override
        protected void onPostExecute(String s) {
            // The raw reply is logged before parsing, so failed parses can still be inspected in
            // the log.
            L.log("FundRequest_success--", s);
            // The progress dialog closes before parsing, so it is gone whichever branch follows.
            pd.dismiss();

            try {
                // A missing response_code, response_message or TransactionId makes getString throw
                // JSONException, which ends in the generic toast.
                JSONObject json = new JSONObject(s);
                // response_code "0" means success, "1" means a server message to show, anything
                // else is generic. getString turns a numeric 0 into "0", but the second test uses
                // get, so it matches only the string "1".
                if (json.getString("response_code") != null && json.getString("response_code").equals("0")) {

                    L.log("FundRequest_enter-->", json.toString());
                    // The success dialog shows the server's message and the TransactionId it
                    // returned.
                    successDialogShow(json.getString("response_message"), json.getString("TransactionId"));
                } else if (json.getString("response_code") != null && json.get("response_code").equals("1")) {
                    Toast.makeText(context, (String) json.get("response_message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Something went wrong !!!", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                // A malformed reply, or none, gets the generic toast.
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong !!!", Toast.LENGTH_SHORT).show();
            }


        }

        private void successDialogShow(String response_message, String transactionId) {
            // The inflated view has no parent here because the AlertDialog supplies its own
            // container.
            View alertLayout = getLayoutInflater().inflate(R.layout.fund_request_success_dialog, null);
            TextView fund_success_msg = alertLayout.findViewById(R.id.fund_success_msg);
            TextView fund_txn_id = alertLayout.findViewById(R.id.fund_txn_id);
            fund_success_msg.setText(response_message);
            // The id is prefixed with a label, so a reply TransactionId of 42 shows as
            // "Transaction Id : 42".
            fund_txn_id.setText("Transaction Id : " + transactionId);

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Success");

            alert.setView(alertLayout);
            // Back and outside touches cannot dismiss the dialog, so Done is the only way out.
            alert.setCancelable(false);
            alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // CLEAR_TOP closes activities above an existing MainActivity instance, so Done
                    // leaves this form for the main screen.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();

        }
    }
}
