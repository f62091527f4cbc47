/*
 * Shows one locally stored order and lets the user add products to it while its status is pending.
 * onCreate takes the local order id from the intent, or keeps the previous one. displayOrder then
 * loads the header and sets the status, and displayOrderProducts lists the saved lines and sums
 * the total. Only for a pending order does selectedProduct show the products picked so far, with
 * Add Product and Update buttons. Update copies those picks into order lines, clears the pick
 * list, uploads when online and returns to the order list.
 */
package com.example.alpeshbhai.customlistview.Activity.Order;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.AddProductActivity;
import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIRetailerOrder;

import java.util.List;

/**
 * One local order with its lines. While the order is pending, products picked in
 * AddProductActivity are added to it with Update.
 */
public class OrderDetailView extends AppCompatActivity {

    /**
     * AddProductActivity comes back with no extras, so the order shown last is remembered here.
     */
    static int order_id;

    SimbanicFunction simbahelper = new SimbanicFunction(this);
    SessionManager session;
    ConnectionDetector cd;
    AppFunction appFunction;
    LinearLayout llOrderProducts, llSelectedProduct;
    /**
     * Filled from the order row by displayOrder. They stay 0 when no row is found, and Update
     * copies them into every new line.
     */
    int retailer_order_id, retailer_id, depot_id;
    /**
     * Null until displayOrder finds the row. A null status makes the pending check in onCreate
     * false, so the add section is not built.
     */
    String status;
    /**
     * Running sum of quantity times price over the shown lines. For example, quantity "2" at price
     * "12.5" adds 25.0. It starts at 0 for each new instance of the screen.
     */
    double total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        appFunction = new AppFunction();
        Bundle bundle = getIntent().getExtras();
        // Testing the string itself matters: an intent with other extras but no order_id leaves
        // the static value untouched instead of failing in parseInt. A non-numeric order_id makes
        // parseInt throw.
        if (bundle != null && bundle.getString("order_id") != null) {
            order_id = Integer.parseInt(bundle.getString("order_id"));
        }
        llOrderProducts = (LinearLayout) findViewById(R.id.order_products);
        llSelectedProduct = (LinearLayout) findViewById(R.id.selected_product);
        // displayOrder must run before the status test below, since it is the only place status is
        // set.
        displayOrder();
        displayOrderProducts();
        if ("pending".equalsIgnoreCase(status)) {
            selectedProduct();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh order list rather than returning to whatever screen is
        // beneath, and this screen is closed.
        startActivity(new Intent(this, OrderListView.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            startActivity(new Intent(this, DashboardActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void displayOrder() {
        // Only the first row of the cursor is used. When none matches, the labels keep their
        // layout text and the fields keep their defaults.
        Cursor c = simbahelper.getRetailerOrder("local", order_id);
        if (c.moveToFirst()) {
            retailer_order_id = c.getInt(c.getColumnIndex("retailer_order_id"));
            retailer_id = c.getInt(c.getColumnIndex("retailer_id"));
            depot_id = c.getInt(c.getColumnIndex("depot_id"));
            status = c.getString(c.getColumnIndex("status"));
            ((TextView) findViewById(R.id.order_id)).append(retailer_order_id != 0
                    ? String.valueOf(retailer_order_id) : "Not synced");
            ((TextView) findViewById(R.id.depot_name)).append(OrderListView.depotName(simbahelper, depot_id));
            ((TextView) findViewById(R.id.order_date)).append(
                    appFunction.convertYMDToDMY(c.getString(c.getColumnIndex("date_created"))));
            ((TextView) findViewById(R.id.order_status)).append(status);
        }
        // Closed whether or not a row was found.
        c.close();
    }

    public void displayOrderProducts() {
        // Each line becomes a new TextView appended to the container, so calling this twice would
        // show the lines twice and double total.
        for (RetailerOrderProduct product : simbahelper.getRetailerOrderProducts("local", order_id)) {
            TextView tvProduct = new TextView(this);
            tvProduct.setText(product.getProductName() + " " + product.getProductPackingSize() + " "
                    + product.getProductUnit() + "\nQty: " + product.getProductQuantity()
                    + "  Price: " + product.getProductPrice());
            tvProduct.setPadding(0, 10, 0, 10);
            llOrderProducts.addView(tvProduct);
            // Quantity and price are stored as text. A value that is not a number makes
            // parseDouble throw, which ends onCreate.
            total += Double.parseDouble(product.getProductQuantity()) * Double.parseDouble(product.getProductPrice());
        }
        ((TextView) findViewById(R.id.order_total)).append(String.valueOf(total));
    }

    public void selectedProduct() {
        // These are the products picked in AddProductActivity and held in the temp table until
        // Update saves them.
        List<TempPrescriptionProduct> allTempProducts = simbahelper.getAllTempPrescriptionProducts();
        for (TempPrescriptionProduct tempProduct : allTempProducts) {
            TextView tvProduct = new TextView(this);
            tvProduct.setText(tempProduct.getProductName() + "\nQty: " + tempProduct.getProductQuantity());
            llSelectedProduct.addView(tvProduct);
        }

        Button btnAddProduct = new Button(this);
        btnAddProduct.setText("Add Product");
        llSelectedProduct.addView(btnAddProduct);
        btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), AddProductActivity.class);
                // The return_action extra marks which screen the pick came from. This screen
                // finishes, so the next one rebuilds its lists from the database.
                in.putExtra("return_action", "order_detailview");
                startActivity(in);
                finish();
            }
        });

        Button btnUpdate = new Button(this);
        btnUpdate.setText("Update");
        llSelectedProduct.addView(btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each picked product becomes one new order line linked by the local order id.
                // Name, packing size, unit, price and MRP are looked up from the product table at
                // this moment, so the line keeps the values current when Update is pressed.
                for (TempPrescriptionProduct c : simbahelper.getAllTempPrescriptionProducts()) {
                    RetailerOrderProduct retailerOrderProduct = new RetailerOrderProduct();
                    // created_by is filled with the depot id, the same value passed to setDepotID
                    // below.
                    retailerOrderProduct.setCreatedBy(depot_id);
                    retailerOrderProduct.setRetailerID(retailer_id);
                    retailerOrderProduct.setDepotID(depot_id);
                    retailerOrderProduct.setLocalRetailerOrderID(order_id);
                    // The server order number is set only once the order has one. An unsynced
                    // order's lines carry just the local id.
                    if (retailer_order_id != 0) {
                        retailerOrderProduct.setRetailerOrderID(retailer_order_id);
                    }
                    retailerOrderProduct.setProductID(c.getProductID());
                    retailerOrderProduct.setProductName(simbahelper.getProductName(c.getProductID()));
                    retailerOrderProduct.setProductQuantity(c.getProductQuantity());
                    retailerOrderProduct.setProductPackingSize(simbahelper.getProductPackingSize(c.getProductID()));
                    retailerOrderProduct.setProductUnit(simbahelper.getProductUnit(c.getProductID()));
                    retailerOrderProduct.setProductPrice(simbahelper.getProductPrice(c.getProductID()));
                    retailerOrderProduct.setProductMrp(simbahelper.getProductMrp(c.getProductID()));
                    retailerOrderProduct.setDateCreated(appFunction.getCurrentDateTime());
                    simbahelper.createRetailerOrderProduct(retailerOrderProduct);
                }
                // Cleared only after every line is saved, so the same picks are not added again to
                // a later order.
                simbahelper.trucateTempPrescriptionProduct();
                // The upload is tried only when isOnline() reports a connection; otherwise nothing
                // is sent from here.
                if (cd.isOnline()) {
                    new APIRetailerOrder(OrderDetailView.this).checkRetailerOrders();
                }
                Toast.makeText(getApplicationContext(), "Thank you." + session.getUserName(), Toast.LENGTH_LONG).show();
                // Opens the list without the connection extra, so the list does not start another
                // upload.
                startActivity(new Intent(getApplicationContext(), OrderListView.class));
                finish();
            }
        });
    }
}
