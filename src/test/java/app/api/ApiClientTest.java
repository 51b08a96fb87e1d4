/*
 * Drives ApiClient calls against a local AppServer started through Screens. Before each test, the
 * server is seeded with user carol: balance 5000, a pay password, a token and card 7. UserInfo is
 * set to carry the same token. Callback results are bridged into CompletableFutures, so each test
 * blocks up to ten seconds per call. The tests cover an encrypted withdrawal and its record, an
 * encrypted image upload, a token the server refuses, and an unreachable server.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.example.libutils.bean.AppConfigData;
import com.example.libutils.bean.RechargeWithdrawBean;
import com.example.libutils.bean.UploadBean;
import com.example.libutils.bean.UserInfo;
import com.example.libutils.bean.WithdrawalSubmitBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.callback.ResultCallback;
import app.media.SpUtils;
import app.report.AppStateStore;
import server.AppServer;
import demo.sample.txcode.addfile.ui.acitivity.Screens;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        AppServer.User user = server.addUser("carol", "secret1", "Carol", 5_000);
        user.payPassword = "123456";
        user.token = "token-carol";
        AppServer.Card card = new AppServer.Card();
        card.id = 7;
        card.name = "Carol";
        card.bank_name = "Bank of China";
        card.bank_num = "6217000000000001";
        user.cards.add(card);
        // Cleared first so fields left by earlier tests do not carry over; the token set next must
        // match the one seeded on the server.
        UserInfo.getInstance().cleanUserInfo();
        UserInfo.getInstance().setToken_api("token-carol");
    }

    @After
    public void stopServer() {
        // Stopped after every test so each @Before starts from a fresh server.
        server.stop();
    }

    /**
     * onFail wraps the message in an AssertionError, so future.get throws ExecutionException and
     * its cause carries the message that assertFailure compares.
     */
    private static <T> ResultCallback<T> into(CompletableFuture<T> future) {
        return new ResultCallback<T>() {
            @Override public void onSuccess(T result) { future.complete(result); }
            @Override public void onFail(String msg) { future.completeExceptionally(new AssertionError(msg)); }
        };
    }

    @Test
    public void withdrawalAndItsRecordWithTheFormEncrypted() throws Exception {
        // encrypt_status "1" switches form encryption on; the server counts encrypted requests,
        // which is checked at the end.
        AppStateStore.INSTANCE.setAppConfig(new Gson().fromJson("{\"encrypt_status\":\"1\"}", AppConfigData.class));
        CompletableFuture<WithdrawalSubmitBean> submitted = new CompletableFuture<>();
        // "7" names the seeded card. The balance falls by exactly 1234 for "12.34", so the server
        // holds amounts in hundredths.
        ApiClient.getInstance().submitWithdrawal("zh", "7", "12.34", "1", "123456", into(submitted));
        String tradeNo = submitted.get(10, TimeUnit.SECONDS).getTrade_no();
        assertEquals(5_000 - 1_234, server.user("carol").balance);

        CompletableFuture<RechargeWithdrawBean> records = new CompletableFuture<>();
        ApiClient.getInstance().getWithdrawalOrderList("zh", "", "1", "20", "", into(records));
        // The first record must be the withdrawal just made, matched by its trade number and its
        // amount in hundredths.
        WithdrawalSubmitBean record = records.get(10, TimeUnit.SECONDS).getData().getList().get(0);
        assertEquals(tradeNo, record.getTrade_no());
        assertEquals(1_234, record.getAmount());
        // Two encrypted requests: the submission and the record list.
        assertEquals(2, server.encryptedRequests);
    }

    @Test
    public void anImageUploadedWithTheFormEncryptedKeepsItsFile() throws Exception {
        AppStateStore.INSTANCE.setAppConfig(new Gson().fromJson("{\"encrypt_status\":\"1\"}", AppConfigData.class));
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // Three bytes suffice, since the test only checks that the server stored one file.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        CompletableFuture<UploadBean> uploaded = new CompletableFuture<>();
        ApiClient.getInstance().uploadImage("zh", "1", image, into(uploaded));
        uploaded.get(10, TimeUnit.SECONDS);
        assertEquals(1, server.files.size());
    }

    @Test
    public void aTeamIdRefusedByTheServerReachesOnFail() throws Exception {
        // An empty token makes the server refuse, and its message must reach onFail unchanged.
        UserInfo.getInstance().setToken_api("");
        CompletableFuture<String> teamId = new CompletableFuture<>();
        ApiClient.getInstance().getTeamId("zh", into(teamId));
        assertFailure("Please log in again", teamId);
    }

    @Test
    public void aTeamIdOrMemberSearchWithTheServerDownReachesOnFail() throws Exception {
        // Nothing listens on loopback port 1, so the connection fails; RetrofitClient sees the new
        // linkUrl and rebuilds its service.
        SpUtils.INSTANCE.put("linkUrl", "http://127.0.0.1:1/");
        // The expected tip is computed through ApiClient rather than written out, so the test does
        // not depend on its wording.
        String tip = ApiClient.getInstance().messageOrNetworkTip("");
        CompletableFuture<String> teamId = new CompletableFuture<>();
        ApiClient.getInstance().getTeamId("zh", into(teamId));
        assertFailure(tip, teamId);
        CompletableFuture<String> found = new CompletableFuture<>();
        // searchMember needs an Activity, which Robolectric builds through its full lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiClient.getInstance().searchMember(activity, "zh", "carol", into(found));
        assertFailure(tip, found);
    }

    private static void assertFailure(String message, CompletableFuture<String> future) throws Exception {
        try {
            // fail sits inside the try block, so a future that succeeds fails the test and reports
            // its value. The AssertionError from fail is not an ExecutionException, so it
            // propagates.
            fail("succeeded with " + future.get(10, TimeUnit.SECONDS));
        } catch (ExecutionException e) {
            assertEquals(message, e.getCause().getMessage());
        }
    }
}
