/*
 * Client for the questions service: every request method wraps its payload in a PostObject, runs
 * the Retrofit call synchronously on the calling thread, and turns the reply into a success flag,
 * a parsed object, or files on disk. The three download methods share one flow: copy the streamed
 * body to a file in BUFFER_SIZE chunks, checking the given CoroutineScope before each chunk so a
 * cancelled scope stops the copy, then either unzip the file into per-entry folders through
 * entryFile or swap it in as the database file. The JSON methods compare the reply's errorCode
 * with ErrorCode values, and report and version also update the inherited maintenance flag.
 * Exceptions are caught and printed and become false or null instead of being thrown. Callers
 * reach the methods through api(), which lazily creates one shared instance.
 */
package pt.synotor.api.apis

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import okhttp3.ResponseBody
import okio.BufferedSource
import pt.synotor.api.enums.ErrorCode
import pt.synotor.api.interfaces.APIProviderQuestions
import pt.synotor.api.interfaces.APIProviderUser
import pt.synotor.api.nodes.post.PostObject
import pt.synotor.api.nodes.report.ReportObject
import pt.synotor.api.nodes.report.ReportPostObject
import pt.synotor.api.nodes.stats.QuestionReviewPostObject
import pt.synotor.api.nodes.stats.QuestionStatsLikesPostObject
import pt.synotor.api.nodes.stats.QuestionStatsObject
import pt.synotor.api.nodes.version.DownloadResourcesPostObject
import pt.synotor.api.nodes.version.DownloadResourcesResponse
import pt.synotor.api.nodes.version.DownloadResourcesResponseData
import pt.synotor.api.nodes.version.DownloadResourcesZipPostObject
import pt.synotor.api.nodes.version.RequestResourcesPostObject
import pt.synotor.api.nodes.version.UpdateDBPostObject
import pt.synotor.api.nodes.version.VersionObject
import pt.synotor.api.nodes.version.VersionPostObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Hands "questions" and the endpoint interface class to GlobalAPI; apiService() later casts the
 * inherited service back to that interface.
 */
class QuestionAPI : GlobalAPI("questions", QuestionAPI.APIEndPointInterface::class.java) {

    interface APIEndPointInterface {
        @POST("update-database?platform=Android")
        @Streaming
        fun updateDB(@Query("key") apiKey: String?, @Body args: PostObject): Call<ResponseBody>

        @POST("download-resources?platform=Android")
        @Streaming
        fun downloadResources(@Query("key") apiKey: String?, @Body args: PostObject): Call<ResponseBody>

        @POST("download-resources-zip?platform=Android")
        @Streaming
        fun downloadResourcesZip(@Query("key") apiKey: String?, @Body args: PostObject): Call<ResponseBody>

        /**
         * The typed reply's data field is what requestResources() returns; the reply's error code
         * is not consulted there.
         */
        @POST("request-resources?platform=Android")
        fun requestResources(@Query("key") apiKey: String?, @Body args: PostObject): Call<DownloadResourcesResponse>

        @POST("version?platform=Android")
        fun version(@Query("key") apiKey: String?, @Body args: PostObject): Call<VersionObject>

        @POST("review?platform=Android")
        fun review(@Query("key") apiKey: String?, @Body args: PostObject): Call<ReportObject>

        @POST("question-stats?platform=Android")
        fun questionStats(@Query("key") apiKey: String?, @Body args: PostObject): Call<QuestionStatsObject>

        @POST("report?platform=Android")
        fun report(@Query("key") apiKey: String?, @Body args: PostObject): Call<ReportObject>
    }

    /**
     * The cast is unchecked; every caller invokes it inside a try, so a ClassCastException would
     * surface as a false or null result.
     */
    private fun apiService() = apiService as APIEndPointInterface

    /**
     * Resolves an extracted entry's file and rejects any name whose canonical path leaves folder.
     * For example, with folder /x/temp, the name "a.png" gives /x/temp/a.png, while "../b.png"
     * gives /x/b.png and throws IOException.
     */
    private fun entryFile(folder: File, name: String): File {
        val file = File(folder, name)
        // The appended separator keeps sibling folders from passing the prefix test: "../temp2/a"
        // resolves to /x/temp2/a, which starts with "/x/temp" but not with "/x/temp/".
        if (!file.canonicalPath.startsWith(folder.canonicalPath + File.separator)) {
            throw IOException("Zip entry outside of target folder: $name")
        }
        return file
    }

