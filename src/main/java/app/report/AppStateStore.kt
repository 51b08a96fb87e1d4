/*
 * Persists site, key, launch and error state in MMKV through SpUtils and derives a device id from
 * build fields. Setters write fixed keys that getters here and in AppConfigHelper read back with
 * empty or false defaults, so a getter returns empty until its setter or init method has run.
 * Error reports and launch steps are JSON arrays, rewritten in full on each append and emptied by
 * clearCache.
 */
package app.report

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.media.SpUtils
import com.example.libutils.bean.AppConfigData
import com.google.gson.reflect.TypeToken
import demo.sample.txcode.addfile.bean.EquipBean
import demo.sample.txcode.addfile.bean.LaunchStepBean
import demo.sample.txcode.addfile.bean.ReportErrorReqBean
import java.security.MessageDigest

object AppStateStore {

    fun setAcceptSite(str: String) {
        SpUtils.put("CONSTANTS_APP_ACCEPT_SITE", str)
    }

    fun setAppConfig(bean: AppConfigData) {
        SpUtils.put("CONSTANTS_APPCONFIG_RESBEAN", bean)
    }

    fun setAppSite(str: String) {
        SpUtils.put("CONSTANTS_APP_SITE", str)
    }

    fun setApiLinkData(res: String) {
        SpUtils.put("API_LINK_DATA", res)
    }

    fun setErrorUploadRes(uploaded: Boolean) {
        SpUtils.put("CONSTANTS_ERRORUPLOADRES", uploaded)
    }

    /**
     * Stores the type with an okhttp- prefix, so wifi is read back by getEnterType as okhttp-wifi.
     */
    fun setEnterType(type: String) {
        SpUtils.put("CONSTANTS_ENTER_TYPE", "okhttp-$type")
    }

    /**
     * Read-modify-write of the whole list: stored reports are parsed, the new one is stamped with
     * the current time in extfield5 and appended, and the full list is written back under the same
     * key.
     */
    fun saveErrorReport(code: String, url: String, msg: String) {
        val bean = ReportErrorReqBean(code, url, msg)
        val list = getErrorReports()
        bean.extfield5 = DateUtils.getNowDatetime()
        list.add(bean)
        SpUtils.put("CONSTANTS_INIT_ERRORMSG", SpUtils.gson.toJson(list))
    }

    fun setPicEncrypt(encrypt: Boolean) {
        SpUtils.put("isPicEncrypt", encrypt)
    }

    fun setLaunchState(res: String) {
        SpUtils.put("CONSTANTS_LAUNCH_SATE", res)
    }

    /**
     * Same append pattern as saveErrorReport, without a timestamp.
     */
    fun saveLaunchStep(code: String, url: String, msg: String) {
        val bean = LaunchStepBean(code, url, msg)
        val list = getLaunchSteps()
        list.add(bean)
        SpUtils.put("CONSTANTS_LAUNCH_STEP", SpUtils.gson.toJson(list))
    }

    fun setProxyAuthorization(str: String) {
        SpUtils.put("CONSTANTS_APP_PROXY_AUTHORIZATION", str)
    }

    fun cacheUrl(url: String) {
        if (!url.startsWith("http://second")) {
            saveLaunchStep("1008", url, "网络框架初始化")
            SpUtils.put("CONSTANTS_URL_CACHE", url)
        }
    }

    fun setXAppIdentifier(str: String) {
        SpUtils.put("CONSTANTS_X_APP_IDENTIFIER", str)
    }

    fun getAcceptSite(): String {
        return SpUtils.getString("CONSTANTS_APP_ACCEPT_SITE", "")
    }

    fun getAppSite(): String {
        return SpUtils.getString("CONSTANTS_APP_SITE", "")
    }

    /**
     * The id is computed only while the stored value is empty. It is the SHA-1 of the EquipBean
     * string with all whitespace removed, and later calls return the stored hash unchanged.
     */
    fun getDeviceId(): String {
        if (SpUtils.getString("CONSTANTS_DEVICES_ID").length == 0) {
            SpUtils.put("CONSTANTS_DEVICES_ID", sha1(getEquipInfo().toString().replace("\\s".toRegex(), "")))
        }
        return SpUtils.getString("CONSTANTS_DEVICES_ID")
    }

    fun isErrorUploadRes(): Boolean {
        return SpUtils.getBoolean("CONSTANTS_ERRORUPLOADRES")
    }

    fun getEnterType(): String {
        return SpUtils.getString("CONSTANTS_ENTER_TYPE")
    }

    fun getEquipInfo(): EquipBean {
        return EquipBean(
            Build.VERSION.INCREMENTAL,
            Build.MODEL,
            Build.DISPLAY,
            Build.FINGERPRINT,
            Build.MANUFACTURER,
            Build.USER,
            Build.HARDWARE,
            Build.HOST,
            Build.TIME.toString()
        )
    }

    fun getErrorMsg(): String {
        return SpUtils.getString("CONSTANTS_INIT_ERRORMSG")
    }

