package com.raldario.baatli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldario.baatli.model.stock_online_item;

import java.util.List;

/**
 * Lists stock items with a product name, its quantity and an image picked from the name.
 */
public class stock_online_adapter extends BaseAdapter {
    //on déclare nos variables:

    Context context;
    List<stock_online_item> prod_list;

//on déclare notre classe Viewholder ou bien on stock les éléments de notre affecteur:
    private class ViewHolder {
        TextView txtTitle;
        TextView txtDesc;
        TextView date_time;
        ImageView monster;
        ImageView statut_img;
     }
    //on va  créer  notre Constructeur de classe et on va lui passer deux arguments:
    //Le premier c'est notre contexte ou on va travailler, en suite on a la liste des produits
    public stock_online_adapter(Context context,List<stock_online_item> prod_list) {

        this.context = context;
        this.prod_list=prod_list;

    }

    /*la méthode getCount(); cette méthode est faite pour retourner le nombre d'éléments dont nous disposons
    dans la liste à créer.*/
    @Override
    public int getCount() {

        return prod_list.size();
    }
    //la méthode getItem(); cette méthode est faite pour retourner un élément de notre liste à partir de sa position.

    @Override
    public Object getItem(int v) {
        return prod_list.get(v);

    }
    //la méthode getItemId(); cette méthode est faite pour retourner l'id d'un item donné selon sa position.

    @Override
    public long getItemId(int option) {

        // indexOf returns the first equal item, so duplicate items share the id of the earliest
        // one.
        return prod_list.indexOf(getItem(option));
    }

    //Dernier point, la méthode getView(); c'est la plus importante, cette méthode est faite pour retourner la vue de chaque élément selon sa position.
    @Override
    public View getView(int id_item, View view, ViewGroup parent) {

        // Rows are recycled: a new view is inflated only when none is passed in, and its child
        // views are cached in the tag to avoid repeated lookups.
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = mInflater.inflate(R.layout.list_row, null);
            holder = new ViewHolder();
            //affecter les  différents  éléments de la vue
            holder.txtTitle = (TextView) view.findViewById(R.id.title);
            holder.txtDesc = (TextView) view.findViewById(R.id.desciption);
            holder.date_time = (TextView) view.findViewById(R.id.date_time);
            holder.monster= (ImageView) view.findViewById(R.id.figure_img);
            holder.statut_img = (ImageView) view.findViewById(R.id.statut_img);
            view.setTag(holder);
        } else {
            // A recycled view always carries the ViewHolder set when it was inflated.
            holder = (ViewHolder) view.getTag();
        }
        //Définition des éléments de la vue
        stock_online_item p=prod_list.get(id_item);
        holder.txtTitle.setText(p.getNom_produit());
        holder.txtDesc.setText("Quantité : "+ p.getQuantite());
        // A blank text clears any value left on a recycled row.
        holder.date_time.setText(" ");
        // + ajout de l'image
        if (p.getNom_produit().toLowerCase().contains("idoom")) {
            if (p.getNom_produit().toLowerCase().contains("adsl")) {

                holder.monster.setImageResource(R.drawable.idoomadsl);
            }else {
                holder.monster.setImageResource(R.drawable.idoomadsl);
            }
            }
         else if (p.getNom_produit().toLowerCase().contains("imadrassa")) {
            holder.monster.setImageResource(R.drawable.imadrassa);
        } else if (p.getNom_produit().toLowerCase().contains("sosousted")) {
            holder.monster.setImageResource(R.drawable.sosousted);
        } else if (p.getNom_produit().contains("Djezzy")) {
            holder.monster.setImageResource(R.drawable.djezzyl);
        } else if (p.getNom_produit().contains("Mobilis")) {
            holder.monster.setImageResource(R.drawable.mobilisl);
        } else if (p.getNom_produit().contains("Ooredoo")) {
            holder.monster.setImageResource(R.drawable.ooredoo);
        }else if (p.getNom_produit().contains("4G")) {
            // "4G" is tested last, so "Ooredoo 4G" shows the Ooredoo image.
            holder.monster.setImageResource(R.drawable.algerietelecom);
        } else {
            // no image for the other names, not the one a recycled row showed before
            holder.monster.setImageDrawable(null);
        }

            // Stock en  baisse
                // Définition de l'image  d'information
                holder.statut_img.setImageResource(R.drawable.down);

        // The status image is set to the down arrow for every row regardless of quantity.
        return view;
    }

}
