/*
 * Supplies Room with the questions database implementation, driven by TABLES. A new file gets all
 * three schemas, dropAllTables removes them, and Room's schema check on an opened file goes
 * through them one by one. The DAOs are built on first use. The invalidation tracker and
 * clearAllTables name the same three tables separately, so all three lists must change together.
 */
package com.synotor.qqm.managers.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.synotor.qqm.managers.db.dao.QuestionDao
import com.synotor.qqm.managers.db.dao.QuestionDao_Impl
import com.synotor.qqm.managers.db.dao.QuestionStatsDao
import com.synotor.qqm.managers.db.dao.QuestionStatsDao_Impl
import com.synotor.qqm.managers.db.dao.QuestionSubcategoryDao
import com.synotor.qqm.managers.db.dao.QuestionSubcategoryDao_Impl
import kotlin.reflect.KClass

/**
 * Hand-written in the shape Room 2.7's compiler generates: the open delegate creates the tables as the
 * DAO SQL writes and reads them and checks an opened file against them.
 */
@Suppress("ClassName", "RedundantVisibilityModifier")
public class DB_Impl : DB() {
    /**
     * Each DAO is built on its accessor's first call and then reused. Because lazy is synchronized
     * by default, concurrent first calls still share one instance.
     */
    private val _questionDao: Lazy<QuestionDao> = lazy { QuestionDao_Impl(this) }
    private val _questionStatsDao: Lazy<QuestionStatsDao> = lazy { QuestionStatsDao_Impl(this) }
    private val _questionSubcategoryDao: Lazy<QuestionSubcategoryDao> = lazy { QuestionSubcategoryDao_Impl(this) }

    /**
     * Passing IDENTITY_HASH as both the current and the legacy hash matches the row
     * createAllTables writes, so a file this delegate created passes Room's identity check.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            public override fun createAllTables(connection: SQLiteConnection) {
                TABLES.forEach { it.create(connection) }
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps room_master_table to the single row keyed 42, even when
                // this runs on a file that already has one.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                // Only the TABLES entries are dropped; room_master_table stays, and
                // createAllTables replaces its row.
                TABLES.forEach { it.drop(connection) }
            }

            public override fun onCreate(connection: SQLiteConnection) {}

            public override fun onOpen(connection: SQLiteConnection) {
                // Sets up the invalidation tracker on each opened connection, so observers of the
                // three tables hear of writes.
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {}

            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                for (table in TABLES) {
                    // The first table whose validate returns a message fails the check with that
                    // message, and null means the table matched. E.g. with question matching and
                    // subcategories not, subcategories' message is returned and questionStats is
                    // never checked.
                    val _message = table.validate(connection) ?: continue
                    return RoomOpenDelegate.ValidationResult(false, _message)
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // These names must match TABLES; a table left out here gets no change notifications.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "question", "subcategories", "questionStats")
    }

    public override fun clearAllTables() {
        // false tells Room there are no foreign keys to switch off; every row of the three tables
        // is deleted.
        super.performClear(false, "question", "subcategories", "questionStats")
    }

    /**
     * Every DAO maps to an empty list because Conv's converters are static, so Room needs no
     * provided converter instance.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap[QuestionDao::class] = emptyList()
        _typeConvertersMap[QuestionStatsDao::class] = emptyList()
        _typeConvertersMap[QuestionSubcategoryDao::class] = emptyList()
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        mutableListOf()

    public override fun questionDao(): QuestionDao = _questionDao.value
    public override fun questionStatsDao(): QuestionStatsDao = _questionStatsDao.value
    public override fun questionSubcategoryDao(): QuestionSubcategoryDao = _questionSubcategoryDao.value

    public companion object {
        /**
         * This value is written into room_master_table and given to the delegate as both hashes.
         * Changing it makes files stamped with the old value fail Room's identity check.
         */
        private const val IDENTITY_HASH: String = "8c0f5a2e7d3b4c1a9e6f0b2d4a8c7e13"

        /**
         * These are used for create, drop and validate. Each entry holds a table name, a flag and
         * the column list, and question and questionStats also have a list holding one further
         * column name.
         */
        public val TABLES: List<TableSchema> = listOf(
            TableSchema("question", false, "id INTEGER, originalId INTEGER, db TEXT, difficultyId INTEGER, image TEXT?, sampleUrl TEXT?, categoryId INTEGER, subcategoryId INTEGER, version INTEGER, region TEXT, question TEXT, correctAnswer TEXT, wrongAnswer1 TEXT, wrongAnswer2 TEXT, wrongAnswer3 TEXT, explanation TEXT, dateCreated TEXT, country TEXT?, isFTUE INTEGER, isFTUESwitch INTEGER, orderFTUE INTEGER", listOf("originalId")),
            TableSchema("subcategories", false, "id INTEGER, categoryId INTEGER, stringKey TEXT, isSpecial TEXT"),
            TableSchema("questionStats", true, "id INTEGER, questionId INTEGER, innerQuestionId INTEGER, views INTEGER, serverViews INTEGER, version INTEGER, subcategory INTEGER, category INTEGER, difficulty INTEGER, correctAnswer INTEGER, wrongAnswer1 INTEGER, wrongAnswer2 INTEGER, wrongAnswer3 INTEGER, isFirstGame INTEGER", listOf("innerQuestionId"))
        )
    }
}
