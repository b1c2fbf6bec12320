package pt.synotor.walkmebase.managers.security

import android.util.Base64
import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.supers.BaseApp
import java.util.Random

/**
 * The string encoding of the encrypted preferences and of the question text: the text padded with five random
 * characters on each side, XOR'd with the security key, sent as Base64. The key is the `wmSecurityKey` setting.
 */
class WMSecurityManager {

    /** The key; unless set, the `wmSecurityKey` setting (null before the app is up). */
    var _securityKey: String? = null
        get() = field ?: BaseApp._instance?.getString(R.string.wmSecurityKey)

    fun getSecurityKey(): String? = _securityKey

    fun randomStringWithLength(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..5).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    /** Decodes the Base64 [string] and XORs it with [key]: the inverse of [encryptString]'s last two steps. */
    fun DXOR(string: String?, key: String): String? = Companion.DXOR(string, key)

    /** Decodes a string made by [encryptString] and strips the five padding characters on each side. */
    fun decryptString(string: String?): String? {
        val key = WMSecurityManager._instance._securityKey ?: return null
        val decoded = WMSecurityManager.DXOR(string, key)
        var result: String? = decoded
        try {
            result = decoded!!.substring(5)
            return result.substring(0, result.length - 5)
        } catch (e: Exception) {
            e.printStackTrace()
            return result
        }
    }

    /** Pads the string with random characters, XORs it with the security key and encodes it as Base64. */
    fun encryptString(string: String): String? {
        val manager = WMSecurityManager._instance
        val key = manager._securityKey ?: return null
        val padded = manager.randomStringWithLength() + string + manager.randomStringWithLength()
        try {
            val keyChars = key.toCharArray()
            val chars = padded.toCharArray()
            val result = CharArray(chars.size)
            for (i in chars.indices) {
                result[i] = (chars[i].code.toByte().toInt() xor keyChars[i % keyChars.size].code.toByte().toInt())
                    .toByte().toInt().toChar()
            }
            val bytes = String(result).toByteArray(Charsets.UTF_8)
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            return null
        }
    }

    companion object {
        private val random = Random()

        @JvmField
        val _instance = WMSecurityManager()

        @get:JvmName("instance")
        val instance: WMSecurityManager get() = _instance

        fun getInstance(): WMSecurityManager = _instance

        fun DXOR(string: String?, key: String): String? {
            if (string == null) return null
            val chars = String(Base64.decode(string, Base64.NO_WRAP), Charsets.UTF_8).toCharArray()
            val keyChars = key.toCharArray()
            val result = CharArray(chars.size)
            for (i in chars.indices) {
                result[i] = (chars[i].code.toByte().toInt() xor keyChars[i % keyChars.size].code.toByte().toInt())
                    .toByte().toInt().toChar()
            }
            return String(result)
        }
    }
}
