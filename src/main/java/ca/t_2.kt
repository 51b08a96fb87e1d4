package ca

import demo.sample.txcode.addfile.bean.ReportErrorReqBean

/**
 * A name left by the build's obfuscation, like the scrambled R package beside its caller: the
 * caller uses no result and lists the reports as they stand, so the call has no part to play.
 */
object t_2 {
    fun y(reports: MutableList<ReportErrorReqBean>) {
    }
}
