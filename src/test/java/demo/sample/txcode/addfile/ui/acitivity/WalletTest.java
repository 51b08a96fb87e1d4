/*
 * Robolectric tests of the wallet screens (recharge, transfer, bill list, withdraw and merchant
 * pay), each run against the AppServer that WalletTestBase starts and stops. A test stores a
 * session with loginAs, builds the screen with setup(), fills its fields, submits, answers the
 * pay-password sheet with payWith where one opens, and waits for the screen to finish. Amounts are
 * typed in yuan with up to two decimals and checked on the server in cents, so "12.5" must arrive
 * as 1_250.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.libutils.bean.AppConfigData;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.report.AppStateStore;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends WalletTestBase {
    @Test
    public void aRechargeOf053IsRecordedAs53Cents() throws Exception {
        loginAs(user("alice", 0));
        // The recharge screen is built without a session, since the recharge makes no pay-password
        // request.
        QianbaoInActivity screen = Robolectric.buildActivity(QianbaoInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("0.53");
        screen.findViewById(R.id.btn_recharge).performClick();
        Screens.until(screen::isFinishing);
        // "0.53" must become exactly 53 cents; the one order the server holds is read back.
        assertEquals(53, server.orders.values().iterator().next().amount);
    }

    @Test
    public void aTransferMovesTheAmountAndEachSideHasABillLine() throws Exception {
        // 10_000 cents, that is 100.00.
        AppServer.User alice = loginAs(user("alice", 10_000));
        AppServer.User bob = user("bob", 0);
        ZhuanzhangActivity screen = Robolectric.buildActivity(ZhuanzhangActivity.class,
                intent(ZhuanzhangActivity.class).putExtra("touid", String.valueOf(bob.id))).setup().get();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("12.5");
        // tap, not performClick, so a button the screen has disabled would do nothing here.
        tap(screen.findViewById(R.id.btn_trans));
        // Answers the pay-password sheet the transfer button opened; the transfer is sent only
        // after this result.
        payWith(screen, "123456");
        Screens.until(screen::isFinishing);
        // 10_000 − 1_250 = 8_750 for the payer, and the payee gains the same 1_250.
        assertEquals(8_750, alice.balance);
        assertEquals(1_250, bob.balance);
        // The payer's bill line is negative and the payee's positive, each for the full amount.
        assertEquals(-1_250, alice.bills.get(0).amount);
        assertEquals(1_250, bob.bills.get(0).amount);

        ListView bills = Robolectric.buildActivity(ZhangdanActivity.class).setup().get().findViewById(R.id.bill_list);
        Screens.until(() -> bills.getChildCount() == 1);
        // One bill row: its remark, its creation time as the server stored it, then the signed
        // amount with two decimals, "-12.50".
        assertEquals("Transfer to bob\n" + alice.bills.get(0).created_at + "\n-12.50\n", Screens.texts(bills.getChildAt(0)));
    }

    @Test
    public void aUserWithNoBillsIsToldThereAreNone() {
        loginAs(user("alice", 0));
        ZhangdanActivity screen = Robolectric.buildActivity(ZhangdanActivity.class).setup().get();
        // The toast is the sign that the empty load has finished; after it, the screen's only
        // visible text is that string resource.
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.meiyougengduojilule), Screens.texts(screen.findViewById(android.R.id.content)).trim());
    }

    @Test
    public void aTransferOverTheSingleLimitIsRefusedBeforeAnythingIsSent() {
        // No session is stored, and none is needed, because the limit check must stop the transfer
        // before any request.
        ZhuanzhangActivity screen = Robolectric.buildActivity(ZhuanzhangActivity.class,
                intent(ZhuanzhangActivity.class).putExtra("touid", "10002")).setup().get();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("2000.01");
        tap(screen.findViewById(R.id.btn_trans));
        assertEquals("转账金额不可超过2000.00元", ((TextView) screen.findViewById(R.id.pop_message)).getText().toString());
        // Besides the message, the button is made non-clickable, which the tap above relies on.
        assertFalse(screen.findViewById(R.id.btn_trans).isClickable());
        // No pay-password sheet or other screen was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aSingleLimitOfZeroLetsALargeTransferThroughToTheCent() throws Exception {
        // A limit of 0 in the server config; it is re-parsed into the app config on the next line
        // so the screen reads it, and the transfer below shows 0 acts as no limit.
        server.config.getAsJsonObject("transfer_rule").addProperty("transfer_once_max_limit", 0);
        AppStateStore.INSTANCE.setAppConfig(new Gson().fromJson(server.config, AppConfigData.class));
        // 300,000.00, more than the amount sent.
        loginAs(user("alice", 30_000_000));
        AppServer.User bob = user("bob", 0);
        ZhuanzhangActivity screen = Robolectric.buildActivity(ZhuanzhangActivity.class,
                intent(ZhuanzhangActivity.class).putExtra("touid", String.valueOf(bob.id))).setup().get();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("200000.01");
        tap(screen.findViewById(R.id.btn_trans));
        payWith(screen, "123456");
        Screens.until(screen::isFinishing);
        // 200000.01 arrives as exactly 20_000_001 cents, with no rounding on a large amount.
        assertEquals(20_000_001, bob.balance);
    }

    @Test
    public void aWithdrawOfALonePointIsRefusedAndALargeOneArrivesToTheCent() throws Exception {
        loginAs(user("alice", 30_000_000));
        // Each withdraw method's maximum is raised so that a method limit cannot refuse the large
        // withdraw.
        server.withdrawMethods.forEach(method -> method.put("max", 100_000_000));
        QianbaoOutActivity screen = Robolectric.buildActivity(QianbaoOutActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("6222000011112222");
        ((EditText) screen.findViewById(R.id.et_name)).setText("Alice");
        ((EditText) screen.findViewById(R.id.et_bank_name)).setText("Bank of China");
        ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_amount)).setText(".");
        screen.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(screen.getString(R.string.qingshuruzhengquejine), ShadowToast.getTextOfLatestToast());
        // The refused withdraw leaves the screen open, so the same screen is reused for the second
        // try.
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.et_amount)).setText("200000.01");
        screen.findViewById(R.id.btn_withdraw).performClick();
        Screens.until(screen::isFinishing);
        assertEquals(20_000_001, server.orders.values().iterator().next().amount);
    }

    @Test
    public void aWithdrawToAPickedCardLowersTheBalance() throws Exception {
        AppServer.User alice = loginAs(user("alice", 10_000));
        // A saved card held by the server, which the card list loads for this user.
        AppServer.Card card = new AppServer.Card();
        card.id = 1;
        card.name = "Alice";
        card.bank_name = "Bank of China";
        card.bank_num = "6222000011112222";
        alice.cards.add(card);
        QianbaoOutActivity screen = Robolectric.buildActivity(QianbaoOutActivity.class).setup().get();
        // The bank-list link starts the card list for a result.
        screen.findViewById(R.id.tv_bank_list).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The card list is built from the very intent the withdraw screen started, so its result
        // can be passed back.
        CardListActivity cardList = Robolectric.buildActivity(CardListActivity.class, pick).setup().get();
        ListView cards = cardList.findViewById(R.id.card_list);
        Screens.until(() -> cards.getCount() == 1);
        cards.performItemClick(null, 0, 0);
        // Robolectric does not return results between activities by itself, so the card list's
        // result code and data are handed back by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(cardList).getResultCode(), shadowOf(cardList).getResultIntent());
        // Running the main looper lets the withdraw screen apply the result before the account
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6222000011112222", ((EditText) screen.findViewById(R.id.et_account)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_amount)).setText("20");
        ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
        screen.findViewById(R.id.btn_withdraw).performClick();
        Screens.until(screen::isFinishing);
        // 20.00 is 2_000 cents, and 10_000 − 2_000 = 8_000.
        assertEquals(8_000, alice.balance);
        assertEquals("Bank of China", server.orders.values().iterator().next().bank_name);
    }

    @Test
    public void theBillListLoadsASecondPage() throws Exception {
        AppServer.User alice = loginAs(user("alice", 0));
        // 25 lines, more than one page.
        for (int i = 0; i < 25; i++) {
            AppServer.Bill bill = new AppServer.Bill();
            bill.remark = "line " + i;
            alice.bills.add(bill);
        }
        ZhangdanActivity screen = Robolectric.buildActivity(ZhangdanActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.bill_list);
        // The first page holds 20 lines.
        Screens.until(() -> list.getCount() == 20);
        // Selecting the last loaded row makes the list fetch the next page, which brings in the
        // last 5.
        list.setSelection(19);
        Screens.until(() -> list.getCount() == 25);
    }

    @Test
    public void aMerchantOrderIsLookedUpAndPaidFromTheDeepLinkScreen() throws Exception {
        AppServer.User alice = loginAs(user("alice", 10_000));
        // 1_250 cents, that is 12.50.
        AppServer.MerchantOrder order = server.addMerchantOrder("t123", "Coffee Shop", 1_250);
        PublicNewPayActivity screen = Robolectric.buildActivity(PublicNewPayActivity.class,
                intent(PublicNewPayActivity.class).putExtra("temp", "t123")).setup().get();
        TextView merchant = screen.findViewById(R.id.mch_name);
        Screens.until(() -> merchant.getText().toString().equals("Coffee Shop"));
        // The pay screen shows the amount as "12.5", without the trailing zero the bill list uses.
        assertEquals("12.5", ((TextView) screen.findViewById(R.id.amount)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_please_pay)).setText("123456");
        // This button submits the payment with the password typed above.
        screen.findViewById(R.id.btn_reset_pwd).performClick();
        Screens.until(screen::isFinishing);
        assertTrue(order.paid);
        // The order is marked paid and its 1_250 cents leave the payer's balance.
        assertEquals(8_750, alice.balance);
    }
}
