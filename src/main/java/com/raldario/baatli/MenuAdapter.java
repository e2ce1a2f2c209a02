/*
 * Binds a list of strings to rows inflated from menu_adapter, one TextView per row. Recycled rows
 * keep a ViewHolder in their tag, so the TextView lookup happens once per inflated row.
 */
package com.raldario.baatli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    ArrayList<String> items;
    Context context;
    public MenuAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Inflates only when no recycled view is supplied. A recycled view already holds its
     * ViewHolder in its tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.menu_adapter, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) vi.findViewById(R.id.optionMenu);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.txtTitle.setText(items.get(position).toString());
        return vi;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Returns the index of the first equal string, so duplicates share the id of their first
        // occurrence: items [A, B, A] give ids 0, 1, 0.
        long id =items.indexOf(getItem(position));
        return id;
    }
    private class ViewHolder {
        TextView txtTitle;
    }
}
