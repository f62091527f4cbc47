/*
 * Shows a single prescription from the local store, found by the local id passed in the
 * "prescription_id" string extra. onCreate runs four builders in a fixed order.
 * displayPrescription goes first because it sets local_id, detail, completed_by and
 * displayPrescriptionID, which the other three read. When completed_by is 0, product quantities
 * are editable and Add Product and Update buttons appear; otherwise the Rx and given quantities
 * are shown read-only. Update saves changed quantities and the detail text with sync status 0,
 * moves every temporary product into this prescription, empties the temporary table, uploads when
 * online and returns to the list. Temporary products are listed separately, and each quantity edit
 * to them is written straight to the local store.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.PrescriptionMedicalStore;
import com.example.alpeshbhai.customlistview.Model.PrescriptionProduct;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIPrescription;

import java.util.List;

public class PrescriptionViewActivity extends AppCompatActivity {

    SimbanicFunction simbahelper = new SimbanicFunction(this);
    int productsLength;
    Cursor cursorPrescription;
    SessionManager session;
    /**
     * etProductQuantity is filled in the same order as the product list read in
     * displayPrescriptionProductList; the Update handler depends on that pairing by index.
     */
    EditText etOtherProducts, etProductQuantity[];
    String mobile_no, detail, product_quantity,old_product_qty;
    /**
     * completed_by stays 0 when no single prescription row is found, which leaves the screen in
     * its editable form.
     */
    int prescription_id, completed_by=0;
    int prescription_product_id;
    int local_id,temp_id;
    ConnectionDetector cd;
    TextView tvPrescriptionID,tvMobileNo,tvProductName[],tvOtherProduct, tvRxQty[], tvGivenQty[], tvfullName[];
    LinearLayout llParticularPrescriptionProductList, llStores, llSelectedProduct;
    /**
     * Set by displayPrescription from the "prescription_id" column; it stays 0 when no row is
     * found.
     */
    int displayPrescriptionID;
    int storesLength;
    int tempProductLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_view_activity);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        Intent intent = getIntent();
        // The extra must hold a numeric string, since Integer.parseInt throws otherwise;
        // PrescriptionListActivity sends the local id this way.
        prescription_id = Integer.parseInt(intent.getExtras().getString("prescription_id"));
        llParticularPrescriptionProductList = (LinearLayout) findViewById(R.id.particular_prescription_product_list);
        llStores = (LinearLayout) findViewById(R.id.particular_prescription_store_list);
        llSelectedProduct = (LinearLayout) findViewById(R.id.selected_product);
        tvMobileNo = (TextView) findViewById(R.id.mobile_no);
        tvPrescriptionID = (TextView) findViewById(R.id.prescription_id);


        // The order matters: the three later builders read completed_by, detail, local_id and
        // displayPrescriptionID set here.
        displayPrescription();
        displayPrescriptionProductList();
        selectedProduct();
        displayPrescriptionStoreList();
    }

    @Override
    public void onBackPressed() {
        // PrescriptionListActivity finished itself when it opened this screen, so back starts a
        // new list instead of returning to an old one.
        Intent i = new Intent(PrescriptionViewActivity.this,PrescriptionListActivity.class);
        startActivity(i);
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_main_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only action_home is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {

            case R.id.action_home:

                SimbanicHome();

                result = true;

                break;

            default:

                result = super.onOptionsItemSelected(item); 

                break;

        }

        return result;
    }

    /**
     * The dashboard is started without finish(), so this screen stays on the back stack.
     */
    public void SimbanicHome() {

        Intent i = new Intent(this, DashboardActivity.class);

        startActivity(i);
    }

    public void displayPrescription(){

        cursorPrescription = simbahelper.getPrescription("local",prescription_id);
        // Only a result of exactly one row is used; with zero or several rows the fields keep
        // their defaults (null strings, 0 ids, completed_by 0).
        if (cursorPrescription.getCount() == 1) {
            cursorPrescription.moveToFirst();

            local_id = cursorPrescription.getInt(cursorPrescription.getColumnIndex("id"));
            mobile_no = cursorPrescription.getString(cursorPrescription.getColumnIndex("mobile_no"));
            detail = cursorPrescription.getString(cursorPrescription.getColumnIndex("detail"));
            completed_by = cursorPrescription.getInt(cursorPrescription.getColumnIndex("completed_by"));
            displayPrescriptionID = cursorPrescription.getInt(cursorPrescription.getColumnIndex("prescription_id"));
            if(completed_by == 0){
                Log.e("completed_by not", String.valueOf(completed_by));
            }else{
                Log.e("completed_by yes", String.valueOf(completed_by));
            }

            // append adds the value after whatever text the layout already gives these views.
            tvMobileNo.append(mobile_no);
            tvPrescriptionID.append(String.valueOf(displayPrescriptionID));

            tvMobileNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in, prefixed by
                    // "+"; no call is placed.
                    callIntent.setData(Uri.parse("tel:+"+mobile_no));
                    startActivity(callIntent);
                }
            });
        }
        // Closed on both paths, including when the row count was not 1.
        cursorPrescription.close();
    }

    public void displayPrescriptionProductList() {

        List<PrescriptionProduct> allPrescriptionProducts = simbahelper.getPrescriptionProducts
                ("local", prescription_id);
        productsLength = allPrescriptionProducts.size();
        // With no products, nothing in this section is built: no other-products field and no
        // Update button, and etOtherProducts stays null.
        if (productsLength > 0) {

            etProductQuantity = new EditText[productsLength];
            tvProductName = new TextView[productsLength];
            tvRxQty = new TextView[productsLength];
            tvGivenQty = new TextView[productsLength];
            int i = 0;
            for (PrescriptionProduct prescriptionProduct : allPrescriptionProducts) {

                tvProductName[i] = new TextView(this);
                String name = prescriptionProduct.getProductName()+" "+
                        prescriptionProduct.getProductPackingSize()+" "+prescriptionProduct.getProductUnit();
                tvProductName[i].setText(name);
                // The name view carries the product id, while the quantity field below carries the
                // prescription product row id that Update writes back by.
                tvProductName[i].setId(prescriptionProduct.getProductID());
                tvProductName[i].setTextColor(Color.parseColor("#7a518c"));
                llParticularPrescriptionProductList.addView(tvProductName[i]);

                // Completed prescriptions show fixed Rx and given quantities instead of editable
                // fields.
                if (completed_by != 0) {
                    tvRxQty[i] = new TextView(this);
                    tvRxQty[i].setText("Rx.Qty :"+prescriptionProduct.getProductQuantity());
                    TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                    params.setMargins(20, 10, 0, 10);
                    tvRxQty[i].setLayoutParams(params);

                    tvGivenQty[i] = new TextView(this);
                    tvGivenQty[i].setText("Given Qty :"+prescriptionProduct.getProductGivenQuantity());
                    TableLayout.LayoutParams paramsqty = new TableLayout.LayoutParams();
                    paramsqty.setMargins(20, 5, 0, 10);
                    tvGivenQty[i].setLayoutParams(paramsqty);

                    llParticularPrescriptionProductList.addView(tvRxQty[i]);
                    llParticularPrescriptionProductList.addView(tvGivenQty[i]);
                } else {
                    etProductQuantity[i] = new EditText(this);
                    etProductQuantity[i].setId(prescriptionProduct.getId());
                    // Quantities are strings; Update compares the edited text with this stored
                    // string to decide whether to write.
                    etProductQuantity[i].setText(prescriptionProduct.getProductQuantity());
                    etProductQuantity[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    TableLayout.LayoutParams paramsgqty = new TableLayout.LayoutParams();
                    paramsgqty.setMargins(20, 10, 0, 20);
                    etProductQuantity[i].setLayoutParams(paramsgqty);
                    llParticularPrescriptionProductList.addView(etProductQuantity[i]);
                }
                i++;
            }
            if(completed_by == 0) {
                Button btnAddProduct = new Button(this);
                btnAddProduct.setText("Add Product");
                TableLayout.LayoutParams paramsAddProduct = new TableLayout.LayoutParams();
                paramsAddProduct.setMargins(0, 30, 0, 30);
                btnAddProduct.setLayoutParams(paramsAddProduct);
                llParticularPrescriptionProductList.addView(btnAddProduct);

                btnAddProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The local id is passed on and this screen is finished, so it is rebuilt
                        // when reopened.
                        Intent in = new Intent(getApplicationContext(), AddProductActivity.class);
                        in.putExtra("prescription_id", String.valueOf(prescription_id));
                        startActivity(in);
                        finish();
                    }
                });
            }
            etOtherProducts = new EditText(this);
            // A null detail shows as an empty field.
            etOtherProducts.setText(detail);
            etOtherProducts.setHint("Add Other Products");
            TableLayout.LayoutParams paramsOtherProducts = new TableLayout.LayoutParams();
            paramsOtherProducts.setMargins(0, 30, 0, 30);
            etOtherProducts.setLayoutParams(paramsOtherProducts);
            llParticularPrescriptionProductList.addView(etOtherProducts);

            if(completed_by == 0) {

                Button btnUpdate = new Button(this);
                btnUpdate.setText("Update");
                llParticularPrescriptionProductList.addView(btnUpdate);

                btnUpdate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // j walks etProductQuantity in the same order as allPrescriptionProducts.
                        // For example, stored "2" and a field holding " 3 " trims to "3", which
                        // differs, so the row is updated; a field holding "2" causes no write.
                        int j = 0;
                        for (PrescriptionProduct prescriptionProduct : allPrescriptionProducts) {

                            old_product_qty = prescriptionProduct.getProductQuantity();
                            prescription_product_id = etProductQuantity[j].getId();
                            product_quantity = etProductQuantity[j].getText().toString().trim();
                            if (!product_quantity.equals(old_product_qty)) {

                                // The update object carries only the row id, sync status 0 and the
                                // new quantity.
                                PrescriptionProduct updatedPrescriptionProduct = new PrescriptionProduct();
                                updatedPrescriptionProduct.setId(prescription_product_id);
                                updatedPrescriptionProduct.setSyncStatus(0);
                                updatedPrescriptionProduct.setProductQuantity(product_quantity);
                                simbahelper.updatePrescriptionProduct(updatedPrescriptionProduct, "id");
                            }
                            j++;
                        }
                        // A null detail never equals the trimmed text, so in that case every
                        // Update writes the detail, even when the field is empty.
                        if (!etOtherProducts.getText().toString().trim().equals(detail)) {

                            Prescription prescription = new Prescription();
                            prescription.setId(local_id);
                            prescription.setSyncStatus(0);
                            prescription.setDetail(etOtherProducts.getText().toString().trim());
                            simbahelper.updatePrescription(prescription, "id");
                        }

                        // Move temporarily selected products into the prescription
                        List<TempPrescriptionProduct> allTempProducts = simbahelper.getAllTempPrescriptionProducts();
                        // Every temporary row is taken, with no filter on prescription, and added
                        // to this one.
                        tempProductLength = allTempProducts.size();
                        if (tempProductLength > 0){
                            PrescriptionProduct prescriptionProduct;
                            for (TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {

                                 // Built from the session user id, the local prescription id and
                                 // the temporary quantity; name, packing size, unit, price and MRP
                                 // are looked up per product id.
                                 prescriptionProduct = new PrescriptionProduct(Integer.parseInt(session.getUserID()),
                                        prescription_id, tempPrescriptionProduct.getProductID(),
                                        simbahelper.getProductName(tempPrescriptionProduct.getProductID()),
                                        tempPrescriptionProduct.getProductQuantity());
                                prescriptionProduct.setProductPackingSize
                                        (simbahelper.getProductPackingSize(tempPrescriptionProduct.getProductID()));
                                prescriptionProduct.setProductUnit
                                        (simbahelper.getProductUnit(tempPrescriptionProduct.getProductID()));
                                prescriptionProduct.setProductPrice
                                        (simbahelper.getProductPrice(tempPrescriptionProduct.getProductID()));
                                prescriptionProduct.setProductMrp
                                        (simbahelper.getProductMrp(tempPrescriptionProduct.getProductID()));
                                // The prescription's "prescription_id" value is copied only when
                                // it is nonzero, that is, when a row was found that carries one.
                                if(displayPrescriptionID!=0){
                                    prescriptionProduct.setPrescriptionID(displayPrescriptionID);
                                }
                                    simbahelper.createPrescriptionProduct(prescriptionProduct);

                            }
                            // Emptied only after all rows are created, so neither the next Update
                            // nor selectedProduct adds them again.
                            simbahelper.trucateTempPrescriptionProduct();

                        }
                        // Uploaded after the temporary products are moved in, so they go up too.
                        if(cd.isOnline()) {
                            APIPrescription apiPrescription = new APIPrescription(PrescriptionViewActivity.this);
                            apiPrescription.checkPrescriptions();
                        }
                        Toast.makeText(getApplicationContext(), "Thank you."+session.getUserName(), Toast.LENGTH_LONG).show();

                        // A new list is started because the old one was finished when this screen
                        // opened.
                        Intent in = new Intent(getApplicationContext(), PrescriptionListActivity.class);
                        startActivity(in);
                        finish();

                    }

                });
            }
        }

    }



    public void displayPrescriptionStoreList() {

        // Needs both the local id and displayPrescriptionID, so displayPrescription must have run
        // first.
        List<PrescriptionMedicalStore> allPrescriptionStores = simbahelper.getPrescriptionStores
                ("local", prescription_id, String.valueOf(displayPrescriptionID));
        storesLength = allPrescriptionStores.size();
        if (storesLength > 0) {

            tvfullName = new TextView[storesLength];

            int j = 0;
            for (PrescriptionMedicalStore prescriptionStore : allPrescriptionStores) {

                // The status and the store's full name are joined as HTML, and Html.fromHtml turns
                // them into styled text.
                String htmlText = "<span style='font-size: 7px;'>" +
                        prescriptionStore.getPrescriptionStatus() +"</span> &nbsp; &nbsp; &nbsp;" +
                        "<span>" + prescriptionStore.getFullName()+"</span> ";

                tvfullName[j] = new TextView(this);
                tvfullName[j].setText(Html.fromHtml(htmlText));
                // Each store line carries the store record's id as its view id.
                tvfullName[j].setId(prescriptionStore.getId());
                TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                params.setMargins(0, 20, 0, 20);
                tvfullName[j].setLayoutParams(params);
                llStores.addView(tvfullName[j]);
                j++;
            }

        }
    }


    public void selectedProduct(){
        List<TempPrescriptionProduct> allTempProducts = simbahelper.getAllTempPrescriptionProducts();
        tempProductLength = allTempProducts.size();
        // With no temporary products, the whole selected-products section is hidden.
        if (tempProductLength > 0){
            Log.e("Print",String.valueOf(tempProductLength));
            final TextView[] tempTextViewArray = new TextView[tempProductLength];
            final EditText[] tempEditTextArray = new EditText[tempProductLength];
            int i=0;

            for (TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {
                tempTextViewArray[i] = new TextView(this);
                tempTextViewArray[i].setText(tempPrescriptionProduct.getProductName());
                tempTextViewArray[i].setTextColor(Color.parseColor("#7a518c"));

                tempEditTextArray[i] = new EditText(this);
                tempEditTextArray[i].setText(tempPrescriptionProduct.getProductQuantity());
                tempEditTextArray[i].setId(tempPrescriptionProduct.getId());
                tempEditTextArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                TableLayout.LayoutParams paramsgqty = new TableLayout.LayoutParams();
                paramsgqty.setMargins(20, 10, 0, 20);
                tempEditTextArray[i].setLayoutParams(paramsgqty);

                // The listener is added after setText, so the first fill writes nothing; index is
                // final so the listener can find its own field.
                final int index = i;
                // Persist quantity edits of temporary products immediately
                tempEditTextArray[i].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charS, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charS, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The field's id is the temporary row id set above, which tells the update
                        // which row to write.
                        temp_id = tempEditTextArray[index].getId();
                        Log.e("IDD", String.valueOf(s));
                        TempPrescriptionProduct tempPrescriptionProduct = new TempPrescriptionProduct();
                        tempPrescriptionProduct.setId(temp_id);
                        // Every change is written as typed; clearing the field stores an empty
                        // quantity. Update later reads these values from the store, not from the
                        // fields.
                        tempPrescriptionProduct.setProductQuantity(String.valueOf(s));
                        simbahelper.updateTempPrescriptionProduct(tempPrescriptionProduct);
                    }
                });
                llSelectedProduct.addView(tempTextViewArray[i]);
                llSelectedProduct.addView(tempEditTextArray[i]);
                i++;
            }

        }else{
            llSelectedProduct.setVisibility(View.GONE);
        }
    }
}
