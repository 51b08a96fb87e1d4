package demo.sample.txcode.addfile.bean

class BillDetailInfoData {
    data class BillItem(var remark: String = "")
}
