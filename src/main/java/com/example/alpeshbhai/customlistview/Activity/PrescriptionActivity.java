/*
 * Builds a prescription for a customer mobile number from products and medical stores staged in
 * two temporary local tables, then saves it. The screen is recreated whenever staged rows change.
 * The product and store pickers are opened with the typed mobile number and detail as extras while
 * this screen finishes, and deleting or unchecking a staged row finishes it and restarts it with
 * its launch intent, so onCreate redraws every row from the tables each time. Saving checks
 * quantities, the mobile number and selections, then writes a prescription row with a random
 * six-digit code. It copies each staged product, with price data looked up by product id, and each
 * staged store under the new id, empties both staging tables and opens the prescription list.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.PrescriptionMedicalStore;
import com.example.alpeshbhai.customlistview.Model.PrescriptionProduct;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.example.alpeshbhai.customlistview.Model.TempMedicalStore;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Field values last only for one instance; because every change to staged rows recreates the
 * screen, counters such as k and the length fields start from their initial values each time.
 */
public class PrescriptionActivity extends AppCompatActivity{


    /**
     * Created during field initialization with the activity itself as context, before onCreate
     * runs; used for prescription writes, product lookups, quantity updates of staged products and
     * deletion of staged stores.
     */
    SimbanicFunction simbahelper = new SimbanicFunction(this);

    /**
     * Reads and truncates both staging tables and deletes staged products.
     */
    DatabaseHelper dbhelper = new DatabaseHelper(this);

    EditText etMobileNo, etPrescriptionDetail;

    LinearLayout ll, llSelectedProduct, llMedicalStore;

    Button btnSavePrescription;

    AppFunction appFunction;

    /**
     * Alphabet for getToken; digits only, so codes are numeric strings that may begin with zero.
     */
    private static final String CHARS = "1234567890";
    private static final Random random = new Random();

    TextView tvSelectProduct;

    TextView tvSelectMedicalStore;

    /**
     * Session user id, parsed in onCreate and stamped on the prescription and on every copied
     * product and store row.
     */
    int created_by;

    long prescription_id;

    /**
     * Running index into the checkbox array in selectedMedicalStores; it is never reset, which
     * works because that method runs once per instance.
     */
    int k = 0;

    SessionManager session;

    /**
     * Counts of staged rows, set when the rows are drawn and set again on each save click.
     */
    int tempStoreLength;
    int tempProductLength;

    ProgressDialog progressDialog;

    DatabaseHelper db;

    String customerMobileNo = "";

    String prescriptionDetail = "";

    String mobile_no = "";

    String prescription_detail = "";

    ConnectionDetector cd;

    Internet i;

    private ArrayList<InvoiceProductModel> invoiceProductModelArrayList;

    private ArrayList<RetailerPayment> retailerPaymentArrayList;


    /**
     * Scratch id shared by the quantity watchers and the store checkbox listeners; each listener
     * sets it just before using it.
     */
    int temp_id;

    int tempBtnId;


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        session = new SessionManager(getApplicationContext());

        cd = new ConnectionDetector(getApplicationContext());

        appFunction = new AppFunction();

        i = new Internet();

        db = new DatabaseHelper(getApplicationContext());


        ll = (LinearLayout) findViewById(R.id.layout_prescription);
        llSelectedProduct = (LinearLayout) findViewById(R.id.selected_product);
        llMedicalStore = (LinearLayout) findViewById(R.id.selected_medical_store);
        etMobileNo = (EditText) findViewById(R.id.mobile_no);
        etPrescriptionDetail = (EditText) findViewById(R.id.another_prescription);
        btnSavePrescription = (Button) findViewById(R.id.save_prescription);

        mobile_no = etMobileNo.getText().toString().trim();
        prescription_detail = etPrescriptionDetail.getText().toString().trim();

