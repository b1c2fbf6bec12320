/*
 * User model holding one player's profile, purchase flags, gold balance and statistics, persisted
 * through the DAOs returned by App.UserDB(). Most checks branch on whether this instance's id
 * equals App.user.id: that user gets database-backed Stat rows and live InAppManager lookups,
 * while other users fall back to the stored "yes"/"no" strings and the in-memory statsHolder.
 * Assigning goldBars writes a History entry unless lockHistory or the one-shot isAppChange flag
 * suppresses it. Changes are kept only once update() inserts the object under App.dbLock's write
 * lock.
 */
package com.synotor.qqm.managers.db.models

import android.content.Context
import android.widget.TextView
import com.bumptech.glide.Glide
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.parse.History
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.views.GradientStrokeTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.json.JSONException
import org.json.JSONObject
import pt.synotor.walkmebase.formatPointsV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.resId
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.extended.LetterImageView
import kotlin.concurrent.withLock
import kotlin.math.pow

class User {

    var id: Long = -1
    var name: String = ""
    var facebookId: String = ""
    var authType: String = ""
    /**
     * The getter rewrites any "http:" to "https:" on each read; the stored field keeps the
     * original text.
     */
    var authPicture: String = ""
        get() = if (field.contains("http:")) field.replace("http:", "https:") else field
    var authId: String = ""
    var email: String = ""
    /**
     * Expected to hold "type" and "value" keys, read by avatarType and avatarUrl and normally
     * filled by setPhotoFromServer.
     */
    var photo: JSONObject = JSONObject("{}")
    var level: Long = 1
    var canSendQuestions = "yes"

    /**
     * These flags are compared against "yes" only, so any other text counts as false.
     */
    var premium = "no"
    var superVip = "no"
    var boughtVipPack = "no"
    var boughtStarterPack = "no"
    var guest = "yes"
    var friends: MutableList<Long> = ArrayList()

    // Every change is recorded in the gold history unless the history is locked
    var goldBars: Long = 0
        /**
         * While another assignment has isChanging set, the setter sleeps in 10 ms steps before
         * taking its turn.
         */
        @Synchronized
        set(value) {
            while (isChanging)
                synchronized(mutex) { Thread.sleep(10) }

            isChanging = true

            // isAppChange is consumed by the next assignment, which then skips history and clears
            // the flag.
            if (isAppChange) {
                isAppChange = false
            } else {
                // Only a real change is recorded: 100 to 150 adds History(id, 100, 150, ""), while
                // 100 to 100 adds nothing.
                if (!lockHistory && field > value) {
                    History.add(id, field, value, "")
                } else if (!lockHistory && field < value) {
                    History.add(id, field, value, "")
                }
            }
            field = value
            isChanging = false
        }

    var history: History? = null

    val mutex = Mutex()

    var isChanging = false
    var isAppChange = false

    var notifications: Long = 0
    var notificationsChat: Long = 0

    var vipEndDate: Long = 0

    var league: Int = 1

    var achievements: MutableList<Int> = ArrayList()
    var achievementsClaimed: MutableList<Int> = ArrayList()
    var cards: MutableList<Int> = ArrayList()

    var subcategories: MutableList<Int> = ArrayList()

    val statsHolder = ArrayList<Stat>()
    private var _aggregateStat: Stat? = null
    /**
     * Computed once and cached in _aggregateStat. The current user reads the category -2 row after
     * buildAggregate ensures it exists, and any other user gets an empty Stat.
     */
    val stats: Stat
        get() {
            if (_aggregateStat == null) {
                _aggregateStat = when (id) {
                    App.user.id -> {
                        buildAggregate()
                        App.UserDB().statDao().getStat(-2, id)
                    }
                    else -> Stat()
                }
            }
            return _aggregateStat!!
        }

