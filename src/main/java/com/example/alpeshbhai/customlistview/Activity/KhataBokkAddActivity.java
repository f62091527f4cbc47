/*
 * Collects one new customer entry (name, address, mobile number, optional comment, amount, date,
 * and a credit or debit choice) and saves it in the local database, then opens the customer list.
 * onCreate binds the views in setId, creates the database and session helpers, and only then calls
 * setOnClick, because the listeners attach to views found in setId. The date picker writes the
 * chosen day into tvDate. The submit handler derives a signed amount, runs checkValidation, and
 * inserts a customer row. If that insert returns an id, it also inserts a first detail row under
 * that id.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class KhataBokkAddActivity extends AppCompatActivity {
    private EditText etName, etAdd, etMobNo, etComment, etAmount;
    private TextInputLayout tvName, tvAddress, tvMobNo, tvComment, tvAmount;
    TextView tvDate, tvSubmit;
    RadioGroup radioCal;

    private RadioButton selectedRadioButton;

    /**
     * Holds the last picked date and seeds the picker; until a date is picked it is the current
     * date, while tvDate stays as the layout left it.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatabaseHelper db;
    /**
     * strCradit ends up as "credit" or "debit"; strAmount is the amount text with a leading "-"
     * for debit.
     */
    String strAmount, strCradit, strDebit, strId;

    SessionManager sessionManager;
    ArrayList<KhataBookModel> khataBookModelArrayList;
    KhataBookModel khatabookMedel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khata_bokk_add);
        // Keeps the keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setId();
        db = new DatabaseHelper(this);
        sessionManager = new SessionManager(KhataBokkAddActivity.this);
        khataBookModelArrayList = new ArrayList<>();
        setOnClick();

    }

    private void setId() {
        etName = (EditText) findViewById(R.id.etName);
        etAdd = (EditText) findViewById(R.id.etAdd);
        etMobNo = (EditText) findViewById(R.id.etMobNo);
        etComment = (EditText) findViewById(R.id.etComment);
        etAmount = (EditText) findViewById(R.id.etAmount);

        tvName = (TextInputLayout) findViewById(R.id.tvName);
        tvAddress = (TextInputLayout) findViewById(R.id.tvAddress);
        tvMobNo = (TextInputLayout) findViewById(R.id.tvMobNo);
        tvComment = (TextInputLayout) findViewById(R.id.tvComment);
        tvAmount = (TextInputLayout) findViewById(R.id.tvAmount);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        radioCal = (RadioGroup) findViewById(R.id.radioCal);

    }

    private void setOnClick() {
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged;
                // picking the third month gives 2, which formats as "03".
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                // Locale.US keeps the digits Latin, so the dd/MM/yyyy text can later be parsed
                // with the same pattern and locale.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                tvDate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's date, so after one pick it reopens on that same
                // day.
                new DatePickerDialog(KhataBokkAddActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = radioCal.getCheckedRadioButtonId();

                selectedRadioButton = (RadioButton) findViewById(selectedId);

                String str = String.valueOf(selectedRadioButton.getText());

                // The choice is made by comparing the button's visible label; any label other than
                // "Credit(+)" is handled as debit.
                if (str.equals("Credit(+)")) {
                    strCradit = "credit";
                    strDebit = "";
                } else {
                    strCradit = "debit";
                }

                // Debit entries are stored with a negative amount
                if (strCradit.equals("credit")) {
                    strAmount = etAmount.getText().toString().trim();
                } else {
                    // For example, "250" becomes "-250". Validation reads etAmount itself, not
                    // strAmount, so an empty field is still rejected even though strAmount would
                    // be "-".
                    strAmount = "-" + etAmount.getText().toString().trim();
                }

                if (checkValidation()) {
                    khataBookModelArrayList = new ArrayList<>();
                    // The new customer row stores the signed amount, the direction, the date text,
                    // the session user id and "0". The code treats a returned -1 as a failed
                    // insert.
                    long khatabook_id = db.addKhataBookData(etName.getText().toString().trim(), etAdd.getText().toString().trim(), etMobNo.getText().toString().trim(), etComment.getText().toString().trim(), strAmount, strCradit, tvDate.getText().toString().trim(), sessionManager.getUserID(), "0");
                    if (khatabook_id != -1) {
                        Toast.makeText(KhataBokkAddActivity.this, "Successfully Add", Toast.LENGTH_LONG).show();
                        // The new row id is kept in the session alongside the user id.
                        sessionManager.setKhataId(String.valueOf(khatabook_id));
                        // The detail row gets the unsigned amount from the field; the direction
                        // travels separately in strCradit. Its last values are "0", "0", "NA" and
                        // an empty string.
                        db.addKhataBookDetailData(String.valueOf(khatabook_id), etName.getText().toString().trim(), etAmount.getText().toString().trim(), strCradit, tvDate.getText().toString().trim(), etComment.getText().toString().trim(), sessionManager.getUserID(), "0", "0", "NA", "");
                    }

                    // Runs once validation passes, whether or not the insert succeeded. finish()
                    // removes the form so Back does not return to it.
                    startActivity(new Intent(KhataBokkAddActivity.this, KhataBookActivity.class));
                    finish();

                }
            }
        });
    }


    /**
     * Checks name, address, mobile number, date and amount in that order and stops at the first
     * empty one, focusing it and showing a toast; text made only of spaces counts as empty. The
     * comment field is never required.
     */
    private boolean checkValidation() {

        boolean ret = true;
        if (etName.getText().toString().trim().length() == 0) {
            ret = false;
            etName.requestFocus();
            Toast.makeText(KhataBokkAddActivity.this, "Please Enter Name", Toast.LENGTH_LONG).show();
        } else if (etAdd.getText().toString().trim().length() == 0) {
            ret = false;
            etAdd.requestFocus();
            Toast.makeText(KhataBokkAddActivity.this, "Please Enter Address", Toast.LENGTH_LONG).show();
        } else if (etMobNo.getText().toString().trim().length() == 0) {
            ret = false;
            etMobNo.requestFocus();
            Toast.makeText(KhataBokkAddActivity.this, "Please Enter Mobile Number", Toast.LENGTH_LONG).show();
        } else if (tvDate.getText().toString().trim().length() == 0) {
            ret = false;
            tvDate.requestFocus();
            Toast.makeText(KhataBokkAddActivity.this, "Please Select Date", Toast.LENGTH_LONG).show();
        } else if (etAmount.getText().toString().trim().length() == 0) {
            ret = false;
            etAmount.requestFocus();
            Toast.makeText(KhataBokkAddActivity.this, "Please Enter Amount", Toast.LENGTH_LONG).show();
        }
        return ret;
    }
}
