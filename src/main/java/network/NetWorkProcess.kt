/*
 * Wraps each backend call from RetrofitClient.apiService in a one-shot flow that runs on
 * Dispatchers.IO and is turned into LiveData, so each call of a method makes a new request whose
 * single result a screen observes. Errors never reach the caller as exceptions: catch, placed
 * after flowOn, turns any thrown error into a fallback value such as an empty bean, an empty list,
 * an empty string, null, or the text from fallbackMessage. Action calls emit a fixed success text
 * or the server's message, while data calls emit the payload. Separately, getApiLinks reads stored
 * base URLs and checkLinkAvailable probes one of them with OkHttp and reports through
 * LinkTestCallback.
 */
package network

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.example.libutils.bean.NewPlatformInfoData
import demo.sample.txcode.addfile.bean.AcceptRedResBean
import demo.sample.txcode.addfile.bean.AppUpdateData
import demo.sample.txcode.addfile.bean.BankCardItemData
import demo.sample.txcode.addfile.bean.ForgetPwdReqBean
import demo.sample.txcode.addfile.bean.GOIFData
import demo.sample.txcode.addfile.bean.LoginInfoData
import demo.sample.txcode.addfile.bean.RedPacketDetailData
import demo.sample.txcode.addfile.bean.RegisterReqBean
import demo.sample.txcode.addfile.bean.ResultMy
import demo.sample.txcode.addfile.bean.SecretQuestionItemData
import demo.sample.txcode.addfile.bean.SendRedPacketData
import demo.sample.txcode.addfile.bean.ShareLinkData
import demo.sample.txcode.addfile.bean.SignInfoData
import demo.sample.txcode.addfile.bean.UserDetailData
import demo.sample.txcode.addfile.bean.WalletDetailData
import demo.sample.txcode.addfile.bean.YanzhengmaResBean

import app.media.Logger
import app.media.SpUtils
import app.media.ToastUtils
import app.resources.App
import app.report.AppStateStore
import callback.LinkTestCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import sample.client.app.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

/**
 * network网络请求，数据处理工具类
 */
object NetWorkProcess {

