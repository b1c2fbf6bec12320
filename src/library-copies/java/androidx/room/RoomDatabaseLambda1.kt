/*
 * Packs many unrelated one-argument bodies into one function object: invoke switches on classId
 * and casts the shared captured value and the argument p1 to the types that branch needs. Some
 * branches build or describe serialization descriptors, render type projections or collection
 * entries, others repair Firebase heartbeat and session data stores, and the low ids forward to
 * Room helpers. The classId fixed at construction picks the branch for every later call, so each
 * id must be paired with a captured value of the matching type, or the cast throws
 * ClassCastException.
 */
package androidx.room

import android.util.Log

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.room.support.AutoClosingRoomOpenHelper
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteDatabase

import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage
import com.google.firebase.sessions.SessionData
import com.google.firebase.sessions.SessionDataSerializer
import com.ironsource.C8
import com.ironsource.sdk.controller.v
import com.synotor.qqm.DailyBonusFailActivity
import com.synotor.qqm.StoreActivity
import com.synotor.qqm.managers.parse.UserGame
import com.synotor.qqm.ui.popups.ContinueWithoutAdsDialog
import com.synotor.qqm.ui.popups.DailyChallengeWinDialog
import com.synotor.qqm.ui.popups.ReportQuestionDialog
import com.synotor.qqm.ui.views.WatchVideoView
import com.synotor.wmanalytics.WMAnalyticsManager
import com.synotor.wmanalytics.trackers.WMSuperTracker

import java.util.Collections
import java.util.Locale
import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

