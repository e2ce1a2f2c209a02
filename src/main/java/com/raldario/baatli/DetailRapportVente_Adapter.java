/*
 * Lists JSONObject rows, one recycled row layout per object, showing a date, an amount read from a
 * key the caller chooses, and a product name or vendor id. getView keeps its looked-up TextViews
 * in a ViewHolder tag and fills them from the object at that position.
 */
package com.raldario.baatli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldario.Utilitaire;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailRapportVente_Adapter extends BaseAdapter {
    /**
     * Key names looked up in each row object; getView reads DATE_TRANS, PRODUCT_NAME and
     * ID_UNDER_VENDOR_FK.
     */
    static private String JSON_KEY_CA = "CA_VENTE_SOLDE",
            JSON_KEY_DATE_TRANS = "DATE_TRANS",
            JSON_KEY_ID_VENDOR = "ID_UNDER_VENDOR_FK",
            JSON_KEY_QUANTITY = "QUANTITY",
            JSON_KEY_PRODUCT_NAME = "PRODUCT_NAME",
            JSON_KEY_PRODUCT_ID = "ID_PRODUCT";
    /**
     * JSON_KEY_VALUE names the field shown as the amount; prefix and suffix are joined around its
     * formatted text, so a suffix of " DA" puts " DA" after the formatted value.
     */
    String JSON_KEY_VALUE, prefix, suffix;
    Context context;
    ArrayList<JSONObject> rowItems;
    Utilitaire util = new Utilitaire();
    JSONArray prod_list;

    public DetailRapportVente_Adapter(Context context, ArrayList<JSONObject> items,
                                      String JSON_KEY_VALUE,
                                      String prefix,
                                      String suffix) {
        this.context = context;
        // The list is kept, not copied, so changes to it show after notifyDataSetChanged.
        this.rowItems = items;
        this.JSON_KEY_VALUE = JSON_KEY_VALUE;
        this.prefix = prefix;
        this.suffix = suffix;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_rapport_vente, null);
            holder = new ViewHolder();
            holder.montant = (TextView) convertView.findViewById(R.id.montant);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.produit = (TextView) convertView.findViewById(R.id.produit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            // A row without a date is drawn with none, not the date of the row a recycled view showed.
            if (rowItems.get(position).has(JSON_KEY_DATE_TRANS))
                holder.date.setText(rowItems.get(position).getString(JSON_KEY_DATE_TRANS));
            else
                holder.date.setText("");
            // getString throws if the row lacks JSON_KEY_VALUE; the catch below then leaves the
            // amount and product text as they were, which on a recycled view is the previous row's
            // text.
            holder.montant.setText(prefix+util.separationParMilliers(rowItems.get(position).getString(JSON_KEY_VALUE))+suffix);

            // Rows without a product name show the vendor id instead; if that key is missing too,
            // getString throws and the product text is not updated.
            if ( rowItems.get(position).has(JSON_KEY_PRODUCT_NAME))
                holder.produit.setText(rowItems.get(position).getString(JSON_KEY_PRODUCT_NAME));
            else
                holder.produit.setText("ID VENDOR : " + rowItems.get(position).getString(JSON_KEY_ID_VENDOR));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }


    private class ViewHolder {
        TextView montant;
        TextView date;
        TextView produit;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // JSONObject does not override equals, so indexOf finds this very object and the id is its
        // position, unless the same object appears earlier in the list.
        return rowItems.indexOf(getItem(position));
    }

}
