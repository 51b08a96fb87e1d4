package app.report

import demo.sample.txcode.addfile.bean.ReportErrorReqBean

/**
 * 上报
 */
class ReportUploader private constructor() {
    fun uploadAll() {
        for (item in AppStateStore.instance.getErrorReports()) {
            instance.upload(item)
        }
        // The flag is set after the loop whatever each upload did, and also when there are no
        // reports.
        AppStateStore.instance.setErrorUploadRes(true)
    }

    fun upload(bean: ReportErrorReqBean) {
    }

    companion object {
        @JvmField val instance: ReportUploader = ReportUploader()
        private val errorCache by lazy { HashMap<String, ReportErrorReqBean>() }
        private val pendingCache by lazy { HashMap<String, ReportErrorReqBean>() }
        private val uploadCache by lazy { HashMap<String, Boolean>() }
    }
}
