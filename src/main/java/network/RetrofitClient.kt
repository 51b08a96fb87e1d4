/*
 * Hands out one Retrofit ApiService whose base URL is read from SpUtils under "linkUrl" on every
 * access, and rebuilds the service whenever that stored value differs from the one it was last
 * built with. Every rebuild reuses a single lazily created OkHttpClient that carries
 * ApiRequestInterceptor. The form converter is registered before Gson's. It returns a converter
 * for every request body, so beans always go out as form fields. Responses still reach Gson,
 * because the form factory overrides no response converter.
 */
package network

import app.media.SpUtils
import app.net.interceptor.ApiRequestInterceptor
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * The app's server, at the line that start-up stored as "linkUrl"; rebuilt when that changes.
 */
object RetrofitClient {
    /**
     * Created on first use and shared by every rebuilt service, so the interceptor and connection
     * pool survive a change of base URL.
     */
    private val okHttpClient by lazy { OkHttpClient.Builder().addInterceptor(ApiRequestInterceptor()).build() }
    private var baseUrl = ""
    private var service: ApiService? = null

    val apiService: ApiService
        /**
         * Synchronized so concurrent callers cannot interleave the URL check with the rebuild of
         * service and baseUrl.
         */
        @Synchronized get() {
            val url = SpUtils.getString("linkUrl", "")
            // Example: if linkUrl moves from one server to another between two calls, the second
            // call sees url != baseUrl and builds a fresh service for the new address.
            if (service == null || url != baseUrl) {
                service = Retrofit.Builder().baseUrl(url).client(okHttpClient)
                    .addConverterFactory(FormBodyConverterFactory)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService::class.java)
                // Assigned only after build() returns, so a build that throws leaves the old pair
                // in place and the next access tries again.
                baseUrl = url
            }
            return service!!
        }

    /** Sends a request bean as a form of its fields, as every other call is sent. */
    private object FormBodyConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<*, RequestBody> = Converter<Any, RequestBody> { bean ->
            val form = FormBody.Builder()
            // Gson's tree omits null fields by default, so they send nothing; each remaining
            // top-level field becomes one form entry. A nested object makes asString throw.
            Gson().toJsonTree(bean).asJsonObject.entrySet().forEach { (name, value) -> form.add(name, value.asString) }
            form.build()
        }
    }
}
