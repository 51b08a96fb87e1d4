/*
 * Wraps the app's HTTP API: each request method builds a form POST with newRequestBuilder, queues
 * it on the one shared OkHttpClient from getHttpClient, and reports the outcome to a
 * ResultCallback. Every call made through that client passes through addQueryParameterInterceptor.
 * The interceptor may replace a form body with a single encrypted Param field, and it checks each
 * response for code 9999 to open the maintenance screen. Responses arrive either as plain JSON or
 * as encrypted text, so handlers run them through decodeBody before parsing. Most handlers treat
 * code 200 as success and otherwise pass on the server's message; network failures report the
 * localized tip from messageOrNetworkTip.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.callback.ResultCallback;

import app.dialog.LoadingDialog;

import app.media.AppConfigHelper;
import app.media.FileCipher;
import app.media.Logger;
import app.media.RapidClickChecker;
import app.media.SessionUtil;
import app.media.SpUtils;
import app.media.SslConfig;

import app.resources.App;
import app.resources.ResourceIds;

import com.example.libutils.bean.BankListBean;
import com.example.libutils.bean.BaseBean;
import com.example.libutils.bean.CreatePayCodeBean;
import com.example.libutils.bean.CustomerListBean;
import com.example.libutils.bean.LockOrderBean;
import com.example.libutils.bean.MethodInfoBean;
import com.example.libutils.bean.MyBillBean;
import com.example.libutils.bean.OrderInfoBean;
import com.example.libutils.bean.QuestionListBean;
import com.example.libutils.bean.RechargeMethodBean;
import com.example.libutils.bean.RechargeStatusBean;
import com.example.libutils.bean.RechargeWithdrawBean;
import com.example.libutils.bean.UploadBean;
import com.example.libutils.bean.UserBankListBean;
import demo.sample.txcode.addfile.bean.UserDetailData;
import com.example.libutils.bean.UserInfo;
import com.example.libutils.bean.VerifyBean;
import com.example.libutils.bean.VerifyNumberBean;
import com.example.libutils.bean.VerifyStatusBean;
import com.example.libutils.bean.WalletInfoBean;
import com.example.libutils.bean.WithdrawalMethodBean;
import com.example.libutils.bean.WithdrawalSubmitBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state apart from the lazily built client, so one instance serves every
 * caller and every language value passed to the request methods.
 */
public class ApiClient {
    /**
     * Set by getInstance on its first call and reused after that; nothing in this class resets it
     * to null.
     */
    public static ApiClient instance;
    /**
     * Stays null until the first getHttpClient call and is then shared by all requests. Going
     * through getHttpClient rather than reading the field makes sure the client exists with its
     * interceptor and SSL settings in place.
     */
    public OkHttpClient httpClient;

