/*
 * Pulls the current user's server profile and merges it into the local user, preferences and
 * managers, then returns a two-element array holding an error code and the raw API response. It
 * first clears the local session but keeps the user id, then calls the simulate-user endpoint. A
 * null reply or a failed reply gives GENERAL_ERROR. On success it applies profile fields,
 * per-category stats, the extra JSON sections and store purchases in turn. Then it saves the user,
 * re-keys it to the server id and clears the local history tables, all on the caller's thread.
 */
package com.synotor.qqm.tasks

import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.FavouriteCategoryManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.managers.db.models.Stat
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.managers.subcategories.SubcategoryManager
import com.synotor.qqm.supers.App

import org.json.JSONObject

import pt.synotor.api.apis.UserAPI
import pt.synotor.api.enums.ErrorCode
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager

/**
 * Only the companion's function is defined here, so callers use the class name and never an
 * instance.
 */
abstract class SimulateUserTask {
    companion object {
        @JvmStatic
        fun syncUserStats(): Array<Any?> {
            // The id is read before logout and written back and saved afterwards, so the local
            // user keeps the same id across the session reset.
            val userId = App.user.id
            PreferencesManager.logout()
            App.user.id = userId
            App.user.update()

            // Every later branch depends on this reply; null means there was no usable response at
            // all.
            val user = UserAPI.api().simulateUser()
            var errorCode: Int
            if (user == null) {
                errorCode = ErrorCode.GENERAL_ERROR.value()
            } else if (user.errorCode != ErrorCode.SUCCESS.value() || user.data == null) {
                // A reply with a failure code or without data clears the local game table before
                // reporting GENERAL_ERROR.
                App.UserDB().gameDao().nukeTable()
                errorCode = ErrorCode.GENERAL_ERROR.value()
            } else {
                if (user.errorCode != ErrorCode.SUCCESS.value()) {
                    App.UserDB().gameDao().nukeTable()
                }
                // Each field overwrites the local value only when the server sent it. Any
                // exception here sets GENERAL_ERROR, and the stats phase below then never runs
                // because it requires SUCCESS.
                try {
                    user.data?.let { data ->
                        data.name?.let { App.user.name = it }
                        data.authType?.let { App.user.authType = it }
                        data.authPicture?.let { App.user.authPicture = it }
                        data.isPremium?.let { App.user.premium = it }
                        data.isSuperVip?.let { App.user.superVip = it }
                        data.photo?.let { App.user.setPhotoFromServer(it) }
                        data.country?.let { PreferencesManager.saveValue(it, "user_prefs_country") }
                        data.isGuest?.let { App.user.guest = it }
                        data.league?.toInt()?.let { App.user.league = it }

                        // The server value is multiplied by 1000 before the comparison, so 1700
                        // becomes 1700000. The stored vipEndDate is only ever raised, never
                        // lowered, and it is saved at once when it changes.
                        data.vipEndDate?.toLong()?.let {
                            var vipEndDateSeconds = it
                            vipEndDateSeconds *= 1000
                            if (App.user.vipEndDate < vipEndDateSeconds) {
                                App.user.vipEndDate = vipEndDateSeconds
                                App.user.update()
                            }
                        }
                    }
                    errorCode = ErrorCode.SUCCESS.value()
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorCode = ErrorCode.GENERAL_ERROR.value()
                }

                // This second phase runs only when the profile copy succeeded. Any exception not
                // caught inside it ends in GENERAL_ERROR, such as a null categoryId reaching !! or
                // malformed user extra JSON.
                try {
                    if (errorCode == ErrorCode.SUCCESS.value()) {
                        // A successful reply without an id counts as a failure, and the session is
                        // cleared again.
                        if (user.data?.id == null) {
                            errorCode = ErrorCode.GENERAL_ERROR.value()
                            PreferencesManager.logout()
                        } else {
                            user.data?.stats?.let {
                                for (syncStat in it) {
                                    // Category id -2 selects the user's overall stats, and any
                                    // other id selects that category's stats through getStat.
                                    val stat: Stat = if (syncStat.categoryId == -2L) {
                                        App.user.stats
                                    } else {
                                        App.user.getStat(syncStat.categoryId!!.toInt())
                                    }

                                    // Counters are overwritten only when present, and absent ones
                                    // keep their local values.
                                    syncStat.score?.let { stat.score = it.toLong() }
                                    syncStat.totalGamesPerfect?.let { stat.totalGamesPerfect = it.toLong() }
                                    syncStat.totalGames?.let { stat.totalGames = it.toLong() }
                                    // The best-score fields are narrowed to Int, and toInt keeps
                                    // only the low 32 bits of values outside the Int range.
                                    syncStat.bestGameScore?.let { stat.bestGameScore = it.toLong().toInt() }
                                    syncStat.bestQuestionScore?.let { stat.bestQuestionScore = it.toLong().toInt() }
                                    syncStat.bestSerie?.let { stat.bestSerie = it.toLong().toInt() }
                                    syncStat.totalQuestions?.let { stat.totalQuestions = it.toLong() }
                                    syncStat.totalQuestionsCorrect?.let { stat.totalQuestionsCorrect = it.toLong() }
                                    // The server's weekly podium counts fill the local podium
                                    // totals.
                                    syncStat.totalWeekPodiumFirstPlace?.let { stat.totalPodiumFirstPlace = it.toLong() }
                                    syncStat.totalWeekPodiumSecondPlace?.let { stat.totalPodiumSecondPlace = it.toLong() }
                                    syncStat.totalWeekPodiumThirdPlace?.let { stat.totalPodiumThirdPlace = it.toLong() }

                                    // The stat extra holds short JSON keys. An empty string or
                                    // "{}" is skipped without parsing, and a malformed string is
                                    // dropped silently, which leaves the counters set above in
                                    // place. A key that is present but not numeric sets its field
                                    // to 0.
                                    val statExtra: String? = syncStat.extra
                                    if (statExtra != null && statExtra != "" && statExtra != "{}") {
                                        try {
                                            val extra = JSONObject(statExtra)
                                            if (extra.has("lf")) {
                                                stat.totalLostFirstQuestion = extra.optLong("lf", 0)
                                            }
                                            if (extra.has("ll")) {
                                                stat.totalLostLastQuestion = extra.optLong("ll", 0)
                                            }
                                            if (extra.has("trq")) {
                                                stat.totalRatedQuestions = extra.optLong("trq", 0)
                                            }
                                            if (extra.has("fa")) {
                                                stat.totalApprovedQuestions = extra.optLong("fa", 0)
                                            }
                                            if (extra.has("fr")) {
                                                stat.totalRejectedQuestions = extra.optLong("fr", 0)
                                            }
                                            if (extra.has("fs")) {
                                                stat.totalSuggestedQuestions = extra.optLong("fs", 0)
                                            }
                                            if (extra.has("tt")) {
                                                stat.totalTimeGamesPerfect = extra.optLong("tt", 0)
                                            }
                                            if (extra.has("t")) {
                                                stat.time = extra.optLong("t", 0)
                                            }
                                            if (extra.has("ts")) {
                                                stat.timeBestScore = extra.optLong("ts", 0)
                                            }
                                            if (extra.has("md")) {
                                                stat.totalMultiplayerDraws = extra.optLong("md", 0)
                                            }
                                            if (extra.has("ml")) {
                                                stat.totalMultiplayerLosses = extra.optLong("ml", 0)
                                            }
                                            if (extra.has("mw")) {
                                                stat.totalMultiplayerWins = extra.optLong("mw", 0)
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                    // Each stat is saved once all of its fields, including the
                                    // extra ones, have been applied.
                                    stat.update()
                                }
                            }
                            // Level only moves upward: a server level of 5 replaces a local 3, but
                            // a server level of 2 leaves a local 3 alone.
                            if (user.data?.level != null && user.data!!.level!! > App.user.level) {
                                App.user.level = user.data!!.level!!
                            }
                            // Gold bars are taken from the server as-is, even when lower than the
                            // local value, and isAppChange is set just before.
                            if (user.data?.goldBars != null) {
                                App.user.isAppChange = true
                                App.user.goldBars = user.data!!.goldBars!!
                            }

                            // The user extra JSON holds several sections under short keys, each
                            // applied only when present. Parsing is not guarded here, so bad JSON
                            // falls through to the outer catch.
                            if (user.data?.extra != null) {
                                val extras = JSONObject(user.data!!.extra!!)
                                // The whole extras object goes to the collection manager before
                                // any other key is read.
                                CollectionManager.checkServerUpdate(extras)
                                val progress = extras.optJSONObject("p")
                                if (progress != null) {
                                    // Progress "p" lists subcategory ids under "s", and each one
                                    // is unlocked in array order.
                                    val subcategories = progress.optJSONArray("s")
                                    if (subcategories != null) {
                                        for (i in 0 until subcategories.length()) {
                                            SubcategoryManager.unlockSubcategory(subcategories.getInt(i))
                                        }
                                    }
                                }
                                if (extras.has("csq")) {
                                    App.user.canSendQuestions = extras.getString("csq")
                                }
                                // The starter and VIP pack flags are stored as strings that
                                // default to "no". The store checks below can still change them.
                                if (extras.has("sp")) {
                                    App.user.boughtStarterPack = extras.optString("sp", "no")
                                }
                                if (extras.has("v")) {
                                    App.user.boughtVipPack = extras.optString("v", "no")
                                }
                                // When "ina" is "yes", the result becomes SUCCESS_NEW_ACCOUNT.
                                // Later steps can still replace it with GENERAL_ERROR or with the
                                // code from the repeated sync.
                                if (extras.has("ina")) {
                                    if (extras.optString("ina", "no") == "yes") {
                                        errorCode = ErrorCode.SUCCESS_NEW_ACCOUNT.value()
                                    }
                                }
                                val unlocks = extras.optJSONObject("u")
                                if (unlocks != null) {
                                    val themes = unlocks.optJSONArray("t")
                                    if (themes != null) {
                                        for (i in 0 until themes.length()) {
                                            ThemeManager.unlockTheme(themes.getInt(i))
                                        }
                                    }
                                }
                                // Favourite categories are passed with the flag true. A failure
                                // there is swallowed, so the remaining sections still apply.
                                if (extras.has("fc")) {
                                    val favouriteCategories = extras.optJSONObject("fc")
                                    if (favouriteCategories != null) {
                                        try {
                                            FavouriteCategoryManager.initCategories(favouriteCategories, true)
                                        } catch (e: Exception) {
                                        }
                                    }
                                }

                                if (extras.has("i")) {
                                    val lifelines = extras.optJSONObject("i")
                                    if (lifelines != null) {
                                        // Lifeline ids run from 1 to 6 and are read from keys l1
                                        // to l6. An absent key leaves that lifeline untouched, and
                                        // a non-numeric value sets it to 0.
                                        for (i in 1..6L) {
                                            if (lifelines.has("l$i")) {
                                                LifelineManager.setValueForId(i, lifelines.optLong("l$i", 0))
                                            }
                                        }
                                    }
                                }

                                // A friends array, when sent, replaces the local list completely;
                                // when it is absent, the local list is kept.
                                val friends = extras.optJSONArray("f")
                                if (friends != null) {
                                    App.user.friends.clear()
                                    for (i in 0 until friends.length()) {
                                        App.user.friends.add(friends.getLong(i))
                                    }
                                }
                            }

                            // Achievements are always replaced, so a missing list clears them.
                            App.user.achievements = (user.data?.achievements ?: listOf()).toMutableList()

                            // The server id is stored in preferences before the user record is
                            // re-keyed below.
                            PreferencesManager.saveValue(user.data!!.id!!, "user_prefs_user_id")

                            // For each of premium, starter pack and VIP that these checks report
                            // as not held, the flag is set from whether the in-app store holds the
                            // matching localized product, and "no" otherwise.
                            if (!App.user.isPremiumBool()) {
                                App.user.premium = if (InAppManager.hasInApp(localize(R.string.inAppNoAdsSku))) "yes" else "no"
                            }
                            if (!App.user.hasStarterPack) {
                                App.user.boughtStarterPack = if (InAppManager.hasInApp(localize(R.string.inAppStarterPackSku))) "yes" else "no"
                            }
                            if (!App.user.isVip()) {
                                App.user.boughtVipPack = if (InAppManager.hasInApp(localize(R.string.inAppPremiumPackSku))) "yes" else "no"
                            }

                            // The record is saved before updateId switches it to the server id.
                            App.user.update()
                            App.user.updateId(user.data!!.id!!)

                            // This marks that a login has completed at least once, and it is set
                            // only on this success path.
                            PreferencesManager.saveValueBooleanNoEnc("user_prefs_did_login_ever", true)

                            // The local game, gold, lifeline and order histories are cleared after
                            // the merge, and any failure here gives GENERAL_ERROR.
                            try {
                                App.UserDB().gameDao().nukeTable()
                                App.UserDB().goldHistoryDao().nukeTable()
                                App.UserDB().lifelineHistoryDao().nukeTable()
                                App.UserDB().orderDao().nukeTable()

                                // The game table is read back right after being cleared. If it
                                // still returns rows, the whole sync runs again and its code
                                // replaces this one, with SUCCESS used when that code is not an
                                // Int.
                                if (App.UserDB().gameDao().getAllLimited().isNotEmpty()) {
                                    val response: Array<Any?> = syncUserStats()
                                    errorCode = (response[0] as? Int) ?: ErrorCode.SUCCESS.value()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                errorCode = ErrorCode.GENERAL_ERROR.value()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorCode = ErrorCode.GENERAL_ERROR.value()
                }
            }
            // The code is returned together with the raw reply, which is null when the request
            // produced nothing.
            return arrayOf(errorCode, user)
        }
    }
}
