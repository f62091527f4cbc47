/*
 * Reports network reachability from the system ConnectivityManager, reached through the context
 * given at construction. It answers in two ways: whether the active network is connected, or
 * whether the mobile or wifi network is connected or still connecting.
 */
package com.example.alpeshbhai.customlistview.Connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context){

        this._context = context;
    }

    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the manager gives null, and this returns false instead of
        // throwing.
        return (netInfo != null && netInfo.isConnected());
    }

    public boolean isConnectionToInternet() {

        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without one of these radios, such as a wifi-only tablet, has no info for it.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()));
    }
}
