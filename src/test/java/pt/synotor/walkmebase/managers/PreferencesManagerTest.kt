/*
 * Checks that PreferencesManager stores strings, longs and booleans encrypted and reads them back,
 * and how reads under another security key fall back. It also covers the fixed language of this
 * single-language build, setting defaults and game mode storage. The raw SharedPreferences are
 * read directly to see what is actually stored.
 */
package pt.synotor.walkmebase.managers

import android.content.Context
import android.util.Base64
import com.synotor.qqm.enums.GameMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.synotor.walkmebase.managers.security.WMSecurityManager
import pt.synotor.walkmebase.supers.BaseApp

@RunWith(RobolectricTestRunner::class)
class PreferencesManagerTest {

    @After
    fun restoreKey() {
        // The key lives in the security manager's singleton, so it is reset to null after each
        // test to keep a changed key from leaking.
        WMSecurityManager._instance._securityKey = null
    }

    /**
     * Reads the stored string from the same preferences file without any decoding.
     */
    private fun stored(key: String) = BaseApp.context
        .getSharedPreferences(PreferencesManager.PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null)

    @Test
    fun encryptedValuesRoundTripAndAreNotStoredPlain() {
        PreferencesManager.saveValue("secret", "k1")
        PreferencesManager.saveValue(42L, "k2")
        PreferencesManager.saveValue(true, "k3")
        assertEquals("secret", PreferencesManager.getSavedValue("", "k1"))
        assertEquals(42L, PreferencesManager.getSavedValue(0L, "k2"))
        assertEquals(true, PreferencesManager.getSavedValue(false, "k3"))
        val raw = stored("k1")!!
        // Neither the plain text nor its plain Base64 form may appear in the stored string.
        assertFalse(raw.contains("secret") || raw.contains(Base64.encodeToString("secret".toByteArray(), Base64.NO_WRAP)))
        // random padding: the same value is stored differently each time
        PreferencesManager.saveValue("secret", "k1")
        assertNotEquals(raw, stored("k1"))
    }

    @Test
    fun anotherKeyCannotReadTheValuesAndNumbersFallBackToTheDefault() {
        PreferencesManager.saveValue("secret", "k1")
        PreferencesManager.saveValue(42L, "k2")
        WMSecurityManager._instance._securityKey = "AnotherKey"
        // Decoding with another key must not give back the plain text.
        assertNotEquals("secret", PreferencesManager.getSavedValue("", "k1"))
        // the garbage is no number: the default is saved again (with the key now in use) and returned
        assertEquals(7L, PreferencesManager.getSavedValue(7L, "k2"))
        // Reading with default 0 still gives 7, which shows that the fallback was written back.
        assertEquals(7L, PreferencesManager.getSavedValue(0L, "k2"))
    }

    @Test
    fun singleLanguageBuildAlwaysAnswersItsLanguage() {
        // Any language set is ignored: the language, its short form and the API language all stay
        // pl.
        PreferencesManager.language = "xx_YY"
        assertEquals("pl", PreferencesManager.language)
        assertEquals("pl", PreferencesManager.languageShort)
        assertEquals("pl", PreferencesManager.getApiLanguage())
    }

    @Test
    fun settingsDefaultsAndSetters() {
        assertEquals("All", PreferencesManager.getRegion())
        assertTrue(PreferencesManager.canPlaySound())
        // vibration defaults to the screen-reader state (off here), unlike the other switches
        assertFalse(PreferencesManager.canVibrate())
        PreferencesManager.setCanPlaySound(false)
        assertFalse(PreferencesManager.canPlaySound())
        // With no user saved, the id is -1 and hasLogin is false.
        assertEquals(-1L, PreferencesManager.getUserId())
        assertFalse(PreferencesManager.hasLogin())
    }

    @Test
    fun selectedGameModeIsSavedAndEverySpellingIsTheSameMode() {
        // CLASSIC is the answer before any mode has been saved.
        assertEquals(GameMode.CLASSIC, PreferencesManager.selectedGameMode)
        PreferencesManager.selectedGameMode = GameMode.QUICK_QUIZ
        // QUICK_QUIZ reads back as QUICK, so the two names denote one mode, as SUBCATEGORY and
        // SUB_CATEGORY do.
        assertEquals(GameMode.QUICK, PreferencesManager.selectedGameMode)
        assertEquals(GameMode.SUBCATEGORY, GameMode.SUB_CATEGORY)
        PreferencesManager.setSelectedGameCategory(3)
        assertEquals(3, PreferencesManager.selectedGameCategory)
    }
}
