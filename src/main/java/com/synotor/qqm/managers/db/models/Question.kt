/*
 * Room model of one quiz question whose text is stored encoded and decoded lazily, plus a
 * per-instance shuffle of its answers for display. getAnswers builds a random order of the four
 * answers once and keeps a snapshot of it, and hideAnswer removes wrong answers from the live list
 * only. Two orders therefore coexist: the shortened live list used by getCorrectAnswerIndex and
 * getIndexForAnswer(String), and the full snapshot used by isAnswerVisible,
 * getIndexForAnswer(Int), originalCorrectAnswerIndex and toJSON. Both index getters write the
 * shared _correctAnswerIndex field, and slot numbers 0 to 3 mean correct, wrong1, wrong2 and
 * wrong3.
 */
package com.synotor.qqm.managers.db.models

import android.util.Base64
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONStringer
import pt.synotor.api.models.IQuestionAPI
import pt.synotor.walkmebase.managers.security.WMSecurityManager
import pt.synotor.walkmebase.utils.Utils

@Entity(tableName = "question", indices = [Index("originalId")])
class Question : IQuestionAPI {
    @PrimaryKey(autoGenerate = false)
    override var id: Long = 0
    /**
     * Indexed column; it defaults to 1 rather than 0.
     */
    var originalId: Long = 1
    override var db: String = ""
    /**
     * Derived on each read, and the setter discards its value. The four themed quiz names map to
     * fixed codes. Any other db becomes "w" plus its lowercased second underscore-separated part,
     * with "_e" added when the last part is "extra", so "x_Sports_extra" gives "wsports_e". That
     * branch expects at least two parts.
     */
    override var realDB: String
        get() {
            val listDb: List<String> = db.split("_")
            return when (db) {
                "themedQuiz_Trivial_Geography" -> "ttg"
                "themedQuiz_Trivial_Movies" -> "ttmv"
                "themedQuiz_Trivial_Music" -> "ttm"
                "themedQuiz_Trivial_Football" -> "ttf"
                else -> "w" + listDb[1].lowercase(Locale.ROOT) + (if (listDb[listDb.size - 1] == "extra") "_e" else "")
            }
        }
        set(value) {}
    @ColumnInfo(name = "difficultyId")
    var difficulty: Int = 1

    @ColumnInfo(name = "categoryId")
    var category: Int = 1

    @ColumnInfo(name = "subcategoryId")
    var subcategory: Int = 1
    override var version: Long = 0
    var region: String = "All"
    /**
     * The encoded text is persisted in the "question" column, and the decoded form lives in the
     * ignored question property.
     */
    @ColumnInfo(name = "question")
    var questionEnc: String = ""
    var correctAnswer: String = ""
    var wrongAnswer1: String = ""
    var wrongAnswer2: String = ""
    var wrongAnswer3: String = ""
    var explanation: String = ""
    var dateCreated: String = ""
    var country: String? = null

