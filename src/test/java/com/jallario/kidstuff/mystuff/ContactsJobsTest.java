/*
 * Supplies a fake address book through a content provider registered under com.android.contacts,
 * then drives the red card's contact list. It adds a contact by hand, adds one picked from the
 * phone's contacts, and deletes a seeded one, checking each change in both the store and the list.
 * Screens started for a result are built from the peeked Intent and their result is read from the
 * shadow; answer is then called on the list before the test waits for its rows. A second test
 * checks the hand-add screen's number check and the server's refusal of a number the card already
 * has.
 */
package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.linkman.AddDiverLinkmanActivity;
import com.jallario.kidstuff.mystuff.linkman.ContactsActivity;
import com.jallario.kidstuff.mystuff.linkman.SelectContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** M4: the card's phone book: add by hand, add from the phone's contacts, delete. */
public class ContactsJobsTest extends UserTestBase {

    /** The phone's address book: two contacts, no photos. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each entry is id, display name and phone. The first number has dashes, yet the test
         * expects 13900000021 in the store once that contact is picked.
         */
        static final String[][] PEOPLE = {{"1", "外公", "139-0000-0021"}, {"2", "Zoe", "13900000022"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only two paths return data. /contacts lists the id and name of every person.
            // /data/phones returns the phone of the person whose id ends the selection: a
            // selection ending in "= 1" gives 139-0000-0021. Any other path yields an empty
            // cursor.
            String path = uri.getPath();
            if (path.equals("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name"});
                for (String[] p : PEOPLE) c.addRow(new Object[]{p[0], p[1]});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"data1", "data15"});
            if (path.equals("/data/phones")) {
                for (String[] p : PEOPLE) if (selection.endsWith("= " + p[0])) c.addRow(new Object[]{p[2], null});
            }
            return c;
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
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void adminAddsContactsByHandAndFromThePhoneAndDeletesOne() {
        // The provider is registered and the contact permissions are granted before any screen
        // reads contacts.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity card = openRedCard(loginParent("13800000001"));
        tapRow((RecyclerView) root(card).findViewById(R.id.info_list), "红卡通讯录");
        ContactsActivity contacts = launch(ContactsActivity.class, waitStarted(ContactsActivity.class));
        RecyclerView list = (RecyclerView) root(contacts).findViewById(R.id.rv_list_cotact);
        // 爷爷 and 妈妈 are contacts already on the seeded card.
        waitUntil("the phone book", () -> row(list, "爷爷") != null && row(list, "妈妈") != null);

        // by hand
        click(root(contacts), R.id.rl_manual_layout);
        // A screen started for a result is only recorded, so the add screen is built from the
        // peeked Intent.
        AddDiverLinkmanActivity add = launch(AddDiverLinkmanActivity.class, shadowOf(contacts).peekNextStartedActivityForResult().intent);
        type(root(add), R.id.relation_ed, "外婆");
        type(root(add), R.id.phone_ed, "13900000013");
        click(root(add), R.id.affirm);
        waitUntil("the add to end", add::isFinishing);
        // The add screen must finish with RESULT_OK before the list is told to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        answer(contacts, null);
        waitUntil("the new contact in the list", () -> row(list, "外婆") != null);

        // from the phone's contacts
        click(root(contacts), R.id.rl_contacts_layout);
        SelectContactsActivity pick = launch(SelectContactsActivity.class, shadowOf(contacts).peekNextStartedActivityForResult().intent);
        ViewGroup people = (ViewGroup) root(pick).findViewById(R.id.lv_contacts);
        waitUntil("the phone's contacts", () -> row(people, "外公") != null);
        row(people, "外公").findViewById(R.id.tv_go_select).performClick();
        // Picking a contact saves it right away: the tv_select mark appears and the store holds
        // the dash-free number. The list learns of it only after back returns RESULT_OK.
        waitUntil("the contact marked as added", () -> row(people, "外公").findViewById(R.id.tv_select).getVisibility() == android.view.View.VISIBLE);
        assertNotNull(store().first("contacts", c -> "13900000021".equals(c.get("phone").getAsString())));
        pick.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        answer(contacts, null);
        waitUntil("the picked contact in the list", () -> row(list, "外公") != null);

        // delete
        row(list, "爷爷").findViewById(R.id.select).performClick();
        // Idling lets the menu dialog from the row's select view show before its 删除 entry is
        // tapped.
        idle();
        clickInDialog("删除");
        // The deleted 爷爷 contact is the one stored as 13900000011.
        waitUntil("the contact to go", () -> store().first("contacts", c -> "13900000011".equals(c.get("phone").getAsString())) == null);
        waitUntil("the list to follow", () -> row(list, "爷爷") == null);
    }

    /** A hand-added contact needs a mobile number, and one the card already has is refused with the server's message. */
    @Test
    public void handAddedContactNeedsANewMobileNumber() {
        loginParent("13800000001");
        AddDiverLinkmanActivity add = launch(AddDiverLinkmanActivity.class);
        type(root(add), R.id.relation_ed, "舅舅");
        type(root(add), R.id.phone_ed, "12345");
        click(root(add), R.id.affirm);
        assertEquals("请输格式正确的电话号码", toast());
        // 13900000011 is already on the card, so the server refuses it with its message. The
        // screen stays open and card RC100001 keeps exactly its two contacts.
        type(root(add), R.id.phone_ed, "13900000011");
        click(root(add), R.id.affirm);
        waitUntil("the server's answer", () -> "该号码已存在".equals(toast()));
        assertTrue(!add.isFinishing());
        assertEquals(2, store().where("contacts", c -> "RC100001".equals(c.get("serialNumber").getAsString())).size());
    }
}
