package pt.synotor.api.apis

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import pt.synotor.api.interfaces.APIProvider
import pt.synotor.api.interfaces.APIProviderUser
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the server clients. Every node ("users", "questions") gets its own Retrofit service under
 * [baseUrl], with Gson for the JSON bodies. The app's values (key, language, names) come from
 * [apiProvider], which the app sets at start.
 */
open class GlobalAPI(val node: String, private val serviceClass: Class<*>) {

    private var serviceUrl: String? = null
    private var service: Any? = null

    /**
     * The Retrofit service of [serviceClass]; built again when [baseUrl] has changed since the last
     * build. Downloads are streamed, so the read timeout is long.
     */
    val apiService: Any
        get() {
            val url = baseUrl + node + "/"
            if (service == null || serviceUrl != url) {
                val client = OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .build()
                service = Retrofit.Builder()
                        .baseUrl(url)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(serviceClass)
                serviceUrl = url
            }
            return service!!
        }

    fun apiKey(): String = apiProvider?.apiKey ?: ""

    fun language(): String = apiProvider?.apiLanguage ?: ""

    fun appName(): String = apiProvider?.appName ?: ""

    fun appPackage(): String = apiProvider?.appPackage ?: ""

    fun appVersion(): String = apiProvider?.appVersion ?: ""

    /** Prints the request timings of debug builds (standard output reaches logcat on Android). */
    fun log(message: String) {
        if ((apiProvider as? APIProviderUser)?.isDebug == true) {
            println("API $node: $message")
        }
    }

    companion object {
        /**
         * The setting that names the server: its base URL, ending in "/". The app sets it at start;
         * the default is the stand-in server on this machine.
         */
        @JvmStatic
        var baseUrl: String = "http://127.0.0.1:8080/"

        @JvmStatic
        var apiProvider: APIProvider? = null

        /**
         * True while the last answer of the server said it is in maintenance. UserAPI reads and
         * writes it as a property, QuestionAPI and the tasks through the two functions below.
         */
        @get:JvmName("getMaintenanceFlag")
        @set:JvmName("setMaintenanceFlag")
        var isOnMaintenance: Boolean = false

        @JvmStatic
        fun isOnMaintenance(): Boolean = isOnMaintenance

        @JvmStatic
        fun setOnMaintenance(onMaintenance: Boolean) {
            isOnMaintenance = onMaintenance
        }
    }
}
