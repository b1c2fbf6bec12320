/*
 * Top-level helpers and extension functions shared across the app. They cover string and resource
 * lookup, dates built on the server clock, number, points and time formatting, loading JSON from
 * assets, starting activities and showing error popups. Many of them read the application context
 * or resources through BaseApp, so the application must be created before they run. localize feeds
 * showError, which feeds checkConnection, and calendar feeds daysLeft. The one-line forms near the
 * end only forward to the main functions, under other names or receivers.
 */
package pt.synotor.walkmebase

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.creactive.qqm.pl.R
import com.synotor.wmanalytics.WMAnalyticsManager
import java.io.InputStream
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.json.JSONArray
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.ServerTime
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.FileCopy
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * Looks the key up as a string resource name at runtime. A missing key sends an analytics event
 * with the short language code and returns the missingString text filled with the key. When
 * fromError is true, any result starting with "missing string" (any case) becomes "", which lets
 * callers leave a title hidden.
 */
fun localize(key: String, param1: String? = null, param2: String? = null, fromError: Boolean = false): String {
    var localizedString = ""

    // getIdentifier returns 0 when no string resource has this name.
    val resId = BaseApp.instance.resources.getIdentifier(key, "string", BaseApp.instance.packageName)

    // Check if string is missing, and log it to analytics
    if (resId == 0) {
        WMAnalyticsManager.sendEvent("Missing String", PreferencesManager.getLanguageShort(), key)
        localizedString = BaseApp.getLocalizedString(R.string.missingString, key)
    } else {
        localizedString = BaseApp.getLocalizedString(resId, param1, param2, null)
    }

    // Error dialogs get no title rather than a "missing string" placeholder
    if (localizedString.startsWith("missing string", true)) {
        if (fromError) {
            return ""
        }
    }
    return localizedString
}

fun localize(
    id: Int,
    param1: String? = null,
    param2: String? = null,
    param3: String? = null
): String {

    return BaseApp.getLocalizedString(id, param1, param2, param3)
}

/**
 * Starts from the device clock and switches to ServerTime.now() only when that returns a nonzero
 * value. A zero value or an exception leaves the device time in place.
 */
fun calendar(): Calendar {
    val cal = Calendar.getInstance()
    try {
        val serverTime = ServerTime.now()
        if (serverTime != 0L)
            cal.timeInMillis = serverTime
    } catch (e: Exception) {
    }

    return cal
}

fun colorForId(id: Int): Int {
    return ContextCompat.getColor(BaseApp.getContext(), id)
}

fun displayDate(timestamp: Long): String {
    val myDateObj: DateFormat =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
    return myDateObj.format(Date(timestamp))
}

/**
 * An id of 0 returns null without a lookup, and any failure while loading the drawable also gives
 * null.
 */
fun drawable(id: Int): Drawable? {
    return if (id != 0){
        try{
            ContextCompat.getDrawable(BaseApp.getContext(), id)
        } catch (e: Exception){
            null
        }
    } else {
        null
    }
}

fun String.drawableId(): Int = resId("drawable")

/**
 * Returns 0 when the name does not exist for the given type; for example "icon".resId("drawable")
 * is the id of an "icon" drawable, or 0 if there is none.
 */
fun String.resId(type: String) = BaseApp.getContext().resources
    .getIdentifier(this, type, BaseApp.getContext().packageName)

fun Activity.overrideTransition() {
    // overrideActivityTransition exists only from API 34. Older versions use the deprecated
    // overridePendingTransition, and both use the same fade animations.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(
            Activity.OVERRIDE_TRANSITION_OPEN,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    } else {
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}


fun formatNumberV2(number: Long): String {

    // Uses the default locale's grouping, so 1234567 comes out as "1,234,567" in an English
    // locale. If that throws, Utils.formatNumber is used instead.
    return try {
        NumberFormat.getNumberInstance(Locale.getDefault()).format(number)
    } catch (e: java.lang.Exception) {
        Utils.formatNumber(number.toString())
    }
}


