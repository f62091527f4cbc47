/*
 * Menu for prescription invoices. Each button checks ConnectionDetector.isOnline at tap time and
 * either opens its screen or shows a toast asking the user to check the connection. Creating an
 * invoice keeps this screen underneath, while opening the invoice list finishes it. Back and the
 * home action both lead to DashboardActivity.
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

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.R;

public class OnlineAdviceActivity extends AppCompatActivity {

    ConnectionDetector cd;

    Button btnCreateInvoice;
    Button btnInvoiceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_advice);

        // Uses the application context, so the detector does not hold a reference to this
        // activity.
        cd = new ConnectionDetector(getApplicationContext());

        btnCreateInvoice = (Button) findViewById(R.id.create_prescription_invoice);
        btnCreateInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check internet connection
                if (cd.isOnline()) {
                    Intent intent = new Intent(OnlineAdviceActivity.this, CreateInvoiceActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Check your internet connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        btnInvoiceList = (Button) findViewById(R.id.prescription_invoice_list);
        btnInvoiceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check internet connection
                if (cd.isOnline()) {
                    // This screen is finished, so back from the invoice list does not come here.
                    Intent intent = new Intent(OnlineAdviceActivity.this, PrescriptionInvoiceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Check your internet connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void SimbanicHome() {
        // Opens the dashboard without finishing this screen, unlike onBackPressed.
        Intent i = new Intent(OnlineAdviceActivity.this, DashboardActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Starts the dashboard and finishes explicitly; super.onBackPressed then runs the default
        // back handling on an activity that is already finishing.
        startActivity(new Intent(OnlineAdviceActivity.this, DashboardActivity.class));
        finish();
        super.onBackPressed();
    }
}
