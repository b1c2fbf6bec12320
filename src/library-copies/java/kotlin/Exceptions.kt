/*
 * Collects unrelated top-level helpers: exception utilities, byte-range arithmetic, Firebase
 * Messaging delivery logging, Facebook app-event persistence on disk, Material theme lookups for
 * durations and easing interpolators, and a kotlinx.serialization lookup from KType to serializer.
 * The functions hold no state of their own; shared state lives in what they call, such as the
 * default FirebaseApp, AnalyticsConnector's instance map and the "AppEventsLogger.persistedevents"
 * file. In the messaging path, logNotificationReceived calls shouldUploadScionMetrics to gate
 * logToScion, then calls deliveryMetricsExportToBigQueryEnabled to gate building and scheduling a
 * MessagingClientEvent. saveEventsToDisk and readAndClearStore form a pair: one writes a whole
 * PersistedEvents object, and the other reads it back once and deletes the file.
 * resolveThemeInterpolator relies on isLegacyEasingType and getLegacyControlPoint to parse easing
 * values given as strings.
 */
package kotlin

import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator

import androidx.core.graphics.PathParser

import com.amplitude.analytics.connector.AnalyticsConnector
import com.facebook.FacebookSdk
import com.facebook.ads.`AdView$1`
import com.facebook.appevents.AppEventDiskStore.MovedClassObjectInputStream
import com.facebook.appevents.PersistedEvents
import com.facebook.common.internal.Objects
import com.facebook.internal.Utility
import com.google.android.datatransport.AutoValue_Event
import com.google.android.datatransport.AutoValue_ProductData
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Priority
import com.google.android.datatransport.TransportFactory
import com.google.android.datatransport.runtime.TransportFactoryImpl
import com.google.android.datatransport.runtime.TransportImpl
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Tasks
import com.google.android.material.behavior.HideLeftViewOnScrollDelegate
import com.google.android.material.resources.MaterialAttributes
import com.google.firebase.FirebaseApp
import com.google.firebase.`FirebaseCommonRegistrar$$ExternalSyntheticLambda0`
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.reporting.MessagingClientEvent
import com.google.firebase.messaging.reporting.MessagingClientEvent.MessageType
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.sessions.`FirebaseSessions$1$$ExternalSyntheticLambda0`

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.Method
import java.util.concurrent.ExecutionException
import java.util.regex.Pattern

import kotlin.collections.`ArraysKt___ArraysKt$$ExternalSyntheticLambda0`
import kotlin.collections.CollectionsKt__IterablesKt
import kotlin.collections.EmptyList
import kotlin.internal.PlatformImplementations
import kotlin.internal.jdk7.JDK7PlatformImplementations
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.random.RandomKt
import kotlin.reflect.KClass
import kotlin.reflect.KType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SerializersCacheKt
import kotlinx.serialization.internal.TuplesKt
import kotlinx.serialization.modules.SerialModuleImpl
import kotlinx.serialization.modules.SerializersModule

import org.json.JSONException
import org.json.JSONObject

/**
 * Records exception as suppressed on e. When the reflected SDK version is known and below 19, it
 * goes through the reflected addSuppressed Method, and does nothing if that Method was not found.
 * A null version or a version of 19 or more calls Throwable.addSuppressed directly.
 */
fun addSuppressed(e: Throwable, exception: Throwable) {
    // Compares by identity, because Throwable.addSuppressed throws IllegalArgumentException when a
    // throwable would suppress itself.
    if (e !== exception) {
        val sdkVersion: Int? = JDK7PlatformImplementations.ReflectSdkVersion.sdkVersion 
        if (sdkVersion != null && sdkVersion < 19) {
            val addSuppressed: Method? = PlatformImplementations.ReflectThrowable.addSuppressed 
            if (addSuppressed != null) {
                addSuppressed.invoke(e, exception)
                return
            }
        } else {
            e.addSuppressed(exception)
            return
        }
    }
}

/**
 * Clamps byteCount to the bytes left after offset in a buffer of length size, never below 0.
 * Example: size 10, offset 7, byteCount 5 gives max(0, 3) = 3, then min(3, 5) = 3. An offset of 12
 * gives max(0, -2) = 0.
 */
fun adjustByteCount( offset: Int,  byteCount: Int,  size: Int): Int {
    return Math.min(Math.max(0, size - offset), byteCount)
}

