/*
 * Three constructor fields; extfield5 is set afterwards and defaults to empty.
 */
package demo.sample.txcode.addfile.bean

data class ReportErrorReqBean(var extfield1: String, var extfield2: String, var extfield3: String) {
    var extfield5: String = ""
}