fun formatPointsV2(pontuation: Long, small: Boolean): SpannableString{
    return try {
        // The text is "<number> pts", so 1234 in an English locale becomes "1,234 pts" and "pts"
        // starts at index 6.
        val string = "${formatNumberV2(pontuation)} pts"
        val st = SpannableString(string)
        val start: Int = string.indexOf("pts", 0, false)
        // With small set, only the "pts" suffix (from start to the end) is drawn at half size. The
        // number keeps its full size.
        if (small) {
            st.setSpan(
                RelativeSizeSpan(0.5f), start, string.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        st
    } catch (e: java.lang.Exception){
        Utils.formatPoints(pontuation,small)
    }
}

/**
 * Output is "mm:ss.hh" where the last field is hundredths: the time is first rounded to hundredths,
 * e.g. 83456 ms gives 1 min, 23 s, 460 ms and "01:23.46", 59996 ms gives "01:00.00". Minutes are
 * taken modulo the hour.
 */
fun formatTimeMinutesSecondsMilliseconds(time: Long): String {
    val timeMeasured = (time / 10.0).roundToLong() * 10
    var minutes = TimeUnit.MILLISECONDS.toMinutes(timeMeasured)
    // Removes the whole hours counted in minutes, so 3725000 ms (1 h 2 min 5 s) gives 62 - 60 = 2
    // minutes.
    minutes -= TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeMeasured))
    var seconds = TimeUnit.MILLISECONDS.toSeconds(timeMeasured)
    seconds -= TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMeasured))
    // timeMeasured is a multiple of 10, so the remainder divided by 10 is exact; a remainder of
    // 460 gives 46 hundredths.
    var milliseconds =
        ((timeMeasured % 1000) / 10f).roundToInt().toLong()

    var minutesString = "$minutes"
    var secondsString = "$seconds"
    var milisString = "$milliseconds"

    if (minutes < 10) minutesString = "0$minutes"
    if (seconds < 10) secondsString = "0$seconds"
    // Each field is padded to two digits, and the hundredths never go above 99.
    if (milliseconds < 10) milisString = "0$milliseconds"

    return "$minutesString:$secondsString.$milisString"
}

fun formatTimeSeconds(seconds : Long): String {
    // The input is divided by 1000, so it is taken as milliseconds and rounded to whole seconds:
    // 4600 gives "05", and 12400 gives "12".
    var roundNumberMilis = (seconds / 1000f).roundToInt()

    var secondsString = "$roundNumberMilis"

    if (roundNumberMilis < 10) secondsString = "0$roundNumberMilis"

    return secondsString
}

