/*
 * Tests of NetWorkProcess's calls (register, login, transfer, red packets) and of
 * ApiRequestInterceptor, each run against a fresh AppServer. Each call's result is awaited through
 * Screens.await, then the server's stored balances, bills and counters are checked. loginAs logs
 * in through NetWorkProcess and copies the returned token into UserInfo, so the calls that follow
 * run as that account.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import com.example.libutils.bean.AppConfigData;
import com.example.libutils.bean.UserInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.media.SpUtils;
import app.net.interceptor.ApiRequestInterceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


import app.report.AppStateStore;
import demo.sample.txcode.addfile.bean.LoginInfoData;
import demo.sample.txcode.addfile.bean.RegisterReqBean;
import server.AppServer;
import demo.sample.txcode.addfile.ui.acitivity.Screens;

@RunWith(RobolectricTestRunner.class)
public class NetWorkProcessTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // Clears the in-memory user so no token from an earlier test is sent.
        UserInfo.getInstance().cleanUserInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }


    private void loginAs(String account, String password) throws InterruptedException {
        LoginInfoData data = Screens.await(NetWorkProcess.INSTANCE.login(account, password, "", ""));
        // Later calls take their token from UserInfo, which the login call itself does not fill.
        UserInfo.getInstance().setToken_api(data.getToken_api());
    }

    @Test
    public void registerThenLogin() throws Exception {
        String reply = Screens.await(NetWorkProcess.INSTANCE.register(
                new RegisterReqBean("alice01", "Alice", "", "secret1", "secret1", "", "", "")));
        // The server's registration success text, passed through unchanged.
        assertEquals("注册成功", reply);
        // A wrong password yields null rather than an exception.
        assertNull(Screens.await(NetWorkProcess.INSTANCE.login("alice01", "wrong", "", "")));
        LoginInfoData login = Screens.await(NetWorkProcess.INSTANCE.login("alice01", "secret1", "", ""));
        assertEquals("alice01", login.getAccount());
        assertEquals(String.valueOf(server.user("alice01").id), login.getUserID());
    }

    @Test
    public void wrongPayPasswordIsRefusedAndTheMoneyStays() throws Exception {
        server.addUser("payer", "secret1", "Payer", 10_000).payPassword = "123456";
        server.addUser("payee", "secret1", "Payee", 0);
        loginAs("payer", "secret1");
        String to = String.valueOf(server.user("payee").id);
        // "5" with a pay password that differs from the stored 123456.
        String reply = Screens.await(NetWorkProcess.INSTANCE.transfer(to, "5", "654321"));
        assertEquals("Wrong pay password", reply);
        // The refused transfer leaves the payer's 10_000 cents untouched.
        assertEquals(10_000, server.user("payer").balance);
    }

    @Test
    public void transferMovesMoneyWithABillLineOnBothSides() throws Exception {
        server.addUser("payer", "secret1", "Payer", 10_000).payPassword = "123456";
        server.addUser("payee", "secret1", "Payee", 0);
        loginAs("payer", "secret1");
        // "12.5" yuan is moved as 1_250 cents, and the reply is the server's submission success
        // text.
        assertEquals("提交成功", Screens.await(NetWorkProcess.INSTANCE.transfer(String.valueOf(server.user("payee").id), "12.5", "123456")));
        assertEquals(8_750, server.user("payer").balance);
        assertEquals(1_250, server.user("payee").balance);
        assertEquals(-1_250, server.user("payer").bills.get(0).amount);
        assertEquals(1_250, server.user("payee").bills.get(0).amount);
    }

    @Test
    public void luckyGroupPacketSharesSumToItsAmountAndAFourthClaimIsRefused() throws Exception {
        server.addUser("sender", "secret1", "Sender", 10_000).payPassword = "123456";
        loginAs("sender", "secret1");
        // Three shares of "1.00" to one group; the returned red_id is what each claim below names.
        int redId = Screens.await(NetWorkProcess.INSTANCE.sendRedPacket("@TGS#1FRIENDS", 3, 0, "1.00", "123456", "hi")).getRed_id();
        long sum = 0;
        // Four claimants for three shares.
        for (String account : new String[]{"a1", "a2", "a3", "a4"}) {
            server.addUser(account, "secret1", account, 0);
            loginAs(account, "secret1");
            Object claim = Screens.await(NetWorkProcess.INSTANCE.acceptTeamRedPacket(String.valueOf(redId), "@TGS#1FRIENDS"));
            // Only the fourth claim returns null; the first three each get a share.
            assertEquals(account.equals("a4"), claim == null);
            sum += server.user(account).balance;
        }
        // The three shares add up to exactly 100 cents, with none lost to rounding.
        assertEquals(100, sum);
        assertEquals(0, server.user("a4").balance);
        // 10_000 − 100 = 9_900 is left to the sender.
        assertEquals(9_900, server.user("sender").balance);
    }

    @Test
    public void encryptedCallsReachTheServer() throws Exception {
        // encrypt_status "1" turns on encrypted requests for the app's calls.
        AppConfigData config = new Gson().fromJson("{\"encrypt_status\":\"1\"}", AppConfigData.class);
        AppStateStore.INSTANCE.setAppConfig(config);
        server.addUser("bob", "secret1", "Bob", 0);
        LoginInfoData login = Screens.await(NetWorkProcess.INSTANCE.login("bob", "secret1", "", ""));
        assertEquals("bob", login.getAccount());
        // The server counted one encrypted request, so the login was sent encrypted and still
        // understood.
        assertEquals(1, server.encryptedRequests);
    }

    @Test
    public void refreshingWithTheServerDownDoesNotCrash() throws Exception {
        LinkedBlockingQueue<Throwable> uncaught = new LinkedBlockingQueue<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on background threads are captured here, so a crash shows up as a
        // failed assertion instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // Port 1 has no server, so each refresh request fails.
            SpUtils.INSTANCE.put("linkUrl", "http://127.0.0.1:1/");
            NetWorkProcess.INSTANCE.refreshData();
            // No uncaught exception may appear within three seconds.
            assertNull(uncaught.poll(3, TimeUnit.SECONDS));
        } finally {
            // The earlier handler is restored even when the assertion fails, so later tests are
            // not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aMultipartPostWithEncryptionOnKeepsItsParts() throws Exception {
        AppStateStore.INSTANCE.setAppConfig(new Gson().fromJson("{\"encrypt_status\":\"1\"}", AppConfigData.class));
        server.addUser("dan", "secret1", "Dan", 0).token = "token-dan";
        UserInfo.getInstance().setToken_api("token-dan");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", "1")
                .addFormDataPart("upload", "a.png", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("image/png"))).build();
        // The interceptor is placed on a plain client so the multipart body goes through it
        // directly.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiRequestInterceptor()).build();
        try (Response response = client.newCall(new Request.Builder().url(server.baseUrl() + "api/member/upload").post(body).build()).execute()) {
            assertTrue(response.body().string().contains("\"code\":200"));
        }
        // The server stored one file, so the image part survived the interceptor alongside the id
        // field.
        assertEquals(1, server.files.size());
    }
}
