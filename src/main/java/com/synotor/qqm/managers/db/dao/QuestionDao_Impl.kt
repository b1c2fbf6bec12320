/*
 * Reads questions from the question table through Room and turns each result row into a Question
 * object. The four single-question lookups all follow the same steps. Each prepares one statement
 * inside a blocking read, binds its arguments in placeholder order, resolves column indexes by
 * name, maps the first row it steps to, and closes the statement in a finally block. The three
 * filtered lookups build their SQL at call time, because the ids and lockedThemes lists add a
 * variable number of placeholders. Every bind index after those lists is offset by their sizes.
 * The list and count methods hand their work to AppLambda0 and cast what comes back.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.supers.AppLambda0

/**
 * Implements QuestionDao over the RoomDatabase held in __db. No state is kept between calls, so
 * each method can be called on its own in any order.
 */
public class QuestionDao_Impl(
  public val __db: RoomDatabase,
) : QuestionDao {


  /**
   * Looks up one question by id. It returns null when no row matches; otherwise it returns a
   * Question filled from the first row.
   */
  public override fun getQuestion(id: Long): Question? {
    val _sql: String = "SELECT * FROM question WHERE id = ?"
    // The true and false ask for a read-only connection with no transaction. The lambda's last
    // expression becomes this method's return value.
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement even when binding, a column lookup or a read
      // throws.
      try {
        _stmt.bindLong(1, id)
        // Indexes are resolved by name once, before stepping, so a missing column throws here
        // instead of partway through mapping. The physical column order of the table does not
        // matter.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOriginalId: Int = getColumnIndexOrThrow(_stmt, "originalId")
        val _columnIndexOfDb: Int = getColumnIndexOrThrow(_stmt, "db")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficultyId")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfSampleUrl: Int = getColumnIndexOrThrow(_stmt, "sampleUrl")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategoryId")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt, "correctAnswer")
        val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
        val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
        val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _result: Question?
        if (_stmt.step()) {
          _result = Question()
          _result.id = _stmt.getLong(_columnIndexOfId)
          _result.originalId = _stmt.getLong(_columnIndexOfOriginalId)
          _result.db = (_stmt.getText(_columnIndexOfDb))
          // The stored integer is read as a Long and narrowed with toInt, which keeps only the low
          // 32 bits.
          _result.difficulty = _stmt.getLong(_columnIndexOfDifficulty).toInt()
          // Only image, sampleUrl and country are checked for NULL before reading. Every other
          // text column is read with getText directly.
          if (_stmt.isNull(_columnIndexOfImage)) {
            _result.image = null
          } else {
            _result.image = _stmt.getText(_columnIndexOfImage)
          }
          if (_stmt.isNull(_columnIndexOfSampleUrl)) {
            _result.sampleUrl = null
          } else {
            _result.sampleUrl = _stmt.getText(_columnIndexOfSampleUrl)
          }
          _result.category = _stmt.getLong(_columnIndexOfCategory).toInt()
          _result.subcategory = _stmt.getLong(_columnIndexOfSubcategory).toInt()
          _result.version = _stmt.getLong(_columnIndexOfVersion)
          _result.region = (_stmt.getText(_columnIndexOfRegion))
          // The question column is stored into questionEnc.
          _result.questionEnc = (_stmt.getText(_columnIndexOfQuestion))
          _result.correctAnswer = (_stmt.getText(_columnIndexOfCorrectAnswer))
          _result.wrongAnswer1 = (_stmt.getText(_columnIndexOfWrongAnswer1))
          _result.wrongAnswer2 = (_stmt.getText(_columnIndexOfWrongAnswer2))
          _result.wrongAnswer3 = (_stmt.getText(_columnIndexOfWrongAnswer3))
          _result.explanation = (_stmt.getText(_columnIndexOfExplanation))
          _result.dateCreated = (_stmt.getText(_columnIndexOfDateCreated))
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _result.country = null
          } else {
            _result.country = _stmt.getText(_columnIndexOfCountry)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override
      /**
       * Picks one random question that passes every filter at once. The filters are the media
       * toggles, id not in ids, not in a special subcategory, matching difficulty, category,
       * region and country, db not in lockedThemes, and no questionStats row with views above
       * zero. It returns null when nothing qualifies.
       */
      fun getQuestionWithRestrictionsNotIn(
    ids: List<Long>,
    diffId: Int,
    categoryId: Int,
    hasFullQuality: Boolean,
    allowNonImageQuestions: Boolean,
    lockedThemes: Array<String>,
    region: String,
    country: String?,
  ): Question? {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The LEFT JOIN keeps questions whose subcategoryId has no subcategories row; for those,
    // qsub.isSpecial is NULL. The first three placeholders switch media branches: a row passes if
    // it has an image and the first is 1, has neither image nor sampleUrl and the second is 1, or
    // has a sampleUrl and the third is 1. A NULL image or sampleUrl makes its comparison with ''
    // NULL rather than true.
    _stringBuilder.append("SELECT f.* FROM question as f LEFT JOIN subcategories as qsub ON f.subcategoryId = qsub.id WHERE (((?) AND f.image != '') OR ((?) AND f.image = '' AND f.sampleUrl = '') OR ((?) AND f.sampleUrl != '')) AND f.id NOT IN (")
    val _inputSize: Int = ids.size
    // Appends one ? per id. The count is kept in _inputSize because every later bind index is
    // offset by it.
    appendPlaceholders(_stringBuilder, _inputSize)
    // A row passes when the joined subcategory is absent or its isSpecial is exactly 'no'.
    _stringBuilder.append(") AND (qsub.isSpecial IS NULL OR qsub.isSpecial = 'no') AND ((")
    _stringBuilder.append("?")
    // The first diffId copy switches the difficulty test off when it is below 1. For example,
    // diffId 0 accepts every difficulty, while diffId 2 requires difficultyId = 2.
    _stringBuilder.append(") < 1 OR difficultyId = (")
    _stringBuilder.append("?")
    _stringBuilder.append(")) AND (f.categoryId = (")
    _stringBuilder.append("?")
    // The second categoryId copy switches the category test off when it equals -1. For example,
    // categoryId 5 requires categoryId = 5, while -1 accepts all categories.
    _stringBuilder.append(") OR (")
    _stringBuilder.append("?")
    // Rows whose region is 'All' match whatever region is passed.
    _stringBuilder.append(") = -1) AND (region = 'All' OR region = (")
    _stringBuilder.append("?")
    // A row whose country is NULL, 'Global' or empty matches any caller's country.
    _stringBuilder.append(")) AND (country IS NULL OR country = 'Global' OR country = '' OR country = (")
    _stringBuilder.append("?")
    _stringBuilder.append(")) AND (db NOT IN (")
    // Appends one placeholder per locked theme. SQLite accepts an empty list here, and in the ids
    // list above. An empty NOT IN list excludes no row, so empty ids or lockedThemes disable that
    // filter.
    appendPlaceholders(_stringBuilder, lockedThemes.size)
    // A question is skipped once any questionStats row for it has views above zero. ORDER BY
    // RANDOM() with LIMIT 1 keeps one survivor, so repeated calls with the same arguments can
    // return different questions.
    _stringBuilder.append(")) AND NOT EXISTS (SELECT 1 FROM questionStats WHERE innerQuestionId = f.id AND views > 0) ORDER BY RANDOM()LIMIT 1")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        val _tmp: Int = if (hasFullQuality) 1 else 0
        // Booleans are bound as 1 or 0, which SQLite treats as true or false inside the (?) AND
        // ... tests.
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _argIndex_1: Int = 2
        // The second media placeholder is bound to the constant 1. As a result, questions with
        // neither image nor sampleUrl pass the media check whatever flags are given.
        _stmt.bindLong(_argIndex_1, 1)
        val _argIndex_2: Int = 3
        val _tmp_1: Int = if (allowNonImageQuestions) 1 else 0
        _stmt.bindLong(_argIndex_2, _tmp_1.toLong())
        var _argIndex_3: Int = 4
        // The ids fill indexes 4 through 3 + ids.size, in list order.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex_3, _item)
          _argIndex_3++
        }
        // Later indexes shift by the id count. With three ids, diffId goes to 7 and 8, categoryId
        // to 9 and 10, region to 11 and country to 12, and locked themes start at 13. This order
        // must match the placeholder order in the SQL exactly.
        var _argIndex_4: Int = 4 + _inputSize
        _stmt.bindLong(_argIndex_4, diffId.toLong())
        _argIndex_4 = 5 + _inputSize
        _stmt.bindLong(_argIndex_4, diffId.toLong())
        _argIndex_4 = 6 + _inputSize
        _stmt.bindLong(_argIndex_4, categoryId.toLong())
        _argIndex_4 = 7 + _inputSize
        _stmt.bindLong(_argIndex_4, categoryId.toLong())
        _argIndex_4 = 8 + _inputSize
        _stmt.bindText(_argIndex_4, region)
        _argIndex_4 = 9 + _inputSize
        // country is nullable in the signature, but !! requires it to be non-null. A null country
        // throws NullPointerException before the statement is stepped.
        _stmt.bindText(_argIndex_4, country!!)
        // Locked themes continue from 10 + ids.size, one index each, in array order.
        var _argIndex_5: Int = 10 + _inputSize
        for (_item_1: String in lockedThemes) {
          _stmt.bindText(_argIndex_5, _item_1)
          _argIndex_5++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOriginalId: Int = getColumnIndexOrThrow(_stmt, "originalId")
        val _columnIndexOfDb: Int = getColumnIndexOrThrow(_stmt, "db")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficultyId")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfSampleUrl: Int = getColumnIndexOrThrow(_stmt, "sampleUrl")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategoryId")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt, "correctAnswer")
        val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
        val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
        val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        // Besides the mapped columns, the result must also contain isFTUE, isFTUESwitch and
        // orderFTUE, or these lookups throw before any row is read.
        val _columnIndexOfIsFTUE: Int = getColumnIndexOrThrow(_stmt, "isFTUE")
        val _columnIndexOfIsFTUESwitch: Int = getColumnIndexOrThrow(_stmt, "isFTUESwitch")
        val _columnIndexOfOrderFTUE: Int = getColumnIndexOrThrow(_stmt, "orderFTUE")
        val _result: Question?
        if (_stmt.step()) {
          _result = Question()
          _result.id = _stmt.getLong(_columnIndexOfId)
          _result.originalId = _stmt.getLong(_columnIndexOfOriginalId)
          _result.db = (_stmt.getText(_columnIndexOfDb))
          _result.difficulty = _stmt.getLong(_columnIndexOfDifficulty).toInt()
          if (_stmt.isNull(_columnIndexOfImage)) {
            _result.image = null
          } else {
            _result.image = _stmt.getText(_columnIndexOfImage)
          }
          if (_stmt.isNull(_columnIndexOfSampleUrl)) {
            _result.sampleUrl = null
          } else {
            _result.sampleUrl = _stmt.getText(_columnIndexOfSampleUrl)
          }
          _result.category = _stmt.getLong(_columnIndexOfCategory).toInt()
          _result.subcategory = _stmt.getLong(_columnIndexOfSubcategory).toInt()
          _result.version = _stmt.getLong(_columnIndexOfVersion)
          _result.region = (_stmt.getText(_columnIndexOfRegion))
          _result.questionEnc = (_stmt.getText(_columnIndexOfQuestion))
          _result.correctAnswer = (_stmt.getText(_columnIndexOfCorrectAnswer))
          _result.wrongAnswer1 = (_stmt.getText(_columnIndexOfWrongAnswer1))
          _result.wrongAnswer2 = (_stmt.getText(_columnIndexOfWrongAnswer2))
          _result.wrongAnswer3 = (_stmt.getText(_columnIndexOfWrongAnswer3))
          _result.explanation = (_stmt.getText(_columnIndexOfExplanation))
          _result.dateCreated = (_stmt.getText(_columnIndexOfDateCreated))
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _result.country = null
          } else {
            _result.country = _stmt.getText(_columnIndexOfCountry)
          }
          val _tmp_2: Long = _stmt.getLong(_columnIndexOfIsFTUE)
          val _tmp_3: Long = _stmt.getLong(_columnIndexOfIsFTUESwitch)
          val _tmp_4: Long = _stmt.getLong(_columnIndexOfOrderFTUE)
        } else {
          _result = null
        }
        // The lambda yields the mapped Question, or null when step() found no row.
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override
      /**
       * Picks one random unseen question whose db equals theme. It applies the same media, id,
       * difficulty, region and country filters as getQuestionWithRestrictionsNotIn, but without
       * the subcategory join, the category test or locked themes.
       */
      fun getQuestionWithForcedTheme(
    ids: List<Long>,
    diffId: Int,
    hasFullQuality: Boolean,
    allowNonImageQuestions: Boolean,
    theme: String?,
    region: String,
    country: String?,
  ): Question? {
    val _stringBuilder: StringBuilder = StringBuilder()
    // Without the join, questions in special subcategories are not filtered out here.
    _stringBuilder.append("SELECT f.*FROM question as f WHERE (((?) AND f.image != '') OR ((?) AND f.image = '' AND f.sampleUrl = '') OR ((?) AND f.sampleUrl != '')) AND f.id NOT IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND ((")
    _stringBuilder.append("?")
    _stringBuilder.append(") < 1 OR difficultyId = (")
    _stringBuilder.append("?")
    _stringBuilder.append(")) AND (region = 'All' OR region = (")
    _stringBuilder.append("?")
    _stringBuilder.append(")) AND (country IS NULL OR country = 'Global' OR country = '' OR country = (")
    _stringBuilder.append("?")
    // db must equal theme exactly; this is the only theme test in this query.
    _stringBuilder.append(")) AND (db = (")
    _stringBuilder.append("?")
    _stringBuilder.append(")) AND NOT EXISTS (SELECT 1 FROM questionStats WHERE innerQuestionId = f.id AND views > 0) ORDER BY RANDOM()LIMIT 1")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        val _tmp: Int = if (hasFullQuality) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _argIndex_1: Int = 2
        // As in the other filtered lookups, the second media branch is always enabled.
        _stmt.bindLong(_argIndex_1, 1)
        val _argIndex_2: Int = 3
        val _tmp_1: Int = if (allowNonImageQuestions) 1 else 0
        _stmt.bindLong(_argIndex_2, _tmp_1.toLong())
        var _argIndex_3: Int = 4
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex_3, _item)
          _argIndex_3++
        }
        // With two ids, diffId goes to 6 and 7, region to 8, country to 9 and theme to 10.
        var _argIndex_4: Int = 4 + _inputSize
        _stmt.bindLong(_argIndex_4, diffId.toLong())
        _argIndex_4 = 5 + _inputSize
        _stmt.bindLong(_argIndex_4, diffId.toLong())
        _argIndex_4 = 6 + _inputSize
        _stmt.bindText(_argIndex_4, region)
        _argIndex_4 = 7 + _inputSize
        // country must be non-null here, or !! throws NullPointerException.
        _stmt.bindText(_argIndex_4, country!!)
        _argIndex_4 = 8 + _inputSize
        // theme must also be non-null; a null theme throws NullPointerException.
        _stmt.bindText(_argIndex_4, theme!!)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOriginalId: Int = getColumnIndexOrThrow(_stmt, "originalId")
        val _columnIndexOfDb: Int = getColumnIndexOrThrow(_stmt, "db")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficultyId")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfSampleUrl: Int = getColumnIndexOrThrow(_stmt, "sampleUrl")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategoryId")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt, "correctAnswer")
        val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
        val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
        val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfIsFTUE: Int = getColumnIndexOrThrow(_stmt, "isFTUE")
        val _columnIndexOfIsFTUESwitch: Int = getColumnIndexOrThrow(_stmt, "isFTUESwitch")
        val _columnIndexOfOrderFTUE: Int = getColumnIndexOrThrow(_stmt, "orderFTUE")
        val _result: Question?
        if (_stmt.step()) {
          _result = Question()
          _result.id = _stmt.getLong(_columnIndexOfId)
          _result.originalId = _stmt.getLong(_columnIndexOfOriginalId)
          _result.db = (_stmt.getText(_columnIndexOfDb))
          _result.difficulty = _stmt.getLong(_columnIndexOfDifficulty).toInt()
          if (_stmt.isNull(_columnIndexOfImage)) {
            _result.image = null
          } else {
            _result.image = _stmt.getText(_columnIndexOfImage)
          }
          if (_stmt.isNull(_columnIndexOfSampleUrl)) {
            _result.sampleUrl = null
          } else {
            _result.sampleUrl = _stmt.getText(_columnIndexOfSampleUrl)
          }
          _result.category = _stmt.getLong(_columnIndexOfCategory).toInt()
          _result.subcategory = _stmt.getLong(_columnIndexOfSubcategory).toInt()
          _result.version = _stmt.getLong(_columnIndexOfVersion)
          _result.region = (_stmt.getText(_columnIndexOfRegion))
          _result.questionEnc = (_stmt.getText(_columnIndexOfQuestion))
          _result.correctAnswer = (_stmt.getText(_columnIndexOfCorrectAnswer))
          _result.wrongAnswer1 = (_stmt.getText(_columnIndexOfWrongAnswer1))
          _result.wrongAnswer2 = (_stmt.getText(_columnIndexOfWrongAnswer2))
          _result.wrongAnswer3 = (_stmt.getText(_columnIndexOfWrongAnswer3))
          _result.explanation = (_stmt.getText(_columnIndexOfExplanation))
          _result.dateCreated = (_stmt.getText(_columnIndexOfDateCreated))
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _result.country = null
          } else {
            _result.country = _stmt.getText(_columnIndexOfCountry)
          }
          val _tmp_2: Long = _stmt.getLong(_columnIndexOfIsFTUE)
          val _tmp_3: Long = _stmt.getLong(_columnIndexOfIsFTUESwitch)
          val _tmp_4: Long = _stmt.getLong(_columnIndexOfOrderFTUE)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override
      /**
       * Picks one random unseen question from a single subcategory. It uses the same media, id,
       * difficulty, region and country filters and skips every db whose name starts with
       * themedQuiz.
       */
      fun getQuestionWithSubcategory(
    ids: List<Long>,
    diffId: Int,
    subcategoryId: Int,
    hasFullQuality: Boolean,
    allowNonImageQuestions: Boolean,
    region: String,
    country: String?,
  ): Question? {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT f.*FROM question as f WHERE (((?) AND f.image != '') OR ((?) AND f.image = '' AND f.sampleUrl = '') OR ((?) AND f.sampleUrl != '')) AND f.id NOT IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND ((")
    _stringBuilder.append("?")
    _stringBuilder.append(") < 1 OR difficultyId = (")
    _stringBuilder.append("?")
    _stringBuilder.append(")) AND (region = 'All' OR region = (")
    _stringBuilder.append("?")
    _stringBuilder.append(")) AND (country IS NULL OR country = 'Global' OR country = '' OR country = (")
    _stringBuilder.append("?")
    // subcategoryId is compared directly; no join, so isSpecial is not consulted.
    _stringBuilder.append(")) AND (f.subcategoryId = (")
    _stringBuilder.append("?")
    // The LIKE prefix pattern drops rows whose db begins with themedQuiz. SQLite's LIKE ignores
    // ASCII case by default, so other capitalisations are dropped too.
    _stringBuilder.append(")) AND NOT EXISTS (SELECT 1 FROM questionStats WHERE innerQuestionId = f.id AND views > 0) AND (f.db NOT LIKE 'themedQuiz%') ORDER BY RANDOM()LIMIT 1")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        val _tmp: Int = if (hasFullQuality) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _argIndex_1: Int = 2
        _stmt.bindLong(_argIndex_1, 1)
        val _argIndex_2: Int = 3
        val _tmp_1: Int = if (allowNonImageQuestions) 1 else 0
        _stmt.bindLong(_argIndex_2, _tmp_1.toLong())
        var _argIndex_3: Int = 4
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex_3, _item)
          _argIndex_3++
        }
        var _argIndex_4: Int = 4 + _inputSize
        _stmt.bindLong(_argIndex_4, diffId.toLong())
        _argIndex_4 = 5 + _inputSize
        _stmt.bindLong(_argIndex_4, diffId.toLong())
        _argIndex_4 = 6 + _inputSize
        _stmt.bindText(_argIndex_4, region)
        _argIndex_4 = 7 + _inputSize
        _stmt.bindText(_argIndex_4, country!!)
        _argIndex_4 = 8 + _inputSize
        // subcategoryId is bound last. With an empty ids list, diffId goes to 4 and 5, region to
        // 6, country to 7 and subcategoryId to 8.
        _stmt.bindLong(_argIndex_4, subcategoryId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOriginalId: Int = getColumnIndexOrThrow(_stmt, "originalId")
        val _columnIndexOfDb: Int = getColumnIndexOrThrow(_stmt, "db")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficultyId")
        val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
        val _columnIndexOfSampleUrl: Int = getColumnIndexOrThrow(_stmt, "sampleUrl")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategoryId")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt, "correctAnswer")
        val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
        val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
        val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfIsFTUE: Int = getColumnIndexOrThrow(_stmt, "isFTUE")
        val _columnIndexOfIsFTUESwitch: Int = getColumnIndexOrThrow(_stmt, "isFTUESwitch")
        val _columnIndexOfOrderFTUE: Int = getColumnIndexOrThrow(_stmt, "orderFTUE")
        val _result: Question?
        if (_stmt.step()) {
          _result = Question()
          _result.id = _stmt.getLong(_columnIndexOfId)
          _result.originalId = _stmt.getLong(_columnIndexOfOriginalId)
          _result.db = (_stmt.getText(_columnIndexOfDb))
          _result.difficulty = _stmt.getLong(_columnIndexOfDifficulty).toInt()
          if (_stmt.isNull(_columnIndexOfImage)) {
            _result.image = null
          } else {
            _result.image = _stmt.getText(_columnIndexOfImage)
          }
          if (_stmt.isNull(_columnIndexOfSampleUrl)) {
            _result.sampleUrl = null
          } else {
            _result.sampleUrl = _stmt.getText(_columnIndexOfSampleUrl)
          }
          _result.category = _stmt.getLong(_columnIndexOfCategory).toInt()
          _result.subcategory = _stmt.getLong(_columnIndexOfSubcategory).toInt()
          _result.version = _stmt.getLong(_columnIndexOfVersion)
          _result.region = (_stmt.getText(_columnIndexOfRegion))
          _result.questionEnc = (_stmt.getText(_columnIndexOfQuestion))
          _result.correctAnswer = (_stmt.getText(_columnIndexOfCorrectAnswer))
          _result.wrongAnswer1 = (_stmt.getText(_columnIndexOfWrongAnswer1))
          _result.wrongAnswer2 = (_stmt.getText(_columnIndexOfWrongAnswer2))
          _result.wrongAnswer3 = (_stmt.getText(_columnIndexOfWrongAnswer3))
          _result.explanation = (_stmt.getText(_columnIndexOfExplanation))
          _result.dateCreated = (_stmt.getText(_columnIndexOfDateCreated))
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _result.country = null
          } else {
            _result.country = _stmt.getText(_columnIndexOfCountry)
          }
          val _tmp_2: Long = _stmt.getLong(_columnIndexOfIsFTUE)
          val _tmp_3: Long = _stmt.getLong(_columnIndexOfIsFTUESwitch)
          val _tmp_4: Long = _stmt.getLong(_columnIndexOfOrderFTUE)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Runs AppLambda0(16) in the same read-only blocking call. The result is cast to List<Question>
   * without checking its elements, so a wrong element type would only fail when an element is
   * used.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun getAll(): List<Question> = performBlocking(__db, true, false, AppLambda0(16)) as List<Question>

  /**
   * Same pattern as getAll, with AppLambda0(17) and the same unchecked list cast.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun getAllByFTUE(): List<Question> = performBlocking(__db, true, false, AppLambda0(17)) as List<Question>

  /**
   * Runs AppLambda0(18) read-only. The as Int cast fails with an exception when the lambda returns
   * anything other than an Int.
   */
  public override fun getAllCount(): Int = performBlocking(__db, true, false, AppLambda0(18)) as Int

  /**
   * The question shown at position order of the first game (ftue).
   */
  public override fun ftueQuestion(order: Int): Question? {
    // Matches only rows with isFTUE = 1 and the given orderFTUE. If several rows share that order,
    // LIMIT 1 keeps one, and no ORDER BY fixes which.
    val _sql: String = "SELECT * FROM question WHERE isFTUE = 1 AND orderFTUE = ? LIMIT 1"
    return performBlocking(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, order.toLong())
        // Column indexes are looked up per field after step() succeeds, so a missing column throws
        // only when a matching row exists.
        if (_stmt.step()) {
          val _result = Question()
          _result.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
          _result.originalId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "originalId"))
          _result.db = _stmt.getText(getColumnIndexOrThrow(_stmt, "db"))
          _result.difficulty = _stmt.getLong(getColumnIndexOrThrow(_stmt, "difficultyId")).toInt()
          val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
          // A NULL image stays null instead of being read as text; sampleUrl and country get the
          // same treatment.
          _result.image = if (_stmt.isNull(_columnIndexOfImage)) null else _stmt.getText(_columnIndexOfImage)
          val _columnIndexOfSampleUrl: Int = getColumnIndexOrThrow(_stmt, "sampleUrl")
          _result.sampleUrl = if (_stmt.isNull(_columnIndexOfSampleUrl)) null else _stmt.getText(_columnIndexOfSampleUrl)
          _result.category = _stmt.getLong(getColumnIndexOrThrow(_stmt, "categoryId")).toInt()
          _result.subcategory = _stmt.getLong(getColumnIndexOrThrow(_stmt, "subcategoryId")).toInt()
          _result.version = _stmt.getLong(getColumnIndexOrThrow(_stmt, "version"))
          _result.region = _stmt.getText(getColumnIndexOrThrow(_stmt, "region"))
          _result.questionEnc = _stmt.getText(getColumnIndexOrThrow(_stmt, "question"))
          _result.correctAnswer = _stmt.getText(getColumnIndexOrThrow(_stmt, "correctAnswer"))
          _result.wrongAnswer1 = _stmt.getText(getColumnIndexOrThrow(_stmt, "wrongAnswer1"))
          _result.wrongAnswer2 = _stmt.getText(getColumnIndexOrThrow(_stmt, "wrongAnswer2"))
          _result.wrongAnswer3 = _stmt.getText(getColumnIndexOrThrow(_stmt, "wrongAnswer3"))
          _result.explanation = _stmt.getText(getColumnIndexOrThrow(_stmt, "explanation"))
          _result.dateCreated = _stmt.getText(getColumnIndexOrThrow(_stmt, "dateCreated"))
          val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
          _result.country = if (_stmt.isNull(_columnIndexOfCountry)) null else _stmt.getText(_columnIndexOfCountry)
          // The if/else is the lambda's value: the filled Question, or null at 495 when no row
          // matched.
          _result
        } else {
          null
        }
      } finally {
        // Closed in finally, so the statement is released whether mapping succeeds or throws.
        _stmt.close()
      }
    })
  }
}
