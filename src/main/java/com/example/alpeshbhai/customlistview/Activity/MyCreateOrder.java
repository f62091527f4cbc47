/*
 * Order menu screen with two entry points. Both buttons empty the temporary prescription product
 * table through SimbanicFunction before leaving, so the next screen starts with no leftover
 * products. Create Order opens CreateOrder with the extra Enter set to "Medical" and finishes this
 * screen. Order List opens OrderListView and keeps this screen on the back stack. The home action
 * opens DashboardActivity.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.example.alpeshbhai.customlistview.Activity.Order.CreateOrder;
import com.example.alpeshbhai.customlistview.Activity.Order.OrderListView;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.R;

public class MyCreateOrder extends AppCompatActivity {

    ConnectionDetector cd;
    Button btnCreateOrder;
    Button btnRetailerOrderList;

    /**
     * Built at field initialisation with this activity as its context.
     */
    SimbanicFunction simbahelper = new SimbanicFunction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_create_order);

        // Start Create Order Activity
        btnCreateOrder = (Button) findViewById(R.id.create_order);
        btnCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // truncate local temp prescription product table
                simbahelper.trucateTempPrescriptionProduct();
                Intent intent = new Intent(MyCreateOrder.this, CreateOrder.class);
                // Marks the order as started from this screen; because this screen finishes, back
                // from CreateOrder does not return to it.
                intent.putExtra("Enter", "Medical");
                startActivity(intent);
                finish();
            }
        });

        // Start Order List Activity
        btnRetailerOrderList = (Button) findViewById(R.id.order_list);
        btnRetailerOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // truncate local temp prescription product table
                simbahelper.trucateTempPrescriptionProduct();
                Intent intent = new Intent(MyCreateOrder.this, OrderListView.class);
                // This screen is not finished, so back from the order list returns here.
                startActivity(intent);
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
        Intent i = new Intent(MyCreateOrder.this, DashboardActivity.class);
        startActivity(i);
    }
}
