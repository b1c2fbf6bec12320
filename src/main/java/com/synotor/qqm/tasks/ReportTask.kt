package com.synotor.qqm.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.QuestionAPI

/** Sends a question report (error types 1-6 and a comment); onDone runs on the main thread either way. */
class ReportTask(private val types: ArrayList<Int>, private val comment: String, private val originalId: Long,
                 private val db: String, private val version: Long, private val onDone: () -> Unit) {
    fun execute() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                QuestionAPI.api().report(types, comment, originalId, db, version)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) { onDone() }
        }
    }
}
