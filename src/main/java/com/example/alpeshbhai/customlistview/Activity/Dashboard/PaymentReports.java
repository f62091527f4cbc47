/*
 * Serves as a payment-report menu: one button opens the pending-payment screen when online, and
 * another opens the payment summary without any check. The options-menu home action and the back
 * key both open DashboardActivity. onCreate records connectivity once into the static
 * Internet.internet flag, then builds the session and connectivity helpers and wires the buttons.
 * The flag is written only at creation and is not refreshed here, whereas the pending-payment
 * button asks cd again on every press.
 */
package com.example.alpeshbhai.customlistview.Activity.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Activity.Payment.PaymentActivity;
import com.example.alpeshbhai.customlistview.Activity.PaymentSummaryActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.R;

public class PaymentReports extends AppCompatActivity {
    TextView tvCurrentDate;
    TextView tvFullName;
    Button btnPendingPayment,summery_payment;
    SessionManager session;
    ConnectionDetector cd;
    String currentDateTime;
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    Internet i;
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_reports);
        i= new Internet();
        // The result goes into a static field, so every reader of Internet.internet sees the value
        // taken when this screen was created, until something else writes it.
        if(ConnectivityDetector.IS_INTERNET_AVAILABLE(this))
        {
            Internet.internet = true;

        }
        else
        {
            Internet.internet = false;

        }
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        // This runs after setContentView so the button lookups find their views in the inflated
        // layout.
        dashboardActionMenu();

    }
    @Override
    public void onBackPressed() {

        // super is not called, so back neither finishes nor pops this screen; the dashboard is
        // opened on top of it instead.
        SimbanicHome();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This stays true for action_home; for other items it takes whatever the superclass
        // returns.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }
    public void SimbanicHome(){
        Intent i = new Intent(PaymentReports.this,DashboardActivity.class);
        startActivity(i);
    }
  /*************************Dashboard-Action-Menu**************************/


    public void dashboardActionMenu(){
        btnPendingPayment =(Button)findViewById(R.id.pending_payment);
        btnPendingPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is checked per press; when offline, a long toast shows and nothing opens.
                if(cd.isOnline()){
                    Intent intent = new Intent(PaymentReports.this,PaymentActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
                }

            }
        });
        summery_payment=(Button)findViewById(R.id.summery_payment);
        summery_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no connectivity check here, unlike the pending-payment button, and this
                // screen is not finished.
                Intent intent = new Intent(PaymentReports.this,PaymentSummaryActivity.class);
                startActivity(intent);

            }
        });
    }

    }