/**
 * Checks that count items starting at offset fit inside size, and that count items starting at
 * otherOffset fit inside otherSize. The checks run in order, so the first one that fails supplies
 * the message. Example: offset 4, count 6, size 8 fails the fourth check because 10 > 8.
 */
fun checkBounds( offset: Int,  otherSize: Int,  otherOffset: Int,  count: Int,  size: Int) {
    Objects.checkArgument(count >= 0, "count (%d) ! >= 0", Integer.valueOf(count))
    Objects.checkArgument(offset >= 0, "offset (%d) ! >= 0", Integer.valueOf(offset))
    Objects.checkArgument(otherOffset >= 0, "otherOffset (%d) ! >= 0", Integer.valueOf(otherOffset))
    Objects.checkArgument(offset + count <= size, "offset (%d) + count (%d) ! <= %d", Integer.valueOf(offset), Integer.valueOf(count), Integer.valueOf(size))
    Objects.checkArgument(otherOffset + count <= otherSize, "otherOffset (%d) + count (%d) ! <= %d", Integer.valueOf(otherOffset), Integer.valueOf(count), Integer.valueOf(otherSize))
}

/**
 * Chooses whether delivery metrics are exported. A stored preference wins, then the manifest
 * metadata flag, and the result is false otherwise or when the default app is not initialized.
 */
