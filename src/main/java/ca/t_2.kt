package ca

import demo.sample.txcode.addfile.bean.ReportErrorReqBean

/**
 * Called with the error reports before the diagnostics screen lists them: the caller uses no result
 * and lists the reports as they stand, so the call has no part to play.
 */
object t_2 {
    fun y(reports: MutableList<ReportErrorReqBean>) {
    }
}
