/*
 * Lets the user pick a packing size and enter a quantity for each product, then records those
 * picks in the temporary prescription-product table and opens CreateOrder. setLayoutData loads the
 * names and the per-product option lists from SimbanicFunction and hands both to
 * ProductRecycleAdapter, which writes the user's choices into the Product objects of aProducts.
 * The submit listener reads those same objects back, so setLayoutData must run before any click.
 * The mobile_no extra decides whether CreateOrder receives Enter "Medical" (for the value "1") or
 * "Doctor".
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.alpeshbhai.customlistview.Activity.Order.CreateOrder;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectProduct extends AppCompatActivity  {


    RecyclerView mRecyclerView;
    ListView mRecyclerView1;
    RecyclerView.LayoutManager mLayoutManager;
    ProductRecycleAdapter mAdapter;
    ArrayList<String> products;

    ArrayList<Product> aProducts;
    Button btnProductSubmit;
    HashMap<Integer,String> aQty;
    Context mContext;

    /**
     * Both helpers are built at instance creation, before onCreate, with the activity as context.
     */
    DatabaseHelper dbhelper = new DatabaseHelper(this);
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    RelativeLayout relativeLayout;
    Internet a;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);
        mContext = getApplicationContext();

        relativeLayout = (RelativeLayout) findViewById(R.id.product_relative_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
        mRecyclerView1 = (ListView) findViewById(R.id.product_recycler_view1);
        btnProductSubmit = (Button) findViewById(R.id.btn_product_submit);
        a = new Internet();
        // Connectivity is sampled once here and stored in a.
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(this)) {
            a.setIsInternet(true);
        } else {
            a.setIsInternet(false);
        }

        // Order matters: aProducts and the adapter must exist before the submit listener acts on
        // them.
        setLayoutData();

        submitData();
    }

    public void setLayoutData() {


        // The adapter pairs names and option lists by index, so both must come back in the same
        // product order.
        products = simbahelper.getUniqueProducts();

        try{
            // If parsing fails, aProducts stays null; the submit loop checks for null and then
            // writes nothing.
            aProducts = simbahelper.getUniqueProductPackingSize();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }


        // LinearLayoutManager lays the rows out as a vertical list by default.
        mLayoutManager = new LinearLayoutManager(mContext);

        mRecyclerView.setLayoutManager(mLayoutManager);

        try {
            // The adapter gets the activity as its context, while the layout manager uses the
            // application context.
            mAdapter = new ProductRecycleAdapter(this,products,aProducts);
            mRecyclerView.setAdapter(mAdapter);
        }catch (OutOfMemoryError e){
            e.printStackTrace(); // prints out whole bunch of useful info to the console
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void submitData() {
        btnProductSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selections and quantities the adapter wrote into aProducts, when the
                // list loaded.
                for (int i = 0; aProducts != null && i < aProducts.size(); i++) {
                    Product product = aProducts.get(i);
                    Product SelectedP = product.getSelectedProduct();
                    // Rows with a blank quantity are skipped, so only products the user filled in
                    // are written.
                    if ((SelectedP.getProductQuantity() != null) && (!SelectedP.getProductQuantity().isEmpty())) {
                        createTempData(SelectedP);
                    }
                }
                Log.e("ENterProduct: ",String.valueOf(getIntent().getExtras().getInt("spinnerPosition")));
                // Requires a mobile_no extra; the value "1" selects the Medical branch and any
                // other value the Doctor branch.
                if((getIntent().getExtras().getString("mobile_no")).equals("1")) {
                    Intent i = new Intent(SelectProduct.this, CreateOrder.class);
                    i.putExtra("spinnerPosition", getIntent().getExtras().getString("spinnerPosition"));
                    i.putExtra("Enter", "Medical");
                    startActivity(i);
                    // finish() removes this screen, so going back from CreateOrder does not return
                    // here.
                    finish();
                }else{
                    Intent i = new Intent(SelectProduct.this, CreateOrder.class);
                    i.putExtra("spinnerPosition", getIntent().getExtras().getString("spinnerPosition"));
                    i.putExtra("Enter", "Doctor");
                    startActivity(i);
                    finish();

                }

            }

        });
    }

    @Override
    public void onBackPressed()
    {
        // Back also goes to CreateOrder, forwarding Enter only in the "1" case and no extras
        // otherwise.
        if((getIntent().getExtras().getString("mobile_no")).equals("1")) {
            Intent i = new Intent(SelectProduct.this, CreateOrder.class);
            i.putExtra("Enter", "Medical");
            startActivity(i);
            finish();
        }else{
            Intent i = new Intent(SelectProduct.this, CreateOrder.class);
            startActivity(i);
            finish();
        }
    }

    public void createTempData(Product product) {
        // A product is written only when its quantity is non-empty, and it is skipped whenever
        // dbhelper.checkTempProductID returns true for its ID.
        if ((product.getProductQuantity() != null) && (!product.getProductQuantity().isEmpty()) && (!dbhelper.checkTempProductID(product.getProductID()))) {

            TempPrescriptionProduct tempPrescriptionProduct = new TempPrescriptionProduct(product.getProductID(), product.getProductName(), product.getProductQuantity());
            tempPrescriptionProduct.setProductMrp(product.getProductMrp());
            tempPrescriptionProduct.setProductPrice(product.getProductPrice());
            // MRP and price come from the selected option, so the stored values follow the packing
            // size the user picked.
            dbhelper.createTempPrescriptionProducts(tempPrescriptionProduct);
        }
    }


}
