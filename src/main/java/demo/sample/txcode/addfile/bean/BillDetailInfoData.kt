package demo.sample.txcode.addfile.bean

class BillDetailInfoData(var list: List<BillItem> = arrayListOf(), var total: Int = 0) {
    /** One bill line: amount in cents (negative when money leaves), created_at its time. */
    data class BillItem(var remark: String = "", var amount: Long = 0, var created_at: String = "")
}
