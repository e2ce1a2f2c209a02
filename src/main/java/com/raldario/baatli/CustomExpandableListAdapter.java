/*
 * Backs an expandable contact list: each group row is a ContactJson and its children are that
 * contact's PhoneJson entries, both read from a static contacts list that the constructor and
 * resetData fill. Selection is kept outside the adapter, in GlobalVariables.checkedContacts and
 * checkedPhones. The checkbox listeners change those sets, then call notifyDataSetChanged so every
 * visible row re-reads them. GlobalVariables.areCheckBoksShownInContacts decides on every bind
 * whether the checkboxes and the add-phone button show. The add-phone button writes into
 * ContactsActivity's static fields to open its form for adding a number to an existing contact.
 */
package com.raldario.baatli;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldario.baatli.Helper.GlobalVariables;
import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.ModelsFromJson.PhoneJson;

import java.util.ArrayList;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Static, so one list is shared by every adapter instance; all position lookups below index
     * into it, and a contact's group position is its index here.
     */
    public static ArrayList<ContactJson> contacts = new ArrayList<>();

    public CustomExpandableListAdapter(Context context, ArrayList<ContactJson> contacts) {
        this.context = context;
        // Clears and copies rather than keeping the caller's list, so later changes to that list
        // are not seen until resetData or a new adapter; because the field is static, building a
        // second adapter also replaces the rows of the first.
        this.contacts.clear();
        this.contacts.addAll(contacts);
    }

    class HolderPhone {
        public TextView phoneNumber;
        public CheckBox phoneNumberCheckBox;
        public LinearLayout outerPhoneLayout;
    }

    class HolderContact {
        public TextView listTitle;
        public CheckBox contactCheckBox;
        public Button addPhoneNumber;
        public LinearLayout listGroupOuterLayout;
    }

    /**
     * Reloads the rows from GlobalVariables.contacts and redraws, for when that global list has
     * changed.
     */
    public void resetData() {
        contacts.clear();
        contacts.addAll(GlobalVariables.contacts);
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public PhoneJson getChild(int listPosition, int expandedListPosition) {
        Log.d("--- get", "listPosition: " + listPosition + "," + expandedListPosition);
        // Any exception (a position past the end of contacts or of the phone array, or a null
        // phone array) yields null instead, which getChildView treats as nothing to draw.
        try {
            return this.contacts.get(listPosition).getPhones()[expandedListPosition];
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The child id is the phone's own id through intValue(), so ids follow the data, not the
        // position; unlike getChild, this throws for a bad position.
        return this.contacts.get(listPosition).getPhones()[expandedListPosition].getIdPhone().intValue();
    }


    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final PhoneJson phoneJson = getChild(listPosition, expandedListPosition);

        // When getChild gave null the row is left unbound and convertView is returned as it was
        // passed in.
        if (phoneJson != null) {
            final HolderPhone holderPhone;
            // A fresh row is inflated only when there is no view to recycle; its widgets are
            // looked up once and kept in a HolderPhone stored as the tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_item, null);

                holderPhone = new HolderPhone();
                holderPhone.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
                holderPhone.phoneNumberCheckBox = (CheckBox) convertView.findViewById(R.id.phoneNumberCheckBox);
                holderPhone.outerPhoneLayout = (LinearLayout) convertView.findViewById(R.id.outerPhoneLayout);
                convertView.setTag(holderPhone);

            } else {
                holderPhone = (HolderPhone) convertView.getTag();
            }

            // The listener is replaced on every bind so that it captures the phone now shown, not
            // the one a recycled view showed before. It is a click listener, so the setChecked
            // call further down does not fire it; only a user tap does.
            holderPhone.phoneNumberCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("view: " + view.getId(), "clicked");

                    if (view.getId() == R.id.phoneNumberCheckBox) {

                        // A tap toggles the phone's id in checkedPhones: if present it is removed
                        // and checkIfAllPhonesNotChecked is called, otherwise it is added and
                        // checkIfAllPhonesChecked is called, each with the phone id.
                        if (GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone())) {
                            if (GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone())) {
                                Log.d("removing from chPh ", phoneJson.getPhoneNumber() + " -- id : " + phoneJson.getIdPhone());
                                GlobalVariables.checkedPhones.remove(phoneJson.getIdPhone());
                                GlobalVariables.checkIfAllPhonesNotChecked(phoneJson.getIdPhone());
                            }
                        } else {
                            if (!GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone())) {
                                Log.d("adding to chPh ", phoneJson.getPhoneNumber() + " -- id : " + phoneJson.getIdPhone());
                                GlobalVariables.checkedPhones.add(phoneJson.getIdPhone());
                                GlobalVariables.checkIfAllPhonesChecked(phoneJson.getIdPhone());
                            }
                        }

                        // Redraws all rows so that every checkbox, the contact's included, is set
                        // again from the global sets.
                        notifyDataSetChanged();
                    }

                }
            });

            holderPhone.phoneNumber.setText(phoneJson.getPhoneNumber());
            holderPhone.phoneNumberCheckBox.setChecked(GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone()));
            // Visibility follows the global flag on every bind, so a change to the flag shows
            // after the next redraw.
            holderPhone.phoneNumberCheckBox.setVisibility(GlobalVariables.areCheckBoksShownInContacts ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int listPosition) {
        // Throws for a position out of range or for a contact whose phone array is null.
        return this.contacts.get(listPosition).getPhones().length;
    }

    @Override
    public ContactJson getGroup(int listPosition) {
        try {
            return this.contacts.get(listPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return this.contacts.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return this.contacts.get(listPosition).getIdContact().intValue();
    }

    @Override
    public View getGroupView(final int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ContactJson contact = getGroup(listPosition);
        final String listTitle = contact.getFullName();
        Log.d("listTitle", contact.getFullName());

        final HolderContact holderContact;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);

            holderContact = new HolderContact();
            holderContact.listTitle = (TextView) convertView.findViewById(R.id.listTitle);
            holderContact.contactCheckBox = (CheckBox) convertView.findViewById(R.id.contactCheckBox);
            holderContact.listGroupOuterLayout = (LinearLayout) convertView.findViewById(R.id.listGroupOuterLayout);
            holderContact.addPhoneNumber = (Button) convertView.findViewById(R.id.addPhoneNumber);
            convertView.setTag(holderContact);
        } else {
            holderContact = (HolderContact) convertView.getTag();
        }


        holderContact.listTitle.setTypeface(null, Typeface.BOLD);
        holderContact.listTitle.setText(listTitle);

        // This runs before the new listener is attached; the old one, still bound to the contact
        // a recycled view showed before, is cleared first so that setChecked fires nothing.
        holderContact.contactCheckBox.setOnCheckedChangeListener(null);
        holderContact.contactCheckBox.setChecked(GlobalVariables.checkedContacts.contains(contact.getIdContact()));
        // The contact checkbox and the add-phone button read the same flag, so they are shown or
        // hidden together.
        holderContact.contactCheckBox.setVisibility(GlobalVariables.areCheckBoksShownInContacts ? View.VISIBLE : View.GONE);
        holderContact.addPhoneNumber.setVisibility(GlobalVariables.areCheckBoksShownInContacts ? View.VISIBLE : View.GONE);

        holderContact.contactCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Acts only when the title still shows this contact's name; the title was set
                // above for this contact, so a mismatch means the holder has since been bound to
                // another contact, and the event is ignored.
                if (buttonView.getId() == R.id.contactCheckBox && holderContact.listTitle.getText().toString().equals(contact.getFullName())) {

                    // Checking adds the contact id to checkedContacts and calls
                    // setCheckedPhones(contact, true); unchecking removes it and calls
                    // setCheckedPhones(contact, false). The contains tests stop a repeated event
                    // from doing either twice.
                    if (isChecked) {
                        if (!GlobalVariables.checkedContacts.contains(contact.getIdContact())) {
                            Log.d("adding to chPh", contact.getIdContact() + " -- id : " + contact.getFirstName());
                            GlobalVariables.checkedContacts.add(contact.getIdContact());
                            GlobalVariables.setCheckedPhones(contact, true);
                        }
                    } else {
                        if (GlobalVariables.checkedContacts.contains(contact.getIdContact())) {
                            Log.d("removing from chPh", contact.getIdContact() + " -- id : " + contact.getFirstName());
                            GlobalVariables.checkedContacts.remove(contact.getIdContact());
                            GlobalVariables.setCheckedPhones(contact, false);
                        }
                    }

                    if (GlobalVariables.checkedPhones.size() <= 0) {
                        GlobalVariables.checkedContacts.size();
                    }
                    // Redraws so that the child phone rows re-read checkedPhones after
                    // setCheckedPhones has changed it.
                    notifyDataSetChanged();
                }

            }
        });


        // Switches ContactsActivity's add form to adding a number for this contact: the form is
        // shown, the contact id goes into selectedContactId, the name fields are filled and
        // locked, the button is relabelled and isAddContact is set to false.
        holderContact.addPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactsActivity.showHideAddContactLayout(true);
                ContactsActivity.selectedContactId = contact.getIdContact();
                ContactsActivity.firstName.setText(contact.getFirstName());
                ContactsActivity.lastName.setText(contact.getLastName());
                ContactsActivity.firstName.setEnabled(false);
                ContactsActivity.lastName.setEnabled(false);
                ContactsActivity.addContactButton.setText("Ajouter un numéro");
                ContactsActivity.isAddContact = false;
            }
        });

        return convertView;
    }

    public void notifyData() {
        notifyDataSetChanged();
    }
}
