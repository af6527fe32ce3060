/*
 * Checks the home screen against the stub server. A newly signed-in agent shows a 5000.00 balance,
 * each of the three activity buttons starts the expected class, and each fragment button leaves
 * its fragment in main_container.
 */
package com.sylenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylenor.RechargeBillPayment.ElectricityPayment;
import com.sylenor.RechargeBillPayment.WaterPayment;
import com.sylenor.Wallet_Services.BalanceRequest;
import com.sylenor.Wallet_Services.FundHistoryFragment;
import com.sylenor.Wallet_Services.FundRequestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsBalanceAndOpensEveryEntry() throws Exception {
        MainActivity home = Session.home("home");
        assertEquals("Balance : \u20b9 5000.00", Session.text(home.getWindow().getDecorView(), R.id.main_balance));

        Session.open(home, R.id.main_electricity, ElectricityPayment.class);
        Session.open(home, R.id.main_water, WaterPayment.class);
        Session.open(home, R.id.main_balance_request, BalanceRequest.class);

        home.findViewById(R.id.main_fund_request).performClick();
        // The fragment transaction is committed asynchronously, so the looper must run before
        // findFragmentById can see the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FundRequestFragment);

        home.findViewById(R.id.main_fund_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click replaces the first fragment, so the container now holds only the
        // history fragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FundHistoryFragment);
    }
}
