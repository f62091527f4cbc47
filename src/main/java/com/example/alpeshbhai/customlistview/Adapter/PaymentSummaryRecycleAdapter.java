/*
 * Backs a RecyclerView of payment entries with the same raw_payment_summary row layout as the
 * ListView adapter, but it binds fewer views. onCreateViewHolder inflates a row and MyViewHolder
 * looks up its views once. onBindViewHolder then fills the date, the debit or credit amount, the
 * depot name, the invoice id and the payment mode and number from the entry at that position.
 * Tapping the retailer section toggles the row's invoice section.
 */
package com.example.alpeshbhai.customlistview.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PaymentSummaryRecycleAdapter extends RecyclerView.Adapter<PaymentSummaryRecycleAdapter.MyViewHolder> {
    Context mContext;
    List<InvoiceProductModel> sqlites;
    /**
     * Shared by all rows; each tap sets it to whether the tapped row's invoice section is now
     * open.
     */
    boolean invoice = false;

    public PaymentSummaryRecycleAdapter(PaymentSummaryActivity mContext, ArrayList<InvoiceProductModel> sqlites) {
        this.mContext = mContext;
        this.sqlites = sqlites;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.raw_payment_summary, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if (sqlites.get(position).getDate()==null || sqlites.get(position).getDate().equals("")){
        }else {
            // Only the pattern "yyyy-MM-dd hh:mm:ss" is tried. A value that does not match prints
            // a stack trace and leaves tvDate as it was.
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy");
            Date newDate=null;
            try {
                newDate = spf.parse(sqlites.get(position).getDate());

                String date1 = spf1.format(newDate);
                holder.tvDate.setText(date1);

            } catch (ParseException e) {
                e.printStackTrace();

            }

        }
        // The opposite column is blanked because RecyclerView can hand this holder any position,
        // and it may still hold another entry's amount.
        if (sqlites.get(position).getMethod().equals("debit")) {
            holder.tvDebit.setText(sqlites.get(position).getAmount());
            holder.tvCredit.setText("");
        }
        else {
            holder.tvCredit.setText(sqlites.get(position).getAmount());
            holder.tvDebit.setText("");

        }

        holder.tvdepot_name.setText(sqlites.get(position).getFull_name());
        holder.tvInvoice.setText(sqlites.get(position).getRetailer_invoice_id());

        // As in the list adapter, each tap opens or closes this row's own invoice section.
        holder.llRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The open state is read from the holder's view, so it belongs to the holder
                // rather than to the entry.
                if (holder.llInvoice.getVisibility() != View.VISIBLE){

                    holder.llInvoice.setVisibility(View.VISIBLE);
                    invoice=true;
                }
                else {
                    holder.llInvoice.setVisibility(View.GONE);
                    invoice=false;
                }

            }
        });

        // Entries with cash_type "cash_on_hand" show the receipt number and every other cash type
        // shows the cheque number. A null cash_type throws.
        if (sqlites.get(position).getCash_type().equals("cash_on_hand")){
            holder.tvMode.setText(sqlites.get(position).getPayment_type());
            holder.tvNum.setText(sqlites.get(position).getReceipt_no());

        }
        else {
            holder.tvMode.setText(sqlites.get(position).getPayment_type());
            holder.tvNum.setText(sqlites.get(position).getCheque_no());

        }
    }

    @Override
    public int getItemCount() {
        return sqlites.size();
    }

    /**
     * Looks up only the views this adapter binds; the layout's other views, such as status and
     * bank, keep their layout defaults.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView tvDebit, tvCredit, tvdepot_name, tvDate, tvInvoice, tvNum, tvMode;
        LinearLayout llRetailer, llInvoice;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvDebit = (TextView) itemView.findViewById(R.id.tvDebit);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvCredit = (TextView) itemView.findViewById(R.id.tvCredit);
            tvInvoice = (TextView) itemView.findViewById(R.id.tvInvoice);
            tvMode = (TextView) itemView.findViewById(R.id.tvMode);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvdepot_name = (TextView) itemView.findViewById(R.id.tvdepot_name);

            llRetailer = (LinearLayout) itemView.findViewById(R.id.llRetailer);
            llInvoice = (LinearLayout) itemView.findViewById(R.id.llInvoice);

        }
    }
}
