/*
 * Builds the home screen. onCreate wires three buttons through opens to start the electricity,
 * water and balance request activities, and two buttons through show to swap a new fund request or
 * fund history fragment into main_container. onResume reads the balance from the "myPrefs" shared
 * preferences every time the screen comes back, so a value saved by another screen shows without
 * restarting this activity. Each click creates a fresh fragment, and replace drops whichever
 * fragment was shown before.
 */
package com.sylenor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sylenor.RechargeBillPayment.ElectricityPayment;
import com.sylenor.RechargeBillPayment.WaterPayment;
import com.sylenor.Util.BaseActivity;
import com.sylenor.Wallet_Services.BalanceRequest;
import com.sylenor.Wallet_Services.FundHistoryFragment;
import com.sylenor.Wallet_Services.FundRequestFragment;

/**
 * The home screen: the agent's balance, the bill payment and balance request screens, and the
 * fund request and fund history fragments, shown one at a time in the container below.
 */
public class MainActivity extends BaseActivity implements FundRequestFragment.Communication, FundHistoryFragment.Communicator2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        opens(R.id.main_electricity, ElectricityPayment.class);
        opens(R.id.main_water, WaterPayment.class);
        opens(R.id.main_balance_request, BalanceRequest.class);
        findViewById(R.id.main_fund_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new FundRequestFragment());
            }
        });
        findViewById(R.id.main_fund_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new FundHistoryFragment());
            }
        });
    }

    /** The payment screens store the new balance, so it is read again each time home shows. */
    @Override
    protected void onResume() {
        super.onResume();
        // Before any balance has been saved, the default "0" shows as "Balance : ₹ 0".
        String balance = getSharedPreferences("myPrefs", MODE_PRIVATE).getString("balance", "0");
        ((TextView) findViewById(R.id.main_balance)).setText("Balance : \u20b9 " + balance);
    }

    /**
     * Binds one button to start the given activity class; screen is final so the anonymous
     * listener can capture it.
     */
    private void opens(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * replace removes the fragment already in main_container, so only one shows at a time; commit
     * schedules the transaction for the main looper instead of running it at once.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