    /**
     * Creates the instance only when the field is still null and returns the stored one otherwise.
     * Later calls therefore get the same object and the same shared client.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }

    // Clears the session and opens the maintenance screen
    public static void openMaintenanceScreen(Context context, String content, String kefuGG) {
        // A null context stops the method before any state is touched. So does a call for which
        // RapidClickChecker.isRapidClick() reports true. This matters because the interceptor
        // calls this method from every response that carries code 9999, not once per session.
        if (null == context || RapidClickChecker.isRapidClick()) {
            return;
        }
        // User data and the session are cleared before the screen starts, so nothing that runs
        // after the new screen opens still sees the previous login through UserInfo or
        // SessionUtil.
        UserInfo.getInstance().cleanUserInfo();

        SessionUtil.clear();
        Intent intent = new Intent();
        // The action text must match the intent filter of the receiving activity character for
        // character, because the activity is found by this action and not by its class.
        intent.setAction("android.intent.action.acitivity.MainTainActivity");
        // NEW_TASK is needed because the interceptor passes the application context, and Android
        // refuses to start an activity from a non-activity context without it. CLEAR_TASK removes
        // the existing activities, so Back cannot return to screens of the cleared session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both extras are empty strings when the response lacks data or the matching keys, so the
        // receiving screen must cope with blank text.
        intent.putExtra("content", content);
        intent.putExtra("kefugg", kefuGG);
        context.startActivity(intent);
    }

    // Encrypts form posts when enabled and watches responses for the maintenance code 9999
    public static Response addQueryParameterInterceptor(Interceptor.Chain chain) throws IOException {
        // chain.request() is the request exactly as newRequestBuilder and the calling method built
        // it, headers included. Only its body may be replaced below; the URL, method and headers
        // reach the server unchanged.
        Request originalRequest = chain.request();
        Logger.log("1---addQueryParameterInterceptor:" + originalRequest.method().toLowerCase());

        Response httpResponse;

        // Only the POST branch with a form or an empty body swaps the body; every other request,
        // such as uploadImage's multipart body, passes through unchanged. The encrypt_status flag
        // is read from the app config on every request, so a config change applies to the next
        // call without rebuilding the client.
        if ("post".equalsIgnoreCase(originalRequest.method()) && (AppConfigHelper.INSTANCE.getAppConfig().getEncrypt_status().equals("1"))
                && (originalRequest.body() instanceof FormBody || originalRequest.body().contentLength() == 0)) {
            Logger.log("2---addQueryParameterInterceptor:" + originalRequest.method().toLowerCase());

            // Only FormBody fields are collected. An empty form or body leaves the map empty, and
            // that empty map is still encrypted and sent as the single Param field.
            HashMap<String, String> map = new HashMap<>();
            // Any exception while reading the fields is swallowed. The request still goes out,
            // carrying whatever entries were copied before the failure.
            try {
                if (originalRequest.body() instanceof FormBody) {
                    FormBody fb = (FormBody) originalRequest.body();
                    // encodedName and encodedValue return the form-encoded text, so
                    // FileCipher.encryptMap receives encoded strings and not the raw arguments. A
                    // repeated field name keeps only its last value, because HashMap.put
                    // overwrites: fields a=1 then a=2 leave {a=2}.
                    if (fb.size() > 0) {
                        for (int i = 0; i < fb.size(); i++) {
                            map.put(fb.encodedName(i), fb.encodedValue(i));
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Only the key names are logged, not the values, so pay passwords and answers from the
            // calling methods do not appear in this line.
            Logger.log("未加密的请求参数：" + map.keySet().toString());
            FormBody.Builder newBody = new FormBody.Builder();
            // The new body has exactly one field, Param, holding FileCipher's output for the whole
            // map. The original field names no longer appear in the request body.
            newBody.add("Param", FileCipher.encryptMap(map));
            // newBuilder keeps the URL, method and headers and post() swaps only the body. The
            // content type now comes from the new FormBody.
            originalRequest = originalRequest.newBuilder().post(newBody.build()).build();
            httpResponse = chain.proceed(originalRequest);
        }
        else {
            // This branch takes GET requests, multipart uploads and POSTs whose body is neither a
            // form nor empty. It also takes every request while encrypt_status is anything other
            // than "1". Rebuilding the URL without changes leaves the request as it came in.
            Request request = chain.request();
            HttpUrl newUrl = request.url().newBuilder().build();
            Request newRequest = request.newBuilder().url(newUrl).build();
            httpResponse = chain.proceed(newRequest);
        }

        // peekBody copies up to 1,048,576 bytes (1024 * 1024) without consuming the real body, so
        // the enqueue callbacks can still call response.body().string(). A longer body is cut at
        // that size. The cut text normally fails to parse, so the 9999 check is skipped for it.
        String responseBodyStr = httpResponse.peekBody(1024 * 1024).string();
        try {
            JSONObject jsonObject = new JSONObject(responseBodyStr);
            // optString turns a numeric value into text, so both {"code":9999} and {"code":"9999"}
            // match. Any other code leaves the response alone.
            if (jsonObject.has("code") && "9999".equals(jsonObject.optString("code"))) {
                // Both values start empty, so the maintenance screen still opens when data is
                // missing, is not an object, or lacks either key.
                String content = "", kefuGG = "";
                if (jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (null != dataObject && dataObject.has("webCloseServiceResult")) {
                        content = dataObject.optString("webCloseServiceResult");
                    }
                    if (null != dataObject && dataObject.has("kefuGG")) {
                        kefuGG = dataObject.optString("kefuGG");
                    }
                }
                Logger.log("content:" + content + "--kefuGG:" + kefuGG);
                // The application context is used because the interceptor has no activity. The
                // response is still returned afterwards, so the calling method's callback runs for
                // the maintenance response as well.
                openMaintenanceScreen(App.getAppContext(), content, kefuGG);

            }
        } catch (Exception e) {
            try {
                // Parsing as plain JSON failed, so the text is decrypted with
                // FileCipher.decryptString, the same fallback decodeBody uses. The check that
                // follows is the same as in the plain branch.
                JSONObject jsonObject = new JSONObject(FileCipher.decryptString(responseBodyStr));
                if (jsonObject.has("code") && "9999".equals(jsonObject.optString("code"))) {
                    String content = "", kefuGG = "";
                    if (jsonObject.has("data")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (null != dataObject && dataObject.has("webCloseServiceResult")) {
                            content = dataObject.optString("webCloseServiceResult");
                        }
                        if (null != dataObject && dataObject.has("kefuGG")) {
                            kefuGG = dataObject.optString("kefuGG");
                        }
                    }
                    Logger.log("content:" + content + "--kefuGG:" + kefuGG);
                    openMaintenanceScreen(App.getAppContext(), content, kefuGG);
                }
            } catch (Exception e1) {

            }
        }
        // The response from chain.proceed is returned with its body still unread, because peekBody
        // worked on a copy.
        return httpResponse;

    }


    /**
     * Sends the old and new pay passwords together with a timestamp in whole seconds. On code 200
     * it reports the BaseBean message. The timestamp uses integer division of currentTimeMillis()
     * by 1000, so 5,999 ms becomes "5".
     */
    public void setPayPassword(String langXx, String oldPassword, String password, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("old_password", oldPassword)
                .add("new_password", password)
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/withdrawal/set_pay_password", langXx).post(formBody).build();
        // enqueue returns at once. onFailure and onResponse run later on an OkHttp worker thread,
        // not on the thread that called this method, so callback implementations must not assume
        // the UI thread.
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure covers connection errors, timeouts and cancelled calls. Passing an
                // empty string makes messageOrNetworkTip fall back to the localized network tip.
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // decodeBody gives plain JSON unchanged or the decrypted text, and "" when both
                // fail. new JSONObject("") then throws, which lands in the catch below.
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt throws when code is missing or not a number, and the catch reports
                    // that too. 200 is the only value treated as success.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        // The same text is parsed a second time into BaseBean just to read its
                        // message.
                        BaseBean data = gson.fromJson(json, BaseBean.class);
                        callback.onSuccess(data.getMessage());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // The exception message can be null. It is passed on as it is, without the
                    // messageOrNetworkTip fallback that the sync calls use.
                    callback.onFail(e.getMessage());
                }
            }
        });

    }

    /**
     * Posts question_id and answer. Both outcomes carry the server's message text, and code 200
     * decides whether it goes to onSuccess or to onFail.
     */
    public void setSecurityQuestion(String langXx, String question, String answer, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("question_id", question)
                .add("answer", answer)
                .build();
        Request request = newRequestBuilder("api/member/set_question", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        callback.onSuccess(jsonObject.optString("message"));
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Posts team_id, user and status to api/sync/team_admin. Any response that parses as JSON goes
     * to onSuccess with its message, whatever its code field holds.
     */
    public void syncTeamAdmin(String langXx, String teamId, String uid, String status, final ResultCallback<String> callback) {
        RequestBody body = new FormBody.Builder()
                .add("team_id", teamId)
                .add("user", uid)
                .add("status", status)
                .build();
        Request request = newRequestBuilder("api/sync/team_admin", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // No response log is written here, unlike most calls that check the code.
                String json = decodeBody(response.body().string());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    callback.onSuccess(jsonObject.optString("message"));

                } catch (JSONException e) {
                    // Only a parse failure reaches onFail, including the empty text decodeBody
                    // returns for undecodable bodies. A null or empty exception message becomes
                    // the network tip.
                    callback.onFail(messageOrNetworkTip(e.getMessage()));
                }

            }
        });


    }

    /**
     * Same flow as syncTeamAdmin against api/sync/team_ban. Here status comes first among the
     * string arguments, while syncTeamAdmin and syncTeam take it last, so callers must keep the
     * order straight.
     */
    public void syncTeamBan(String langXx, String status, String teamId, String uid, final ResultCallback<String> callback) {
        RequestBody body = new FormBody.Builder()
                .add("status", status)
                .add("team_id", teamId)
                .add("user", uid)
                .build();
        Request request = newRequestBuilder("api/sync/team_ban", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    callback.onSuccess(jsonObject.optString("message"));

                } catch (JSONException e) {
                    callback.onFail(messageOrNetworkTip(e.getMessage()));
                }
            }
        });
    }

    /**
     * Posts status and user_id to api/sync/friend. Like the other sync calls, it passes the
     * message to onSuccess for any JSON it can parse.
     */
    public void syncFriend(String langXx, String status, String userId, final ResultCallback<String> callback) {
        RequestBody body = new FormBody.Builder()
                .add("status", status)
                .add("user_id", userId)
                .build();
        Request request = newRequestBuilder("api/sync/friend", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json = decodeBody(response.body().string());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    callback.onSuccess(jsonObject.optString("message"));

                } catch (JSONException e) {
                    callback.onFail(messageOrNetworkTip(e.getMessage()));
                }

            }
        });
    }

    /**
     * Same request shape as syncTeamAdmin against api/sync/team. onSuccess is called after the try
     * block, so an exception thrown by the callback itself is not caught here and cannot be
     * reported again as a parse failure. The early return keeps the two callbacks exclusive.
     */
    public void syncTeam(String langXx, String teamId, String uid, String status, final ResultCallback<String> callback) {
        RequestBody body = new FormBody.Builder()
                .add("team_id", teamId)
                .add("user", uid)
                .add("status", status)
                .build();
        Request request = newRequestBuilder("api/sync/team", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                String message = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    message = jsonObject.optString("message");

                } catch (JSONException e) {
                    callback.onFail(messageOrNetworkTip(e.getMessage()));
                    return;
                }
                callback.onSuccess(message);
            }
        });

    }

    /**
     * Saves a withdrawal account from a bank id, account, holder name, opening bank and an img
     * value, all sent as form fields. On code 200 it reports BaseBean's message.
     */
    public void storeWithdrawalAccount(String langXx, String bankId, String account, String name, String openBank, String img, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("bank_id", bankId)
                .add("account", account)
                .add("name", name)
                .add("open_bank", openBank)
                .add("img", img)
                .build();
        Request request = newRequestBuilder("api/withdrawal/store", langXx).post(formBody).build();

        // When encryption is on, all five fields, including img, end up inside the single
        // encrypted Param value.
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        BaseBean data = gson.fromJson(json, BaseBean.class);
                        callback.onSuccess(data.getMessage());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Submits a withdrawal with the chosen user bank id, amount, type and pay password. On code
     * 200 onSuccess gets what getData() returns from the parsed WithdrawalSubmitBean; otherwise
     * onFail gets the server message.
     */
    public void submitWithdrawal(String langXx, String userBankId, String money, String type, String payPassword, final ResultCallback<WithdrawalSubmitBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("user_bank_id", userBankId)
                .add("money", money)
                .add("type", type)
                .add("pay_password", payPassword)
                .build();
        Request request = newRequestBuilder("api/withdrawal/submit", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        WithdrawalSubmitBean data = gson.fromJson(json, WithdrawalSubmitBean.class);
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Posts an empty form and, on code 200, returns data.user_id as text. Code 200 without data,
     * with data that is not an object, or without user_id sends the server message to onFail
     * instead. Any exception, including an unreadable body, becomes the fixed text "error".
     */
    public void complainCommunicate(String langXx, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = newRequestBuilder("api/recharge/complain_communicate", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = decodeBody(response.body().string());
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.optString("message");
                    if (jsonObject.has("code")) {
                        // optInt gives 0 for a code that is not numeric, and that takes the
                        // failure branch.
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            if (jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (null != dataObject && dataObject.has("user_id")) {
                                    callback.onSuccess(dataObject.optString("user_id"));
                                } else {
                                    callback.onFail(message);
                                }
                            } else {
                                callback.onFail(message);
                            }
                        } else {
                            callback.onFail(message);
                        }
                    }
                } catch (Exception e) {
                    callback.onFail("error");
                }
            }
        });
    }

    /**
     * The current answer travels as answer and the replacement as new_answer, next to question_id.
     * Code 200 decides which callback receives the server message.
     */
    public void updateSecurityQuestion(String langXx, String oldAnswer, String questionId, String newAnswer, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("answer", oldAnswer)
                .add("question_id", questionId)
                .add("new_answer", newAnswer)
                .build();
        Request request = newRequestBuilder("api/member/update_question", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        callback.onSuccess(jsonObject.optString("message"));
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Uploads a file as the multipart part named upload, labelled image/png and named after the
     * file, together with a text part id. On code 200 the whole UploadBean goes to onSuccess. The
     * file is read when OkHttp writes the body, so it must still exist after this method returns.
     */
    public void uploadImage(String langXx, String id, File file, final ResultCallback<UploadBean> callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        // A multipart body is not a FormBody, so the encryption step in the interceptor leaves it
        // as it is.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upload", file.getName(), requestBody)
                .addFormDataPart("id", id)
                .build();
        Request request = newRequestBuilder("api/member/upload", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reading the body sits inside the try here, so an IOException while reading also
                // goes to onFail and is not thrown on to OkHttp.
                try {
                    String json = decodeBody(response.body().string());
                    Logger.log("json: " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        UploadBean data = gson.fromJson(json, UploadBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }

            }
        });
    }

    /**
     * Sets the state of one saved bank entry, chosen by id, to status. On code 200 it reports
     * BaseBean's message.
     */
    public void editUserBankState(String langXx, String status, String id, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("status", status)
                .add("id", id)
                .build();
        Request request = newRequestBuilder("api/withdrawal/userbank_edit_state", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        BaseBean data = gson.fromJson(json, BaseBean.class);
                        callback.onSuccess(data.getMessage());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Lists the user's saved accounts for one withdrawal method. On code 200 the whole
     * UserBankListBean goes to onSuccess.
     */
    public void getUserBankList(String langXx, String withdrawMethodId, final ResultCallback<UserBankListBean> callback) {
        RequestBody body = new FormBody.Builder()
                .add("withdrawMethodId", withdrawMethodId)
                .build();
        Request request = newRequestBuilder("api/withdrawal/user_bank_list", langXx).post(body).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String json = decodeBody(body.string());
                        Logger.log("json: " + json);
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            Gson gson = new Gson();
                            UserBankListBean data = gson.fromJson(json, UserBankListBean.class);
                            callback.onSuccess(data);
                        } else {
                            callback.onFail(jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        callback.onFail(e.getMessage());
                    }
                } else {
                    // A response without a body sends an empty string to onFail, not the network
                    // tip, so the caller receives blank text.
                    callback.onFail("");
                }
            }
        });

    }

    /**
     * Asks the server to check a nickname. getString throws when message is absent, so such a
     * response fails even with code 200. The catch then reports the exception text, or the network
     * tip when that text is empty.
     */
    public void detectNickname(String langXx, String nickname, final ResultCallback<String> callback) {
        RequestBody body = new FormBody.Builder()
                .add("nickname", nickname)
                .build();
        Request request = newRequestBuilder("api/member/detect_nickname", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.getString("message");
                    // A missing or non-numeric code reads as 0, which sends the message to onFail.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        callback.onSuccess(message);
                    } else {
                        callback.onFail(message);
                    }
                } catch (Exception e) {
                    callback.onFail(messageOrNetworkTip(e.getMessage()));
                }

            }
        });
    }

    /**
     * Parses the whole body straight into VerifyNumberBean and picks the callback by its
     * getCode(), with no JSONObject pass first. A missing body reports the literal text "NULL".
     */
    public void getVerifyNumber(String langXx, final ResultCallback<VerifyNumberBean> callback) {
        RequestBody body = new FormBody.Builder().build();
        Request request = newRequestBuilder("api/member/verify_number", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = decodeBody(body.string());
                        Gson gson = new Gson();
                        VerifyNumberBean data = gson.fromJson(json, VerifyNumberBean.class);
                        if (data.getCode() == 200) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFail(data.getMessage());
                        }

                    } else {
                        callback.onFail("NULL");
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Same direct-bean pattern as getVerifyNumber, using VerifyStatusBean for
     * api/member/verify_status. A missing body again reports "NULL".
     */
    public void getVerifyStatus(String langXx, final ResultCallback<VerifyStatusBean> callback) {
        RequestBody body = new FormBody.Builder().build();
        Request request = newRequestBuilder("api/member/verify_status", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = decodeBody(body.string());
                        Gson gson = new Gson();
                        VerifyStatusBean data = gson.fromJson(json, VerifyStatusBean.class);
                        if (data.getCode() == 200) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFail(data.getMessage());
                        }

                    } else {
                        callback.onFail("NULL");
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends name, number, card_img and verify_video as plain form fields. The image data therefore
     * travels inside the form body, and inside the encrypted Param value when encryption is on,
     * rather than as a multipart part as in uploadImage.
     */
    public void submitVerify(String langXx, String name, String number, String imgBase64, String verifyVideo, final ResultCallback<String> callback) {
        RequestBody body = new FormBody.Builder()
                .add("name", name)
                .add("number", number)
                .add("card_img", imgBase64)
                .add("verify_video", verifyVideo)
                .build();
        Request request = newRequestBuilder("api/member/verify_submit", langXx).post(body).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = decodeBody(body.string());
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt and optString default to 0 and to empty text, so a body without
                        // code reports failure with an empty message.
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            callback.onSuccess(message);
                        } else {
                            callback.onFail(message);
                        }
                    } else {
                        callback.onFail("NULL");
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the target wallet address, amount and pay password. The server's message goes to
     * onSuccess for code 200 and to onFail otherwise.
     */
    public void transferFundsToWallet(String langXx, String walletAddress, String money, String pay_password, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("walletAddress", walletAddress)
                .add("money", money)
                .add("pay_password", pay_password)
                .build();
        Request request = newRequestBuilder("api/member/walletAddressTransferFunds", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        callback.onSuccess(jsonObject.optString("message"));
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Posts an empty form. On code 200 it returns only the getData() part of WalletInfoBean, not
     * the whole bean.
     */
    public void getWalletInfo(String langXx, final ResultCallback<WalletInfoBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = newRequestBuilder("api/member/walletInfo", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        WalletInfoBean data = gson.fromJson(json, WalletInfoBean.class);
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Filters withdrawal orders by status and trade_no, with page and perPage passed as text. The
     * code field is not read: anything Gson can parse goes to onSuccess as a RechargeWithdrawBean
     * for the caller to inspect. Any exception is logged with a withdrawalOrder prefix and
     * reported as "error".
     */
    public void getWithdrawalOrderList(String langXx, String status, String page, String perPage, String tradeNo, final ResultCallback<RechargeWithdrawBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("status", status)
                .add("page", page)
                .add("perPage", perPage)
                .add("trade_no", tradeNo)
                .build();
        Request request = newRequestBuilder("api/withdrawal/order_list", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = decodeBody(response.body().string());

                    Gson gson = new Gson();
                    RechargeWithdrawBean data = gson.fromJson(json, RechargeWithdrawBean.class);
                    callback.onSuccess(data);
                } catch (Exception e) {
                    Logger.log("withdrawalOrder:" + e.getMessage());
                    callback.onFail("error");
                }
            }
        });
    }

    /**
     * Fetches one withdrawal order by id, sent with a timestamp in seconds. On code 200 the full
     * OrderInfoBean is returned; getRechargeOrderInfo uses the same bean for recharge orders.
     */
    public void getWithdrawalOrderInfo(String langXx, String id, final ResultCallback<OrderInfoBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/withdrawal/order_info", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        OrderInfoBean data = gson.fromJson(json, OrderInfoBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns only the data part of RechargeStatusBean. getRechargeStatus parses its own endpoint
     * into the same bean type, so both responses must share one shape.
     */
    public void getWithdrawalStatus(String langXx, final ResultCallback<RechargeStatusBean.RechargeStatusDataBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/withdrawal/withdrawal_status", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        RechargeStatusBean data = gson.fromJson(json, RechargeStatusBean.class);
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * The page size is always sent as "20", whatever the caller wants; page, bank_name and
     * withdrawMethodId come from the arguments. The callback gets only BankListBean's data part.
     */
    public void getBankList(String langXx, String page, String bankName, String withdrawMethodId, final ResultCallback<BankListBean.BankListDataBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("perPage", "20")
                .add("page", page)
                .add("bank_name", bankName)
                .add("withdrawMethodId", withdrawMethodId)
                .build();
        Request request = newRequestBuilder("api/withdrawal/bank_list", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        BankListBean data = gson.fromJson(json, BankListBean.class);
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * When data is missing or not an object, this reports the server message, or the network tip
     * when that message is empty. Otherwise it returns team_id, which is empty text when data
     * lacks that key because optString defaults to "".
     */
    public void getTeamId(String langXx, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = newRequestBuilder("api/team/get_team_id", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                String teamId = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject == null) {
                        callback.onFail(messageOrNetworkTip(jsonObject.optString("message")));
                        return;
                    }
                    teamId = dataObject.optString("team_id");

                } catch (JSONException e) {
                    callback.onFail(messageOrNetworkTip(e.getMessage()));
                    return;
                }
                // Called outside the try, so an exception thrown from the callback is not taken
                // for a parse failure and reported a second time.
                callback.onSuccess(teamId);
            }
        });
    }

    /**
     * Posts an empty form and, on code 200, returns only the getData() part of CreatePayCodeBean.
     */
    public void createPayCode(String langXx, final ResultCallback<CreatePayCodeBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = newRequestBuilder("api/member/createPayCode", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        CreatePayCodeBean data = gson.fromJson(json, CreatePayCodeBean.class);
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends only a timestamp in seconds. On code 200 the whole CustomerListBean goes to onSuccess.
     */
    public void getCustomerList(String langXx, final ResultCallback<CustomerListBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/recharge/customer_list", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        CustomerListBean data = gson.fromJson(json, CustomerListBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Sets the remark shown for the friend user_id. Code 200 decides which callback receives the
     * server's message.
     */
    public void updateFriendRemark(String langXx, String userId, String remark, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", userId)
                .add("remark", remark)
                .build();
        Request request = newRequestBuilder("api/sync/friend_remark", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        callback.onSuccess(jsonObject.optString("message"));
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }


    /**
     * The langXx argument is not used here. The client is built on the first call and returned
     * unchanged afterwards, whatever language is passed; the language reaches the server through
     * the headers from newRequestBuilder instead. addInterceptor registers an application
     * interceptor, which runs once per call before the retries and redirects that OkHttp handles
     * internally. Read and write timeouts are 30 seconds, and the connect timeout keeps OkHttp's
     * default.
     */
    public OkHttpClient getHttpClient(String langXx) {
        if (httpClient == null) {
            // The socket factory and trust manager both come from the same SslConfig.getConfig()
            // result, so the pair always belongs together.
            SslConfig.SslParams sslParams = SslConfig.getConfig();
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> addQueryParameterInterceptor(chain))
                    .sslSocketFactory(sslParams.socketFactory, sslParams.trustManager)
                    .build();
        }

        return httpClient;
    }


    // Returns the body as is when it is JSON, otherwise its decrypted form, or "" on failure
    public final String decodeBody(String body) {
        String json = "";
        try {
            // The JSONObject is built only as a test and then thrown away. A JSON array or any
            // other text that is not an object counts as not JSON and goes on to decryption.
            new JSONObject(body);
            json = body;
        } catch (Exception e) {
            try {
                // If decryption throws, json stays "", which the callers' own JSONObject parsing
                // then rejects.
                json = FileCipher.decryptString(body);
            } catch (Exception e1) {

            }
        }
        return json;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give the localized
     * network_fluctuation_tip string. Any other message, even one made only of spaces, is returned
     * unchanged.
     */
    public final String messageOrNetworkTip(String message) {
        return (TextUtils.isEmpty(message) ? (App.getAppContext().getString(ResourceIds.network_fluctuation_tip)) : (message));
    }

    /**
     * Builds the URL by plain concatenation of the stored linkUrl and path, so linkUrl must end
     * with a slash: "X/" plus "api/member/info" gives "X/api/member/info". When linkUrl is
     * missing, the default "" leaves a relative path. Request.Builder.url then throws
     * IllegalArgumentException on the caller's thread before any call is queued.
     */
    public Request.Builder newRequestBuilder(String path, String langXx) {
        LanguageMapper.map(langXx);

        Logger.log("getRequestBuilder:" + langXx + "----" + path);
        Request.Builder builder = new Request.Builder()
                .url(SpUtils.INSTANCE.getString("linkUrl", "") + path);
        // The header values are read again on every call, so a new token in UserInfo or changed
        // AppConfigHelper values take effect on the next request without rebuilding the client.
        AppConfigHelper ach = AppConfigHelper.INSTANCE;
        return builder
                .addHeader("X-App-Identifier", ach.getXAppIdentifier())
                .addHeader("Proxy-Authorization", ach.getProxyAuthorization())
                .addHeader("versionName", ach.getVersionName())
                .addHeader("Authorization", "Bearer " + UserInfo.getInstance().getToken_api())
                .addHeader("Accept-platform", "android")
                .addHeader("Accept-version", "3")
                .addHeader("Accept-site", ach.getAcceptSite())
                .addHeader("Accept-language", langXx);
    }


    /**
     * Fetches the list of security questions from api/login/question_list. On code 200 the whole
     * QuestionListBean goes to onSuccess, with the same headers, including the Bearer token, as
     * every other call.
     */
    public void getQuestionList(String langXx, final ResultCallback<QuestionListBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = newRequestBuilder("api/login/question_list", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        QuestionListBean data = gson.fromJson(json, QuestionListBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Mirrors getWithdrawalOrderList against api/recharge/order_list, including the unread code
     * field and the fixed "error" text on failure. Its log prefix is rechargeOrder.
     */
    public void getRechargeOrderList(String langXx, String status, String page, String perPage, String tradeNo, final ResultCallback<RechargeWithdrawBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("status", status)
                .add("page", page)
                .add("perPage", perPage)
                .add("trade_no", tradeNo)
                .build();
        Request request = newRequestBuilder("api/recharge/order_list", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = decodeBody(response.body().string());

                    Gson gson = new Gson();
                    RechargeWithdrawBean data = gson.fromJson(json, RechargeWithdrawBean.class);
                    callback.onSuccess(data);
                } catch (Exception e) {
                    Logger.log("rechargeOrder:" + e.getMessage());
                    callback.onFail("error");
                }
            }
        });
    }

    public void getRechargeStatus(String langXx, final ResultCallback<RechargeStatusBean.RechargeStatusDataBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/recharge/recharge_status", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        RechargeStatusBean data = gson.fromJson(json, RechargeStatusBean.class);
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Shows LoadingDialog before sending and dismisses it on a network failure, on any response,
     * and on an exception while queuing. The decoded body goes to onSuccess as raw text for every
     * response, without reading its code, so parsing and checking are left to the caller.
     */
    public void searchMember(Context context, String langXx, String username, final ResultCallback<String> callback) {
        LoadingDialog.show(context, "", false);

        FormBody formBody = new FormBody.Builder()
                .add("username", username)
                .build();
        Request request = newRequestBuilder("api/member/search", langXx).post(formBody).build();
        try {
            getHttpClient(langXx).newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingDialog.dismiss();
                    callback.onFail(messageOrNetworkTip(""));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LoadingDialog.dismiss();
                    callback.onSuccess(decodeBody(response.body().string()));
                }
            });
        } catch (Exception e) {
            // In this path only the dialog is closed and the stack trace printed; neither callback
            // method is called.
            LoadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * The timestamp is the only request field. On code 200 the whole RechargeMethodBean goes to
     * onSuccess.
     */
    public void getRechargeMethod(String langXx, final ResultCallback<RechargeMethodBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/recharge/get_method", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        RechargeMethodBean data = gson.fromJson(json, RechargeMethodBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Same direct-bean pattern as getVerifyNumber: VerifyBean's own getCode() picks the callback,
     * and a missing body reports "NULL".
     */
    public void getVerify(String langXx, final ResultCallback<VerifyBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = newRequestBuilder("api/member/get_verify", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = decodeBody(body.string());
                        Gson gson = new Gson();
                        VerifyBean data = gson.fromJson(json, VerifyBean.class);
                        if (data.getCode() == 200) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFail(data.getMessage());
                        }
                    } else {
                        callback.onFail("NULL");
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Posts a timestamp to api/withdrawal/index. On code 200 the whole WithdrawalMethodBean goes
     * to onSuccess.
     */
    public void getWithdrawalMethods(String langXx, final ResultCallback<WithdrawalMethodBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/withdrawal/index", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        WithdrawalMethodBean data = gson.fromJson(json, WithdrawalMethodBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Uses the same code, data and user_id chain as complainCommunicate but sends user_id.
     * Exceptions are logged with the rechargeOrder prefix before "error" is reported.
     */
    public void communicateRecharge(String langXx, String userId, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", userId)
                .build();
        Request request = newRequestBuilder("api/recharge/communicate", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = decodeBody(response.body().string());
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.optString("message");
                    if (jsonObject.has("code")) {
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            if (jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (null != dataObject && dataObject.has("user_id")) {
                                    callback.onSuccess(dataObject.optString("user_id"));
                                } else {
                                    callback.onFail(message);
                                }
                            } else {
                                callback.onFail(message);
                            }
                        } else {
                            callback.onFail(message);
                        }
                    }
                } catch (Exception e) {
                    Logger.log("rechargeOrder:" + e.getMessage());
                    callback.onFail("error");
                }
            }
        });
    }

    /**
     * Sends recharge order id to api/recharge/lock_order and logs the body with a lockOrder
     * prefix. On code 200 the whole LockOrderBean goes to onSuccess.
     */
    public void lockOrder(String langXx, String id, final ResultCallback<LockOrderBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("id", id)

                .build();
        Request request = newRequestBuilder("api/recharge/lock_order", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("lockOrder:" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        LockOrderBean data = gson.fromJson(json, LockOrderBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Unlike the other bean calls, only the data object is handed to Gson, so UserDetailData maps
     * the fields inside data and not the envelope.
     */
    public void getUserInfo(String langXx, final ResultCallback<UserDetailData> callback) {
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = newRequestBuilder("api/member/info", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        // When data is missing, optJSONObject returns null and the toString call
                        // throws inside the try, so the failure reaches onFail through the catch.
                        UserDetailData data = gson.fromJson(jsonObject.optJSONObject("data").toString(), UserDetailData.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends withdrawMethodId to api/recharge/method_info and logs the body with a METHOD_INFO
     * prefix. On code 200 the whole MyBill-style MethodInfoBean goes to onSuccess.
     */
    public void getMethodInfo(String langXx, String withdrawMethodId, final ResultCallback<MethodInfoBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("withdrawMethodId", withdrawMethodId)
                .build();
        Request request = newRequestBuilder("api/recharge/method_info", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("METHOD_INFO json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        MethodInfoBean data = gson.fromJson(json, MethodInfoBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Passes type and page through as text. On code 200 the whole MyBillBean goes to onSuccess.
     */
    public void getMyBill(String langXx,
                          String type,
                          String page,
                          final ResultCallback<MyBillBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("type", type)
                .add("page", page)
                .build();
        Request request = newRequestBuilder("api/member/mybill", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        MyBillBean data = gson.fromJson(json, MyBillBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // The exception message is logged before it is reported, which the similar
                    // calls do not do.
                    Logger.log(e.getMessage());
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Cancels recharge order id, sent with a timestamp in seconds. On code 200 it reports
     * BaseBean's message.
     */
    public void cancelRechargeOrder(String langXx, String id, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/recharge/order_cancel", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        BaseBean data = gson.fromJson(json, BaseBean.class);
                        callback.onSuccess(data.getMessage());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Confirms withdrawal order id, sent with a timestamp in seconds. On code 200 it reports
     * BaseBean's message and otherwise the server message.
     */
    public void confirmWithdrawalOrder(String langXx, String id, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/withdrawal/order_confirm", langXx).post(formBody).build();
        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        BaseBean data = gson.fromJson(json, BaseBean.class);
                        callback.onSuccess(data.getMessage());
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches one recharge order by id into the same OrderInfoBean that getWithdrawalOrderInfo
     * uses, returned whole on code 200.
     */
    public void getRechargeOrderInfo(String langXx, String id, final ResultCallback<OrderInfoBean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/recharge/order_info", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        OrderInfoBean data = gson.fromJson(json, OrderInfoBean.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the receipt image as a base64 form field named receipt_img, next to id and a
     * timestamp. Like the sync calls, it passes the message to onSuccess for any JSON it can
     * parse, whatever the code.
     */
    public void submitRechargeReceipt(String langXx, String id, String imageBase64, final ResultCallback<String> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("receipt_img", imageBase64)
                .add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request request = newRequestBuilder("api/recharge/order_receipt", langXx).post(formBody).build();

        getHttpClient(langXx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(messageOrNetworkTip(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = decodeBody(response.body().string());
                Logger.log("json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    callback.onSuccess(jsonObject.optString("message"));
                } catch (JSONException e) {
                    callback.onFail(messageOrNetworkTip(e.getMessage()));
                }
            }
        });
    }
}
