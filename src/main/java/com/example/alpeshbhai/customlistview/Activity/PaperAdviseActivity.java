/*
 * A menu screen with two buttons that open the missive prescription screens, each only when
 * ConnectionDetector reports the device online; otherwise a toast asks the user to check the
 * connection. The action bar's home item opens the dashboard.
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

import com.example.alpeshbhai.customlistview.Activity.Missive.CreateMissivePrescription;
import com.example.alpeshbhai.customlistview.Activity.Missive.MissivePrescriptionList;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.R;

public class PaperAdviseActivity extends AppCompatActivity {

    Button btnCreateMissivePrescription, btnMissivePrescriptionList;
    /**
     * Created at field initialisation, with the activity as context, before onCreate runs.
     */
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_advise);

        cd = new ConnectionDetector(getApplicationContext());

        btnCreateMissivePrescription = (Button) findViewById(R.id.btnMissivePrescription);
        btnCreateMissivePrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The temporary prescription product table is cleared on every press before the
                // connectivity check, so it is emptied even when the device is offline and no
                // screen opens.
                simbahelper.trucateTempPrescriptionProduct();

                // Connectivity is checked at each press, not once at creation.
                if(cd.isOnline()) {
                    Intent intent = new Intent(PaperAdviseActivity.this, CreateMissivePrescription.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnMissivePrescriptionList = (Button) findViewById(R.id.missive_prescription_list);
        btnMissivePrescriptionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cd.isOnline()) {
                    Intent intent = new Intent(PaperAdviseActivity.this, MissivePrescriptionList.class);
                    // Passes the extra key "Enter" with the value "Medical" to the list screen.
                    intent.putExtra("Enter", "Medical");
                    startActivity(intent);
                    // Unlike the create button, this closes the current screen, so going back from
                    // the list does not return here.
                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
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
        // The home item is handled here and returns true; any other item is passed to the
        // superclass.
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
     * Starts the dashboard with no intent flags, so it is stacked on top of this screen.
     */
    public void SimbanicHome() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }
}
