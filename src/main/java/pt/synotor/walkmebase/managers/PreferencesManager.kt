/*
 * Keeps user settings and account state in two Android SharedPreferences files. In one, each value
 * is turned into a string, Base64 encoded, then encrypted through WMSecurityManager; the other
 * holds plain booleans and longs. Typed getters pass a default to getSavedValue, and the runtime
 * type of that default decides how the stored string is parsed, so a key must be read with a
 * default of the type it was written with. The short language code is cached in
 * currentShortLanguage until setLanguage clears it. logout empties the user's local database
 * tables and stored counters, then rebuilds App.user.
 */
package pt.synotor.walkmebase.managers

import android.content.Context.MODE_PRIVATE
import android.util.Base64
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.FavouriteCategoryManager
import com.synotor.qqm.managers.LocalPreferencesManager
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.supers.App
import org.json.JSONObject
import org.json.JSONStringer
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.managers.security.WMSecurityManager
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.Utils
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToLong

/**
 * The property initializers below read BaseApp.context before init checks BaseApp._instance, so
 * the app object must exist before this object is first touched.
 */
object PreferencesManager {
    /**
     * Both file names end with the package name, so each app built from this code keeps separate
     * files; the first holds encrypted strings, the _def one holds plain values.
     */
    val PREFERENCES_NAME = "user_prefs_v3_" + BaseApp.context.packageName
    val PREFERENCES_NAME_DEF = "user_prefs_def_v3_" + BaseApp.context.packageName
    init {
        checkNotNull(BaseApp._instance)
    }

