/*
 * A payment menu screen: the pending payment button opens PaymentActivity only when
 * ConnectionDetector reports the device online, and shows a toast otherwise. The summary button
 * opens PaymentSummaryActivity with no connectivity check. The action bar's home item opens the
 * dashboard.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.Payment.PaymentActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.R;

public class PaymentCommonActivity extends AppCompatActivity {

    ConnectionDetector cd;
    Button btnPendingPayment, summery_payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_common);

        cd = new ConnectionDetector(getApplicationContext());

        btnPendingPayment = (Button) findViewById(R.id.pending_payment);
        btnPendingPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at each press, not once at creation.
                if(cd.isOnline()) {
                    Intent intent = new Intent(PaymentCommonActivity.this, PaymentActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        summery_payment = (Button) findViewById(R.id.summery_payment);
        summery_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens the summary even when the device is offline.
                Intent intent = new Intent(PaymentCommonActivity.this, PaymentSummaryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        // The home item is handled and returns true; other items fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    /**
     * Starts the dashboard with no intent flags, so this screen stays below it in the back stack.
     */
    public void SimbanicHome() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }
}
