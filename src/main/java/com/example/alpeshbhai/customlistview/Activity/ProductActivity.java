/*
 * Shows every product stored for the session user as a bold name label and a numeric quantity
 * field, with a price label added in the after_fb_save flow. It then writes the filled-in
 * quantities to the temporary prescription-product table and returns to the calling screen.
 * onCreate reads the caller's extras and sets at most one of three return flags, then
 * displayAllProducts builds the views and attaches the submit listener. The views sit in parallel
 * arrays indexed like the product list, and the listener walks that same list with the field
 * counter j to pair each product with its row. The back button and the submit button pick their
 * destination from the same flags, in the same priority.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.Missive.CreateMissivePrescription;
import com.example.alpeshbhai.customlistview.Activity.Order.CreateOrder;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;

import java.util.List;

public class ProductActivity extends AppCompatActivity {
    LinearLayout ll;
    String product_name,product_quantity;
    Button btn_ok_productList;
    int product_id;
    Activity context;
    SessionManager session;
    Internet a;
    int j = 0;
    /**
     * At most one of these becomes true in onCreate; they select the screen that back and submit
     * return to, checked in this order, with none true meaning PrescriptionActivity.
     */
    Boolean after_fb_save = false,after_missive_save = false,after_order_save = false;
    String customerMobileNo;
    /**
     * Running sum of MRP times quantity over submitted rows; as a field it keeps its value between
     * clicks.
     */
    double productOrderTotal = 0;
    int spinnerPosition = 0;
    String prescriptionDetail;
    int  productLength;
    /**
     * Built at instance creation, before onCreate runs, with the activity as its context.
     */
    DatabaseHelper dbhelper = new DatabaseHelper(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        session = new SessionManager(getApplicationContext());
        a = new Internet();
        // Connectivity is sampled once, here in onCreate, and stored in a.
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(this)) {
            a.setIsInternet(true);
        } else {
            a.setIsInternet(false);
        }

        ll = (LinearLayout) findViewById(R.id.product_list);
        btn_ok_productList = (Button) findViewById(R.id.btn_productList);


        Intent i =getIntent();
        // The launching Intent must carry extras because b is used without a null check; mobile_no
        // and prescription_detail come back as null if the caller did not send them.
        Bundle b=i.getExtras();

        customerMobileNo=b.getString("mobile_no");
        prescriptionDetail=b.getString("prescription_detail");
        // spinnerPosition stays 0 when the key is absent.
        if(b.containsKey("spinnerPosition")){
            spinnerPosition = b.getInt("spinnerPosition");
        }

        // Only the key's presence counts, not its value; if several keys are present the first in
        // this chain wins, so after_fb_save outranks the other two.
        if(b.containsKey("after_fb_save")){
            after_fb_save =true;
        }else if(b.containsKey("after_missive_save")){
            after_missive_save =true;
        }else if(b.containsKey("after_order_save")){
            after_order_save =true;
        }
        Log.e("Product spinnerPosition", String.valueOf(spinnerPosition));

        // Must run after the flags are set, because displayAllProducts checks after_fb_save to
        // decide whether price labels are added.
        displayAllProducts();

    }



    @Override
    public void onBackPressed() {

        Intent i ;
        if(after_fb_save){
            i = new Intent(this, CreateFbOrder.class);
            // Only this branch forwards spinnerPosition, and getInt yields 0 if the caller sent
            // none; the other destinations get no extras on back.
            i.putExtra("spinnerPosition", getIntent().getExtras().getInt("spinnerPosition"));
        }else if(after_missive_save){
            i = new Intent(this, CreateMissivePrescription.class);
        }else if(after_order_save){
            i = new Intent(this, CreateOrder.class);
        }else{
            i = new Intent(this, PrescriptionActivity.class);
        }

        startActivity(i);
        // Finishing removes this screen, so the started activity replaces it rather than stacking
        // on top of it.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar actions click
        switch (item.getItemId()) {
            case R.id.action_home:
                // Home action; every other menu item falls through to the default handling.
                SimbanicHome();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void SimbanicHome() {
        // Dashboard is started without finish(), so this screen stays on the back stack beneath
        // it.
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);

    }



    public void displayAllProducts(){
        // Products are read fresh from the database for the logged-in user on each call.
        final List<Product> allProducts = dbhelper.getAllProducts(session.getUserID());
         // Kept in a field because the click listener checks it again.
         productLength = allProducts.size();
        if(productLength > 0) {
            ll = (LinearLayout) findViewById(R.id.product_list);
            // Four parallel arrays, with slot i belonging to the i-th product of allProducts; the
            // click listener relies on this order to read each row back.
            final EditText edittext[] = new EditText[productLength];
            final TextView tvProductName[] = new TextView[productLength];
            final TextView tvProductPrice[] = new TextView[productLength];
            final TextView tvProductMrp[] = new TextView[productLength];
            int i = 0;
            for (Product product : allProducts) {

                tvProductName[i] = new TextView(this);
                // Label is name, packing size and unit joined by spaces, e.g. "Syrup 100 ml".
                tvProductName[i].setText(product.getProductName() + " " + product.getProductPackingSize() + " " + product.getProductUnit());
                // The name, MRP, price and quantity views of one product all receive that
                // product's ID as their view ID.
                tvProductName[i].setId(product.getProductID());
                tvProductName[i].setTextColor(Color.parseColor("#7a518c"));
                tvProductName[i].setTypeface(null, Typeface.BOLD);

                tvProductMrp[i] = new TextView(this);
                tvProductMrp[i].setText(product.getProductMrp()); // set the text for textview
                tvProductMrp[i].setId(product.getProductID());
                tvProductMrp[i].setTextColor(Color.parseColor("#7a518c"));
                tvProductMrp[i].setTypeface(null, Typeface.BOLD);
                tvProductMrp[i].setGravity(Gravity.END);

                tvProductPrice[i] = new TextView(this);
                tvProductPrice[i].setText(product.getProductPrice()); // set the text for textview
                tvProductPrice[i].setId(product.getProductID());
                tvProductPrice[i].setTextColor(Color.parseColor("#7a518c"));
                tvProductPrice[i].setTypeface(null, Typeface.BOLD);
                tvProductPrice[i].setGravity(Gravity.END);

                edittext[i] = new EditText(this);
                edittext[i].setId(product.getProductID());
                // Prefilled with the quantity already stored on the product.
                edittext[i].setText(product.getProductQuantity());

                edittext[i].setHint("Enter Qty");
                // Limits typed input to digits, matching the Integer.parseInt applied to each
                // quantity on submit.
                edittext[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                TableLayout.LayoutParams params= new TableLayout.LayoutParams();
                // Margins are in pixels: 10 on the left, top and right and 20 below, spacing one
                // product's field from the next label.
                params.setMargins(10, 10, 10, 20);
                edittext[i].setLayoutParams(params);
                ll.addView(tvProductName[i]);
                // Price labels appear only in the after_fb_save flow; otherwise a row shows just
                // the name and the quantity field.
                if(after_fb_save){
                    ll.addView(tvProductPrice[i]);
                }
                ll.addView(edittext[i]);
                i++;
            }


            // The listener is attached only inside this branch, so with an empty product list the
            // button does nothing.
            btn_ok_productList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(productLength > 0) {
                        // Runs once before the loop, so the temp table is dealt with ahead of any
                        // rows written in this pass.
                        dbhelper.trucateTempPrescriptionProduct();
                        // j is a field shared across clicks; without this reset a second click
                        // would start past the end of the arrays and throw
                        // ArrayIndexOutOfBoundsException.
                        j = 0;
                        for (Product product : allProducts) {
                            product_id = product.getProductID();
                            // The stored name is the label text, so it includes the packing size
                            // and unit, not just the product name.
                            product_name = tvProductName[j].getText().toString().trim();
                            product_quantity = edittext[j].getText().toString().trim();

                            // getText().toString() does not return null, so in practice only the
                            // emptiness test filters, and rows left blank write nothing.
                            if ((product_quantity != null) && (!product_quantity.isEmpty())) {

                                TempPrescriptionProduct tempPrescriptionProduct = new TempPrescriptionProduct(product_id, product_name, product_quantity);
                                tempPrescriptionProduct.setProductMrp(product.getProductMrp());
                                tempPrescriptionProduct.setProductPrice(product.getProductPrice());
                                // One temp row per filled quantity, carrying the MRP and price
                                // from the product as loaded.
                                dbhelper.createTempPrescriptionProducts(tempPrescriptionProduct);

                                // Line total is MRP times quantity, e.g. MRP "12.50" and quantity
                                // "4" give 50.0. Throws NumberFormatException if the MRP is not a
                                // number or the quantity not a whole number.
                                double total = (Double.parseDouble(product.getProductMrp()) * Integer.parseInt(product_quantity));

                                // For example, rows worth 50.0 and 20.0 raise the total from 0 to
                                // 70.0 on a first click.
                                productOrderTotal = productOrderTotal + total;
                            }

                            j++;
                        }
                    }
                    Intent i;

                    // Same flag priority as onBackPressed.
                    if(after_fb_save){
                        i  = new Intent(ProductActivity.this, CreateFbOrder.class);
                    }else if(after_missive_save){
                        i  = new Intent(ProductActivity.this, CreateMissivePrescription.class);
                    }else if(after_order_save){
                        i  = new Intent(ProductActivity.this, CreateOrder.class);
                    }else{
                        i  = new Intent(ProductActivity.this, PrescriptionActivity.class);
                    }
                    // Unlike the back path, every destination receives these four extras;
                    // spinnerPosition comes from the original extras and is 0 if none was sent.
                    i.putExtra("focus", "detail");
                    i.putExtra("mobile_no",customerMobileNo);
                    i.putExtra("prescription_detail",prescriptionDetail);
                    i.putExtra("spinnerPosition",getIntent().getExtras().getInt("spinnerPosition"));
                    startActivity(i);
                    // Finishing here keeps this list off the back stack once the quantities are
                    // saved.
                    finish();

                }
            });

        }



    }
}
