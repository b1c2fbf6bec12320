/*
 * Schedules one-time WorkManager jobs that post a reminder notification after a delay. schedule
 * cancels any pending job with the same tag before it enqueues, so calling again restarts the
 * wait. When an idle reminder fires, the worker raises a count in the preferences, and
 * scheduleIdleNotification reads that count to choose a longer delay. Tapping the notification
 * opens MainActivity with the reminder's extra set to true.
 */
package com.synotor.qqm.managers.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivity
import java.util.concurrent.TimeUnit
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp

/**
 * Local reminders through WorkManager: the daily bonus when it is available again (work tag
 * "prefs_user_last_bonus_special_open_v1.4", cancelled when the bonus is opened) and the idle reminder after 48 h,
 * later 7 days, without a game (tag "prefs_user_last_game_open_v1.1"). A reminder opens MainActivity with its extra.
 */
object WMNotificationManager {
    private const val BONUS_TAG = "prefs_user_last_bonus_special_open_v1.4"
    private const val IDLE_TAG = "prefs_user_last_game_open_v1.1"
    private const val IDLE_COUNT = "prefs_idle_notification_count"

    /**
     * 14400000 ms is 4 hours from this call.
     */
    fun checkDailyBonusNotification() =
        schedule(BONUS_TAG, 14400000L, localize(R.string.dailyBonus), "notification_daily_bonus")

    fun scheduleIdleNotification() {
        val count = PreferencesManager.getSavedValueLongNoEnc(0L, IDLE_COUNT)
        // While fewer than two idle reminders have fired (count 0 or 1), the delay is 172800000 ms
        // (48 h); from count 2 on it is 604800000 ms (7 days).
        schedule(IDLE_TAG, if (count < 2L) 172800000L else 604800000L, localize(R.string.welcomeBackToTheGame), "notification_idle")
    }

    private fun schedule(tag: String, delay: Long, text: String, extra: String) {
        val work = WorkManager.getInstance(BaseApp.context)
        // Cancelling by tag first means a new call replaces the earlier pending reminder instead
        // of adding a second one.
        work.cancelAllWorkByTag(tag)
        work.enqueue(OneTimeWorkRequestBuilder<ReminderWorker>().addTag(tag).setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf("text" to text, "extra" to extra)).build())
    }

    class ReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            // Work without an extra fails and posts nothing.
            val extra = inputData.getString("extra") ?: return Result.failure()
            // Only idle reminders raise the count, and only once they actually fire.
            if (extra == "notification_idle") PreferencesManager.saveValueLongNoEnc(PreferencesManager.getSavedValueLongNoEnc(0L, IDLE_COUNT) + 1L, IDLE_COUNT)
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from Android 8.0; creating the same "reminders" id
            // on every run keeps the channel present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannel("reminders", localize(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT))
            }
            val intent = Intent(applicationContext, MainActivity::class.java).putExtra(extra, true)
            // The extra's hash serves as both request code and notification id, so each reminder
            // kind gets its own PendingIntent and a repeat of the same kind replaces the one
            // shown.
            val pending = PendingIntent.getActivity(applicationContext, extra.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            manager.notify(extra.hashCode(), NotificationCompat.Builder(applicationContext, "reminders")
                .setSmallIcon(R.drawable.icn_gold).setContentTitle(localize(R.string.appName))
                .setContentText(inputData.getString("text")).setContentIntent(pending).setAutoCancel(true).build())
            return Result.success()
        }
    }
}