        // Integer.parseInt throws NumberFormatException if the session user id is missing or not
        // numeric, so this screen needs a session holding a numeric id.
        created_by = Integer.parseInt(session.getUserID());


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras arrive from the picker screens or a relaunch and carry text typed earlier, so the
        // form is refilled; a "focus" of "detail" or "save" (case ignored) moves focus to that
        // control, and any other value leaves focus alone.
        if (bundle != null) {
            if (bundle.containsKey("mobile_no")) {
                customerMobileNo = bundle.getString("mobile_no");
            } else {
                customerMobileNo = "";
            }
            if (bundle.containsKey("focus")) {
                if (bundle.getString("focus").equalsIgnoreCase("detail")) {
                    etPrescriptionDetail.requestFocus();
                } else if (bundle.getString("focus").equalsIgnoreCase("save")) {
                    btnSavePrescription.setFocusableInTouchMode(true);
                    btnSavePrescription.requestFocus();
                }
            }
            if (bundle.containsKey("prescription_detail")) {
                prescriptionDetail = bundle.getString("prescription_detail");
            } else {
                prescriptionDetail = "";
            }

            if (!customerMobileNo.isEmpty()) {
                etMobileNo.setText(customerMobileNo);
            }
            // getString returns null when the key maps to null, hence the null check before
            // filling the detail field.
            if (prescriptionDetail != null && !prescriptionDetail.isEmpty()) {
                etPrescriptionDetail.setText(prescriptionDetail);
            }
        }

        // Listeners are attached and staged rows are drawn from the tables on every creation of
        // the screen, so the view always mirrors the tables.
        selectProduct();
        selectMedicalStore();

        selectedProduct();
        selectedMedicalStores();

        savePrescription();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    // create options menu with the home action
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Following is SimbanicHome button click operation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only the home action is handled here; every other item goes to the superclass, whose
        // result is returned.
        switch (item.getItemId()) {

            case R.id.action_home:

                SimbanicHome();

                break;
            default:

                result = super.onOptionsItemSelected(item);

                break;

        }

