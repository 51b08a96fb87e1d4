package server;

import com.example.libutils.bean.AppConfigData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import app.media.FileCipher;

/**
 * Stands in for the app's own server (accounts, wallet, red packets, merchant orders, the remote
 * config), which can't be had. JDK HttpServer on 127.0.0.1 at the port the caller gives, state in
 * memory, replies {"code":200,"message":...,"data":...}; any other code is an error whose message
 * the screen shows. Every request is a form POST to api/module/action (JSON or multipart bodies
 * are read too); with encrypt_status "1" the fields arrive as one "Param" read by the app's own
 * FileCipher. Money is kept in whole cents. The table in {@link #routes()} is the contract that
 * network.RetrofitClient's service interface follows. Tests seed and read the public fields.
 */
public class AppServer {
    public static final long DAY = 24 * 3600;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, RedPacket> redPackets = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, MerchantOrder> merchantOrders = new LinkedHashMap<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, String> captchas = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** The start-up error reports the app uploaded. */
    public final List<Map<String, String>> errorReports = new ArrayList<>();
    public final List<Map<String, Object>> questions = new ArrayList<>();
    public final List<Map<String, Object>> banks = new ArrayList<>();
    public final List<Map<String, Object>> rechargeMethods = new ArrayList<>();
    public final List<Map<String, Object>> withdrawMethods = new ArrayList<>();
    /** The app config that start-up downloads (AppConfigData's fields); tests change it in place. */
    public final JsonObject config = new Gson().toJsonTree(new AppConfigData()).getAsJsonObject();
    /** The "|"-separated address list of the config file; this server's own address by default. */
    public String links;
    public boolean maintenance;
    public String maintenanceText = "The service is under maintenance.", maintenanceKefu = "";
    /** The newest app release; an empty version means there is no update. */
    public String updateVersion = "", updateUrl = "", updateDescription = "";
    public int updateType;
    /** The Platform tab's links: link_type "0" shows them as tabs, else as a list under link_title; status 1 is shown. */
    public String platformType = "0", platformTitle = "Platform";
    public final List<Map<String, Object>> platformLinks = new ArrayList<>(Arrays.asList(
            map("status", 1, "url", "https://news.example.com/", "title", "News"),
            map("status", 1, "url", "https://games.example.com/", "title", "Games"),
            map("status", 1, "url", "https://shop.example.com/", "title", "Shop")));
    /** Seconds added to the clock, to let a test move a day or 24 hours on. */
    public long clockOffset;
    /** How many requests came encrypted as one "Param". */
    public int encryptedRequests;

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private int nextId = 1;

    public interface Handler {
        Object handle(User me, Map<String, String> p);
    }

    static class Route {
        boolean login;
        List<String> fields;
        Handler handler;
    }

    public static class Fail extends RuntimeException {
        public final Object code;

        public Fail(Object code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class User {
        public int id;
        public String account, password, nickname, phone = "", avatar = "", token = "", userSig = "";
        public String payPassword = "", inviteCode, answer = "", lastSignDay = "", payCode = "";
        public String verifyName = "", verifyNumber = "", verifyImage = "", turnCount = "0";
        public int questionId, invitedBy, isAdmin, allowLogin = 1, allowAddFriend = 1, allowCreateTeam = 1;
        public int points, streak, logins, verifyStatus, verifyTries;
        public long balance;
        public final List<Bill> bills = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
        public final Set<Integer> friends = new HashSet<>();
        public final Map<Integer, String> remarks = new HashMap<>();
    }

    /** One line of a user's bill; amount in cents, negative when money leaves. */
    public static class Bill {
        public int id, type;
        public long amount, balance, time;
        public String remark, created_at;
    }

    public static class Card {
        public int id, bank_id, status = 1;
        public String name, bank_name, bank_num, open_bank, img;
    }

    /** A recharge or withdraw order. Status: 0 pending, 1 locked, 2 receipt sent, 3 done, 4 cancelled. */
    public static class Order {
        public int id, uid, method_id, type, status;
        public long amount, time, lock_until;
        public String kind, trade_no, account = "", real_name = "", bank_name = "", receipt_img = "", created_at;
    }

    public static class MerchantOrder {
        public int id, payer;
        public long amount;
        public boolean paid;
        public String temp, trade_no, mch_name;
    }

    /** type 0 lucky, 1 ordinary; a single packet has an empty teamId and a toUser. */
    public static class RedPacket {
        public int id, userId, toUser, type, count;
        public long amount, createTime;
        public String teamId = "", words;
        public boolean refunded;
        public final List<Long> shares = new ArrayList<>();
        public final List<long[]> claims = new ArrayList<>(); // {uid, cents, time}
    }

    public static class Team {
        public int owner;
        public final Set<Integer> members = new HashSet<>(), admins = new HashSet<>(), banned = new HashSet<>();
    }

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        links = baseUrl();
        config.addProperty("enable_register", "1");
        config.addProperty("enable_wallet", "1");
        config.addProperty("enable_sign_activity", "1");
        String[] titles = {"Your mother's maiden name?", "Your first pet's name?", "The city you were born in?",
                "Your primary school's name?", "Your favourite book?"};
        for (int i = 0; i < titles.length; i++) {
            questions.add(map("id", i + 1, "title", titles[i]));
        }
        String[] bankNames = {"Industrial and Commercial Bank of China", "China Construction Bank",
                "Agricultural Bank of China", "Bank of China", "Bank of Communications", "China Merchants Bank"};
        for (int i = 0; i < bankNames.length; i++) {
            banks.add(map("id", i + 1, "name", bankNames[i]));
        }
        rechargeMethods.add(map("id", 1, "name", "Bank transfer", "min", 1, "max", 5000000,
                "bank_name", "China Merchants Bank", "account", "6225880000000001", "account_name", "Wallet Service"));
        rechargeMethods.add(map("id", 2, "name", "Customer service", "min", 1, "max", 5000000,
                "bank_name", "", "account", "", "account_name", ""));
        withdrawMethods.add(map("id", 1, "type", 0, "name", "Platform account", "min", 1, "max", 5000000));
        withdrawMethods.add(map("id", 2, "type", 1, "name", "Bank card", "min", 1, "max", 5000000));
        routes();
    }

