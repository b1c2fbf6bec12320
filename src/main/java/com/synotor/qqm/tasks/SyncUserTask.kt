/*
 * Calls the user API's sync and merges the reply into the in-memory `App.user`, the stat rows, the
 * unlock managers and the local databases, reducing everything to one `ErrorCode` integer. Control
 * runs `execute` → `sync` → `syncUserStats` → `UserAPI.sync` → `finishSync`, and the result goes
 * back to the caller as a success flag plus the code. `finishSync` works in phases: profile
 * fields, the id check, stats, the `extra` JSON, store purchases, clearing local tables, daily
 * goals and finally the sync timestamp. The shared `isSyncing` flag is set for the span of each
 * round, and `finishSync` can start a nested round itself.
 */
package com.synotor.qqm.tasks

import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.FavouriteCategoryManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.managers.db.DBManager
import com.synotor.qqm.managers.db.models.Stat
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.managers.subcategories.SubcategoryManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.wmanalytics.WMAnalyticsManager
import org.json.JSONObject
import pt.synotor.api.apis.UserAPI
import pt.synotor.api.enums.ErrorCode
import pt.synotor.api.nodes.sync.SyncObject
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.supers.BaseApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SyncUserTask {
    /**
     * Plain mutable flag, true while `syncUserStats` runs; `finishSync` resets it to false just
     * before it starts a nested round.
     */
    var isSyncing :Boolean = false
    
    /**
     * Returns SUCCESS, SUCCESS_NEW_ACCOUNT, GENERAL_ERROR or a nested round's code; each phase
     * writes into `App.user` as it goes, so a failure part way leaves the earlier changes in
     * place.
     */
    fun finishSync(sync: SyncObject?):Int {
        // Any server code other than SUCCESS, or a reply with no data, ends the merge before
        // anything local is touched.
        if (sync == null || sync.errorCode == null || sync.errorCode != ErrorCode.SUCCESS.value() || sync.data == null) {
            return ErrorCode.GENERAL_ERROR.value()
        }

        var errorResult = ErrorCode.SUCCESS.value()
        try {
            val data = sync.data
            if (data != null) {
                // Each field is copied only when the server sent it; a null field keeps the local
                // value.
                data.name?.let { App.user.name = it }
                data.authType?.let { App.user.authType = it }
                data.authPicture?.let { App.user.authPicture = it }
                data.isPremium?.let { App.user.premium = it }
                data.isSuperVip?.let { App.user.superVip = it }
                data.photo?.let { App.user.setPhotoFromServer(it) }
                data.country?.let { PreferencesManager.saveValue(it, "user_prefs_country") }
                data.isGuest?.let { App.user.guest = it }
                data.league?.let {  App.user.league = it.toInt()  }
                data.vipEndDate?.let {
                    // The server value is in seconds and the local one is in milliseconds, so 1000
                    // becomes 1000000. The VIP end is only ever extended and never shortened, and
                    // it is saved at once.
                    val endDate:Long= it.toLong() * 1000L
                    if (App.user.vipEndDate < endDate) {
                        App.user.vipEndDate = endDate
                        App.user.update()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Profile fields assigned before the exception keep their new values even though the
            // call reports failure.
            errorResult = ErrorCode.GENERAL_ERROR.value()
        }

        if (errorResult != ErrorCode.SUCCESS.value()) {
            return errorResult
        }

        val data = sync.data
        if (data != null) {

            // A reply without an id logs the user out and fails, after the profile fields above
            // were already applied.
            if (data.id == null) {
                PreferencesManager.logout()
                return ErrorCode.GENERAL_ERROR.value()
            }

            try {
                val stats = data.stats
                if (stats != null) {
                    for (serverStats in stats) {

                        // Category id -2 selects the user's overall stats; any other id picks the
                        // per-category stat. A null id makes `!!` throw, which lands in the outer
                        // catch and abandons every later step.
                        val localStats: Stat =
                            if (serverStats.categoryId != null && serverStats.categoryId == -2L) {
                                App.user.stats
                            } else {
                                App.user.getStat(serverStats.categoryId!!.toInt())
                            }

                        serverStats.score?.let { localStats.score = it.toLong() }

                        serverStats.totalGamesPerfect?.let {
                            localStats.totalGamesPerfect =
                                it.toLong()
                        }

                        serverStats.totalGames?.let { localStats.totalGames = it.toLong() }

                        // Values beyond the Int range are truncated by the `toInt` conversion.
                        serverStats.bestGameScore?.let { localStats.bestGameScore = it.toLong().toInt() }

                        serverStats.bestQuestionScore?.let { localStats.bestQuestionScore = it.toLong().toInt() }

                        serverStats.bestSerie?.let { localStats.bestSerie = it.toLong().toInt() }

                        serverStats.totalQuestions?.let { localStats.totalQuestions = it.toLong() }

                        serverStats.totalQuestionsCorrect?.let {
                            localStats.totalQuestionsCorrect =
                                it.toLong()
                        }

                        serverStats.totalWeekPodiumFirstPlace?.let {
                            localStats.totalPodiumFirstPlace =
                                it.toLong()
                        }

                        serverStats.totalWeekPodiumSecondPlace?.let {
                            localStats.totalPodiumSecondPlace =
                                it.toLong()
                        }

                        serverStats.totalWeekPodiumThirdPlace?.let {
                            localStats.totalPodiumThirdPlace =
                                it.toLong()
                        }

                        val extra = serverStats.extra
                        // An empty string or "{}" is skipped, and text that does not parse gives
                        // null and is skipped silently; the stat is still saved below.
                        if (extra != null && extra != "" && extra != "{}") {

                            val extraObj = try {
                                JSONObject(extra)
                            } catch (e: Exception) {
                                null
                            }

                            if (extraObj != null) {
                                try {
                                    // A key overwrites its field only when present, and a value
                                    // that cannot be read as a number stores 0, so {"lf":"x"} sets
                                    // 0.
                                    if (extraObj.has("lf")) {
                                        localStats.totalLostFirstQuestion = extraObj.optLong("lf", 0)
                                    }
                                    if (extraObj.has("ll")) {
                                        localStats.totalLostLastQuestion = extraObj.optLong("ll", 0)
                                    }
                                    if (extraObj.has("trq")) {
                                        localStats.totalRatedQuestions = extraObj.optLong("trq", 0)
                                    }
                                    if (extraObj.has("fa")) {
                                        localStats.totalApprovedQuestions = extraObj.optLong("fa", 0)
                                    }
                                    if (extraObj.has("fr")) {
                                        localStats.totalRejectedQuestions = extraObj.optLong("fr", 0)
                                    }
                                    if (extraObj.has("fs")) {
                                        localStats.totalSuggestedQuestions = extraObj.optLong("fs", 0)
                                    }
                                    if (extraObj.has("tt")) {
                                        localStats.totalTimeGamesPerfect = extraObj.optLong("tt", 0)
                                    }
                                    if (extraObj.has("t")) {
                                        localStats.time = extraObj.optLong("t", 0)
                                    }
                                    if (extraObj.has("ts")) {
                                        localStats.timeBestScore = extraObj.optLong("ts", 0)
                                    }
                                    if (extraObj.has("md")) {
                                        localStats.totalMultiplayerDraws = extraObj.optLong("md", 0)
                                    }
                                    if (extraObj.has("ml")) {
                                        localStats.totalMultiplayerLosses = extraObj.optLong("ml", 0)
                                    }
                                    if (extraObj.has("mw")) {
                                        localStats.totalMultiplayerWins = extraObj.optLong("mw", 0)
                                    }
                                } catch (_: Exception) {

                                }
                            }
                        }
                        // Persists this stat row once all server fields have been applied to it.
                        localStats.update()

                    }
                }

                // Level only ever rises: a server level of 3 against a local 5 is ignored.
                data.level?.let {
                    if (it > App.user.level) {
                        App.user.level = it
                    }
                }

                data.goldBars?.let {
                    App.user.isAppChange = true
                    App.user.goldBars = it
                }

                // Captured before the `extra` block so that the server's "ac" ids merge into the
                // local list, which is written back after the block.
                val achievementsClaimed = App.user.achievementsClaimed

                val extra = data.extra
                if (extra != null) {
                    // Unlike the per-stat parse, this one has no local guard, so malformed JSON
                    // goes to the outer catch and skips the saving of the user id, the purchase
                    // checks and the table reset.
                    val extraObj = JSONObject(extra)

                    CollectionManager.checkServerUpdate(extraObj)

                    // Subcategory ids are read from "p" → "s" and unlocked one by one; an entry
                    // that is not an int throws into the outer catch.
                    val progressObj = extraObj.optJSONObject("p")
                    if (progressObj != null) {
                        val arraySubs = progressObj.optJSONArray("s")
                        if (arraySubs != null) {
                            for (i in 0 until arraySubs.length()) {
                                val subId = arraySubs.getInt(i)
                                SubcategoryManager.unlockSubcategory(subId)
                            }
                        }
                    }

                    if (extraObj.has("csq")) {
                        App.user.canSendQuestions = extraObj.getString("csq")
                    }

                    if (extraObj.has("sp")) {
                        App.user.boughtStarterPack = extraObj.optString("sp", "no")
                    }

                    if (extraObj.has("v")) {
                        App.user.boughtVipPack = extraObj.optString("v", "no")
                    }

                    // "yes" changes the result to SUCCESS_NEW_ACCOUNT. `sync` still counts that as
                    // success, but the daily goals and the timestamp below run only on plain
                    // SUCCESS.
                    if (extraObj.has("ina")) {
                        val inAppNewAccount = extraObj.optString("ina", "no")
                        if (inAppNewAccount == "yes") {
                            errorResult = ErrorCode.SUCCESS_NEW_ACCOUNT.value()
                        }
                    }

                    val unlockObj = extraObj.optJSONObject("u")
                    if (unlockObj != null) {
                        val themes = unlockObj.optJSONArray("t")
                        if (themes != null) {
                            for (i in 0 until themes.length()) {
                                val id = themes.getInt(i)
                                ThemeManager.unlockTheme(id)
                            }
                        }
                    }


                    // Errors from the favourites parse are swallowed so that they never fail the
                    // sync.
                    if (extraObj.has("fc")) {
                        val favCategories = extraObj.optJSONObject("fc")
                        if (favCategories != null) {
                            try {
                                FavouriteCategoryManager.initCategories(favCategories, true)
                            } catch (_: Exception) { /* ignored */
                            }
                        }
                    }

                    if (extraObj.has("i")) {
                        val lifelines = extraObj.optJSONObject("i")
                        if (lifelines != null) {
                            // Only keys "l1" to "l6" are read; {"l2":5} sets lifeline 2 to 5, and
                            // "l7" is ignored.
                            for (i in 1..6) {
                                if (lifelines.has("l$i")) {
                                    val lifelineId = i.toLong()
                                    LifelineManager.setValueForId(lifelineId, lifelines.optLong("l$i", 0))
                                }
                            }
                        }
                    }
                    // When "f" is present the friend list is replaced entirely, so an empty array
                    // clears it; when it is absent the list is left alone.
                    val arrayFriends = extraObj.optJSONArray("f")
                    if (arrayFriends != null) {
                        App.user.friends.clear()
                        val length = arrayFriends.length()
                        for (i in 0 until length) {
                            App.user.friends.add(arrayFriends.getLong(i))
                        }
                    }

                    // Claimed ids from the server are added without duplicates and never removed.
                    if (extraObj.has("ac")) {
                        val achievements = extraObj.optJSONArray("ac")
                        if (achievements != null) {
                            for (j in 0 until achievements.length()) {
                                val id = achievements.getInt(j)
                                if (!achievementsClaimed.contains(id)) {
                                    achievementsClaimed.add(id)
                                }
                            }
                        }
                    }
                }

                // Achievements are replaced rather than merged, so a null from the server clears
                // the local list.
                App.user.achievements = (data.achievements ?: emptyList()).toMutableList()
                App.user.achievementsClaimed = achievementsClaimed

                PreferencesManager.setUserId(data.id!!)

                // When the server did not mark the user as premium, the store's own purchase
                // record decides between "yes" and "no".
                if (!App.user.isPremiumBool()) {
                    App.user.premium = if (InAppManager.hasInApp(R.string.inAppNoAdsSku.localize())) "yes" else "no"
                }

                if (!App.user.hasStarterPack) {
                    App.user.boughtStarterPack = if (InAppManager.hasInApp(R.string.inAppStarterPackSku.localize())) "yes" else "no"
                }

                if (!App.user.isVip()) {
                    App.user.boughtVipPack = if (InAppManager.hasInApp(R.string.inAppPremiumPackSku.localize())) "yes" else "no"
                }

                // Saves the user first, then moves the record to the server id.
                App.user.update()
                App.user.updateId(data.id!!)

                PreferencesManager.saveValueBooleanNoEnc("user_prefs_did_login_ever", true)

                //Reset user database
                App.UserDB().gameDao().deleteAll()
                // These tables are cleared only after a complete merge; earlier failures leave
                // them untouched.
                App.UserDB().goldHistoryDao().deleteAll()
                App.UserDB().lifelineHistoryDao().deleteAll()
                App.UserDB().orderDao().deleteAll()

                //Reset question stats
                App.DB().questionStatsDao().deleteAll()
                PreferencesManager.saveValueLongNoEnc(0L, "dgm_vw")

                WMAnalyticsManager.updateUserId(data.id?.toString()!!)
                WMAnalyticsManager.logCurrentLevel(App.user.currentLevel)


                // If the game table still has rows, a fresh round runs and its code is returned
                // directly, skipping the goals and the timestamp here.
                if (App.UserDB().gameDao().getAllLimited().isNotEmpty()) {
                    isSyncing = false
                    val statResponse = syncUserStats()
                    // A nested code that is not an Int falls back to SUCCESS.
                    return (statResponse[0] as? Int) ?: ErrorCode.SUCCESS.value()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorResult = ErrorCode.GENERAL_ERROR.value()
            }
        }

        try {
            if (errorResult == ErrorCode.SUCCESS.value()) {
                // Daily goals are synced only on plain SUCCESS; a failure here turns the result
                // into GENERAL_ERROR.
                GoalsSyncDBFunctions.sync(sync.dalyGoals)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorResult = ErrorCode.GENERAL_ERROR.value()
        }


        if (errorResult == ErrorCode.SUCCESS.value()) {
            // Records when the profile last synced successfully, and only on plain SUCCESS.
            PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis(), "prefs_last_profile_sync")
        }

        return errorResult
    }

    /**
     * Blocks on the network, so it must be called off the main thread. It returns [code as Int,
     * the raw SyncObject or null].
     */
    fun syncUserStats(): Array<Any?> {
        isSyncing = true

        val userApi = UserAPI.api()

        val sync = userApi.sync(App.isFirstAppOpen)

        // Only the first call after launch passes the first-open flag to the server.
        App.isFirstAppOpen = false

        if (sync != null) {
            val version = sync.version
            // A newer content version either triggers a database download, when the DB is marked
            // corrupt and the current activity is a `SuperActivity`, or otherwise stores 1 under a
            // key for the current language.
            if (version != null && version.toLong() > PreferencesManager.getOnlineVersion()) {
                val currentActivity = BaseApp.currentActivity
                if (App.isDBCorrupt && currentActivity is SuperActivity) {
                    DBManager.downloadDatabase(currentActivity)
                } else {
                    PreferencesManager.saveValue(1L, "user_prefs_next_update_v4.3__v2_" + PreferencesManager.getLanguageShort())
                }
            }
        }

        val result = finishSync(sync)

        // Cleared after `finishSync` returns.
        isSyncing = false

        return arrayOf(result, sync)
    }

    /** Syncs on the calling thread, then tells the callback (on that thread) whether it worked and the code. */
    fun sync(callback: ((Boolean, Int) -> Unit)?) {
        // Element 0 is always the Int result of `finishSync`, so the cast holds.
        val code = syncUserStats()[0] as Int
        callback?.invoke(code == ErrorCode.SUCCESS.value() || code == ErrorCode.SUCCESS_NEW_ACCOUNT.value(), code)
    }

    /**
     * Alias for `sync` with the same blocking behaviour.
     */
    fun syncUser(callback: ((Boolean, Int) -> Unit)?) = sync(callback)

    /** From the main thread: syncs in the background and calls back on the main thread. */
    fun execute(callback: (Boolean, Int) -> Unit) {
        // Runs the blocking sync on the IO dispatcher and hops back to Main for the callback
        // through a child launch in the same scope.
        GlobalScope.launch(Dispatchers.IO) {
            sync { success, code -> launch(Dispatchers.Main) { callback(success, code) } }
        }
    }
}