    /**
     * Built once, on first use, with OkHttp's default settings; in this object only
     * checkLinkAvailable uses it.
     */
    val httpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    /**
     * Emits the fixed success text, or the server's message; a null or empty message and any
     * thrown error both become the network tip from fallbackMessage, so the observer always gets a
     * non-empty string.
     */
    fun sendSmsCode(phone: String): LiveData<String> = flow {
        val result = RetrofitClient.apiService.sendSmsCode(phone)
        emit(if (result.isSuccess()) "发送成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * The request bean is passed to the service as given; the result follows the same
     * success-text-or-message rule as sendSmsCode.
     */
    fun register(bean: RegisterReqBean): LiveData<String> = flow {
        val result = RetrofitClient.apiService.register(bean)
        emit(if (result.isSuccess()) "注册成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * 获取验证码
     */
    fun getVerifyCode(): LiveData<YanzhengmaResBean> = flow {
        // A failed status, a missing data field and a thrown error all emit a freshly built
        // YanzhengmaResBean, so observers never see null and must tell a failed fetch from a real
        // one by the bean's contents.
        val result = RetrofitClient.apiService.verifyCode()
        if (result.isSuccess() && result.data != null) {
            // The preceding check only passes when data is non-null, so the assertion does not
            // throw on this path.
            emit(result.data!!)
        } else {
            emit(YanzhengmaResBean())
        }
    }.flowOn(Dispatchers.IO).catch { emit(YanzhengmaResBean()) }.asLiveData()

    /**
     * An empty list stands for failure as well as for a server that has no questions; callers
     * cannot tell these apart.
     */
    fun getDefaultSecretQuestions(): LiveData<List<SecretQuestionItemData>> = flow {
        val result = RetrofitClient.apiService.defaultSecretQuestions()
        if (result.isSuccess() && result.data != null) {
            emit(result.data!!)
        } else {
            emit(arrayListOf())
        }
    }.flowOn(Dispatchers.IO).catch { emit(arrayListOf()) }.asLiveData()

    /**
     * 平台链接: the Platform tab's links; null when the server gives none.
     */
    fun getPlatformInfo(): LiveData<NewPlatformInfoData?> = flow {
        val result = RetrofitClient.apiService.platformInfo()
        // A failed status and a thrown error also emit null, so null covers every kind of miss.
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    /**
     * Any miss emits an empty string, so callers should treat "" as no customer-service value
     * rather than as data.
     */
    fun getCustomerService(): LiveData<String> = flow {
        val result = RetrofitClient.apiService.customerService()
        if (result.isSuccess() && result.data != null) {
            emit(result.data!!)
        } else {
            emit("")
        }
    }.flowOn(Dispatchers.IO).catch { emit("") }.asLiveData()

    /**
     * Failure and an account with no cards both emit an empty list.
     */
    fun getBankCardList(): LiveData<List<BankCardItemData>> = flow {
        val result = RetrofitClient.apiService.bankCardList()
        if (result.isSuccess() && result.data != null) {
            emit(result.data!!)
        } else {
            emit(arrayListOf())
        }
    }.flowOn(Dispatchers.IO).catch { emit(arrayListOf()) }.asLiveData()

    /**
     * 用户登陆
     */
    fun login(
        username: String,
        password: String,
        verify: String,
        verify_id: String
    ): LiveData<LoginInfoData?> = flow {
        // null means failure (its message is shown), exception, or a success that carried no data.
        val result = RetrofitClient.apiService.login(username, password, verify, verify_id)
        // flowOn moves this block to the IO dispatcher, so ToastUtils is called off the main
        // thread here; a thrown error skips the toast and only emits null.
        if (!result.isSuccess()) ToastUtils.showToast(fallbackMessage(result.message ?: ""))
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    fun sendRedPacket(
        team_id: String,
        count: Int,
        type: Int,
        amount: String,
        pay_password: String,
        words: String
    ): LiveData<SendRedPacketData?> = flow {
        // Arguments reach the service in the order given; failure, a success without data and a
        // thrown error all emit null, with no message kept for the caller.
        val result = RetrofitClient.apiService
            .sendRedPacket(team_id, count, type, amount, pay_password, words)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    /**
     * Null on any miss, as in the other detail lookups.
     */
    fun getRedPacketDetailById(red_id: String): LiveData<RedPacketDetailData?> = flow {
        val result = RetrofitClient.apiService.redPacketDetail(red_id)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    /**
     * Same null-on-any-miss rule, keyed by both the packet id and the team id.
     */
    fun getTeamRedPacketDetail(redid: String, team_id: String): LiveData<RedPacketDetailData?> = flow {
        val result = RetrofitClient.apiService.teamRedPacketDetail(redid, team_id)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    /**
     * Null stands for a failed status, an empty success or an error; the server's reason is
     * dropped.
     */
    fun acceptTeamRedPacket(redid: String, team_id: String): LiveData<AcceptRedResBean?> = flow {
        val result = RetrofitClient.apiService.acceptTeamRedPacket(redid, team_id)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    /**
     * Calls the same endpoint as refreshData but hands the data to the observer; null on any miss.
     */
    fun getUserDetail(): LiveData<UserDetailData?> = flow {
        val result = RetrofitClient.apiService.userInfo()
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    fun getRedPacketResult(redid: String): LiveData<String> = flow {
        val result = RetrofitClient.apiService.redPacketResult(redid)
        // A success emits the server's data text, or an empty string if absent, while a failure
        // emits a message, so both outcomes arrive as plain strings and callers cannot tell them
        // apart by type.
        emit(if (result.isSuccess()) result.data ?: "" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * Every action call routes its error text through here, so changing the resource changes the
     * shown error everywhere. Example: an empty string gives the resource text, "x" returns "x",
     * and a message of only spaces is not empty and passes through unchanged.
     */
    fun fallbackMessage(msg: String): String {
        if (TextUtils.isEmpty(msg)) {
            return App.getAppContext().getString(R.string.network_fluctuation_tip)
        }
        return msg
    }

    /**
     * Empty list on any miss, like getDefaultSecretQuestions.
     */
    fun getSecretQuestionList(): LiveData<List<SecretQuestionItemData>> = flow {
        val result = RetrofitClient.apiService.secretQuestionList()
        if (result.isSuccess() && result.data != null) {
            emit(result.data!!)
        } else {
            emit(arrayListOf())
        }
    }.flowOn(Dispatchers.IO).catch { emit(arrayListOf()) }.asLiveData()

    /**
     * Null covers a failed status, a missing question and a thrown error.
     */
    fun getSecretQuestion(uid: String): LiveData<SecretQuestionItemData?> = flow {
        val result = RetrofitClient.apiService.secretQuestion(uid)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    fun updateSecretAnswer(
        uid: String,
        oldanswer: String,
        question: String,
        answer: String
    ): LiveData<String> = flow {
        // Success emits a fixed text; otherwise the server message or the network tip.
        val result = RetrofitClient.apiService.updateSecretAnswer(uid, oldanswer, question, answer)
        emit(if (result.isSuccess()) "修改成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * Declared as LiveData of Any?, yet only strings are emitted: the fixed success text or a
     * fallbackMessage result.
     */
    fun changeLoginPassword(old_password: String, new_password: String): LiveData<Any?> = flow<Any?> {
        val result = RetrofitClient.apiService.changeLoginPassword(old_password, new_password)
        emit(if (result.isSuccess()) "修改成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * 刷新user信息
     */
    fun refreshData() {
        // The response is discarded, and a failed request too; this only triggers the request.
        launchRequest {
            runCatching { RetrofitClient.apiService.userInfo() }
        }
    }

    /**
     * GlobalScope ties the job to no screen, so it runs to the end unless cancelled through the
     * returned Job; with no context given it runs on Dispatchers.Default, and an exception not
     * caught inside block is not caught here either.
     */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job =
        GlobalScope.launch { block() }

    fun forgetPassword(bean: ForgetPwdReqBean): LiveData<String> = flow {
        // Bean passed as given; emits the fixed success text or a message.
        val result = RetrofitClient.apiService.forgetPassword(bean)
        emit(if (result.isSuccess()) "修改成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    fun changePassword(
        username: String,
        password: String,
        new_password: String,
        new_password_confirmation: String
    ): LiveData<String> = flow {
        // The four arguments are passed in this order; emits the fixed success text or a message.
        val result = RetrofitClient.apiService
            .changePassword(username, password, new_password, new_password_confirmation)
        emit(if (result.isSuccess()) "修改成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    fun changePasswordByAnswer(
        uid: String,
        oldpassword: String,
        newpassword: String,
        answer: String
    ): LiveData<String> = flow {
        // Same result rule as changePassword, with the security answer passed in place of a
        // confirmation.
        val result = RetrofitClient.apiService
            .changePasswordByAnswer(uid, oldpassword, newpassword, answer)
        emit(if (result.isSuccess()) "修改成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * 获取默认链接地址
     */
    fun getDefaultLink(): LiveData<String> = flow {
        // Empty string on any miss, so callers must check for "" before using it as a link.
        val result = RetrofitClient.apiService.defaultLink()
        if (result.isSuccess() && result.data != null) {
            emit(result.data!!)
        } else {
            emit("")
        }
    }.flowOn(Dispatchers.IO).catch { emit("") }.asLiveData()

    /**
     * 申請提現
     */
    fun applyWithdraw(
        amount: String,
        type: Int,
        account: String,
        password: String,
        real_name: String,
        bank_name: String
    ): LiveData<String> = flow {
        // On success emits the same fixed text as sendSmsCode, not a withdrawal-specific one.
        val result = RetrofitClient.apiService
            .applyWithdraw(amount, type, account, password, real_name, bank_name)
        emit(if (result.isSuccess()) "发送成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * 绑定银行卡
     */
    fun bindBankCard(name: String, bankName: String, bankNum: String): LiveData<String> = flow {
        // Success emits the same fixed text as the password changes.
        val result = RetrofitClient.apiService.bindBankCard(name, bankName, bankNum)
        emit(if (result.isSuccess()) "修改成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * 获取钱包详情
     */
    fun getWalletDetail(uid: String): LiveData<WalletDetailData?> = flow {
        // Null on any miss.
        val result = RetrofitClient.apiService.walletDetail(uid)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    /**
     * 資金歷史記錄
     */
    fun getPagedRecords(page: Int, pageSize: Int): LiveData<String> = flow {
        // Unlike the other string calls, failures emit an empty string rather than
        // fallbackMessage, so an empty page and a failed load look the same; the data arrives as
        // raw text left to the caller to parse.
        val result = RetrofitClient.apiService.recordList(page, pageSize)
        emit(if (result.isSuccess()) result.data ?: "" else "")
    }.flowOn(Dispatchers.IO).catch { emit("") }.asLiveData()

    /**
     * 钱包充值: the amount in cents and the channel's index; the reply tells how to pay.
     */
    fun recharge(amount: Int, channel: Int): LiveData<String> = flow {
        // A success without data emits an empty string, while a failure emits a message; both are
        // plain strings.
        val result = RetrofitClient.apiService.recharge(amount, channel)
        emit(if (result.isSuccess()) result.data ?: "" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /*
     * 设置、申改密保问题
     */
    fun setSecretQuestion(uid: String, question: String, answer: String): LiveData<String> = flow {
        // Emits the fixed success text or the server message, falling back to the network tip.
        val result = RetrofitClient.apiService.setSecretQuestion(uid, question, answer)
        emit(if (result.isSuccess()) "设置成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * Null on any miss; param is passed through unchanged.
     */
    fun getShareLink(param: String): LiveData<ShareLinkData?> = flow {
        val result = RetrofitClient.apiService.shareLink(param)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    fun sendFeedback(uid: String, content: String): LiveData<String> = flow {
        // Emits the fixed submit text or a message.
        val result = RetrofitClient.apiService.sendFeedback(uid, content)
        emit(if (result.isSuccess()) "提交成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    fun deleteBankCard(bankID: String): LiveData<String> = flow {
        // Emits the fixed unbind text or a message.
        val result = RetrofitClient.apiService.deleteBankCard(bankID)
        emit(if (result.isSuccess()) "解绑成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    fun appUpdate(): LiveData<AppUpdateData> = flow {
        // The sent values are fixed in code; nothing here reads the installed app's version.
        val map = hashMapOf("os" to "android", "version" to "113")
        val result = RetrofitClient.apiService.appUpdate(map)
        // Any miss emits a default AppUpdateData, so observers never receive null.
        if (result.isSuccess() && result.data != null) {
            emit(result.data!!)
        } else {
            emit(AppUpdateData())
        }
    }.flowOn(Dispatchers.IO).catch { emit(AppUpdateData()) }.asLiveData()

    fun payOrder(id: String, trade_no: String, password: String): LiveData<String> = flow {
        // Emits the fixed submit text or a message.
        val result = RetrofitClient.apiService.payOrder(id, trade_no, password)
        emit(if (result.isSuccess()) "提交成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    /**
     * Splits the stored string on "|" and makes each entry end with a slash, because
     * checkLinkAvailable appends its path directly. Example: "a|b/" gives ["a/", "b/"]; an empty
     * stored value gives an empty list, and an empty segment such as in "a||b" becomes a lone "/".
     */
    fun getApiLinks(): List<String> {
        val linkArray = mutableListOf<String>()
        val linkData = SpUtils.getString("API_LINK_DATA", "")
        if (linkData.isNotEmpty()) {
            linkData.split("|").forEach {
                if (it.endsWith("/")) {
                    linkArray.add(it)
                } else {
                    linkArray.add(it + "/")
                }
            }
        }
        return linkArray
    }

    /**
     * Probes one base URL and reports exactly once through linkTestCallback; isAdd, linksIndex and
     * url are handed back untouched so the caller can match the answer to its link. Network
     * results arrive on OkHttp's worker thread, while a bad URL or a setup exception is reported
     * on the calling thread before this returns.
     */
    fun checkLinkAvailable(
        isAdd: Boolean, linksIndex: Int, url: String, linkTestCallback: LinkTestCallback
    ) {
        AppStateStore.let {
            Logger.log("linkTestNew:$url" + "appsite=" + it.getAppSite())
            try {
                // url is expected to end with a slash, as getApiLinks ensures: a base of "x/"
                // becomes "x/api/login/main".
                val checkUrl = url + "api/login/main"
                val httpUrl = checkUrl.toHttpUrlOrNull()
                // toHttpUrlOrNull returns null for anything that is not a valid http or https URL,
                // so no request is sent and HttpNull is reported.
                if (httpUrl == null) {
                    linkTestCallback.onResult(
                        isAdd, false, "HttpNull", linksIndex, url, "StartHttpNull"
                    )
                    return
                }
                val request = Request.Builder().addHeader("X-App-Identifier", it.getXAppIdentifier())
                    .addHeader("Proxy-Authorization", it.getProxyAuthorization())
                    .addHeader("Accept-site", it.getAcceptSite())
                    .url(checkUrl).build()
                // enqueue returns at once; the surrounding try only covers building and queueing
                // the request, not the response handling below.
                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // 链接测试失败
                        linkTestCallback.onResult(
                            isAdd, false, "HttpFailure", linksIndex, url, "StartHttpFailure"
                        )
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val code = response.code
                        // string() reads the whole body and closes it; a broken read is a failure.
                        val message = try { response.body!!.string() } catch (e: IOException) { return onFailure(call, e) }
                        // Only status 200 counts; any other code, including other 2xx codes,
                        // reports HttpCodeError and the read body is ignored.
                        if (code == 200) {
                            try {
                                val jsonObject = JSONObject(message)
                                // "data" is checked before "site", so a body holding both reports
                                // check_host.
                                if (jsonObject.has("data")) {
                                    linkTestCallback.onResult(
                                        isAdd, true, "check_host", linksIndex, url, "Start_link_sucess"
                                    )
                                } else if (jsonObject.has("site")) {
                                    linkTestCallback.onResult(
                                        isAdd, true, "check_redirect", linksIndex, url, "Start_link_sucess"
                                    )
                                } else {
                                    // Valid JSON that holds neither key is a failure.
                                    linkTestCallback.onResult(
                                        isAdd, false, "HttpMessageFail", linksIndex, url, "StartHttMessageFail"
                                    )
                                }
                            } catch (e: JSONException) {
                                // A body that is not a JSON object, such as an empty or HTML body,
                                // reports HttpError, the same tag the outer catch uses.
                                linkTestCallback.onResult(
                                    isAdd, false, "HttpError", linksIndex, url, "StartHttpError"
                                )
                            }
                        } else {
                            linkTestCallback.onResult(
                                isAdd, false, "HttpCodeError", linksIndex, url, "StartHttpCodeError"
                            )
                        }
                    }
                })
            } catch (e: Exception) {
                // Catches errors raised while building the request, for example from the header
                // values, and reports them synchronously.
                linkTestCallback.onResult(
                    isAdd, false, "HttpError", linksIndex, url, "StartHttpError"
                )
            }
        }
    }

    /**
     * Emits the whole ResultMy without checking isSuccess, so the observer must inspect the status
     * itself; only a thrown error gives null.
     */
    fun getGoifInfo(param: String): LiveData<ResultMy<GOIFData>?> = flow<ResultMy<GOIFData>?> {
        emit(RetrofitClient.apiService.goifInfo(param))
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    fun getSignInfo(): LiveData<SignInfoData?> = flow {
        // Null on any miss.
        val result = RetrofitClient.apiService.sign()
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    fun signIn(): LiveData<String> = flow {
        // Emits the fixed sign-in text or a message.
        val result = RetrofitClient.apiService.signIn()
        emit(if (result.isSuccess()) "签到成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()

    fun sendPersonalRedPacket(
        user_id: String, amount: String, pay_password: String, words: String
    ): LiveData<SendRedPacketData?> = flow {
        // Same null-on-any-miss rule as the team red packet.
        val result = RetrofitClient.apiService
            .sendPersonalRedPacket(user_id, amount, pay_password, words)
        emit(if (result.isSuccess()) result.data else null)
    }.flowOn(Dispatchers.IO).catch { emit(null) }.asLiveData()

    fun transfer(user_id: String, amount: String, pay_password: String): LiveData<String> = flow {
        // Emits the fixed submit text or a message, falling back to the network tip on errors.
        val result = RetrofitClient.apiService.transfer(user_id, amount, pay_password)
        emit(if (result.isSuccess()) "提交成功" else fallbackMessage(result.message ?: ""))
    }.flowOn(Dispatchers.IO).catch { emit(fallbackMessage("")) }.asLiveData()
}
