package androidx.room

// Deletes all rows of each table, deferring foreign key checks first when needed.
internal class `RoomDatabase$performClear$1$1$1`(
    private val hasForeignKeys: Boolean,
    private val tableNames: Array<String>
) : suspend (TransactionScope<Unit>) -> Unit {
    override suspend fun invoke(scope: TransactionScope<Unit>) {
        // Deferring foreign key checks until commit lets tables be emptied in any order without
        // breaking references partway through.
        if (hasForeignKeys) {
            scope.execSQL("PRAGMA defer_foreign_keys = TRUE")
        }
        for (tableName in tableNames) {
            // Backticks quote each table name so that reserved words can be used as identifiers.
            scope.execSQL("DELETE FROM `$tableName`")
        }
    }
}
