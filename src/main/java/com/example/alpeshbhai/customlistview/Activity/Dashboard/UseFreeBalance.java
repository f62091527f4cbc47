/*
 * Serves as the free-balance menu: three buttons open free-balance order creation, the
 * free-balance order list and the free-balance invoice list. Each opens its screen only when
 * cd.isOnline() reports a connection at click time; otherwise a long toast is shown. onCreate
 * inflates the layout, creates the session and connectivity helpers, and wires the buttons through
 * dashboardActionMenu. The back key and the home action both open DashboardActivity. None of the
 * buttons finish this screen, so it stays on the back stack under whatever they open.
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

import com.example.alpeshbhai.customlistview.Activity.CreateFbOrder;
import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Activity.FreeBalance.FbInvoiceList;
import com.example.alpeshbhai.customlistview.Activity.FreeBalance.FbOrderList;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;

public class UseFreeBalance extends AppCompatActivity {
    TextView tvCurrentDate;
    TextView tvFullName;
    Button btnCreateFBOrder,btnFbOrderList,btnFbInvoiceList;
    SessionManager session;
    ConnectionDetector cd;
    String currentDateTime;


    SimbanicFunction simbahelper = new SimbanicFunction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_free_balance);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        // This must follow setContentView, since the findViewById calls inside search that layout.
        dashboardActionMenu();
    }
    @Override
    public void onBackPressed() {

        // With no super call, back does not leave this screen; the dashboard is pushed on top.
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
        boolean returnVal = true;
        // action_home returns true after opening the dashboard; other items return the superclass
        // result.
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
        Intent i = new Intent(UseFreeBalance.this,DashboardActivity.class);
        startActivity(i);
    }
  /*************************Dashboard-Action-Menu**************************/


    public void dashboardActionMenu(){
        btnCreateFBOrder =(Button)findViewById(R.id.create_fb_order);
        btnCreateFBOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before the connectivity check, so it happens on every press, even
                // offline when no screen opens.
                simbahelper.trucateTempPrescriptionProduct();

                if(cd.isOnline()){
                    Intent intent = new Intent(UseFreeBalance.this,CreateFbOrder.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
                }

            }
        });
        /************************Free-Balance-Order-List***************************/
        btnFbOrderList =(Button)findViewById(R.id.fb_order_list);
        btnFbOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same per-press check as the create button, but
                // trucateTempPrescriptionProduct is not called on this path.
                if(cd.isOnline()){
                Intent intent = new Intent(UseFreeBalance.this,FbOrderList.class);
                startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
                }

            }
        });
        /*------------------- - Free-Balance-Invoice-List- -------------------*/
        btnFbInvoiceList = (Button)findViewById(R.id.fb_invoice_list);
        btnFbInvoiceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No helper call precedes this check; an offline press only shows the toast.
                if(cd.isOnline()){
                    Intent intent = new Intent(UseFreeBalance.this,FbInvoiceList.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    }
