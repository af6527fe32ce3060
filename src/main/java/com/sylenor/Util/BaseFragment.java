/*
 * Lets a wallet fragment ask the system ConnectivityManager whether an active network is connected
 * before it sends a request.
 */
package com.sylenor.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

/**
 * Base of the wallet fragments: tells whether the device has a network to send requests on.
 */
public class BaseFragment extends Fragment {

    public boolean isConnectionAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
