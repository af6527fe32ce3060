/*
 * Collects a water bill payment: the user picks a provider from a sorted spinner, enters the
 * account, amount, contact and email, and confirms in a dialog. Proceed builds a GET URL from
 * stored preferences and the inputs, then starts a background thread (the activity's own run) that
 * fetches a JSON reply into the shared data field. run then posts a message to a main-thread
 * Handler, which dismisses the progress dialog and acts on "response-code". Codes "0" and "1" save
 * the new balance and open SuccessfulDetails, code "2" shows the server message, and anything else
 * shows a generic error.
 */
package com.sylenor.RechargeBillPayment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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
 * The activity is itself the Runnable handed to the worker thread started from the Proceed button.
 */
public class WaterPayment extends AppCompatActivity implements Runnable{
    Spinner water_spinner;
    EditText amount,consumer_no,contact_no ,email;
    /**
     * Set from the input fields on each Pay tap, then read later by the URL builder and by the
     * handler when it builds the result intent.
     */
    String Consumerno,Amount,Contact,Email;
    Button paybill;
    String url,waterurl;
    private ProgressDialog pd;
    /**
     * Written by the worker thread in run and read by the handler on the main thread; null stands
     * for a failed request.
     */
    private JSONObject data = null;
    /**
     * Sent as the ST parameter of the request URL.
     */
    private String ser_sel = "Billpay";
    private String txn_key = "";
    String operator,spinnerselected;
    private NetworkConnection netcon = null;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread during construction, so handleMessage can touch dialogs and start activities.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                pd.dismiss();
                Log.d("tracer",String.valueOf(data));
                // Codes are compared to strings with equals, so a numeric JSON 0 is an Integer and
                // falls through to the generic message. "0" and "1" both count as success.
                if (data != null && data.opt("response-code")!=null && (data.opt("response-code").equals("0")
                        ||data.opt("response-code").equals("1") )   )
                {

                    SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor=myPrefs.edit();
                    // data.get throws JSONException when "balance" is absent; the catch below then
                    // only prints it, so no result screen opens.
                    prefsEditor.putString("balance",data.get("balance").toString());
                    prefsEditor.commit();


                    Intent in= new Intent();
                    in.setClass(WaterPayment.this, SuccessfulDetails.class);
                    // These extra keys match the ones SuccessfulDetails reads in its "water-bill"
                    // branch.
                    in.putExtra("responce", data.get("response-message").toString());
                    in.putExtra("Consumerno", Consumerno);
                    in.putExtra("requesttype", "water-bill");
                    in.putExtra("operator", spinnerselected);
                    in.putExtra("amount", Amount);
                    startActivity(in);
                }
                else if(data != null && data.opt("response-code")!=null && (  data.opt("response-code").equals("2")) ){
                    Toast.makeText(WaterPayment.this, (String)data.get("response-message"), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(WaterPayment.this, "Unable To Process Your Request. Please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_payment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Water Bill Payment");

        SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
        String agent_id = myPrefs.getString("agent_id",null);
        waterurl = myPrefs.getString("billpay-url",null);
        // Every "~" becomes "/", so "a~b~" turns into "a/b/"; the literal "param=" is appended to
        // this base later.
        waterurl=waterurl.replaceAll("~","/");
        txn_key = myPrefs.getString("txn-key",null);

        amount=findViewById(R.id.id_water_amount);
        consumer_no=findViewById(R.id.id_water_consumer_no);
        contact_no=findViewById(R.id.id_water_contactno);
        email=findViewById(R.id.id_water_email);

        // Sorts the shared OperatorCode.waterkey array in place, so the spinner lists it in
        // natural order, and any other reader of that array also sees the sorted order.
        Arrays.sort(OperatorCode.waterkey);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, OperatorCode.waterkey);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        water_spinner=findViewById(R.id.id_water_spinner);
        water_spinner.setAdapter(adapter);

        paybill=findViewById(R.id.id_water_paybill);
        paybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Consumerno=consumer_no.getText().toString();
                Amount=amount.getText().toString();
                Contact=contact_no.getText().toString();
                Email=email.getText().toString();

                // Checks run in order and the first failure shows its toast and stops. For
                // example, a Contact of "12345" is rejected for being under 10 characters.
                if (Consumerno.equals("")) {
                    Toast.makeText(WaterPayment.this,"Enter Correct A/c no",Toast.LENGTH_LONG).show();
                } else if("".equals(Amount) || Service.amountOf(Amount)<10.0) {
                    Toast.makeText(WaterPayment.this, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                }  else if(Contact.equals("") || Contact.length()<10) {
                    Toast.makeText(WaterPayment.this,"Enter Valid Contact Number",Toast.LENGTH_SHORT).show();
                }
                else if(Email.equals("")){
                    Toast.makeText(WaterPayment.this,"Enter Valid Email Id",Toast.LENGTH_SHORT).show();
                }
                else if(!Service.isValidEmail(Email)){
                    Toast.makeText(getApplicationContext(), "Please Enter Valid Email Id", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The operator code sent to the server is looked up by the spinner label,
                    // while spinnerselected keeps the label for the dialog and the result screen.
                    operator = OperatorCode.operator_value.get(water_spinner.getSelectedItem().toString());
                    spinnerselected=water_spinner.getSelectedItem().toString();

                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.activity_sure_ask, null);
                    TextView mobb=alertLayout.findViewById(R.id.id_sure_ask_mobileno);
                    TextView consumer=alertLayout.findViewById(R.id.id_sure_ask_mobileno_text);
                    consumer.setText("Account No");
                    TextView amtt=alertLayout.findViewById(R.id.id_sure_ask_amount);
                    TextView operatorr=alertLayout.findViewById(R.id.id_sure_ask_operator);

                    mobb.setText(Consumerno);
                    amtt.setText(Amount);
                    operatorr.setText(spinnerselected);

                    AlertDialog.Builder alert = new AlertDialog.Builder(WaterPayment.this);
                    alert.setTitle("Confirm Status");
                    // this is set the view from XML inside AlertDialog
                    alert.setView(alertLayout);
                    // disallow cancel of AlertDialog on click of back button and outside touch
                    alert.setCancelable(false);

                    // Cancel only shows a toast; the dialog closes and no request is sent.
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getBaseContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                        }

                    });