    /**
     * An empty string, as left by clearCache, parses to null, so the caller gets a new empty list
     * it can append to.
     */
    fun getErrorReports(): MutableList<ReportErrorReqBean> {
        val type = object : TypeToken<MutableList<ReportErrorReqBean>>() {}.type
        val list: MutableList<ReportErrorReqBean>? = SpUtils.gson.fromJson(getErrorMsg(), type)
        return list ?: ArrayList()
    }

    fun getLaunchState(): String {
        return SpUtils.getString("CONSTANTS_LAUNCH_SATE")
    }

    fun getLaunchStep(): String {
        return SpUtils.getString("CONSTANTS_LAUNCH_STEP")
    }

    fun getLaunchSteps(): MutableList<LaunchStepBean> {
        val type = object : TypeToken<MutableList<LaunchStepBean>>() {}.type
        val list: MutableList<LaunchStepBean>? = SpUtils.gson.fromJson(getLaunchStep(), type)
        return list ?: ArrayList()
    }

    /**
     * Bundle.getString yields the -1- marker when the key is absent or not a string. The value is
     * then read with getInt, which gives 0 for an absent key, so a missing entry comes back as 0.
     */
    fun readMetaString(metaData: Bundle, key: String): String {
        return try {
            val v = metaData.getString(key, "-1-")
            // 非字符串的 meta-data 按整数读取
            if (v == "-1-") metaData.getInt(key).toString() else v
        } catch (e: ClassCastException) {
            ""
        }
    }

    fun getOpenAigptKey(): String {
        return SpUtils.getString("CONSTANTS_APP_OPEN_AIGPT_KEY")
    }

    fun getOpenKey(): String {
        return SpUtils.getString("CONSTANTS_APP_OPEN_KEY")
    }

    fun getOpenShareKey(): String {
        return SpUtils.getString("CONSTANTS_APP_OPENSHARE_KEY")
    }

    fun getProxyAuthorization(): String {
        return SpUtils.getString("CONSTANTS_APP_PROXY_AUTHORIZATION", "")
    }

    /**
     * Also stores the raw input under the MessageDigest key as a side effect. Each of the 20
     * digest bytes becomes two lowercase hex digits, giving a 40-character string.
     */
    fun sha1(input: String): String {
        SpUtils.put("MessageDigest", input)
        val digest = MessageDigest.getInstance("SHA-1").digest(input.toByteArray())
        return digest.joinToString("") { formatByte -> "%02x".format(formatByte) }
    }

    fun getVersionName(): String {
        return SpUtils.getString("CONSTANTS_APP_VERSIONNAME")
    }

    fun getXAppIdentifier(): String {
        return SpUtils.getString("CONSTANTS_X_APP_IDENTIFIER", "")
    }

    fun hideKeyboard(context: Context, tv: TextView) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(tv.windowToken, 0)
    }

    /**
     * Resets only the error list, launch steps, upload flag and launch state. Device id, keys,
     * site and config stay stored.
     */
    fun clearCache() {
        SpUtils.put("CONSTANTS_INIT_ERRORMSG", "")
        SpUtils.put("CONSTANTS_LAUNCH_STEP", "")
        setErrorUploadRes(false)
        setLaunchState("")
    }

    /**
     * Copies three app keys from manifest meta-data into the store for the getOpen*Key getters.
     * API 33 and above use the ApplicationInfoFlags overload of getApplicationInfo.
     */
    fun initOpenKeys(context: Context) {
        Log.e("Answer", "initOpSpApKey")
        val applicationInfo = if (Build.VERSION.SDK_INT >= 33) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }
        val openStr = readMetaString(applicationInfo.metaData, "com.openinstall.APP_KEY")
        val openShareStr = readMetaString(applicationInfo.metaData, "com.OpenShareInstall.APP_KEY")
        val openAigptStr = readMetaString(applicationInfo.metaData, "com.aigpt.APP_KEY")
        Log.e("Answer", "openStr:$openStr------openShareStr:$openShareStr--------openAigptStr:$openAigptStr")
        if (openStr != null) SpUtils.put("CONSTANTS_APP_OPEN_KEY", openStr)
        if (openShareStr != null) SpUtils.put("CONSTANTS_APP_OPENSHARE_KEY", openShareStr)
        if (openAigptStr != null) SpUtils.put("CONSTANTS_APP_OPEN_AIGPT_KEY", openAigptStr)
    }

    /**
     * Stores the installed package's versionName, read back by both getVersionName methods.
     */
    fun initVersionName(context: Context) {
        SpUtils.put("CONSTANTS_APP_VERSIONNAME", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
    }

    /**
     * True only when a key is stored and it is not gggggg. hasOpenKey and hasOpenShareKey apply
     * the same rule with xxxxxx and ssssss.
     */
    fun hasOpenAigptKey(): Boolean {
        val openAigptKey = getOpenAigptKey()
        return openAigptKey.isNotEmpty() && openAigptKey != "gggggg"
    }

    fun hasOpenKey(): Boolean {
        val openKey = getOpenKey()
        return openKey.isNotEmpty() && openKey != "xxxxxx"
    }

    fun hasOpenShareKey(): Boolean {
        val openShareKey = getOpenShareKey()
        return openShareKey.isNotEmpty() && openShareKey != "ssssss"
    }
}
