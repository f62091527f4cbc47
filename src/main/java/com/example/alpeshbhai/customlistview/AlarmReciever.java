/*
 * Runs on each alarm broadcast and, only when the device is online and a user is logged in with a
 * non-null user ID, starts a prescription check followed by a prescription refresh. Every other
 * case just logs, and the final log line is written on every call.
 */
package com.example.alpeshbhai.customlistview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.WebAPI.APIPrescription;
import com.example.alpeshbhai.customlistview.WebAPI.APIRefresh;

public class AlarmReciever extends BroadcastReceiver {

    SessionManager sessionManager;
    ConnectionDetector connectionDetector;

    @Override
    public void onReceive(Context context, Intent intent) {

        sessionManager = new SessionManager(context);

        connectionDetector = new ConnectionDetector(context);
        // Offline or logged-out broadcasts do no work, so syncing waits for the next alarm.
        if(connectionDetector.isOnline()){

            if ( !sessionManager.isLoggedIn() ) {
                Log.e( "Login", "No" );
            } else {
                if(sessionManager.getUserID() != null){

                    APIPrescription apiPrescription = new APIPrescription( context );
                    // Both API objects are built from the broadcast's context, the check first and
                    // the refresh second.
                    apiPrescription.checkPrescriptions();
                    APIRefresh apiRefresh = new APIRefresh( context );
                    apiRefresh.getPrescriptions();
                }
            }
        } else {
            Log.e( "Connection","Offline" );
        }

        Log.e("Allarm","calllllll");


    }
}
