/*
 * Builds a retailer order from products staged in a local temp table. The user can edit
 * quantities, delete rows, pick a depot and save the order locally. onCreate reads an optional
 * "spinnerPosition" extra, looks up the views, then wires product selection, renders the staged
 * rows, fills the depot spinner and attaches the save handler. Quantity edits and deletes write
 * straight to the temp table, and deletes and the Update button restart the activity so the rows
 * and the total are rebuilt. Saving writes one order row, then one product row per staged item,
 * clears the temp table and opens the order list.
 */
package com.example.alpeshbhai.customlistview.Activity.Order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.Dashboard.MyOrderToCompany;
import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Activity.MyCreateOrder;
import com.example.alpeshbhai.customlistview.Activity.SelectProduct;
import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Depot;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends AppCompatActivity {
    /**
     * Both helpers are created when the activity is constructed. dbhelper reads and deletes temp
     * rows, and simbahelper looks up product details and writes orders.
     */
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    DatabaseHelper dbhelper = new DatabaseHelper(this);
    int k = 0;
    /**
     * Sum of the line totals, reset and recomputed on each pass of selectedProduct, which also
     * reads it back through getOrderTotal to decide whether to show the total.
     */
    int orderTotal = 0;
    Constant constant = new Constant();
    public int getOrderTotal() {
        return orderTotal;
    }

    TextView tvOrderTotal, tvTotalBalance;
    int totalBalance = 0;
    /**
     * Rebuilt from scratch in selectedProduct with one object per staged row, combining product
     * details looked up by product id with the quantity from the temp row.
     */
    JSONArray jsonSendArray = new JSONArray();
    /**
     * Set by the depot spinner listener from the selected depot's user id. It starts at 0, and
     * saveOrder refuses to save while it is still 0.
     */
    int depotID = 0;
    LinearLayout ll;

    int tempStoreLength;
    int tempProductLength;
    ConnectionDetector cd;
    ProgressDialog pDialog;
    int temp_id;
    int created_by;
    Button tempProductUpdate;
    int tempBtnId;
    String strEnter;
    Button btnSaveOrder;
    Spinner spnSelectDepot;
    TextView tvSelectProduct;
    LinearLayout llSelectedProduct;
    String message;
    Boolean status;
    DatabaseHelper db;
    SessionManager session;
    AppFunction appFunction;
    /**
     * Spinner index, with 0 being the "Select Depot" placeholder. It is restored from the intent
     * extra, updated on each selection and passed along when this screen is restarted or left for
     * product selection.
     */
    int spinnerPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        appFunction = new AppFunction();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("spinnerPosition")) {
                // The extra is a string that may carry a "med" marker, which is stripped before
                // parsing, so "med3" gives position 3. Any other non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                if(getIntent().getExtras().getString("spinnerPosition").contains("med"))
                {
                    String str = getIntent().getExtras().getString("spinnerPosition");
                    str = str.replace("med","");
                    spinnerPosition = Integer.parseInt(str);
                }
                else
                {
                    spinnerPosition = Integer.parseInt(getIntent().getExtras().getString("spinnerPosition"));
                }
            }
        }

        ll = (LinearLayout) findViewById(R.id.layout_create_order);
        llSelectedProduct=(LinearLayout)findViewById(R.id.selected_product);
        spnSelectDepot=(Spinner)findViewById(R.id.select_depot);
        tvOrderTotal=(TextView)findViewById(R.id.order_total);
        btnSaveOrder=(Button)findViewById(R.id.btn_save_order);
        // The session user id must be numeric or parseInt throws. This value becomes the retailer
        // id on the saved order and its product rows.
        created_by=Integer.parseInt(session.getUserID());

        // These run after the view lookups above because each of them uses those fields.
        // selectedProduct also needs tvOrderTotal for the total line.
        selectProduct();
        selectedProduct();
        selectDepot();
        saveOrder();

    }

    //Menu Ke Method
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Opens the dashboard without finishing this activity, so this activity stays on the back
     * stack.
     */
    public void SimbanicHome(){
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);

    }

    /**
     * Tapping "select product" opens SelectProduct and finishes this activity. The current spinner
     * position travels along as a string so the depot choice can be restored when products are
     * added. mobile_no is "1" when this activity was started with any extras, otherwise "".
     */
    public void selectProduct(){
        tvSelectProduct=(TextView)findViewById(R.id.select_product);
        tvSelectProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getIntent().getExtras()!=null){
                    Intent intent= new Intent(CreateOrder.this, SelectProduct.class);
                    intent.putExtra("mobile_no","1");
                    intent.putExtra("prescription_detail","");
                    intent.putExtra("after_order_save",true);
                    intent.putExtra("spinnerPosition",spinnerPosition+"");
                    startActivity(intent);
                    finish();
                }
                else{
                    Intent intent= new Intent(CreateOrder.this, SelectProduct.class);
                    intent.putExtra("mobile_no","");
                    intent.putExtra("prescription_detail","");
                    intent.putExtra("after_order_save",true);
                    intent.putExtra("spinnerPosition",spinnerPosition+"");
                    startActivity(intent);
                    finish();
                }

            }
        });

    }
    /**
     * For each temp row this adds a label, a numeric quantity field and a Delete button to
     * llSelectedProduct. The field and the button both take the temp row's id, which later
     * identifies the row to update or delete. With no rows, the container is hidden. With a total
     * of 0, the total line is hidden.
     */
    public void selectedProduct(){
        List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();
        tempProductLength=allTempProducts.size();
        if(tempProductLength>0){
            final TextView tempTextViewArray[]=new TextView[tempProductLength];
            final EditText tempEditTextArray[]=new EditText[tempProductLength];
            final Button[] tempBtnDelete = new Button[tempProductLength];
            int i=0;
            orderTotal=0;
            jsonSendArray=new JSONArray();
            for (TempPrescriptionProduct c : allTempProducts) {
                // Line totals use integer arithmetic only. Price 25 and quantity 3 give 75. VAT 12
                // then adds 12*75/100 = 900/100 = 9, for a line total of 84. Multiplying before
                // dividing keeps small amounts from truncating to zero, but any fraction is still
                // dropped. A quantity cleared to "" counts as 0 here.
                int total = Integer.parseInt(c.getProductPrice())*(c.getProductQuantity().equals("") ? 0 : Integer.parseInt(c.getProductQuantity()));
                total+=Integer.parseInt(c.getProductVat())*total/100;
                orderTotal+=total;
                tempTextViewArray[i] = new TextView(this);
                tempTextViewArray[i].setText(c.getProductName() + " " + c.getProductPackingSize() + c.getProductUnit());
                tempEditTextArray[i]= new EditText(this);
                tempEditTextArray[i].setText(c.getProductQuantity());
                // The view id is the temp row id. The text watcher reads it back to know which
                // temp row to update.
                tempEditTextArray[i].setId(c.getId());
                tempEditTextArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                try {
                    int product_id=c.getProductID();
                    // Product details come from the product table by product id. Only the quantity
                    // comes from the temp row itself.
                    String packing_size=simbahelper.getProductPackingSize(product_id);
                    String unit=simbahelper.getProductUnit(product_id);
                    String price=simbahelper.getProductPrice(product_id);
                    String mrp=simbahelper.getProductMrp(product_id);
                    String product_name=simbahelper.getProductName(product_id);


                    String product_quantity=c.getProductQuantity();

                    JSONObject jsonSendObj = new JSONObject();

                    jsonSendObj.put("created_by", session.getUserID());
                    jsonSendObj.put("retailer_id", session.getUserID());
                    jsonSendObj.put("product_id",product_id);
                    jsonSendObj.put("name",product_name);
                    jsonSendObj.put("packing_size",packing_size);
                    jsonSendObj.put("unit",unit);
                    jsonSendObj.put("price", price);
                    jsonSendObj.put("mrp", mrp);
                    jsonSendObj.put("quantity", product_quantity);

                    jsonSendArray.put(jsonSendObj);
                } catch (JSONException e) {
                    // A JSONException only leaves this row out of jsonSendArray. The row is still
                    // shown and still counted in orderTotal.
                    e.printStackTrace();
                }
                tempBtnDelete[i] =new Button(this);
                tempBtnDelete[i].setText("Delete");
                tempBtnDelete[i].setId(c.getId());

                // The index is copied into a final local so each listener refers to its own row's
                // array entries and not to the changing loop counter.
                final int finalI = i;
                tempBtnDelete[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempBtnId=v.getId();
                        if (tempBtnDelete[finalI].getId() == v.getId())
                        {
                            // Deletes the temp row whose id the button carries, then restarts so
                            // the list and total are built again without that row.
                            dbhelper.deleteTempPrescriptionProduct(tempBtnId);
                            reloadActivity();
                        }
                    }
                });
                tempEditTextArray[i].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every text change is written to the temp table at once, including the
                        // empty text seen while retyping. The shown total changes only after a
                        // restart, such as through the Update button.
                        temp_id = tempEditTextArray[finalI].getId();
                        Log.e("IDD",String.valueOf(s));
                        // The update object carries only the row id and the new quantity.
                        TempPrescriptionProduct tempPrescriptionProduct =new TempPrescriptionProduct();
                        tempPrescriptionProduct.setId(temp_id);
                        tempPrescriptionProduct.setProductQuantity(String.valueOf(s));
                        simbahelper.updateTempPrescriptionProduct(tempPrescriptionProduct);
                    }
                });
                llSelectedProduct.addView(tempTextViewArray[i]);
                llSelectedProduct.addView(tempEditTextArray[i]);
                llSelectedProduct.addView(tempBtnDelete[i]);
                i++;
            }
            // A single Update button goes below all rows. It restarts the activity with the
            // current spinner position added to the intent so the chosen depot index survives, and
            // selectedProduct then recomputes the total from the saved quantities.
            tempProductUpdate=new Button(this);
            tempProductUpdate.setText("Update");
            tempProductUpdate.setTextSize(17);
            tempProductUpdate.setTypeface(null, Typeface.BOLD);
            llSelectedProduct.addView(tempProductUpdate);
            tempProductUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    finish();
                    intent.putExtra("spinnerPosition", spinnerPosition + "");
                    startActivity(intent);
                }
            });
        }else{
            llSelectedProduct.setVisibility(View.GONE);
        }
        if(getOrderTotal()>0){
            // append adds to whatever text the view already holds, so the total follows any text
            // set in the layout.
            tvOrderTotal.append("Total: "+String.valueOf(getOrderTotal()));
        }else {
            tvOrderTotal.setVisibility(View.GONE);
        }

    }
    /**
     * Restarts with the intent this activity was launched with. Its spinnerPosition extra is the
     * launch value, not the current selection.
     */
    public void reloadActivity() {
        finish();
        startActivity(getIntent());
    }
    /**
     * Attaches the save handler. On click it validates the quantities and the depot, then writes
     * the order and its product rows through simbahelper.
     */
    public void saveOrder(){
        btnSaveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled for the length of the save to stop repeated taps creating
                // duplicate orders. Each branch below enables it again.
                btnSaveOrder.setEnabled(false);
                List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();
                tempProductLength=allTempProducts.size();
                Boolean validate=true;
                for(TempPrescriptionProduct c : allTempProducts){
                    // A quantity that is empty or only zeros, such as "" or "00", counts as
                    // missing. The first such row stops the scan and blocks the save.
                    if(c.getProductQuantity().matches("0*")) {
                        validate=false;
                        break;
                    }
                }
                Depot depot = (Depot) spnSelectDepot.getSelectedItem();
                int depot_id = depot.getId();
                // Validity of the depot rests on depotID from the spinner listener, not on the
                // depot_id just read.
                if(depotID==0)
                {
                    validate=false;
                }
                if(validate==true){
                    // A valid form with no staged products still fails here with the "complete all
                    // fields" message.
                    if(tempProductLength>0){
                        db=new DatabaseHelper(getApplicationContext());
                        RetailerOrder retailerOrder=new RetailerOrder();
                        // Both the creator and the depot of the order are set to depotID, and the
                        // retailer is the session user.
                        retailerOrder.setCreatedBy(depotID);
                        retailerOrder.setDepotID(depotID);
                        retailerOrder.setRetailerID(created_by);
                        retailerOrder.setStatus("pending");
                        retailerOrder.setDateCreated(appFunction.getCurrentDateTime());
                        long order_id =simbahelper.createRetailerOrder(retailerOrder);
                        // A result of -1 or 0 is treated as not created. In that case no product
                        // rows are written, the temp list is kept and the button is enabled again.
                        if(order_id == -1 || order_id == 0){
                            btnSaveOrder.setEnabled(true);
                        }else{
                            // The local order id links each product row below to this order.
                            int retailer_order_id=(int)order_id;
                            if(tempProductLength>0){
                                // One order product row per staged item. Name, packing size, unit,
                                // price and mrp are read again from the product table, and the
                                // quantity comes from the temp row.
                                for(TempPrescriptionProduct c : allTempProducts) {
                                    RetailerOrderProduct retailerOrderProduct = new RetailerOrderProduct();
                                    retailerOrderProduct.setCreatedBy(depotID);
                                    retailerOrderProduct.setRetailerID(created_by);
                                    retailerOrderProduct.setDepotID(depotID);
                                    retailerOrderProduct.setLocalRetailerOrderID(retailer_order_id);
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
                                // The temp table is cleared only after every product row is
                                // written, so the next order starts with an empty selection.
                                dbhelper.trucateTempPrescriptionProduct();
                            }
                            Intent intent;
                            intent = new Intent(CreateOrder.this, OrderListView.class);
                            // The "connection" extra is added only when the device is online.
                            // Otherwise OrderListView is started without it.
                            if (cd.isOnline()) {
                                intent.putExtra("connection","online");
                            }
                            // This activity is not finished here. It stays on the back stack
                            // behind the order list.
                            startActivity(intent);
                            btnSaveOrder.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "Thank You. "+session.getUserName(), Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        btnSaveOrder.setEnabled(true);
                        Toast.makeText(getApplicationContext(),"Please Complete All Fields.",Toast.LENGTH_LONG).show();
                    }
                }else{
                    // The depot check comes first, so when both checks fail only the depot message
                    // is shown.
                    if(depotID==0)
                    {
                        btnSaveOrder.setEnabled(true);
                        Toast.makeText(getApplicationContext(),"Please Select Depot",Toast.LENGTH_LONG).show();
                    }else
                        {
                        btnSaveOrder.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "Please Enter 1 Minimum Quantity.", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }
    /**
     * Puts a "Select Depot" placeholder at index 0 ahead of the depots from simbahelper, then
     * restores the saved index. spinnerPosition therefore counts the placeholder, so the first
     * real depot is at index 1.
     */
    public void selectDepot(){
        List<Depot> depots = new ArrayList<Depot>();
        depots.add(new Depot(0, "Select Depot"));
        depots.addAll(simbahelper.getDepots());
        ArrayAdapter<Depot> dataAdapter = new ArrayAdapter<Depot>(this, android.R.layout.simple_spinner_item, depots);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSelectDepot.setAdapter(dataAdapter);
        spnSelectDepot.setSelection(spinnerPosition);
        spnSelectDepot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                Depot depot=(Depot) parent.getItemAtPosition(position);
                // depotID takes the depot's user id rather than its id. The position is kept so
                // restarts can reselect the same entry.
                depotID=depot.getUserID();
                spinnerPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Back leads to MyCreateOrder when the "Enter" extra contains "Medical", and to
     * MyOrderToCompany in every other case, including when there are no extras. This activity is
     * finished either way.
     */
    @Override
    public void onBackPressed()
    {
        if(getIntent().getExtras()!=null){
            String enter = getIntent().getExtras().getString("Enter");
            if(enter != null && enter.contains("Medical")){
                Intent i = new Intent(CreateOrder.this,MyCreateOrder.class);
                startActivity(i);
                finish();
            }else{
                Intent i = new Intent(CreateOrder.this,MyOrderToCompany.class);
                startActivity(i);
                finish();
            }
        }else{
            Intent i = new Intent(CreateOrder.this,MyOrderToCompany.class);
            startActivity(i);
            finish();
        }
    }
}
