/*
 * Lets the user pick medical stores for a prescription. onCreate reads the mobile number and
 * prescription text from the extras and records the connection state. It then builds one checkbox
 * per store from DatabaseHelper.getAllMedicalStore, pre-ticking those whose checked value is
 * non-empty. The OK button rewrites the temporary medical store table with the ticked stores and
 * returns to PrescriptionActivity with the two extras and a focus of "save". Back returns there
 * without them.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Customer;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.TempMedicalStore;
import com.example.alpeshbhai.customlistview.R;

import java.util.List;

public class MedicalStoreActivity extends AppCompatActivity{

    /**
     * Created at field initialisation with this activity as its context.
     */
    DatabaseHelper dbhelper = new DatabaseHelper(this);
    Button btn_ok_medicalStore;
    String customerMobileNo;
    String prescriptionDetail;
    LinearLayout llMedicalStoreList;
    /**
     * displayAllMedicalStore builds its checkboxes in a local array of the same name, and its
     * click handler reads that local array.
     */
    CheckBox[] cbMediStore;
    int cbId;
    private int mediStoreLength;

    Internet internet;

    int user_id;
    String full_name;

    /**
     * i is the running checkbox index in displayAllMedicalStore and is not reset there; j is reset
     * to 0 on each OK tap.
     */
    int i = 0;
    int j = 0;

    /**
     * State given to the boxes of stores whose checked value is non-empty.
     */
    boolean isChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_store);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The activity must be started with extras, since bundle is used directly; both values are
        // carried back to PrescriptionActivity when OK is tapped.
        customerMobileNo = bundle.getString("mobile_no");
        prescriptionDetail = bundle.getString("prescription_detail");

        internet = new Internet();

        // Connectivity is read once here and stored in internet; it is not tracked afterwards.
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(MedicalStoreActivity.this)) {
            internet.setIsInternet(true);
        } else {
            internet.setIsInternet(false);
        }


        displayAllMedicalStore();

        saveTempMedicalStore();
    }

    @Override
    public void onBackPressed() {
        // Back opens PrescriptionActivity without the mobile number, prescription or focus extras
        // and finishes this screen; ticks made here are not saved.
        Intent i = new Intent(MedicalStoreActivity.this, PrescriptionActivity.class);
        startActivity(i);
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
                return super.onOptionsItemSelected(item);
        }
    }

    public void SimbanicHome() {
        // Opens the dashboard while leaving this activity on the back stack.
        Intent i = new Intent(MedicalStoreActivity.this, DashboardActivity.class);
        startActivity(i);
    }

    public void displayAllMedicalStore() {
        llMedicalStoreList = (LinearLayout) findViewById(R.id.all_temp_medical_store);
        List<Customer> allMediStores = dbhelper.getAllMedicalStore();

        mediStoreLength = allMediStores.size();

        CheckBox[] cbMediStore = new CheckBox[mediStoreLength];

        if (mediStoreLength > 0) {
            Log.e("Medi Length", String.valueOf(mediStoreLength));

            // Checkbox k belongs to the k-th store in list order, and each checkbox id is set to
            // that store's user id.
            for (Customer medicalStore : allMediStores) {
                cbMediStore[i] = new CheckBox(this);
                cbMediStore[i].setId(medicalStore.getUserID());
                cbMediStore[i].setText(medicalStore.getFull_name());

                Log.e("Obj", String.valueOf(medicalStore));

                if (medicalStore.getChecked() != null && !medicalStore.getChecked().isEmpty()) {
                    cbMediStore[i].setChecked(isChecked);
                }

                llMedicalStoreList.addView(cbMediStore[i]);
                i++;
            }
        }

        btn_ok_medicalStore = (Button) findViewById(R.id.btn_medicalStore);
        btn_ok_medicalStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediStoreLength > 0) {
                    // Empty table, then store only the selected items
                    dbhelper.trucateTempMedicalStore();
                    j = 0;

                    // j walks allMediStores in the same order the boxes were created, so
                    // cbMediStore[j] is the box for this store. Example: with three stores and
                    // boxes 0 and 2 ticked, two rows are written.
                    for (Customer medicalStore : allMediStores) {
                        if (cbMediStore[j].isChecked()) {

                            // Retrieve checked medical store detail
                            user_id = medicalStore.getUserID();
                            full_name = medicalStore.getFull_name();

                            Log.e("User ID", String.valueOf(user_id));
                            Log.e("Full Name", full_name);

                            // create TempMedicalStore
                            TempMedicalStore tempMedicalStore = new TempMedicalStore(user_id, full_name);
                            dbhelper.createTempMedicalStore(tempMedicalStore);
                        }
                        j++;
                    }
                }

                // The extras tell PrescriptionActivity to focus on saving and give it back the
                // customer's number and prescription text.
                Intent i = new Intent(MedicalStoreActivity.this, PrescriptionActivity.class);
                // Send Focus Variable
                i.putExtra("focus", "save");
                // Send Mobile No to next screen
                i.putExtra("mobile_no", customerMobileNo);
                // Send Prescription Detail
                i.putExtra("prescription_detail", prescriptionDetail);
                // Start Next Activity
                startActivity(i);
                finish();

            }
        });
    }

    public void saveTempMedicalStore() {
    }
}
