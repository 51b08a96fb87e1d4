package demo.sample.txcode.addfile.bean

class BillDetailInfoData(var list: List<BillItem> = arrayListOf(), var total: Int = 0) {
    data class BillItem(var remark: String = "")
}
