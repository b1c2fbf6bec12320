package androidx.room

// Bound reference to compatTransactionCoroutineExecute on the given database.
internal class `RoomDatabase$createConnectionManager$2`(
    private val receiver: RoomDatabase
) : suspend (suspend () -> Any?) -> Any? {
    /**
     * The function's suspension and result pass through unchanged, and receiver supplies the
     * transaction.
     */
    override suspend fun invoke(function: suspend () -> Any?): Any? = receiver.compatTransactionCoroutineExecute(function)
}
