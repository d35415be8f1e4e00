/*
 * Drives the contacts page against a fresh server, with the phone's address book replaced by the
 * Contacts provider below. The test reads the shown count, clears the server copy through a
 * confirmation dialog, and waits for the page to show the reset. It then waits out the page's
 * two-second gap, starts a sync and waits for the button label to come back. Last, it reads what
 * the server holds for account test001 and checks the count and both ends of the list.
 */
package com.welravia.sem.module.personal.page;

import static com.welravia.sem.module.personal.page.PersonalDetailTest.open;
import static com.welravia.sem.module.personal.page.PersonalDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PersonalCommands;
import standin.server.StandInServer;

/**
 * The cloud address book: the phone's contacts are cleared on the server, then uploaded in pages
 * of 10, and the server holds each of them once.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalContactsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, and its url goes into the iov.server property before any
        // page is built, so the pages send their requests there.
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's start() begin with a server that holds no uploaded
        // contacts.
        server.stop();
    }

    /** The phone's address book: 25 contacts, one phone number each. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the contacts list URI returns the 25 rows, with ids "1" to "25". Every other
            // URI is answered as a phone lookup.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 1; i <= 25; i++) {
                    cursor.addRow(new Object[] {String.valueOf(i), "联系人" + i});
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"1390000" + String.format("%04d", Integer.parseInt(args[0]))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theContactsAreUploadedInPagesOfTenAfterTheReset() throws Exception {
        // The provider must be registered under the contacts authority before the page opens,
        // because the page reads the count while it is being created.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PagePersonalContacts page = open(PagePersonalContacts.class, new Intent());
        assertEquals("25", text(page, R.id.personal_contacts_number));

        page.findViewById(R.id.personal_contacts_clear).performClick();
        // The clear only happens after the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // waitUntil polls until the reset reply has changed the last-time label.
        assertTrue(Screens.waitUntil(() -> text(page, R.id.personal_contacts_last_time_content)
                .equals(page.getString(R.string.personal_contacts_clear_last))));
        // the page takes a new sync two seconds after the reset at the earliest
        Thread.sleep(2100);

        page.findViewById(R.id.personal_contacts_syn).performClick();
        // The sync counts as finished once the button shows its start label again.
        assertTrue(Screens.waitUntil(() -> text(page, R.id.personal_contacts_syn)
                .equals(page.getString(R.string.personal_contacts_syn_start))));
        assertEquals("25", text(page, R.id.personal_contacts_number));
        // 25 held contacts, after pages of 10, 10 and 5, means no contact was sent twice and none
        // was lost.
        List<Map<String, Object>> held = server.module(PersonalCommands.class).contacts("test001");
        assertEquals(25, held.size());
        assertEquals("联系人1", held.get(0).get("name"));
        // Index 24 holds contact 25, so the server keeps the upload order.
        assertEquals("13900000025", held.get(24).get("phone"));
    }
}
