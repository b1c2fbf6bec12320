/*
 * Settings screen. Four switches write their choice to PreferencesManager at once, a horizontal
 * list offers the supported languages, and buttons open a support mail or delete the account.
 * Deletion asks for confirmation and then runs DeleteAccountTask. On success, LogoutTask follows
 * and ends in a restart of the app; on failure, input is re-enabled and an error is shown.
 * onLanguageSynced takes a sync result and a language key: it stores the key, recreates the
 * database, renews notification registration and shortcuts, and restarts. The companion's
 * doButtonFeedback builds the support mail from device, app, purchase and account details.
 */
package com.synotor.qqm

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemSettingsRowBinding
import com.synotor.qqm.managers.notifications.WMNotificationManager
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.DeleteAccountTask
import com.synotor.qqm.tasks.LogoutTask
import pt.synotor.api.enums.ErrorCode
import pt.synotor.walkmebase.displayDate
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.dialogs.PopUp
import pt.synotor.walkmebase.views.extended.AlphaImageButton
import java.util.Locale

/** Settings: music, sound, vibration and explanations, the game language, support mail and account deletion. */
class SettingsActivity : SuperActivity(), View.OnClickListener {

    /** One language of the list: key as PreferencesManager stores it (e.g. "pt_BR"), name as shown to the user. */
    data class Language(val key: String, val name: String)

