/*
 * Handles each broadcast it receives by checking connectivity; when online and the session is a
 * doctor's, it starts a prescription check and then a retailer order check. Other sessions and
 * offline states only write a log line.
 */
package com.example.alpeshbhai.customlistview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.WebAPI.APIPrescription;
import com.example.alpeshbhai.customlistview.WebAPI.APIRetailerOrder;

public class NetworkChangeReceiver extends BroadcastReceiver {

    ConnectionDetector cd;
    SessionManager session;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        cd = new ConnectionDetector(context);
        session = new SessionManager( context );
        if (cd.isOnline()) {

           // Only doctor sessions trigger the sync; both API objects are built from the
           // broadcast's context and called one after the other.
           if ( session.isDoctor() ) {
                APIPrescription apiPrescription = new APIPrescription( context );
                apiPrescription.checkPrescriptions();
                APIRetailerOrder apiRetailerOrder = new APIRetailerOrder( context );
                apiRetailerOrder.checkRetailerOrders();
           }
           // Logged for every online broadcast, whether or not the sync ran.
           Log.e( "Background net check","Online" );


        } else {
            Log.e( "Background net check","Offline" );
        }
    }
}
