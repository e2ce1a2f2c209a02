/*
 * Fills a list with print records: each row pairs the impression at a given position with the
 * produit at the same index in prod_list. The row count comes from rowItems, so prod_list must
 * hold at least as many entries. getView reuses recycled row views through a ViewHolder stored in
 * the view's tag. It writes the product name, the initial and printed voucher counts and the print
 * date, then picks an operator logo from the product name.
 */
package com.raldario.baatli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldario.baatli.model.impression;
import com.raldario.baatli.model.produit;

import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {

	Context context;
	List<impression> rowItems;
	List<produit> prod_list;

	public CustomBaseAdapter(Context context, List<impression> rowItems, List<produit> prod_list) {
		this.context = context;
		this.rowItems = rowItems;
		this.prod_list = prod_list;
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
		// indexOf compares with equals, so when two rows are equal the id is the first match's
		// index, not the position.
		return rowItems.indexOf(getItem(position));
	}

	/* private view holder class */
	private class ViewHolder {
		ImageView figure;
		ImageView statut_img;
		TextView txtTitle;
		TextView txtDesc;
		TextView date_time;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated only when there is no view to recycle; its holder is saved in the
		// tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row, null);
			holder = new ViewHolder();

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.desciption);
			holder.date_time = (TextView) convertView.findViewById(R.id.date_time);
			holder.figure =  (ImageView) convertView.findViewById(R.id.figure_img);
			holder.statut_img = (ImageView) convertView.findViewById(R.id.statut_img);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		impression row_pos = (impression) getItem(position);
		// Index-aligned with rowItems: position 3 reads the fourth impression and the fourth
		// product.
		produit prod = prod_list.get(position);

		holder.txtTitle.setText(prod.getNAME_PRODUIT());
		holder.txtDesc.setText("Quantité :" + row_pos.getNB_VOUCHER_INIT() + "  imprimé : " + row_pos.getNB_VOUCHER());
		holder.date_time.setText(row_pos.getDATE_IMP());
		

		
		
		// The checks are case-sensitive and run in order, so the first matching name picks the
		// logo.
		if (prod.getNAME_PRODUIT().contains("Djezzy")) {
			holder.figure.setImageResource(R.drawable.djezzyl);
		} else {
			if (prod.getNAME_PRODUIT().contains("Mobilis")) {
				holder.figure.setImageResource(R.drawable.mobilisl);
			} else {
				if (prod.getNAME_PRODUIT().contains("Ooredoo")) {
					holder.figure.setImageResource(R.drawable.ooredoo);
				} else {
					if (prod.getNAME_PRODUIT().contains("Allo")) {
						holder.figure.setImageResource(R.drawable.allo);
					}
				}
			}
		}


		// Resource id 0 clears any image on the status view.
		holder.statut_img.setImageResource(0);
		
		return convertView;
	}
}