    /**
     * These four bindings are set in doPostCreateInit, and refreshView reads them, so refreshView
     * relies on that method having run first.
     */
    private lateinit var music: ItemSettingsRowBinding
    private lateinit var sound: ItemSettingsRowBinding
    private lateinit var vibration: ItemSettingsRowBinding
    private lateinit var explanation: ItemSettingsRowBinding

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_settings)
        findViewById<AlphaImageButton>(R.id.backButton).setOnClickListener(this)
        music = ItemSettingsRowBinding.bind(findViewById(R.id.musicContainer))
        sound = ItemSettingsRowBinding.bind(findViewById(R.id.soundContainer))
        vibration = ItemSettingsRowBinding.bind(findViewById(R.id.vibrationContainer))
        explanation = ItemSettingsRowBinding.bind(findViewById(R.id.explanationContainer))
        // The switches are set from the stored values before any listener is attached. Showing the
        // initial state therefore writes nothing back and does not stop the music.
        music.settingSwitchView.isChecked = PreferencesManager.canPlayMusic()
        sound.settingSwitchView.isChecked = PreferencesManager.canPlaySound()
        vibration.settingSwitchView.isChecked = PreferencesManager.canVibrate()
        explanation.settingSwitchView.isChecked = PreferencesManager.showExplanation
        music.settingSwitchView.setOnCheckedChangeListener { _, on ->
            PreferencesManager.setCanPlayMusic(on)
            // Turning music off also stops the background track at once. Turning it on only saves
            // the choice here.
            if (!on) MediaUtils.stopBg()
        }
        sound.settingSwitchView.setOnCheckedChangeListener { _, on -> PreferencesManager.setCanPlaySound(on) }
        vibration.settingSwitchView.setOnCheckedChangeListener { _, on -> PreferencesManager.setCanVibrate(on) }
        explanation.settingSwitchView.setOnCheckedChangeListener { _, on -> PreferencesManager.showExplanation = on }
        // Empty keys are dropped. Each key splits on the underscore into a language and an
        // optional country, and its name is given in that language itself; for example, "pt_BR"
        // reads "português (Brasil)".
        val languages = ArrayList(PreferencesManager.SUPPORTED_LANGUAGES.filter { it.isNotEmpty() }.map {
            val parts = it.split("_")
            // A key without an underscore gets an empty country through getOrElse.
            Language(it, Locale(parts[0], parts.getOrElse(1) { "" }).getDisplayName(Locale(parts[0])))
        })
        findViewById<RecyclerView>(R.id.languageRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@SettingsActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = SettingsActivityRecyclerLanguageAdapter(this@SettingsActivity, languages)
        }
        findViewById<AppCompatButton>(R.id.supportButton).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.deleteAccountButton).apply {
            // The button is hidden without a login, so only logged-in users are offered deletion.
            visibility = if (PreferencesManager.hasLogin()) View.VISIBLE else View.GONE
            setOnClickListener(this@SettingsActivity)
        }
    }

    override fun refreshView() {
        findViewById<AppCompatTextView>(R.id.titleTextView).text = localize(R.string.settings)
        findViewById<AlphaImageButton>(R.id.backButton).contentDescription = localize(R.string.back)
        music.infoTextView.text = localize(R.string.music)
        sound.infoTextView.text = localize(R.string.sound)
        vibration.infoTextView.text = localize(R.string.vibration)
        explanation.infoTextView.text = localize(R.string.explanationTitle)
        findViewById<AppCompatButton>(R.id.supportButton).text = localize(R.string.support)
        findViewById<AppCompatButton>(R.id.deleteAccountButton).text = localize(R.string.deleteAccount)
    }

    override fun onClick(v: View) {
        // deleteAccount turns userInteractionOn off while a deletion runs, so taps during that
        // time are dropped.
        if (!userInteractionOn) return
        MediaUtils.click()
        when (v.id) {
            R.id.backButton -> doButtonBack()
            // The feedback builder is static, so any SuperActivity can open the same mail.
            R.id.supportButton -> doButtonFeedback(this)
            R.id.deleteAccountButton -> {
                PopUp.show(this)
                PopUp.setTitle(localize(R.string.deleteAccount))
                PopUp.setMessage(localize(R.string.deleteAccountConfirm))
                // Both buttons close the popup first; only yes goes on to deleteAccount.
                PopUp.setTextAndListenerForButton(localize(R.string.yes), { PopUp.hide(false); deleteAccount() }, 1)
                PopUp.setTextAndListenerForButton(localize(R.string.no), { PopUp.hide(false) }, 2)
            }
        }
    }

    private fun deleteAccount() {
        // Input stays off until the task reports back. Only the failure branch turns it on again;
        // success ends in a restart.
        userInteractionOn = false
        DeleteAccountTask.execute { code ->
            if (code == ErrorCode.SUCCESS) {
                // A successful delete continues with the logout, and its completion restarts the
                // app.
                LogoutTask.execute(null, false) { restartApp() }
            } else {
                userInteractionOn = true
                showError(localize(R.string.generalError))
            }
        }
    }

    /** The account was synced (from a background thread) before a language change: switch, rebuild, restart. */
    fun onLanguageSynced(success: Boolean, newLanguage: String) = runOnUiThread {
        // A failed sync shows an error and leaves the stored language unchanged.
        if (!success) {
            showError(localize(R.string.generalError))
            return@runOnUiThread
        }
        // The new key is stored first. The database rebuild, notification registration, shortcut
        // relabelling and restart all come after it.
        PreferencesManager.language = newLanguage
        App.recreateDB()
        ParseManager.updateNotificationRegistration(App.user.id)
        updateShortcut(this)
        // An exception in the WorkManager steps does not stop the restart, which runs after the
        // try block in every case.
        try {
            val workManager = WorkManager.getInstance(BaseApp.context)
            // Tagged work is cancelled and the idle count reset to 0 before a new idle
            // notification is scheduled. Any exception in these steps is swallowed.
            workManager.cancelAllWorkByTag("prefs_user_last_game_open_v1.1")
            PreferencesManager.saveValueLongNoEnc(0, "prefs_idle_notification_count")
            WMNotificationManager.scheduleIdleNotification()
        } catch (e: Exception) {
        }
        restartApp()
    }

    /** Opens the home screen again as a new task, so every screen is rebuilt in the current language. */
    fun restartApp() {
        // NEW_TASK together with CLEAR_TASK removes every screen of the current task, so the home
        // screen starts on its own.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        /** Opens an e-mail chooser with device, app and account details for support. */
        @JvmStatic
        fun doButtonFeedback(activity: SuperActivity) {
            // The subject is the localized app name and the localized support word, joined by " -
            // ".
            val subject = R.string.appName.localize() + " - " + R.string.support.localize()
            // A failing package lookup leaves that version field empty instead of aborting the
            // mail.
            val versionCode = try {
                "" + activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            val versionName = try {
                "" + activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            val userId = "" + PreferencesManager.getUserId()
            val name = App.user.name
            var subscriptionEndDate = ""
            if (InAppManager.hasValidSubscription()) {
                val subscription = InAppManager.getSubscription()
                if (subscription != null) {
                    // endDate is multiplied by 1000, so it is treated as seconds and passed on as
                    // milliseconds. purchaseTime below is passed unchanged.
                    subscriptionEndDate = displayDate(subscription.endDate * 1000)
                }
            }
            val noAds7DaysSku = R.string.inAppNoAds7DaysSku.localize()
            val premium7DaysDate = if (InAppManager.hasInApp(noAds7DaysSku)) {
                // The 7-day purchase is the first one whose first product equals that SKU. The
                // safe calls skip null purchases and null product lists.
                val purchase = InAppManager.getPurchases().firstOrNull { it?.products?.firstOrNull() == noAds7DaysSku }
                if (purchase != null) displayDate(purchase.purchaseTime) else ""
            } else {
                ""
            }
            val appName = R.string.appName.localize()
            val languageShort = PreferencesManager.getLanguageShort()
            val displayCountry = activity.resources.configuration.locale.displayCountry
            val region = PreferencesManager.getRegion()
            val accessibility = if (Utils.isVoiceOverActive()) "Yes" else ""
            val onlineVersion = PreferencesManager.getOnlineVersion()
            // The line reads "Yes" only when the stored flag is false; a missing flag defaults to
            // true and gives an empty value.
            val slimDb = if (PreferencesManager.getSavedValueBooleanNoEnc("prefs_has_slim_db", true)) "" else "Yes"
            // A premium user's line is just "Yes". Otherwise it starts with "No" and lists each
            // other form of premium on its own line, adding the 7-day date line only when a date
            // was found.
            val premium = if (PreferencesManager.isPremium()) {
                "Yes"
            } else {
                val premium7Days = if (InAppManager.checkForTimedAds(7, R.string.inAppNoAds7DaysSku.localize())) "Yes" else ""
                val vip = if (App.user.isVip()) "Yes" else ""
                val subscriptionMonth = if (InAppManager.hasValidSubscription()) "Yes" else ""
                val superVip = if (App.user.isSuperVip()) "Yes" else ""
                val premium7DaysDateLine =
                    if (premium7DaysDate.isNotEmpty()) " \nPremium7DaysDate: $premium7DaysDate" else ""
                "No \nPremium7Days: $premium7Days \nVip: $vip \nSubscription Month: $subscriptionMonth" +
                        " \nSubscription Month Expire Date: $subscriptionEndDate \nSuper Vip: $superVip" +
                        "$premium7DaysDateLine\n\n\n\n"
            }
            // The values are joined into labelled lines separated by " \n", ending with the
            // premium block built above.
            val body = "APP: $appName \nModel: ${Build.MANUFACTURER} (${Build.MODEL})" +
                    " \nOS Version: ${Build.VERSION.SDK_INT} \nLanguage: $languageShort" +
                    " \nCountry: $displayCountry \nCountry: $region \nAccessibility: $accessibility" +
                    " \nApp version: $versionName ($versionCode) \nDB Version: $onlineVersion$slimDb$userId" +
                    " \nName: $name \nPremium: $premium"
            // Besides body and subject, the intent carries a boolean extra named
            // turn_music_off_please, set to true.
            val intent = Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra("turn_music_off_please", true)
            // The type set here decides which apps the chooser lists.
            intent.type = "vnd.android.cursor.dir/email"
            // NEW_TASK lets the chosen app start in its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A null title leaves the chooser with the system's default heading.
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}

/** Relabels the app's launcher shortcuts in the current language. */
fun updateShortcut(activity: Activity) {
    // Each dynamic shortcut is rebuilt with its id and intent kept, and its short label replaced
    // by the localized play text.
    val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(activity).map {
        ShortcutInfoCompat.Builder(activity, it.id).setShortLabel(localize(R.string.play)).setIntent(it.intent).build()
    }
    // With no dynamic shortcuts, nothing is sent to the shortcut manager.
    if (shortcuts.isNotEmpty()) ShortcutManagerCompat.updateShortcuts(activity, shortcuts)
}
