/*
 * Supplies phone-number suggestions, each shown with its contact's name, for an autocomplete
 * field. The contacts are flattened into one ContactToShow per phone, holding "first last" and the
 * number. The filter matches numbers by substring and stores the matches in filteredContacts,
 * which drives getCount, getItem and getView. The flattened list is built only in the constructor
 * and in resetData, so resetData must run after the contacts change.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.ModelsFromJson.ContactToShow;
import com.raldario.baatli.ModelsFromJson.PhoneJson;

import java.util.ArrayList;

public class ContactsAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Holds only the matching numbers. It is empty until the filter first publishes, so the
     * adapter starts with zero rows.
     */
    private ArrayList<String> filteredContacts = new ArrayList<String>();
    private ArrayList<ContactToShow> contactsToShows=new ArrayList<ContactToShow>();
    /**
     * Kept as a reference to the caller's list, so resetData reads its current contents.
     */
    private ArrayList<ContactJson> contacts;
    Activity context;



    public ContactsAutoCompleteAdapter(Activity context,ArrayList<ContactJson> contacts) {
        this.contacts=contacts;
        for(ContactJson contact:contacts){
            for(PhoneJson phone:contact.getPhones()){
                // One entry per phone; a contact with three numbers gives three entries sharing
                // the name "first last".
                contactsToShows.add(new ContactToShow(contact.getFirstName()+" "+contact.getLastName(),phone.getPhoneNumber()+""));
            }
        }

        this.context=context;
    }

    public void resetData(){
        contactsToShows.clear();
        for(ContactJson contact:contacts){
            for(PhoneJson phone:contact.getPhones()){
                contactsToShows.add(new ContactToShow(contact.getFirstName()+" "+contact.getLastName(),phone.getPhoneNumber()+""));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_item_simplified, null);
            holder = new ViewHolder();
            holder.contactNumbers = (TextView) convertView.findViewById(R.id.contactNumbers);
            holder.contactName = (TextView) convertView.findViewById(R.id.contactName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contactNumbers.setText(filteredContacts.get(position));

        // Looks the name up by number; when two contacts share a number, the first entry's name is
        // shown.
        String name=getContactToShowByPhoneN(filteredContacts.get(position)).fullName;
        if(name==null){
            name="no name";
        }
        holder.contactName.setText(name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // NOTE: this function is *always* called from a background thread, and
                // not the UI thread.
                final FilterResults oReturn = new FilterResults();
                final ArrayList<String> results = new ArrayList<String>();

                Log.d("constraint ",""+constraint);
                if (constraint != null && constraint.length() != 0) {
                    for(int i=0;i<contactsToShows.size();i++){
                        String fullPhoneNumber=contactsToShows.get(i).phoneNumber;
                        Log.d("contact "+i,fullPhoneNumber+" contains? "+constraint);
                        // Spaces are stripped from the query only, so "77 12" matches the number
                        // "771234".
                        if (fullPhoneNumber.toLowerCase().contains(constraint.toString().toLowerCase().replace(" ", ""))){
                            results.add(fullPhoneNumber);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }else{
                    // An empty query returns every number.
                    for(ContactToShow contact:contactsToShows) results.add(contact.phoneNumber);
                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,FilterResults results) {
                // NOTE: this function is *always* called from the UI thread.
                filteredContacts = new ArrayList<String>();
                for(int i=0;i<((ArrayList<String>)results.values).size();i++){
                    filteredContacts.add(((ArrayList<String>)results.values).get(i));
                }
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    private class ViewHolder {
        TextView contactNumbers,contactName;
    }

    /**
     * Linear search returning the first entry with an equal number, or null if none matches.
     */
    private ContactToShow getContactToShowByPhoneN(String phoneN){
        ContactToShow ret=null;
        int ifoundIndex=-1;
        for(ContactToShow contact:contactsToShows){
            if(contact.phoneNumber.equals(phoneN)){
                ifoundIndex=contactsToShows.indexOf(contact);
                break;
            }
        }
        if(ifoundIndex!=-1){
            ret=contactsToShows.get(ifoundIndex);
        }
        return ret;
    }
}
