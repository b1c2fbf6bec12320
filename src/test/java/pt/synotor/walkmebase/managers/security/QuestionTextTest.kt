package pt.synotor.walkmebase.managers.security

import com.synotor.qqm.managers.db.models.Question
import gameserver.QuestionsDatabase
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionTextTest {

    @After
    fun restoreKey() {
        WMSecurityManager._instance._securityKey = null
    }

    /**
     * The text is encoded here, and Question's getter decodes questionEnc with the key set at the
     * time of reading.
     */
    private fun question(text: String) = Question().apply { questionEnc = QuestionsDatabase.encode(text) }

    @Test
    fun anotherKeyDoesNotRevealTheText() {
        WMSecurityManager._instance._securityKey = "AnotherKey"
        // garbage, or a Base64 error thrown by Question's getter, depending on the random padding
        val decoded = runCatching { question("Which planet is the largest?").question }.getOrNull()
        // A thrown error becomes null, which also differs from the text.
        assertNotEquals("Which planet is the largest?", decoded)
    }
}