    companion object {
        /**
         * Chunk size in bytes for copying the network body to disk and for copying each zip entry
         * out.
         */
        private val BUFFER_SIZE = 4096
        /**
         * Holds the shared instance once the first api() call has created it.
         */
        private var instance: QuestionAPI? = null

        private fun init() {
            if (instance == null) {
                instance = QuestionAPI()
            }
        }

        /**
         * Returns the same QuestionAPI object on every call, creating it the first time.
         */
        fun api(): QuestionAPI {
            if (instance == null) {
                init()
            }
            return instance!!
        }
    }

    /**
     * Downloads the resources zip with the given name, reporting progress through [progressCallback]
     * (-1 when the size is unknown), and extracts each entry into the folder mapped for it in
     * [questionFolderMap], or into [defaultFolderName].
     * @return true when the zip was downloaded and extracted
     */
    fun downloadResourcesZip(fileName: String, questionFolderMap: MutableMap<String, String>, innerFile: File, task: CoroutineScope, defaultFolderName: String = "temp", progressCallback: (Float, Boolean) -> Unit): Boolean {
        // currentTime serves both as the timestamp inside PostObject and as the base for the Time
        // logs, which print the elapsed milliseconds at each stage.
        val currentTime = System.currentTimeMillis()
        log("Node: download-resources-zip")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            // When no apiProvider is set, the game date is sent as an empty string.
            val call: Call<ResponseBody> = apiService().downloadResourcesZip(
                    apiKey(),
                    PostObject(
                            currentTime,
                            language(),
                            DownloadResourcesZipPostObject(
                                    language(),
                                    fileName
                            ),
                            appName(),
                            apiProvider?.gameDate ?: ""
                    )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            var output: FileOutputStream? = null

            // execute() blocks until the reply arrives; network errors throw here, reach the outer
            // catch and make the method return false.
            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            // HTTP error statuses return false before any file is created or deleted.
            if (!response.isSuccessful) {
                return false
            }

            try {
                val responseBody: ResponseBody? = response.body()

                var failed = false
                var source: BufferedSource? = null
                try {
                    source = responseBody?.source()

                    // A missing header gives -1, which turns off per-chunk progress. A non-numeric
                    // value throws NumberFormatException, which the inner catch turns into a
                    // failed result.
                    val contentLength: Long = response.headers()["content-length"]?.toLong() ?: -1
                    val contentLengthKnown = contentLength != -1L

                    // The first callback sends 0f when the size is known and -1f when it is not.
                    // With an unknown size the next callback is the 1f sent after the download.
                    progressCallback(if (contentLengthKnown) 0f else -1f, false)

                    // The zip is written as innerFile/resources.zip; any earlier leftover is
                    // deleted first.
                    val fileToZip = File(innerFile.absolutePath, "resources.zip")
                    if (fileToZip.exists()) {
                        fileToZip.delete()
                    }
                    output = FileOutputStream(fileToZip)

                    val buffer = ByteArray(BUFFER_SIZE)

                    var totalBytesRead: Long = 0
                    // A null body leaves source null, so this throws; the inner catch marks the
                    // call failed.
                    var bytesRead = source!!.read(buffer)
                    while (bytesRead != -1) {
                        // Cancellation is checked once per chunk, before that chunk is written.
                        // The partial resources.zip stays on disk until the next call deletes it.
                        if (!task.isActive) {
                            source.close()
                            output.close()
                            return false
                        }
                        output.write(buffer, 0, bytesRead)

                        totalBytesRead += bytesRead

                        bytesRead = source.read(buffer)

                        if (contentLengthKnown) {
                            // Progress is written bytes over the declared length. For example,
                            // 2048 of 8192 gives 0.25. The clamp keeps the value within 0..1 if
                            // more bytes arrive than the header declared.
                            val percentage = max(0f, min(1f, totalBytesRead / contentLength.toFloat()))
                            progressCallback(percentage, false)
                        }
                    }

                    source.close()

                    // 1f is sent whether or not the length was known; the Boolean argument is
                    // false in every callback this method makes.
                    progressCallback(1f, false)

                    /**
                     * Unzip
                     */
                    val zip = ZipFile(fileToZip)
                    // use closes the ZipFile even when an entry throws. The exception then reaches
                    // the catch below, leaving the entries already extracted and resources.zip in
                    // place.
                    zip.use {
                        val entries = zip.entries().iterator()
                        while (entries.hasNext()) {
                            val entry = entries.next()
                            // The folder is found by the entry's full name in questionFolderMap.
                            // For example, "img1.png" mapped to "q12" is written to
                            // innerFile/q12/img1.png, and an unmapped entry goes to innerFile/temp
                            // with the default. mkdirs runs for every entry and does nothing if
                            // the folder already exists.
                            zip.getInputStream(entry).use { input ->
                                val temp = File(innerFile.absolutePath, questionFolderMap[entry.name] ?: defaultFolderName); temp.mkdirs()
                                // A name that resolves outside the chosen folder throws
                                // IOException here, and the whole call counts as failed.
                                val outputFile = entryFile(temp, entry.name)
                                // A file already at that path is overwritten.
                                BufferedOutputStream(FileOutputStream(outputFile)).use { bos ->
                                    val bArray = ByteArray(BUFFER_SIZE)
                                    var len: Int
                                    while (input.read(bArray).also { len = it } != -1) {
                                        bos.write(bArray, 0, len)
                                    }
                                }
                            }
                        }
                    }

                    // The zip is deleted only after every entry has been extracted.
                    fileToZip.delete()
                } catch (e: Exception) {
                    // Any exception from the header parse, the copy or the extraction lands here
                    // and makes the method return false.
                    e.printStackTrace()
                    source?.close()
                    failed = true
                }

                // On success the stream is left open through extraction. FileOutputStream writes
                // straight to the file without buffering, so ZipFile already sees the complete zip
                // before this close.
                if (output != null) {
                    try {
                        output.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                log("Time4: ${(System.currentTimeMillis() - currentTime)}")

                // true only when nothing in the inner try threw and no cancellation return was
                // taken.
                if (!failed) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Downloads a zip with the resources of the given questions and urls and extracts each entry
     * into the folder mapped for it in [questionFolderMap], or into [defaultFolderName].
     * @return true when the zip was downloaded and extracted
     */
    fun downloadResources(questionIds: List<Long>, urls: List<String>, questionFolderMap: MutableMap<String, String>, innerFile: File, task: CoroutineScope, defaultFolderName: String = "temp"): Boolean {
        // Follows the same download-then-unzip flow as downloadResourcesZip, but the server builds
        // the zip from questionIds and urls, and there is no progress reporting or content-length
        // handling.
        val currentTime = System.currentTimeMillis()
        log("Node: download-resources")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            val call: Call<ResponseBody> = apiService().downloadResources(
                    apiKey(),
                    PostObject(
                                    currentTime,
                                    language(),
                                    DownloadResourcesPostObject(
                                            language(),
                                            questionIds,
                                            urls
                                    ),
                                    appName(),
                                    apiProvider?.gameDate ?: ""
                                    )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            var output: FileOutputStream? = null

            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            // HTTP error statuses return false before resources.zip is touched.
            if(!response.isSuccessful)
                return false

            try {
                val responseBody: ResponseBody? = response.body()

                var failed = false
                var source: BufferedSource? = null
                try {
                    source = responseBody?.source()

                    val fileToZip = File(innerFile.absolutePath, "resources.zip")
                    if (fileToZip.exists()) {
                        fileToZip.delete()
                    }
                    output = FileOutputStream(fileToZip)

                    val buffer = ByteArray(BUFFER_SIZE)

                    // A null body makes source!! throw, so the call is marked failed.
                    var bytesRead = source!!.read(buffer)
                    while (bytesRead != -1) {
                        // A cancelled scope stops the copy before the next write and returns
                        // false, leaving the partial resources.zip for the next call to delete.
                        if(!task.isActive) {
                            source.close()
                            output.close()
                            return false
                        }
                        output.write(buffer, 0, bytesRead)
                        bytesRead = source.read(buffer)
                    }

                    source.close()

                    /**
                     * Unzip
                     */
                    val zip = ZipFile(fileToZip)
                    zip.use {
                        val entries = zip.entries().iterator()
                        while (entries.hasNext()) {
                            val entry = entries.next()
                            // The folder is chosen and the entry name checked exactly as in
                            // downloadResourcesZip.
                            zip.getInputStream(entry).use { input ->
                                val temp = File(innerFile.absolutePath, questionFolderMap[entry.name] ?: defaultFolderName); temp.mkdirs()
                                val outputFile = entryFile(temp, entry.name)
                                BufferedOutputStream(FileOutputStream(outputFile)).use { bos ->
                                    val bArray = ByteArray(BUFFER_SIZE)
                                    var len: Int
                                    while (input.read(bArray).also { len = it } != -1) {
                                        bos.write(bArray, 0, len)
                                    }
                                }
                            }
                        }
                    }

                    // Reached only after every entry has been written out.
                    fileToZip.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    source?.close()
                    failed = true
                }

                // Closes the zip stream on both the success and the failure path.
                if (output != null) {
                    try {
                        output.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                log("Time4: ${(System.currentTimeMillis() - currentTime)}")

                if (!failed) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Sends a report for one question, with its database name, quiz id, comment and type codes.
     */
    fun report(types: ArrayList<Int>, comment: String, questionId: Long, questionDB: String, quizId: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        log("Node: report")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            val call = apiService().report(
                            apiKey(),
                            PostObject(
                                    currentTime,
                                    language(),
                                    ReportPostObject(
                                            language(),
                                            questionId,
                                            questionDB,
                                            quizId,
                                            comment,
                                            types
                                    ),
                                    appName(),
                                    apiProvider?.gameDate ?: ""
                            )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            // The maintenance flag is set only for a successful reply whose code is MAINTENANCE.
            // Any other reply clears it, while an exception leaves it as it was.
            setOnMaintenance(response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value())

            when {
                // true only for the SUCCESS code. Other codes, HTTP errors, or a successful reply
                // with a null body (the !! throws and is caught) all return false.
                response.isSuccessful && response.body()!!.errorCode == ErrorCode.SUCCESS.value() -> return true
                !isOnMaintenance() -> {
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Uploads the local question stats and ratings that apiProvider supplies.
     */
    fun syncQuestionStats(): Boolean {
        val currentTime = System.currentTimeMillis()
        log("Node: questionStats")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            // apiProvider must implement APIProviderQuestions; otherwise the cast throws and the
            // method returns false. The lambda lets the payload look up a question by id.
            val call = apiService().questionStats(
                    apiKey(),
                    PostObject(
                                    currentTime,
                                    language(),
                                    QuestionStatsLikesPostObject(
                                            language(),
                                            (apiProvider as APIProviderQuestions).questionStats(),
                                            (apiProvider as APIProviderQuestions).questionRatings()
                                    ) { id -> (apiProvider as APIProviderQuestions).getQuestion(id) },
                                    appName(),
                                    apiProvider?.gameDate ?: ""
                            )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            // Unlike report and version, this method does not touch the maintenance flag.
            when {
                response.isSuccessful && response.body()!!.errorCode == ErrorCode.SUCCESS.value() -> return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Sends only the question ratings, with the same id lookup lambda, and returns true only for
     * the SUCCESS code.
     */
    fun review(): Boolean {
        val currentTime = System.currentTimeMillis()
        log("Node: questionStats")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            val call = apiService().questionStats(
                    apiKey(),
                    PostObject(
                                    currentTime,
                                    language(),
                                    QuestionReviewPostObject(
                                            language(),
                                            (apiProvider as APIProviderQuestions).questionRatings()
                                    ) { id -> (apiProvider as APIProviderQuestions).getQuestion(id) },
                                    appName(),
                                    apiProvider?.gameDate ?: ""
                            )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            when {
                response.isSuccessful && response.body()!!.errorCode == ErrorCode.SUCCESS.value() -> return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Returns the server's version reply, or null.
     */
    fun version(extraData: String = ""): VersionObject? {
        val currentTime = System.currentTimeMillis()
        log("Node: version")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            // A user id is sent only when apiProvider implements APIProviderUser; otherwise it is
            // sent as null. extraData is passed through unchanged.
            val call = apiService().version(
                            apiKey(),
                            PostObject(
                                    currentTime,
                                    language(),
                                    VersionPostObject(
                                            language(),
                                            if (apiProvider is APIProviderUser)
                                                (apiProvider as APIProviderUser).userId
                                            else
                                                null,
                                            extraData
                                    ),
                                    appName(),
                                    apiProvider?.gameDate ?: ""
                            )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            // The maintenance flag follows the same rule as in report.
            setOnMaintenance(response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value())

            when {
                // The whole VersionObject is returned only for the SUCCESS code; any other outcome
                // returns null.
                response.isSuccessful && response.body()!!.errorCode == ErrorCode.SUCCESS.value() -> return response.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Downloads the database into a "_temp" file next to [database] and then replaces [database] with it.
     * [function] runs after the download, before the old file is deleted.
     */
    fun updateDatabase(database: File, task: CoroutineScope, function: (() -> Unit)? = null): Boolean {
        // Replacement happens only after the full body has been written, so a cancelled or failed
        // download leaves the original database file untouched.
        val currentTime = System.currentTimeMillis()
        log("Node: update-database")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            val call: Call<ResponseBody> = apiService().updateDB(
            apiKey(),
            PostObject(
                        currentTime,
                        language(),
                        UpdateDBPostObject(language()),
                        appName(),
                        apiProvider?.gameDate ?: ""
                    )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            // HTTP error statuses return false without creating the temp file.
            if(!response.isSuccessful)
                return false

            try {
                val responseBody: ResponseBody? = response.body()

                var failed = false
                var source: BufferedSource? = null
                var output: FileOutputStream? = null
                try {
                    source = responseBody?.source()
                    // For database /data/q.db the download goes to /data/q.db_temp. Opening the
                    // stream truncates any temp file left by an earlier call.
                    output = FileOutputStream(File("${database.absolutePath}_temp"))

                    val buffer = ByteArray(BUFFER_SIZE)

                    var bytesRead = source!!.read(buffer)
                    while (bytesRead != -1) {
                        // A cancelled scope returns false, leaving the partial temp file and the
                        // original database in place.
                        if(!task.isActive) {
                            source.close()
                            output.close()
                            return false
                        }
                        output.write(buffer, 0, bytesRead)
                        bytesRead = source.read(buffer)
                    }

                    source.close()

                    // The callback runs after the last chunk has been written, while the old
                    // database file still exists.
                    function?.invoke()
                    // The delete result is only logged (false when there was no database yet). A
                    // failed rename returns false, as the database was not replaced.
                    val delete = database.delete()
                    val renamed = File("${database.absolutePath}_temp").renameTo(database)

                    log("Deleted: ${if(delete) "TRUE" else "FALSE"} -- Renamed: ${if(renamed) "TRUE" else "FALSE"}")
                    failed = !renamed
                } catch (e: Exception) {
                    e.printStackTrace()
                    source?.close()
                    failed = true
                }

                // The temp file's stream is closed only after the rename, on both the success and
                // the failure path.
                if (output != null) {
                    try {
                        output.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                log("Time4: ${(System.currentTimeMillis() - currentTime)}")

                // true only when the rename succeeded and nothing threw.
                if (!failed) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Asks the server about resources for the given question ids and urls without downloading
     * them.
     */
    fun requestResources(questionIds: MutableList<Long>, urls: List<String>): DownloadResourcesResponseData? {
        val currentTime = System.currentTimeMillis()
        log("Node: request-resources")
        log("Time1: ${(System.currentTimeMillis() - currentTime)}")
        try {
            val call = apiService().requestResources(
                            apiKey(),
                            PostObject(
                                    currentTime,
                                    language(),
                                    RequestResourcesPostObject(
                                            language(),
                                            questionIds,
                                            urls
                                    ),
                                    appName(),
                                    apiProvider?.gameDate ?: ""
                            )
            )

            log("Time2: ${(System.currentTimeMillis() - currentTime)}")

            val response = call.execute()

            log("Time3: ${(System.currentTimeMillis() - currentTime)}")

            // Only the HTTP status is checked here. A successful reply with no body yields null,
            // as does any HTTP error or exception.
            if(response.isSuccessful)
                return response.body()?.data
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
