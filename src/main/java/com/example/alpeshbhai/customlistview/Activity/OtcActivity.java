/*
 * Over-the-counter menu with two buttons. They open OtcProductActivity and
 * OtcPrescriptionListActivity when ConnectionDetector reports a connection, and otherwise show a
 * toast. Only the product button clears the temporary prescription product table, and it does so
 * before the connectivity check. Neither button finishes this screen, so back from either returns
 * here; the home action opens DashboardActivity.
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
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.R;

public class OtcActivity extends AppCompatActivity {

    ConnectionDetector cd;

    Button btnOTC;
    Button btnOTCPrescriptionList;


    /**
     * Built at field initialisation with this activity as its context.
     */
    SimbanicFunction simbahelper = new SimbanicFunction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc);

        cd = new ConnectionDetector(getApplicationContext());

        btnOTC = (Button) findViewById(R.id.btnOTC);
        btnOTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // truncate local temp prescription product table
                simbahelper.trucateTempPrescriptionProduct();

                // The table is already cleared at this point, even when the device is offline and
                // the product screen does not open.
                if (cd.isOnline()) {
                    Intent intent = new Intent(OtcActivity.this, OtcProductActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Check your internet connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        btnOTCPrescriptionList = (Button) findViewById(R.id.btnOTCPrescriptionList);
        btnOTCPrescriptionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button clears no table, so the temporary products are still there after
                // viewing the prescription list.
                if (cd.isOnline()) {
                    Intent intent = new Intent(OtcActivity.this, OtcPrescriptionListActivity.class);
                    startActivity(intent);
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
        // Opens the dashboard without finishing this screen.
        Intent i = new Intent(OtcActivity.this, DashboardActivity.class);
        startActivity(i);
    }
}
