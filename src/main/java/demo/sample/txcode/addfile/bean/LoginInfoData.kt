/*
 * Reply data of login; every property has a default, so a no-argument constructor also exists.
 */
package demo.sample.txcode.addfile.bean

/**
 * JvmName sets the Java getters to getIs_admin and getIs_bud_register, not the is-prefixed name
 * Kotlin would give them.
 */
data class LoginInfoData(
    var userID: String = "", var userSig: String = "", var telephone: String = "", var account: String = "",
    var user_nickname: String = "", var token_api: String = "", var addfriend: String = "", var creategroup: String = "",
    @get:JvmName("getIs_admin") var is_admin: String = "", var avatar: String = "", var password_pay: String = "", @get:JvmName("getIs_bud_register") var is_bud_register: Int = 0
)
