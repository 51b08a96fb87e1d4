/*
 * Sends stored error reports to the server as form posts, one asynchronous request per report.
 * uploadAll passes each report from AppStateStore to upload, then sets the upload result flag
 * without waiting for any reply. upload builds the URL from the saved "linkUrl" prefix, ignores
 * failures and closes responses unread.
 */
package app.report

import app.media.SpUtils
import demo.sample.txcode.addfile.bean.ReportErrorReqBean
import network.NetWorkProcess
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 上报
 */
class ReportUploader private constructor() {
    fun uploadAll() {
        for (item in AppStateStore.getErrorReports()) {
            instance.upload(item)
        }
        // Set as soon as every request is queued, so it does not reflect server replies.
        AppStateStore.setErrorUploadRes(true)
    }

    /** Sends one report to the server line in use; with no line chosen there is nowhere to send it. */
    fun upload(bean: ReportErrorReqBean) {
        val base = SpUtils.getString("linkUrl", "")
        if (base.isEmpty()) return
        val form = FormBody.Builder().add("extfield1", bean.extfield1).add("extfield2", bean.extfield2)
            .add("extfield3", bean.extfield3).add("extfield5", bean.extfield5).build()
        // The path is appended directly, so the linkUrl prefix needs its trailing slash.
        NetWorkProcess.httpClient.newCall(Request.Builder().url(base + "api/report/error").post(form).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {}
                override fun onResponse(call: Call, response: Response) = response.close()
            })
    }

    companion object {
        @JvmField val instance: ReportUploader = ReportUploader()
        private val errorCache by lazy { HashMap<String, ReportErrorReqBean>() }
        private val pendingCache by lazy { HashMap<String, ReportErrorReqBean>() }
        private val uploadCache by lazy { HashMap<String, Boolean>() }
    }
}
