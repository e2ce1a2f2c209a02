/*
 * Single-choice product list: each row shows a product id, a name built from the
 * underscore-separated product name, and a radio button. Tapping either the radio or the row
 * stores the chosen position, id and name in the adapter's fields, then redraws. On redraw,
 * getView checks only the row whose position equals selectedPosition.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldario.baatli.model.produit;

import java.util.ArrayList;

public class Listadapter extends BaseAdapter {

    ArrayList<produit> packageList;
    boolean[] itemChecked;
    Activity context;
    String listType;
    String selectedProdId;
    String selectedProdName;

    /**
     * Starts at 0, so the first row shows as chosen before any tap, while selectedProdId and
     * selectedProdName stay null until a tap.
     */
    int selectedPosition;

    public Listadapter(Activity context, ArrayList<produit> packageList, String listType) {
        this.context = context;
        this.packageList = packageList;
        itemChecked = new boolean[packageList.size()];
        this.listType = listType;

    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LayoutInflater inflater = context.getLayoutInflater();
        final ViewHolder holder;

        if (convertView == null) {
            // Inflated against parent but not attached to it, so the row's layout params come from
            // the list.
            row = inflater.inflate(R.layout.costum_list_offers, parent, false);
            holder = new ViewHolder();
            holder.productName = (TextView) row.findViewById(R.id.tv);
            holder.productId = (TextView) row.findViewById(R.id.idProd);
            holder.ck1 = (RadioButton) row.findViewById(R.id.checkBox1);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.productId.setText(String.valueOf(packageList.get(position).getID_PRODUIT()));
        // The name is split on underscores and its first tokens are dropped: one for listType
        // "voucher", three otherwise; each kept token gets a leading space. For example
        // "A_B_C_D_E" outside voucher becomes " D E", and a name with no more tokens than the skip
        // count becomes empty.
        String[] temp = packageList.get(position).getNAME_PRODUIT().split("_");
        String prodName = "";
        int index  = 0;
        if (listType.equals("voucher") ) {
            index = 1;
        } else {
            index = 3;
        }
            for (int i = index; i < temp.length; i++) {
                prodName += " " + temp[i];
            }
            holder.productName.setText(prodName);

        // Set again on every bind because a recycled row keeps the check state of the row it
        // showed before.
        holder.ck1.setChecked(position == selectedPosition);
        holder.ck1.setTag(position);
        //to make unchecked all buttons and mark only selected
        holder.ck1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both click handlers do the same work; notifyDataSetChanged is what unchecks the
                // row chosen before, since that redraw resets every visible radio from
                // selectedPosition.
                selectedPosition = position;
                selectedProdId = String.valueOf(packageList.get(selectedPosition).getID_PRODUIT());
                selectedProdName = packageList.get(selectedPosition).getNAME_PRODUIT();
                holder.ck1.setChecked(position == selectedPosition);
                holder.ck1.setTag(position);
                notifyDataSetChanged();
            }
        });

        /*
        Mettre a jour le radio button si le click sur le lay out layout toute
         */
        row.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                selectedPosition = position;
                selectedProdId = String.valueOf(packageList.get(selectedPosition).getID_PRODUIT());
                selectedProdName = packageList.get(selectedPosition).getNAME_PRODUIT();
                holder.ck1.setChecked(position == selectedPosition);
                holder.ck1.setTag(position);
                notifyDataSetChanged();
            }
        });
        return row;
    }

    private class ViewHolder {
        TextView productName;
        TextView productId;
        RadioButton ck1;
        ListView lv;
    }


}