        return result;

    }

    // following method will take user to Dashboard page;
    public void SimbanicHome() {

        Intent i = new Intent(PrescriptionActivity.this, DashboardActivity.class);

        startActivity(i);

    }


    // random numeric code of the given length
    public static String getToken(int length) {
        StringBuilder token = new StringBuilder(length);
        // Each position picks one of the ten digits, so a length of 6 gives a string such as
        // "402917", and a length of 0 gives an empty string.
        for (int i = 0; i < length; i++) {
            token.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return token.toString();
    }

    /**
     * These setters copy the current field text into the fields the getters return; a getter
     * called without its setter returns the text read in onCreate.
     */
    public void setMobileNo() {
        mobile_no = etMobileNo.getText().toString().trim();
    }

    public String getMobileNo() {
        return mobile_no;
    }

    public void setPrescriptionDetail() {
        prescription_detail = etPrescriptionDetail.getText().toString().trim();
    }

    public String getPrescriptionDetail() {
        return prescription_detail;
    }


    public void selectProduct() {

        tvSelectProduct = (TextView) findViewById(R.id.select_product);

        tvSelectProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This screen finishes after starting the picker, so the typed number and detail
                // survive only through these extras.
                setMobileNo();

                setPrescriptionDetail();

                Intent intent = new Intent(PrescriptionActivity.this, ProductActivity.class);
                intent.putExtra("mobile_no", getMobileNo());
                intent.putExtra("prescription_detail", getPrescriptionDetail());
                startActivity(intent);
                PrescriptionActivity.this.finish();
            }
        });
    }

    /**
     * Same hand-off as selectProduct, but to the medical store picker.
     */
    public void selectMedicalStore() {
        tvSelectMedicalStore = (TextView) findViewById(R.id.select_medical_store);

        tvSelectMedicalStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setMobileNo();

                setPrescriptionDetail();

                Intent intent = new Intent(PrescriptionActivity.this, MedicalStoreActivity.class);

                intent.putExtra("mobile_no", getMobileNo());
                intent.putExtra("prescription_detail", getPrescriptionDetail());

                startActivity(intent);
                PrescriptionActivity.this.finish();
            }
        });
    }

    /**
     * Draws one row per staged product: its name, a numeric quantity field and a Delete button,
     * both tagged with the staged row's id so their listeners address that row; with no staged
     * products the product area is hidden.
     */
    public void selectedProduct() {
        List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();

        tempProductLength = allTempProducts.size();


        if (tempProductLength > 0) {
            Log.e("Print", String.valueOf(tempProductLength));
            TextView[] tempTextViewArray;
            EditText[] tempEditTextArray;
            Button[] tempBtnDelete;

            tempTextViewArray = new TextView[tempProductLength];
            tempEditTextArray = new EditText[tempProductLength];
            tempBtnDelete = new Button[tempProductLength];

            int i = 0;

            for (TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {
                tempTextViewArray[i] = new TextView(this);
                tempTextViewArray[i].setText(tempPrescriptionProduct.getProductName());

                tempEditTextArray[i] = new EditText(this);
                tempEditTextArray[i].setText(tempPrescriptionProduct.getProductQuantity());
                tempEditTextArray[i].setId(tempPrescriptionProduct.getId()); // id of the temp product row

                // Digits-only input; the save check relies on quantities being digit strings.
                tempEditTextArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);


                tempBtnDelete[i] = new Button(this);
                tempBtnDelete[i].setText("Delete");
                tempBtnDelete[i].setId(tempPrescriptionProduct.getId());

                // Copy of the loop index that the anonymous listeners can capture, tying each
                // listener to its own row's views.
                final int finalI = i;
                tempBtnDelete[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        tempBtnId = v.getId();


                        if (tempBtnDelete[finalI].getId() == v.getId()) {

                            // Deletes the staged row by id, then recreates the screen so the list
                            // is redrawn from the table.
                            dbhelper.deleteTempPrescriptionProduct(tempBtnId);

                            reloadActivity();

                        }

                    }
                });

                // Saves the edited quantity to the temp product row
                // Writes on every edit, so each keystroke updates the temporary row. Clearing the
                // field stores an empty quantity.
                tempEditTextArray[i].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        temp_id = tempEditTextArray[finalI].getId(); // same as the id of the temp prescription product

                        Log.e("IDD", String.valueOf(s));


                        TempPrescriptionProduct tempPrescriptionProduct = new TempPrescriptionProduct();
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

        } else {
            llSelectedProduct.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes and starts the intent this instance was launched with, so a new instance rebuilds
     * its rows from the tables; the form is refilled from that intent's extras, not from text
     * typed since launch.
     */
    public void reloadActivity() {
        finish();
        startActivity(getIntent());
    }

    public void savePrescription() {

        btnSavePrescription.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled while the click is handled so a second tap cannot start another save;
                // each branch below enables it again.
                btnSavePrescription.setEnabled(false);


                mobile_no = etMobileNo.getText().toString().trim();
                prescription_detail = etPrescriptionDetail.getText().toString().trim();

                // Staged rows are read again here rather than taken from the drawn views, because
                // quantity edits are written to the table as they happen.
                List<TempPrescriptionProduct> allTempProducts = dbhelper.getAllTempPrescriptionProducts();

                tempProductLength = allTempProducts.size();

                List<TempMedicalStore> allTempStores = dbhelper.getAllTempMedicalStore();

                tempStoreLength = allTempStores.size();

                Boolean validate = true;

                for (TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {
                    // The field takes digits only, so a quantity under 1 is one stored empty or as
                    // zeros ("0", "00"); either blocks saving.
                    if ((tempPrescriptionProduct.getProductQuantity()).matches("0*")) {
                        validate = false;
                        break;
                    }
                }
                if (validate) {

                    // Requires a mobile number plus at least one staged product and one staged
                    // store; the detail text may be empty. Example: mobile filled, two products,
                    // no store gives "Please Complete All Fields."
                    if (!mobile_no.isEmpty() && tempProductLength > 0 && tempStoreLength > 0) {

                        btnSavePrescription.setEnabled(true);

                        String code = getToken(6);

                        Prescription prescription = new Prescription(created_by, code, mobile_no, prescription_detail);

                        prescription.setDateCreated(appFunction.getCurrentDateTime());

                        // The returned row id becomes the parent id of every product and store row
                        // copied below.
                        prescription_id = simbahelper.createPrescription(prescription);

                        // An id of -1 or 0 is treated as a failed insert: nothing is copied, the
                        // staged rows stay, and the screen stays open with no message.
                        if (prescription_id != -1 && prescription_id != 0) {

                            int prescriptionId = (int) prescription_id;


                            if (tempProductLength > 0) {
                                Log.e("prescriptionId", String.valueOf(prescriptionId));

                                for (TempPrescriptionProduct tempPrescriptionProduct : allTempProducts) {

                                    // A staged product holds only its product id and quantity; the
                                    // name, packing size, unit, price and MRP are looked up by
                                    // product id at save time and stored in the prescription
                                    // product row.
                                    PrescriptionProduct prescriptionProduct = new PrescriptionProduct(created_by, prescriptionId, tempPrescriptionProduct.getProductID(), simbahelper.getProductName(tempPrescriptionProduct.getProductID()), tempPrescriptionProduct.getProductQuantity());

                                    prescriptionProduct.setProductPackingSize(simbahelper.getProductPackingSize(tempPrescriptionProduct.getProductID()));
                                    prescriptionProduct.setProductUnit(simbahelper.getProductUnit(tempPrescriptionProduct.getProductID()));
                                    prescriptionProduct.setProductPrice(simbahelper.getProductPrice(tempPrescriptionProduct.getProductID()));
                                    prescriptionProduct.setProductMrp(simbahelper.getProductMrp(tempPrescriptionProduct.getProductID()));


                                    simbahelper.createPrescriptionProduct(prescriptionProduct);
                                }
                                // Emptied only after every product has been copied, so the next
                                // prescription starts with no staged products.
                                dbhelper.trucateTempPrescriptionProduct();

                            }

                            if (tempStoreLength > 0) {

                                for (TempMedicalStore tempMedicalStore : allTempStores) {
                                    // Each store row keeps the staged user id and full name under
                                    // the new prescription id.
                                    PrescriptionMedicalStore prescriptionMedicalStore = new PrescriptionMedicalStore(created_by, prescriptionId, tempMedicalStore.getUserID(), tempMedicalStore.getFullName());
                                    simbahelper.createPrescriptionMedicalStore(prescriptionMedicalStore);
                                }
                                dbhelper.trucateTempMedicalStore();

                            }


                            // The form is finished before the list starts, so Back from the list
                            // does not return to this form.
                            Intent intent = new Intent(PrescriptionActivity.this, PrescriptionListActivity.class);
                            PrescriptionActivity.this.finish();
                            // The "connection" extra is added only when online; offline it is
                            // absent.
                            if (cd.isOnline()) {
                                Log.e("connn", "comnnnn");
                                intent.putExtra("connection", "online");
                            }
                            startActivity(intent);
                            // Show success to the user
                            Toast.makeText(getApplicationContext(),
                                    "Saved Successfully", Toast.LENGTH_SHORT).show();
                            // Application context keeps these toasts valid after this activity has
                            // finished.
                            Toast.makeText(getApplicationContext(),
                                    "Thank You. " + session.getUserName(),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        btnSavePrescription.setEnabled(true);
                        // Show error to the user
                        Toast.makeText(getApplicationContext(),
                                "Please Complete All Fields.", Toast.LENGTH_LONG).show();


                    }
                } else {
                    // Reached when any staged quantity is empty or all zeros; nothing is written
                    // and the staged rows remain.
                    Toast.makeText(getApplicationContext(),
                            "Please Enter 1 Minimum Quantity.", Toast.LENGTH_LONG).show();
                    btnSavePrescription.setEnabled(true);
                }

            }
        });

    }

    /**
     * Draws one checked checkbox per staged store, tagged with the staged row id; any change of
     * checked state deletes that staged store and recreates the screen, so unchecking removes the
     * store. With no staged stores the store area is hidden.
     */
    public void selectedMedicalStores() {
        List<TempMedicalStore> allTempStores = dbhelper.getAllTempMedicalStore();

        tempStoreLength = allTempStores.size();

        if (tempStoreLength > 0) {

            Log.e("Medi Length", String.valueOf(tempStoreLength));
            CheckBox[] cbMediStore;
            cbMediStore = new CheckBox[tempStoreLength];


            for (TempMedicalStore medicalStore : allTempStores) {

                cbMediStore[k] = new CheckBox(this);
                cbMediStore[k].setId(medicalStore.getId());
                cbMediStore[k].setText(medicalStore.getFullName());
                cbMediStore[k].setChecked(true);
                cbMediStore[k].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // The checkbox id is the staged store row id set when it was drawn.
                        temp_id = buttonView.getId();
                        simbahelper.deleteTempMedicalStore(temp_id);
                        reloadActivity();

                    }
                });
                llMedicalStore.addView(cbMediStore[k]);
                k++;
            }
        } else {
            llMedicalStore.setVisibility(View.GONE);
        }

    }


}
