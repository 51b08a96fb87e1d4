/*
 * Body of forgetPassword: username, question, answer and the new password twice.
 */
package demo.sample.txcode.addfile.bean

data class ForgetPwdReqBean(
    val username: String, val question_id: String, val answer: String, val password: String, val password_confirmation: String
)
