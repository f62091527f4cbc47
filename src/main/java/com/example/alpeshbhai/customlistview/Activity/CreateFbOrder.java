/*
 * Builds an order screen from the temporary product rows in the local database, lets the user edit
 * quantities, delete rows and pick a depot, and then posts the order with a JSON product list.
 * onCreate starts a background fetch of the total balance. selectedProduct then draws a name, a
 * quantity field and a Delete button for each row, sums price times quantity, and fills
 * jsonSendArray with one object per row. Quantity edits go straight to the database and to that
 * row's object. Deleting a row, pressing Update and the product picker all restart the screen,
 * which redraws the list and recomputes the total, and spinnerPosition travels in the intent so
 * the depot choice is restored.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

import com.example.alpeshbhai.customlistview.Activity.FreeBalance.FbOrderList;
import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Depot;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIFb;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFbOrder extends AppCompatActivity {
    LinearLayout llSelectedProduct;
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    DatabaseHelper dbhelper = new DatabaseHelper(this);
    int k = 0;
    TextView tvSelectProduct, tvOrderTotal, tvTotalBalance;
    Spinner spnSelectDepot;
    /**
     * orderTotal is reset to 0 at the start of each list draw and then summed row by row;
     * getOrderTotal reads it to decide whether the total label is shown.
     */
    int orderTotal = 0,created_by;
    APIFb apiFb;
    Constant constant = new Constant();
    int totalBalance = 0;
    /**
     * Holds one JSON object per drawn row, in the same order as the rows, so that row i's quantity
     * listener can update index i; the whole array is sent as fb_products on save.
     */
    JSONArray jsonSendArray = new JSONArray();
    Internet i;
    AppFunction appFunction;
    Button btnSaveFB;
    /**
     * Set by the spinner listener from the selected Depot's getUserID; a value of 0 fails save
     * validation.
     */
    int depotID = 0;
    LinearLayout ll;
    /**
     * Index into the spinner list, which includes the placeholder entry; it is restored from the
     * starting intent and put back into the intent by Update and the product picker so the depot
     * choice survives a restart.
     */
    int spinnerPosition = 0;
    int tempProductLength,temp_id;
    ProgressDialog pDialog;
    /**
     * status and message are shared by both background tasks, and each task overwrites them when
     * it parses its reply.
     */
    Boolean status;
    String message;
    int tempBtnId,tempStoreLength;
    SessionManager session;
    ConnectionDetector cd;
    Button tempProductUpdate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fb_order);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        apiFb = new APIFb(getApplicationContext());
        i = new Internet();
        // Records whether connectivity was available at the moment the screen was created.
        if(ConnectivityDetector.IS_INTERNET_AVAILABLE(CreateFbOrder.this)){
            i.setIsInternet(true);
        }else{i.setIsInternet(false);}
        appFunction = new AppFunction();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The product picker, the Update button or a reload supplies this extra; without it the
        // index stays 0, which is the "Select Depot" placeholder.
        if(bundle!=null && bundle.containsKey("spinnerPosition")){
            spinnerPosition = bundle.getInt("spinnerPosition");
            Log.e("EnterPos: ",String.valueOf(spinnerPosition));
        }
        ll     = (LinearLayout) findViewById(R.id.layout_create_fb_order);
        llSelectedProduct = (LinearLayout) findViewById(R.id.selected_product);
        spnSelectDepot = (Spinner) findViewById(R.id.select_depot);
        tvTotalBalance = (TextView) findViewById(R.id.total_balance);
        tvOrderTotal = (TextView) findViewById(R.id.order_total);
        btnSaveFB = (Button) findViewById(R.id.save_fb);
        // The session user ID must be a numeric string, otherwise parseInt throws and the screen
        // fails to open.
        created_by = Integer.parseInt(session.getUserID());
        // The balance fetch runs in the background while the rest of setup continues; its value
        // reaches tvTotalBalance only when the task finishes.
        new apiRequestFb().execute();
        selectProduct();
        selectedProduct();
        selectDepot();
        saveFB();
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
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

    // Simbanic Home
    public void SimbanicHome() {
        Intent i = new Intent(CreateFbOrder.this, DashboardActivity.class);
        startActivity(i);
    }
    // End Simbanic Home
    // Select Product
    public void selectProduct(){
        tvSelectProduct = (TextView) findViewById(R.id.select_product);
        tvSelectProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Passes the current depot index and an after_fb_save flag to the product picker, then
            // finishes this screen so it does not stay on the back stack.
            Intent intent = new Intent(CreateFbOrder.this, ProductActivity.class);
                intent.putExtra("mobile_no", "");
                intent.putExtra("prescription_detail", "");
                intent.putExtra("after_fb_save",true);
                intent.putExtra("spinnerPosition",spinnerPosition);
                startActivity(intent);
                finish();
            }
        });
    }
    // End Select Product
    // Selected Product
    public void selectedProduct(){
        // Rows are read from the temporary product table each time the screen is drawn; an empty
        // table hides the list container and skips the Update button.
        List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();
        tempProductLength = allTempProducts.size();
        if(tempProductLength > 0  ) {
            // The three view arrays are parallel: index i holds row i's name label, quantity field
            // and Delete button.
            TextView tempTextViewArray[] = new TextView[tempProductLength];
            final EditText tempEditTextArray[] = new EditText[tempProductLength];
            int tempPrice=0,tempQty=0,tempTotal=0;
            final Button tempBtnDelete[] = new Button[tempProductLength];
            int i = 0;
            // The total and the payload are rebuilt from scratch here, so a redraw never counts
            // earlier rows twice.
            orderTotal = 0; jsonSendArray = new JSONArray();
            for (final TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {
                // A quantity cleared to "" counts as 0. Otherwise price and quantity must parse as
                // ints, so a non-numeric value throws here. For example, price 25 and quantity 4
                // add 100 to orderTotal.
                tempPrice = Integer.parseInt(tempPrescriptionProduct.getProductPrice());
                tempQty = tempPrescriptionProduct.getProductQuantity().equals("") ? 0 : Integer.parseInt(tempPrescriptionProduct.getProductQuantity());
                tempTotal = tempPrice * tempQty;
                orderTotal += tempTotal;
                tempTextViewArray[i] = new TextView(this);
                tempTextViewArray[i].setText(tempPrescriptionProduct.getProductName());
                tempEditTextArray[i] = new EditText(this);
                tempEditTextArray[i].setText(tempPrescriptionProduct.getProductQuantity());
                // The temporary row's database id becomes the id of both the quantity field and
                // the Delete button, and the listeners use it to find the row to update or delete.
                tempEditTextArray[i].setId(tempPrescriptionProduct.getId());
                tempEditTextArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                try {
                    // Name, packing size, unit, price and MRP are looked up by product id through
                    // simbahelper, while the quantity comes from the temporary row itself.
                    int product_id = tempPrescriptionProduct.getProductID();
                    String packing_size = simbahelper.getProductPackingSize(product_id);
                    String unit = simbahelper.getProductUnit(product_id);
                    String price = simbahelper.getProductPrice(product_id);
                    String mrp = simbahelper.getProductMrp(product_id);
                    String product_name = simbahelper.getProductName(product_id);
                    String product_quantity = tempPrescriptionProduct.getProductQuantity();
                    // The payload is built once per screen start. Later quantity edits are written
                    // to the database and to this row's payload, and reach the total only after
                    // the screen is rebuilt.
                    JSONObject jsonSendObj = new JSONObject();
                    jsonSendObj.put("created_by", session.getUserID());
                    jsonSendObj.put("retailer_id", session.getUserID());
                    jsonSendObj.put("product_id", product_id);
                    jsonSendObj.put("name", product_name);
                    jsonSendObj.put("packing_size", packing_size);
                    jsonSendObj.put("unit", unit);
                    jsonSendObj.put("price", price);
                    jsonSendObj.put("mrp", mrp);
                    jsonSendObj.put("quantity", product_quantity);
                    jsonSendArray.put(jsonSendObj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // finalI captures this row's index for the listeners, because i keeps changing; it
                // indexes both the view arrays and jsonSendArray.
                final int finalI = i;
                tempBtnDelete[i] = new Button(this);
                tempBtnDelete[i].setText("Delete");
                tempBtnDelete[i].setId(tempPrescriptionProduct.getId());
                tempBtnDelete[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tempBtnId is the temporary row id that was set on this button, and that
                        // row is removed before the screen restarts.
                        tempBtnId = v.getId();
                        if (tempBtnDelete[finalI].getId() == v.getId()) {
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
                        // Every keystroke writes the current text to the database and to the row's
                        // payload at once, and an emptied field stores "".
                        temp_id = tempEditTextArray[finalI].getId();
                        Log.e("IDD", String.valueOf(s));
                        TempPrescriptionProduct tempPrescriptionProduct = new TempPrescriptionProduct();
                        tempPrescriptionProduct.setId(temp_id);
                        tempPrescriptionProduct.setProductQuantity((String.valueOf(s)));
                        simbahelper.updateTempPrescriptionProduct(tempPrescriptionProduct);
                        try {
                            // This relies on row finalI's object being at index finalI of
                            // jsonSendArray, because one object is appended per row in loop order.
                            jsonSendArray.getJSONObject(finalI).put("quantity", String.valueOf(s));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                llSelectedProduct.addView(tempTextViewArray[i]);
                llSelectedProduct.addView(tempEditTextArray[i]);
                llSelectedProduct.addView(tempBtnDelete[i]);
                i++;
            }
            // Update restarts the screen with the current depot index, which redraws the rows and
            // recomputes the total from the quantities already written to the database.
            tempProductUpdate = new Button(this);
            tempProductUpdate.setText("Update");
            tempProductUpdate.setTextSize(17);
            tempProductUpdate.setTypeface(null, Typeface.BOLD);
            llSelectedProduct.addView(tempProductUpdate);
            tempProductUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    finish();
                    intent.putExtra("spinnerPosition", spinnerPosition);
                    startActivity(intent);

                }
            });


        }else{
            llSelectedProduct.setVisibility(View.GONE);
        }
        // append adds after any text the view already has. For example, rows 25×4 and 10×0 give a
        // total of 100, shown as "Total: 100", while rows whose quantities are all 0 or empty hide
        // the label.
        if(getOrderTotal() > 0 ) {
            tvOrderTotal.append("Total: " + String.valueOf(getOrderTotal()));
        }else{
            tvOrderTotal.setVisibility(View.GONE);
        }
    }
    /**
     * Restarts with the intent this screen was started with. Unlike Update, it puts no new
     * spinnerPosition into that intent, so the depot index restored is the one the intent already
     * carried.
     */
    public void reloadActivity() {
        finish();
        startActivity(getIntent());
    }
    // End Selected Product
    // Save FB
    public void saveFB(){
        btnSaveFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled during validation and re-enabled on every path; after a
                // save it is re-enabled as soon as the task starts, not when the task finishes.
                btnSaveFB.setEnabled(false);
                // The rows are read again so that validation sees the quantities typed since the
                // list was drawn; the data posted is still jsonSendArray, which those edits also
                // updated.
                List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();
                tempProductLength = allTempProducts.size();
                Boolean validate = true;
                for (final TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {
                    // A quantity that is empty or only zeros, such as "" or "00", fails this check.
                    if(tempPrescriptionProduct.getProductQuantity().matches("0*")){
                        validate = false; break;
                    }
                }
                Depot depot = (Depot)spnSelectDepot.getSelectedItem();
                Log.e("depot", String.valueOf(depot.getId()));
                // A depotID of 0 fails validation whatever the quantities are, and the depot
                // message is checked first in the branch below.
                if (depotID == 0){validate = false;}
                if(validate){
                    // If validation passes but there are no rows, nothing is sent and the generic
                    // message is shown; this happens when a depot is chosen and the table is
                    // empty.
                    if(tempProductLength > 0) {
                        apiRequestSaveFb api = new apiRequestSaveFb();
                        api.execute();
                        btnSaveFB.setEnabled(true);
                }
                else{
                    btnSaveFB.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Please Complete All Fields.", Toast.LENGTH_LONG).show();
                }
            }else {
                    // For example, with a depot chosen and one row at quantity "0", this ends with
                    // the minimum-quantity message; with no depot, the depot message appears even
                    // if the quantities are also bad.
                    if (depotID == 0) {
                        btnSaveFB.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "Please Select Depot", Toast.LENGTH_LONG).show();
                    } else {
                        btnSaveFB.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "Please Enter 1 Minimum Quantity.", Toast.LENGTH_LONG).show();
                    }
                }
        }});
    }


    public void selectDepot(){
        List<Depot> depots = new ArrayList<Depot>();
        // The placeholder at index 0 shifts every database depot down by one position, and
        // spinnerPosition is stored against this combined list.
        depots.add(new Depot(0,"Select Depot"));
        depots.addAll(simbahelper.getDepots());

        ArrayAdapter<Depot> dataAdapter = new ArrayAdapter<Depot>(this,
                android.R.layout.simple_spinner_item, depots);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSelectDepot.setAdapter(dataAdapter);
        // setSelection restores the depot index carried over from before the screen restarted.
        spnSelectDepot.setSelection(spinnerPosition);
        spnSelectDepot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Depot selectedDepot = (Depot) parent.getItemAtPosition(position);
                // depotID takes the Depot's getUserID rather than getId, and this value is posted
                // as depot_id.
                depotID = selectedDepot.getUserID();
                spinnerPosition = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    // Order Total
    public void setOrderTotal(int total){
        orderTotal = total;
    }
    public int getOrderTotal(){
        return orderTotal;
    }
    // End Order Total
    private class apiRequestSaveFb extends AsyncTask<String, Void, String> {
        String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CreateFbOrder.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePair.add(new BasicNameValuePair("depot_id", String.valueOf(depotID)));
            // fb_products carries the whole jsonSendArray as a single JSON text string.
            nameValuePair.add(new BasicNameValuePair("fb_products", String.valueOf(jsonSendArray)));
            Log.e("Create FB nameValuePair", String.valueOf(nameValuePair));
            response = sh.makeServiceCall(Constant.URL_FB_ORDER, 2, nameValuePair);
            Log.e("Loging", String.valueOf(response));
            // A null response becomes "", which fails JSON parsing in onPostExecute, so the dialog
            // closes without any message.
            return response != null ? response : "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Boolean.valueOf returns true only for the text "true", in any letter case; any
                // other status value leads to the message toast.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");
                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if(status) {
                    Toast.makeText(getApplicationContext(), "Thank You. " + session.getUserName(), Toast.LENGTH_SHORT).show();
                    // On success the order list opens on top, and this screen is not finished
                    // here.
                    Intent intent = new Intent(CreateFbOrder.this, FbOrderList.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    // End Save FB

    private class apiRequestFb extends AsyncTask<String,String, String> {
        String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id",session.getUserID()));
            Log.e("nameValuePair", String.valueOf(nameValuePair));
            response = sh.makeServiceCall(Constant.URL_GET_TOTAL_FB , 1, nameValuePair);
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    status = Boolean.valueOf(jsonObj.getString("status"));
                    message = jsonObj.getString("message");
                    if(status) {
                        // data must hold an integer string, because parseInt throws
                        // NumberFormatException on anything else and only JSONException is caught
                        // here.
                        totalBalance = Integer.parseInt(jsonObj.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // totalBalance stays 0 when the response is null or unparseable or has a false status,
            // so 0 is appended in those cases.
            tvTotalBalance.append(String.valueOf(totalBalance));
            Log.e("Result", String.valueOf(result));
        }

    }
}
