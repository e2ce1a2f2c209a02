/*
 * Checks ContactsActivity, opened from TopUp's browseContact, against the contacts stored on the
 * backend. Covered cases are adding a contact and a second phone, deleting checked entries, the
 * one-line labels of select mode at 320dp, and checking by contact id while searching. @Before
 * resets the static contact lists, logs in and opens the screen. It then keeps the list and the
 * adapter that ContactsActivity holds in a static field, and expects the two seeded contacts.
 * Select mode is entered by calling the list's long-click listener directly. row maps a flat list
 * position to the view on screen.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raldario.baatli.Helper.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The vendor's contacts kept on the backend (ContactsActivity, opened from TopUp's "browseContact"). */
public class ContactsTest extends AppTestBase {

    private TopUp topUp;
    private ContactsActivity screen;
    private ExpandableListView list;
    private CustomExpandableListAdapter adapter;

    /** The contact lists are process-wide statics; each test starts from what its own login brings. */
    @Before
    public void openContacts() {
        GlobalVariables.contacts.clear();
        GlobalVariables.checkedContacts.clear();
        GlobalVariables.checkedPhones.clear();
        GlobalVariables.areCheckBoksShownInContacts = false;
        topUp = login("DEMO", "1234");
        topUp.findViewById(R.id.browseContact).performClick();
        screen = next(topUp, ContactsActivity.class);
        list = screen.findViewById(R.id.expandableListView);
        // The adapter comes from a static field of ContactsActivity, not from the list view.
        adapter = ContactsActivity.expandableListAdapter;
        // Two contacts come with this login; a later count of 3 means one was added.
        assertEquals(2, adapter.getGroupCount());
    }

    /** The row the list shows for this flat position (groups and expanded children). */
    private View row(int flatPosition) {
        // getChildAt only indexes views laid out on screen, so the test waits for enough children
        // and subtracts the first visible position. For example, flat position 2 with first
        // visible 0 gives child 2.
        waitFor("row " + flatPosition + " to be laid out", () -> list.getChildCount() > flatPosition);
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    /**
     * Used both for a new contact and for a phone added to an existing one.
     */
    private void send(String phone) {
        ((EditText) screen.findViewById(R.id.newContactPhoneNumber)).setText(phone);
        screen.findViewById(R.id.addContactButton).performClick();
    }

    @Test
    public void addedContactAndPhoneComeBackFromTheServer() {
        screen.findViewById(R.id.showAddContactLayoutButton).performClick();
        ((EditText) screen.findViewById(R.id.lastName)).setText("Cherif");
        // the name goes to the server as UTF-8, Arabic letters included
        ((EditText) screen.findViewById(R.id.firstName)).setText("نادية");
        send("0770123456");
        waitFor("the new contact to be listed", () -> adapter.getGroupCount() == 3);
        // The full name puts the first name before the last name.
        assertEquals("نادية Cherif", adapter.getGroup(2).getFullName());
        assertEquals("0770123456", adapter.getChild(2, 0).getPhoneNumber());

        // The long click on the new contact's row, position 2, shows the row's addPhoneNumber
        // button used next.
        list.getOnItemLongClickListener().onItemLongClick(list, row(2), 2, 0);
        row(2).findViewById(R.id.addPhoneNumber).performClick();
        send("0551234567");
        // The group count is already 3 here, so the wait also needs two phones under group 2.
        waitFor("the second phone to be listed", () -> adapter.getGroupCount() == 3 && adapter.getChildrenCount(2) == 2);
        assertEquals("0551234567", adapter.getChild(2, 1).getPhoneNumber());
    }

    /** Drawn with real text measuring at the default small screen (320dp): no label breaks mid-word. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectModeButtonsAndTheBalanceKeepToOneLine() {
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        // Running the pending main-thread work lays the views out, so width and line counts are
        // real measures.
        ShadowLooper.idleMainLooper();
        // The line counts below only mean something at this small width.
        assertEquals(320, screen.getWindow().getDecorView().getWidth());
        for (int id : new int[]{R.id.searchContacts, R.id.deleteSelectedContacts, R.id.refreshContactsButton})
            assertEquals(1, ((TextView) screen.findViewById(id)).getLineCount());
        assertEquals("15 000 DA", ((TextView) topUp.findViewById(R.id.montantTotale)).getText().toString());
        assertEquals(1, ((TextView) topUp.findViewById(R.id.montantTotale)).getLineCount());
    }

    @Test
    public void checkedContactAndPhoneAreDeletedOnTheServer() {
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        // With group 0 expanded, flat position 0 is its contact and 1 and 2 are its two phones.
        // Position 3 is the second contact, which explains the rows clicked next.
        list.expandGroup(0);
        row(2).findViewById(R.id.phoneNumberCheckBox).performClick();   // Karim's 0771445566
        row(3).findViewById(R.id.contactCheckBox).performClick();       // Amina Saadi
        screen.findViewById(R.id.deleteSelectedContacts).performClick();
        // One phone of the first contact and the whole second contact are gone, leaving one group
        // with one phone.
        waitFor("the checked contact to go", () -> adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 1);

        View refresh = screen.findViewById(R.id.refreshContactsButton);
        // The refresh reloads from the server and the button is enabled again when it ends. The
        // same counts afterward prove the deletion reached the server, not only the local list.
        refresh.performClick();
        waitFor("the refresh to end", refresh::isEnabled);
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Karim Benali", adapter.getGroup(0).getFullName());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("0555112233", adapter.getChild(0, 0).getPhoneNumber());
    }

    /** A row redrawn for a checked contact of the same name as the one it showed checked nothing of that one. */
    @Test
    public void searchingANamesakeChecksOnlyTheContactChecked() {
        screen.findViewById(R.id.showAddContactLayoutButton).performClick();
        ((EditText) screen.findViewById(R.id.lastName)).setText("Benali");
        ((EditText) screen.findViewById(R.id.firstName)).setText("Karim");
        // The new contact has the same first and last name as the first seeded one.
        send("0770123456");
        waitFor("the namesake to be listed", () -> adapter.getGroupCount() == 3);
        // Only the id tells the two namesakes apart.
        Integer namesake = adapter.getGroup(2).getIdContact();

        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        // No group is expanded here, so row 2 is the third contact, the namesake.
        row(2).findViewById(R.id.contactCheckBox).performClick();
        ((EditText) screen.findViewById(R.id.searchText)).setText("0770");
        // Searching for "0770" leaves only the namesake, drawn in the row view that showed the
        // first contact at position 0. Its checkbox must come out checked.
        waitFor("the row of the first Karim Benali to show the namesake", () -> ((CheckBox) row(0).findViewById(R.id.contactCheckBox)).isChecked());
        // Exactly the namesake's id stays checked; the first contact of the same name is not
        // added.
        assertEquals(List.of(namesake), GlobalVariables.checkedContacts);
    }
}
