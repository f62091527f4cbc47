/*
 * Serves as the prescription menu. One button opens PrescriptionActivity after two simbahelper
 * calls, one opens the prescription list with no connectivity check, and one opens the missive
 * prescription list only when cd.isOnline() is true. onCreate inflates the layout, creates the
 * session, database helper and connectivity helper, then wires the buttons in dashboardActionMenu.
 * The back key and the home action both open DashboardActivity. Only the missive branch finishes
 * this screen after starting the next one.
 */
package com.example.alpeshbhai.customlistview.Activity.Dashboard;

import android.app.ProgressDialog;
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
import com.example.alpeshbhai.customlistview.Activity.Missive.MissivePrescriptionList;
import com.example.alpeshbhai.customlistview.Activity.PrescriptionActivity;
import com.example.alpeshbhai.customlistview.Activity.PrescriptionListActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;

public class WriteForCustomer extends AppCompatActivity {
    TextView tvCurrentDate;
    TextView tvFullName;
    Button btnPrescriptionList,btnMissivePrescriptionList,btnCreatePrescription;
    SessionManager session;
    ConnectionDetector cd;
    String currentDateTime;
    ProgressDialog progressDialog;
    private DatabaseHelper db;
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    Internet i;
    private ArrayList<InvoiceProductModel> invoiceProductModelArrayList;
    private ArrayList<RetailerPayment> retailerPaymentArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_for_customer);
        session = new SessionManager(getApplicationContext());
        db = new DatabaseHelper(WriteForCustomer.this);
        cd = new ConnectionDetector(getApplicationContext());
        i= new Internet();
        // This comes last in onCreate, after setContentView, so the view lookups find the buttons
        // and cd is set before any click.
        dashboardActionMenu();
    }
    @Override
    public void onBackPressed() {

        // super is not called, so this screen stays in place and the dashboard opens on top of it.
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
        // This stays true for action_home; any other item takes the superclass result.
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
        // Shared by the back key and the home action; no flags are set and this screen is not
        // finished.
        Intent i = new Intent(WriteForCustomer.this,DashboardActivity.class);
        startActivity(i);

    }
  /*************************Dashboard-Action-Menu**************************/


    public void dashboardActionMenu(){
        btnCreatePrescription =(Button)findViewById(R.id.create_prescription);
        btnCreatePrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls run in this order on every press, before the Intent is built; the
                // other two buttons make neither call.
                simbahelper.trucateTempMedicalStore();
                simbahelper.trucateTempPrescriptionProduct();
               Intent intent = new Intent(WriteForCustomer.this,PrescriptionActivity.class);
                startActivity(intent);

            }
        });
        /************************Prescription-List***************************/
        btnPrescriptionList =(Button)findViewById(R.id.prescription_list);
        btnPrescriptionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This opens without a connectivity check and without finishing this screen.
               Intent intent = new Intent(WriteForCustomer.this,PrescriptionListActivity.class);
                startActivity(intent);
            }
        });
        /*------------------- - Missive-Prescription-List- -------------------*/
        btnMissivePrescriptionList = (Button)findViewById(R.id.missive_prescription_list);
        btnMissivePrescriptionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline press shows a long toast and leaves this screen open.
                if(cd.isOnline()){
                    Intent intent = new Intent(WriteForCustomer.this,MissivePrescriptionList.class);
                    startActivity(intent);
                    // finish() after startActivity removes this screen, so back from the missive
                    // list does not return here.
                    finish();

                }
                else {
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    }
