package androidx.room

import androidx.sqlite.SQLiteStatement

/**
 * A raw SQL query together with a callback that binds its arguments.
 *
 * @param sql The raw SQL query.
 * @param onBindStatement Callback that binds the query arguments; it receives the statement
 *   wrapped in a [BindOnlySQLiteStatement].
 */
public class RoomRawQuery(
    public val sql: String,
    onBindStatement: (SQLiteStatement) -> Unit
) {
    public val bindingFunction: ((SQLiteStatement) -> Unit)

    init {
        // The callback runs on a BindOnlySQLiteStatement wrapped around the statement on each
        // call. It never receives the statement it was given directly.
        bindingFunction = {
            val bindOnly = BindOnlySQLiteStatement(it)
            onBindStatement(bindOnly)
        }
    }

    /**
     * Creates a query that binds no arguments.
     *
     * @param sql The raw SQL query.
     */
    public constructor(
        sql: String
    ) : this(sql, { })
}
