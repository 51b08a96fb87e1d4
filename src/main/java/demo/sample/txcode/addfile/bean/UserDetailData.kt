/*
 * Reply data of userInfo; allow_login defaults to 1, the others to 0, empty or "0", and
 * getIs_admin fixes the Java getter name.
 */
package demo.sample.txcode.addfile.bean

data class UserDetailData(
    var allow_login: Int = 1, var allow_add_friend: Int = 0, var allow_create_team: Int = 0, @get:JvmName("getIs_admin") var is_admin: Int = 0,
    var nickname: String = "", var avatar: String = "", var password_pay: Int = 0, var turn_count: String = "0"
)