fun getCards(): JSONArray? {
    // Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and parses it
    // as a JSON array. A missing asset or malformed JSON prints the stack trace and returns null.
    try {
        // The AssetManager is stored once on FileCopy and reused by both asset readers.
        if (FileCopy.am == null)
            FileCopy.am = BaseApp.getContext().assets
        val input: InputStream = FileCopy.am!!.open("cards.json")

        val size = input.available()
        val buffer = ByteArray(size)
        input.read(buffer)
        input.close()

        val json = String(buffer, charset("UTF-8"))
        return JSONArray(json)

    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Works like getCards, but reads achievements.json.
 */
fun getAchievements(): JSONArray? {
    try {
        if (FileCopy.am == null)
            FileCopy.am = BaseApp.getContext().assets
        val input: InputStream = FileCopy.am!!.open("achievements.json")

        val size = input.available()
        val buffer = ByteArray(size)
        input.read(buffer)
        input.close()

        val json = String(buffer, charset("UTF-8"))
        return JSONArray(json)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun Calendar.getMidnight(): Long{
    // This changes the receiver itself to the start of its day in its own time zone, so the
    // calendar keeps that value after the call.
    this.set(Calendar.HOUR_OF_DAY, 0)
    this.set(Calendar.MINUTE, 0)
    this.set(Calendar.SECOND, 0)
    this.set(Calendar.MILLISECOND, 0)
    return this.timeInMillis
}

fun Calendar.today(): String{
    // Calendar.MONTH starts at 0, hence the +1. A month index of 2 and day 5 give "<year>-03-05".
    val month: Int = this.get(Calendar.MONTH) + 1
    val day: Int = this.get(Calendar.DATE)
    val year: Int = this.get(Calendar.YEAR)

    return ("$year-" + (if (month < 10) "0" else "") + month + "-" + (if (day < 10) "0" else "")) + day
}

fun String.capitalized(): String {
    // Only a lowercase first character is title-cased, using the default locale. The rest of the
    // string is kept, and an empty string comes back unchanged.
    return replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}



fun pixelSize(id: Int): Float{
    // getDimensionPixelSize rounds the dimension to whole pixels before the conversion to Float.
    return  BaseApp.getContext().resources.getDimensionPixelSize(id).toFloat()
}

/**
 * The extras go into the Intent, while options are passed as start options.
 */
fun Activity.startActivity(c: Class<*>, extras: Bundle? = null, options: Bundle? = null){
    val i = Intent(this, c)
    extras?.let{ i.putExtras(it) }
    // Non-null options call the overload that takes start options; otherwise the plain
    // startActivity(Intent) is used.
    options?.let {
        startActivity(i, it)
    } ?: run {
        startActivity(i)
    }
}

fun showError(activity: Activity, msg: String?, title: String = "") {
    val callbackDismiss = DialogInterface.OnClickListener { _, _ -> }

    // The popup must be shown first, because the title, message and button below are set on
    // PopUp.pw.
    PopUp.show(activity)
    var t = title
    if (t.equals("")) {
        // With no title given, the localized "error" string is used. Because fromError is true, a
        // missing string gives "" and the title step below is skipped.
        t = localize("error", fromError = true)
    }
    if (!t.isBlank()) {
        PopUp.pw?.let { pw ->
            pw._titleStr = t
            pw._hasTitle = !Utils.isEmpty(t)
            pw.findViewById<TextView>(R.id.popupTitleTextView)?.text = pw._titleStr!!
            pw.findViewById<TextView>(R.id.popupTitleTextView)?.visibility =
                if (pw._hasTitle) View.VISIBLE else View.GONE
        }
    }
    PopUp.setMessage(msg)
    val buttonTypeOk = localize("ok", fromError = false)
    // The OK button's listener does nothing, and slot 1 is passed as given.
    PopUp.pw?.setTextAndListenerForButton(buttonTypeOk, callbackDismiss, 1)
}

fun <T> List<T>.random(): T {
    val rand = Random()
    // Picks a uniformly random element. On an empty list, nextInt(0) throws
    // IllegalArgumentException.
    return this.get(rand.nextInt(size))
}

fun Random.randomFloat(start: Float, endInclusive: Float): Float {
    // nextFloat() is in [0, 1), so the result is in [start, endInclusive); with 2 and 4 it is 2 +
    // f * 2.
    return (nextFloat() * (endInclusive - start)
            + start)
}

// Other call forms of the functions above (one form each, as callers write them)
fun Int.localize(): String = localize(this)
fun String.localize(): String = localize(this)
/**
 * The full name makes the call go to the top-level Int overload rather than back into this
 * extension.
 */
fun Context.localize(id: Int): String = pt.synotor.walkmebase.localize(id)
/**
 * Unlike the other Int overload, this formats through getString with any number of arguments.
 */
fun localize(id: Int, formatArgs: Array<out Any?>): String = BaseApp.instance.getString(id, *formatArgs)
fun formatNumberV2(number: Int): String = formatNumberV2(number.toLong())
/**
 * The JvmName keeps this from clashing on the JVM with the top-level formatNumberV2(Long), since
 * both would compile to static methods taking one long in the same class.
 */
@JvmName("formatNumberV2Ext") fun Long.formatNumberV2(): String = formatNumberV2(this)
@JvmName("formatNumberV2IntExt") fun Int.formatNumberV2(): String = formatNumberV2(toLong())
@JvmName("formatPointsV2Ext") fun Long.formatPointsV2(small: Boolean): SpannableString = formatPointsV2(this, small)
fun Int.formatPointsV2(small: Boolean): SpannableString = formatPointsV2(toLong(), small)
@JvmName("formatTimeMinutesSecondsMillisecondsExt") fun Long.formatTimeMinutesSecondsMilliseconds(): String = formatTimeMinutesSecondsMilliseconds(this)
@JvmName("colorForIdExt") fun Int.colorForId(): Int = colorForId(this)
@JvmName("drawableExt") fun Int.drawable(): Drawable? = drawable(this)
@JvmName("pixelSizeExt") fun Int.pixelSize(): Float = pixelSize(this)
@JvmName("drawableIdOf") fun drawableId(name: String): Int = name.drawableId()
@JvmName("resIdOf") fun resId(name: String, type: String): Int = name.resId(type)
val String.capitalized: String get() = capitalized()
/**
 * Follows the ContextWrapper base contexts until it reaches an Activity. first() throws
 * NoSuchElementException if the chain holds none.
 */
fun Context.showError(msg: String?, title: String = "") = showError(generateSequence(this) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first(), msg, title)
/**
 * The reified type lets callers write startActivity<SomeActivity>() without passing a Class.
 */
inline fun <reified T : Activity> Activity.startActivity() = startActivity(T::class.java)
@JvmName("focusOnViewExt") fun View.focusOnView() = focusOnView(this)

/** A float resource, e.g. a percentage dimen. */
fun floatForKey(id: Int): Float = ResourcesCompat.getFloat(BaseApp.getContext().resources, id)

/** Whole days from now (server clock) until this end date in ms, rounded up. */
fun Long.daysLeft(): Int = ceil((this - calendar().timeInMillis) / 86400000.0).toInt()

/** Whether the device has an internet connection. */
fun hasInternetConnection(): Boolean {
    // activeNetworkInfo is null when no network is active, and that case gives false.
    val cm = BaseApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    return cm.activeNetworkInfo?.isConnected == true
}

/** [hasInternetConnection], telling the user when there is no connection. */
fun checkConnection(activity: Activity): Boolean {
    if (hasInternetConnection()) return true
    // With no connection, a popup using the default error title shows errorNoInternet, and the
    // caller gets false.
    showError(activity, localize(R.string.errorNoInternet))
    return false
}

/** Moves the screen reader's focus to [view]. */
fun focusOnView(view: View) {
    // The view is made focusable first so the accessibility focus action that follows can land on
    // it.
    view.isFocusable = true
    view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED)
    view.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}

/** A server address made whole: "//host/…" gets https, and http becomes https. */
fun String.fixUrl(): String = (if (startsWith("//")) "https:$this" else this).replace("http://", "https://")
