/*
 * A ListView adapter over the history screen's batch list, kept by reference, so getCount and
 * getView always read the list's current contents. getView inflates a row only when none is
 * recycled and caches its three TextViews in a ViewHolder kept in the view's tag. It fills the row
 * from the TpeLoadingDetails at that position and attaches a click listener bound to that same
 * batch. getItemId returns the batch's id_tld.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldario.Utilitaire;

import java.util.List;

/**
 * Voucher download batches of the history screen, one row per TpeLoadingDetails. The list is kept
 * by reference (TopUpHistory.TLDList is refilled in place). A row click opens the batch details.
 */
public class Voucher_history_Adapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, because VoucherLoadDetailsDialog is given it as its
     * owner.
     */
    Activity context;
    List<TpeLoadingDetails> rowItems;
    /**
     * One formatter shared by every row.
     */
    Utilitaire util = new Utilitaire();

    public Voucher_history_Adapter(Activity context, List<TpeLoadingDetails> items) {
        super();
        this.context = context;
        this.rowItems = items;
    }

    /**
     * Holds the row's three views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        TextView date;
        TextView product;
        TextView details;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.voucher_history_item, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tldDate);
            holder.product = (TextView) convertView.findViewById(R.id.tldProduct);
            holder.details = (TextView) convertView.findViewById(R.id.tldDetails);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final because the click listener below captures it.
        final TpeLoadingDetails tld = rowItems.get(position);
        holder.date.setText(tld.getDate_trans());
        holder.product.setText(tld.getOperator() + " -" + tld.getName_productFormatted());
        // For example, "3 vouchers, <amount> DA, <state>", with the amount grouped by thousands
        // through separationParMilliers.
        holder.details.setText(tld.getNb_voucher() + " vouchers, " + util.separationParMilliers(String.valueOf(tld.getAmount())) + " DA, " + tld.getState());
        // A new listener is set on every bind, so a recycled row opens the batch it now shows and
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VoucherLoadDetailsDialog(context, tld.getAlias_product(), tld).show();
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public TpeLoadingDetails getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The batch id serves as the item id.
        return rowItems.get(position).getId_tld();
    }
}