    /**
     * apply changes and returns the very list owned by LocalPreferencesManager, so any filler
     * entries added here show up there too; they are added only when that list is empty.
     */
    val SUPPORTED_LANGUAGES: ArrayList<String> = LocalPreferencesManager.SUPPORTED_LANGUAGES.apply {
        if (isEmpty()) {
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
        }
    }
    val SUPPORTED_LATIN_REGIONS = arrayListOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    )

    /**
     * Holds the last result of getLanguageShort; null means it must be worked out again, and
     * setLanguage sets it back to null.
     */
    var currentShortLanguage: String? = null

    /**
     * Each setting has a default used until it is saved. Image and song questions default to off
     * while voice-over is active, and vibration defaults to on only in that case.
     */
    fun canPlayMusic(): Boolean = getSavedValue(true, "user_prefs_settings_music") as Boolean
    fun canPlaySound(): Boolean = getSavedValue(true, "user_prefs_settings_sound") as Boolean
    fun canUseImageQuestions(): Boolean = getSavedValue(!Utils.isVoiceOverActive(), "user_prefs_settings_image_questions") as Boolean
    fun canUseSongQuestions(): Boolean = getSavedValue(!Utils.isVoiceOverActive(), "user_prefs_settings_song_questions") as Boolean
    fun canUseTextQuestions(): Boolean = getSavedValue(true, "user_prefs_settings_text_questions") as Boolean
    fun canVibrate(): Boolean = getSavedValue(Utils.isVoiceOverActive(), "user_prefs_settings_vibration") as Boolean

    /**
     * Both branches give the same string as getLanguageShort, which is called once or twice.
     */
    fun getApiLanguage(): String {
        if (getLanguageShort() == "") {
            return ""
        } else {
            return PreferencesManager.getLanguageShort()
        }
    }

    /**
     * The install time is stored in the plain file on the first call, so the first call always
     * reports 0.0 days.
     */
    fun getDaysSinceInstall(): Double {
        val timeNow = System.currentTimeMillis()
        var installDate = getSavedValueLongNoEnc(-1, "UserPrefsKeyInstallDay")
        if (installDate == -1L) {
            installDate = System.currentTimeMillis()
            saveValueLongNoEnc(installDate, "UserPrefsKeyInstallDay")
        }
        val timeDiff = timeNow - installDate
        // Rounds to three decimals, e.g. 129,600,000 ms / 86,400,000 = 1.5 days, and 0.12345 days
        // becomes 123.45, rounds to 123, then gives 0.123.
        return (timeDiff / 86400000.0 * 1000.0).roundToLong() / 1000.0
    }

    fun getLanguage(): String {
        // With only one supported language, that entry is returned whatever is saved.
        if (SUPPORTED_LANGUAGES.size == 1) {
            if (SUPPORTED_LANGUAGES.get(0) == "") {
                return ""
            }
            return SUPPORTED_LANGUAGES.get(0)
        }

        var langBackup = Locale.getDefault().language

        // The default is the device language, so a user who never picked a language follows the
        // device locale.
        var lang = getSavedValue(langBackup, "preferences_language") as String
        // A saved value without a region part gets one appended
        if (lang.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size < 2) {
            // The match ignores case.
            val found =
                SUPPORTED_LANGUAGES.find { s -> s.equals(lang, true) } != null
            if (!found && lang.equals("", true) && Locale.getDefault().country.equals(
                    "",
                    true
                )) {
                lang = ""
            } else if (!found && lang.equals("", true)) {
                lang = ""
            } else if (!found) {
                lang = if (Locale.getDefault().country.equals("", true)) "" else ""
            } else {
                // Example: a saved "pt" that is supported, on a device whose country is BR,
                // becomes "pt_BR".
                lang += "_" + Locale.getDefault().country
            }
        }
        return lang
    }

    /**
     * Works from getLanguage, so it goes through the same saved-value and locale rules before
     * keeping only the part before the underscore.
     */
    fun getLanguageShort(): String {
        if (currentShortLanguage != null) {
            return currentShortLanguage!!
        }

        if (SUPPORTED_LANGUAGES.size == 1) {
            return SUPPORTED_LANGUAGES.get(0)
        }

        // A few full codes are mapped to others before splitting.
        var language = getLanguage()
        if (language.equals("", true)) {
            language = ""
        } else  if (language.equals("", true)) {
            language = ""
        } else if (language.equals("", true)) {
            language = ""
        }
        var arr = language.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Example: "pt_BR" gives ["pt", "BR"] and keeps "pt". When every part is empty the array
        // is empty, and the string is kept as it is.
        var shortLang = if (arr.isEmpty()) {language} else {arr[0]}
        // A short code outside the supported list is replaced, using the single entry when the
        // list has one.
        if (!SUPPORTED_LANGUAGES.contains(shortLang)) {
            if (SUPPORTED_LANGUAGES.size == 1) {
                shortLang = SUPPORTED_LANGUAGES.get(0)
            } else {
                shortLang = ""
            }
        }
        // Stays cached until setLanguage, even if the device locale changes.
        currentShortLanguage = shortLang
        return shortLang
    }

    fun getOnlineVersion(): Int {
        // The key holds the short language code, so each language keeps its own version number.
        val key = "user_prefs_online_version_"+getLanguageShort()
        // The cast is to Number because the stored value is parsed with the type of the default
        // the app returns.
        return (getSavedValue(checkNotNull(BaseApp._instance).defaultOnlineVersionForLanguage(getLanguageShort()), key) as Number).toInt()
    }

    /**
     * On the first call the device country is saved, so later locale changes do not alter the
     * value returned.
     */
    fun getOriginalLocale(): String {
        val locale = getSavedValue("", "user_prefs_original_locale_config_country") as String
        if (locale == "") {
            val country = Locale.getDefault().country
            saveValue(country, "user_prefs_original_locale_config_country")
            return Locale.getDefault().country
        }
        return locale
    }

    fun getRegion(): String = getSavedValue("All", "user_prefs_saved_region") as String

    /**
     * def must not be null, because the failure path calls def!!.
     */
    fun getSavedValue(def: Any?, key: String): Any? {
        val customLocalStorage = BaseApp.context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        var def2 = def
        if (def is Boolean) {
            // Booleans are kept as "1" and "0", the same mapping saveValue uses.
            def2 = if (def) "1" else "0"
        }
        try {
            // For an unset key the stored-string lookup gives the default's text, which the check
            // below spots, so it is never decrypted.
            var savedValue = customLocalStorage.getString(key, "" + def2)!!
            // Stored values are Base64 encoded and then encrypted; an unset key yields the plain default
            if (savedValue != ("" + def2)) {
                savedValue = WMSecurityManager.getInstance().decryptString(savedValue)!!

                val array = savedValue.toByteArray()
                savedValue = Base64.decode(array, Base64.NO_WRAP).toString(Charset.forName("UTF-8"))
            }
            // The type of def picks the parser; e.g. a default of 0L reads "42" as 42L, while a
            // default of -1 (Int) would parse into an Int.
            when (def) {
                is String -> {
                    return savedValue
                }

                is Double -> {
                    return savedValue.toDouble()
                }

                is Float -> {
                    return savedValue.toFloat()
                }

                is Int -> {
                    return savedValue.toInt()
                }

                is Long -> {
                    return savedValue.toLong()
                }

                is Boolean -> {
                    return savedValue == "1"
                }

                else -> {
                    return def
                }
            }
        } catch (e: Exception) {
            saveValue(def!!, key)
            return getSavedValue(def, key)
        }
    }

    /**
     * Reads the plain file. If the key holds a different type, SharedPreferences throws; the error
     * is logged and the default returned.
     */
    fun getSavedValueBooleanNoEnc(key: String, def: Boolean): Boolean {
        val customLocalStorage = BaseApp.context.getSharedPreferences(PREFERENCES_NAME_DEF, MODE_PRIVATE)
        try {
            return customLocalStorage.getBoolean(key, def)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return def
    }

    /**
     * Same pattern as the boolean reader, but for longs.
     */
    fun getSavedValueLongNoEnc(def: Long, key: String): Long {
        val customLocalStorage = BaseApp.context.getSharedPreferences(PREFERENCES_NAME_DEF, MODE_PRIVATE)
        try {
            return customLocalStorage.getLong(key, def)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return def
    }

    fun getTotalGamesPlayed(): Long = getSavedValueLongNoEnc(0L,"UserPrefsKeyGamesPlayed")

    /**
     * -1 marks "no user", which hasLogin relies on; setUserId(-1) at logout restores it.
     */
    fun getUserId(): Long = (getSavedValue(-1L, "user_prefs_user_id") as Number).toLong()

    fun hasLogin(): Boolean = getUserId() != -1L

    fun isPremium(): Boolean {
        // Either the stored premium flag or the user's own extra checks grants premium.
        return BaseApp.user.premium == "yes" || BaseApp.user.extraPremiumChecks()
    }

    fun logout() {
        // Written to the plain file, so it is kept apart from the encrypted values reset below.
        saveValueBooleanNoEnc("user_prefs_did_logout", true)
        ParseManager.updateNotificationRegistration(-1)
        // Runs while App.user still has its id, so the old user's weekly points key is reset,
        // since that key contains the user id.
        setTotalPointsWeek(0)
        App.UserDB().statDao().deleteAll()
        App.UserDB().gameDao().deleteAll()
        App.UserDB().podiumDao().deleteAll()
        App.UserDB().questionRatingDao().deleteAll()
        // A user with an id gets extra tables, favourites, lifeline counts and the user row
        // cleared.
        if (App.user.id != -1L) {
            saveValueLongNoEnc(0L, "")
            App.UserDB().lifelineHistoryDao().deleteAll()
            App.UserDB().dailyGoalProgressDao().deleteAll()
            App.UserDB().dailyGoalDao().deleteAll()
            App.UserDB().goldHistoryDao().deleteAll()
            App.UserDB().userDao().delete(App.user)
            try {
                saveValue("{}", "prefs_favourite_categories")
                FavouriteCategoryManager.initCategories()
            } catch (e: Exception) {
                JSONObject()
            }
            // Every Lifeline entry has its count saved as 0, keyed by its id.
            Lifeline.entries.forEach {
                saveValue(0L, "prefs_lifeline_count_" + it.id)
            }
            App._user = null
            App.user.buildAggregate()
            // Purchase flags are rebuilt from InAppManager, so items bought on this device still
            // count after logout.
            App.user.premium = if(InAppManager.hasInApp(R.string.inAppNoAdsSku.localize())) "yes" else ""
            App.user.boughtStarterPack = if(InAppManager.hasInApp(R.string.inAppStarterPackSku.localize())) "yes" else ""
            App.user.boughtVipPack = if(InAppManager.hasInApp(R.string.inAppPremiumPackSku.localize())) "yes" else ""
        } else {
            App._user = null
            App.user.buildAggregate()
        }
        App.user.update()
        // Set last, so hasLogin returns false once logout finishes.
        setUserId(-1)
    }

    /**
     * Turns each non-null purchase into a JSON object in one array. The account and profile ids
     * are written only when present.
     */
    fun saveInventory(purchases: List<Purchase?>?) {
        var inventoryStringer = ""
        BaseApp.log("SavePSize: ${purchases?.size}")
        try {
            val stringer = JSONStringer().array()
            purchases?.forEach {
                if (it != null) {
                    // Only the first product id of each purchase is kept.
                    stringer.`object`().key("orderId").value(it.orderId ?: "")
                        .key("packageName").value(it.packageName)
                        .key("productId").value(it.products.first())
                        .key("purchaseTime").value(it.purchaseTime)
                        .key("purchaseState").value(it.purchaseState)
                        .key("developerPayload").value(it.developerPayload)
                        .key("purchaseToken").value(it.purchaseToken)
                        .key("acknowledged").value(it.isAcknowledged)
                        .key("autoRenewing").value(it.isAutoRenewing)
                        .key("signature").value(it.signature)
                    it.accountIdentifiers?.let { acc ->
                        if (acc.obfuscatedAccountId != null) {
                            stringer.key("obfuscatedAccountId").value(acc.obfuscatedAccountId)
                        }
                        if (acc.obfuscatedProfileId != null) {
                            stringer.key("obfuscatedProfileId").value(acc.obfuscatedProfileId)
                        }
                    }
                    stringer.endObject()
                }
            }
            stringer.endArray()
            inventoryStringer = stringer.toString()
        } catch (e: Exception) {
        }
        saveValue(inventoryStringer, "user_prefs_in_app_inventory")
    }

    /**
     * Example: true becomes "1", Base64 gives "MQ==", and that text is encrypted before being
     * stored. apply writes the change to disk in the background.
     */
    fun saveValue(value: Any, key: String) {
        var theValue = value
        val customLocalStorage = BaseApp.context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        val editor = customLocalStorage.edit()
        if (value is Boolean) {
            theValue = if (value) "1" else "0"
        }
        val array: ByteArray = theValue.toString().toByteArray()
        val encoded = Base64.encode(array, Base64.NO_WRAP).toString(Charset.forName("UTF-8"))
        editor.putString(key, WMSecurityManager.getInstance().encryptString(encoded))
        editor.apply()
    }

    fun saveValueBooleanNoEnc(key: String, value: Boolean) {
        val customLocalStorage = BaseApp.context.getSharedPreferences(PREFERENCES_NAME_DEF, MODE_PRIVATE)
        val editor = customLocalStorage.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Plain long, read back with getSavedValueLongNoEnc and not with getSavedValue.
     */
    fun saveValueLongNoEnc(value: Long, key: String) {
        val customLocalStorage = BaseApp.context.getSharedPreferences(PREFERENCES_NAME_DEF, MODE_PRIVATE)
        val editor = customLocalStorage.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun scoreForWeek(): Long {
        // The French locale fixes week numbering with weeks that start on Monday, whatever the
        // device locale.
        val dateNow = Calendar.getInstance(Locale.FRANCE)
        // The default is the current week, so the first call never resets. Any later change of
        // week number saves the new week and sets the points to 0.
        if ((getSavedValue(dateNow.get(Calendar.WEEK_OF_YEAR), "user_prefs_user_score_week_number_" + BaseApp.user.id) as Number).toInt() != dateNow.get(Calendar.WEEK_OF_YEAR)) {
            saveValue(dateNow.get(Calendar.WEEK_OF_YEAR), "user_prefs_user_score_week_number_" + BaseApp.user.id)
            setTotalPointsWeek(0)
        }
        // The points key, like the week key, holds the user id, so each user has a separate weekly
        // score.
        return (getSavedValue(0L, "user_prefs_stats_total_points_week_" + BaseApp.user.id) as Number).toLong()
    }

    /**
     * Maps a couple of codes to others before saving.
     */
    fun setLanguage(language: String) {
        var lang = language
        if (lang.equals("", true)) {
            lang = ""
        }

        if (lang.equals("", true)) {
            lang = ""
        }

        // Clearing the cache makes the next getLanguageShort work from the newly saved value.
        currentShortLanguage = null

        saveValue(lang, "preferences_language")
    }

    fun setOnlineVersion(version: Int) {
        saveValue(version, "user_prefs_online_version_"+getLanguageShort())
    }

    /**
     * Unless ignoreLanguage is true, the region is set only once, guarded by a flag in the plain
     * file.
     */
    fun setRegionBasedOnLanguage(language: String, ignoreLanguage: Boolean) {
        if (!ignoreLanguage && getSavedValueBooleanNoEnc("user_prefs_did_set_region", false)) {
            return
        }

        // The flag is set before the region is chosen, so every path below counts as having set
        // it.
        saveValueBooleanNoEnc("user_prefs_did_set_region", true)


        // For the matched language family, the region comes from the country saved at first run by
        // getOriginalLocale.
        if (language.lowercase(Locale.ENGLISH).startsWith("", false)) {
            var region = ""

            val originalRegion = getOriginalLocale().lowercase()
            if (originalRegion.equals("", true)) {
                region = ""
            } else if (originalRegion.equals("", true) || originalRegion.equals("", true)) {
                region = ""
            }

            saveValue(region, "user_prefs_saved_region")
            return
        }

        // A second language family is matched against SUPPORTED_LATIN_REGIONS.
        if (language.lowercase(Locale.ENGLISH).startsWith("", false)) {
            var region = ""

            val originalRegion = getOriginalLocale()
            if (originalRegion.equals("", true)) {
                region = ""
            } else if (SUPPORTED_LATIN_REGIONS.contains(originalRegion)) {
                region = ""
            }
            saveValue(region, "user_prefs_saved_region")
            return
        }
        // Any other language gets "All", which is also getRegion's default.
        saveValue("All", "user_prefs_saved_region")

    }

    fun setTotalPointsWeek(points: Long) {
        saveValue(points, "user_prefs_stats_total_points_week_" + BaseApp.user.id)
    }

    fun setUserId(id: Long) {
        saveValue(id, "user_prefs_user_id")
    }

    // Property and setter forms of the functions above, as callers use them
    @get:JvmName("totalGamesPlayedValue")
    val totalGamesPlayed: Long get() = getTotalGamesPlayed()

    /**
     * The JvmName renames stop a JVM signature clash, since the property's default getter would
     * have the same name as the function above.
     */
    @get:JvmName("daysSinceInstallValue")
    val daysSinceInstall: Double get() = getDaysSinceInstall()

    @get:JvmName("languageValue") @set:JvmName("languageValue")
    var language: String
        get() = getLanguage()
        set(value) = setLanguage(value)

    @get:JvmName("languageShortValue")
    val languageShort: String get() = getLanguageShort()

    @get:JvmName("isPremiumValue")
    val isPremium: Boolean get() = isPremium()

    /**
     * The inverse of isPremium.
     */
    val canShowAds: Boolean get() = !isPremium()

    fun setCanPlayMusic(value: Boolean) = saveValue(value, "user_prefs_settings_music")
    fun setCanPlaySound(value: Boolean) = saveValue(value, "user_prefs_settings_sound")
    fun setCanVibrate(value: Boolean) = saveValue(value, "user_prefs_settings_vibration")

    /** Signed in through a social network (not e-mail, not guest). */
    fun hasSocialLogin(): Boolean = BaseApp.user.authType != "" && BaseApp.user.authType != "simple"

    /**
     * Despite its name, this writes to the plain file, not the encrypted one.
     */
    fun saveValueLong(value: Long, key: String) = saveValueLongNoEnc(value, key)

    /** The mode of the game being set up; CLASSIC until one is chosen. */
    @set:JvmName("selectedGameModeValue")
    var selectedGameMode: GameMode
        get() = GameMode.entries.find { it.name == getSavedValue(GameMode.CLASSIC.name, "user_prefs_selected_game_mode") }
            ?: GameMode.CLASSIC
        set(value) = setSelectedGameMode(value)

    /**
     * Stores the enum name; the getter turns any unknown name back into CLASSIC.
     */
    fun setSelectedGameMode(mode: GameMode) = saveValue(mode.name, "user_prefs_selected_game_mode")

    /** The category of the game being set up; -1 = all. */
    @get:JvmName("selectedGameCategoryValue") @set:JvmName("selectedGameCategoryValue")
    var selectedGameCategory: Int
        get() = getSelectedGameCategory()
        set(value) = setSelectedGameCategory(value)

    /**
     * The Int default makes getSavedValue parse an Int, which matches the cast.
     */
    fun getSelectedGameCategory(): Int = getSavedValue(-1, "user_prefs_selected_game_category") as Int
    fun setSelectedGameCategory(category: Int) = saveValue(category, "user_prefs_selected_game_category")

    /** Show a question's explanation after a wrong answer. */
    @get:JvmName("showExplanationValue") @set:JvmName("showExplanationValue")
    var showExplanation: Boolean
        get() = getShowExplanation()
        set(value) = setShowExplanation(value)

    /**
     * Defaults to showing explanations until the user turns them off.
     */
    fun getShowExplanation(): Boolean = getSavedValue(true, "user_prefs_settings_show_explanation") as Boolean
    fun setShowExplanation(value: Boolean) = saveValue(value, "user_prefs_settings_show_explanation")
}
