/*
 * Collects an electricity bill payment from a form, asks for confirmation, sends it to a server on
 * a background thread, then reports the reply. onCreate reads the bill-pay URL, transaction key
 * and agent id from the "myPrefs" preferences, fills two spinners from OperatorCode arrays, and
 * changes which fields are visible and what their hints say as the operator or extra option
 * changes. The Pay button checks the consumer number and amount, then shows a confirmation dialog.
 * On Proceed it builds url and starts a thread on this activity. run stores the JSON reply in data
 * and signals the handler, which saves the balance and opens SuccessfulDetails or shows a toast.
 * The fields url, data and pd are shared across these threads, so each is set before the step that
 * reads it runs.
 */
package com.sylenor.RechargeBillPayment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenor.NetworkConnection.NetworkConnection;
import com.sylenor.R;
import com.sylenor.Util.Service;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own Runnable: Proceed passes this to a new Thread, so run() performs the
 * blocking request away from the UI thread.
 */
public class ElectricityPayment extends AppCompatActivity implements Runnable {
	private Context context;
	/**
	 * value holds the operator code mapped from the selected spinner label, and spinnerselected
	 * holds the label shown in the dialog and on the success screen.
	 */
	private String value, response, url, spinnerselected;
	private String user_Credential = "user_Credential";
	private ProgressDialog pd;

	private String ser_sel = null;
	private String AMT = "";
	/**
	 * Written by run() on the worker thread and read by the handler; null means there was no
	 * parsable reply.
	 */
	private JSONObject data = null;
	private String txn_key = "";

	Spinner electricity_spinner,aditionspin;
	EditText amount, consumer_no,contact_no,email_id;
	Button paybill,Viewbill;
	private NetworkConnection netcon = null;
	/**
	 * AD3 and AD4 are only ever assigned the empty string, so the request always sends them empty.
	 */
	private String AD1 = "", AD2 = "", AD3 = "", AD4 = "",CN="",OP="";
	private boolean viewBill = false;
	private String mob = "";

	private Dialog dialog_status;
	/**
	 * amountString and connectionNo are captured when Pay is clicked, so the success screen shows
	 * the values the user confirmed, not later edits.
	 */
	private String amountString = "";
	private String connectionNo = "";

	private String billpay_Url;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch the dialog and views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();

