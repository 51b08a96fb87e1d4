/*
 * One bound card; CardListActivity shows its name, bank_name and bank_num.
 */
package demo.sample.txcode.addfile.bean

data class BankCardItemData(var id: Int = 0, var name: String = "", var bank_name: String = "", var bank_num: String = "")
