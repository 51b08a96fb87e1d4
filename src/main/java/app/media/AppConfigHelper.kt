/*
 * Reads app settings that SpUtils keeps in MMKV and applies them to chat text. The cached
 * AppConfigData drives word masking, and FileCipher handles message encryption. getAppConfig
 * parses the stored JSON on every call, so each filter call sees the latest saved config.
 */
package app.media

import com.example.libutils.bean.AppConfigData
import com.example.libutils.bean.UserInfo

/**
 * 读取 SpUtils 中缓存的配置，并提供消息加解密与违禁词过滤。
 */
object AppConfigHelper {
    fun isLoggedIn(): Boolean = UserInfo.getInstance().userId != null

    /**
     * 解密消息，失败时返回原文。
     */
    fun decryptMessage(msg: String): String {
        return try {
            FileCipher.decryptString(msg)
        } catch (e: Exception) {
            e.printStackTrace()
            msg
        }
    }

    /** 加密消息 */
    fun encryptMessage(msg: String): String = FileCipher.encryptString(msg)

    /** 过滤群组违禁词 */
    fun filterGroupWords(content: String): String {
        var filteredContent: String = content
        // Entries are applied in list order, and each match becomes stars of the same length: the
        // filter bc turns abcd into a**d. A later entry sees the stars left by earlier ones.
        for (s in getAppConfig().group_word_filter) {
            filteredContent = filteredContent.replace(s, buildMask(s.length))
        }
        return filteredContent
    }

    /** 过滤违禁词 */
    fun filterWords(content: String): String {
        var filteredContent: String = content
        // Same masking as filterGroupWords, driven by word_filter.
        for (s in getAppConfig().word_filter) {
            filteredContent = filteredContent.replace(s, buildMask(s.length))
        }
        return filteredContent
    }

    fun getAcceptSite(): String {
        return SpUtils.getString("CONSTANTS_APP_ACCEPT_SITE", "")
    }

    fun getAppConfig(): AppConfigData {
        // A missing key makes Gson return null, so callers get a default AppConfigData.
        val item: String? = SpUtils.mmkv.decodeString("CONSTANTS_APPCONFIG_RESBEAN")
        return SpUtils.gson.fromJson<AppConfigData>(
            item,
            AppConfigData::class.java
        )
            ?: AppConfigData()
    }

    /**
     * Appends stars one at a time until the length is reached, so 3 gives *** and 0 or less gives
     * an empty string.
     */
    fun buildMask(length: Int): String {
        val stringBuffer: StringBuffer = StringBuffer()
        while (stringBuffer.length < length) {
            stringBuffer.append("*")
        }
        return stringBuffer.toString()
    }

    fun getProxyAuthorization(): String {
        return SpUtils.getString("CONSTANTS_APP_PROXY_AUTHORIZATION", "")
    }

    fun getVersionName(): String {
        return SpUtils.getString("CONSTANTS_APP_VERSIONNAME", "")
    }

    fun getXAppIdentifier(): String {
        return SpUtils.getString("CONSTANTS_X_APP_IDENTIFIER", "")
    }
}
