/*
 * Shows one prescription whose id arrives as a string extra on the launching Intent. The id is
 * appended to a header view, then a background task posts the session user id and that id to the
 * server. Each product in the reply is drawn as a name line and a quantity line inside a
 * LinearLayout. onCreate must set the id and session before starting the task, because the
 * background request reads both. The reply's status decides between drawing rows and toasting the
 * server message. Back returns to the prescription list, and the home menu item opens the
 * dashboard.
 */
package com.example.alpeshbhai.customlistview.Activity.Missive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissivePrescriptionView extends AppCompatActivity
{
    /**
     * Container for the product rows, looked up from the layout id otc_prescrion_products; rows
     * are only ever appended to it.
     */
    LinearLayout llMissiveprescrionProducts;

    //Session
    SessionManager session;
    //JSON
    JSONArray jsonPrescriptionData;
    String jsonPrescriptionProducts;
    //Constant
    Constant constant = new Constant();
    //ProgressDialog
    ProgressDialog pDialog;
    //TextView,EditText
    TextView tvMobileNo,tvMissivePrescriptionID;
     TextView[] tvRxQty,tvGivenQty;
     EditText[] etProductQuantity;
     TextView []tvProductName;
    /**
     * Scratch values overwritten on every pass of the product loop, so after drawing they hold the
     * last product's data.
     */
    String product_name,product_quantity,mobile_no,retailer_quantity;
    int id,missive_prescription_id,productsLength;
    //Boolean
    Boolean status;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missive_prescription_view);

        session = new SessionManager(getApplicationContext());

        tvMissivePrescriptionID = (TextView) findViewById(R.id.missive_prescription_id);

        Intent intent = getIntent();
        // The extra is sent as a String and parsed here, so a non-numeric value throws
        // NumberFormatException before any view is filled.
        missive_prescription_id= Integer.parseInt(intent.getExtras().getString("missive_prescription_id"));
        llMissiveprescrionProducts= (LinearLayout) findViewById(R.id.otc_prescrion_products);

        // The header is filled before the request starts; the task reads missive_prescription_id
        // on its worker thread, so the field must be set before execute.
        displayPrescription();
        apiRequestPrescriptionProducts api = new apiRequestPrescriptionProducts();
        api.execute();
    }

    @Override
    public void onBackPressed()
    {
        // Opens the list explicitly and finishes this screen, so back never returns here.
        Intent i = new Intent(MissivePrescriptionView.this, MissivePrescriptionList.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts true so a handled home tap reports the event consumed; unknown ids defer to the
        // superclass result.
        boolean ret = true;
        switch (item.getItemId())
        {
            case R.id.action_home:
                SimbanicHome();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Go to Dashboard activity.
     */
    public void SimbanicHome()
    {
        Intent i = new Intent(MissivePrescriptionView.this, DashboardActivity.class);
        // This screen is not finished, so it stays under the dashboard on the back stack.
        startActivity(i);
    }

    public void displayPrescription()
    {
        // append keeps any text the layout already gives the view, so a label "ID: " becomes "ID:
        // 42" for id 42.
        tvMissivePrescriptionID.append(String.valueOf(missive_prescription_id));
    }

    public String displayMissivePrescriptionProductList()
    {
        // Runs on the background thread and blocks until the server answers.
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        //Add data to pass to server
        nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(session.getUserID())));
        nameValuePair.add(new BasicNameValuePair("missive_prescription_id", String.valueOf(missive_prescription_id)));
        Log.e("Test", String.valueOf(nameValuePair));

        // Making a request to URL_GET_MISSIVE_PRESCRIPTION_PRODUCTS

        String response =  sh.makeServiceCall(constant.URL_GET_MISSIVE_PRESCRIPTION_PRODUCTS, 1,nameValuePair);
        Log.i("response", String.valueOf(response));
        if (response == null)
            response = "";
        return response;
    }

    private class apiRequestPrescriptionProducts extends AsyncTask<String,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(MissivePrescriptionView.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return displayMissivePrescriptionProductList();
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            try
            {
                JSONObject jsonObj = new JSONObject(result);
                // Boolean.valueOf yields true only for "true" in any letter case; any other value,
                // such as "1", takes the toast branch.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");
                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if(status)
                {
                    // Get JSON Array node
                    try
                    {
                        jsonPrescriptionData = jsonObj.getJSONArray("data");
                        productsLength = jsonPrescriptionData.length();

                        // Both arrays are sized to the reply count, and the loop fills every slot.
                        tvProductName = new TextView[productsLength];
                        tvGivenQty = new TextView[productsLength];

                        for (int i = 0; i < jsonPrescriptionData.length(); i++)
                        {
                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);
                            // Label is name, packing size and unit joined by single spaces, for
                            // example "Syrup 100 ml".
                            product_name = jsonData.getString("name") +" "+ jsonData.getString("packing_size") +" "+ jsonData.getString("unit");
                            product_quantity = jsonData.getString("quantity");
                            id = Integer.parseInt(jsonData.getString("id"));

                            tvProductName[i] = new TextView(MissivePrescriptionView.this);
                            tvProductName[i].setText(product_name);
                            // Each name view takes the server product id as its view id.
                            tvProductName[i].setId(id);
                            tvProductName[i].setTextColor(Color.parseColor("#7a518c"));

                            tvGivenQty[i] = new TextView(MissivePrescriptionView.this);
                            tvGivenQty[i].setText("Quantity :"+product_quantity);
                            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the
                            // LinearLayout parent accepts it; the margins (left 30, top 10, bottom
                            // 40) indent the quantity and space products apart.
                            TableLayout.LayoutParams paramsQty = new TableLayout.LayoutParams();
                            paramsQty.setMargins(30, 10, 0, 40);
                            tvGivenQty[i].setLayoutParams(paramsQty);

                            // The name is added before its quantity, so each product appears as a
                            // pair in reply order.
                            llMissiveprescrionProducts.addView(tvProductName[i]);

                            llMissiveprescrionProducts.addView(tvGivenQty[i]);
                        }
                    }
                    catch (JSONException e)
                    {
                        // A malformed element stops the loop here, and rows already added stay
                        // visible.
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e)
            {
                // Reached when the reply is not a JSON object or lacks status or message, so
                // nothing is drawn and no toast appears.
                e.printStackTrace();
            }
        }
    }

}
