/*
 * Adapts a list of orders into list rows, pairing the order at each position with the product at
 * the same index of a second list. Each row shows the product name and amount, the order quantity
 * and date, an image chosen from the product name, and a fixed status icon. The row count comes
 * from the order list, so the product list must be at least as long and in the same order. Rows
 * are recycled through a holder kept in each view's tag.
 */
package com.raldario.baatli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldario.baatli.model.command_tpe;
import com.raldario.baatli.model.produit;

import java.util.List;

public class stock_adapter extends BaseAdapter {

	Context context;
	List<command_tpe> rowItems;
	/**
	 * Index-aligned with rowItems: prod_list.get(i) is the product of rowItems.get(i).
	 */
	List<produit> prod_list;

	public stock_adapter(Context context, List<command_tpe> items,List<produit> prod) {
		this.context = context;
		this.rowItems = items;
		this.prod_list=prod;
	}

	/* private view holder class */
	private class ViewHolder {
		
		TextView txtTitle;
		TextView txtDesc;
		TextView date_time; 
		ImageView monster;
		ImageView statut_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		

		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder from their tag, so the lookups are skipped.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row, null);
			holder = new ViewHolder();

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDesc = (TextView) convertView
					.findViewById(R.id.desciption);
			
			holder.date_time = (TextView) convertView.findViewById(R.id.date_time);  
			holder.monster = (ImageView) convertView
					.findViewById(R.id.figure_img);
			holder.statut_img = (ImageView) convertView
					.findViewById(R.id.statut_img);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// For example, position 2 shows the quantity and date of rowItems.get(2) with the name and
		// amount of prod_list.get(2).
		command_tpe row_pos = (command_tpe) getItem(position);
		produit prod=prod_list.get(position);
		holder.txtTitle.setText(prod.getNAME_PRODUIT());
		holder.txtDesc.setText("Montant : "+prod.getMONTANT()+"  Quantité : "+row_pos.getQUANTITE());
		holder.date_time.setText(row_pos.getDATE_CMD());
		
		
		 
		//===================================================== ChooseImag To display==========================================================
		if(prod.getNAME_PRODUIT().contains("Djezzy"))

		{

			// The name tests run in order, are case-sensitive, and stop at the first word found,
			// so a name containing several of the words gets the image of the first one.
			holder.monster.setImageResource(R.drawable.djezzyl);

		}

		else if(prod.getNAME_PRODUIT().contains("Mobilis"))

		{

			holder.monster.setImageResource(R.drawable.mobilisl);
		}
		
		else if(prod.getNAME_PRODUIT().contains("Ooredoo"))

		{

			holder.monster.setImageResource(R.drawable.ooredoo);
		}
		else if(prod.getNAME_PRODUIT().contains("Allo"))

		{

			holder.monster.setImageResource(R.drawable.allo);
		}
		

		// The same icon is set on every row, whatever the order's state.
		holder.statut_img.setImageResource(R.drawable.down);
		
		return convertView;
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
		// indexOf returns the first equal element, so duplicate orders all get the id of the first
		// copy; for example, items [a, b, a] give ids 0, 1, 0.
		return rowItems.indexOf(getItem(position));
	}

}
