/*
 * Reply data of sign and signIn; all five fields default to zero or empty.
 */
package demo.sample.txcode.addfile.bean

data class SignInfoData(
    var issign: Int = 0, var gold: Int = 0, var lianxu: Int = 0, var score: Int = 0, var sign_rule: String = ""
)