    /**
     * The stored flag wins; the SKU lookups run only for the current user.
     */
    val hasStarterPack: Boolean
        get() = if (boughtStarterPack == "yes") true
        else if (id == App.user.id)
            InAppManager.hasInApp(R.string.inAppNoAdsSku.localize()) || InAppManager.hasInApp(R.string.inAppStarterPackSku.localize()) || InAppManager.hasInApp(R.string.inAppPremiumPackSku.localize())
        else
            false

    /**
     * The loop raises the level until the cubic threshold reaches the points, then steps back two.
     * For example, 25000 points gives thresholds -10000, 20000 and 30000, so level ends at 4 and
     * returns 2. With 0 points the loop never runs, and -1 is clamped to 1.
     */
    val currentLevel: Int
        get() {
            val points: Long = stats.score + stats.totalGames * 1000
            var step = 0L
            var level = 1
            while (step < points) {
                val x = level.toDouble()
                step = (10000f * (x.pow(3) - 7f * x.pow(2) + 17f * x - 12f)).toLong()
                level++
            }
            level -= 2
            return if(level < 1)
                1
            else {
                level
            }
        }

    /**
     * Uses the same weighting as currentLevel, where each game counts as 1000 points on top of the
     * score.
     */
    val currentLevelPoints: Long
        get() {
            return (stats.score + stats.totalGames * 1000)
        }

    val displayName: String
        get() {
            return if (App.user.id == id && name.isEmpty()) {
                R.string.you.localize()
            } else {
                name
            }
        }

    /**
     * Takes the first letters of the first two space-separated words, so "Ann Lee" gives "A L". A
     * name with a leading space gives "", and "Ann  Lee" with two spaces gives "A".
     */
    val avatarLetters: String
        get() {
            val split = this.name.split(" ").toTypedArray()

            if (split.isEmpty() || split[0].isEmpty())
                return ""

            var name = split[0].substring(0, 1)

            if (split.size > 1)
                split[1].takeIf { it.isNotEmpty() }?.let { name += " ${it.substring(0, 1)}" }

            return name
        }

    /**
     * For an unknown or missing type the result is the initials rather than a URL.
     */
    val avatarUrl: String
        get() {
            val avatarValue = photo.optString("value", "")
            return when (avatarType) {
                "avatar" -> avatarValue.replace("quizit_", "")
                "facebook", "social" -> authPicture
                else -> avatarLetters
            }
        }

    val avatarType: String
        get() {
            return if (photo.has("type")) photo.getString("type") ?: "" else ""
        }

    /**
     * Has no effect for any user but App.user.
     */
    fun buildAggregate() {
        if (id == App.user.id) {
            if (App.UserDB().statDao().getStat(-2, id) == null) {
                val stat = Stat()
                stat.userId = id
                stat.categoryId = -2
                App.UserDB().statDao().insert(stat)
            }
        }
    }

    /**
     * Returns true only when InAppManager is initialized and idle. Each owned SKU sets flags to
     * "yes" but never back to "no", and the record is saved only if something was found.
     * Otherwise, when asked, it saves the current state in the background and returns false.
     */
    fun checkPurchases(updateInfoOnServer: Boolean): Boolean {
        if (InAppManager.isInited && !InAppManager.isIniting && !InAppManager.isConnecting) {
            var repeat = false

            if (InAppManager.hasInApp(R.string.inAppPremiumPackSku.localize())) {
                repeat = true
                boughtVipPack = "yes"
                premium = "yes"
            }

            if (InAppManager.hasInApp(R.string.inAppStarterPackSku.localize())) {
                repeat = true
                boughtStarterPack = "yes"
                premium = "yes"
            }

            if (InAppManager.hasInApp(R.string.inAppNoAdsSku.localize())) {
                repeat = true
                premium = "yes"
            }

            if (repeat)
                update()

            return true
        }

        if (updateInfoOnServer)
            BaseApp._instance!!.applicationScope.launch(Dispatchers.IO) {
                update()
            }
        return false
    }

