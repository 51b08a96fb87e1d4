/*
 * Reply data of goifInfo; id and trade_no match payOrder's field names.
 */
package demo.sample.txcode.addfile.bean

data class GOIFData(var id: Int = 0, var trade_no: String = "", var mch_name: String = "", var amount: Double = 0.0)