    /**
     * The contract: one line per route. Fields are the form fields read (others are dropped);
     * "login" routes need the Authorization: Bearer token_api of a logged-in user. The comment
     * names the caller (NetWorkProcess -> RetrofitClient.apiService method, or ApiClient method)
     * and the reply's data. Amounts are yuan ("12.50") unless the line says cents.
     */
    private void routes() {
        // path                                  login  handler                  form fields    // caller -> reply data
        add("api/login/main",                    false, this::linkCheck,          ""); // GET; NetWorkProcess.checkLinkAvailable -> {time}
        add("api/login/send_sms",                false, this::sendSms,            "phone"); // sendSmsCode -> null (the code goes to the server log)
        add("api/login/register",                false, this::register,           "username nickname invite_code password password_confirmation sms_code verify verify_id"); // register(RegisterReqBean) -> null
        add("api/login/verify_code",             false, this::captcha,            ""); // verifyCode -> {uniqid, image (data: URL)}
        add("api/login/login",                   false, this::login,              "username password verify verify_id"); // login -> LoginInfoData
        add("api/login/question_list",           false, this::questionList,       ""); // defaultSecretQuestions, secretQuestionList, ApiClient.getQuestionList -> [{id, title}]
        add("api/login/forget_password",         false, this::forgetPassword,     "username question_id answer password password_confirmation"); // forgetPassword(ForgetPwdReqBean) -> null
        add("api/login/default_link",            false, this::defaultLink,        ""); // defaultLink -> "" on the first address, else the first address
        add("api/login/app_update",              false, this::appUpdate,          "os version"); // appUpdate(map) -> AppUpdateData {currVersion, downUrl, updateType, description}, null when current
        add("api/member/info",                   true,  this::userInfo,           ""); // userInfo, ApiClient.getUserInfo -> UserDetailData
        add("api/member/change_password",        true,  this::changePassword,     "username password new_password new_password_confirmation"); // changePassword -> null
        add("api/member/get_question",           true,  this::myQuestion,         "uid"); // secretQuestion -> {id, title}
        add("api/member/set_question",           true,  this::setQuestion,        "uid question_id answer"); // setSecretQuestion, ApiClient.setSecurityQuestion -> null (question_id: id or title)
        add("api/member/update_question",        true,  this::updateQuestion,     "uid answer question_id new_answer"); // updateSecretAnswer (answer = old answer), ApiClient.updateSecurityQuestion -> null
        add("api/withdrawal/set_pay_password",   true,  this::setPayPassword,     "old_password new_password timestamp"); // changeLoginPassword (SetZhifuPwd), ApiClient.setPayPassword -> null
        add("api/withdrawal/change_pay_password", true,  this::changePayPassword,  "uid old_password new_password answer"); // changePasswordByAnswer -> null
        add("api/sign/info",                     true,  this::signInfo,           ""); // sign -> SignInfoData {issign, lianxu, score, gold, sign_rule}
        add("api/sign/sign",                     true,  this::signIn,             ""); // the sign-in button -> SignInfoData; a second on one day refused
        add("api/member/platform",               true,  this::platform,           ""); // platformInfo -> NewPlatformInfoData {link_type, link_title, link:[{status, url, title}]}
        add("api/member/customer_service",       true,  this::customerService,    ""); // customerService -> the config's customer_service link
        add("api/member/share_link",             true,  this::shareLink,          "param"); // shareLink -> {url, invite_code}
        add("api/report/error",                  false, this::errorReport,        "extfield1 extfield2 extfield3 extfield5"); // ReportUploader.upload -> null
        add("api/member/feedback",               true,  this::feedback,           "uid content"); // sendFeedback -> null
        add("api/member/walletInfo",             true,  this::walletInfo,         "uid"); // walletDetail, ApiClient.getWalletInfo -> {uid, balance (cents), wallet_address}
        add("api/member/record_list",            true,  this::recordList,         "page perPage"); // recordList -> String: JSON of {list:[Bill], page, perPage, total}, newest first
        add("api/member/mybill",                 true,  this::myBill,             "type page"); // ApiClient.getMyBill -> {list:[Bill], page, perPage (20), total}; type 0 = all
        add("api/member/transfer",               true,  this::transfer,           "user_id amount pay_password"); // transfer -> null
        add("api/member/walletAddressTransferFunds", true,  this::addressTransfer,    "walletAddress money pay_password"); // ApiClient.transferFundsToWallet -> null
        add("api/member/createPayCode",          true,  this::payCode,            ""); // ApiClient.createPayCode -> {pay_code, user_id, wallet_address, expire_time}
        add("api/member/search",                 true,  this::search,             "username"); // ApiClient.searchMember -> {user_id, account, nickname, avatar}
        add("api/member/detect_nickname",        true,  this::detectNickname,     "nickname"); // ApiClient.detectNickname -> null
        add("api/member/upload",                 true,  this::upload,             "id upload"); // ApiClient.uploadImage (multipart "upload") -> {url}
        add("api/member/verify_number",          true,  this::verifyNumber,       ""); // ApiClient.getVerifyNumber -> {number: submissions left}
        add("api/member/verify_status",          true,  this::verifyStatus,       ""); // ApiClient.getVerifyStatus -> {status: 0 none, 2 passed}
        add("api/member/get_verify",             true,  this::getVerify,          ""); // ApiClient.getVerify -> {name, number (masked), status}
        add("api/member/verify_submit",          true,  this::submitVerify,       "name number card_img verify_video"); // ApiClient.submitVerify -> null
        add("api/withdrawal/user_bank_list",     true,  this::cardList,           "withdrawMethodId"); // bankCardList, ApiClient.getUserBankList -> [Card {id, name, bank_name, bank_num, open_bank, bank_id, img, status}]
        add("api/withdrawal/store",              true,  this::bindCard,           "bank_id account name open_bank img bank_name"); // bindBankCard(name, bank_name, account), ApiClient.storeWithdrawalAccount -> Card
        add("api/withdrawal/userbank_delete",    true,  this::deleteCard,         "id"); // deleteBankCard -> null
        add("api/withdrawal/userbank_edit_state", true,  this::cardState,          "status id"); // ApiClient.editUserBankState -> null
        add("api/withdrawal/bank_list",          true,  this::bankList,           "perPage page bank_name withdrawMethodId"); // ApiClient.getBankList -> {list:[{id, name}], page, perPage, total}
        add("api/withdrawal/index",              true,  this::withdrawMethods,    "timestamp"); // ApiClient.getWithdrawalMethods -> [{id, type, name, min, max (cents)}]
        add("api/withdrawal/submit",             true,  this::withdraw,           "user_bank_id money type pay_password account real_name bank_name"); // applyWithdraw(money, type 0 platform/1 card, ...), ApiClient.submitWithdrawal -> Order
        add("api/withdrawal/order_list",         true,  this::withdrawOrders,     "status page perPage trade_no"); // ApiClient.getWithdrawalOrderList -> {list:[Order], page, perPage, total}
        add("api/withdrawal/order_info",         true,  this::withdrawOrder,      "id timestamp"); // ApiClient.getWithdrawalOrderInfo -> Order
        add("api/withdrawal/order_confirm",      true,  this::confirmWithdraw,    "id timestamp"); // ApiClient.confirmWithdrawalOrder -> null
        add("api/withdrawal/withdrawal_status",  true,  this::withdrawStatus,     "timestamp"); // ApiClient.getWithdrawalStatus -> {status: 1 when one is pending, id}
        add("api/recharge/submit",               true,  this::recharge,           "amount channel"); // the recharge screen (amount in cents, channel = method index) -> String
        add("api/recharge/get_method",           true,  this::rechargeMethods,    "timestamp"); // ApiClient.getRechargeMethod -> [method {id, name, min, max, bank_name, account, account_name}]
        add("api/recharge/method_info",          true,  this::methodInfo,         "withdrawMethodId"); // ApiClient.getMethodInfo -> method
        add("api/recharge/lock_order",           true,  this::lockOrder,          "id"); // ApiClient.lockOrder -> {order, method}
        add("api/recharge/order_list",           true,  this::rechargeOrders,     "status page perPage trade_no"); // ApiClient.getRechargeOrderList -> {list:[Order], page, perPage, total}
        add("api/recharge/order_info",           true,  this::rechargeOrder,      "id timestamp"); // ApiClient.getRechargeOrderInfo -> Order
        add("api/recharge/order_receipt",        true,  this::receipt,            "id receipt_img timestamp"); // ApiClient.submitRechargeReceipt -> null
        add("api/recharge/order_cancel",         true,  this::cancelRecharge,     "id timestamp"); // ApiClient.cancelRechargeOrder -> null
        add("api/recharge/recharge_status",      true,  this::rechargeStatus,     "timestamp"); // ApiClient.getRechargeStatus -> {status, id}
        add("api/recharge/customer_list",        true,  this::customerList,       "timestamp"); // ApiClient.getCustomerList -> [{user_id, nickname, avatar}]
        add("api/recharge/communicate",          true,  this::communicate,        "user_id"); // ApiClient.communicateRecharge -> {user_id}
        add("api/recharge/complain_communicate", true,  this::complain,           ""); // ApiClient.complainCommunicate -> {user_id}
        add("api/red/send",                      true,  this::sendSingle,         "user_id amount pay_password words"); // sendPersonalRedPacket -> {red_id}
        add("api/red/send_team",                 true,  this::sendTeam,           "team_id count type amount pay_password words"); // sendRedPacket (amount = the total paid; type 0 lucky shares, 1 ordinary equal shares) -> {red_id}
        add("api/red/detail",                    true,  this::redDetail,          "red_id"); // redPacketDetail -> RedPacketDetailData
        add("api/red/team_detail",               true,  this::teamRedDetail,      "redid team_id"); // teamRedPacketDetail -> RedPacketDetailData
        add("api/red/receive",                   true,  this::receiveSingle,      "redid"); // redPacketResult -> String amount
        add("api/red/receive_team",              true,  this::receiveTeam,        "redid team_id"); // acceptTeamRedPacket -> {red_id, amount}
        add("api/pay/order",                     true,  this::merchantOrder,      "temp"); // goifInfo -> GOIFData {id, amount, mch_name, trade_no}
        add("api/pay/pay",                       true,  this::payOrder,           "id trade_no pay_password"); // payOrder -> null
        add("api/team/get_team_id",              true,  this::newTeam,            ""); // ApiClient.getTeamId -> {team_id}
        add("api/sync/team",                     true,  this::syncTeam,           "team_id user status"); // ApiClient.syncTeam (status 1 joins, else leaves) -> null
        add("api/sync/team_admin",               true,  this::syncTeamAdmin,      "team_id user status"); // ApiClient.syncTeamAdmin -> null
        add("api/sync/team_ban",                 true,  this::syncTeamBan,        "status team_id user"); // ApiClient.syncTeamBan -> null
        add("api/sync/friend",                   true,  this::syncFriend,         "status user_id"); // ApiClient.syncFriend -> null
        add("api/sync/friend_remark",            true,  this::friendRemark,       "user_id remark"); // ApiClient.updateFriendRemark -> null
    }

