/*
 * Drives the business profile screen from the drawer and the expense information screen from
 * PlaceOrder, checking both what the app shows and what the server receives. Each test signs up
 * its own email, so profiles saved in one test never show in another. Every test saves a profile
 * first and waits for the save toast before reading anything back, since the save completes after
 * the click. The expense screen is entered with next(...) and left with returnResult(...), which
 * hands its result to the main activity before the main screen is checked.
 */
package com.welronex.jobs;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.expnseinfo.ExpenseInfoActivity;
import com.welronex.viewcontrollers.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's Business profiles; expense information on PlaceOrder with that profile. */
public class BusinessProfileTest extends Hosted {

    @Test
    public void savesABusinessProfile() {
        // A distinct email per test keeps this account and its profiles apart from the other
        // tests.
        MainActivity main = signUp("wanjiru@example.com");
        openDrawerItem(main, R.id.nav_profiles);
        // Saving with nothing filled in: the name is checked first, so its toast comes before any
        // email or colour message.
        click(main, R.id.btn_save_business_profile);
        assertEquals(main.getString(R.string.name_empty), lastToast());
        type(main, R.id.et_profile_name, "Acme Ltd");
        // This address fails the email check, so the save stops there and the colour rule is not
        // reached yet.
        type(main, R.id.et_profile_email, "accounts@acme");
        click(main, R.id.btn_save_business_profile);
        assertEquals(main.getString(R.string.email_not_valid), lastToast());
        type(main, R.id.et_profile_email, "accounts@acme.co.ke");
        click(main, R.id.btn_save_business_profile);
        // Name and email now pass, so the one rule left is the colour, which the third toast
        // names.
        assertEquals(main.getString(R.string.color_not_selected), lastToast());

        pickColour(main, 2);
        click(main, R.id.btn_save_business_profile);
        // The save leaves for the booking screen, and the second wait confirms this before the
        // profile screen is opened again.
        waitFor("the save", () -> main.getString(R.string.updated_successfully).equals(lastToast()));
        waitFor("the booking screen", () -> main.findViewById(R.id.btn_get_ride) != null);

        // Saved: opened again, the screen shows the profile, with the note that its email is not verified yet.
        openDrawerItem(main, R.id.nav_profiles);
        assertEquals("Acme Ltd", text(main, R.id.et_profile_name));
        assertEquals("accounts@acme.co.ke", text(main, R.id.et_profile_email));
        assertEquals(main.getString(R.string.verify_profile_email_title), dialogText(R.id.tv_dialog_title));
    }

    @Test
    public void addsExpenseInformationToAnOrder() {
        MainActivity main = signUp("njoroge@example.com");
        openDrawerItem(main, R.id.nav_profiles);
        type(main, R.id.et_profile_name, "Njoroge & Sons");
        type(main, R.id.et_profile_email, "njoroge@example.com");
        pickColour(main, 0);
        click(main, R.id.btn_save_business_profile);
        waitFor("the save", () -> main.getString(R.string.updated_successfully).equals(lastToast()));

        // PlaceOrder's profile list starts with Personal at row 0, so the saved business profile
        // is row 1.
        openPlaceOrder(main);
        click(main, R.id.ll_profile);
        ListView profiles = ShadowDialog.getLatestDialog().findViewById(R.id.lv_profiles);
        // Clicks the view the adapter builds for row 1, as a tap on the list would; the PlaceOrder
        // row then shows the chosen name.
        profiles.getAdapter().getView(1, null, profiles).performClick();
        assertEquals("Njoroge & Sons", text(main, R.id.tv_profile_name));
        click(main, R.id.ll_expense);
        ExpenseInfoActivity expense = next(main, ExpenseInfoActivity.class);
        ListView codes = expense.findViewById(R.id.lv_expenses_codes);
        // The expense codes arrive from the server, so the test polls until all three are in the
        // adapter before touching a row.
        waitFor("the expense codes", () -> codes.getAdapter().getCount() == 3);
        // Checking a row's radio button copies that row's code into the code field; row 1 gives
        // MTG.
        codes.getAdapter().getView(1, null, codes).findViewById(R.id.rbtn_reason).performClick();
        assertEquals("MTG", text(expense, R.id.et_expense_code));
        type(expense, R.id.et_expense_memo, "Meeting at Westlands");
        click(expense, R.id.btn_add_expense_info);
        // The expense icon only switches to the inserted drawable once the expense screen's result
        // is back in the main activity.
        returnResult(expense, main);
        ImageView icon = main.findViewById(R.id.iv_expense_icon);
        assertEquals(R.drawable.ic_expense_info_inserted, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBusinessThatRequiresExpenseInformationAsksForItBeforeTheOrder() {
        MainActivity first = signUp("kamau@example.com");
        openDrawerItem(first, R.id.nav_profiles);
        type(first, R.id.et_profile_name, "Kamau Traders");
        type(first, R.id.et_profile_email, "kamau@example.com");
        pickColour(first, 1);
        click(first, R.id.btn_save_business_profile);
        waitFor("the save", () -> first.getString(R.string.updated_successfully).equals(lastToast()));

        // The operators make the business require expense information; the next start loads the rule.
        server.requireExpenseInfo("kamau@example.com", "Kamau Traders", true);
        // Ending this activity and launching from the start makes the app read the profile rules
        // again, now with the requirement.
        first.finish();
        MainActivity main = next(launch(), MainActivity.class);
        openPlaceOrder(main);
        click(main, R.id.ll_profile);
        ListView profiles = ShadowDialog.getLatestDialog().findViewById(R.id.lv_profiles);
        profiles.getAdapter().getView(1, null, profiles).performClick();
        ImageView icon = main.findViewById(R.id.iv_expense_icon);
        // Choosing the business now marks expense information as required before anything has been
        // filled in.
        assertEquals(R.drawable.ic_expense_info_required, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Placing the order without expense information opens the expense screen instead of
        // sending the order.
        click(main, R.id.btn_place_order);
        ExpenseInfoActivity expense = next(main, ExpenseInfoActivity.class);
        ListView codes = expense.findViewById(R.id.lv_expenses_codes);
        waitFor("the expense codes", () -> codes.getAdapter().getCount() == 3);
        codes.getAdapter().getView(0, null, codes).findViewById(R.id.rbtn_reason).performClick();
        type(expense, R.id.et_expense_memo, "Stock run");
        click(expense, R.id.btn_add_expense_info);
        returnResult(expense, main);
        // The order reaches the server only after the result comes back, and lastOrder stays null
        // until then, so the test polls for it.
        waitFor("the order with its expense", () -> server.lastOrder("kamau@example.com") != null);
        JsonObject sent = server.lastOrder("kamau@example.com").getAsJsonObject("expense");
        // Row 0 of the codes is TRV; the code and the memo travel together under the order's
        // expense object.
        assertEquals("TRV", sent.get("code").getAsString());
        assertEquals("Stock run", sent.get("memo").getAsString());
    }

    /** Taps a colour of the business profile's grid. */
    private static void pickColour(MainActivity main, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the grid must already show that colour.
        RecyclerView colours = main.findViewById(R.id.recycler_view_colors);
        colours.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
