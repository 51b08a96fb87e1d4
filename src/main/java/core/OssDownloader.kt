package core

import android.content.Context
import app.callback.ResultCallback
import app.media.SpUtils
import app.report.AppStateStore
import com.example.libutils.bean.AppConfigData
import network.NetWorkProcess
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 下载远程配置: the file at the address stored under "OSS_URL" holds the server address list
 * ("links", "|"-separated) and the app config ("config"). Both are stored, and the callback gets
 * true; a failed download or an unreadable file gives false.
 */
object OssDownloader {

    fun startDownload(context: Context, callback: ResultCallback<Boolean>) {
        val request = try {
            Request.Builder().url(SpUtils.getString("OSS_URL")).build()
        } catch (e: IllegalArgumentException) {
            callback.onSuccess(false)
            return
        }
        NetWorkProcess.httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onSuccess(false)

            override fun onResponse(call: Call, response: Response) = callback.onSuccess(try {
                val json = JSONObject(response.body!!.string())
                AppStateStore.setApiLinkData(json.getString("links"))
                AppStateStore.setAppConfig(SpUtils.gson.fromJson(json.getJSONObject("config").toString(), AppConfigData::class.java))
                true
            } catch (e: Exception) {
                false
            })
        })
    }
}