fun deliveryMetricsExportToBigQueryEnabled(): Boolean {
    // getInstance throws IllegalStateException when the default app does not exist. The catch
    // turns that into false before any context is read.
    try {
        FirebaseApp.getInstance()
    } catch (e: IllegalStateException) {
        Log.i("FirebaseMessaging", "FirebaseApp has not being initialized. Device might be in direct boot mode. Skip exporting delivery metrics to Big Query")
        return false
    }
    val instance = FirebaseApp.getInstance()
    instance.checkNotDeleted()
    val applicationContext = instance.applicationContext
    val sharedPreferences: SharedPreferences = applicationContext.getSharedPreferences("com.google.firebase.messaging", 0)
    // contains comes first so that an explicit stored false overrides the manifest. getBoolean
    // with a default alone cannot tell a missing key from false.
    if (sharedPreferences.contains("export_to_big_query")) {
        return sharedPreferences.getBoolean("export_to_big_query", false)
    }
    try {
        val packageManager: PackageManager? = applicationContext.packageManager
        if (packageManager != null) {
            // The metadata is read from the ApplicationInfo fetched with flag 128. A null bundle
            // or a missing key falls through to the final false.
            val applicationInfo: ApplicationInfo? = packageManager.getApplicationInfo(applicationContext.packageName, 128)
            if (applicationInfo != null) {
                val metaData: BaseBundle? = applicationInfo.metaData
                if (metaData != null && metaData.containsKey("delivery_metrics_exported_to_big_query_enabled")) {
                    return applicationInfo.metaData.getBoolean("delivery_metrics_exported_to_big_query_enabled", false)
                }
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return false
}

/**
 * Returns the connector stored under instanceName and creates and stores one on first request. The
 * lock makes the lookup and insert one step, so concurrent first calls for the same name get the
 * same object.
 */
fun getInstance( instanceName: String): AnalyticsConnector {
    synchronized(AnalyticsConnector.instancesLock) {
        val instances = AnalyticsConnector.instances
        var connector = instances.get(instanceName)
        if (connector == null) {
            connector = AnalyticsConnector()
            instances.put(instanceName, connector)
        }
        return connector
    }
}

fun getJavaClass(kClass: KClass<*>): Class<*> {
    // The cast is unchecked. A KClass that does not implement ClassBasedDeclarationContainer
    // throws ClassCastException.
    return (kClass as ClassBasedDeclarationContainer).jClass
}

/**
 * Maps a primitive Java class to its boxed class and returns non-primitive classes unchanged.
 * Example: a KClass whose jClass is int returns Integer.
 */
fun getJavaObjectType(kClass: KClass<*>): Class<*> {
    val jClass = (kClass as ClassBasedDeclarationContainer).jClass
    if (jClass.isPrimitive) {
        val name = jClass.name
        // Matches on the name's hash code, then confirms with equals. A primitive name that
        // matches no case falls through to returning jClass itself.
        when (name.hashCode()) {
            -1325958191 -> if (name.equals("double")) {
                return (java.lang.Double::class.java)
            }
            104431 -> if (name.equals("int")) {
                return (Integer::class.java)
            }
            3039496 -> if (name.equals("byte")) {
                return (java.lang.Byte::class.java)
            }
            3052374 -> if (name.equals("char")) {
                return (Character::class.java)
            }
            3327612 -> if (name.equals("long")) {
                return (java.lang.Long::class.java)
            }
            3625364 -> if (name.equals("void")) {
                return (Void::class.java)
            }
            64711720 -> if (name.equals("boolean")) {
                return (java.lang.Boolean::class.java)
            }
            97526364 -> if (name.equals("float")) {
                return (java.lang.Float::class.java)
            }
            109413500 -> if (name.equals("short")) {
                return (java.lang.Short::class.java)
            }
        }
    }
    return jClass
}

/**
 * Parses one bezier control point and rejects anything outside 0..1. Example: "0.4" gives 0.4f,
 * and "1.2" throws. Non-numeric text throws NumberFormatException from toFloat.
 */
fun getLegacyControlPoint( values: Array<String>,  index: Int): Float {
    val parseFloat = values[index].toFloat()
    if (parseFloat < 0.0f || parseFloat > 1.0f) {
        throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + parseFloat)
    }
    return parseFloat
}

@JvmName("getNullableString\$facebook_core_release")
@Throws(JSONException::class)
internal fun getNullableString( key: String,  json: JSONObject): String? {
    // Only a missing key maps to null. A present key goes through getString, which can throw
    // JSONException.
    if (json.has(key)) {
        return json.getString(key)
    }
    return null
}

/**
 * True when easing has the form type(...), such as "path(M0,0)" for type "path".
 * "cubic-bezier(0,0" without the closing parenthesis gives false.
 */
fun isLegacyEasingType( easing: String,  type: String): Boolean {
    return easing.startsWith(type + "(") && easing.endsWith(")")
}

/**
 * Handles a received message in two independent steps: it first logs an "_nr" analytics event if
 * allowed, then builds a delivery event and schedules it on the transport when exporting is
 * enabled.
 */
fun logNotificationReceived( intent: Intent?) {
    if (shouldUploadScionMetrics(intent)) {
        // The !! holds, because shouldUploadScionMetrics returns true only for a non-null intent.
        logToScion(intent!!.extras, "_nr")
    }

    // Direct-boot receive intents are never exported. Because of the && order, the export setting
    // is consulted only for other non-null intents.
    if (intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.action) && deliveryMetricsExportToBigQueryEnabled()) {
        val factory = FirebaseMessaging.transportFactory.get() as TransportFactory?
        if (factory == null) {
            Log.e("FirebaseMessaging", "TransportFactory is null. Skip exporting message delivery metrics to Big Query")
            return
        }
        var event: MessagingClientEvent? = null

        if (intent != null) {
            val extras = intent.extras ?: Bundle.EMPTY
            val ttlValue = extras.get("google.ttl")
            // TTL accepts an Int or a numeric String, and anything else becomes 0. Example: "3600"
            // gives 3600, while "abc" logs a warning and gives 0.
            val ttl = if (ttlValue is Int) {
                ttlValue
            } else if (ttlValue is String) {
                try {
                    Integer.parseInt(ttlValue)
                } catch (e: NumberFormatException) {
                    Log.w("FirebaseMessaging", "Invalid TTL: " + ttlValue)
                    0
                }
            } else {
                0
            }
            var to = extras.getString("google.to")
            // Without a "google.to" extra, the installation ID is fetched and awaited, which
            // blocks the calling thread. Failures are rethrown as RuntimeException outside the
            // later try, so they reach the caller.
            if (TextUtils.isEmpty(to)) {
                try {
                    val app = FirebaseApp.getInstance()
                    Preconditions.checkArgument(true, "Null is not a valid value of FirebaseApp.")
                    val installations = app.get(FirebaseInstallationsApi::class.java) as FirebaseInstallations
                    to = Tasks.await(installations.id)
                } catch (e: ExecutionException) {
                    throw RuntimeException(e)
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                }
            }
            val instance = FirebaseApp.getInstance()
            instance.checkNotDeleted()
            val packageName = instance.applicationContext.packageName
            val messageType = if (`AdView$1`.isNotification(extras)) {
                MessageType.DISPLAY_NOTIFICATION
            } else {
                MessageType.DATA_MESSAGE
            }
            var priorityString = extras.getString("google.delivered_priority")
            // The delivered priority wins. If it is absent and "google.priority_reduced" is "1",
            // the code is 2. Otherwise "google.priority" is used: "high" gives 1, "normal" gives
            // 2, and anything else gives 0.
            val priority = if (priorityString == null && "1" == extras.getString("google.priority_reduced")) {
                2
            } else {
                if (priorityString == null) {
                    priorityString = extras.getString("google.priority")
                }
                if ("high" == priorityString) {
                    1
                } else {
                    if ("normal" == priorityString) 2 else 0
                }
            }
            // Converts the code into the event's priority value: 2 becomes 5, 1 becomes 10, and 0
            // stays 0. Example: a delivered priority of "high" gives 1, then 10.
            var messagePriority = 0
            if (priority == 2) {
                messagePriority = 5
            } else {
                if (priority == 1) {
                    messagePriority = 10
                }
            }
            // The message ID comes from "google.message_id", then "message_id", and an empty
            // string if both are absent.
            var messageId = extras.getString("google.message_id")
            if (messageId == null) {
                messageId = extras.getString("message_id")
            }
            val messageIdOrEmpty = messageId ?: ""
            val from = extras.getString("from")
            // A topic is reported only when "from" starts with "/topics/". Any other sender gives
            // an empty string.
            val topic = if (from != null && from.startsWith("/topics/")) from else ""
            val collapseKey = extras.getString("collapse_key") ?: ""
            val analyticsLabel = extras.getString("google.c.a.m_l") ?: ""
            val composerLabel = extras.getString("google.c.a.c_l") ?: ""
            // The sender number comes from the first source that parses: the "google.c.sender.id"
            // extra, then options.gcmSenderId, then applicationId. An ID starting with "1:" uses
            // its second colon-separated field, so "1:1234:android:abc" gives 1234. Any other ID
            // is parsed whole. Failures in the first two sources fall through, and failures in the
            // last give 0.
            val senderId: Long = run {
                if (extras.containsKey("google.c.sender.id")) {
                    try {
                        return@run java.lang.Long.parseLong(extras.getString("google.c.sender.id"))
                    } catch (e: NumberFormatException) {
                        Log.w("FirebaseMessaging", "error parsing project number", e)
                    }
                }
                val app = FirebaseApp.getInstance()
                val options: FirebaseOptions = app.options
                app.checkNotDeleted()
                val gcmSenderId = options.gcmSenderId
                if (gcmSenderId != null) {
                    try {
                        return@run java.lang.Long.parseLong(gcmSenderId)
                    } catch (e: NumberFormatException) {
                        Log.w("FirebaseMessaging", "error parsing sender ID", e)
                    }
                }
                app.checkNotDeleted()
                val applicationId = options.applicationId
                if (!applicationId.startsWith("1:")) {
                    try {
                        java.lang.Long.parseLong(applicationId)
                    } catch (e: NumberFormatException) {
                        Log.w("FirebaseMessaging", "error parsing app ID", e)
                        0L
                    }
                } else {
                    val split = applicationId.split(":")
                    if (split.size >= 2) {
                        val projectPart = split[1]
                        if (!projectPart.isEmpty()) {
                            try {
                                java.lang.Long.parseLong(projectPart)
                            } catch (e: NumberFormatException) {
                                Log.w("FirebaseMessaging", "error parsing app ID", e)
                                0L
                            }
                        } else {
                            0L
                        }
                    } else {
                        0L
                    }
                }
            }
            // Zero and negative numbers are both reported as 0.
            val projectNumber = if (senderId > 0L) senderId else 0L
            event = MessagingClientEvent(projectNumber, messageIdOrEmpty, to, messageType, packageName, collapseKey, messagePriority, ttl, topic, analyticsLabel, composerLabel)
        }
        if (event != null) {
            try {
                // The product ID extra falls back to the default given to getIntExtra.
                val productId = intent.getIntExtra("google.product_id", 111881503)
                val productData = AutoValue_ProductData(productId)
                val encoding = Encoding("proto")
                // The factory cast is unchecked. A ClassCastException is a RuntimeException, so it
                // is logged by the catch below together with any transport or scheduling failure,
                // and nothing is rethrown.
                val transport: TransportImpl = (factory as TransportFactoryImpl).getTransport("FCM_CLIENT_EVENT_LOGGING", encoding, `FirebaseSessions$1$$ExternalSyntheticLambda0`(16))
                val extension = MessagingClientEventExtension(event)
                transport.schedule(AutoValue_Event(extension, Priority.DEFAULT, productData), `FirebaseCommonRegistrar$$ExternalSyntheticLambda0`(13))
            } catch (runtimeException: RuntimeException) {
                Log.w("FirebaseMessaging", "Failed to send big query analytics payload.", runtimeException)
            }
        }
    }
}

/**
 * Builds an analytics payload from message extras and logs event under origin "fcm". A null bundle
 * is treated as empty.
 */
fun logToScion( bundle: Bundle?, event: String?) {
    try {
        FirebaseApp.getInstance()
    } catch (illegalStateException: IllegalStateException) {
        Log.e("FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip logging event to GA.")
        return
    }
    val extras: Bundle = bundle ?: Bundle()
    val scionPayload = Bundle()
    val composerId = extras.getString("google.c.a.c_id")
    if (composerId != null) {
        scionPayload.putString("_nmid", composerId)
    }
    val composerLabel = extras.getString("google.c.a.c_l")
    if (composerLabel != null) {
        scionPayload.putString("_nmn", composerLabel)
    }
    val messageLabel = extras.getString("google.c.a.m_l")
    // The label and the channel skip empty strings through isEmpty, whereas the composer ID and
    // label above skip only null, so an empty composer value is still sent.
    if (!TextUtils.isEmpty(messageLabel)) {
        scionPayload.putString("label", messageLabel)
    }
    val messageChannel = extras.getString("google.c.a.m_c")
    if (!TextUtils.isEmpty(messageChannel)) {
        scionPayload.putString("message_channel", messageChannel)
    }
    var topic = extras.getString("from")
    // Only "/topics/" senders are reported as "_nt".
    if (topic == null || !topic.startsWith("/topics/")) {
        topic = null
    }
    if (topic != null) {
        scionPayload.putString("_nt", topic)
    }
    val timestamp = extras.getString("google.c.a.ts")
    if (timestamp != null) {
        // A timestamp that is not an integer logs a warning and leaves "_nmt" out. "_ndt" below
        // follows the same rule.
        try {
            scionPayload.putInt("_nmt", Integer.parseInt(timestamp))
        } catch (numberFormatException: NumberFormatException) {
            Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", numberFormatException)
        }
    }
    var useDeviceTime: String? = null
    if (extras.containsKey("google.c.a.udt")) {
        useDeviceTime = extras.getString("google.c.a.udt")
    }
    if (useDeviceTime != null) {
        try {
            scionPayload.putInt("_ndt", Integer.parseInt(useDeviceTime))
        } catch (numberFormatException: NumberFormatException) {
            Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", numberFormatException)
        }
    }
    val messageType = if (`AdView$1`.isNotification(extras)) "display" else "data"
    // The message type is added only for the "_nr" and "_nf" events.
    if ("_nr" == event || "_nf" == event) {
        scionPayload.putString("_nmc", messageType)
    }
    // Guards the Log.d call, so the payload string is built only when this tag's level allows it.
    if (Log.isLoggable("FirebaseMessaging", 3)) {
        Log.d("FirebaseMessaging", "Logging to scion event=" + event + " scionPayload=" + scionPayload)
    }
    // A missing analytics component only logs a warning. The cast to AnalyticsConnectorImpl is
    // unchecked.
    val connector = FirebaseApp.getInstance().get(com.google.firebase.analytics.connector.AnalyticsConnector::class.java)
    if (connector != null) {
        (connector as AnalyticsConnectorImpl).logEvent("fcm", event, scionPayload)
    } else {
        Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing")
    }
}

@Synchronized
fun readAndClearStore(): PersistedEvents {
    val applicationContext = FacebookSdk.getApplicationContext()
    var persistedEvents: PersistedEvents? = null
    var inputStream: ObjectInputStream? = null
    try {
        val fileInputStream: FileInputStream = applicationContext.openFileInput("AppEventsLogger.persistedevents")
        inputStream = MovedClassObjectInputStream(BufferedInputStream(fileInputStream))
        persistedEvents = inputStream.readObject() as PersistedEvents
    } catch (fileNotFoundException: FileNotFoundException) {
        // No events have been stored
    } catch (exception: Exception) {
        Log.w("com.facebook.appevents.AppEventDiskStore", "Got unexpected exception while reading events: ", exception)
    } finally {
        // The stream is closed before the file is deleted. A failed delete is only logged.
        Utility.closeQuietly(inputStream)
        try {
            applicationContext.getFileStreamPath("AppEventsLogger.persistedevents").delete()
        } catch (e: Exception) {
            Log.w("com.facebook.appevents.AppEventDiskStore", "Got unexpected exception when removing events file: ", e)
        }
    }
    return persistedEvents ?: PersistedEvents()
}

fun resolveThemeDuration( attrResId: Int,
         context: Context,  defaultDuration: Int): Int {
    // Returns the resolved attribute's data only when its type is 16. An unresolved attribute or
    // any other type yields defaultDuration.
    val resolve = MaterialAttributes.resolve(context, attrResId)
    if (resolve != null && resolve.type == 16) {
        return resolve.data
    }
    return defaultDuration
}

/**
 * Turns an easing theme attribute into an interpolator. An unresolved attribute returns the given
 * fallback, and a resolved value that is not a string throws IllegalArgumentException.
 */
fun resolveThemeInterpolator( context: Context,  attr: Int,  interpolator: TimeInterpolator): TimeInterpolator {
    val typedValue = TypedValue()
    if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
        return interpolator
    }
    // For type 3 the value is read as text. The text is either in a legacy "cubic-bezier(...)" or
    // "path(...)" form, or is treated as an interpolator resource through resourceId.
    if (typedValue.type == 3) {
        val easing = java.lang.String.valueOf(typedValue.string)

        if (isLegacyEasingType(easing, "cubic-bezier") || isLegacyEasingType(easing, "path")) {
            if (isLegacyEasingType(easing, "cubic-bezier")) {
                // substring(13, length - 1) strips "cubic-bezier(" and the final ")". Example:
                // "cubic-bezier(0.4,0,0.2,1)" splits into four parts, giving PathInterpolator(0.4,
                // 0, 0.2, 1). Three parts throw an exception.
                val split = Pattern.compile(",").split(easing.substring(13, easing.length - 1))
                if (split.size == 4) {
                    return PathInterpolator(getLegacyControlPoint(split, 0), getLegacyControlPoint(split, 1), getLegacyControlPoint(split, 2), getLegacyControlPoint(split, 3))
                }
                throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + split.size)
            } else {
                if (isLegacyEasingType(easing, "path")) {
                    // substring(5, length - 1) strips "path(" and ")". The rest is parsed as path
                    // data for PathInterpolator.
                    return PathInterpolator(PathParser.createPathFromPathData(easing.substring(5, easing.length - 1)))
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: " + easing)
                }
            }
        } else {
            // Any string not in a legacy form is loaded as an interpolator resource from
            // typedValue.resourceId.
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
        }
    } else {
        throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
    }
}

