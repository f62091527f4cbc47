/*
 * Fetches the logged-in user's total balance from a web service and hands it back as text.
 * getTotalBalance starts a background task and blocks until it finishes. The task posts the user
 * id, parses the JSON reply and writes the balance into this object's totalBalance field, which
 * getTotalBalance then reads. With no login or no user id it returns "0" without any request.
 */
package com.example.alpeshbhai.customlistview.WebAPI;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class APIFb {

    SimbanicFunction simbahelper;
    SessionManager session;
    Constant constant = new Constant();
    AppFunction appFunction = new AppFunction();
    Boolean status;
    String message;
    /**
     * Kept across calls: a null reply or a parse error leaves whatever the last run stored here,
     * so a failed second call can return the earlier balance.
     */
    String totalBalance = "0";

    public APIFb(Context _context) {
        this.simbahelper = new SimbanicFunction(_context);
        this.session = new SessionManager(_context);
    }

    public String getTotalBalance() {
        String response = "0";
        if(session.isLoggedIn() && session.getUserID() != null) {
            apiRequestFb apirequestfb = new apiRequestFb();
            // Waits for the request, then returns the balance it stored.
            try {
                apirequestfb.execute().get();
                response = totalBalance;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("response", response);
        }
        return response;
    }

    /**
     * Async task class to get json by making HTTP call
     * */
    private class apiRequestFb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));

            Log.e("nameValuePair", String.valueOf(nameValuePair));
            String jsonStr = sh.makeServiceCall(constant.URL_GET_TOTAL_FB, 1, nameValuePair);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Boolean.valueOf is true only for "true" in any letter case; a status of "1",
                    // for example, counts as false and sets the balance to "0".
                    status = Boolean.valueOf(jsonObj.getString("status"));
                    message = jsonObj.getString("message");

                    if (status) {
                        totalBalance = jsonObj.getString("data");
                    } else {
                        totalBalance = "0";
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.e("totalBalance bg", totalBalance);

            // getTotalBalance ignores this return value and reads totalBalance instead; the raw
            // reply only reaches onPostExecute for logging.
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("Result", String.valueOf(result));
        }
    }
}