// Merged lambda bodies; classId selects which one runs.
@OptIn(InternalSerializationApi::class)
class `RoomDatabase$$ExternalSyntheticLambda1`(
    val captured: Any?,
    val classId: Int
) : (Any?) -> Any? {
    /**
     * Branches run only for their side effect return Unit; the heartbeat branch returns null.
     */
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            28 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                builder.annotations = emptyList()
                Unit
            }
            27 -> {
                val impl = captured as SerialDescriptorImpl
                val index = p1 as Int
                // Formats one element as name, colon, serial name; for example index 0 named "id"
                // with an element descriptor named "kotlin.Int" gives "id: kotlin.Int".
                impl.elementNames[index] + ": " + impl.elementDescriptors[index].serialName
            }
            26 -> {
                val serializer = captured as PolymorphicSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // The polymorphic descriptor has two elements, a string "type" and a contextual
                // "value" whose name embeds the base class's simple name, so base class Shape
                // gives "kotlinx.serialization.Polymorphic<Shape>".
                builder.element("type", StringSerializer.descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL
                    )
                )
                builder.annotations = emptyList()
                Unit
            }
            25 -> {
                val projection = p1 as KTypeProjection
                val variance = projection.variance
                val type = projection.type
                // A null variance marks a star projection, rendered as "*"; otherwise the type
                // name gets an "in " or "out " prefix, or none when invariant.
                if (variance == null) {
                    "*"
                } else {
                    // TypeReference types render through asString(true); any other type falls back
                    // to toString().
                    val typeName = (type as? TypeReference)?.asString(true) ?: type.toString()
                    when (variance) {
                        KVariance.INVARIANT -> typeName
                        KVariance.IN -> "in $typeName"
                        KVariance.OUT -> "out $typeName"
                    }
                }
            }
            24 -> {
                val map = captured as AbstractMap<*, *>
                val entry = p1 as Map.Entry<*, *>
                val builder = StringBuilder()
                val key = entry.key
                // A key or value that is the map itself prints as "(this Map)" instead of
                // recursing into the map's own toString; otherwise key "a" with value 1 gives
                // "a=1".
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            // Same self-reference guard, applied to collection elements.
            23 -> if (p1 === captured as AbstractCollection<*>) "(this Collection)" else p1.toString()
            22 -> WMAnalyticsManager.`$r8$lambda$Ra6xSMz7xCXA_rN33338bWvbqDI`(captured as Map<*, *>, p1 as WMSuperTracker)
            21 -> {
                WatchVideoView.`$r8$lambda$GxbcePtAe_DMKV6_GKovTMb5hps`(captured as WatchVideoView)
                Unit
            }
            // 20 is ReportQuestionDialog._genericDialogClickListener (_dialog?.close())
            // 19 moved to RemoveAdsDialog.onRemoveAdsResult
            // 18 moved to QuickQuickEndDialog.onRewardedAdError (the error popup's OK)
            // 17 moved to PremiumVideoDialog.cancel (RainViewSpawn3's end callback: super.cancel())
            // 16 moved to LevelUpDialog.onClick (EditProfileDialog's callback)
            // 15 is DailyChallengeWinDialog.onRewardedAdError (isUserInteractionOn = true)
            // 14 is ContinueWithoutAdsDialog.onRemoveAdsResult (PremiumPackDialog's callback)
            13 -> {
                // moved to SignUpActivity.onErrorPopUpOk
                Unit
            }
            // 12: moved to UserGame.onParseGameSaved
            11 -> {
                // moved to StoreActivity.openSubscriptions
                Unit
            }
            // 10 moved to QuickQuizLevelsActivity.onQuickQuizEndAction
            // The Int is widened to Float for the comparison. For example, p1 = 3 against 2.5f
            // gives true.
            9 -> (p1 as Int) > (captured as Ref.FloatRef).element
            // 8 moved to DailyBonusFailActivity.onErrorPopUpOk
            7 -> v.`$r8$lambda$i5lNJEr4meVaD_ZWUjQ0riVEMdM`(captured as v, p1 as C8)
            6 -> {
                val serializer = captured as SessionDataSerializer
                val exception = p1 as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception)
                // A corrupted session store is not fatal: the warning is logged and a fresh
                // SessionData from generateNewSession(null), with its two other fields null, is
                // returned as the replacement.
                SessionData(serializer.sessionGenerator.generateNewSession(null), null, null)
            }
            5 -> {
                val storage = captured as HeartBeatInfoStorage
                val preferences = p1 as MutablePreferences
                val countKey = HeartBeatInfoStorage.HEART_BEAT_COUNT_TAG
                var heartBeatCount = 0L
                // Only set-valued entries are examined; other entries, including the Long count
                // key, are left as they are here. Each set holding today's formatted date shrinks
                // to that single date and adds one to the count, while each set without it is
                // removed. For example, three set keys of which two contain today leave two
                // one-element sets, drop the third, and store a count of 2.
                for (entry in preferences.asMap().entries) {
                    if (entry.value is Set<*>) {
                        @Suppress("UNCHECKED_CAST")
                        val key = entry.key as Preferences.Key<Set<String>>
                        val value = entry.value as Set<*>
                        // The date is recomputed from the current time for each entry.
                        val formattedDate = storage.getFormattedDate(System.currentTimeMillis())
                        if (value.contains(formattedDate)) {
                            // Keep only today's entry for this key
                            preferences[key] = Collections.unmodifiableSet(setOf(formattedDate))
                            heartBeatCount += 1L
                            continue
                        }
                        preferences.remove(key)
                    }
                }
                // A zero count removes the count key rather than storing 0.
                if (heartBeatCount == 0L) {
                    preferences.remove(countKey)
                } else {
                    preferences[countKey] = heartBeatCount
                }
                // Edits are made in place on the mutable preferences, so the result is null.
                null
            }
            // Ids 0 to 4 forward the captured Room object or locale, together with the argument,
            // to helper functions on the Room classes.
            4 -> AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.`$r8$lambda$JFtsx3Rq2IIYASlx3egR9zGP_9I`(
                captured as Locale, p1 as SupportSQLiteDatabase
            )
            3 -> RoomSQLiteQuery.`$r8$lambda$rUEzNc3QbvmR8STJ5eFtNvNw6hM`(captured as RoomSQLiteQuery, p1 as SQLiteStatement)
            2 -> RoomConnectionManager.`$r8$lambda$vdT1___AQh9BTyGGkFjKYq85q98`(
                captured as RoomConnectionManager, p1 as SupportSQLiteDatabase
            )
            1 -> CoroutinesRoom.Companion.`$r8$lambda$QuhDTFR_sPucDtZ1HvKanxYN2eI`(captured as Callable<*>, p1 as SQLiteConnection)
            0 -> RoomDatabase.`$r8$lambda$POcKqU42ARGeTbGQYNjzs2_OAdI`(captured as RoomDatabase, p1 as DatabaseConfiguration)
            else -> {
                // Any classId without its own branch lands here and treats captured as a
                // PluginGeneratedSerialDescriptor, formatting index p1 the same way as the id 27
                // branch.
                val descriptor = captured as PluginGeneratedSerialDescriptor
                val index = p1 as Int
                descriptor.names[index] + ": " + descriptor.getElementDescriptor(index).serialName
            }
        }
}
