package com.synotor.qqm.managers.db

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.synotor.qqm.MainActivity
import com.synotor.qqm.supers.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.QuestionAPI
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp
import java.io.File
import kotlin.concurrent.read
import kotlin.concurrent.write

/** The questions database file: downloaded whole from the server, deleted and opened again. */
object DBManager {
    const val QUESTIONS_DB_NAME = "questions.db"

    val databaseFile: File get() = BaseApp.context.getDatabasePath(QUESTIONS_DB_NAME)

    /**
     * Downloads the questions database (POST questions/update-database) over the current file and opens
     * it. Closing the activity cancels the download and keeps the old file; a failed download keeps it too.
     */
    fun downloadDatabase(activity: AppCompatActivity) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            databaseFile.parentFile?.mkdirs()
            // the local question views (they stop repeats) are carried over to the new file
            val stats = App.dbLock.read { App.DB().questionStatsDao().getAll() }
            val ok = QuestionAPI.api().updateDatabase(databaseFile, this) {
                // the downloaded file replaces the open one
                App.dbLock.write { App.DB().close() }
            }
            if (ok) {
                PreferencesManager.saveValueBooleanNoEnc("prefs_need_download_db", false)
                App.isDBCorrupt = false
            }
            withContext(Dispatchers.Main) {
                App.recreateDB()
                if (ok) {
                    App.DB().questionStatsDao().insert(stats.onEach { it.id = 0 })
                    // the version of the new content, compared with the server's by Update and the sync
                    App.DB().questionDao().getAll().maxOfOrNull { it.version }?.let { PreferencesManager.setOnlineVersion(it.toInt()) }
                    // the media of the new questions are checked on the next visit of the home screen
                    PreferencesManager.saveValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", false)
                }
                MainActivity.isDownloading = false
            }
        }
    }

    /**
     * Closes and deletes the questions database; with recreate it opens a new, empty one. The home
     * screen downloads the questions again, as on a first start.
     */
    fun deleteDatabase(recreate: Boolean) {
        App.dbLock.write {
            App.DB().close()
            BaseApp.context.deleteDatabase(QUESTIONS_DB_NAME)
        }
        PreferencesManager.saveValueBooleanNoEnc("prefs_need_download_db", true)
        if (recreate) App.recreateDB()
    }
}