                    alert.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Kept in a field so the handler can dismiss it once the worker thread
                            // reports back.
                            pd = ProgressDialog.show(WaterPayment.this,
                                    "", "Loading. Please wait...", true);
                            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                             // agent_id is appended right after "param=WaterPay" with no
                             // separator. Only the consumer number, email and contact pass through
                             // Uri.encode, while the amount, operator and txn_key go in as they
                             // are.
                             url=waterurl +"param=WaterPay" +agent_id +"&OP="+operator+"&ST="+ser_sel+"&AMT="+ Amount+"&CN="+Uri.encode(Consumerno)+"&CIR=ALL&AD1="+Uri.encode(Email)+
                                    "&AD2="+Uri.encode(Contact)+"&AD3=&AD4=&txn_key="+txn_key;

                            // the transaction key is left out of the log
                            Log.d("tracer",url.substring(0, url.lastIndexOf("&txn_key=")));
                            // Each Proceed starts a new thread, because Android throws
                            // NetworkOnMainThreadException for network calls on the main thread.
                            Thread thread=new Thread(WaterPayment.this);
                            thread.start();

                        }

                    });
                    // shows the alert dialog
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }


            }
        });

    }

    /**
     * The home arrow runs onBackPressed, and the method still returns the superclass result
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id =item.getItemId();
        if (id==android.R.id.home){
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void run() {
        // A new connection is made for each request, and its parsed reply overwrites data.
        netcon = new NetworkConnection();
        try {
            data = netcon.getResponse(url);
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        // This is sent even after a JSONException, so the progress dialog is always dismissed. In
        // that case data is null, and the generic message is shown.
        handler.sendEmptyMessage(0);
    }
}
