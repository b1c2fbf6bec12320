/*
 * Shows one flag per supported language and applies the one the user taps. onBindViewHolder picks
 * a flag drawable from the language key and then calls checkLanguage, which marks the row matching
 * the localized system-language string with a filled border and disables it. A tap on any other
 * row goes to finishLanguageChange. That method swaps between the two English variants in place,
 * syncs the user when online, or logs out and restarts the app when offline.
 */
package com.synotor.qqm

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.notifications.WMNotificationManager
import com.synotor.qqm.databinding.ItemLanguageBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.show
import com.synotor.qqm.tasks.LogoutTask
import com.synotor.qqm.tasks.SyncUserTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pt.synotor.api.enums.ErrorCode
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.hasInternetConnection
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp
import java.util.Locale

class SettingsActivityRecyclerLanguageAdapter(
    private val activity: SettingsActivity,
    private val languages: ArrayList<SettingsActivity.Language>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** A flag row: a tap switches to its language (the current one is disabled). */
    class ViewHolder(adapter: SettingsActivityRecyclerLanguageAdapter, view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Reassigned on every bind; the click and layout listeners read it when they fire, so a
         * recycled holder acts on its latest language.
         */
        var item: SettingsActivity.Language? = null
        val itemBinding = ItemLanguageBinding.bind(view)
        /**
         * Guards against adding another layout listener each time a recycled holder is rebound.
         */
        var hasListener = false

        init {
            // The item is read at tap time, not captured at creation, so rebinding needs no new
            // listener.
            view.setOnClickListener { item?.let { adapter.finishLanguageChange(it.key) } }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_language,
                parent, false
            )
        return SettingsActivityRecyclerLanguageAdapter.ViewHolder(
            this,
            view
        )
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    // Applies the chosen language; switching only between UK and US English is handled locally
    fun finishLanguageChange(newLanguage: String) {
        // The key is built from languageShort before the language is changed here, so it belongs
        // to the language being left.
        PreferencesManager.saveValue(1L, "user_prefs_next_update_v4.3__v2_" + PreferencesManager.languageShort)
        if (newLanguage.startsWith("en") || newLanguage.startsWith("es")) {
            PreferencesManager.setRegionBasedOnLanguage(newLanguage, true)
        }
        val currentLanguage = PreferencesManager.language
        // Only this exact pair, such as en_UK to en_US, takes the local path; en_US to es_ES still
        // goes through sync or logout.
        if ((currentLanguage == "en_UK" && newLanguage == "en_US") || (currentLanguage == "en_US" && newLanguage == "en_UK")) {
            PreferencesManager.language = newLanguage
            // The language is saved first so the rebuilt database and the shortcut use the new
            // value.
            App.recreateDB()
            updateShortcut(activity)
            try {
                // Idle-notification work is cancelled, its counter reset to 0 and then scheduled
                // again, so the count starts over under the new language.
                WorkManager.getInstance(BaseApp.context).cancelAllWorkByTag("prefs_user_last_game_open_v1.1")
                PreferencesManager.saveValueLongNoEnc(0L, "prefs_idle_notification_count")
                WMNotificationManager.scheduleIdleNotification()
            } catch (e: Exception) {
            }
            return
        }
        if (hasInternetConnection()) {
            // Both outcomes reach the activity through this callback, so onLanguageSynced receives
            // the result and the target language.
            val onSyncFinished: (Boolean, Any?) -> Unit = { success, _ ->
                activity.onLanguageSynced(success, newLanguage)
            }
            if (!SyncUserTask.isSyncing && hasInternetConnection()) {
                GlobalScope.launch(Dispatchers.IO) { SyncUserTask.sync(onSyncFinished) }
                return
            }
            // If a sync is already running, no second one starts; the callback reports failure at
            // once with the general error code.
            onSyncFinished(false, ErrorCode.GENERAL_ERROR.value())
            return
        }
        show(activity)
        // Offline, the new language is stored inside the logout step, and the app restarts once
        // logout completes.
        LogoutTask.execute({ PreferencesManager.language = newLanguage }, true) { activity.restartApp() }
    }

    // Lookin whether an item has to be checked or not and configure item (color)
    fun checkLanguage(holder: SettingsActivityRecyclerLanguageAdapter.ViewHolder?) {
        try {
            if (holder?.item != null) {
                val defaultLanguageKey : String =  "${R.string.systemLanguage.localize()}"
                with(holder) {

                    // The row counts as current when its key equals the localized systemLanguage
                    // string.
                    val checked = item!!.key == defaultLanguageKey
                    val itemBinding = holder.itemBinding
                    with (itemBinding.languageImageView) {
                        isEnabled = !checked
                        // A disabled view does not run its click listener, so tapping the current
                        // language's row does nothing.
                        holder.itemView.isEnabled = !checked
                        val border = GradientDrawable()
                        border.setStroke(
                            activity.resources.getDimensionPixelSize(R.dimen.marginPadding5),
                            if (checked) ContextCompat.getColor(
                                activity,
                                R.color.strokeFlagColor
                            ) else Color.TRANSPARENT
                        )
                        border.setColor(
                            if (checked) ContextCompat.getColor(
                                activity,
                                R.color.strokeFlagColor
                            ) else Color.TRANSPARENT
                        )
                        // A new drawable is built on every call; unchecked rows get a transparent
                        // stroke and fill, so a recycled holder loses an old highlight.
                        background = border
                    }
                    if (!holder.hasListener) {
                        holder.hasListener = true
                        // The listener calls checkLanguage again on every layout pass, so the
                        // highlight follows later changes to the holder's item.
                        itemBinding.languageImageView.viewTreeObserver.addOnGlobalLayoutListener(
                            ViewTreeObserver.OnGlobalLayoutListener { checkLanguage(holder) }
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as SettingsActivityRecyclerLanguageAdapter.ViewHolder
        val language = languages[position]
        holder.item = language
        with(holder) {
            with (itemBinding.languageImageView) {
                val upperKey = language.key.uppercase(Locale.US)
                // Worked example: "pt_BR" becomes "PT_BR", splits to ["PT","BR"] and maps to the
                // BR flag. "de" has no underscore, so "DE" itself is matched. "en_UK" yields "UK",
                // which falls through to the UK flag.
                val country = upperKey.split("_").dropLastWhile { it.isEmpty() }.toTypedArray()
                setImageResource(when (if (country.size > 1) country[1] else upperKey) {
                    "BR" -> R.drawable.icn_flag_br
                    "DE" -> R.drawable.icn_flag_de
                    "ES" -> R.drawable.icn_flag_es
                    "FR" -> R.drawable.icn_flag_fr
                    "GR" -> R.drawable.icn_flag_gr
                    "HI", "IN" -> R.drawable.icn_flag_hi
                    "IT" -> R.drawable.icn_flag_it
                    "NL" -> R.drawable.icn_flag_nl
                    "PL" -> R.drawable.icn_flag_pl
                    "PT" -> R.drawable.icn_flag_pt
                    "RO" -> R.drawable.icn_flag_ro
                    "RU" -> R.drawable.icn_flag_ru
                    "SE", "SV" -> R.drawable.icn_flag_se
                    "US", "EN_US" -> R.drawable.icn_flag_en
                    else -> R.drawable.icn_flag_uk
                })
                // The language name serves as the flag's accessibility label, since the row shows
                // only an image.
                contentDescription = language.name
            }
            checkLanguage(this)
        }
    }
}
