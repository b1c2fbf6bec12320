/*
 * Downloads the bytes at a URL string on a background thread, writes them to a destination file,
 * then hands that file to a callback on the main thread. doInBackground yields true after a full
 * write, false when an Exception interrupts it, and null when CrashShieldHandler reports the
 * object crashing or a non-Exception Throwable is handled. onPostExecute calls the callback only
 * when that result is true.
 */
package com.facebook.appevents.internal

import android.os.AsyncTask
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * AsyncTask which manages downloading file and writing to a specific location.
 */
internal class FileDownloadTask(
    private val uriStr: String,
    private val destFile: File,
    onSuccess: Callback
) : AsyncTask<String?, Void, Boolean>() {
    /**
     * Receives the downloaded file; onPostExecute passes destFile.
     */
    interface Callback {
        fun onComplete(file: File?)
    }

    private val onSuccess: Callback

    init {
        this.onSuccess = onSuccess
    }

    override fun doInBackground(vararg args: String?): Boolean? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        try {
            val url = URL(uriStr)
            val connection = url.openConnection()
            val contentLength = connection.contentLength
            val input = DataInputStream(url.openStream())
            // The buffer is sized from the reported content length, and readFully fills it
            // exactly, so the file receives that many bytes.
            val buffer = ByteArray(contentLength)
            input.use { it.readFully(buffer) }
            val output =
                DataOutputStream(FileOutputStream(destFile))
            // use closes the stream after the write and flush, even when write throws.
            output.use {
                output.write(buffer)
                output.flush()
            }
            return true
        } catch (e: Exception) {
            // a failed download is reported as false
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(this, t)
            return null
        }
        return false
    }

    override fun onPostExecute(success: Boolean?) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            // The callback runs only for a true result; a throw from inside it is handled here
            // rather than reaching the main thread.
            if (!CrashShieldHandler.isObjectCrashing(this) && success!!) {
                try {
                    onSuccess.onComplete(destFile)
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(this, t)
                }
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(this, t)
        }
    }
}
