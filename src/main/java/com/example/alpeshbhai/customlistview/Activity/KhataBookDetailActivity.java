/*
 * Shows one customer's ledger in the current session's book and lets the user add entries or edit
 * the customer's details. onCreate loads the book's rows from DatabaseHelper, sums the live debits
 * and credits into an outstanding balance, stores that balance back, and lists the rows newest
 * first. The pencil and plus icons each open a dialog whose save writes to the database and then
 * relaunches this activity with the same intent, so every change is shown by a full reload rather
 * than by patching the list. Dates are written and parsed as dd/MM/yyyy, and the sort depends on
 * that format.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Adapter.KhataBookDetailAdapter;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KhataBookDetailActivity extends AppCompatActivity {

    TextView tvDate,tvSave,tvSaveEdit;
    private RadioButton selectedRadioButton;
    RadioGroup radioCal;
    private EditText etComment,etAmount,etName,etAdd,etNum;
    private EditText etMobNo;
    private TextInputLayout Name,tvComment,tvAmount,tvAddress,tvMobNo,tvNam,tvNum,tvAdd;
     ListView listData;
     ImageView ivBack,ivEdit,ivPlus;
     TextView tvName,tvOutStanding;
    /**
     * strIdServer ends up holding the server-local id of the last loaded row, and it is attached
     * to each entry added from the plus dialog.
     */
    String strId,strDebit,strCradit,strSeverId,strName,strIdServer;
    DatabaseHelper db;
    Dialog khataDialog,khataDialogEdit;
    SessionManager sessionManager;
    KhataBookModel khataBookModel;
    ArrayList<KhataBookModel> arrayList;
    KhataBookDetailAdapter adapter;
    /**
     * Running totals for onCreate; each relaunch builds a new instance, so they restart at zero on
     * every load.
     */
    double debit = 0,crdit = 0,totalout = 0;
    /**
     * Shared by the date picker, so reopening it starts at the last chosen day rather than today.
     */
    Calendar myCalendar = Calendar.getInstance();
    // Inner class implementing the interface Comparator
    public class CustomComparator implements Comparator<KhataBookModel> {
        @Override
        public int compare(KhataBookModel o1, KhataBookModel o2) {
            return o1.getStrDate().compareTo(o2.getStrDate());
        }
    }

    /**
     * Parses with the same dd/MM/yyyy pattern the add dialog uses to write dates, which lets the
     * sort follow real calendar order.
     */
    static final Comparator<KhataBookModel> byDate = new Comparator<KhataBookModel>() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        @Override
        public int compare(KhataBookModel entry1, KhataBookModel entry2) {
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(entry1.getStrDate());
                d2 = sdf.parse(entry2.getStrDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return d2.compareTo(d1);     //descending; equal dates give 0

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khata_book_detail);

        getSupportActionBar().hide();

        db = new DatabaseHelper(this);
        sessionManager = new SessionManager(this);

        // getExtras() is null when the intent carries no extras, and the resulting
        // NullPointerException is caught, leaving these three strings null.
        try {
            strId = getIntent().getExtras().getString("Id");
            strSeverId = getIntent().getExtras().getString("ServerId");
            strName = getIntent().getExtras().getString("Name");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        tvName = (TextView) findViewById(R.id.tvName);
        tvOutStanding = (TextView) findViewById(R.id.tvOutStanding);
        listData = (ListView) findViewById(R.id.listData);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivPlus = (ImageView) findViewById(R.id.ivPlus);
        ivEdit = (ImageView) findViewById(R.id.ivEdit);

        // Rows are selected by the session's book id, not by the Id extra read above.
        List<KhataBookModel> entries = db.getKhataBookDetail(sessionManager.getKhataID());

        arrayList = new ArrayList<>();
        // Copies each row into a fresh model; only the fields the list and the totals need are
        // carried over.
        for (int i = 0; i < entries.size(); i++) {
            khataBookModel = new KhataBookModel();
            khataBookModel.setStrBookId(entries.get(i).getStrBookId());
            khataBookModel.setStrName(entries.get(i).getStrName());
            khataBookModel.setStrAmount(entries.get(i).getStrAmount());
            khataBookModel.setStrDate(entries.get(i).getStrDate());
            khataBookModel.setStrComment(entries.get(i).getStrComment());
            khataBookModel.setStrDebit(entries.get(i).getStrDebit());
            khataBookModel.setStrDelete(entries.get(i).getStrDelete());
            khataBookModel.setStrId(entries.get(i).getStrId());
            khataBookModel.setStrServerLocalId(entries.get(i).getStrServerLocalId());
            strIdServer = entries.get(i).getStrServerLocalId();
            arrayList.add(khataBookModel);
        }
        try {

            // Only rows whose delete flag is "0" count, and any type other than "debit" is added
            // to the credit side.
            for (int j = 0; j < arrayList.size(); j++) {
                if(arrayList.get(j).getStrDelete().equals("0"))
                {
                    if (arrayList.get(j).getStrDebit().equals("debit")) {

                        // Amounts are read as whole numbers, so a value such as "12.5" throws,
                        // skips the rest of this block and shows the toast, leaving the balance
                        // and name unset.
                        debit = debit + Integer.parseInt(arrayList.get(j).getStrAmount());
                    } else {
                        crdit = crdit + Integer.parseInt(arrayList.get(j).getStrAmount());
                    }
                }
            }
            // Example: live rows of 500 debit and 200 credit give 500.0 − 200.0 = 300.0, displayed
            // as "300.0" because the total is a double.
            totalout = debit - crdit;
            tvOutStanding.setText("" + totalout);
            // Writes the fresh balance back to the book's own row so other screens can read it
            // without re-summing.
            db.updateKhataBook(sessionManager.getKhataID() , "" + totalout);
            // The header name comes from the first loaded row; with no rows this throws
            // IndexOutOfBoundsException, which is caught and leaves the header unset.
            tvName.setText(arrayList.get(0).getStrName());
        }catch (NumberFormatException e) {
            Toast.makeText(this, "Please Enter Valid Value", Toast.LENGTH_LONG).show();
        } catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        try{
        // Sorted newest first before the adapter sees the list.
        Collections.sort(arrayList,byDate);

        // The adapter is attached only when at least one row has a non-null date; each such row
        // rebuilds it over the same list.
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getStrDate() != null) {
                adapter = new KhataBookDetailAdapter(KhataBookDetailActivity.this, arrayList);
                listData.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }}
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        // Edit dialog for the customer's name, address and number, prefilled from the database.
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                khataDialogEdit = new Dialog(KhataBookDetailActivity.this);
                khataDialogEdit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                khataDialogEdit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                khataDialogEdit.setContentView(R.layout.dialog_khata_edit);
                khataDialogEdit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                etName = (EditText) khataDialogEdit.findViewById(R.id.etName);
                etAdd = (EditText) khataDialogEdit.findViewById(R.id.etAdd);
                etNum = (EditText) khataDialogEdit.findViewById(R.id.etNum);
                tvSaveEdit = (TextView) khataDialogEdit.findViewById(R.id.tvSave);

                List<KhataBookModel> customers = db.getKhataBookEditDetail(sessionManager.getKhataID());

                // With several rows returned, each overwrites the fields, so the last row's values
                // are what the user sees.
                for (int i = 0; i < customers.size(); i++) {
                    khataBookModel = new KhataBookModel();
                    khataBookModel.setStrName(customers.get(i).getStrName());
                    khataBookModel.setStrAdd(customers.get(i).getStrAdd());
                    khataBookModel.setStrNo(customers.get(i).getStrNo());

                    etName.setText(khataBookModel.getStrName());
                    etAdd.setText(khataBookModel.getStrAdd());
                    etNum.setText(khataBookModel.getStrNo());
                }

                tvSaveEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkValidationEdit()) {

                            // Both updates use the session's book id and the trimmed name, so the
                            // ledger rows and the customer record carry the same new name.
                            db.addKhataBookDetailDataUpdate(sessionManager.getKhataID(),etName.getText().toString().trim(), "0");
                            db.addKhataBookDetailUpdate(sessionManager.getKhataID(), etName.getText().toString().trim(), etAdd.getText().toString().trim()
                                            , etNum.getText().toString().trim(),"0");
                            Toast.makeText(KhataBookDetailActivity.this, "Successfully Add", Toast.LENGTH_LONG).show();
                            khataDialogEdit.dismiss();

                            // Relaunching with the same intent, its "Name" extra set to the new
                            // name, reloads everything from the database.
                            Intent intent = getIntent().putExtra("Name", etName.getText().toString().trim());
                            // Relaunching with the same intent, now carrying the new "Name" extra,
                            // reloads the header and list from the database.
                            startActivity(intent);
                            finish();
                        }
                    }
                });

                khataDialogEdit.show();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Add-entry dialog: the user picks credit or debit, a date and an amount, and may
                // add a comment.
                khataDialog = new Dialog(KhataBookDetailActivity.this);
                khataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                khataDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                khataDialog.setContentView(R.layout.dialog_khata);
                khataDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                etComment = (EditText) khataDialog.findViewById(R.id.etComment);
                etAmount = (EditText) khataDialog.findViewById(R.id.etAmount);
                Name = (TextInputLayout) khataDialog.findViewById(R.id.tvName);
                tvComment = (TextInputLayout) khataDialog.findViewById(R.id.tvComment);
                tvAmount = (TextInputLayout) khataDialog.findViewById(R.id.tvAmount);
                tvDate = (TextView) khataDialog.findViewById(R.id.tvDate);
                tvSave = (TextView) khataDialog.findViewById(R.id.tvSave);
                radioCal = (RadioGroup) khataDialog.findViewById(R.id.radioCal);

                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd/MM/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        // Produces the dd/MM/yyyy text that checkValidation tests for emptiness
                        // and that the byDate comparator parses later.
                        tvDate.setText(sdf.format(myCalendar.getTime()));
                    }
                };
                tvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(KhataBookDetailActivity.this, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checked button is looked up inside the dialog because the radio
                        // group lives in the dialog's layout, not in the activity's.
                        int selectedId = radioCal.getCheckedRadioButtonId();

                        // find the radiobutton by returned id
                        selectedRadioButton = (RadioButton) khataDialog.findViewById(selectedId);

                        // The button label decides the type: "Credit(+)" stores "credit" and any
                        // other label stores "debit", the value the totals loop tests for.
                        if (String.valueOf(selectedRadioButton.getText()).equals("Credit(+)")) {

                            strCradit = "credit";
                            strDebit = "";
                        } else {
                            strCradit = "debit";
                        }

                        if (checkValidation()) {

                            // The entry is saved under the intent's Name extra, the session's user
                            // id and the server-local id taken from the loaded rows.
                            db.addKhataBookDetailData(sessionManager.getKhataID(),strName,etAmount.getText().toString().trim(),strCradit
                                    ,tvDate.getText().toString().trim(),etComment.getText().toString().trim(),sessionManager.getUserID(),"0","0","NA",strIdServer);

                            db.UpdateServerLocalId(sessionManager.getKhataID(),strIdServer);

                            Toast.makeText(KhataBookDetailActivity.this, "Successfully Add", Toast.LENGTH_LONG).show();
                            // finish() then startActivity() with the same intent reloads the
                            // screen so the new entry and the new balance appear.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                            khataDialog.dismiss();
                        }
                    }
                });

                khataDialog.show();
            }
        });
    }

    /**
     * Shows a toast for the first empty field only and returns true only when both date and amount
     * are filled; an amount that Integer.parseInt cannot read still passes here.
     */
    private boolean checkValidation() {
        boolean ret = false;
        if (tvDate.getText().toString().trim().length() == 0) {
            tvDate.requestFocus();
            Toast.makeText(this, "Please Enter Date", Toast.LENGTH_LONG).show();
        } else if (etAmount.getText().toString().trim().length() == 0) {
            etAmount.requestFocus();
            Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_LONG).show();

        } else
            ret = true;
        return ret;
    }

    /**
     * Checks name, then address, then number, and stops at the first empty one so only one toast
     * is shown per tap.
     */
    private boolean checkValidationEdit() {
        boolean ret = false;
        if (etName.getText().toString().trim().length() == 0) {
            etName.requestFocus();
            Toast.makeText(this, "Please Enter Name", Toast.LENGTH_LONG).show();
        } else if (etAdd.getText().toString().trim().length() == 0) {
            etAdd.requestFocus();
            Toast.makeText(this, "Please Enter Address", Toast.LENGTH_LONG).show();

        } else if (etNum.getText().toString().trim().length() == 0) {
            etNum.requestFocus();
            Toast.makeText(this, "Please Enter Number", Toast.LENGTH_LONG).show();

        } else
            ret = true;
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The back arrow calls this too, so it and the hardware back key behave the same.
        super.onBackPressed();
    }

}
