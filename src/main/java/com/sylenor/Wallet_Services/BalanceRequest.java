/*
 * Collects a wallet top-up request (bank, payment mode, deposit date, amount, reference id and
 * remarks), checks it, and sends it as query parameters appended to a base URL read from shared
 * preferences. The activity is its own Runnable. The submit click builds the url field and starts
 * a thread on this activity. run fetches the JSON reply into data and then sends an empty message,
 * so the handler builds the result dialog on the main thread. The url and data fields carry state
 * between these steps, so url must be complete before the thread starts and data must be set
 * before the message is sent.
 */
package com.sylenor.Wallet_Services;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenor.MainActivity;
import com.sylenor.NetworkConnection.NetworkConnection;
import com.sylenor.R;
import com.sylenor.Util.Service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRequest extends AppCompatActivity implements Runnable {

    /**
     * Choices for the bank spinner; the selected text goes into the request as bankName without
     * encoding.
     */
    String[] details = {"ICIC-BANK", "PUNJAB-NATIONAL-BANK"};
    /**
     * Payment modes for the second spinner; the selected text is sent as mode, and choosing CASH
     * hides the reference id field.
     */
    String[] detail_type = {"NEFT", "IMPS", "RTGS", "CASH", "CHEQUE/DD"};
    EditText remarks, damount, b_refid;
    Spinner bank_details, neftdetails;
    Button brequest;
    EditText fromDateEtxt;
    private DatePickerDialog fromDatePickerDialog;
    String url;
    private SimpleDateFormat dateFormatter;
    private String balancerequrl;
    private String refId;
    private ProgressDialog pd;
    private String payment_mode;
    private String ddate;
    private String bankName;
    private String amount;
    /**
     * Mode last reported by the type spinner's listener; the submit check reads it to decide
     * whether a reference id is required.
     */
    private String selectedValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Balance Request");

        // The agent id, base URL and transaction key all come from the private "myPrefs" store.
        SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
        String agent_id = myPrefs.getString("agent_id", null);
        // "Balancereq-url" must be stored, because with the null default the replaceAll below
        // would throw.
        balancerequrl = myPrefs.getString("Balancereq-url", null);
        // The stored URL keeps "~" in place of "/", so every "~" is turned back into "/".
        balancerequrl = balancerequrl.replaceAll("~", "/");
        txn_key = myPrefs.getString("txn-key", null);
        // Dates are shown and sent as a four-digit year, two-digit month and two-digit day joined
        // by hyphens.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Must run before setDateTimeField, which attaches its click listener to the date field
        // found here.
        findViewsById();
        setDateTimeField();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, details);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, detail_type);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remarks = findViewById(R.id.id_balance_request_remarks);
        damount = findViewById(R.id.id_balance_request_amount);
        b_refid = findViewById(R.id.id_balance_request_refId);
        bank_details = findViewById(R.id.id_balancerequest_bank);
        neftdetails = findViewById(R.id.id_balancerequest_type);
        bank_details.setAdapter(adapter);
        neftdetails.setAdapter(adapter2);

        neftdetails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedValue = neftdetails.getSelectedItem().toString();
                // Cash deposits carry no bank reference, so the field is hidden; the submit check
                // also skips the reference for cash.
                if (selectedValue.equalsIgnoreCase("cash")) {
                    b_refid.setVisibility(View.GONE);
                } else {
                    b_refid.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        brequest = findViewById(R.id.id_balance_request_submit);
        brequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Spaces in remarks become underscores before URL encoding, so "paid at branch" is
                // sent as "paid_at_branch".
                String remarkss = remarks.getText().toString().replaceAll(" ", "_");
                bankName = bank_details.getSelectedItem().toString();
                payment_mode = neftdetails.getSelectedItem().toString();
                amount = damount.getText().toString();
                ddate = fromDateEtxt.getText().toString();
                refId = b_refid.getText().toString();
                refId = refId.replaceAll(" ","_");

                // Checks run in order (date, then amount, then reference), and the first failure
                // only shows a toast, so no request is sent.
                if (ddate.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Select Deposit Date. ", Toast.LENGTH_SHORT).show();
                } else if (amount.length() <= 0 || Service.amountOf(amount) < 100) {
                    Toast.makeText(getApplicationContext(), "Enter valid amount", Toast.LENGTH_SHORT).show();
                } else if (!selectedValue.equalsIgnoreCase("cash") && refId != null && refId.length() <= 0) {
                    Toast.makeText(BalanceRequest.this, "Enter Valid Transaction Reference Id", Toast.LENGTH_LONG).show();
                } else {
                    // Only refId and remarks are URL-encoded; the other values go in as they are,
                    // and agent_id follows the date value directly.
                    url = balancerequrl + "&bankName=" + bankName + "&refId=" + encodeParam(refId) + "&amount=" + amount + "&mode=" + payment_mode + "&remark=" + encodeParam(remarkss) + "&depositDate=" + ddate + agent_id;
                    // logged before the transaction key is appended
                    Log.d("BAL URL", url);
                    // The transaction key is appended only after the URL has been logged.
                    url = url + "&txn_key=" + txn_key;
                    // The network call runs off the main thread by calling run() on this activity.
                    Thread thread = new Thread(BalanceRequest.this);
                    thread.start();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Encodes with UTF-8 form encoding; UTF-8 is supported on every Java platform, so the checked
     * exception is only rewrapped as unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void findViewsById() {
        fromDateEtxt = findViewById(R.id.id_balance_request_ddate);
        // TYPE_NULL keeps the soft keyboard closed, so the date can be entered only through the
        // picker.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.requestFocus();
    }

    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == fromDateEtxt) {
                    fromDatePickerDialog.show();
                }
            }
        });
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's month, so it passes through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Reply written by the worker thread and read by the handler; null means no usable reply.
     */
    private JSONObject data = null;

    @Override
    public void run() {
        netcon = new NetworkConnection();

        try {
            data = netcon.getResponse(url);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure counts as no reply, so the handler shows the generic failure text.
            data = null;
        }
        Log.v("Response ", String.valueOf(data));
        // Sent after data is assigned, so the handler sees this call's reply.
        handler.sendEmptyMessage(0);
    }

    private NetworkConnection netcon = null;
    private Dialog dialog_status;
    private String txn_key = "";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may build dialogs. Code "0" returns to MainActivity. An "error" entry just closes this
     * screen. Anything else, no reply included, shows the message and returns to MainActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new dialog is built for each reply.
            dialog_status = new Dialog(BalanceRequest.this);
            dialog_status.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_status.setContentView(R.layout.maindialog);
            dialog_status.setCancelable(true);
            ImageView statusImage = dialog_status.findViewById(R.id.statusImage);
            try {
                // response-code must equal the string "0"; a numeric 0 in the JSON does not match
                // and falls to the last branch.
                if (data != null && data.opt("response-code") != null && data.opt("response-code").equals("0")) {
                    TextView text = dialog_status.findViewById(R.id.TextView01);
                    text.setText(data.optString("response-message"));
                    statusImage.setImageResource(R.drawable.trnsuccess);
                    Button trans_status = dialog_status.findViewById(R.id.trans_status_button);
                    trans_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_status.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(BalanceRequest.this, MainActivity.class);
                            // On success the activity opens MainActivity with request code 0 and
                            // then closes itself.
                            startActivityForResult(intent, 0);
                            BalanceRequest.this.finish();
                        }
                    });
                } else if (data != null && data.opt("error") != null) {
                    TextView text = dialog_status.findViewById(R.id.TextView01);
                    // The cast expects "error" to hold a string value.
                    text.setText((String) data.get("error"));
                    Button trans_status = dialog_status.findViewById(R.id.trans_status_button);
                    statusImage.setImageResource(R.drawable.failed);
                    trans_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_status.dismiss();
                            BalanceRequest.this.finish();
                        }
                    });
                } else {
                    statusImage.setImageResource(R.drawable.failed);
                    TextView text = dialog_status.findViewById(R.id.TextView01);
                    text.setText(data == null ? "Unable To Process Your Request. Please try later" : data.optString("response-message"));
                    Button trans_status = dialog_status.findViewById(R.id.trans_status_button);
                    trans_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_status.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(BalanceRequest.this, MainActivity.class);
                            startActivity(intent);
                            BalanceRequest.this.finish();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog_status.show();
        }
    };
}