			try {
				Log.d("billpay", "" + data);

				// A response-code of "0" or "1" counts as success, "2" shows the server's own
				// message, and any other code, no code or no reply shows a generic error.
				if (data != null && data.opt("response-code") != null && (data.opt("response-code").equals("0") || data.opt("response-code").equals("1"))) {


					SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					// If the reply lacks "balance", get throws JSONException, which is caught
					// below; the progress dialog is already dismissed and no screen opens.
					prefsEditor.putString("balance", data.get("balance").toString());
					prefsEditor.commit();


					Intent in = new Intent();
					in.setClass(ElectricityPayment.this, SuccessfulDetails.class);
					in.putExtra("responce", data.get("response-message").toString());
					in.putExtra("mobileno", connectionNo);
					in.putExtra("requesttype", "Electricity");
					in.putExtra("operator", spinnerselected);
					in.putExtra("amount", amountString);
					startActivity(in);

				} else if (data != null && data.opt("response-code") != null && data.opt("response-code").equals("2")) {
					Toast.makeText(ElectricityPayment.this, (String) data.get("response-message"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ElectricityPayment.this, "Unable To Process Your Request. Please try later", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The action-bar up arrow behaves like the back button.
		if (id == android.R.id.home) {
			super.onBackPressed();
		}


		return super.onOptionsItemSelected(item);
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electricity_payment);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle("Electricity Bill Payment");

		ser_sel = "Electricity";

		SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		response = myPrefs.getString(user_Credential, null);
		String agent_id = myPrefs.getString("agent_id", null);

		billpay_Url = myPrefs.getString("billpay-url", null);

		// Every "~" in the stored URL becomes "/", so "a~b~" becomes "a/b/"; the preference must
		// exist, because replaceAll is called on it directly.
		billpay_Url = billpay_Url.replaceAll("~", "/");

		txn_key = myPrefs.getString("txn-key", null);

		amount = findViewById(R.id.id_electricity_amount);
		consumer_no = findViewById(R.id.id_electricity_consumer_no);
		contact_no = findViewById(R.id.id_electricity_contact_no);
		email_id = findViewById(R.id.id_electricity_email_id);
		paybill = findViewById(R.id.id_electricity_paybill_button);
		aditionspin = findViewById(R.id.id_electricity_addition_spin);

		// The optional fields stay hidden until the operator listener shows the fields that
		// operator needs.
		aditionspin.setVisibility(View.GONE);
		amount.setVisibility(View.GONE);
		contact_no.setVisibility(View.GONE);
		email_id.setVisibility(View.GONE);

		paybill.setVisibility(View.VISIBLE);
		// Arrays.sort reorders the static OperatorCode arrays in place, so the spinners list
		// entries alphabetically and the arrays keep that order afterward.
		Arrays.sort(OperatorCode.bill_electricity_key);
		Arrays.sort(OperatorCode.electricity_addition);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, OperatorCode.bill_electricity_key);
		ArrayAdapter adapter2=new ArrayAdapter(this, android.R.layout.simple_spinner_item, OperatorCode.electricity_addition);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		electricity_spinner = findViewById(R.id.id_electricity_spinner);
		aditionspin.setAdapter(adapter2);
		electricity_spinner.setAdapter(adapter);

		// For the "Customer-ID or Account Number" option, contact_no accepts free text up to 100
		// characters for a division. For any other option it accepts at most 10 digits.
		aditionspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
				String text=aditionspin.getSelectedItem().toString();
				if(text.equals("Customer-ID or Account Number"))
				{
					contact_no.setInputType(InputType.TYPE_CLASS_TEXT);
					contact_no.setFilters( new InputFilter[] { new InputFilter.LengthFilter(100) } );
					contact_no.setHint("Enter Division");
					email_id.setHint("Enter Sub Division");
					consumer_no.setHint("Enter Customer Id / Account Number");

				}else if(text.equals("Account Number or Consumer"))
				{
					contact_no.setInputType(InputType.TYPE_CLASS_NUMBER);
					contact_no.setFilters( new InputFilter[] { new InputFilter.LengthFilter(10) } );
					contact_no.setHint("Enter Contact Number");
					email_id.setHint("Enter Email Id");
					consumer_no.setHint("Enter Consumer Account Number");
				}
				else {
					contact_no.setInputType(InputType.TYPE_CLASS_NUMBER);
					contact_no.setFilters( new InputFilter[] { new InputFilter.LengthFilter(10) } );
					contact_no.setHint("Enter Contact Number");
					email_id.setHint("Enter Email Id");
				}
			}

			public void  onNothingSelected(AdapterView<?> p){

			}
		});

		// Each operator change clears all four inputs and resets the hints before applying that
		// operator's layout, so values typed for one operator are not sent with another.
		electricity_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {

				aditionspin.setVisibility(View.GONE);
				amount.setText("");
				contact_no.setText("");
				email_id.setText("");
				consumer_no.setText("");
				contact_no.setVisibility(View.VISIBLE);
				email_id.setVisibility(View.VISIBLE);
				email_id.setHint("Enter Email Id");
				contact_no.setHint("Enter Contact Number");
				amount.setVisibility(View.VISIBLE);
				String op = electricity_spinner.getSelectedItem().toString();
				// The code found here chooses the branch below and is compared again on Proceed to
				// decide what goes into AD1 and AD2.
				value = OperatorCode.operator_value.get(op);
				// An empty label is treated as no operator chosen, and only a toast is shown.
				if (op.equalsIgnoreCase("")) {
					context = getApplicationContext();
					Toast.makeText(context, "Please Select Operator.", Toast.LENGTH_SHORT).show();
				} else {

					if (value.equalsIgnoreCase("RLEB")) {
						email_id.setVisibility(View.VISIBLE);
						email_id.setHint("Cycle Number");
					} else if (value.equalsIgnoreCase("NBPD") || value.equalsIgnoreCase("SBPD")) {
						aditionspin.setVisibility(View.VISIBLE);
					} else if (value.equalsIgnoreCase("MSEB")) {
						contact_no.setVisibility(View.VISIBLE);
						email_id.setVisibility(View.VISIBLE);
						email_id.setHint("Processing Cycle");
						contact_no.setHint("Bill Unit");
					} else if (value.equalsIgnoreCase("BESB")) {
						consumer_no.setHint("Account Number");
					} else if (value.equalsIgnoreCase("UPPB")) {
						consumer_no.setHint("Account Number");
					} else if (value.equalsIgnoreCase("CEBB") || value.equalsIgnoreCase("JUSB")) {
						consumer_no.setHint("Business Partner Number");
					} else if (value.equalsIgnoreCase("JVNB") || value.equalsIgnoreCase("BELSB")) {
						consumer_no.setHint("K NO");
					} else if (value.equalsIgnoreCase("TTPD")) {
						consumer_no.setHint("Customer Account Number");
					} else if (value.equalsIgnoreCase("NBPD") || value.equalsIgnoreCase("SBPD")) {
						consumer_no.setHint("Customer Account Number");
						aditionspin.setVisibility(View.VISIBLE);
					} else {
						consumer_no.setHint("Customer Number");
					}
				}
			}

			public void onNothingSelected(AdapterView<?> p) {

			}
		});

		paybill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectionNo = consumer_no.getText().toString();
				amountString = amount.getText().toString();

				// An empty connection number is rejected first. The amount is rejected when it is
				// empty or when Service.amountOf rates it below 10, so "9" fails and "10" passes.
				if ("".equals(connectionNo)) {
					Toast.makeText(ElectricityPayment.this, "Enter Valid Connection Number", Toast.LENGTH_LONG).show();
				} else if ("".equals(amountString) || Service.amountOf(amountString) < 10) {

					Toast.makeText(ElectricityPayment.this, "Enter Valid Amount", Toast.LENGTH_SHORT).show();

				} else {

					// This code is sent as the OP parameter, looked up from the selection at click
					// time.
					String operator = OperatorCode.operator_value.get(electricity_spinner.getSelectedItem().toString());

					spinnerselected = electricity_spinner.getSelectedItem().toString();


					// The confirmation layout's mobile-number row is relabelled "Account No" to
					// show the consumer number.
					View alertLayout = getLayoutInflater().inflate(R.layout.activity_sure_ask, null);
					TextView mobb = alertLayout.findViewById(R.id.id_sure_ask_mobileno);
					TextView mobno = alertLayout.findViewById(R.id.id_sure_ask_mobileno_text);
					mobno.setText("Account No");
					TextView amtt = alertLayout.findViewById(R.id.id_sure_ask_amount);

					TextView operatorr = alertLayout.findViewById(R.id.id_sure_ask_operator);
					mobb.setText(connectionNo);
					amtt.setText(amountString);
					operatorr.setText(spinnerselected);


					AlertDialog.Builder alert = new AlertDialog.Builder(ElectricityPayment.this);

					alert.setTitle("Confirm Request");
					alert.setView(alertLayout);
					// Not cancelable, so the dialog closes only through Cancel or Proceed.
					alert.setCancelable(false);
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getBaseContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();

						}
					});
					alert.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							viewBill = false;

							// For RLEB, AD1 carries the cycle number and AD2 is empty. Every other
							// operator sends contact_no and email_id, which hold the bill unit and
							// processing cycle for MSEB and the division and sub-division for
							// NBPD/SBPD.
							if (value.equalsIgnoreCase("RLEB")) {
								AD1 = email_id.getText().toString();
								AD2 = "";
							} else if (value.equalsIgnoreCase("MSEB")) {
								AD1 = contact_no.getText().toString();
								AD2 = email_id.getText().toString();
							} else if ((value.equalsIgnoreCase("NBPD") || value.equalsIgnoreCase("SBPD"))) {
								AD1 = contact_no.getText().toString();
								AD2 = email_id.getText().toString();
							} else {
								AD1 = contact_no.getText().toString();
								AD2 = email_id.getText().toString();
								AD3 = "";
								AD4 = "";
							}

							// Spaces become underscores before the values go into the URL, so "Sub
							// Div 2" is sent as "Sub_Div_2"; the typed values are then percent-encoded.
							if (AD1 != null) {
								AD1 = AD1.replaceAll(" ", "_");
							}
							if (AD2 != null) {
								AD2 = AD2.replaceAll(" ", "_");
							}
							CN=consumer_no.getText().toString();
							value = value.replace(" ", "");
							OP = value;

							try {
								// The dialog is shown before the thread starts, so the handler
								// always has a dialog to dismiss. Making it cancelable lets the
								// user close it without stopping the request.
								pd = ProgressDialog.show(ElectricityPayment.this, "", "Loading. Please wait...", true);
								pd.setCancelable(true);
								pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

								// AMT, OP, ST and txn_key are inserted as they are, while CN, AD1
								// and AD2 pass through Uri.encode. For example, amount "150" with
								// operator MSEB gives "&AMT=150&OP=MSEB&ST=Electricity&CN=…".
								url = billpay_Url + "param=ElectricityPay" + agent_id + "&AMT=" + amountString + "&OP=" + operator + "&ST=" + ser_sel + "&CN=" + Uri.encode(connectionNo) + "&CIR=ALL&AD1=" + Uri.encode(AD1) +
								"&AD2=" + Uri.encode(AD2) + "&AD3=" + AD3 + "&AD4=" + AD4 + "&txn_key=" + txn_key;

								// A new thread is started for each confirmed payment; it runs
								// run(), which overwrites data and then signals the handler.
								Thread t = new Thread(ElectricityPayment.this);
								t.start();

							} catch (Exception e) {
								Log.v("ex", "exception");
								context = getApplicationContext();

								Toast.makeText(context, "Invalid Connection No. Or Amount", Toast.LENGTH_LONG).show();
							}
						}

					});
					AlertDialog dialog = alert.create();
					dialog.show();
				}
			}
		});

	}




	@Override
	public void run() {
		// getResponse blocks this worker thread until the reply is parsed into a JSONObject.
		netcon = new NetworkConnection();
		try {
			data = netcon.getResponse(url);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		// The message is sent even after a JSONException, with data null, so the progress dialog
		// is always dismissed and no earlier reply is shown again.
		handler.sendEmptyMessage(0);
	}

}
