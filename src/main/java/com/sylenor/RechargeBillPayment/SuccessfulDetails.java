/*
 * Shows the result screen after a recharge, bill payment or wallet transfer, filling seven text
 * views from intent extras chosen by the "requesttype" extra, and offers a button that calls a
 * stored support number. onCreate reads the support number from the "myPrefs" preferences, then
 * runs one branch per request type. Each branch reads its own extra keys and, for some types,
 * overwrites the label beside the identifier. process handles the two buttons by view id: one
 * closes the screen and the other dials the support number, only when CALL_PHONE is already
 * granted.
 */
package com.sylenor.RechargeBillPayment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenor.R;
import com.sylenor.Util.BaseActivity;
import com.sylenor.Util.Service;

public class SuccessfulDetails extends BaseActivity {
    /**
     * Views come in label/value pairs, with mobiletext, operatortext and amounttext as labels
     * beside mobile, operator and amount; status holds the response message.
     */
    TextView status, mobiletext, mobile, operatortext, operator, amounttext, amount;
    SharedPreferences myPrefs;
    /**
     * Read once in onCreate from the "support1" key; it stays null when the key is absent, and
     * then the call button does nothing.
     */
    String supportnumber1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if window
        // features are requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_successful_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Status");
        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);

        supportnumber1 = myPrefs.getString("support1", null);

        status = findViewById(R.id.id_succesful_details_success_failed);
        mobiletext = findViewById(R.id.id_successful_details_mobiletext);
        mobile = findViewById(R.id.id_successful_details_mobileno);
        operatortext = findViewById(R.id.id_successful_details_operator_id_text);
        operator = findViewById(R.id.id_successful_details_operator_id);
        amounttext = findViewById(R.id.id_successful_details_amounttext);
        amount = findViewById(R.id.id_successful_details_amount);

        Intent in = getIntent();

        // The branch match is exact and case sensitive, so only "Electricity" with a capital E is
        // accepted, while the other types are lower case.
        String requesttype = in.getStringExtra("requesttype");

        // The wallet branch takes every text from extras, labels included, and reads the status
        // from "responcemessage" rather than "responce".
        if (requesttype != null && requesttype.equals("wallet")) {
            String responce = in.getStringExtra("responcemessage");
            status.setText(responce);

            String agentidtext = in.getStringExtra("agent_id_text");
            mobiletext.setText(agentidtext);

            String agentid = in.getStringExtra("agent_id");
            mobile.setText(agentid);

            String transferto = in.getStringExtra("transfertotext");
            operatortext.setText(transferto);

            String transferid = in.getStringExtra("transferid");
            operator.setText(transferid);

            String amounttextt = in.getStringExtra("amounttext");
            amounttext.setText(amounttextt);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("prepaid-mobile")) {
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String mobileno = in.getStringExtra("mobileno");
            mobile.setText(mobileno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("postpaid-mobile")) {
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String mobileno = in.getStringExtra("mobileno");
            mobile.setText(mobileno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("dth")) {
            // Only the identifier label changes here. For example, requesttype "dth" with mobileno
            // "123" shows "Dth Number    :" beside "123".
            mobiletext.setText("Dth Number    :");
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String mobileno = in.getStringExtra("mobileno");
            mobile.setText(mobileno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("datacard")) {
            mobiletext.setText("Datacard Number    :");
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String mobileno = in.getStringExtra("mobileno");
            mobile.setText(mobileno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("landline")) {
            mobiletext.setText("Landline No    :");
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String mobileno = in.getStringExtra("mobileno");
            mobile.setText(mobileno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("water-bill")) {
            // Water and gas read the identifier from "Consumerno" with a capital C, the key
            // WaterPayment puts for "water-bill".
            mobiletext.setText("Bill No    :");
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String consumerno = in.getStringExtra("Consumerno");
            mobile.setText(consumerno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("gas-bill")) {
            mobiletext.setText("Bill No    :");
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String consumerno = in.getStringExtra("Consumerno");
            mobile.setText(consumerno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("insurance-bill")) {
            // Insurance reads the identifier from "policyno" instead of "mobileno".
            mobiletext.setText("Policy No    :");
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String policyno = in.getStringExtra("policyno");
            mobile.setText(policyno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else if (requesttype != null && requesttype.equals("Electricity")) {
            mobiletext.setText("Account No    :");
            String responce = in.getStringExtra("responce");
            status.setText(responce);

            String mobileno = in.getStringExtra("mobileno");
            mobile.setText(mobileno);

            String operatorname = in.getStringExtra("operator");
            operator.setText(operatorname);

            String amountt = in.getStringExtra("amount");
            amount.setText(amountt);
        } else {
            // A null or unrecognised requesttype shows a toast and closes the screen, so none of
            // the views are filled in a way the user sees.
            Toast.makeText(SuccessfulDetails.this, "rechargesplash Failed !" +
                    "\nPlease Try Later", Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    /**
     * Dispatches on the clicked view's id; a view with any other id does nothing.
     */
    public void process(View v) {
        if (v.getId() == R.id.succesful_done) {
            finish();
        } else if (v.getId() == R.id.id_callus) {
            // A null number or one shorter than 10 characters is ignored silently, with no toast.
            if (supportnumber1 != null && supportnumber1.length() >= 10) {
                Service sc = new Service();
                String correctno = sc.validateMobileNumber(supportnumber1);
                // A null result from validateMobileNumber shows the busy toast instead of dialing.
                if (correctno != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // A zero is prefixed, so a returned "9876543210" dials "09876543210".
                    // ACTION_CALL places the call directly rather than opening the dialer.
                    intent.setData(Uri.parse("tel:0" + correctno));
                    // Without the CALL_PHONE grant the tap has no effect, since no permission
                    // request is made here.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(SuccessfulDetails.this, "Dialed Number is Busy,\n Please Try After Later", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
