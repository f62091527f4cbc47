/*
 * Loads the logged-in user's prescriptions from the local store and shows them as rows of a
 * ListView; tapping a row opens PrescriptionViewActivity for that prescription. When the starting
 * intent carries the extra "connection" with value "online", APIPrescription.checkPrescriptions is
 * called before the local list is read. prescriptionList() turns each Prescription into a string
 * map that backs a SimpleAdapter. The adapter's getView colours rows from the "changeP" value in
 * that map. The click handler reads the local id back from the row's view and passes it on as a
 * string extra.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIPrescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrescriptionListActivity extends AppCompatActivity{

        /**
         * Local data helper; prescriptionList() reads the user's prescriptions through it.
         */
        SimbanicFunction simbahelper = new SimbanicFunction(this);
        int id;
        int prescription_id;
        String code, date_created, status, seen_by;
        TextView tvPrescriptionId, tvPrescriptionCode, tvPrescriptionDate, tvPrescriptionStatus, tvID;
        ListView lvPresscriptionList;
        private ArrayList<RetailerPayment> retailerPaymentArrayList;
        private ArrayList<InvoiceProductModel> invoiceProductModelArrayList;
        SessionManager session;
        /**
         * Backs the adapter, so it must be created before prescriptionList() runs; the adapter and
         * getView index into it by row position.
         */
        ArrayList<HashMap<String, String>> prescriptionList;
        AppFunction appFunction;
        ProgressDialog progressDialog;
        private DatabaseHelper db;
        ListAdapter laPrescription;
        Internet i;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_prescription_list);
            session = new SessionManager(getApplicationContext());
            appFunction = new AppFunction();
            i = new Internet();
            db = new DatabaseHelper(this);
            Intent intent = getIntent();
            Bundle bundle=intent.getExtras();
            // The remote check is only started when extras exist and "connection" equals "online";
            // the local list below is built in either case.
            if (bundle != null && bundle.getString("connection").equals("online")){
                APIPrescription apiPrescription = new APIPrescription(this);
                apiPrescription.checkPrescriptions();
            }
            lvPresscriptionList = (ListView) findViewById(R.id.prescription_list_view);
            // Created before prescriptionList() because that method adds rows to it and hands it
            // to the adapter.
            prescriptionList = new ArrayList<>();
            prescriptionList();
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

        /**
         * Only action_home is handled here; every other item goes to the superclass.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            boolean result;

            switch(item.getItemId())
            {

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
         * The dashboard is started without finish(), so this list stays on the back stack beneath
         * it.
         */
        public void SimbanicHome() {

            Intent i = new Intent(this, DashboardActivity.class);

            startActivity(i);
        }




    public void prescriptionList() {

          // The session user id must be a numeric string, since Integer.parseInt throws
          // NumberFormatException otherwise.
          List<Prescription> prescriptions = simbahelper.getPrescriptions(Integer.parseInt(session.getUserID()));
            // With no prescriptions, no adapter or click listener is set, so the list view stays
            // empty and rows cannot be tapped.
            if(prescriptions.size()>0){
                for (Prescription prescription : prescriptions) {
                    // These fields are overwritten on each pass, so after the loop they hold the
                    // last prescription's values.
                    id = prescription.getId();
                    prescription_id = prescription.getPrescriptionID();
                    code = prescription.getCode();
                    date_created = prescription.getDateCreated();
                    status = prescription.getPrescriptionStatus();
                    seen_by = prescription.getPrescriptionSeen();

                    // The map stores the converted date string, not the stored one, so the row
                    // shows the result of convertYMDToDMY.
                    date_created = appFunction.convertYMDToDMY(date_created);

                    HashMap<String, String> tmpPrescription = new HashMap<>();
                    tmpPrescription.put("id", String.valueOf(id));
                    tmpPrescription.put("prescription_id", String.valueOf(prescription_id));
                    tmpPrescription.put("code", code);
                    tmpPrescription.put("date", date_created);
                    tmpPrescription.put("status", status);
                    tmpPrescription.put("seen_by", seen_by);
                    // "changeP" is not in the adapter's key list, so it is never bound to a view;
                    // getView reads it only to choose the row colours.
                    tmpPrescription.put("changeP", String.valueOf(prescription.getChangeP()));
                    Log.e("tmpPrescription", String.valueOf(tmpPrescription));

                    prescriptionList.add(tmpPrescription);
                }
                Log.e("prescriptionList", String.valueOf(prescriptionList));
                // Keys and view ids pair by position, six of each: "id" fills
                // prescription_auto_id, which the click handler later reads back as the local id.
                laPrescription = new SimpleAdapter(PrescriptionListActivity.this, prescriptionList,
                        R.layout.prescription_list, new String[]{"id","prescription_id", "code", "date", "status", "seen_by"},
                        new int[]{R.id.prescription_auto_id,R.id.prescription_id, R.id.prescription_code, R.id.prescription_date, R.id.prescription_status, R.id.prescription_by}) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A null convertView is inflated here, so super.getView gets a view that
                        // is never null and binds text into the same view that was just coloured.
                        View v = convertView;
                        // Colouring happens on every call, so a recycled convertView does not keep
                        // the text colours of the row it showed before.
                        if (v == null) {
                            LayoutInflater vi;
                            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            v = vi.inflate(R.layout.prescription_list, null);
                        }
                        TextView tvStatus = (TextView) v.findViewById(R.id.prescription_status);
                        TextView tvPresID = (TextView) v.findViewById(R.id.prescription_id);
                        // Highlight prescriptions that have not been changed yet; the others
                        // take the plain colour of the code text.
                        if (prescriptionList.get(position).get("changeP").equals("0")) {
                            tvStatus.setTextColor(Color.RED);
                            tvPresID.setTextColor(Color.RED);
                        } else {
                            // prescription_code never has its colour changed, so its text colours
                            // serve as the plain colour to restore.
                            ColorStateList plain = ((TextView) v.findViewById(R.id.prescription_code)).getTextColors();
                            tvStatus.setTextColor(plain);
                            tvPresID.setTextColor(plain);
                        }

                        // SimpleAdapter reuses the non-null view passed in and sets the six mapped
                        // texts on it.
                        return super.getView(position, v, parent);
                    }
                };


                lvPresscriptionList.setAdapter(laPrescription);

                lvPresscriptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each row carries its own ids, so the value comes from the tapped row's
                        // prescription_auto_id text.
                        tvPrescriptionId = (TextView) view.findViewById(R.id.prescription_id);
                        tvID = (TextView) view.findViewById(R.id.prescription_auto_id);
                        String auto_id = tvID.getText().toString();

                            Intent in = new Intent(PrescriptionListActivity.this, PrescriptionViewActivity.class);
                            // The local id travels as a string; PrescriptionViewActivity parses it
                            // back with Integer.parseInt.
                            in.putExtra("prescription_id", auto_id);
                            startActivity(in);
                            // The list is finished here; PrescriptionViewActivity's back handler
                            // starts a new list, which reloads from the local store.
                            finish();

                    }
                });

            }
        }

    }
