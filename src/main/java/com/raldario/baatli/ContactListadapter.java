/*
 * Adapts two parallel structures to an ExpandableListView: group i is the string at
 * listDataHeader[i], and its children are the list that listDataChild holds under that same
 * string. Every child lookup goes through the header first, so every header needs a key in
 * listDataChild, or getChild and getChildrenCount fail on a null list. Both structures are kept by
 * reference, and setNewItems swaps them as a pair before the view redraws. Ids are plain
 * positions, which is why hasStableIds reports false.
 */
package com.raldario.baatli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Contact names as groups, each with its phone numbers as children (keyed by the name).
 */
public class ContactListadapter extends BaseExpandableListAdapter {
    /**
     * Used only to reach the layout inflater service when a row has to be created.
     */
    private Context context;
    /**
     * Group order; a header's index here is its groupPosition.
     */
    private List<String> listDataHeader;
    /**
     * A header string that appears twice in listDataHeader maps to the same child list both times.
     */
    private HashMap<String, List<String>> listDataChild;

    public ContactListadapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    /**
     * Replaces both references and then redraws, so the list never pairs new headers with old
     * children.
     */
    public void setNewItems(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two-step lookup: for getChild(1, 0), header 1 is read, its list is fetched from the map,
        // and that list's first entry is returned.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group; two groups both have a child with id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list has no recycled view to offer; otherwise the
        // existing view just gets new text.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.contact_list_phone, null);
        }
        ((TextView) convertView.findViewById(R.id.contactPhone)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fails the same way as getChild when the header has no list in the map.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group's position serves as its id, so ids shift whenever setNewItems changes the
        // order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contact_list_group, null);
        }
        ((TextView) convertView.findViewById(R.id.contactGroupName)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because every id is a position, and positions change when the data is replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
