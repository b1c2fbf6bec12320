/*
 * Adapts the captured function to one argument: classId 0 passes it with p1 as SQLiteConnection to
 * a RoomDatabase helper; other ids call it, ignoring p1.
 */
package androidx.room

import androidx.sqlite.SQLiteConnection

// Merged lambda bodies; classId selects which one runs.
class `RoomDatabase$$ExternalSyntheticLambda3`(
    val classId: Int,
    val captured: () -> Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            0 -> RoomDatabase.`$r8$lambda$6MGYE43iSeDShiNg5_eYEczLGjs`(captured, p1 as SQLiteConnection)
            else -> captured()
        }
}