    /**
     * The stored or derived premium state is checked first; after that come the individual SKUs
     * and the timed ad-removal purchases.
     */
    fun extraPremiumChecks(): Boolean {
        return if (isPremiumBool() || isVip() || hasStarterPack) true else if (InAppManager.hasInApp(R.string.inAppPremiumPackSku.localize()) || InAppManager.hasInApp(R.string.inAppStarterPackSku.localize()) || InAppManager.hasInApp(
                R.string.inAppNoAdsSku.localize()
            ) || InAppManager.hasInApp(
                R.string.inAppNewPremiumSku.localize()
            ) || InAppManager.hasTimedRemoveAds() || InAppManager.checkForTimedAds(
                7,
                R.string.inAppNoAds7DaysSku.localize()
            ) || InAppManager.checkForTimedAds(
                28,
                R.string.inAppNoAds28DaysSku.localize()
            ) || InAppManager.checkForTimedAds(365, R.string.inAppNoAds365DaysSku.localize())
        ) true else false
    }

    fun addGold(amountToAdd: Int, promoCode: String) {
        addGold(amountToAdd.toLong(), promoCode)
    }

    /**
     * lockHistory is shared by every User, so raising it here stops the goldBars setter from
     * writing its own entry. This leaves exactly one History record, carrying the reason. For
     * example, 50 plus 20 records (id, 50, 70, reason).
     */
    fun addGold(amountToAdd: Long, promoCode: String) {
        lockHistory = true
        val oldGold = goldBars
        goldBars = oldGold + amountToAdd

        var reason = promoCode
        if (promoCode == "") {
            // Without a promo code the caller's stack trace is stored as the history reason
            reason = ""
            // Each frame becomes a line in the form "Class.method: line".
            val stackTraceElements = Thread.currentThread().stackTrace
            stackTraceElements.forEach {
                reason +=
                    "${it.className}.${it.methodName}: ${it.lineNumber}\n"
            }
        }
        History.add(id, oldGold, goldBars, promoCode = reason)

        lockHistory = false
        update()
    }

    /**
     * For the current user, a missing row is inserted and then re-read so the returned Stat comes
     * from the database. Other users are looked up in statsHolder, then in the cached aggregate's
     * questionStats, and finally get a zeroed placeholder that is not stored.
     */
    fun getStat(categoryId: Int): Stat {
        return if (id == App.user.id) {
            var stat = App.UserDB().statDao().getStat(categoryId, id)

            if (stat == null) {
                stat = Stat()
                stat.userId = id
                stat.categoryId = categoryId
                App.UserDB().statDao().insert(stat)
                stat = App.UserDB().statDao().getStat(categoryId, id)
            }

            stat!!
        } else {
            val foundStat = statsHolder.firstOrNull { it.categoryId == categoryId }
            foundStat ?: _aggregateStat?.questionStats?.firstOrNull { it.categoryId == categoryId } ?: Stat().apply {
                // dummy data
                this.categoryId = categoryId
                totalQuestions = 0
                totalQuestionsCorrect = 0
            }
        }
    }

    @Throws(JSONException::class)
    fun setPhotoFromServer(value: String) {
        photo = try {
            JSONObject(value)
        } catch (e: Exception) {
            JSONObject("{}").apply {
                when {
                    value == "facebook" || value.contains("graph.facebook.com") -> {
                        put("type", "facebook")
                        put("value", value
                            .replace("https://graph.facebook.com/", "")
                            .replace("http://graph.facebook.com/", "")
                            .replace("://graph.facebook.com/", "")
                            .replace("/picture?type=large", "")
                            .replace("/picture", ""))
                    }
                    value == "" -> {
                        put("type", "letters")
                        put("value", "")
                    }
                    else -> {
                        put("type", "avatar")
                        put("value", value.replace("quizit_", ""))
                    }
                }
            }
        }
    }

