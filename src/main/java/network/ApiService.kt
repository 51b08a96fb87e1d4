/*
 * Retrofit turns each suspend function into a POST to its relative path, called from a coroutine.
 * Functions marked FormUrlEncoded send each @Field argument as a form field under the annotation's
 * name, not the Kotlin parameter name. register and forgetPassword send their bean as the body
 * through the converter Retrofit is built with, and appUpdate sends each map entry as a field.
 * Every call returns a ResultMy, whose isSuccess tests code 200.
 */
package network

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
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The server calls that NetWorkProcess makes; replies are {code, message, data}. */
interface ApiService {
    @FormUrlEncoded
    @POST("api/login/send_sms")
    suspend fun sendSmsCode(@Field("phone") phone: String): ResultMy<Any>

    /**
     * The bean goes as the request body, not as form fields.
     */
    @POST("api/login/register")
    suspend fun register(@Body bean: RegisterReqBean): ResultMy<Any>

    @POST("api/login/verify_code")
    suspend fun verifyCode(): ResultMy<YanzhengmaResBean>

    /**
     * Same path as secretQuestionList, and both return the question list.
     */
    @POST("api/login/question_list")
    suspend fun defaultSecretQuestions(): ResultMy<List<SecretQuestionItemData>>

    @POST("api/member/platform")
    suspend fun platformInfo(): ResultMy<NewPlatformInfoData>

    @POST("api/member/customer_service")
    suspend fun customerService(): ResultMy<String>

    @POST("api/withdrawal/user_bank_list")
    suspend fun bankCardList(): ResultMy<List<BankCardItemData>>

    @FormUrlEncoded
    @POST("api/login/login")
    suspend fun login(
        @Field("username") username: String, @Field("password") password: String,
        @Field("verify") verify: String, @Field("verify_id") verifyId: String
    ): ResultMy<LoginInfoData>

    /**
     * count and type are Ints while amount is a String; the reply carries only red_id.
     */
    @FormUrlEncoded
    @POST("api/red/send_team")
    suspend fun sendRedPacket(
        @Field("team_id") teamId: String, @Field("count") count: Int, @Field("type") type: Int,
        @Field("amount") amount: String, @Field("pay_password") payPassword: String, @Field("words") words: String
    ): ResultMy<SendRedPacketData>

    /**
     * This call's field is red_id, while the team detail, accept and receive calls use redid.
     */
    @FormUrlEncoded
    @POST("api/red/detail")
    suspend fun redPacketDetail(@Field("red_id") redId: String): ResultMy<RedPacketDetailData>

    /**
     * The team variant needs team_id along with redid.
     */
    @FormUrlEncoded
    @POST("api/red/team_detail")
    suspend fun teamRedPacketDetail(@Field("redid") redId: String, @Field("team_id") teamId: String): ResultMy<RedPacketDetailData>

    /**
     * AcceptRedResBean has no properties, so only code and message carry the answer.
     */
    @FormUrlEncoded
    @POST("api/red/receive_team")
    suspend fun acceptTeamRedPacket(@Field("redid") redId: String, @Field("team_id") teamId: String): ResultMy<AcceptRedResBean>

    @POST("api/member/info")
    suspend fun userInfo(): ResultMy<UserDetailData>

    @FormUrlEncoded
    @POST("api/red/receive")
    suspend fun redPacketResult(@Field("redid") redId: String): ResultMy<String>

    @POST("api/login/question_list")
    suspend fun secretQuestionList(): ResultMy<List<SecretQuestionItemData>>

    @FormUrlEncoded
    @POST("api/member/get_question")
    suspend fun secretQuestion(@Field("uid") uid: String): ResultMy<SecretQuestionItemData>

    /**
     * Parameter and field names cross: oldAnswer goes as answer and answer goes as new_answer.
     */
    @FormUrlEncoded
    @POST("api/member/update_question")
    suspend fun updateSecretAnswer(
        @Field("uid") uid: String, @Field("answer") oldAnswer: String,
        @Field("question_id") question: String, @Field("new_answer") answer: String
    ): ResultMy<Any>

    @FormUrlEncoded
    @POST("api/withdrawal/set_pay_password")
    suspend fun changeLoginPassword(@Field("old_password") oldPassword: String, @Field("new_password") newPassword: String): ResultMy<Any>

    @POST("api/login/forget_password")
    suspend fun forgetPassword(@Body bean: ForgetPwdReqBean): ResultMy<Any>

