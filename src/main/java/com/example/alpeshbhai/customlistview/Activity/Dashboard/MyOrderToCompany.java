/*
 * Serves as a menu screen whose three buttons open order creation, the order list and the
 * pending-invoice list, with a home action in the options menu that opens DashboardActivity.
 * onCreate inflates the layout, builds the session and connectivity helpers, and then wires the
 * buttons in dashboardActionMenu. The click handlers read cd and simbahelper only when a button is
 * pressed. Order creation and pending invoices finish this screen after starting the next one,
 * while the order list leaves it on the back stack. Back is not overridden here, so it keeps the
 * platform default.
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
import com.example.alpeshbhai.customlistview.Activity.Order.CreateOrder;
import com.example.alpeshbhai.customlistview.Activity.Order.OrderListView;
import com.example.alpeshbhai.customlistview.Activity.PendingInvoices.PendingInvoiceActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;

public class MyOrderToCompany extends AppCompatActivity {
    TextView tvCurrentDate;
    TextView tvFullName;
    Button btnCreateOrder,btnRetailerOrderList,btnPendingInvoices;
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
        // The layout must be set before dashboardActionMenu runs, because the findViewById calls
        // search it; if they ran earlier they would return null and setOnClickListener would
        // throw.
        setContentView(R.layout.activity_my_order_to_company);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        // cd is assigned on the line above, and the handlers read it only at click time, so it is
        // ready before any press can happen.
        dashboardActionMenu();
        i= new Internet();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        // Only action_home is handled here, and it returns true; any other item goes to the
        // superclass, whose answer is returned unchanged.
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
        // No intent flags are set and finish() is not called, so this screen stays beneath the
        // dashboard that opens.
        Intent i = new Intent(MyOrderToCompany.this,DashboardActivity.class);
        startActivity(i);

    }
  /*************************Dashboard-Action-Menu**************************/


    public void dashboardActionMenu(){
        btnCreateOrder =(Button)findViewById(R.id.create_order);
        btnCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trucateTempPrescriptionProduct runs on every press, before the CreateOrder
                // screen is started.
                simbahelper.trucateTempPrescriptionProduct();
                Intent intent = new Intent(MyOrderToCompany.this,CreateOrder.class);
                startActivity(intent);
                // finish() removes this screen, so backing out of CreateOrder does not land here.
                finish();

            }
        });
        /************************Retailer-Order-List***************************/
        btnRetailerOrderList =(Button)findViewById(R.id.order_list);
        btnRetailerOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simbahelper.trucateTempPrescriptionProduct();
                 // This is the same helper call as for order creation, but this branch does not
                 // finish the screen, so back from OrderListView returns here.
                 Intent intent = new Intent(MyOrderToCompany.this,OrderListView.class);
                  startActivity(intent);

            }
        });
        /*------------------- - Retailer-Pending_Invoices- -------------------*/
        btnPendingInvoices = (Button)findViewById(R.id.pending_invoices);
        btnPendingInvoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each press; when offline, nothing is started and only
                // the long toast shows.
                if(cd.isOnline()){
                    Intent intent = new Intent(MyOrderToCompany.this,PendingInvoiceActivity.class);
                    startActivity(intent);
                    finish();

                }
                else {
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    }
