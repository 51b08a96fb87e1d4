/*
 * Body of register: account, nickname, invite code, password twice, SMS and verify values.
 */
package demo.sample.txcode.addfile.bean

data class RegisterReqBean(
    val username: String, val nickname: String, val invite_code: String, val password: String,
    val password_confirmation: String, val sms_code: String, val verify: String, val verify_id: String
)
