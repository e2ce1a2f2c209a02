/*
 * Robolectric tests of the contact list screen and the add-contact screen, fed by a fake contacts
 * provider that holds a single phone row. Each test builds the list first. save() then drives the
 * add button, opens the add screen with the intent the list started, fills the name and phone and
 * clicks done. It hands the add screen's result back to the list only when that screen finished.
 * The tests check how the device row is shown, that a saved contact takes its place and returns
 * its number formatted, and that bad or duplicate entries are refused.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.raldario.baatli.Helper.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The legacy local phone book: ContactListActivity lists the device contacts, ContactAddActivity saves to "contactes". */
@RunWith(RobolectricTestRunner.class)
public class LocalContactsTest {

    /** The device's contacts provider with one phone row, as ContactListActivity reads it. */
    public static class DevicePhoneBook extends ContentProvider {
        /**
         * Returning true reports the provider as loaded, so queries to it are served.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The uri, projection, selection and order are all ignored, so every query on the contacts
         * authority gets this same one-row cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are named by the Phone constants, so a reader that looks columns up by
            // those names finds them.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"Yacine Haddad", "+213550101010"});
            return c;
        }
        /**
         * The write and type methods do nothing, because the tests only read from this provider.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A new list screen is built before each test, so no test sees another's screen.
     */
    private ContactListActivity list;

    @Before
    public void openList() {
        // The provider must be registered before the activity is built, because the list is
        // expected to show the device row as soon as setup() ends.
        Robolectric.setupContentProvider(DevicePhoneBook.class, ContactsContract.AUTHORITY);
        list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
    }

    /**
     * The add screen is built from the intent the list really started, so it gets whatever extras
     * the list put in that intent.
     */
    private ContactAddActivity save(String name, String phone) {
        list.findViewById(R.id.addContact).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class, started).setup().get();
        ((EditText) add.findViewById(R.id.nomContacte)).setText(name);
        ((EditText) add.findViewById(R.id.phone1)).setText(phone);
        add.findViewById(R.id.done).performClick();
        // The result goes back only when done finished the add screen; a refused entry leaves it
        // open and the list gets nothing.
        if (add.isFinishing()) shadowOf(list).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return add;
    }

    @Test
    public void savedContactReplacesTheDeviceListAndItsNumberIsPicked() {
        ExpandableListView contacts = list.findViewById(R.id.contactList);
        // The device number "+213550101010" is expected as "0550101010", the +213 prefix shown as
        // a leading 0.
        assertEquals("Yacine Haddad", contacts.getExpandableListAdapter().getGroup(0));
        assertEquals("0550101010", contacts.getExpandableListAdapter().getChild(0, 0));

        save("Sofiane", "0612345678");

        // One group after saving means the device row is no longer listed, only the saved contact.
        assertEquals(1, contacts.getExpandableListAdapter().getGroupCount());
        assertEquals("Sofiane", contacts.getExpandableListAdapter().getGroup(0));
        contacts.expandGroup(0);
        // In the flat positions of an expanded list, group 0 is at 0 and its first child at 1, so
        // this clicks the saved number.
        contacts.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The stored "0612345678" comes back grouped by pairs, "06 12 34 56 78".
        assertEquals("06 12 34 56 78", shadowOf(list).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void wrongNumbersAndDuplicatesAreNotSaved() {
        // A number starting with 08 is expected to fail the format check.
        save("Sofiane", "0812345678");
        assertEquals("Format du numéro incorrecte", ShadowToast.getTextOfLatestToast());
        save("Sofiane", "0612345678");
        // The same number under another name counts as a duplicate, like a repeated name.
        save("Nassim", "0612345678");
        assertEquals("Nom du contacte ou numéro de tel existe déja", ShadowToast.getTextOfLatestToast());
        // Only the one valid save reached the database; the bad number and the duplicate left no
        // row.
        assertEquals(1, new DatabaseHelper(list).Get_all_contacte().size());
    }
}