    private void add(String path, boolean login, Handler handler, String fields) {
        Route route = new Route();
        route.login = login;
        route.fields = Arrays.asList(fields.split(" "));
        route.handler = handler;
        routes.put(path, route);
    }

    public void start() {
        http.start();
        log("listening on " + baseUrl());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    /** Adds a user as registration does, with a balance in cents; returns it. */
    public synchronized User addUser(String account, String password, String nickname, long balance) {
        User u = new User();
        u.id = 10000 + users.size() + 1;
        u.account = account;
        u.password = password;
        u.nickname = nickname;
        u.balance = balance;
        u.inviteCode = String.valueOf(u.id);
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account) || (!u.phone.isEmpty() && u.phone.equals(account))) {
                return u;
            }
        }
        return null;
    }

    /** Adds an unpaid merchant order found by its temp id (the deep link's "temp"). */
    public synchronized MerchantOrder addMerchantOrder(String temp, String merchant, long amount) {
        MerchantOrder o = new MerchantOrder();
        o.id = nextId++;
        o.temp = temp;
        o.trade_no = "M" + now() + o.id;
        o.mch_name = merchant;
        o.amount = amount;
        merchantOrders.put(o.id, o);
        return o;
    }

    /** What the back office does once a recharge is paid: credits the user. */
    public synchronized void confirmRecharge(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || !"recharge".equals(o.kind) || o.status >= 3) {
            throw new Fail(400, "No open recharge order " + orderId);
        }
        o.status = 3;
        bill(users.get(o.uid), 1, o.amount, "Recharge " + o.trade_no);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Object reply;
        byte[] file = null;
        synchronized (this) {
            if (path.startsWith("files/")) {
                file = files.get(path.substring(6));
                reply = null;
            } else if (path.equals("config.json")) {
                reply = map("links", links, "config", config);
            } else {
                reply = api(path, ex);
            }
        }
        byte[] body = file != null ? file : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file != null ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null && file == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object api(String path, HttpExchange ex) throws IOException {
        Route route = routes.get(path);
        if (route == null) {
            return map("code", 404, "message", "No such path: " + path);
        }
        if (maintenance) {
            return map("code", "9999", "message", maintenanceText,
                    "data", map("webCloseServiceResult", maintenanceText, "kefuGG", maintenanceKefu));
        }
        try {
            expireRedPackets();
            Map<String, String> p = params(ex);
            p.keySet().retainAll(route.fields);
            User me = null;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            for (User u : users.values()) {
                if (!u.token.isEmpty() && ("Bearer " + u.token).equals(auth)) {
                    me = u;
                }
            }
            if (route.login && me == null) {
                throw new Fail(401, "Please log in again");
            }
            return map("code", 200, "message", "success", "data", route.handler.handle(me, p));
        } catch (Fail f) {
            log(path + " refused: " + f.getMessage());
            return map("code", f.code, "message", f.getMessage());
        }
    }

    /** Query, form, JSON or multipart fields; an encrypted "Param" is opened with the app's FileCipher. */
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String value = part.substring(split + 4, part.length() - 2);
                if (name.group(3) != null) {
                    String file = UUID.randomUUID() + ".png";
                    files.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
                    value = baseUrl() + "files/" + file;
                }
                p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (body.trim().startsWith("{")) {
            JsonObject json = gson.fromJson(new String(raw, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            form(body, p);
        }
        if (p.containsKey("Param")) {
            encryptedRequests++;
            String json;
            try {
                json = FileCipher.decryptString(p.remove("Param"));
            } catch (Exception e) {
                throw new Fail(400, "Unreadable Param");
            }
            Map<String, String> encoded = gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            for (Map.Entry<String, String> e : encoded.entrySet()) {
                p.put(decode(e.getKey()), decode(e.getValue()));
            }
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- login, account, secret question, pay password ----

    private Object linkCheck(User me, Map<String, String> p) {
        return map("time", now());
    }

    private Object sendSms(User me, Map<String, String> p) {
        if (!on("enable_sms_register")) {
            throw new Fail(400, "SMS registration is off");
        }
        String phone = need(p, "phone");
        if (!phone.matches("\\d{11}")) {
            throw new Fail(400, "Enter an 11-digit phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": your code is " + code);
        return null;
    }

    private Object register(User me, Map<String, String> p) {
        if (!on("enable_register")) {
            throw new Fail(400, "Registration is closed");
        }
        String account = need(p, "username");
        if (on("enable_sms_register")) {
            if (!p.getOrDefault("sms_code", "").equals(smsCodes.get(account))) {
                throw new Fail(400, "Wrong SMS code");
            }
        } else if (account.length() > 20) {
            throw new Fail(400, "The account is at most 20 characters");
        }
        checkCaptcha(p);
        if (user(account) != null) {
            throw new Fail(400, "This account is taken");
        }
        String nickname = need(p, "nickname");
        String password = checkNewPassword(p.get("password"), p.get("password_confirmation"));
        User inviter = null;
        for (User u : users.values()) {
            if (u.inviteCode.equals(p.get("invite_code"))) {
                inviter = u;
            }
        }
        if (on("required_invite") && inviter == null) {
            throw new Fail(400, "Enter a valid invite code");
        }
        User u = addUser(account, password, nickname, 0);
        if (on("enable_sms_register")) {
            u.phone = account;
            smsCodes.remove(account);
        }
        u.invitedBy = inviter == null ? 0 : inviter.id;
        return null;
    }

    private Object captcha(User me, Map<String, String> p) {
        if (!on("is_open_code")) {
            throw new Fail(400, "The captcha is off");
        }
        String uniqid = UUID.randomUUID().toString();
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(uniqid, code);
        return map("uniqid", uniqid, "image", captchaImage(code));
    }

    private Object login(User me, Map<String, String> p) {
        checkCaptcha(p);
        User u = user(need(p, "username"));
        if (u == null || !u.password.equals(p.get("password"))) {
            throw new Fail(400, "Wrong account or password");
        }
        if (u.allowLogin == 0) {
            throw new Fail(403, "This account is disabled");
        }
        u.token = UUID.randomUUID().toString();
        u.userSig = UUID.randomUUID().toString().replace("-", "");
        u.logins++;
        return map("userID", String.valueOf(u.id), "userSig", u.userSig, "telephone", u.phone, "account", u.account,
                "user_nickname", u.nickname, "token_api", u.token, "addfriend", String.valueOf(u.allowAddFriend),
                "creategroup", String.valueOf(u.allowCreateTeam), "is_admin", String.valueOf(u.isAdmin),
                "avatar", u.avatar, "password_pay", u.payPassword.isEmpty() ? "0" : "1",
                "is_bud_register", u.logins == 1 ? 1 : 0);
    }

    private Object questionList(User me, Map<String, String> p) {
        return questions;
    }

    private Object forgetPassword(User me, Map<String, String> p) {
        User u = user(need(p, "username"));
        if (u == null) {
            throw new Fail(400, "No such account");
        }
        checkAnswer(u, question(p.get("question_id")), p.get("answer"));
        u.password = checkNewPassword(p.get("password"), p.get("password_confirmation"));
        u.token = "";
        return null;
    }

    private Object defaultLink(User me, Map<String, String> p) {
        String first = links.split("\\|")[0];
        return first.replaceFirst("/*$", "/").equals(baseUrl()) ? "" : first;
    }

    private Object appUpdate(User me, Map<String, String> p) {
        if (updateVersion.isEmpty() || compareVersions(updateVersion, p.getOrDefault("version", "0")) <= 0) {
            return null;
        }
        return map("currVersion", updateVersion, "downUrl", updateUrl, "updateType", updateType,
                "description", updateDescription);
    }

    private Object userInfo(User me, Map<String, String> p) {
        return map("id", me.id, "account", me.account, "nickname", me.nickname, "avatar", me.avatar,
                "allow_login", me.allowLogin, "allow_add_friend", me.allowAddFriend,
                "allow_create_team", me.allowCreateTeam, "is_admin", me.isAdmin,
                "password_pay", me.payPassword.isEmpty() ? 0 : 1, "turn_count", me.turnCount, "score", me.points);
    }

    private Object changePassword(User me, Map<String, String> p) {
        if (!me.account.equals(p.getOrDefault("username", me.account))) {
            throw new Fail(403, "Not your account");
        }
        if (!me.password.equals(p.get("password"))) {
            throw new Fail(400, "Wrong old password");
        }
        me.password = checkNewPassword(p.get("new_password"), p.get("new_password_confirmation"));
        return null;
    }

    private Object myQuestion(User me, Map<String, String> p) {
        self(me, p.get("uid"));
        if (me.questionId == 0) {
            throw new Fail(400, "No secret question set");
        }
        return question(String.valueOf(me.questionId));
    }

    private Object setQuestion(User me, Map<String, String> p) {
        self(me, p.get("uid"));
        if (me.questionId != 0) {
            throw new Fail(400, "The secret question is set; change it with the old answer");
        }
        Map<String, Object> q = question(p.get("question_id"));
        me.answer = need(p, "answer");
        me.questionId = (Integer) q.get("id");
        return null;
    }

    private Object updateQuestion(User me, Map<String, String> p) {
        self(me, p.get("uid"));
        checkAnswer(me, question(String.valueOf(me.questionId)), p.get("answer"));
        Map<String, Object> q = question(p.get("question_id"));
        me.answer = need(p, "new_answer");
        me.questionId = (Integer) q.get("id");
        return null;
    }

    private Object setPayPassword(User me, Map<String, String> p) {
        if (!me.payPassword.isEmpty() && !me.payPassword.equals(p.get("old_password"))) {
            throw new Fail(400, "Wrong old pay password");
        }
        me.payPassword = checkPayPassword(p.get("new_password"));
        return null;
    }

    private Object changePayPassword(User me, Map<String, String> p) {
        self(me, p.get("uid"));
        if (me.payPassword.isEmpty() || !me.payPassword.equals(p.get("old_password"))) {
            throw new Fail(400, "Wrong old pay password");
        }
        checkAnswer(me, question(String.valueOf(me.questionId)), p.get("answer"));
        me.payPassword = checkPayPassword(p.get("new_password"));
        return null;
    }

    // ---- sign-in, service links, feedback ----

    private Object signInfo(User me, Map<String, String> p) {
        String today = day(now());
        boolean signed = me.lastSignDay.equals(today);
        int streak = signed || me.lastSignDay.equals(day(now() - DAY)) ? me.streak : 0;
        return map("issign", signed ? 1 : 0, "lianxu", streak, "score", me.points,
                "gold", signPoints(signed ? streak : streak + 1),
                "sign_rule", "Sign in once a day: " + signPoints(1) + " points, " + signPoints(7)
                        + " on every 7th day in a row.");
    }

    private Object signIn(User me, Map<String, String> p) {
        if (me.lastSignDay.equals(day(now()))) {
            throw new Fail(400, "You have signed in today");
        }
        me.streak = me.lastSignDay.equals(day(now() - DAY)) ? me.streak + 1 : 1;
        me.points += signPoints(me.streak);
        me.lastSignDay = day(now());
        return signInfo(me, p);
    }

    private static int signPoints(int day) {
        return day % 7 == 0 ? 30 : 10;
    }

    private Object platform(User me, Map<String, String> p) {
        return map("link_type", platformType, "link_title", platformTitle, "link", platformLinks);
    }

    private Object customerService(User me, Map<String, String> p) {
        return config.get("customer_service").getAsString();
    }

    private Object shareLink(User me, Map<String, String> p) {
        return map("url", links.split("\\|")[0] + "share?invite_code=" + me.inviteCode + "&param="
                + p.getOrDefault("param", ""), "invite_code", me.inviteCode);
    }

    private Object errorReport(User me, Map<String, String> p) {
        errorReports.add(p);
        return null;
    }

    private Object feedback(User me, Map<String, String> p) {
        self(me, p.get("uid"));
        feedback.add(map("uid", me.id, "content", need(p, "content"), "created_at", date(now())));
        return null;
    }

    // ---- wallet, bills, transfers ----

    private Object walletInfo(User me, Map<String, String> p) {
        self(me, p.get("uid"));
        return map("uid", me.id, "balance", me.balance, "wallet_address", walletAddress(me));
    }

    private Object recordList(User me, Map<String, String> p) {
        return gson.toJson(page(newestFirst(me.bills), p, 0));
    }

    private Object myBill(User me, Map<String, String> p) {
        List<Bill> bills = new ArrayList<>();
        for (Bill b : newestFirst(me.bills)) {
            if (num(p.get("type"), 0) == 0 || b.type == num(p.get("type"), 0)) {
                bills.add(b);
            }
        }
        return page(bills, p, 20);
    }

    private Object transfer(User me, Map<String, String> p) {
        return transfer(me, users.get(num(p.get("user_id"), 0)), cents(p.get("amount")), p.get("pay_password"));
    }

    private Object addressTransfer(User me, Map<String, String> p) {
        User to = null;
        for (User u : users.values()) {
            if (walletAddress(u).equals(p.get("walletAddress"))) {
                to = u;
            }
        }
        return transfer(me, to, cents(p.get("money")), p.get("pay_password"));
    }

    private Object transfer(User me, User to, long amount, String payPassword) {
        if (to == null || to == me) {
            throw new Fail(400, to == null ? "No such user" : "You can't transfer to yourself");
        }
        JsonObject rule = config.getAsJsonObject("transfer_rule");
        long onceMax = cents(rule.get("transfer_once_max_limit").getAsString());
        long dayMax = cents(rule.get("transfer_day_limit").getAsString());
        int dayCount = rule.get("transfer_day_count_limit").getAsInt();
        if (onceMax > 0 && amount > onceMax) {
            throw new Fail(400, "A single transfer is at most " + yuan(onceMax));
        }
        long sentToday = 0;
        int countToday = 0;
        for (Bill b : me.bills) {
            if (b.type == 3 && day(b.time).equals(day(now()))) {
                sentToday -= b.amount;
                countToday++;
            }
        }
        if (dayCount > 0 && countToday >= dayCount) {
            throw new Fail(400, "At most " + dayCount + " transfers a day");
        }
        if (dayMax > 0 && sentToday + amount > dayMax) {
            throw new Fail(400, "Transfers are at most " + yuan(dayMax) + " a day");
        }
        pay(me, payPassword, amount);
        bill(me, 3, -amount, "Transfer to " + to.nickname);
        bill(to, 4, amount, "Transfer from " + me.nickname);
        return null;
    }

    private Object payCode(User me, Map<String, String> p) {
        me.payCode = String.format("%08d%08d", random.nextInt(100000000), random.nextInt(100000000));
        return map("pay_code", me.payCode, "user_id", me.id, "wallet_address", walletAddress(me),
                "expire_time", now() + 300);
    }

    private Object search(User me, Map<String, String> p) {
        User u = user(need(p, "username"));
        if (u == null) {
            u = users.get(num(p.get("username"), 0));
        }
        if (u == null) {
            throw new Fail(404, "No such user");
        }
        return map("user_id", u.id, "account", u.account, "nickname", u.nickname, "avatar", u.avatar);
    }

    private Object detectNickname(User me, Map<String, String> p) {
        String nickname = need(p, "nickname");
        for (JsonElement word : config.getAsJsonArray("word_filter")) {
            if (nickname.contains(word.getAsString())) {
                throw new Fail(400, "The nickname holds a forbidden word");
            }
        }
        for (User u : users.values()) {
            if (u != me && u.nickname.equals(nickname)) {
                throw new Fail(400, "This nickname is taken");
            }
        }
        return null;
    }

    private Object upload(User me, Map<String, String> p) {
        return map("url", need(p, "upload"));
    }

    private Object verifyNumber(User me, Map<String, String> p) {
        return map("number", 3 - me.verifyTries);
    }

    private Object verifyStatus(User me, Map<String, String> p) {
        return map("status", me.verifyStatus);
    }

    private Object getVerify(User me, Map<String, String> p) {
        String n = me.verifyNumber;
        return map("name", me.verifyName, "number", n.isEmpty() ? "" : n.substring(0, 4) + "**********" + n.substring(14),
                "status", me.verifyStatus);
    }

    /** A real-name check: the name, a card image, and an 18-character ID number whose check digit fits. */
    private Object submitVerify(User me, Map<String, String> p) {
        if (me.verifyStatus == 2 || me.verifyTries >= 3) {
            throw new Fail(400, me.verifyStatus == 2 ? "Already verified" : "No verification attempts left");
        }
        String name = need(p, "name"), number = need(p, "number").toUpperCase();
        need(p, "card_img");
        me.verifyTries++;
        boolean valid = number.matches("\\d{17}[\\dX]");
        int sum = 0;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        for (int i = 0; valid && i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        if (!valid || "10X98765432".charAt(sum % 11) != number.charAt(17)) {
            throw new Fail(400, "The ID number is not valid");
        }
        me.verifyName = name;
        me.verifyNumber = number;
        me.verifyImage = p.get("card_img");
        me.verifyStatus = 2;
        return null;
    }

    // ---- bank cards, withdrawals ----

    private Object cardList(User me, Map<String, String> p) {
        return me.cards;
    }

    private Object bindCard(User me, Map<String, String> p) {
        Card c = new Card();
        c.id = nextId++;
        c.name = need(p, "name");
        c.bank_num = need(p, "account");
        c.bank_id = num(p.get("bank_id"), 0);
        c.bank_name = p.getOrDefault("bank_name", "");
        for (Map<String, Object> bank : banks) {
            if (bank.get("id").equals(c.bank_id)) {
                c.bank_name = (String) bank.get("name");
            }
        }
        if (c.bank_name.isEmpty()) {
            throw new Fail(400, "Enter the bank's name");
        }
        for (Card other : me.cards) {
            if (other.bank_num.equals(c.bank_num)) {
                throw new Fail(400, "This card is bound already");
            }
        }
        c.open_bank = p.getOrDefault("open_bank", "");
        c.img = p.getOrDefault("img", "");
        me.cards.add(c);
        return c;
    }

    private Object deleteCard(User me, Map<String, String> p) {
        me.cards.remove(card(me, p.get("id")));
        return null;
    }

    private Object cardState(User me, Map<String, String> p) {
        card(me, p.get("id")).status = num(need(p, "status"), 0);
        return null;
    }

    private Object bankList(User me, Map<String, String> p) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> bank : banks) {
            if (((String) bank.get("name")).toLowerCase().contains(p.getOrDefault("bank_name", "").toLowerCase())) {
                found.add(bank);
            }
        }
        return page(found, p, 0);
    }

    private Object withdrawMethods(User me, Map<String, String> p) {
        return withdrawMethods;
    }

    private Object withdraw(User me, Map<String, String> p) {
        long amount = cents(p.get("money"));
        int type = num(p.get("type"), -1);
        Map<String, Object> method = null;
        for (Map<String, Object> m : withdrawMethods) {
            if (m.get("type").equals(type)) {
                method = m;
            }
        }
        if (method == null) {
            throw new Fail(400, "No such withdrawal method");
        }
        inRange(amount, method);
        Order o = order("withdraw", me, amount, (Integer) method.get("id"));
        o.type = type;
        if (!p.getOrDefault("user_bank_id", "").isEmpty()) {
            Card c = card(me, p.get("user_bank_id"));
            o.account = c.bank_num;
            o.real_name = c.name;
            o.bank_name = c.bank_name;
        } else {
            o.account = need(p, "account");
            o.real_name = type == 1 ? need(p, "real_name") : p.getOrDefault("real_name", "");
            o.bank_name = type == 1 ? need(p, "bank_name") : "";
        }
        pay(me, p.get("pay_password"), amount);
        orders.put(o.id, o);
        bill(me, 2, -amount, "Withdraw " + o.trade_no);
        return o;
    }

    private Object withdrawOrders(User me, Map<String, String> p) {
        return page(myOrders(me, "withdraw", p), p, 0);
    }

    private Object withdrawOrder(User me, Map<String, String> p) {
        return myOrder(me, "withdraw", p.get("id"));
    }

    private Object confirmWithdraw(User me, Map<String, String> p) {
        unclosedOrder(me, "withdraw", p.get("id")).status = 3;
        return null;
    }

    /** The user's order of that kind that is neither done nor cancelled. */
    private Order unclosedOrder(User me, String kind, String id) {
        Order o = myOrder(me, kind, id);
        if (o.status >= 3) {
            throw new Fail(400, "This order is closed");
        }
        return o;
    }

    private Object withdrawStatus(User me, Map<String, String> p) {
        return openOrder(me, "withdraw");
    }

    // ---- recharge ----

    private Object recharge(User me, Map<String, String> p) {
        long amount = num(need(p, "amount"), 0);
        int channel = num(p.get("channel"), 0);
        if (channel < 0 || channel >= rechargeMethods.size()) {
            throw new Fail(400, "No such recharge channel");
        }
        Map<String, Object> method = rechargeMethods.get(channel);
        inRange(amount, method);
        Order o = order("recharge", me, amount, (Integer) method.get("id"));
        orders.put(o.id, o);
        log("recharge order " + o.id + " (" + o.trade_no + ") of " + yuan(amount) + " by user " + me.id);
        return "Recharge order " + o.trade_no + " of " + yuan(amount) + " is waiting for payment by " + method.get("name");
    }

    private Object rechargeMethods(User me, Map<String, String> p) {
        return rechargeMethods;
    }

    private Object methodInfo(User me, Map<String, String> p) {
        return method(num(p.get("withdrawMethodId"), 0));
    }

    private Object lockOrder(User me, Map<String, String> p) {
        Order o = myOrder(me, "recharge", p.get("id"));
        if (o.status > 1 || (o.status == 1 && o.lock_until < now())) {
            throw new Fail(400, "This order can't be locked");
        }
        o.status = 1;
        o.lock_until = now() + 900;
        return map("order", o, "method", method(o.method_id));
    }

    private Object rechargeOrders(User me, Map<String, String> p) {
        return page(myOrders(me, "recharge", p), p, 0);
    }

    private Object rechargeOrder(User me, Map<String, String> p) {
        return myOrder(me, "recharge", p.get("id"));
    }

    private Object receipt(User me, Map<String, String> p) {
        Order o = unclosedOrder(me, "recharge", p.get("id"));
        o.receipt_img = need(p, "receipt_img");
        o.status = 2;
        return null;
    }

    private Object cancelRecharge(User me, Map<String, String> p) {
        unclosedOrder(me, "recharge", p.get("id")).status = 4;
        return null;
    }

    private Object rechargeStatus(User me, Map<String, String> p) {
        return openOrder(me, "recharge");
    }

    private Object customerList(User me, Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.isAdmin == 1 && u != me) {
                list.add(map("user_id", u.id, "nickname", u.nickname, "avatar", u.avatar));
            }
        }
        return list;
    }

    private Object communicate(User me, Map<String, String> p) {
        User agent = users.get(num(p.get("user_id"), 0));
        if (agent == null || agent.isAdmin != 1) {
            throw new Fail(400, "No such customer service");
        }
        agent.friends.add(me.id);
        me.friends.add(agent.id);
        return map("user_id", String.valueOf(agent.id));
    }

    private Object complain(User me, Map<String, String> p) {
        for (User u : users.values()) {
            if (u.isAdmin == 1 && u != me) {
                p.put("user_id", String.valueOf(u.id));
                return communicate(me, p);
            }
        }
        throw new Fail(400, "No customer service is online");
    }

    // ---- red packets ----

    private Object sendSingle(User me, Map<String, String> p) {
        User to = users.get(num(p.get("user_id"), 0));
        if (to == null || to == me) {
            throw new Fail(400, to == null ? "No such user" : "You can't send yourself a red packet");
        }
        long amount = cents(p.get("amount"));
        limits(amount, "redpack_amount_limit_min", "redpack_amount_limit_max");
        RedPacket r = redPacket(me, 1, 1, amount, p);
        r.toUser = to.id;
        r.shares.add(amount);
        bill(me, 5, -amount, "Red packet to " + to.nickname);
        return map("red_id", r.id);
    }

    private Object sendTeam(User me, Map<String, String> p) {
        String team = need(p, "team_id");
        int count = num(p.get("count"), 0), type = num(p.get("type"), -1);
        long amount = cents(p.get("amount"));
        if (count < 1 || (type != 0 && type != 1)) {
            throw new Fail(400, count < 1 ? "At least one red packet" : "No such red packet type");
        }
        limits(amount, "redpack_team_amount_limit_min", "redpack_team_amount_limit_max");
        long total = amount;
        if (total < count || (type == 1 && total % count != 0)) {
            throw new Fail(400, total < count ? "Each red packet is at least 0.01" : "Ordinary red packets share the amount equally");
        }
        RedPacket r = redPacket(me, type, count, total, p);
        r.teamId = team;
        if (type == 1) {
            r.shares.addAll(Collections.nCopies(count, total / count));
        } else {
            // one cent each, the rest cut at count - 1 random points
            List<Long> cuts = new ArrayList<>(List.of(0L, total - count));
            for (int i = 1; i < count; i++) {
                cuts.add((long) (random.nextDouble() * (total - count + 1)));
            }
            Collections.sort(cuts);
            for (int i = 1; i <= count; i++) {
                r.shares.add(1 + cuts.get(i) - cuts.get(i - 1));
            }
        }
        bill(me, 5, -total, "Red packet to group " + team);
        return map("red_id", r.id);
    }

    /** Checks the pay password and balance, takes nothing yet, and files the packet. */
    private RedPacket redPacket(User me, int type, int count, long total, Map<String, String> p) {
        pay(me, p.get("pay_password"), total);
        RedPacket r = new RedPacket();
        r.id = nextId++;
        r.userId = me.id;
        r.type = type;
        r.count = count;
        r.amount = total;
        r.words = p.getOrDefault("words", "");
        r.createTime = now();
        redPackets.put(r.id, r);
        return r;
    }

    private Object redDetail(User me, Map<String, String> p) {
        RedPacket r = redPacket(p.get("red_id"), null);
        if (r.userId != me.id && r.toUser != me.id) {
            throw new Fail(403, "Not your red packet");
        }
        return redView(r, me);
    }

    private Object teamRedDetail(User me, Map<String, String> p) {
        return redView(redPacket(p.get("redid"), p.get("team_id")), me);
    }

    private Object receiveSingle(User me, Map<String, String> p) {
        RedPacket r = redPacket(p.get("redid"), "");
        if (r.toUser != me.id) {
            throw new Fail(403, "This red packet is not for you");
        }
        return yuan(claim(r, me));
    }

    private Object receiveTeam(User me, Map<String, String> p) {
        RedPacket r = redPacket(p.get("redid"), p.get("team_id"));
        return map("red_id", r.id, "amount", yuan(claim(r, me)));
    }

    private long claim(RedPacket r, User me) {
        for (long[] c : r.claims) {
            if (c[0] == me.id) {
                throw new Fail(400, "You have opened this red packet");
            }
        }
        if (now() - r.createTime > DAY) {
            throw new Fail(400, "This red packet is over 24 hours old");
        }
        if (r.claims.size() == r.count) {
            throw new Fail(400, "All red packets are taken");
        }
        long share = r.shares.get(r.claims.size());
        r.claims.add(new long[]{me.id, share, now()});
        bill(me, 6, share, "Red packet from " + users.get(r.userId).nickname);
        return share;
    }

    private RedPacket redPacket(String id, String team) {
        RedPacket r = redPackets.get(num(id, 0));
        if (r == null || (team != null && !team.equals(r.teamId))) {
            throw new Fail(404, "No such red packet");
        }
        return r;
    }

    private Object redView(RedPacket r, User me) {
        User sender = users.get(r.userId);
        String mine = "0";
        List<Map<String, Object>> list = new ArrayList<>();
        for (long[] c : r.claims) {
            User u = users.get((int) c[0]);
            list.add(map("uid", String.valueOf(u.id), "member", map("nickname", u.nickname, "avatar", u.avatar),
                    "receive_at", date(c[2]), "amount", yuan(c[1])));
            mine = u == me ? yuan(c[1]) : mine;
        }
        return map("red", map("id", r.id, "user_id", r.userId, "user_nickname", sender.nickname,
                "user_avatar", sender.avatar, "words", r.words, "amount", yuan(r.amount), "count", r.count,
                "left_count", r.count - r.claims.size(), "myamount", mine, "create_time", r.createTime,
                "type", r.type, "team_id", r.teamId), "list", list);
    }

    /** Gives the sender back what is left of a packet once it is 24 hours old. */
    private void expireRedPackets() {
        for (RedPacket r : redPackets.values()) {
            if (!r.refunded && now() - r.createTime > DAY) {
                r.refunded = true;
                long left = 0;
                for (int i = r.claims.size(); i < r.count; i++) {
                    left += r.shares.get(i);
                }
                if (left > 0) {
                    bill(users.get(r.userId), 7, left, "Red packet refund");
                }
            }
        }
    }

    // ---- merchant orders ----

    private Object merchantOrder(User me, Map<String, String> p) {
        for (MerchantOrder o : merchantOrders.values()) {
            if (o.temp.equals(p.get("temp"))) {
                if (o.paid) {
                    throw new Fail(400, "This order is paid");
                }
                return map("id", o.id, "amount", yuan(o.amount), "mch_name", o.mch_name, "trade_no", o.trade_no);
            }
        }
        throw new Fail(404, "No such order");
    }

    private Object payOrder(User me, Map<String, String> p) {
        MerchantOrder o = merchantOrders.get(num(p.get("id"), 0));
        if (o == null || !o.trade_no.equals(p.get("trade_no")) || o.paid) {
            throw new Fail(400, o == null || !o.trade_no.equals(p.get("trade_no")) ? "No such order" : "This order is paid");
        }
        pay(me, p.get("pay_password"), o.amount);
        o.paid = true;
        o.payer = me.id;
        bill(me, 8, -o.amount, "Paid " + o.mch_name + " " + o.trade_no);
        return null;
    }

    // ---- groups and friends kept in step with the chat ----

    private Object newTeam(User me, Map<String, String> p) {
        String id = String.valueOf(nextId++);
        Team t = team(id);
        t.owner = me.id;
        t.members.add(me.id);
        return map("team_id", id);
    }

    private Object syncTeam(User me, Map<String, String> p) {
        return syncSet(team(need(p, "team_id")).members, p.get("user"), p.get("status"));
    }

    private Object syncTeamAdmin(User me, Map<String, String> p) {
        return syncSet(team(need(p, "team_id")).admins, p.get("user"), p.get("status"));
    }

    private Object syncTeamBan(User me, Map<String, String> p) {
        return syncSet(team(need(p, "team_id")).banned, p.get("user"), p.get("status"));
    }

    private Object syncFriend(User me, Map<String, String> p) {
        User other = users.get(num(p.get("user_id"), 0));
        if (other == null) {
            throw new Fail(400, "No such user");
        }
        syncSet(me.friends, p.get("user_id"), p.get("status"));
        return syncSet(other.friends, String.valueOf(me.id), p.get("status"));
    }

    private Object friendRemark(User me, Map<String, String> p) {
        me.remarks.put(num(need(p, "user_id"), 0), p.getOrDefault("remark", ""));
        return null;
    }

    private Object syncSet(Set<Integer> set, String ids, String status) {
        for (String id : String.valueOf(ids).split(",")) {
            if ("1".equals(status)) {
                set.add(num(id, 0));
            } else {
                set.remove(num(id, 0));
            }
        }
        return null;
    }

    private Team team(String id) {
        return teams.computeIfAbsent(id, k -> new Team());
    }

    // ---- helpers ----

    private boolean on(String key) {
        return config.has(key) && "1".equals(config.get(key).getAsString());
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(400, key + " is required");
        }
        return value.trim();
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** Yuan text (a float's text too, "1.0E7") to cents; more than two decimals is refused. */
    public static long cents(String yuan) {
        try {
            BigDecimal value = new BigDecimal(yuan.trim());
            if (value.stripTrailingZeros().scale() > 2 || value.signum() < 0) {
                throw new Fail(400, "Enter a correct amount");
            }
            return value.movePointRight(2).longValueExact();
        } catch (NumberFormatException | NullPointerException | ArithmeticException e) {
            throw new Fail(400, "Enter a correct amount");
        }
    }

    public static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private void limits(long amount, String minKey, String maxKey) {
        if (amount < cents(config.get(minKey).getAsString()) || amount > cents(config.get(maxKey).getAsString())) {
            throw new Fail(400, "The amount must be from " + config.get(minKey).getAsString() + " to "
                    + config.get(maxKey).getAsString());
        }
    }

    private static void inRange(long amount, Map<String, Object> method) {
        if (amount < ((Number) method.get("min")).longValue() || amount > ((Number) method.get("max")).longValue()) {
            throw new Fail(400, "The amount must be from " + yuan(((Number) method.get("min")).longValue()) + " to "
                    + yuan(((Number) method.get("max")).longValue()));
        }
    }

    /** The pay password and the balance, checked before any payment. */
    private static void pay(User me, String payPassword, long amount) {
        if (me.payPassword.isEmpty()) {
            throw new Fail(400, "Set a pay password first");
        }
        if (!me.payPassword.equals(payPassword)) {
            throw new Fail(400, "Wrong pay password");
        }
        if (amount <= 0 || amount > me.balance) {
            throw new Fail(400, amount <= 0 ? "Enter a correct amount" : "Insufficient balance");
        }
    }

    /** Moves money into (amount > 0) or out of a balance and writes the bill line. */
    private void bill(User u, int type, long amount, String remark) {
        u.balance += amount;
        Bill b = new Bill();
        b.id = nextId++;
        b.type = type;
        b.amount = amount;
        b.balance = u.balance;
        b.remark = remark;
        b.time = now();
        b.created_at = date(b.time);
        u.bills.add(b);
    }

    private Order order(String kind, User me, long amount, int methodId) {
        Order o = new Order();
        o.id = nextId++;
        o.kind = kind;
        o.uid = me.id;
        o.amount = amount;
        o.method_id = methodId;
        o.time = now();
        o.created_at = date(o.time);
        o.trade_no = (kind.equals("recharge") ? "R" : "W") + o.time + o.id;
        return o;
    }

    private Order myOrder(User me, String kind, String id) {
        Order o = orders.get(num(id, 0));
        if (o == null || o.uid != me.id || !o.kind.equals(kind)) {
            throw new Fail(404, "No such order");
        }
        return o;
    }

    private List<Order> myOrders(User me, String kind, Map<String, String> p) {
        List<Order> list = new ArrayList<>();
        for (Order o : newestFirst(orders.values())) {
            if (o.uid == me.id && o.kind.equals(kind) && o.trade_no.contains(p.getOrDefault("trade_no", ""))
                    && (num(p.get("status"), -1) < 0 || o.status == num(p.get("status"), -1))) {
                list.add(o);
            }
        }
        return list;
    }

    private Object openOrder(User me, String kind) {
        for (Order o : myOrders(me, kind, new HashMap<>())) {
            if (o.status < 3) {
                return map("status", 1, "id", o.id);
            }
        }
        return map("status", 0, "id", 0);
    }

    private Map<String, Object> method(int id) {
        for (Map<String, Object> m : rechargeMethods) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        throw new Fail(404, "No such method");
    }

    private static Card card(User me, String id) {
        for (Card c : me.cards) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        throw new Fail(404, "No such card");
    }

    private Map<String, Object> question(String idOrTitle) {
        for (Map<String, Object> q : questions) {
            if (String.valueOf(q.get("id")).equals(idOrTitle) || q.get("title").equals(idOrTitle)) {
                return q;
            }
        }
        throw new Fail(400, "Choose a secret question");
    }

    private static void checkAnswer(User u, Map<String, Object> question, String answer) {
        if (u.questionId == 0 || !question.get("id").equals(u.questionId) || !u.answer.equals(answer)) {
            throw new Fail(400, u.questionId == 0 ? "No secret question set" : "Wrong secret answer");
        }
    }

    private static void self(User me, String uid) {
        if (uid != null && !uid.isEmpty() && !uid.equals(String.valueOf(me.id))) {
            throw new Fail(403, "Not your account");
        }
    }

    private static String checkNewPassword(String password, String again) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Fail(400, "The password is 6 to 20 characters");
        }
        if (!password.equals(again)) {
            throw new Fail(400, "The two passwords differ");
        }
        return password;
    }

    private static String checkPayPassword(String password) {
        if (password == null || !password.matches("\\d{6}")) {
            throw new Fail(400, "The pay password is 6 digits");
        }
        return password;
    }

    private void checkCaptcha(Map<String, String> p) {
        String code = captchas.remove(String.valueOf(p.get("verify_id")));
        if (on("is_open_code") && (code == null || !code.equals(p.get("verify")))) {
            throw new Fail(400, "Wrong captcha");
        }
    }

    /** The code drawn as seven-segment digits, as a PNG data URL. */
    private static String captchaImage(String code) {
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segments = {{2, 0, 12, 3}, {14, 2, 3, 14}, {14, 18, 3, 14}, {2, 32, 12, 3}, {0, 18, 3, 14},
                {0, 2, 3, 14}, {2, 16, 12, 3}};
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 42, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((digits[code.charAt(i) - '0'] >> s & 1) == 1) {
                    int[] r = segments[s];
                    g.fillRect(6 + 24 * i + r[0], 3 + r[1], r[2], r[3]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new Fail(500, "No captcha image");
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String walletAddress(User u) {
        return "W" + Integer.toHexString(u.id * 7919).toUpperCase();
    }

    private static <T> List<T> newestFirst(java.util.Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private static Map<String, Object> page(List<?> all, Map<String, String> p, int fixedSize) {
        int page = Math.max(1, num(p.get("page"), 1));
        int size = fixedSize > 0 ? fixedSize : Math.max(1, num(p.get("perPage"), 20));
        int from = Math.min(all.size(), (page - 1) * size);
        return map("list", all.subList(from, Math.min(all.size(), from + size)), "page", page, "perPage", size,
                "total", all.size());
    }

    private static String date(long seconds) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochSecond(seconds));
    }

    private static String day(long seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).toString();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static void log(String message) {
        System.out.println("[server] " + message);
    }

    /** Starts the server alone: port from the first argument, else -Dserver.port, else 8080. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
        new AppServer(port).start();
    }
}
