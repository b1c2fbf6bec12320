/*
 * Application base that records itself in a static field when created and tracks the resumed
 * activity through lifecycle callbacks it registers on itself. instance and context throw until
 * onCreate has run, while _instance stays nullable for code that may run earlier.
 */
package pt.synotor.walkmebase.supers

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

/** The base of the app's Application: the app-wide instance, context, strings, scope and current activity. */
open class BaseApp : Application(), Application.ActivityLifecycleCallbacks {

    /** Work that must outlive a screen (downloads, saves). */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        // Must be set before anything reads instance or context.
        _instance = this
        registerActivityLifecycleCallbacks(this)
    }

    /** The content version a language starts with before the server says otherwise. */
    open fun defaultOnlineVersionForLanguage(language: String): Int = 0

    override fun onLowMemory() {
        super.onLowMemory()
        // Only ever set to true; nothing shown resets it.
        isRunningLowOnMemory = true
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is still the current one, so a newer resumed
        // activity stays recorded.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @JvmField
        var _instance: BaseApp? = null

        /**
         * Throws a NullPointerException before onCreate.
         */
        val instance: BaseApp get() = _instance!!

        @get:JvmName("context")
        val context: Context get() = instance

        fun getContext(): Context = instance

        /** The signed-in (or guest) user of the app. */
        val user: User get() = App.user

        var isRunningLowOnMemory = false

        /**
         * Holds a strong reference to the activity until it is destroyed.
         */
        var currentActivity: Activity? = null

        /**
         * Null params are dropped, so (id, null, "x") passes "x" as the first format argument.
         */
        fun getLocalizedString(id: Int, param1: String? = null, param2: String? = null, param3: String? = null): String {
            val args = listOfNotNull(param1, param2, param3)
            return if (args.isEmpty()) instance.getString(id) else instance.getString(id, *args.toTypedArray())
        }

        fun log(message: String) {
            Log.d("BaseApp", message)
        }
    }
}
