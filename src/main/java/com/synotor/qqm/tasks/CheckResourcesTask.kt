package com.synotor.qqm.tasks

import kotlinx.coroutines.coroutineScope

/** Downloads the image and sound files of questions that are missing on the device (runs under LoginTask). */
object CheckResourcesTask {
    suspend fun checkResources() = coroutineScope { LoginTask.checkResourcesTaskExecute(this) }
}
