/*
 * Lists transaction rows in a recycled row layout, where each row is an ArrayList whose first five
 * entries are read by index and shown as text, with the two amounts formatted and labelled.
 */
package com.raldario.baatli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldario.Utilitaire;
import com.raldario.baatli.model.produit;

import java.util.ArrayList;
import java.util.List;

public class DetailTransaction_Adapter extends BaseAdapter {
    Context context;

    /**
     * Raw ArrayList rows: index 0 goes to montantDeTransaction, 1 to the date, 2 to the type, 3 to
     * the new-balance line and 4 to the TPE id. A row with fewer than five entries throws
     * IndexOutOfBoundsException in getView, and a null entry throws on toString.
     */
    List<ArrayList> rowItems;
    Utilitaire util = new Utilitaire();
    List<produit> prod_list;

    public DetailTransaction_Adapter(Context context, List<ArrayList> rowItems) {
        this.context = context;
        this.rowItems = rowItems;


    }



    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_transaction, null);
            holder = new ViewHolder();
            holder.montant = (TextView) convertView.findViewById(R.id.montant);
            holder.montantTrasaction = (TextView) convertView.findViewById(R.id.montantDeTransaction);

            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.typeTransaction = (TextView) convertView.findViewById(R.id.typeTransaction);
            holder.id_tpe = (TextView) convertView.findViewById(R.id.id_tpe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // Both amounts go through util.separationParMilliers as strings and get " DA" appended;
        // the balance also gets the "Nouveau solde: " label.
        holder.montantTrasaction.setText(util.separationParMilliers(rowItems.get(position).get(0).toString()) + " DA");
        holder.date.setText(rowItems.get(position).get(1).toString());
        holder.typeTransaction.setText(rowItems.get(position).get(2).toString());
        holder.montant.setText("Nouveau solde: " + util.separationParMilliers(rowItems.get(position).get(3).toString()) + " DA");
        holder.id_tpe.setText("ID du TPE : "+rowItems.get(position).get(4).toString());


        return convertView;
    }


    private class ViewHolder {

        TextView montant;
        TextView montantTrasaction;
        TextView date;
        TextView typeTransaction;
        TextView id_tpe;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ArrayList.equals compares contents, so when two rows hold equal entries indexOf returns
        // the index of the first, and both rows get that id.
        return rowItems.indexOf(getItem(position));
    }


}
