package pt.synotor.walkmebase.utils

import android.content.res.AssetManager
import pt.synotor.walkmebase.fixUrl
import pt.synotor.walkmebase.supers.BaseApp
import java.io.File

/**
 * Where a question's media is: shipped in the assets or downloaded into the app's files (folder per [FileType]),
 * else its server address.
 */
object FileCopy {
    var am: AssetManager? = null

    enum class FileType(val folderName: String) { IMAGE("images"), SONG("sounds") }

    /** A file to download: the url of question [questionId], saved as [folderName]/[fileName]. */
    class MissingFile(val questionId: Long, val url: String, val fileName: String, val folderName: String)

    /** Of each type's url -> question id, the files neither in the assets nor downloaded. */
    fun checkIfFilesExist(files: Map<FileType, Map<String, Long>>): List<MissingFile> {
        val missing = ArrayList<MissingFile>()
        for ((type, urls) in files) {
            for ((url, questionId) in urls) {
                if (localPath(url, type) == null) {
                    missing.add(MissingFile(questionId, url, fileName(url), type.folderName))
                }
            }
        }
        return missing
    }

    /** The local path of an image ("assets:///…" or "file://…"), else its url; [onReady] is for callers that wait. */
    fun getImage(url: String, onReady: (() -> Unit)? = null): String? = localPath(url, FileType.IMAGE) ?: url.fixUrl()

    fun getSound(url: String, onReady: (() -> Unit)? = null): String? = localPath(url, FileType.SONG) ?: url.fixUrl()

    private fun fileName(url: String) = url.substringAfterLast('/')

    private fun localPath(url: String, type: FileType): String? {
        val name = fileName(url)
        if (name.isEmpty()) return null
        if (am == null) am = BaseApp.getContext().assets
        try {
            if (am!!.list(type.folderName)?.contains(name) == true) return "assets:///${type.folderName}/$name"
        } catch (e: Exception) {
        }
        val file = File(File(BaseApp.getContext().filesDir, type.folderName), name)
        return if (file.exists()) "file://" + file.absolutePath else null
    }
}
