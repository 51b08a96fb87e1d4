/*
 * Wraps the default MMKV store and one shared Gson instance, through which the other helpers read
 * and write persisted values.
 */
package app.media

import android.os.Parcelable
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object SpUtils {
    /**
     * Created on first use, so MMKV must be initialized before this is touched.
     */
    val mmkv by lazy { MMKV.defaultMMKV() }
    val gson by lazy { Gson() }

    fun getString(key: String, default: String = ""): String = mmkv.decodeString(key, default) ?: default
    fun getInt(key: String): Int = mmkv.decodeInt(key, 0)
    fun getBoolean(key: String): Boolean = mmkv.decodeBool(key, false)

    /**
     * Parcelables are stored as Gson JSON strings, and a value of any unlisted type matches no
     * branch and is not stored.
     */
    fun put(key: String, value: Any) {
        when (value) {
            is String -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Parcelable -> mmkv.encode(key, gson.toJson(value))
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
        }
    }
}
