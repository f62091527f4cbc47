/*
 * Backs a RecyclerView of outstanding balances with one raw_payment_outstanding row for each
 * DataBaseModel. Each row shows the full name and the debit minus credit, with the tax appended.
 * Every bind also adds that row's debit, credit and tax to running totals kept on the adapter.
 */
package com.example.alpeshbhai.customlistview.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.PaymentSummaryActivity;
import com.example.alpeshbhai.customlistview.Model.DataBaseModel;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentSummaryOutStandingAdapter extends RecyclerView.Adapter<PaymentSummaryOutStandingAdapter.MyViewHolder> {
    Context mContext;
    List<DataBaseModel> sqlites;
    /**
     * Running sums that grow with each onBindViewHolder call; totalout holds debit minus crdit as
     * of the latest bind.
     */
    double debit = 0;
    double crdit = 0;
    double totalout = 0;
    double vat = 0;
    boolean value=false;
    public PaymentSummaryOutStandingAdapter(PaymentSummaryActivity mContext, ArrayList<DataBaseModel> sqlites) {
        this.mContext = mContext;
        this.sqlites = sqlites;
   notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(mContext);
        View v=inflater.inflate(R.layout.raw_payment_outstanding,parent,false);
        return new PaymentSummaryOutStandingAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataBaseModel depot = sqlites.get(position);
        // Integer.parseInt throws NumberFormatException on an empty or decimal amount such as
        // "10.5".
        debit = debit + Integer.parseInt(sqlites.get(position).getDebit_amount());
        crdit = crdit + Integer.parseInt(sqlites.get(position).getCredit_amount());
        vat = vat + Integer.parseInt(sqlites.get(position).getDebit_tax_amount());
        holder.tvfullName.setText(depot.getFull_name());
        totalout = debit - crdit;
        double vatDevide = Double.parseDouble(depot.getDebit_tax_amount()) / 100;
        // Debit "1000", credit "400" and tax "18" show "600+0.18": the integer difference, then
        // the tax divided by 100.
        holder.tvAmount.setText(Integer.parseInt(depot.getDebit_amount()) - Integer.parseInt(depot.getCredit_amount())+ "+" + String.valueOf(vatDevide));

    }

    @Override
    public int getItemCount() {
        return sqlites.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvfullName,tvAmount;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvfullName = (TextView)itemView.findViewById(R.id.tvfullName);
            tvAmount = (TextView)itemView.findViewById(R.id.tvAmount);
        }
    }
    }
