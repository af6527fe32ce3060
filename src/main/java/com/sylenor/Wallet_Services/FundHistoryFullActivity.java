/*
 * Renders every intent extra as a "key : value" line in one TextView. A TreeSet sorts the keys, so
 * the lines come in alphabetical order whatever order the Bundle keeps.
 */
package com.sylenor.Wallet_Services;

import android.os.Bundle;
import android.widget.TextView;

import com.sylenor.R;
import com.sylenor.Util.BaseActivity;

import java.util.TreeSet;

/**
 * Shows one fund request in full: a line for each extra it is started with, in key order.
 */
public class FundHistoryFullActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_history_full);
        setTitle("Fund Request");

        StringBuilder details = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        // Started without extras, the screen shows empty text.
        if (extras != null) {
            for (String key : new TreeSet<String>(extras.keySet())) {
                // The value is appended as an Object through String.valueOf, so a null value shows
                // as "null".
                details.append(key).append(" : ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.fund_full_details)).setText(details);
    }
}
