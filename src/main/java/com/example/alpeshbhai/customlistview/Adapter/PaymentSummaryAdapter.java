/*
 * Backs a ListView of payment entries, building one raw_payment_summary row for each
 * InvoiceProductModel. getView inflates a row once, caches its child views in a ViewHolder stored
 * as the view's tag, and fills the row from the entry at that position: debit or credit amount,
 * date, depot name, invoice id and payment mode. Each position is its own view type, so a row view
 * is only ever rebound to its own entry. View state such as an opened invoice section therefore
 * stays with that row. Tapping the retailer section toggles the invoice section and, for debit
 * rows, a Pending or Complete status.
 */
package com.example.alpeshbhai.customlistview.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.PaymentSummaryActivity;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentSummaryAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Entries in display order. The constructor stores the caller's list reference, so entries the
     * caller adds show up after the next notifyDataSetChanged.
     */
    List<InvoiceProductModel> sqlites;
    /**
     * Shared by all rows: every tap handler sets it to whether the last tapped row's invoice
     * section is now open.
     */
    boolean invoice = false;

    public PaymentSummaryAdapter(PaymentSummaryActivity mContext, ArrayList<InvoiceProductModel> sqlites) {
        this.mContext = mContext;
        this.sqlites = sqlites;
notifyDataSetChanged();
        // Calls size() on the list, so the constructor needs a non-null list.
        Log.e("Adapter :",String.valueOf(this.sqlites.size()));
    }
    public int getCount() {
        return sqlites.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the entry; a caller that needs the model must
        // index the list with it.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * This returns the row count (at least one, as ListView requires) and getItemViewType returns
     * the position, so each row is its own view type. A recycled view therefore only comes back to
     * the row it was built for.
     */
    public int getViewTypeCount() {

        return Math.max(getCount(), 1);
    }

    public int getItemViewType(int position) {
        return position;
    }

    public View getView(final int position, View customListView, ViewGroup parent) {
        final ViewHolder finalHolder;
        // A row is only inflated when the ListView has no view to reuse; on reuse the cached
        // holder saves repeating every findViewById.
        if (customListView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customListView = inflater.inflate(R.layout.raw_payment_summary, parent, false);
            finalHolder= new ViewHolder();
            finalHolder.tvDebit = (TextView)customListView.findViewById(R.id.tvDebit);
            finalHolder.tvDate = (TextView)customListView.findViewById(R.id.tvDate);
            finalHolder.tvCredit = (TextView)customListView.findViewById(R.id.tvCredit);
            finalHolder.tvInvoice = (TextView)customListView.findViewById(R.id.tvInvoice);
            finalHolder.tvMode = (TextView)customListView.findViewById(R.id.tvMode);
            finalHolder.tvStatusName = (TextView)customListView.findViewById(R.id.tvStatusName);
            finalHolder.tvNum = (TextView)customListView.findViewById(R.id.tvNum);
            finalHolder.tvReceipt = (TextView)customListView.findViewById(R.id.tvReceipt);
            finalHolder.tvStatus = (TextView)customListView.findViewById(R.id.tvStatus);
            finalHolder.tvCheque = (TextView)customListView.findViewById(R.id.tvCheque);
            finalHolder.tvdepot_name = (TextView)customListView.findViewById(R.id.tvdepot_name);
            finalHolder.bank_name= (TextView)customListView.findViewById(R.id.bank_name);

            finalHolder.llRetailer = (LinearLayout)customListView.findViewById(R.id.llRetailer);
            finalHolder.llBank = (LinearLayout)customListView.findViewById(R.id.llBank);
            finalHolder.llInvoice = (LinearLayout)customListView.findViewById(R.id.llInvoice);
            finalHolder.llMode = (LinearLayout)customListView.findViewById(R.id.llMode);
            finalHolder.linear = (LinearLayout)customListView.findViewById(R.id.linear);
            finalHolder.card_view= (CardView)customListView.findViewById(R.id.card_view);
            customListView.setTag(finalHolder);
        }else {
            finalHolder= (ViewHolder) customListView.getTag();
        }
        // With an empty list no entry is read and the row is returned as inflated.
        if (sqlites.size()>0) {

            // Only a method of exactly "debit" fills the debit column and hides the mode row. Any
            // other value, including "Debit", is bound as a credit, and a null method throws.
            if (sqlites.get(position).getMethod().equals("debit")) {
                finalHolder.llMode.setVisibility(View.GONE);
                // A VAT of "0" or an empty VAT shows the bare amount.
                if (sqlites.get(position).getVat().equals("0") || sqlites.get(position).getVat().length() == 0) {
                    finalHolder.tvDebit.setText(sqlites.get(position).getAmount());
                }
                else if (!sqlites.get(position).getVat().equals("0") || !sqlites.get(position).getVat().equals("")) {
                    // Otherwise the VAT text is divided by 100 and appended, so amount "500" with
                    // VAT "18" shows "500+0.18". A VAT that is not a number throws
                    // NumberFormatException here.
                    double vatDevide = Double.parseDouble(sqlites.get(position).getVat()) / 100;
                    finalHolder.tvDebit.setText(sqlites.get(position).getAmount() + "+" + String.valueOf(vatDevide));

                }
                else {
                    finalHolder.tvDebit.setText(sqlites.get(position).getAmount()+ "+" + "0");
                }
                // A null or empty date leaves tvDate untouched.
                if (sqlites.get(position).getDate() == null || sqlites.get(position).getDate().equals("")) {
                } else {
                    // Debit dates must include a time matching "yyyy-MM-dd hh:mm:ss" (hh is the
                    // 12-hour field) and are shown as "dd-MM-yyyy". A value that does not match
                    // prints a stack trace and leaves tvDate unset.
                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy");
                    Date newDate = null;
                    try {
                        newDate = spf.parse(sqlites.get(position).getDate());

                        String date1 = spf1.format(newDate);
                        finalHolder.tvDate.setText(date1);

                    } catch (ParseException e) {
                        e.printStackTrace();

                    }

                }
            } else {
                // Credit rows fill only tvCredit and leave the mode row as the layout has it.
                finalHolder.tvCredit.setText(sqlites.get(position).getAmount());

                if (sqlites.get(position).getDate() == null || sqlites.get(position).getDate().equals("")) {
                } else {
                    // Credit dates use a date-only pattern. DateFormat.parse(String) reads from
                    // the start of the text, so a value with a trailing time still parses.
                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy");
                    Date newDate = null;
                    try {
                        newDate = spf.parse(sqlites.get(position).getDate());

                        String date1 = spf1.format(newDate);
                        finalHolder.tvDate.setText(date1);

                    } catch (ParseException e) {
                        e.printStackTrace();

                    }

                }
            }
            finalHolder.tvdepot_name.setText(sqlites.get(position).getFull_name());
            finalHolder.tvInvoice.setText(sqlites.get(position).getRetailer_invoice_id());
            // Cheque payments show the cheque label, the cheque number and the bank row. Every other
            // type shows the receipt label and number and hides the bank row.
            if (sqlites.get(position).getPayment_type().equals("Cheque")) {
                finalHolder.tvMode.setText(sqlites.get(position).getPayment_type());
                finalHolder.tvNum.setText(sqlites.get(position).getCheque_no());
                finalHolder.bank_name.setText(sqlites.get(position).getBank_name());
                finalHolder.tvReceipt.setVisibility(View.GONE);
                finalHolder.tvCheque.setVisibility(View.VISIBLE);
                finalHolder.llBank.setVisibility(View.VISIBLE);
            } else {
                finalHolder.tvMode.setText(sqlites.get(position).getPayment_type());
                finalHolder.tvNum.setText(sqlites.get(position).getReceipt_no());
                finalHolder.tvCheque.setVisibility(View.GONE);
                finalHolder.llBank.setVisibility(View.GONE);
                finalHolder.tvReceipt.setVisibility(View.VISIBLE);
            }

            // Every bind replaces the listener. The new one captures this row's holder and
            // position.
            finalHolder.llRetailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View customListView) {

                    // Each tap opens or closes this row's own invoice section.
                    if (finalHolder.llInvoice.getVisibility() != View.VISIBLE){
                        finalHolder.llInvoice.setVisibility(View.VISIBLE);
                        invoice=true;
                        // Only the debit branch puts text in tvDebit, so the status shows for
                        // debit rows and is hidden for credit rows.
                        if (finalHolder.tvDebit.getText().toString().trim().length() > 0) {
                            finalHolder.tvStatus.setVisibility(View.VISIBLE);
                            finalHolder.tvStatusName.setVisibility(View.VISIBLE);
                            Log.e("EnterDaTE: ",sqlites.get(position).getDate_confirm());

                            // A date_confirm of "" or "0" counts as unconfirmed and shows Pending;
                            // any other value shows Complete.
                            if (sqlites.get(position).getDate_confirm().equals("") || sqlites.get(position).getDate_confirm().equals("0")) {
                                finalHolder.tvStatus.setText("Pending");
                            }
                            else {
                                finalHolder.tvStatus.setText("Complete");
                            }
                        }
                        else {
                            finalHolder.tvStatus.setVisibility(View.GONE);
                            finalHolder.tvStatusName.setVisibility(View.GONE);
                        }

                    }
                    else {
                        // Closing hides the status views along with the invoice section, so the
                        // next opening works out the status again.
                        finalHolder.llInvoice.setVisibility(View.GONE);
                        finalHolder.tvStatus.setVisibility(View.GONE);
                        finalHolder.tvStatusName.setVisibility(View.GONE);
                        invoice=false;
                    }

                }
            });

        }
        return customListView;
    }
    /**
     * Holds one row's looked-up child views, so each inflated view pays for findViewById only
     * once.
     */
    public static class ViewHolder {
        TextView tvdepot_name, tvCredit, tvDate, tvDebit, tvInvoice,
                tvNum, tvMode, tvCheque,tvReceipt, tvStatus,tvStatusName,bank_name;

        LinearLayout  llRetailer, llBank, llInvoice,linear,llMode;
        CardView card_view;
    }
}