@JvmName("saveEventsToDisk\$facebook_core_release")
internal fun saveEventsToDisk( persistedEvents: PersistedEvents?) {
    val applicationContext = FacebookSdk.getApplicationContext()
    var outputStream: ObjectOutputStream? = null
    try {
        outputStream = ObjectOutputStream(BufferedOutputStream(applicationContext.openFileOutput("AppEventsLogger.persistedevents", 0)))
        outputStream.writeObject(persistedEvents)
    } catch (throwable: Throwable) {
        // Any failure logs a warning and deletes the file, so a partly written file is not left
        // for readAndClearStore. Errors from the delete itself are ignored.
        Log.w("com.facebook.appevents.AppEventDiskStore", "Got unexpected exception while persisting events: ", throwable)
        try {
            applicationContext.getFileStreamPath("AppEventsLogger.persistedevents").delete()
        } catch (exception: Exception) {
        }
    } finally {
        Utility.closeQuietly(outputStream)
    }
}

@Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@JvmName("serializerByKTypeImpl\$SerializersKt__SerializersKt")
internal fun serializerByKTypeImpl( module: SerializersModule,  type: KType,  failOnMissingTypeArgSerializer: Boolean): KSerializer<*>? {
    // Finds a serializer for type by trying the caches first and then building one. Star
    // projections are rejected with IllegalArgumentException.
    val kClass = TuplesKt.kclass(type) as KClass<Any>
    val markedNullable = type.isMarkedNullable
    val arguments = type.arguments
    val typeArguments = ArrayList<KType>(CollectionsKt__IterablesKt.collectionSizeOrDefault(arguments, 10))
    for (projection in arguments) {
        val argumentType = projection.type
        // A null projection type marks a star projection.
        if (argumentType == null) {
            throw IllegalArgumentException("Star projections in type arguments are not allowed, but had " + argumentType)
        }
        typeArguments.add(argumentType)
    }
    val emptyList = EmptyList.INSTANCE
    var cached: KSerializer<*>?
    if (typeArguments.isEmpty()) {
        // Without type arguments, the per-class cache for the type's nullability is used. The
        // cache is skipped when kClass is an interface and the module has a contextual serializer
        // for it, so the contextual one is found below.
        if (!TuplesKt.isInterface(kClass) || module.getContextual(kClass, emptyList) == null) {
            if (markedNullable) {
                cached = SerializersCacheKt.SERIALIZERS_CACHE_NULLABLE.get(kClass)
            } else {
                cached = SerializersCacheKt.SERIALIZERS_CACHE.get(kClass)
            }
        } else {
            cached = null
        }
    } else if (!(module as SerialModuleImpl).hasInterfaceContextualSerializers) {
        val result: Any?
        if (!markedNullable) {
            result = SerializersCacheKt.PARAMETRIZED_SERIALIZERS_CACHE.get_gIAlu_s(kClass, typeArguments)
        } else {
            result = SerializersCacheKt.PARAMETRIZED_SERIALIZERS_CACHE_NULLABLE.get_gIAlu_s(kClass, typeArguments)
        }
        cached = (if (result is Result.Failure) null else result) as KSerializer<*>?
    } else {
        cached = null
    }
    // A cached serializer is returned as is, because the cache was already chosen by nullability.
    if (cached != null) {
        return cached
    }
    var serializer: KSerializer<*>?
    if (typeArguments.isEmpty()) {
        // On a cache miss, the order is the class's own serializer from serializerOrNull, then the
        // module's contextual serializer, then PolymorphicSerializer for interfaces. Anything else
        // yields null.
        serializer = HideLeftViewOnScrollDelegate.serializerOrNull(kClass)
        if (serializer == null) {
            serializer = module.getContextual(kClass, emptyList)
            if (serializer == null) {
                if (TuplesKt.isInterface(kClass)) {
                    serializer = PolymorphicSerializer(kClass)
                } else {
                    serializer = null
                }
            }
        }
    } else {
        // Serializers for the type arguments are resolved first. A null list means one of them
        // could not be found, and then the whole lookup returns null.
        val serializers = HideLeftViewOnScrollDelegate.serializersForParameters(module, typeArguments, failOnMissingTypeArgSerializer) as List<KSerializer<*>>?
        if (serializers == null) {
            return null
        }
        serializer = HideLeftViewOnScrollDelegate.parametrizedSerializerOrNull(kClass, serializers, `ArraysKt___ArraysKt$$ExternalSyntheticLambda0`(typeArguments, 3))
        if (serializer == null) {
            serializer = module.getContextual(kClass, serializers)
            if (serializer == null) {
                if (TuplesKt.isInterface(kClass)) {
                    serializer = PolymorphicSerializer(kClass)
                } else {
                    serializer = null
                }
            }
        }
    }
    if (serializer != null) {
        // Only freshly built serializers are wrapped for nullable types.
        if (markedNullable) {
            return RandomKt.getNullable(serializer)
        }
        return serializer
    }
    return null
}

fun shouldUploadScionMetrics( intent: Intent?): Boolean {
    // True only for a non-null intent that is not a direct-boot receive, has extras, and has
    // "google.c.a.e" equal to "1". Example: an intent without extras gives false.
    if (intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.action)) {
        val extras: BaseBundle? = intent.extras
        if (extras == null) {
            return false
        }
        return "1".equals(extras.getString("google.c.a.e"))
    }
    return false
}

/**
 * Returns the full printStackTrace text, causes and suppressed exceptions included. The flush
 * pushes everything into the StringWriter before it is read.
 */
fun stackTraceToString( throwable: Throwable): String {
    val stringWriter = StringWriter()
    val printWriter = PrintWriter(stringWriter)
    throwable.printStackTrace(printWriter)
    printWriter.flush()
    return stringWriter.toString()
}
