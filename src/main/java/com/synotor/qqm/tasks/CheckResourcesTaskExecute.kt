package com.synotor.qqm.tasks

import kotlinx.coroutines.CoroutineScope
import pt.synotor.api.apis.QuestionAPI
import pt.synotor.walkmebase.fixUrl
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp
import com.synotor.qqm.supers.App
import pt.synotor.walkmebase.utils.FileCopy

suspend fun LoginTask.checkResourcesTaskExecute(task: CoroutineScope) {
    this.task = task
    try {
        // add questions which has a file associated, with local file does not exist
        val list = App.DB().questionDao().getAll()
        val imagesChecksum = mutableMapOf<String, Long>()
        val sampleUrlsChecksum = mutableMapOf<String, Long>()
        val al = linkedMapOf(FileCopy.FileType.IMAGE to imagesChecksum, FileCopy.FileType.SONG to sampleUrlsChecksum)
        for (i in list) {
            try {
                var str = ""
                if (i.hasImage()) {
                    str = i.image ?: ""
                    str = (str).fixUrl()
                } else if (i.hasSound()) {
                    str = i.sampleUrl ?: ""
                    str = (str).fixUrl()
                }
                if (str.isNotEmpty())
                    // A question with both an image and a sound is filed under IMAGE only. A
                    // repeated url keeps the id of the last question that has it.
                    al[if(i.hasImage()) FileCopy.FileType.IMAGE else FileCopy.FileType.SONG]?.put(str, i.originalId)
            } catch (e: Exception) {
                // a question that fails is skipped
            }
        }
        val result = FileCopy.checkIfFilesExist(al)
        var ok = true
        if (result.isNotEmpty()) {
            ok = QuestionAPI.api().downloadResources(ArrayList(result.map { it.questionId }), ArrayList<String>(result.size).apply {
                for (rItem in result) {
                    add(rItem.url)
                }
            }, mutableMapOf<String, String>().apply {
                for (rItem in result) {
                    put(rItem.fileName, rItem.folderName)
                }
            }, BaseApp.instance.filesDir, task, "images")
        }

        // The completion flag is saved only when the run was not cancelled and the download
        // succeeded or nothing was missing. Otherwise the next run checks again.
        if (!LoginTask.isCancelled && ok) {
            PreferencesManager.saveValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", true)
        }
    } catch (e: Exception) {
        // the check is retried on a later run
    }

    // Reached on success and on failure, so a later check can start.
    LoginTask.task = null
    isRunning = false
}