    /**
     * Not a column: it is decoded on first read and cached in the backing field.
     */
    @Ignore
    var question: String = ""
        get() {
            // Decoding runs only while the cache is empty, so a missing security key leaves it
            // empty and the next read tries again.
            if (Utils.isEmpty(field)) {
                var decrypted: String? = null
                val securityKey = WMSecurityManager.instance.getSecurityKey()
                if (securityKey != null) {
                    var encrypted = questionEnc
                    try {
                        // Decoding has three layers: Base64 of the stored text, then DXOR with the
                        // key, then a second Base64 after trimming.
                        val data: ByteArray = Base64.decode(encrypted.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
                        encrypted = String(data, Charset.forName("UTF-8"))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    decrypted = WMSecurityManager.instance.DXOR(encrypted, securityKey)
                    // Strip the 5-character padding on both ends
                    try {
                        decrypted = decrypted!!.substring(5)
                        decrypted = decrypted.substring(0, decrypted.length - 5)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    try {
                        val data: ByteArray = Base64.decode(decrypted!!.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
                        decrypted = String(data, Charset.forName("UTF-8"))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
                // Newlines are removed, and a null result is cached as empty.
                field = (decrypted ?: "").replace("\n", "")
            }
            return field
        }

    /**
     * Live shuffled list shown to the player; hideAnswer shortens it.
     */
    @Ignore
    private var _answers: ArrayList<String>? = null

    /**
     * Full shuffled snapshot that never shrinks, used to map display positions back to slots.
     */
    @Ignore
    private var _originalAnswers: ArrayList<String>? = null

    /**
     * Shared by getAnswers, getCorrectAnswerIndex and originalCorrectAnswerIndex, so whichever ran
     * last sets it.
     */
    @Ignore
    private var _correctAnswerIndex = 0

    var isNull = false
    var image: String? = null
    var sampleUrl: String? = null

    /**
     * Persisted columns that hideAnswer sets to false; nothing here sets them back to true.
     */
    var isWrongAnswer1Visible = true

    var isWrongAnswer2Visible = true

    var isWrongAnswer3Visible = true

    /**
     * Builds the shuffle if needed, then takes the first case-insensitive match in the live list.
     * If that entry equals one of the wrong answers, it is removed and its flag is cleared. A
     * correct or unknown answer leaves everything unchanged, and the snapshot always keeps all
     * four.
     */
    fun hideAnswer(answer: String) {
        for (i in getAnswers().indices) {
            if (getAnswers()[i].equals(answer, ignoreCase = true)) {
                if (i < getAnswers().size) {
                    if (getAnswers()[i].equals(wrongAnswer1, ignoreCase = true)) {
                        isWrongAnswer1Visible = false
                        _answers?.removeAt(i)
                    } else if (getAnswers()[i].equals(wrongAnswer2, ignoreCase = true)) {
                        isWrongAnswer2Visible = false
                        _answers?.removeAt(i)
                    } else if (getAnswers()[i].equals(wrongAnswer3, ignoreCase = true)) {
                        isWrongAnswer3Visible = false
                        _answers?.removeAt(i)
                    }
                }
                return
            }
        }
    }

    /**
     * The index is a position in the full snapshot. The correct slot 0 is always visible, and a
     * negative or out-of-range index yields false because it maps to a negative slot.
     */
    fun isAnswerVisible(index: Int): Boolean {
        val origIndex = getIndexForAnswer(index)
        return origIndex == 0 || origIndex == 1 && isWrongAnswer1Visible || origIndex == 2 && isWrongAnswer2Visible || origIndex == 3 && isWrongAnswer3Visible
    }

    /**
     * Builds the shuffle once per instance by drawing random remaining items and recording where
     * the correct answer lands. For example, draws of wrong2, correct, wrong1, wrong3 give a
     * correct index of 1. It is synchronized on the instance, so concurrent first calls build one
     * list.
     */
    @Synchronized
    fun getAnswers(): List<String> {
        if (_answers == null) {
            _answers = ArrayList()
            val list = ArrayList<String>()
            list.add(correctAnswer)
            list.add(wrongAnswer1)
            list.add(wrongAnswer2)
            list.add(wrongAnswer3)
            val r = Random()
            r.setSeed(System.currentTimeMillis())
            var index = 0
            while (list.size > 0) {
                val pick = r.nextInt(list.size)
                if (list[pick].equals(correctAnswer, ignoreCase = true)) {
                    _correctAnswerIndex = index
                }
                _answers!!.add(list[pick])
                list.removeAt(pick)
                index++
            }
            _originalAnswers = _answers!!.clone() as ArrayList<String>
        }
        return _answers ?: ArrayList()
    }

    /**
     * Rescans the live list, so hiding a wrong answer ahead of the correct one shifts the result:
     * [w2, w1, c, w3] gives 2, and after w1 is hidden it gives 1. If no entry matches, the last
     * stored value is returned.
     */
    fun getCorrectAnswerIndex(): Int {

        //The answers must be instanciated, or it will return 0 always
        val answer: List<String> = getAnswers()
        for (i in answer.indices) {
            if (answer[i].equals(correctAnswer, ignoreCase = true)) {
                _correctAnswerIndex = i
                break
            }
        }
        return _correctAnswerIndex
    }

    /**
     * Position in the live list, or -1 when the answer is absent.
     */
    fun getIndexForAnswer(answer: String): Int {
        var i = 0
        for (a in getAnswers()) {
            if (a.equals(answer, ignoreCase = true)) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Maps a snapshot position to a slot; any entry not matching the first three slots becomes 3.
     */
    fun getIndexForAnswer(ans: Int): Int {
        if (ans < 0) return ans
        if (ans >= getOriginalAnswers().size) return -1
        val answer = getOriginalAnswers()[ans]
        return when {
            answer.equals(correctAnswer, ignoreCase = true) -> {
                0
            }
            answer.equals(wrongAnswer1, ignoreCase = true) -> {
                1
            }
            answer.equals(wrongAnswer2, ignoreCase = true) -> {
                2
            }
            else -> 3
        }
    }

    /**
     * Maps answer text to a slot, and unmatched text falls back to 0, the correct slot.
     */
    fun getIndexForAnswerOriginal(answer: String): Int {
        return if (answer.equals(correctAnswer, ignoreCase = true)) 0 else if (answer.equals(
                wrongAnswer1,
                ignoreCase = true
            )
        ) 1 else if (answer.equals(wrongAnswer2, ignoreCase = true)) 2 else if (answer.equals(
                wrongAnswer3,
                ignoreCase = true
            )
        ) 3 else 0
    }

    /**
     * Inverse of the slot numbering; any value other than 0 to 2 gives wrongAnswer3.
     */
    fun answerForMultiPlayerIndex(i: Int): String {
        return when (i) {
            0 -> correctAnswer
            1 -> wrongAnswer1
            2 -> wrongAnswer2
            else -> wrongAnswer3
        }
    }

    fun hasImage(): Boolean {
        return !Utils.isEmpty(image)
    }

    fun hasSound(): Boolean {
        return !Utils.isEmpty(sampleUrl)
    }

    /**
     * Forces the shuffle first so that the snapshot exists.
     */
    fun getOriginalAnswers(): List<String> {
        if (_originalAnswers == null) getAnswers()
        return _originalAnswers ?: ArrayList()
    }
    /**
     * Position of the correct answer in the full snapshot, which hidden answers do not affect.
     */
    val originalCorrectAnswerIndex: Int
        get() {
            for (i in getOriginalAnswers().indices) {
                if (_originalAnswers!![i].equals(correctAnswer, ignoreCase = true)) {
                    _correctAnswerIndex = i
                    break
                }
            }
            return _correctAnswerIndex
        }

    /**
     * Writes the decoded question and the answers in full snapshot order, with correctAnswerIndex
     * given against that same order so the two stay consistent. Calling it triggers decoding and
     * shuffling if they have not happened yet.
     */
    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val objJson: JSONStringer = JSONStringer().`object`()
            .key("id").value(id)
            .key("originalId").value(originalId)
            .key("categoryId").value(category)
            .key("question").value(question)
            .key("correctAnswerIndex").value(originalCorrectAnswerIndex)
            .key("image").value(image)
            .key("sampleUrl").value(sampleUrl)
            .key("db").value(db)
            .key("version").value(version)
            .key("explanation").value(explanation)
            .key("answers").array()
        for (answer in getOriginalAnswers()) {
            objJson.value(answer)
        }
        objJson.endArray().endObject()
        // The JSON is built as a string and then parsed back into a JSONObject.
        return JSONObject(objJson.toString())
    }

    // Category of a themed quiz question (7 music, 8 movies, 9 football), else the stored category
    val realCategory: Int
        get() = when (db) {
            "themedQuiz_Trivial_Music" -> 7
            "themedQuiz_Trivial_Movies" -> 8
            "themedQuiz_Trivial_Football" -> 9
            else -> category
        }
    val isSongQuestion: Boolean
        get() = hasSound()
    val isImageQuestion: Boolean
        get() = hasImage()

    // Property forms of getAnswers(), getOriginalAnswers() and getCorrectAnswerIndex()
    val answers: List<String> @JvmName("answersList") get() = getAnswers()
    val originalAnswers: List<String> @JvmName("originalAnswersList") get() = getOriginalAnswers()
    val correctAnswerIndex: Int @JvmName("correctAnswerIndexValue") get() = getCorrectAnswerIndex()

    enum class QuestionResult { CORRECT_ANSWER, WRONG_ANSWER_1, WRONG_ANSWER_2, WRONG_ANSWER_3, NO_ANSWER }
}
