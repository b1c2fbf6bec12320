package pt.synotor.api.apis

import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.db.models.Question
import java.io.File
import java.util.Properties
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pt.synotor.walkmebase.managers.security.WMSecurityManager

@RunWith(RobolectricTestRunner::class)
class QuestionTextTest {
    @Test
    fun downloadedQuestionTextDecodesWithTheAppKey() {
        StandIn.provider()
        val app = RuntimeEnvironment.getApplication()
        val db = File(app.filesDir, "questions.db")
        assertTrue(runBlocking { QuestionAPI.api().updateDatabase(db, this) })
        val enc = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + db.path, Properties()).use {
            it.createStatement().executeQuery("SELECT question FROM question WHERE id = 1").getString(1)
        }
        // The key comes from the app's string resources, so a pass also shows that the server
        // encoded the text with that same key.
        WMSecurityManager.instance._securityKey = app.getString(R.string.wmSecurityKey)
        assertEquals("What is the capital of France?", Question().apply { questionEnc = enc }.question)
    }
}
