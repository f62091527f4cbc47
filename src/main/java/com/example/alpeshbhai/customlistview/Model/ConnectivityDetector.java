package com.example.alpeshbhai.customlistview.Model;

import android.content.Context;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;

/**
 * Static form of the network check, answering as ConnectionDetector.isOnline() does.
 */
public class ConnectivityDetector {

    public static boolean IS_INTERNET_AVAILABLE(Context context) {
        return new ConnectionDetector(context).isOnline();
    }
}
