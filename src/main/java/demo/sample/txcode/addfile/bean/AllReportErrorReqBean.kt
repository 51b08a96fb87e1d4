/*
 * Read-only holder of msg, step, url and four extfield strings.
 */
package demo.sample.txcode.addfile.bean

data class AllReportErrorReqBean(
    val msg: String, val step: String, val url: String,
    val extfield1: String, val extfield2: String, val extfield3: String, val extfield5: String
)
