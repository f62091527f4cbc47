/*
 * Shows the products still pending for one prescription and the logged-in user, each as a label
 * plus a numeric quantity field, and on OK rewrites the temporary prescription-product table from
 * the quantities entered. onCreate reads the launch extras, then displayAllProducts builds the
 * rows and wires the OK button. The button handler reads the views back by position, stores every
 * row whose quantity is not blank, and leaves through onBackPressed. onBackPressed picks the
 * return screen from return_action; otherwise it sends prescription_id back as a string, the same
 * form onCreate parses.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.Order.OrderDetailView;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.List;

public class AddProductActivity extends AppCompatActivity {

    LinearLayout ll;
    Activity context;
    Button btn_ok_productList;
    Internet i;
    /**
     * Row index the OK handler uses to pair each product with its views; it is reset to 0 before
     * every pass.
     */
    int j = 0;
    DatabaseHelper dbhelper = new DatabaseHelper( this );
    private ArrayList<InvoiceProductModel> invoiceProductModelArrayList;
    private ArrayList<RetailerPayment> retailerPaymentArrayList;

    /**
     * Stays 0 when there are no extras or no prescription_id extra, and is used both in the
     * product query and when returning to the prescription screen.
     */
    int prescription_id;

    SimbanicFunction simbahelper = new SimbanicFunction(this);

    int product_id,temp_id;
    /**
     * return_action is read only when no prescription_id extra is present, so a launch carrying
     * both keys keeps it null and returns to the prescription screen.
     */
    String product_name,product_quantity,return_action;


    int tempProductLength;
    SessionManager session;
    int productLength;

    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_product );
        session = new SessionManager( this );
        ll= (LinearLayout) findViewById(R.id.product_list);
        btn_ok_productList = (Button) findViewById(R.id.btn_productList);


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle !=null){
            Log.e("bundle", String.valueOf( bundle ));
            if(bundle.containsKey("prescription_id")){
                // The extra arrives as a string, so a value that is not a whole number makes
                // parseInt throw and the screen fails to open.
                prescription_id =  Integer.parseInt(bundle.getString("prescription_id"));
                Log.e( "prescription_id", String.valueOf( prescription_id ) );

            }else if( bundle.containsKey("return_action") ){
                return_action = bundle.getString( "return_action" );
            }
        }else{
            prescription_id = 0;

        }

        // Runs after the extras are read because the query depends on prescription_id.
        displayAllProducts();


    }

    // when back button pressed

    public void onBackPressed(){
        Intent i;
        // Calling equals on the literal keeps a null return_action from throwing and sends that
        // case to the else branch.
        if( "order_detailview".equals( return_action ) ){
            i = new Intent(AddProductActivity.this, OrderDetailView.class);
        } else {
            i = new Intent(AddProductActivity.this, PrescriptionViewActivity.class);
            // Sent as a string, the same form this screen's onCreate reads with getString and
            // parses.
            i.putExtra("prescription_id",String.valueOf( prescription_id ));
        }

        startActivity(i);
        // finish removes this screen so it is not left under the one just started.
        finish();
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
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    public void SimbanicHome(){
        Intent i = new Intent(AddProductActivity.this, DashboardActivity.class);
        // Unlike onBackPressed this does not finish, so this screen stays on the back stack behind
        // the dashboard.
        startActivity(i);
    }
    public void displayAllProducts(){

        // With an empty list nothing is added to the layout and the OK button never gets a
        // listener.
        List<Product> allProducts = dbhelper.getPendingAfterAddProducts(prescription_id,session.getUserID());

        productLength = allProducts.size();
        if( productLength > 0 ){

            ll= (LinearLayout) findViewById(R.id.product_list);
            // Both arrays are filled in the same order as allProducts, so index n in each belongs
            // to the n-th product, which the OK handler relies on.
            TextView[] tvProductName = new TextView[productLength];
            EditText[] etProductQuantity = new EditText[productLength];


            int listnumber = 0;
            for(Product c : allProducts){

                tvProductName[listnumber]=new TextView(this);
                // The label joins name, packing size and unit with spaces, e.g. X, 10 and ml give
                // "X 10 ml"; this full text, not the bare name, is what gets stored on OK.
                tvProductName[listnumber].setText(c.getProductName()+" "+c.getProductPackingSize()+" "+c.getProductUnit());
                tvProductName[listnumber].setId(c.getProductID());
                etProductQuantity[listnumber]=new EditText(this);
                etProductQuantity[listnumber].setId(c.getProductID());
                // Prefills the field with the product's current quantity so earlier entries show
                // again.
                etProductQuantity[listnumber].setText( c.getProductQuantity() );
                etProductQuantity[listnumber].setHint("Enter Qty");
                // The number input class gives a digit keyboard, but the field can still be left
                // empty.
                etProductQuantity[listnumber].setInputType( InputType.TYPE_CLASS_NUMBER );

                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
                layoutParams.setMargins(10, 10, 10, 20); // left, top, right, bottom
                etProductQuantity[listnumber].setLayoutParams(layoutParams);



                ll.addView(tvProductName[listnumber]);
                ll.addView(etProductQuantity[listnumber]);

                listnumber++;
            }

            // button ok
            btn_ok_productList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if( productLength > 0 ){
                        // The temporary table is cleared first so it ends up holding only this
                        // submission's rows; a product whose quantity was blanked loses its row.
                        dbhelper.trucateTempPrescriptionProduct();
                        j = 0;
                        for(Product c : allProducts) {
                            product_id = c.getProductID();

                            product_name = tvProductName[j].getText().toString().trim();
                            product_quantity = etProductQuantity[j].getText().toString().trim();

                            // Blank quantities are skipped, so that product gets no row in the
                            // temporary table.
                            if( product_quantity != null && !product_quantity.isEmpty() ){

                                TempPrescriptionProduct tempPrescriptionProduct = new TempPrescriptionProduct( product_id,product_name,product_quantity );
                                dbhelper.createTempPrescriptionProducts( tempPrescriptionProduct );
                            }

                            j++;
                        }
                    }

                    // Leaves through the same path as the back button, so the return target still
                    // follows return_action.
                    onBackPressed();


                }
            });
        }
    }
}
