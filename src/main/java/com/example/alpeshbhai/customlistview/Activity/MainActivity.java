/*
 * Entry screen. On start it schedules a repeating background sync alarm, then either forwards
 * straight to DashboardActivity when a session exists or wires up the login form. A tap on the
 * login button checks both fields and the connection, then runs apiRequestLogin. Its background
 * step posts the credentials through checkLogin, parses the JSON reply, stores the user in
 * SessionManager and starts a prescription refresh thread. The UI step then either shows a splash
 * dialog for SPLASH_TIME_OUT milliseconds before opening the dashboard, or toasts the reply's
 * message. Fields such as status and message are written on the background thread and read back in
 * onPostExecute.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.AlarmReciever;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SharedObjects;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIRefresh;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it exists only while a login
     * request runs.
     */
    ProgressDialog pDialog;

    /**
     * Delay in milliseconds between showing the splash dialog after a successful login and opening
     * the dashboard: 4500 ms is 4.5 seconds.
     */
    private static int SPLASH_TIME_OUT = 4500;

    /**
     * Refreshed from cd.isOnline() on each login tap, before any request is started.
     */
    Boolean isInternetPresent = false;
    Constant constant = new Constant();
    EditText etCustomerID;
    EditText etPassword;
    /**
     * Splash dialog shown after a successful login; the delayed Runnable in onPostExecute
     * dismisses it.
     */
    Dialog SignInDialog;

    // Login response status
    Boolean status;
    /**
     * Raw reply text from the last checkLogin call, kept as an activity field.
     */
    String jsonResponse;
    String message;
    JSONObject jsonLoginObj;

    // Values from the login response data
    String user_id;
    String customer_id;
    String full_name;
    String customer_type;
    String sync_datetime;
    String display_subsidy_rate;
    String qualified;

    ConnectionDetector cd;

    SessionManager session;
    SimbanicFunction simbahelper;
    DatabaseHelper db;

    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new DatabaseHelper(this);

        cd = new ConnectionDetector(getApplicationContext());

        // Constructed only for what its constructor does; the instance is not kept.
        new SharedObjects(this);

        // Session Manager
        session = new SessionManager(getApplicationContext());

        simbahelper = new SimbanicFunction(getApplicationContext());

        // Background sync: the alarm uploads pending prescriptions and refreshes every 10 minutes.
        scheduleAlarm();

        // With an existing session login() is never called, so the form's button gets no listener.
        // This activity is finished, so back from the dashboard does not return to that form.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
            startActivity(intent);
            finish();
        } else {
            login();
        }
    }

    /**
     * Copies the app's database file (inFileName) to "MYDB" at the external storage root, in
     * 1024-byte chunks.
     */
    public static void backupDatabase() throws IOException {
        // Fixed path to the app's database file under the device data directory.
        String inFileName = Environment.getDataDirectory() + "/data/com.example.alpeshbhai.customlistview/databases/walartpharma_db";

        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);

        String outFileName = Environment.getExternalStorageDirectory() + "/MYDB";

        OutputStream output = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop, and each pass writes only
        // the bytes actually read. Example: a 2500-byte file is copied as 1024, 1024 and 452
        // bytes.
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }


        output.flush();

        output.close();
        fis.close();
    }

    /**
     * Left empty so the back key does nothing on this screen, instead of the default of finishing
     * the activity.
     */
    @Override
    public void onBackPressed() {
    }

    public void scheduleAlarm() {
        // Repeating alarm every ten minutes
        Intent intentAlarm = new Intent(this, AlarmReciever.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 and the same Intent give a matching PendingIntent on each call, so
        // AlarmManager replaces the earlier alarm rather than adding another one each time
        // onCreate runs.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
        // The first trigger is the current time, so a sync broadcast fires at once and then every
        // 600000 ms (10 minutes); RTC_WAKEUP wakes the device for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                600000L, pendingIntent);
    }

    /**
     * Must run after setContentView, since findViewById reads the inflated activity_main layout.
     */
    public void login() {
        etCustomerID = (EditText) findViewById(R.id.customer_id);
        etPassword = (EditText) findViewById(R.id.password);

        btnLogin = (Button) findViewById(R.id.login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values are trimmed, so input made only of spaces counts as empty.
                String customer_id = etCustomerID.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Check if customer id and password fields are empty
                if (!customer_id.isEmpty() && !password.isEmpty()) {
                    // Check if Internet present
                    isInternetPresent = cd.isOnline();

                    if (isInternetPresent) {
                        // Call login API
                        apiRequestLogin api = new apiRequestLogin();
                        // params[0] is the customer id and params[1] the password, the order
                        // doInBackground reads them in.
                        api.execute(customer_id, password);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please Check your internet connection",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Prompt user to enter customer id and password
                    Toast.makeText(getApplicationContext(), "Please Complete All Fields.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called from the apiRequestLogin background thread because it makes a network call. It posts
     * the credentials as the form fields identity and password and returns the reply text, or an
     * empty string when no reply came back. An empty string then fails JSON parsing in
     * doInBackground, and the login reports false.
     */
    public String checkLogin(String identity, String password) {
        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();

        // Building post parameters, key and value pair
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("identity", identity));
        nameValuePair.add(new BasicNameValuePair("password", password));

        // Making a request to url and getting response
        jsonResponse = sh.makeServiceCall(Constant.URL_LOGIN, 2, nameValuePair);

        if (jsonResponse != null) {
            return jsonResponse;
        }
        return "";
    }


    /**
     * Runs the login request in three steps: a non-cancelable progress dialog on the UI thread,
     * then the network call and parsing in the background, then the outcome on the UI thread. The
     * result is true when the reply's status is true and no JSONException occurs while reading the
     * data block.
     */
    private class apiRequestLogin extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String result = checkLogin(params[0], params[1]);

            try {
                // Creating JSONObject from String
                JSONObject jsonObj = new JSONObject(result);

                // Status is true or false
                status = Boolean.valueOf(jsonObj.getString("status"));

                // Message
                message = jsonObj.getString("message");

                // Login Data
                if (status) {
                    try {
                        // The session is created only after all six data fields are read. A
                        // missing field throws before createLoginSession, and the login fails.
                        jsonLoginObj = jsonObj.getJSONObject("data");
                        // Store json data into variables
                        user_id = jsonLoginObj.getString("user_id");
                        customer_id = jsonLoginObj.getString("customer_id");
                        full_name = jsonLoginObj.getString("full_name");
                        customer_type = jsonLoginObj.getString("customer_type");
                        display_subsidy_rate = jsonLoginObj.getString("display_subsidy_rate");
                        qualified = jsonLoginObj.getString("qualified");

                        // Creating user login session
                        session.createLoginSession(user_id, customer_type, full_name, customer_id, display_subsidy_rate, qualified);

                        // Thread Sync API refresh
                        Thread syncApiRefresh = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    APIRefresh apiRefresh = new APIRefresh(MainActivity.this);
                                    apiRefresh.getPrescriptions();
                                } catch (Exception e) {
                                }
                            }
                        });
                        syncApiRefresh.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Shown in place of the portal's own success message.
                        message = "Login failed";
                        return false;
                    } catch (Exception e) {
                        // Errors other than JSON parsing are only logged here, and the method goes
                        // on to return true.
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // The server refused the login; onPostExecute toasts the server's own message.
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the UI thread after doInBackground; the progress dialog is dismissed before
         * either outcome is shown.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (result) {
                SignInDialog = new Dialog(MainActivity.this);
                SignInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                SignInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                SignInDialog.setContentView(R.layout.activity_splash);
                SignInDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The Runnable is posted before the dialog is shown. After SPLASH_TIME_OUT it
                // dismisses the dialog, opens the dashboard and finishes this activity, so back
                // does not lead to the login form.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dismiss dialog
                        SignInDialog.dismiss();
                        Intent intent = new Intent(MainActivity.this,
                                DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, SPLASH_TIME_OUT);

                SignInDialog.show();
            } else {
                // message holds the reply's message text, or "Login failed" when the data block
                // could not be read.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
