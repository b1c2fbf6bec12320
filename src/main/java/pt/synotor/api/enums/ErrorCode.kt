package pt.synotor.api.enums

/**
 * The errorCode of every server answer. The numbers are shared with the stand-in server.
 */
enum class ErrorCode(private val code: Int) {
    SUCCESS(0),
    SUCCESS_NEW_ACCOUNT(1),
    GENERAL_ERROR(-1),
    INVALID_DATA(-2),
    MAINTENANCE(-99);

    fun value(): Int = code

    companion object {
        /** An unknown number gives GENERAL_ERROR. */
        @JvmStatic
        fun getType(code: Int): ErrorCode = values().firstOrNull { it.code == code } ?: GENERAL_ERROR
    }
}
