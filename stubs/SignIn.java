/*
 * Stand-in for the app's sign-in, which is not part of this code: it writes into myPrefs what a
 * sign-in leaves there for the screens. URLs are stored with "~" in place of "/"; billpay-url ends
 * in "?" and Balancereq-url already holds a query, since the screens append to them; agent_id is
 * the "&agent_id=<id>" piece that the screens append as it is.
 */
package com.sylenor.stubs;

import android.content.Context;

import java.util.UUID;

public final class SignIn {
    /** The support number a sign-in hands out. */
    public static final String SUPPORT_NUMBER = "9876543210";

    private SignIn() {
    }

    /** Signs agentId in against the server at serverUrl, which ends in "/". */
    public static void signIn(Context context, String serverUrl, String agentId) {
        String base = serverUrl.replace("/", "~");
        context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("agent_id", "&agent_id=" + agentId)
                .putString("txn-key", UUID.randomUUID().toString())
                .putString("billpay-url", base + "billpay?")
                .putString("Balancereq-url", base + "balancerequest?service=BalanceRequest")
                .putString("support1", SUPPORT_NUMBER)
                .putString("balance", RechargeServer.OPENING_BALANCE)
                .commit();
    }
}
