/*
 * Builds a missive prescription: it lists products staged in a local temporary table, each with
 * its name, quantity and a delete button, lets the user pick a doctor from a spinner, and posts
 * the staged products to a remote endpoint. onCreate reads a saved spinner position from the
 * intent, then wires product selection, renders the staged rows (which also fills jsonSendArray),
 * fills the doctor spinner and attaches the save handler. The background save task reads doctorID
 * and jsonSendArray, so both must already be set by those steps. Picking or deleting a product
 * finishes this screen and relaunches a screen, so the staged list is re-read from the table each
 * time. A successful save opens MissivePrescriptionList.
 */
package com.example.alpeshbhai.customlistview.Activity.Missive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Activity.ProductActivity;
import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Customer;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMissivePrescription extends AppCompatActivity {

    SimbanicFunction simbahelper = new SimbanicFunction(this);
    DatabaseHelper dbhelper = new DatabaseHelper(this);

    LinearLayout ll;
    ConnectionDetector cd;
    SessionManager session;
    AppFunction appFunction;

    int k = 0;
    /**
     * Count of staged rows; set by selectedProduct when rendering and set again from a fresh read
     * in the save click handler.
     */
    int tempProductLength;
    /**
     * Running sum of price times quantity over the staged rows, reset at each render; a row priced
     * 40 with quantity 3 adds 120.
     */
    int invoiceTotal = 0;

    LinearLayout llSelectedProduct;
    TextView tvSelectProduct;
    Spinner spnSelectDoctor;

    Button btnSaveMissive;
    int temp_id;
    int created_by;
    /**
     * Holds the id of the last clicked delete button, which is the temp row id to delete.
     */
    int tempBtnId;

    Constant constant = new Constant();
    /**
     * Product payload sent by the save task; it is rebuilt only in selectedProduct, so it reflects
     * the rows rendered when the screen was built.
     */
    JSONArray jsonSendArray = new JSONArray();

    TextView tvinvoiceTotal;

    /**
     * 0 means the placeholder row is selected, and the save handler refuses to submit in that
     * case.
     */
    int doctorID = 0;
    /**
     * Index in the doctor spinner; restored from the intent extras and forwarded to the product
     * screen.
     */
    int spinnerPosition = 0;

    ProgressDialog pDialog;

    /**
     * Filled from the server reply in onPostExecute.
     */
    Boolean status;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_missive_prescription);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        appFunction = new AppFunction();

        ll = (LinearLayout) findViewById(R.id.layout_create_missive_prescription);
        llSelectedProduct = (LinearLayout) findViewById(R.id.selected_product);
        spnSelectDoctor = (Spinner) findViewById(R.id.select_doctor);

        btnSaveMissive = (Button) findViewById(R.id.save_missive_prescription);

        // Integer.parseInt needs the stored user id to be numeric text, otherwise
        // NumberFormatException is thrown here.
        created_by = Integer.parseInt(session.getUserID());

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras or without the key, spinnerPosition stays 0, the "Select Doctor"
        // placeholder.
        if (bundle != null && bundle.containsKey("spinnerPosition")) {
            spinnerPosition = bundle.getInt("spinnerPosition");
            Log.e("Missive spinnerPosition", String.valueOf(spinnerPosition));
        }

        // selectDoctor runs after spinnerPosition is read so setSelection uses the restored index;
        // the save handler only reads state when clicked, so it can be attached last.
        selectProduct();
        selectedProduct();
        selectDoctor();
        saveMissivePrescription();
    }

    //Show icon in actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    //Open dashboard from action bar
    public void SimbanicHome() {

        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);

    }

    //Select Product
    public void selectProduct() {

        tvSelectProduct = (TextView) findViewById(R.id.select_product);

        tvSelectProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty mobile number and prescription detail, plus the after_missive_save flag,
                // are passed to ProductActivity for its own handling.
                Intent intent = new Intent(CreateMissivePrescription.this, ProductActivity.class);
                intent.putExtra("mobile_no", "");
                intent.putExtra("prescription_detail", "");
                intent.putExtra("after_missive_save", true);

                // Forwards the doctor row so the choice is not lost when this activity finishes on
                // the next line.
                intent.putExtra("spinnerPosition", spinnerPosition);
                startActivity(intent);
                finish();
            }
        });
    }

    //Get all selected product fro cart
    public void selectedProduct() {
        //Get all Products
        List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();
        tempProductLength = allTempProducts.size();

        if (tempProductLength > 0) {

            final TextView[] tempTextViewArray = new TextView[tempProductLength];
            final TextView[] tempQuantityTextViewArray = new TextView[tempProductLength];
            final Button[] tempBtnDelete = new Button[tempProductLength];

            int i = 0;

            // Both are reset so a render starts from an empty payload and a zero total rather than
            // adding to earlier values.
            jsonSendArray = new JSONArray();
            invoiceTotal = 0;

            for (TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {

                // Price comes from the product table and quantity from the temp row, both parsed
                // as whole numbers: price "25" with quantity "4" gives 100. A decimal price such
                // as "25.5" makes parseInt throw.
                int total = Integer.parseInt(simbahelper.getProductPrice(tempPrescriptionProduct.getProductID())) * Integer.parseInt(tempPrescriptionProduct.getProductQuantity());

                invoiceTotal += total;

                tempTextViewArray[i] = new TextView(this);
                tempTextViewArray[i].setText(tempPrescriptionProduct.getProductName());

                tempQuantityTextViewArray[i] = new TextView(this);
                tempQuantityTextViewArray[i].setText(tempPrescriptionProduct.getProductQuantity());
                tempQuantityTextViewArray[i].setTextColor(Color.parseColor("#7a518c"));
                tempQuantityTextViewArray[i].setTypeface(null, Typeface.BOLD);

                // Only put can throw JSONException here; if it does, the row is still shown but
                // its payload object is not added.
                try {

                    int product_id = tempPrescriptionProduct.getProductID();
                    String packing_size = simbahelper.getProductPackingSize(product_id);
                    String unit = simbahelper.getProductUnit(product_id);
                    String price = simbahelper.getProductPrice(product_id);
                    String mrp = simbahelper.getProductMrp(product_id);
                    String product_name = simbahelper.getProductName(product_id);
                    String product_quantity = (tempPrescriptionProduct.getProductQuantity());

                    JSONObject jsonSendObj = new JSONObject();

                    // Each object pairs the creator id with product details looked up by product
                    // id and the quantity from the temp row.
                    jsonSendObj.put("created_by", session.getUserID());
                    jsonSendObj.put("product_id", product_id);
                    jsonSendObj.put("name", product_name);
                    jsonSendObj.put("packing_size", packing_size);
                    jsonSendObj.put("unit", unit);
                    jsonSendObj.put("price", price);
                    jsonSendObj.put("mrp", mrp);
                    jsonSendObj.put("quantity", product_quantity);

                    jsonSendArray.put(jsonSendObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tempBtnDelete[i] = new Button(this);
                tempBtnDelete[i].setText("Delete");
                // The button id is the temp row id, so the click handler can recover which row to
                // delete from v.getId().
                tempBtnDelete[i].setId(tempPrescriptionProduct.getId());

                final int finalI = i;
                tempBtnDelete[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempBtnId = v.getId();
                        // v is the same button the listener is attached to, so the ids match and
                        // the row carrying that id is deleted.
                        if (tempBtnDelete[finalI].getId() == v.getId()) {
                            dbhelper.deleteTempPrescriptionProduct(tempBtnId);
                            // The screen is rebuilt so the removed row disappears and the total
                            // and payload are recomputed.
                            reloadActivity();
                        }
                    }
                });

                llSelectedProduct.addView(tempTextViewArray[i]);
                llSelectedProduct.addView(tempQuantityTextViewArray[i]);
                llSelectedProduct.addView(tempBtnDelete[i]);

                i++;
            }
        } else {
            // With no staged rows the container is hidden and jsonSendArray keeps whatever it
            // already held, initially an empty array.
            llSelectedProduct.setVisibility(View.GONE);
        }
    }

    //Rebuild Activity after changes
    public void reloadActivity() {
        // Relaunches with the intent this activity was started with, so spinnerPosition comes from
        // that intent's extras, not from later spinner changes.
        finish();
        startActivity(getIntent());
    }

    //Select Doctor
    public void selectDoctor() {

        // A placeholder Customer with id 0 sits at index 0, so spinner positions are one ahead of
        // the getDoctors list and doctorID 0 signals no choice.
        List<Customer> doctors = new ArrayList<Customer>();
        doctors.add(new Customer(0, "Select Doctor"));
        doctors.addAll(simbahelper.getDoctors());

        ArrayAdapter<Customer> dataAdapter = new ArrayAdapter<Customer>(this, R.layout.spinner_item, doctors);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        spnSelectDoctor.setAdapter(dataAdapter);
        // The listener attached next also receives the initial selection once the spinner is laid
        // out, which sets doctorID for the restored row.
        spnSelectDoctor.setSelection(spinnerPosition);
        spnSelectDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Customer doctor = (Customer) parent.getItemAtPosition(position);
                // The chosen doctor's user id becomes the doctor_id sent by the save task; the
                // position is kept for forwarding.
                doctorID = doctor.getUserID();
                spinnerPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //Save Missive Prescription
    public void saveMissivePrescription() {
        btnSaveMissive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Get all Products
                List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();
                tempProductLength = allTempProducts.size();

                Boolean validate = true;
                for (TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {

                    // Exact string match on "0": a quantity "0" blocks saving, while "00" would
                    // pass this check.
                    if (tempPrescriptionProduct.getProductQuantity().equals("0")) {
                        validate = false;
                        break;
                    }
                }

                if (doctorID == 0) {
                    validate = false;
                }

                // A missing doctor takes priority in the messages; with a doctor and valid
                // quantities but no staged rows, the "Complete All Fields" toast is shown instead
                // of saving.
                if (validate) {
                    if (tempProductLength > 0) {

                        // A new task is created per click because an AsyncTask instance can
                        // execute only once.
                        apiSaveMissivePrescription api = new apiSaveMissivePrescription();
                        api.execute();

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Complete All Fields.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (doctorID == 0) {
                        Toast.makeText(getApplicationContext(), "Please Select Doctor", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Enter 1 Minimum Quantity.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private class apiSaveMissivePrescription extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The non-cancelable dialog keeps the user from acting until onPostExecute dismisses
            // it.
            pDialog = new ProgressDialog(CreateMissivePrescription.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg) {

            ServiceHandler sh = new ServiceHandler();

            // The request carries the user id, the doctor id and the product array serialized as
            // JSON text.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePair.add(new BasicNameValuePair("doctor_id", String.valueOf(doctorID)));
            nameValuePair.add(new BasicNameValuePair("missive_prescriptions", String.valueOf(jsonSendArray)));


            Log.e("Presccccc", String.valueOf(nameValuePair));

            String jsonStr = sh.makeServiceCall(constant.URL_MISSIVE_PRESCRIPTIONS, 2, nameValuePair);

            Log.e("Loging", jsonStr);

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();

            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(result);

                // status is read as text and parsed with Boolean.valueOf, so only "true" in any
                // letter case counts as success; "1" gives false.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if (status) {
                    Toast.makeText(getApplicationContext(), "Thank You. " + session.getUserName(), Toast.LENGTH_SHORT).show();
                    // Opens the list screen; this activity is not finished, so it stays on the
                    // back stack.
                    Intent intent = new Intent(CreateMissivePrescription.this, MissivePrescriptionList.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
