/*
 * Finds questions whose image or sound file is not yet stored on the device and downloads those
 * files into the app's files directory. It reads all questions from the local database, groups
 * their URLs by file type, and asks FileCopy which files are missing. Only the missing files are
 * sent to QuestionAPI. A preference flag records a completed run only if nothing was cancelled or
 * failed. The running state is reset on every exit path.
 */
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
        val questions = App.DB().questionDao().getAll()
        val imageQuestionIds = mutableMapOf<String, Long>()
        val soundQuestionIds = mutableMapOf<String, Long>()
        // The linked map keeps the IMAGE group ahead of the SONG group. Because URLs are keys, two
        // questions sharing a URL keep only the later question's id.
        val urlsByType = linkedMapOf(FileCopy.FileType.IMAGE to imageQuestionIds, FileCopy.FileType.SONG to soundQuestionIds)
        for (question in questions) {
            try {
                var url = ""
                // When a question has both an image and a sound, only the image is checked.
                if (question.hasImage()) {
                    url = question.image ?: ""
                    url = url.fixUrl()
                } else if (question.hasSound()) {
                    url = question.sampleUrl ?: ""
                    url = url.fixUrl()
                }
                if (url.isNotEmpty())
                    // This repeats the hasImage test from above, so a sound URL is never filed
                    // under IMAGE.
                    urlsByType[if(question.hasImage()) FileCopy.FileType.IMAGE else FileCopy.FileType.SONG]?.put(url, question.originalId)
            } catch (e: Exception) {
                // a question that fails is skipped
            }
        }
        val result = FileCopy.checkIfFilesExist(urlsByType)
        var ok = true
        if (result.isNotEmpty()) {
            // Ids and URLs follow the order of result, so both lists stay index-aligned. Repeated
            // file names collapse to one folder entry in the map.
            ok = QuestionAPI.api().downloadResources(ArrayList(result.map { it.questionId }), ArrayList<String>(result.size).apply {
                for (file in result) {
                    add(file.url)
                }
            }, mutableMapOf<String, String>().apply {
                for (file in result) {
                    put(file.fileName, file.folderName)
                }
            }, BaseApp.instance.filesDir, task, "images")
        }

        // A thrown exception skips this line, so the flag stays unset and the check runs again
        // later.
        if (!LoginTask.isCancelled && ok) {
            PreferencesManager.saveValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", true)
        }
    } catch (e: Exception) {
        // the check is retried on a later run
    }

    // This runs even after a caught exception.
    LoginTask.task = null
    isRunning = false
}