    /**
     * Any null view is skipped. Names of more than two words are cut to the first and last, so
     * "Ann Marie Lee" is shown as "Ann Lee".
     */
    fun setSelfToView(context: Context, nameView: TextView? = null, scoreView: TextView? = null, photoView: LetterImageView? = null) {
        val isSelf = App.user.id == this.id

        if (nameView != null) {
            val shownName = (if (isSelf && name.isEmpty()) R.string.you.localize() else name).trim()

            val titleStr = if (shownName.contains(" ")) {
                val words = shownName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (words.size > 2)
                    "${words[0]} ${words.last()}"
                else
                    shownName
            } else {
                shownName
            }

            nameView.text = titleStr

            // Only this view subclass shows the gradient stroke, which is painted for super VIP
            // users.
            if (nameView is GradientStrokeTextView) {
                nameView.shouldPaintView = isSuperVip()
                nameView.invalidate()
            }
        }

        scoreView?.text = stats.score.formatPointsV2(false)

        if (photoView != null) {
            when {
                (!isSelf || PreferencesManager.hasSocialLogin()) && (avatarType == "social" || (avatarType == "facebook") || avatarType == "facebook") -> {
                    Glide.with(context)
                        .load(authPicture)
                        .placeholder(R.drawable.img_default_user)
                        .circleCrop()
                        .into(photoView)
                }
                avatarType == "avatar" && avatarUrl != "" -> {
                    // The avatar value is used as the name of a drawable resource.
                    photoView.setImageResource(avatarUrl.resId("drawable"))
                    photoView.cornerRadius = 0f
                }
                else -> {
                    // Another user with type "letters" gets initials. The current user with a
                    // social type but no social login gets the localized "you" text instead.
                    if ((isSelf && avatarUrl == "" || avatarType != "") && (avatarType != "letters" || avatarUrl == "")) {
                        Utils.setLetters(id, R.string.you.localize(), photoView)
                    } else {
                        Utils.setLetters(id, this.avatarUrl, photoView)
                    }
                }
            }
        }
    }
    fun isGuest(): Boolean {
        return guest == "yes"
    }
    /**
     * Beyond the stored flag, owned SKUs count only for the current user.
     */
    fun isPremiumBool(): Boolean {
        return if(premium == "yes") true
        else if (id == App.user.id) {
            InAppManager.hasInApp(R.string.inAppNoAdsSku.localize()) || InAppManager.hasInApp(R.string.inAppStarterPackSku.localize()) || InAppManager.hasInApp(R.string.inAppPremiumPackSku.localize()) || InAppManager.hasInApp(R.string.inAppNewPremiumSku.localize())
        } else false

    }

    /**
     * Other users depend solely on the stored superVip flag.
     */
    fun isSuperVip(): Boolean {
        return if(superVip == "yes") true
        else if(id == App.user.id && InAppManager.hasInApp(R.string.inAppNewPremiumSku.localize())) true
        else if (id == App.user.id) {
            InAppManager.hasValidSubscription()
        } else false
    }

    /**
     * Falls back to isSuperVip, so every super VIP also counts as VIP.
     */
    fun isVip(): Boolean {
        return if(boughtVipPack == "yes") true
        else if(id == App.user.id && InAppManager.hasInApp(R.string.inAppPremiumPackSku.localize())) true
        else isSuperVip()
    }

    fun update() {
        // Writing while holding the app-wide write lock keeps concurrent saves from interleaving.
        App.dbLock.writeLock().withLock {
            App.UserDB().userDao().insert(this)
        }
    }

    fun updateId(newId: Long) {
        // The weekly score is saved, zeroed during the migration and restored at the end.
        val pushedScore = PreferencesManager.scoreForWeek()
        PreferencesManager.setTotalPointsWeek(0)
        val oldId = id
        // Game and order rows are reassigned along with the user and stat rows, and App.user.id is
        // switched right after its row is updated.
        App.UserDB().userDao().updateId(newId, oldId)
        App.user.id = newId
        App.UserDB().statDao().updateUserId(newId)
        stats.userId = newId
        stats.update()
        App.UserDB().gameDao().updateUserId(newId)
        App.UserDB().orderDao().updateUserId(newId)
        PreferencesManager.setTotalPointsWeek(pushedScore)
    }

    companion object {
        /**
         * Shared by all User instances rather than kept per object.
         */
        var lockHistory = false
    }
}
