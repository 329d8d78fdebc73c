/*
 * Covers emergency contacts from the drawer and the two ways to cut a fare on PlaceOrder: vouchers
 * chosen on their own screen and promotion codes typed into a dialog. Contacts come in through the
 * system contact picker: pickContact clicks Add, checks that a pick intent was started and answers
 * it with a row of the contacts data table. PhoneContacts serves that row once it is registered
 * under the contacts authority, which the contact tests do before their first pick. titles reads a
 * voucher list row by row, leaving out the load-more footer, so a whole list can be compared as
 * one string.
 */
package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.voucher.VouchersActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts from the drawer; vouchers and promotion codes. */
public class ContactsAndVouchersTest extends Hosted {

    @Test
    public void addsAndDeletesAnEmergencyContact() {
        MainActivity main = signUp("ruth@example.com");
        openDrawerItem(main, R.id.nav_emeregency_contacts);
        // A new account starts with no contacts; the empty view turning visible shows that the
        // first load has finished.
        waitFor("the stored contacts", () -> main.findViewById(R.id.rl_no_contacts).getVisibility() == View.VISIBLE);

        // The phone's contacts provider holds the contact; the system picker answers with its phone row.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Row 7 is the one data row PhoneContacts answers, so this pick yields a full contact with
        // name, number and email.
        pickContact(main, "7");
        waitFor("the contact added", () -> main.getString(R.string.emergency_contact_successfully_added).equals(lastToast()));

        // Stored: the screen opened again lists it from the phone's store; its delete icon removes it.
        openDrawerItem(main, R.id.nav_vouchers);
        // Switching to Vouchers and back reopens the contacts screen, so the list read below is
        // built anew rather than kept from the add.
        openDrawerItem(main, R.id.nav_emeregency_contacts);
        ListView list = main.findViewById(R.id.lv_emergency_contacts);
        waitFor("the stored contact", () -> list.getAdapter().getCount() == 1);
        View shown = list.getAdapter().getView(0, null, list);
        assertEquals("Joseph Mwangi", ((TextView) shown.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("+254-722000111", ((TextView) shown.findViewById(R.id.tv_contact_phone)).getText().toString());
        // The email is not part of the row view; it sits on the Contact item and comes from
        // PhoneContacts' email query for contact 70.
        assertEquals("joseph@example.com", ((Contact) list.getAdapter().getItem(0)).getEmail());
        // Deleting the only contact brings the empty view back.
        shown.findViewById(R.id.iv_delete_contact).performClick();
        waitFor("the contact deleted", () -> main.getString(R.string.emergency_contact_successfully_deleted).equals(lastToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_contacts).getVisibility());
    }

    @Test
    public void rollsBackFailedCallsAndAddsNothingForAPickWithNoRow() {
        MainActivity main = signUp("otieno@example.com");
        openDrawerItem(main, R.id.nav_emeregency_contacts);
        waitFor("the stored contacts", () -> main.findViewById(R.id.rl_no_contacts).getVisibility() == View.VISIBLE);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ListView list = main.findViewById(R.id.lv_emergency_contacts);
        // Row 8 has no data in PhoneContacts, so the picked cursor is empty; the app adds nothing
        // and says so in a toast.
        pickContact(main, "8");
        assertEquals("No thing added", lastToast());
        assertEquals(0, list.getAdapter().getCount());
        pickContact(main, "7");
        waitFor("the contact added", () -> main.getString(R.string.emergency_contact_successfully_added).equals(lastToast()));

        // The server is down: the delete puts the row back, the add takes its row away again.
        server.stop();
        try {
            // With the server stopped the delete fails: the row taken away on the click is put
            // back, so the count returns to 1 and the list stays visible.
            list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete_contact).performClick();
            waitFor("the delete to fail", () -> main.getString(R.string.something_went_wrong_error_message).equals(lastToast()));
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(View.VISIBLE, list.getVisibility());
            // A failing add shows its row at once, making two, then drops it when the call fails,
            // which the wait observes as a return to one.
            pickContact(main, "7");
            assertEquals(2, list.getAdapter().getCount());
            waitFor("the add to fail", () -> list.getAdapter().getCount() == 1);
        } finally {
            // A new server is started whatever happens above, so the following tests find one
            // running.
            server = StubServer.start();
        }
    }

    @Test
    public void appliesAVoucherFromPlaceOrderThenListsItUsed() {
        MainActivity main = signUp("amos@example.com");
        openPlaceOrder(main);
        click(main, R.id.ll_promotion);
        Dialog promotion = ShadowDialog.getLatestDialog();
        promotion.findViewById(R.id.tv_vouchers).performClick();
        VouchersActivity vouchers = next(main, VouchersActivity.class);
        ListView collected = vouchers.findViewById(R.id.lv_vouchers);
        // A new account holds two collected vouchers, listed in this order.
        waitFor("the collected vouchers", () -> titles(collected).equals("[Welcome ride, Ride on us]"));
        // Apply on row 0 chooses the first voucher and ends the vouchers screen with that choice
        // as its result.
        collected.getAdapter().getView(0, null, collected).findViewById(R.id.btn_apply).performClick();
        returnResult(vouchers, main);
        // Once the result is in, the promotion row's title reads as a voucher rather than a
        // promotion code.
        assertEquals(main.getString(R.string.voucher), text(main, R.id.tv_promotion_code_title));

        // The order carries the voucher: the server counts it used, and the drawer's Vouchers lists it so.
        click(main, R.id.btn_place_order);
        // There is no wait for the order itself; the list below is polled until the applied
        // voucher has left the collected list.
        openDrawerItem(main, R.id.nav_vouchers);
        ListView list = main.findViewById(R.id.lv_vouchers);
        waitFor("the collected list", () -> titles(list).equals("[Ride on us]"));
        // The Used toggle reloads the same ListView with used vouchers, so titles reads that list
        // again.
        click(main, R.id.tbtn_used);
        waitFor("the used list", () -> titles(list).equals("[Welcome ride]"));
    }

    @Test
    public void usesAPromotionCodeOnPlaceOrder() {
        MainActivity main = signUp("lydia@example.com");
        openPlaceOrder(main);
        click(main, R.id.ll_promotion);
        Dialog promotion = ShadowDialog.getLatestDialog();
        // Apply with an empty code is refused at once with a toast.
        promotion.findViewById(R.id.btn_apply).performClick();
        assertEquals(main.getString(R.string.empty_promotion_code), lastToast());
        ((TextView) promotion.findViewById(R.id.et_promotion_code)).setText("FREE4ALL");
        promotion.findViewById(R.id.btn_apply).performClick();
        TextView said = promotion.findViewById(R.id.tv_promotion_text);
        // The server's refusal of FREE4ALL is shown inside the dialog rather than as a toast.
        waitFor("the refusal", () -> said.getText().toString().equals(main.getString(R.string.invalid_promotion_message)));
        promotion.findViewById(R.id.btn_cancel).performClick();
        // Idling the main looper lets the cancel dismiss the dialog before the row is tapped
        // again, so the latest dialog is the new one.
        shadowOf(Looper.getMainLooper()).idle();

        click(main, R.id.ll_promotion);
        Dialog again = ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.et_promotion_code)).setText("welcome20");
        again.findViewById(R.id.btn_apply).performClick();
        // An accepted code reveals the Use button once the server has answered.
        waitFor("the promotion", () -> again.findViewById(R.id.btn_use).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.btn_use).performClick();
        ImageView icon = main.findViewById(R.id.iv_promotion_icon);
        // Using the promotion switches the promotion icon to its inserted drawable.
        assertEquals(R.drawable.ic_promotion_inserted, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    // region host helpers

    /**
     * The phone's contacts provider: one person (contact 70) with a phone number, answered as row 7 of the
     * data table, and an email address.
     */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Answers two kinds of query: emails by contact id, and a picked data row by the last
         * segment of its URI.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Email lookups are told apart by URI, and the contact id comes as the first selection
            // argument, so args must be non-null for them.
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                MatrixCursor emails = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS});
                // Only contact 70 has an email; any other id gets an empty cursor.
                if ("70".equals(args[0]))
                    emails.addRow(new Object[]{"joseph@example.com"});
                return emails;
            }
            // The columns the app reads from the picked row: row id, contact id, name, has-phone
            // flag and DATA1, which holds the phone number.
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.HAS_PHONE_NUMBER, ContactsContract.Data.DATA1});
            // Only row 7 exists; any other row, such as 8, yields an empty cursor, which is the
            // no-row case.
            if (uri.getLastPathSegment().equals("7"))
                rows.addRow(new Object[]{7, 70, "Joseph Mwangi", 1, "+254-722000111"});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a phone item, whatever row it names.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert returns null, and delete and update report zero rows.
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

    /** Add opens the system contact picker, which answers with the picked row of the phone's data table. */
    private static void pickContact(MainActivity main, String row) {
        click(main, R.id.btn_add_contact);
        // Fails unless the Add click started an activity for result; that record carries the
        // request code the answer is delivered with.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers as the picker would, with RESULT_OK and the data table's content URI with the
        // chosen row number appended.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, row)));
    }

    /** The titles of the listed vouchers (the list's last row is its load-more footer). */
    private static String titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // getCount includes footer views, so subtracting the footer count leaves only voucher
        // rows; an empty list gives [].
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_voucher_tite)).getText().toString());
        // List.toString gives the [a, b] form the tests compare against.
        return titles.toString();
    }

    // endregion
}