    /**
     * Sends username and current password with the new one and its confirmation.
     */
    @FormUrlEncoded
    @POST("api/member/change_password")
    suspend fun changePassword(
        @Field("username") username: String, @Field("password") password: String,
        @Field("new_password") newPassword: String, @Field("new_password_confirmation") confirmation: String
    ): ResultMy<Any>

    @FormUrlEncoded
    @POST("api/withdrawal/change_pay_password")
    suspend fun changePasswordByAnswer(
        @Field("uid") uid: String, @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String, @Field("answer") answer: String
    ): ResultMy<Any>

    @POST("api/login/default_link")
    suspend fun defaultLink(): ResultMy<String>

    /**
     * Names differ: amount goes as money, password as pay_password and realName as real_name.
     */
    @FormUrlEncoded
    @POST("api/withdrawal/submit")
    suspend fun applyWithdraw(
        @Field("money") amount: String, @Field("type") type: Int, @Field("account") account: String,
        @Field("pay_password") password: String, @Field("real_name") realName: String, @Field("bank_name") bankName: String
    ): ResultMy<Any>

    /**
     * bankNum is sent under the field name account.
     */
    @FormUrlEncoded
    @POST("api/withdrawal/store")
    suspend fun bindBankCard(@Field("name") name: String, @Field("bank_name") bankName: String, @Field("account") bankNum: String): ResultMy<Any>

    @FormUrlEncoded
    @POST("api/member/walletInfo")
    suspend fun walletDetail(@Field("uid") uid: String): ResultMy<WalletDetailData>

    /**
     * The data comes back as a String, not a typed list.
     */
    @FormUrlEncoded
    @POST("api/member/record_list")
    suspend fun recordList(@Field("page") page: Int, @Field("perPage") pageSize: Int): ResultMy<String>

    /**
     * amount is an Int here, while the red packet and transfer calls send amounts as Strings.
     */
    @FormUrlEncoded
    @POST("api/recharge/submit")
    suspend fun recharge(@Field("amount") amount: Int, @Field("channel") channel: Int): ResultMy<String>

    /**
     * question goes as question_id, as in updateSecretAnswer.
     */
    @FormUrlEncoded
    @POST("api/member/set_question")
    suspend fun setSecretQuestion(@Field("uid") uid: String, @Field("question_id") question: String, @Field("answer") answer: String): ResultMy<Any>

    @FormUrlEncoded
    @POST("api/member/share_link")
    suspend fun shareLink(@Field("param") param: String): ResultMy<ShareLinkData>

    @FormUrlEncoded
    @POST("api/member/feedback")
    suspend fun sendFeedback(@Field("uid") uid: String, @Field("content") content: String): ResultMy<Any>

    /**
     * bankId goes as the field id.
     */
    @FormUrlEncoded
    @POST("api/withdrawal/userbank_delete")
    suspend fun deleteBankCard(@Field("id") bankId: String): ResultMy<Any>

    /**
     * Each map entry becomes one form field, so the map decides which fields are sent.
     */
    @FormUrlEncoded
    @POST("api/login/app_update")
    suspend fun appUpdate(@FieldMap map: HashMap<String, String>): ResultMy<AppUpdateData>

    /**
     * id and trade_no share their names with GOIFData's properties.
     */
    @FormUrlEncoded
    @POST("api/pay/pay")
    suspend fun payOrder(@Field("id") id: String, @Field("trade_no") tradeNo: String, @Field("pay_password") password: String): ResultMy<Any>

    /**
     * The Kotlin parameter param goes under the field name temp.
     */
    @FormUrlEncoded
    @POST("api/pay/order")
    suspend fun goifInfo(@Field("temp") param: String): ResultMy<GOIFData>

    /**
     * sign posts to api/sign/info and signIn below posts to api/sign/sign; both return
     * SignInfoData.
     */
    @POST("api/sign/info")
    suspend fun sign(): ResultMy<SignInfoData>

    @POST("api/sign/sign")
    suspend fun signIn(): ResultMy<SignInfoData>

    /**
     * Unlike sendRedPacket, this takes user_id instead of team_id and sends no count or type.
     */
    @FormUrlEncoded
    @POST("api/red/send")
    suspend fun sendPersonalRedPacket(
        @Field("user_id") userId: String, @Field("amount") amount: String,
        @Field("pay_password") payPassword: String, @Field("words") words: String
    ): ResultMy<SendRedPacketData>

    /**
     * amount and pay_password are Strings, as in the red packet calls.
     */
    @FormUrlEncoded
    @POST("api/member/transfer")
    suspend fun transfer(@Field("user_id") userId: String, @Field("amount") amount: String, @Field("pay_password") payPassword: String): ResultMy<Any>
}
