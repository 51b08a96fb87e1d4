/*
 * Exercises sending, paying for and claiming red packets through the real screens, with
 * WalletTestBase supplying the server, users, logins and the pay step. sendGroupPacket fills the
 * group send screen, payWith enters the password, and the tests then read the packet back from
 * server.redPackets. open builds the claim screen for a packet id and waits for its details, and
 * claim adds the open tap and converts the shown share to cents. Further tests cover the password
 * sheet, the amount input filter, refusing a zero count, a very large amount and a wrong password.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import app.report.AppStateStore;
import demo.sample.txcode.addfile.ui.widget.passwordview.GridPasswordView;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends WalletTestBase {
    /**
     * Group id sent as the "groupid" extra to both the send and the claim screens, so claims are
     * made in the same group the packet was sent to.
     */
    static final String GROUP = "@TGS#1FRIENDS";

    /** Fills in the group packet screen and taps send; the pay sheet is left open. */
    static SendGroupHongbaoActivity sendGroupPacket(boolean ordinary, String count, String amount) {
        SendGroupHongbaoActivity screen = Robolectric.buildActivity(SendGroupHongbaoActivity.class,
                intent(SendGroupHongbaoActivity.class).putExtra("groupid", GROUP)).setup().get();
        // The screen starts in lucky mode, where the amount is the total; one tap on
        // tv_change_packet_type switches to ordinary mode, where it is the amount of each packet.
        if (ordinary) {
            screen.findViewById(R.id.tv_change_packet_type).performClick();
        }
        ((EditText) screen.findViewById(R.id.et_peak_num)).setText(count);
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        screen.findViewById(R.id.btn_putin).performClick();
        return screen;
    }

    static OpenHongbaoActivity open(int redId) throws InterruptedException {
        OpenHongbaoActivity screen = Robolectric.buildActivity(OpenHongbaoActivity.class, intent(OpenHongbaoActivity.class)
                .putExtra("redId", String.valueOf(redId)).putExtra("groupid", GROUP).putExtra("isGroup", true)).setup().get();
        // detailData is filled by the server's reply on another thread, so the screen is only
        // usable once it is non-null.
        Screens.until(() -> screen.detailData != null);
        return screen;
    }

    /** Opens the packet and taps the open button; returns the share shown, in cents. */
    static long claim(int redId) throws InterruptedException {
        OpenHongbaoActivity screen = open(redId);
        screen.findViewById(R.id.btn_open_rp).performClick();
        TextView amount = screen.findViewById(R.id.tv_amount);
        // The share text appears only after the server answers the claim; waiting on its
        // visibility keeps the read from seeing the empty view.
        Screens.until(() -> amount.getVisibility() == View.VISIBLE);
        // BigDecimal turns the text into cents without binary rounding, e.g. "0.37" moves two
        // places to 37.
        return new BigDecimal(amount.getText().toString()).movePointRight(2).longValue();
    }

    @Test
    public void aLuckyPacketIsSharedByThreeAndAFourthIsRefused() throws Exception {
        loginAs(user("alice", 10_000));
        SendGroupHongbaoActivity send = sendGroupPacket(false, "3", "1.00");
        payWith(send, "123456");
        Screens.until(send::isFinishing);
        // The server holds only the packet this test sent, so the first key is its id.
        int redId = server.redPackets.keySet().iterator().next();
        long sum = 0;
        for (String name : new String[]{"bob", "carol", "dave"}) {
            // Each loop pass logs in a new user with no balance, so every claim is a different
            // person's.
            loginAs(user(name, 0));
            sum += claim(redId);
        }
        // Three lucky shares of a 1.00 total must add to exactly 100 cents, however the server
        // split them.
        assertEquals(100, sum);
        loginAs(user("eve", 0));
        OpenHongbaoActivity late = open(redId);
        assertEquals("手慢了，红包派完了", ((TextView) late.findViewById(R.id.tv_no_rp)).getText().toString());
        assertEquals(View.INVISIBLE, late.findViewById(R.id.btn_open_rp).getVisibility());
    }

    @Test
    public void anOrdinaryPacketOf050x2Debits100() throws Exception {
        AppServer.User alice = loginAs(user("alice", 10_000));
        SendGroupHongbaoActivity send = sendGroupPacket(true, "2", "0.50");
        // In ordinary mode the total is count times amount: 2 × 0.50 shows as 1.00, and paying it
        // takes alice from 10_000 to 9_900 cents.
        assertEquals("1.00", ((TextView) send.findViewById(R.id.tv_amount)).getText().toString());
        payWith(send, "123456");
        Screens.until(send::isFinishing);
        assertEquals(9_900, alice.balance);
        assertEquals(List.of(50L, 50L), server.redPackets.values().iterator().next().shares);
    }

    @Test
    public void openingAClaimedPacketShowsTheDetailsNotASecondShare() throws Exception {
        loginAs(user("alice", 10_000));
        SendGroupHongbaoActivity send = sendGroupPacket(false, "2", "1.00");
        payWith(send, "123456");
        Screens.until(send::isFinishing);
        int redId = server.redPackets.keySet().iterator().next();
        loginAs(user("bob", 0));
        long share = claim(redId);
        OpenHongbaoActivity again = open(redId);
        // Tapping open a second time must not claim again: the button stays hidden, the amount
        // shown equals the first share, and the server still records one claim.
        again.findViewById(R.id.btn_open_rp).performClick();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_open_rp).getVisibility());
        assertEquals(share, new BigDecimal(((TextView) again.findViewById(R.id.tv_amount)).getText().toString()).movePointRight(2).longValue());
        assertEquals(1, server.redPackets.get(redId).claims.size());
        again.findViewById(R.id.tv_look_others).performClick();
        Intent details = shadowOf(again).getNextStartedActivity();
        HongbaoDetailActivity detail = Robolectric.buildActivity(HongbaoDetailActivity.class, details).setup().get();
        ListView claims = detail.findViewById(R.id.listView);
        assertEquals(1 + 1, claims.getCount()); // the header and Bob's line
    }

    @Test
    public void theSheetHandsBackTheSixDigitsTypedInIt() {
        HongbaoPayTypeActivity sheet = Robolectric.buildActivity(HongbaoPayTypeActivity.class,
                intent(HongbaoPayTypeActivity.class).putExtra("amount", 1.5f)).setup().get();
        assertEquals("1.5", ((TextView) sheet.findViewById(R.id.tv_redenvelope_amount)).getText().toString());
        EditText digits = ((GridPasswordView) sheet.findViewById(R.id.gpv_pswd)).getEditText();
        // Five digits must leave the sheet open; only the sixth completes the password and closes
        // it with the digits as the "password" result.
        digits.setText("12345");
        assertFalse(sheet.isFinishing());
        digits.append("6");
        Screens.until(sheet::isFinishing);
        assertEquals("123456", shadowOf(sheet).getResultIntent().getStringExtra("password"));
    }

    @Test
    public void anAmountWithThreeDecimalsCantBeTyped() {
        SendSingleHongbaoActivity screen = Robolectric.buildActivity(SendSingleHongbaoActivity.class,
                intent(SendSingleHongbaoActivity.class).putExtra("groupid", "10002")).setup().get();
        EditText amount = screen.findViewById(R.id.et_amount);
        // Appending one character at a time lets the input filter judge each keystroke, so the
        // third decimal digit is dropped and "1.23" remains.
        for (char c : "1.234".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("1.23", amount.getText().toString());
        // A point typed in front of existing digits is refused, leaving the text as it was.
        amount.getText().insert(0, ".");
        assertEquals("1.23", amount.getText().toString());
    }

    @Test
    public void aGroupPacketOfZeroPacketsIsRefusedBeforePaying() {
        loginAs(user("alice", 10_000));
        SendGroupHongbaoActivity send = sendGroupPacket(false, "0", "1.00");
        // No pay sheet is started for result, and the toast names the wrong packet count instead.
        assertNull(shadowOf(send).getNextStartedActivityForResult());
        assertEquals(send.getString(R.string.qingshuruzhengquedehongbaogeshu), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPacketOf20000001ReachesTheServerToTheCent() throws Exception {
        // Lifting the configured maximum and loading that config into AppStateStore lets the
        // screen accept an amount this large; alice's 30_000_000 cents cover it.
        server.config.addProperty("redpack_amount_limit_max", "1000000");
        AppStateStore.INSTANCE.setAppConfig(new Gson().fromJson(server.config, AppConfigData.class));
        loginAs(user("alice", 30_000_000));
        AppServer.User bob = user("bob", 0);
        SendSingleHongbaoActivity screen = Robolectric.buildActivity(SendSingleHongbaoActivity.class,
                intent(SendSingleHongbaoActivity.class).putExtra("groupid", String.valueOf(bob.id))).setup().get();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("200000.01");
        screen.findViewById(R.id.btn_putin).performClick();
        payWith(screen, "123456");
        Screens.until(screen::isFinishing);
        // 200000.01 is 20_000_001 cents; the server must record every cent of it.
        assertEquals(20_000_001, server.redPackets.values().iterator().next().amount);
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        AppServer.User alice = loginAs(user("alice", 10_000));
        AppServer.User bob = user("bob", 0);
        SendSingleHongbaoActivity screen = Robolectric.buildActivity(SendSingleHongbaoActivity.class,
                intent(SendSingleHongbaoActivity.class).putExtra("groupid", String.valueOf(bob.id))).setup().get();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("5");
        screen.findViewById(R.id.btn_putin).performClick();
        payWith(screen, "000000");
        // The test waits for the latest dialog to close after the server refuses the password; the
        // screen stays open, alice keeps her 10_000 cents and no packet is stored.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(10_000, alice.balance);
        assertTrue(server.redPackets.isEmpty());
    }
}
