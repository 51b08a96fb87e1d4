/*
 * Adds a fixed set of headers to every outgoing request and checks every response for a
 * maintenance signal. When the method is POST, the config's encrypt_status is "1" and the body is
 * a form or is empty, the form fields are gathered in order, encrypted into a single "Param"
 * field, and that field replaces the body. After the call, up to 1 MiB of the response is peeked
 * and parsed as JSON, with decryption as a fallback. If the code is "9999", a maintenance screen
 * opens. The response goes back to the caller unchanged.
 */
package app.net.interceptor

import android.text.TextUtils
import app.api.LanguageMapper
import app.media.AppConfigHelper
import app.media.FileCipher
import app.media.Logger
import app.report.AppStateStore
import com.example.libutils.bean.UserInfo
import com.tencent.qcloud.tim.demo.DemoApplication
import com.tencent.qcloud.tuicore.TUIThemeManager
import app.api.ApiClient
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.LinkedHashMap
import java.util.Locale

class ApiRequestInterceptor : Interceptor {

    /**
     * Turns null or "" into ""; any other string is returned as is.
     */
    fun emptyIfNull(value: String?): String {
        return try {
            if (value == null || TextUtils.isEmpty(value)) "" else value
        } catch (e: Exception) {
            ""
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request

        Logger.log("1---addQueryParameterInterceptor:" + chain.request().method
            .lowercase(Locale.ROOT))


        // The method is lowercased, so "POST" matches. A POST with a non-empty JSON or multipart
        // body fails this test and takes the plain branch with its body untouched.
        if ("post" == chain.request().method
                .lowercase(Locale.ROOT)
            && "1" == AppConfigHelper.getAppConfig().encrypt_status
            && (chain.request().body is FormBody || chain.request().body?.contentLength() == 0L)
        ) {
            Logger.log("2---addQueryParameterInterceptor:" + chain.request().method
                .lowercase(Locale.ROOT))
            // LinkedHashMap keeps the form's field order for encryptMap. The keys and values are
            // stored in their percent-encoded form.
            val formParams: MutableMap<String, String> = LinkedHashMap()
            try {
                // The cast throws for an empty non-form body. The map then stays empty, and the
                // body is replaced by an encrypted empty map.
                var formBody: FormBody = chain.request().body as FormBody
                if (formBody.size > 0) {
                    for (i in 0 until formBody.size) {
                        try {
                            // A repeated field name keeps only its last value, since each write
                            // overwrites the earlier entry.
                            formParams[formBody.encodedName(i)] = formBody.encodedValue(i)
                        } catch (e: Exception) {
                            break;
                        }
                    }
                }
            } catch (e: Exception) {
                // an empty non-form body is sent with no parameters
            }

            // A failing version lookup gives an empty versionName header instead of aborting the
            // request.
            val versionName: String = try {
                emptyIfNull(AppStateStore.getVersionName())
            } catch (ex: Exception) {
                ""
            }

            Logger.log("未加密的请求参数："+formParams)

            val formBuilder: FormBody.Builder = FormBody.Builder()

            // The outgoing form has exactly one field, Param, whatever the original field count,
            // including zero.
            formBuilder.add("Param", FileCipher.encryptMap(formParams))
            // addHeader appends, so a header of the same name already on the request is sent
            // twice, not replaced.
            request = chain.request().newBuilder()
                .addHeader("X-App-Identifier", AppStateStore.getXAppIdentifier())
                .addHeader("Proxy-Authorization", AppStateStore.getProxyAuthorization())
                .addHeader("versionName", versionName)
                .addHeader("Authorization", "Bearer " + UserInfo.getInstance().getToken_api())
                .addHeader("Accept-platform", "android")
                .addHeader("Accept-version", "3")
                .addHeader("Accept-site", emptyIfNull(AppStateStore.getAcceptSite()))
                .addHeader(
                    "Accept-language",
                    LanguageMapper.getHouTaiLangage(TUIThemeManager.getInstance().currentLanguage)
                )
                .post(formBuilder.build())
                .build()
        }else{
            val versionName: String = try {
                emptyIfNull(AppStateStore.getVersionName())
            } catch (ex: Exception) {
                ""
            }

            val original = chain.request()
            val newUrl = original.url.newBuilder().build()

            // 构造新的请求
            val requestBuilder = original.newBuilder().url(newUrl)
            // Same headers as the encrypted branch; the method and body stay as the caller built
            // them.
            request = requestBuilder
                .addHeader("X-App-Identifier", AppStateStore.getXAppIdentifier())
                .addHeader("Proxy-Authorization", AppStateStore.getProxyAuthorization())
                .addHeader("versionName", versionName)
                .addHeader("Authorization", "Bearer " + UserInfo.getInstance().getToken_api())
                .addHeader("Accept-platform", "android")
                .addHeader("Accept-version", "3")
                .addHeader("Accept-site", emptyIfNull(AppStateStore.getAcceptSite()))
                .addHeader(
                    "Accept-language",
                    LanguageMapper.getHouTaiLangage(TUIThemeManager.getInstance().currentLanguage)
                )
                .build()


        }
        var response: Response = chain.proceed(request)
        // peekBody copies the bytes without consuming them, so the caller can still read the body.
        // A body over 1 MiB is cut short, fails plain JSON parsing and goes to the decryption
        // path.
        var peekedBody: ResponseBody =
            response.peekBody((1024 * 1024).toLong())
        var responseBody: String = peekedBody.string()
        // 这里处理捕捉到的请求响应体数据
        if (responseBody.contains("SocketException")) {
            // Any body containing the text SocketException skips parsing and the maintenance
            // check.
            return response
        }
        var jsonObject: JSONObject
        try {
            // Plain JSON is tried first; only if that fails is the body decrypted and parsed. Any
            // later failure leaves an empty object, which has no code and so never triggers
            // maintenance.
            jsonObject = JSONObject(responseBody)
        } catch (e: JSONException) {
            try {
                if (!TextUtils.isEmpty(responseBody)) {
                    val decrypt: String = FileCipher.decryptString(responseBody)
                    jsonObject = JSONObject(decrypt)
                } else {
                    jsonObject = JSONObject()
                }
            } catch (e1: Exception) {
                jsonObject = JSONObject()
            }
        }
        // opt returns the raw value, so only the string "9999" matches; a numeric 9999 does not.
        if (jsonObject.has("code") && "9999" == jsonObject.opt("code")) {
            // Missing data keys leave these as "" when passed to the maintenance screen.
            var content = ""
            var kefuGG = ""
            if (jsonObject.has("data")) {
                val dataObj: JSONObject? = jsonObject.optJSONObject("data")
                if (dataObj != null && dataObj.has("webCloseServiceResult")) {
                    content = dataObj.optString("webCloseServiceResult")
                }
                if (dataObj != null && dataObj.has("kefuGG")) {
                    kefuGG = dataObj.optString("kefuGG")
                }
            }
            Logger.log("content:$content--kefuGG:$kefuGG")
            // Opening the screen has no effect on the result; the same response is still returned
            // below.
            ApiClient.openMaintenanceScreen(DemoApplication.instance(), content, kefuGG)
        }
        return response
    }
}
