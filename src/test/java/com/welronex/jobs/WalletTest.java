/*
 * Drives the wallet screens through the UI. Each test signs up a fresh account with walletScreen,
 * then opens a Kenya wallet with openKenyaWallet; the top-up tests go on through confirmTopUp,
 * which picks an amount and a payment method and confirms on the M-Pesa screen. Each helper waits
 * for the RecyclerView rows it taps, because a row can be clicked only once its view holder is
 * bound. sAccounts is shared by all tests, and StubServer.sTopUpPaid is shared static state that
 * one test changes and then puts back.
 */
package com.welronex.jobs;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.dialogs.PaymentFailedDialog;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.mpesapayment.MPesaPaymentActivity;
import com.welronex.viewcontrollers.newwallet.OpenNewWalletActivity;
import com.welronex.viewcontrollers.topup.TopUpActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The wallet screen, opening a new wallet and topping one up with M-Pesa. */
public class WalletTest extends Hosted {

    /**
     * Counts sign-ups across every test in the run, so each walletScreen call registers an address
     * not used before: wallet1@, wallet2@, and so on.
     */
    private static int sAccounts;

    @Test
    public void showsIntroAndOpensANewWallet() {
        MainActivity main = walletScreen();
        ViewPager intro = main.findViewById(R.id.vp_wallet_intro);
        // The intro ViewPager is expected to end up with exactly two pages, and the empty-wallet
        // text shows until a wallet exists.
        waitFor("the intro images", () -> intro.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty_wallet).getVisibility());

        openKenyaWallet(main);
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty_wallet).getVisibility());
        // A newly created wallet is read from row 0 of the list, with the country it was opened
        // for and a zero balance.
        assertEquals("Kenya", rowText(main, R.id.tv_country_name));
        assertEquals("0.0", rowText(main, R.id.tv_balance));
    }

    @Test
    public void unpaidTopUpShowsThePaymentFailure() {
        MainActivity main = walletScreen();
        openKenyaWallet(main);
        // sTopUpPaid is left as it is here, and the confirmed payment is expected to end in
        // PaymentFailedDialog with its fixed message.
        confirmTopUp(next(main, TopUpActivity.class));
        TextView message = shownDialog(PaymentFailedDialog.class).findViewById(R.id.tv_payment_error_message);
        assertEquals("The payment was not completed", message.getText().toString());
    }

    @Test
    public void paidTopUpShowsTheNewBalance() {
        // Set before anything is started so the stub reports the payment as paid. The finally
        // block resets it to false even if an assertion fails, so later tests are not left with a
        // paid stub.
        StubServer.sTopUpPaid = () -> true;
        try {
            MainActivity main = walletScreen();
            openKenyaWallet(main);
            TopUpActivity topUp = next(main, TopUpActivity.class);
            // The results are handed back up the chain, first from M-Pesa to top-up and then from
            // top-up to the main screen. The balance row is then polled until it reads 100.0, the
            // quick amount that confirmTopUp asserts.
            returnResult(confirmTopUp(topUp), topUp);
            returnResult(topUp, main);
            waitFor("the new balance", () -> "100.0".equals(rowText(main, R.id.tv_balance)));
        } finally {
            StubServer.sTopUpPaid = () -> false;
        }
    }

    /** Registers a new account from the splash (Kenya), then opens Wallet from the drawer. */
    private static MainActivity walletScreen() {
        // The pre-increment makes the first address wallet1.
        MainActivity main = signUp("wallet" + (++sAccounts) + "@example.com");
        openDrawerItem(main, R.id.nav_wallet);
        waitFor("the wallet screen", () -> main.findViewById(R.id.rv_wallets) != null);
        return main;
    }

    /** Open new wallet → the countries → Kenya → Create; then taps the new wallet's add (top up). */
    private static void openKenyaWallet(MainActivity main) {
        click(main, R.id.btn_open_new_wallet);
        OpenNewWalletActivity open = next(main, OpenNewWalletActivity.class);
        RecyclerView countries = open.findViewById(R.id.rv_wallet_countries);
        // Waits for both the count of two countries and a bound first row; an adapter count alone
        // does not mean row 0 has a view yet, so row could still return null.
        waitFor("the wallet countries", () -> countries.getAdapter().getItemCount() == 2 && row(countries, 0) != null);
        row(countries, 0).performClick();
        click(open, R.id.btn_create_new_wallet);
        // The new wallet is looked for in the main screen's list only after OpenNewWalletActivity
        // has handed its result back.
        returnResult(open, main);
        waitFor("the new wallet", () -> row(main.findViewById(R.id.rv_wallets), 0) != null);
        row(main.findViewById(R.id.rv_wallets), 0).findViewById(R.id.iv_add_to_wallet).performClick();
    }

    /** A quick amount (100) → Continue → M-Pesa → Confirm with the client's phone. */
    private static MPesaPaymentActivity confirmTopUp(TopUpActivity topUp) {
        RecyclerView amounts = topUp.findViewById(R.id.rv_topups);
        // Waiting for row 3 means at least four quick amounts are bound before any is tapped.
        waitFor("the quick amounts", () -> row(amounts, 3) != null);
        // The first quick amount is chosen to begin with.
        assertEquals("100", ((TextView) topUp.findViewById(R.id.et_money_amount)).getText().toString());
        row(amounts, 0).performClick();
        row(amounts, 3).performClick();
        waitFor("the payment methods", () -> topUp.findViewById(R.id.rv_payment_methods) != null
                && row(topUp.findViewById(R.id.rv_payment_methods), 0) != null);
        // The first payment method is the one that opens MPesaPaymentActivity, as the next line
        // expects.
        row(topUp.findViewById(R.id.rv_payment_methods), 0).performClick();
        MPesaPaymentActivity mpesa = next(topUp, MPesaPaymentActivity.class);
        click(mpesa, R.id.btn_confirm_payment);
        return mpesa;
    }

    /**
     * Returns null while no view holder is bound at that position, so waitFor conditions can poll
     * on it instead of failing.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Waits for row 0 itself, so callers may read a field right after the list changes.
     */
    private static String rowText(MainActivity main, int id) {
        waitFor("the wallet row", () -> row(main.findViewById(R.id.rv_wallets), 0) != null);
        return ((TextView) row(main.findViewById(R.id.rv_wallets), 0).findViewById(id)).getText().toString();
    }
}
