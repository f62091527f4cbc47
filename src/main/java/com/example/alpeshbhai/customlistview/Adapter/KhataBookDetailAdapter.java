/*
 * Backs a list of ledger entries with rows that show a signed amount, a date and an optional
 * comment, and lets the user change or remove an entry from a dialog. Only entries whose delete
 * flag is "0" are shown; others keep their row but it is hidden. A long press opens a small dialog
 * whose Edit button swaps it for a full edit form; both paths write through DatabaseHelper, then
 * restart KhataBookDetailActivity and finish the current one to reload the list. The dialog
 * widgets, the calendar and the credit/debit strings are adapter fields, so they are shared by
 * every row and overwritten by each newly opened dialog.
 */
package com.example.alpeshbhai.customlistview.Adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.KhataBookActivity;
import com.example.alpeshbhai.customlistview.Activity.KhataBookDetailActivity;
import com.example.alpeshbhai.customlistview.Activity.KhataBookModel;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The context passed in must be an Activity, since several paths cast it to Activity to finish it.
 */
public class KhataBookDetailAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Backing list; positions used by row listeners index straight into it, so it must not change
     * between binding and a tap.
     */
    List<KhataBookModel> sqlites;
    /**
     * Set only when an edit is saved: strCradit holds "credit" or "debit", and strDebit is cleared
     * to "" for credit but otherwise keeps whatever it last held.
     */
    String strDebit, strCradit;
    private KhataBookDetailAdapter adapter;
    Dialog dialogEdit, dialogDelete;
    boolean invoice = false, khata;
    DatabaseHelper db;
    private RadioButton selectedRadioButton;
    EditText etComment, etAmount;
    TextView tvSave;
    Button btnDelete, btnEdit;
    RadioGroup radioCal;
    RadioButton radioDebit, radioCredit;
    TextInputLayout Name, tvAmount, tvComment;
    /**
     * Created once with the adapter, so the date picker opens on the last date picked in any row,
     * or on the adapter's creation time if none was picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    TextView tvDate;
    /**
     * An empty list leaves this screen at once: KhataBookActivity is started and the calling
     * activity is finished.
     */
    public KhataBookDetailAdapter(KhataBookDetailActivity khataBookDetailActivity, ArrayList<KhataBookModel> khataBookModelArrayList) {
        this.mContext = khataBookDetailActivity;
        this.sqlites = khataBookModelArrayList;
        adapter = this;
        notifyDataSetChanged();
        db = new DatabaseHelper(mContext);
        if (sqlites.size() <= 0) {
            mContext.startActivity(new Intent(mContext, KhataBookActivity.class));
            ((Activity) mContext).finish();
        }
    }

    @Override
    public int getCount() {
        return sqlites.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Paired with getItemViewType returning the position, each row gets its own view type, so
        // ListView only hands back a recycled view built for that same position; max with 1 keeps
        // the count valid when the list is empty.
        return Math.max(getCount(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // view's tag, so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_khata_detail, parent, false);
            holder = new ViewHolder();
            holder.tvDebit = (TextView) convertView.findViewById(R.id.tvDebit);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvCredit = (TextView) convertView.findViewById(R.id.tvCredit);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.llRetailer = (LinearLayout) convertView.findViewById(R.id.llRetailer);
            holder.llInvoice = (LinearLayout) convertView.findViewById(R.id.llInvoice);
            holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            notifyDataSetChanged();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are filled only while the list has entries; the delete flag decides whether the row
        // is shown at all.
        if (sqlites.size() > 0) {
            if (sqlites.get(position).getStrDelete().equals("0")) {
                holder.linear.setVisibility(View.VISIBLE);
                // Only one of the two amount fields is filled: an amount of "250" shows "-250" in
                // tvDebit for a "debit" entry and "+250" in tvCredit for any other value.
                if (sqlites.get(position).getStrDebit().equals("debit")) {
                    holder.tvDebit.setText("-" + sqlites.get(position).getStrAmount());
                } else {
                    holder.tvCredit.setText("+" + sqlites.get(position).getStrAmount());
                }
                // A null or empty date leaves the date text as it was.
                if (sqlites.get(position).getStrDate() != null && !sqlites.get(position).getStrDate().equals("")) {
                    holder.tvDate.setText(sqlites.get(position).getStrDate());
                }
                // With no comment, both the comment label and the expandable panel are hidden; the
                // tap listener below can still reveal the panel.
                if (sqlites.get(position).getStrComment() == null || sqlites.get(position).getStrComment().equals("")) {
                    holder.comment.setVisibility(View.GONE);
                    holder.llInvoice.setVisibility(View.GONE);
                } else {
                    holder.tvComment.setText(sqlites.get(position).getStrComment());
                }
                holder.llRetailer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap shows or hides this row's own panel.
                        if (holder.llInvoice.getVisibility() != View.VISIBLE) {
                            holder.llInvoice.setVisibility(View.VISIBLE);
                            invoice = true;
                        } else {
                            holder.llInvoice.setVisibility(View.GONE);
                            invoice = false;
                        }
                    }
                });
                // Long press builds a fresh dialog each time and returns true so the press is
                // consumed and no plain click follows.
                holder.llRetailer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dialogDelete = new Dialog(mContext);
                        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialogDelete.setContentView(R.layout.dialog_khata_delete);
                        dialogDelete.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        btnEdit = (Button) dialogDelete.findViewById(R.id.btnEdit);
                        btnDelete = (Button) dialogDelete.findViewById(R.id.btnDelete);
                        btnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // When this is the last entry, the book-level record is also
                                // updated by its book id before the entry is removed.
                                if (sqlites.size() <= 1) {
                                    db.updateSingleContact(sqlites.get(position).getStrId(), "1", "0");
                                    db.updateSingleDetail(sqlites.get(position).getStrBookId(), "1", "0");
                                    sqlites.remove(position);
                                    notifyDataSetChanged();
                                    dialogDelete.dismiss();
                                    // Either branch restarts the detail screen and finishes this
                                    // one instead of relying on the in-memory removal alone.
                                    mContext.startActivity(new Intent(mContext, KhataBookDetailActivity.class));
                                    ((Activity) mContext).finish();
                                } else {
                                    db.updateSingleContact(sqlites.get(position).getStrId(), "1", "0");
                                    sqlites.remove(position);
                                    notifyDataSetChanged();
                                    dialogDelete.dismiss();
                                    mContext.startActivity(new Intent(mContext, KhataBookDetailActivity.class));
                                    ((Activity) mContext).finish();
                                }
                            }
                        });

                        btnEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Log.e("EnterDebit: ", sqlites.get(position).getStrDebit());

                                // The small dialog is dismissed before the edit form replaces it;
                                // the form's widgets are stored in adapter fields that
                                // checkValidation and the save listener read.
                                dialogDelete.dismiss();
                                dialogEdit = new Dialog(mContext);
                                dialogEdit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogEdit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogEdit.setContentView(R.layout.dialog_khata);
                                dialogEdit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                etComment = (EditText) dialogEdit.findViewById(R.id.etComment);
                                etAmount = (EditText) dialogEdit.findViewById(R.id.etAmount);
                                tvComment = (TextInputLayout) dialogEdit.findViewById(R.id.tvComment);
                                tvAmount = (TextInputLayout) dialogEdit.findViewById(R.id.tvAmount);
                                tvDate = (TextView) dialogEdit.findViewById(R.id.tvDate);
                                tvSave = (TextView) dialogEdit.findViewById(R.id.tvSave);
                                radioCal = (RadioGroup) dialogEdit.findViewById(R.id.radioCal);
                                radioCredit = (RadioButton) dialogEdit.findViewById(R.id.radioCredit);
                                radioDebit = (RadioButton) dialogEdit.findViewById(R.id.radioDebit);
                                // The form starts with the entry's current amount, comment and
                                // date.
                                etAmount.setText(sqlites.get(position).getStrAmount());
                                etComment.setText(sqlites.get(position).getStrComment());
                                tvDate.setText(sqlites.get(position).getStrDate());

                                // The radio choice uses contains, so any type string holding
                                // "debit" selects Debit and everything else selects Credit.
                                if (sqlites.get(position).getStrDebit().contains("debit")) {
                                    Log.e("EnterDebit2: ", sqlites.get(position).getStrDebit());
                                    radioCredit.setChecked(false);
                                    radioDebit.setChecked(true);
                                } else {
                                    Log.e("EnterDebit1: ", sqlites.get(position).getStrDebit());
                                    radioCredit.setChecked(true);
                                    radioDebit.setChecked(false);
                                }

                                // MONTH is zero-based: day 5 with monthOfYear 2 yields "05/03/"
                                // followed by the four-digit year under the pattern below;
                                // Locale.US keeps the digits Western.
                                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                          int dayOfMonth) {
                                        myCalendar.set(Calendar.YEAR, year);
                                        myCalendar.set(Calendar.MONTH, monthOfYear);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                        String myFormat = "dd/MM/yyyy";
                                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                                        tvDate.setText(sdf.format(myCalendar.getTime()));
                                    }

                                };

                                tvDate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new DatePickerDialog(mContext, date, myCalendar
                                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                                    }
                                });

                                tvSave.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The checked button is found by id in the dialog and
                                        // judged by its label text, so a label other than exactly
                                        // "Credit(+)" counts as debit; with nothing checked the
                                        // lookup finds no button.
                                        int selectedId = radioCal.getCheckedRadioButtonId();
                                        selectedRadioButton = (RadioButton) dialogEdit.findViewById(selectedId);
                                        if (String.valueOf(selectedRadioButton.getText()).equals("Credit(+)")) {
                                            strCradit = "credit";
                                            strDebit = "";
                                        } else {
                                            strCradit = "debit";
                                        }

                                        // Nothing is written unless the amount is non-empty; the
                                        // same trimmed values go to both the entry record by id
                                        // and the detail record by book id, with delete flag "0".
                                        if (checkValidation()) {
                                            db.updateKhataBookData(sqlites.get(position).getStrId(), etAmount.getText().toString().trim(), strCradit, tvDate.getText().toString().trim(), etComment.getText().toString().trim(), strDebit, "0");
                                            db.updateKhataBookDetail(sqlites.get(position).getStrBookId(), etAmount.getText().toString().trim(), strCradit, tvDate.getText().toString().trim(), etComment.getText().toString().trim(), strDebit, "0");
                                            Toast.makeText(mContext, "Successfully Add", Toast.LENGTH_LONG).show();
                                            // The edited entry is removed from the list and the
                                            // screen restarted, so the saved version is reloaded
                                            // from the database.
                                            sqlites.remove(position);
                                            notifyDataSetChanged();
                                            dialogEdit.dismiss();
                                            mContext.startActivity(new Intent(mContext, KhataBookDetailActivity.class));
                                            ((Activity) mContext).finish();

                                        }

                                    }
                                });
                                dialogEdit.show();
                            }
                        });
                        dialogDelete.show();

                        return true;
                    }
                });
            } else {
                holder.linear.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * Reads the etAmount field, so it is only meaningful after the edit form has set that field;
     * an empty amount focuses the field, shows a toast and returns false.
     */
    private boolean checkValidation() {
        boolean isValid = true;
        if (etAmount.getText().toString().trim().length() == 0) {
            etAmount.requestFocus();
            Toast.makeText(mContext, "Please Enter Amount", Toast.LENGTH_LONG).show();
            isValid = false;

        }
        return isValid;
    }

    /**
     * Per-row cache of child views, stored as the inflated row's tag.
     */
    public static class ViewHolder {
        TextView tvDebit;
        TextView tvCredit;
        TextView tvDate;
        TextView tvComment;
        TextView comment;
        LinearLayout llRetailer, llInvoice, linear;
        ImageView ivDelete;
    }

}
