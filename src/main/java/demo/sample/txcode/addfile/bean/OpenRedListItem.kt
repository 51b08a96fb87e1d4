/*
 * Entry of RedPacketDetailData's list: uid, amount, receive_at and member's nickname.
 */
package demo.sample.txcode.addfile.bean

data class OpenRedListItem(var uid: String = "", var amount: String = "", var receive_at: String = "", var member: Member = Member()) {
    data class Member(var nickname: String = "")
}
