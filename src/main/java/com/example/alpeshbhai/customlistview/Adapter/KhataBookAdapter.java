/*
 * Shows khata book entries as cards in a list, with name search, tap to open details and
 * long-press to delete. The adapter keeps the caller's list as the displayed list, plus a copy
 * made in the constructor. filter rebuilds the displayed list from that copy. getView shows a card
 * only when the entry belongs to the session user, its delete flag is "0" and its amount is
 * non-empty; otherwise the card is hidden but still takes a position. A confirmed delete updates
 * two database records, then restarts KhataBookActivity so the screen reloads.
 */
package com.example.alpeshbhai.customlistview.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.KhataBookActivity;
import com.example.alpeshbhai.customlistview.Activity.KhataBookDetailActivity;
import com.example.alpeshbhai.customlistview.Activity.KhataBookModel;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KhataBookAdapter extends BaseAdapter {
    double debit=0,crdit=0,totalout=0;
    /**
     * This is the caller's list itself, so filter and delete also change the list the activity
     * passed in.
     */
    List<KhataBookModel> arrBookModels;
    Context mContext;
    SessionManager session;
    DatabaseHelper db;
    /**
     * A copy taken once in the constructor; filter always rebuilds the displayed list from it.
     */
    List<KhataBookModel> searcharrBookModels;

    public KhataBookAdapter(KhataBookActivity khataBookActivity, List<KhataBookModel> khataBookModelArrayList) {
        this.arrBookModels = khataBookModelArrayList;
        // The context is later cast to Activity to finish it after a delete, which the
        // KhataBookActivity parameter ensures.
        this.mContext = khataBookActivity;
        this.searcharrBookModels = new ArrayList<KhataBookModel>();
        this.searcharrBookModels.addAll(arrBookModels);
        db = new DatabaseHelper(mContext);
        notifyDataSetChanged();
        session = new SessionManager(mContext);
        Log.e("EnterSize : ", String.valueOf(arrBookModels.size()));
    }

    @Override
    public int getCount() {
        // Counts hidden entries too, since getView only hides their cards and does not skip them.
        return arrBookModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model; callers wanting the entry must index arrBookModels.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both the query and each name are lower-cased with the default locale and matched as
     * substrings, so "ram" matches "Ramesh". An empty query restores every entry from the copy.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrBookModels.clear();
        if (charText.length() == 0) {
            arrBookModels.addAll(searcharrBookModels);
        } else {
            for (KhataBookModel wp : searcharrBookModels) {
                if (wp.getStrName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrBookModels.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // Views are looked up once per inflated row and then reused through the tag when the list
        // recycles the row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.raw_khata_book, parent, false);
            holder = new ViewHolder();
            holder.tvOutStanding = (TextView) view.findViewById(R.id.tvOutStanding);
            holder.tvAdd= (TextView) view.findViewById(R.id.tvAdd);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.card_view=(CardView) view.findViewById(R.id.card_view);
            holder.lienar=(LinearLayout)view.findViewById(R.id.lienar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A row whose user id differs from the session user is hidden.
        if(session.getUserID().equals(arrBookModels.get(position).getStrUserId())) {
            if (arrBookModels.size() > 0) {
                    try {
                        if(arrBookModels.get(position).getStrDelete().equals("0")) {
                            if (arrBookModels.get(position).getStrAmount().length() != 0) {
                                // A recycled row may have been hidden for an earlier entry, so
                                // visibility is set back to VISIBLE explicitly.
                                holder.card_view.setVisibility(View.VISIBLE);
                                holder.lienar.setVisibility(View.VISIBLE);
                                // The listeners are set again on every getView call, so a recycled
                                // card always acts on the entry at the current final position.
                                holder.card_view.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(mContext)
                                                .setTitle("Are You Sure Delete this Record?")
                                                .setNegativeButton(android.R.string.cancel, null)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Both database calls get the entry's local id with
                                                        // the flags "1" and "0". The entry is then dropped
                                                        // from the in-memory list, and the activity is
                                                        // restarted and finished so the list is rebuilt from
                                                        // the database.
                                                        db.removeUpdateSingleDetailCollection(arrBookModels.get(position).getStrId(), "1","0");
                                                        db.removeUpdateSingleDetail(arrBookModels.get(position).getStrId(),"1","0");
                                                        arrBookModels.remove(position);
                                                        notifyDataSetChanged();
                                                        mContext.startActivity(new Intent(mContext, KhataBookActivity.class));
                                                        ((Activity) mContext).finish();
                                                    }
                                                });
                                        AlertDialog alt = alert.create();
                                        alt.show();
                                        return true;
                                    }
                                });
                                holder.card_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The khata id is stored in the session as well as passed
                                        // as an extra, together with the server id and name,
                                        // before the detail screen opens.
                                        session.setKhataId(arrBookModels.get(position).getStrId());
                                        mContext.startActivity(new Intent(mContext, KhataBookDetailActivity.class).
                                                putExtra("Id", arrBookModels.get(position).getStrId()).
                                                putExtra("ServerId", arrBookModels.get(position).getStrKhataBookIserver()).
                                                putExtra("Name", arrBookModels.get(position).getStrName()));
                                    }
                                });
                                holder.tvOutStanding.setText(arrBookModels.get(position).getStrAmount());
                                holder.tvName.setText(arrBookModels.get(position).getStrName());
                                Log.e("EnterSize  Adap[ter: ", arrBookModels.get(position).getStrName());
                                holder.tvAdd.setText(arrBookModels.get(position).getStrAdd());
                                holder.tvDate.setText(arrBookModels.get(position).getStrDate());
                            } else {
                                holder.card_view.setVisibility(View.GONE);
                                holder.lienar.setVisibility(View.GONE);
                            }
                        }else {
                            holder.card_view.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
            }
        } else {
            holder.card_view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds one row's views; an instance is stored as the row view's tag.
     */
    public static class ViewHolder {
        TextView tvAdd;
        TextView tvOutStanding;
        TextView tvName;
        TextView tvDate;
        CardView card_view;
        LinearLayout lienar;

    }
}
