/*
 * Turns one integer tag into one of several unrelated jobs, all run through a single invoke call.
 * Tag 0 fills a social-login builder with Facebook, Google and Apple configs. Tags 1 to 27 each
 * run one fixed SQL statement on the SQLiteConnection they are handed, and 28 reads a Message's
 * text. Any other tag closes the shared PopUp dialog. For the SQL tags, every private method
 * prepares a statement, steps it, and closes it in a finally block, so no statement outlives its
 * call. The instance holds only classId, so the caller must pass the argument type that matches
 * the tag.
 */
package com.synotor.qqm.supers

import android.view.View
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.db.Conv
import com.synotor.qqm.managers.db.dao.QuestionSubcategoryDao_Impl
import com.synotor.qqm.managers.db.models.Analytics
import com.synotor.qqm.managers.db.models.Game
import com.synotor.qqm.managers.db.models.GoldHistory
import com.synotor.qqm.managers.db.models.LifelineHistory
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.managers.db.models.QuestionStats
import com.synotor.qqm.managers.db.models.QuestionSubcategory
import com.synotor.qqm.managers.parse.Message
import pt.synotor.rxsociallogin.ConfigDSLBuilder
import pt.synotor.rxsociallogin.apple.AppleConfig
import pt.synotor.rxsociallogin.facebook.FacebookConfig
import pt.synotor.rxsociallogin.facebook.FacebookConfig.FacebookImageEnum
import pt.synotor.rxsociallogin.google.GoogleConfig
import pt.synotor.rxsociallogin.intenal.model.PlatformType
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.dialogs.PopUp

// Shared callback: classId selects the social login setup, a Room query body or the popup dismissal.
class AppLambda0(val classId: Int) : Function1<Any?, Any?> {

   /**
    * The DAO argument is not stored anywhere. It only fixes classId at 26, so every instance built
    * this way runs queryAllByNewCloud_quiz2 when invoked.
    */
   constructor(impl: QuestionSubcategoryDao_Impl) : this(26)

   /**
    * Each branch casts p1 to the type it needs, so an argument that does not match the tag fails
    * with ClassCastException before any work is done. Write and config branches return Unit, query
    * branches return a List or an Int, and branch 28 returns a String.
    */
   override fun invoke(p1: Any?): Any? {
      when (classId) {
         0 -> {
            // The builder is changed in place through its typeMap, one entry per platform. Putting
            // a config under a key that already holds one replaces the earlier config.
            val builder = p1 as ConfigDSLBuilder;
            // The app id is read from string resources at call time, so it follows whatever value
            // the resources bundled with the app hold.
            val facebookAppId: String = localize(R.string.facebookAppId);
            val typeMap = builder.typeMap;
            val config = FacebookConfig();
            config.imageEnum = FacebookImageEnum.Large;
            config.requestOptions = ArrayList();
            config.applicationId = facebookAppId;
            config.requireEmail = true;
            config.imageEnum = FacebookImageEnum.Large;
            // The Facebook config is stored only after all its fields are set, so anything reading
            // typeMap sees the finished object.
            typeMap[PlatformType.FACEBOOK] = config;

            // The Google entry carries only the web client id, stored in clientTokenId. No other
            // Google field is set here.
            val googleWebClientId: String = localize(R.string.googleWebClientId);
            val googleConfig = GoogleConfig();
            googleConfig.clientTokenId = googleWebClientId;
            typeMap[PlatformType.GOOGLE] = googleConfig;

            // Apple gets a config built with its defaults, and no field is set on it.
            typeMap[PlatformType.APPLE] = AppleConfig();

            // Unit is returned because the result of this branch lives in the builder passed in.
            return Unit;
         }
         3 -> {
            // Tags 3 to 27 each hand the connection to exactly one statement method below. The
            // caller owns the connection and any transaction around it, and none of these methods
            // opens or ends one.
            return deleteDailyGoals2(p1 as SQLiteConnection);
         }
         4 -> {
            return clearGoalProgress2(p1 as SQLiteConnection);
         }
         5 -> {
            return getOldGames2(p1 as SQLiteConnection);
         }
         6 -> {
            return deleteGames2(p1 as SQLiteConnection);
         }
         7 -> {
            return deleteSentGames2(p1 as SQLiteConnection);
         }
         8 -> {
            return markSentGamesAsEnded2(p1 as SQLiteConnection);
         }
         9 -> {
            return getOlderthenGH2(p1 as SQLiteConnection);
         }
         10 -> {
            return deleteOldestGold2(p1 as SQLiteConnection);
         }
         11 -> {
            return getOlderThenLH2(p1 as SQLiteConnection);
         }
         12 -> {
            return deleteOldestLifeline2(p1 as SQLiteConnection);
         }
         13 -> {
            return getOldestOrder2(p1 as SQLiteConnection);
         }
         14 -> {
            return deleteOldestOrder2(p1 as SQLiteConnection);
         }
         15 -> {
            return deletePodiums2(p1 as SQLiteConnection);
         }
         16 -> {
            return getHasSampleImage2(p1 as SQLiteConnection);
         }
         17 -> {
            return getAllByFTUE2(p1 as SQLiteConnection);
         }
         18 -> {
            return getAllCount2(p1 as SQLiteConnection);
         }
         19 -> {
            return deleteQuestionRatings2(p1 as SQLiteConnection);
         }
         20 -> {
            return deleteQuestionStats2(p1 as SQLiteConnection);
         }
         21 -> {
            return resetViews2(p1 as SQLiteConnection);
         }
         22 -> {
            return resetStats2(p1 as SQLiteConnection);
         }
         23 -> {
            // Tags 23 and 25 pass p1 without casting it, and the cast to SQLiteConnection happens
            // inside the callee instead. A wrong type still fails the same way.
            return queryQuestionStats22(p1);
         }
         24 -> {
            return getViewedCount2(p1 as SQLiteConnection);
         }
         25 -> {
            return queryServerViewedQuestionStats22(p1);
         }
         26 -> {
            return queryAllByNewCloud_quiz2(p1 as SQLiteConnection);
         }
         27 -> {
            return deleteStat2(p1 as SQLiteConnection);
         }
         28 -> {
            // This branch does no database work. It only returns the message property of the
            // Message passed in.
            return (p1 as Message).message;
         }
         // The order of branches in a when with distinct constants does not change which one
         // matches. Tags 2 and 1 still reach their own branch even though they are listed after
         // 28.
         2 -> {
            return queryAll_0(p1 as SQLiteConnection);
         }
         1 -> {
            return deleteAll_0(p1 as SQLiteConnection);
         }
         else -> {
            // Every classId not listed above lands here, whether negative or above 28. The
            // argument must be a View for the cast to pass, but the view is not used after that.
            p1 as View
            // While lockHide is true, this branch changes nothing: the popup stays open and isOpen
            // keeps its value.
            if (!PopUp.lockHide) {
               // If cancel throws, the line that clears PopUp.pw is skipped, so the reference
               // stays set. The stack trace is printed and isOpen is still set to false below.
               try {
                  // The shared field is copied into a local so that the null check and the cancel
                  // call act on the same object.
                  val pw: BaseDialog? = PopUp.pw
                  if (pw != null) {
                     pw.cancel();
                  }

                  PopUp.pw = null;
               } catch (e: Exception) {
                  e.printStackTrace();
               }

               // This sits outside the try, so it runs even when cancelling the dialog threw.
               PopUp.isOpen = false;
            }
            return Unit
         }
      }
   }

   /**
    * WHERE 1 = 1 matches every row, so the whole analytics table is emptied. A single step runs
    * the statement, and finally closes it even if step throws.
    */
   private fun deleteAll_0(_connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM analytics WHERE 1 = 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Returns every analytics row, oldest timestamp first. Column indices are looked up by name
    * once, before the loop, so a missing column throws before any row is read. An empty table
    * gives an empty list.
    */
   private fun queryAll_0(_connection: SQLiteConnection): List<Analytics> {
      val _sql: String = "SELECT * FROM analytics ORDER By timestamp ASC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
         val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
         val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
         val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
         val _result: MutableList<Analytics> = mutableListOf<Analytics>()
         // Each step moves to the next row and returns false after the last one. Each row becomes
         // a new Analytics object appended in query order.
         while (_stmt.step()) {
            val _item: Analytics
            _item = Analytics()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp)
            _item.category = _stmt.getText(_columnIndexOfCategory)
            _item.action = _stmt.getText(_columnIndexOfAction)
            _item.label = _stmt.getText(_columnIndexOfLabel)
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }


   /**
    * Only goals with userDefined = 1 are removed. Goals with any other value in that column stay.
    */
   private fun deleteDailyGoals2(_connection: SQLiteConnection) {
      var _sql: String = "DELETE FROM `dailyGoal` WHERE userDefined = 1"
      var _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Empties dailyGoalProgress completely. It does not touch the dailyGoal rows themselves.
    */
   private fun clearGoalProgress2(_connection: SQLiteConnection) {
      var _sql: String = "DELETE FROM `dailyGoalProgress` WHERE 1 = 1"
      var _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }
   
   /**
    * Returns at most 10 games whose status is neither 'sent' nor 'playing', oldest first. For
    * example, with 15 'ended' games, only the 10 with the smallest timestamps come back. A row
    * with NULL status fails both != tests under SQL NULL rules, so it is never returned.
    */
   private fun getOldGames2(_connection: SQLiteConnection) : List<Game> {
      val _sql: String = "SELECT * FROM game WHERE status != 'sent' AND status != 'playing' ORDER By timestamp ASC LIMIT 10"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
         val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
         val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
         val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
         val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
         val _result: MutableList<Game> = mutableListOf<Game>()
         while (_stmt.step()) {
            val _item: Game
            _item = Game()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.token = _stmt.getText(_columnIndexOfToken)
            _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp)
            _item.userId = _stmt.getLong(_columnIndexOfUserId)
            _item.data = _stmt.getText(_columnIndexOfData)
            // Status is read straight into the item as stored text, with no mapping to other
            // values.
            val _tmpStatus: String
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
            _item.status = _tmpStatus
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Removes every game row, including games still 'playing' or 'sent'.
    */
   private fun deleteGames2(_connection: SQLiteConnection) {
      var _sql: String = "DELETE FROM game WHERE 1 = 1"
      var _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      }
      finally {
         _stmt.close ()
      }
   }

   /**
    * Removes only games whose status is exactly 'sent'. If tag 8 has already run, no such rows are
    * left and this deletes nothing.
    */
   private fun deleteSentGames2(_connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM game WHERE status = 'sent'"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Rewrites 'sent' games to 'ended' instead of deleting them. After this runs, getOldGames2 can
    * return those rows, since 'ended' passes its filter.
    */
   private fun markSentGamesAsEnded2(_connection: SQLiteConnection) {
      val _sql: String = "UPDATE game SET status = 'ended' WHERE status = 'sent'"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Returns every goldHistory row, oldest first, with no age cutoff. The list holds the whole
    * table.
    */
   private fun getOlderthenGH2(_connection: SQLiteConnection): List<GoldHistory> {
      val _sql: String = "SELECT * FROM goldHistory ORDER By timestamp ASC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         // The "change" column is read into the item's data field. Only the column name differs
         // from the field name.
         val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "change")
         val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
         val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
         val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
         val _result: MutableList<GoldHistory> = mutableListOf<GoldHistory>()
         while (_stmt.step()) {
            val _item: GoldHistory
            _item = GoldHistory()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.data = _stmt.getText(_columnIndexOfData)
            _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp)
            _item.userId = _stmt.getLong(_columnIndexOfUserId)
            _item.token = _stmt.getText(_columnIndexOfToken)
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Empties the whole goldHistory table; nothing here limits it to old rows.
    */
   private fun deleteOldestGold2(_connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM goldHistory WHERE 1 = 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }

   
   /**
    * Returns every lifelineHistory row, oldest first. The mapping matches goldHistory, plus
    * lifelineId.
    */
   private fun getOlderThenLH2(_connection: SQLiteConnection): List<LifelineHistory> {
      val _sql: String = "SELECT * FROM lifelineHistory ORDER By timestamp ASC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         // As with gold history, the "change" column is stored in data.
         val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "change")
         val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
         val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
         val _columnIndexOfLifelineId: Int = getColumnIndexOrThrow(_stmt, "lifelineId")
         val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
         val _result: MutableList<LifelineHistory> = mutableListOf<LifelineHistory>()
         while (_stmt.step()) {
            val _item: LifelineHistory
            _item = LifelineHistory()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.data = _stmt.getText(_columnIndexOfData)
            _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp)
            _item.userId = _stmt.getLong(_columnIndexOfUserId)
            _item.lifelineId = _stmt.getLong(_columnIndexOfLifelineId)
            _item.token = _stmt.getText(_columnIndexOfToken)
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Empties the whole lifelineHistory table.
    */
   private fun deleteOldestLifeline2(_connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM lifelineHistory WHERE 1 = 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * The table name is in backticks because ORDER is an SQL keyword, and the query would not parse
    * without them. Every order row is returned, oldest first.
    */
   private fun getOldestOrder2(_connection: SQLiteConnection): List<Order> {
      val _sql: String = "SELECT * FROM `order` ORDER By timestamp ASC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
         val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
         val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
         val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
         val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
         val _result: MutableList<Order> = mutableListOf<Order>()
         while (_stmt.step()) {
            val _item: Order
            _item = Order()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp)
            _item.userId = _stmt.getLong(_columnIndexOfUserId)
            _item.sku = _stmt.getText(_columnIndexOfSku)
            _item.orderId = _stmt.getText(_columnIndexOfOrderId)
            _item.token = _stmt.getText(_columnIndexOfToken)
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Empties the whole order table; no row is kept.
    */
   private fun deleteOldestOrder2(_connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM `order` WHERE 1 = 1"
      val _stmt: SQLiteStatement =_connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
        _stmt.close()
      }
   }

   /**
    * Empties the podium table. No other table is touched.
    */
   private fun deletePodiums2(_connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM podium WHERE 1 = 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Picks questions with a non-empty image or sampleUrl. Under SQL NULL rules, a NULL column
    * never satisfies != ''. So a row with image NULL and sampleUrl 'x' is returned, while a row
    * with both NULL or both '' is not.
    */
   private fun getHasSampleImage2(_connection: SQLiteConnection): List<Question> {
      val _sql: String = "SELECT * FROM question WHERE image != '' OR sampleUrl != ''"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfOriginalId: Int = getColumnIndexOrThrow(_stmt, "originalId")
         // The "db" column goes into the item's db field; the local name differs from both.
         val _columnIndexOfInternalName: Int = getColumnIndexOrThrow(_stmt, "db")
         // Integer columns arrive as Long and are narrowed with toInt, which keeps only the low 32
         // bits. A value that fits in Int passes through unchanged.
         val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficultyId")
         val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
         val _columnIndexOfSampleUrl: Int = getColumnIndexOrThrow(_stmt, "sampleUrl")
         val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
         val _columnIndexOfSubcategoryId: Int = getColumnIndexOrThrow(_stmt, "subcategoryId")
         val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
         val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
         val _columnIndexOfQuestionEnc: Int = getColumnIndexOrThrow(_stmt, "question")
         val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt,
	 "correctAnswer")
         val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
         val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
         val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
         val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
         val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
         val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
         val _columnIndexOfIsFTUE: Int = getColumnIndexOrThrow(_stmt, "isFTUE")
         val _columnIndexOfIsFTUESwitch: Int = getColumnIndexOrThrow(_stmt,
	 "isFTUESwitch")
         val _columnIndexOfOrderFTUE: Int = getColumnIndexOrThrow(_stmt, "orderFTUE")
         val _result: MutableList<Question> = mutableListOf<Question>()
         while (_stmt.step()) {
            val _item: Question
            _item = Question()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.originalId = _stmt.getLong(_columnIndexOfOriginalId)
            val _tmpInternalName: String
            _tmpInternalName = _stmt.getText(_columnIndexOfInternalName)
            _item.db = _tmpInternalName
            val _tmpDifficulty: Int
            _tmpDifficulty = _stmt.getLong(_columnIndexOfDifficulty).toInt()
            _item.difficulty = _tmpDifficulty
            // The NULL test comes first so nullable fields get a real null rather than whatever
            // getText yields for a NULL column.
            if (_stmt.isNull(_columnIndexOfImage)) {
               _item.image = null
            } else {
               val _tmpImage: String?
               _tmpImage = _stmt.getText(_columnIndexOfImage)
               _item.image = _tmpImage
            }
            if (_stmt.isNull(_columnIndexOfSampleUrl)) {
               _item.sampleUrl = null
            } else {
               val _tmpSampleUrl: String?
               _tmpSampleUrl = _stmt.getText(_columnIndexOfSampleUrl)
               _item.sampleUrl = _tmpSampleUrl
            }
            val _tmpCategoryId: Int
            // categoryId and subcategoryId are stored in the fields named category and
            // subcategory.
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
            _item.category = _tmpCategoryId
            val _tmpSubcategoryId: Int
            _tmpSubcategoryId = _stmt.getLong(_columnIndexOfSubcategoryId).toInt()
            _item.subcategory = _tmpSubcategoryId
            val _tmpVersion: Long
            _tmpVersion = _stmt.getLong(_columnIndexOfVersion)
            _item.version = _tmpVersion
            val _tmpRegion: String
            _tmpRegion = _stmt.getText(_columnIndexOfRegion)
            _item.region = _tmpRegion
            val _tmpQuestionEnc: String
            // The "question" column is stored in questionEnc exactly as read. No decoding happens
            // here.
            _tmpQuestionEnc = _stmt.getText(_columnIndexOfQuestionEnc)
            _item.questionEnc = _tmpQuestionEnc
            val _tmpCorrectAnswer: String
            _tmpCorrectAnswer = _stmt.getText(_columnIndexOfCorrectAnswer)
            _item.correctAnswer = _tmpCorrectAnswer
            val _tmpWrongAnswer1: String
            _tmpWrongAnswer1 = _stmt.getText(_columnIndexOfWrongAnswer1)
            _item.wrongAnswer1 = _tmpWrongAnswer1
            val _tmpWrongAnswer2: String
            _tmpWrongAnswer2 = _stmt.getText(_columnIndexOfWrongAnswer2)
            _item.wrongAnswer2 = _tmpWrongAnswer2
            val _tmpWrongAnswer3: String
            _tmpWrongAnswer3 = _stmt.getText(_columnIndexOfWrongAnswer3)
            _item.wrongAnswer3 = _tmpWrongAnswer3
            val _tmpExplanation: String
            _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
            _item.explanation = _tmpExplanation
            val _tmpDateCreated: String
            _tmpDateCreated = _stmt.getText(_columnIndexOfDateCreated)
            _item.dateCreated = _tmpDateCreated
            val _tmpCountry: String
            _tmpCountry = _stmt.getText(_columnIndexOfCountry)
            _item.country = _tmpCountry
            // FTUE columns are read but not stored on the item
            _stmt.getLong(_columnIndexOfIsFTUE)
            _stmt.getLong(_columnIndexOfIsFTUESwitch)
            _stmt.getLong(_columnIndexOfOrderFTUE)
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Returns questions with isFTUE = 1 and isFTUESwitch = 0, ordered by orderFTUE ascending. Rows
    * are mapped field by field the same way as getHasSampleImage2.
    */
   private fun getAllByFTUE2(_connection: SQLiteConnection): List<Question> {
      val _sql: String = "SELECT * FROM question WHERE isFTUE = 1 AND isFTUESwitch = 0 ORDER BY orderFTUE ASC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfOriginalId: Int = getColumnIndexOrThrow(_stmt, "originalId")
         val _columnIndexOfInternalName: Int = getColumnIndexOrThrow(_stmt, "db")
         val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficultyId")
         val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
         val _columnIndexOfSampleUrl: Int = getColumnIndexOrThrow(_stmt, "sampleUrl")
         val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
         val _columnIndexOfSubcategoryId: Int = getColumnIndexOrThrow(_stmt, "subcategoryId")
         val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
         val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
         val _columnIndexOfQuestionEnc: Int = getColumnIndexOrThrow(_stmt, "question")
         val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt,
	 "correctAnswer")
         val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
         val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
         val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
         val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
         val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "dateCreated")
         val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
         val _columnIndexOfIsFTUE: Int = getColumnIndexOrThrow(_stmt, "isFTUE")
         val _columnIndexOfIsFTUESwitch: Int = getColumnIndexOrThrow(_stmt,
	 "isFTUESwitch")
         val _columnIndexOfOrderFTUE: Int = getColumnIndexOrThrow(_stmt, "orderFTUE")
         val _result: MutableList<Question> = mutableListOf<Question>()
         while (_stmt.step()) {
            val _item: Question
            _item = Question()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.originalId = _stmt.getLong(_columnIndexOfOriginalId)
            val _tmpInternalName: String
            _tmpInternalName = _stmt.getText(_columnIndexOfInternalName)
            _item.db = _tmpInternalName
            val _tmpDifficulty: Int
            _tmpDifficulty = _stmt.getLong(_columnIndexOfDifficulty).toInt()
            _item.difficulty = _tmpDifficulty
            // image and sampleUrl are the only nullable columns in this mapping. Every other text
            // column goes through getText directly.
            if (_stmt.isNull(_columnIndexOfImage)) {
               _item.image = null
            }
            else {
               val _tmpImage: String?
               _tmpImage = _stmt.getText(_columnIndexOfImage)
               _item.image = _tmpImage
            }
            if (_stmt.isNull(_columnIndexOfSampleUrl)) {
               _item.sampleUrl = null
            }
            else {
               val _tmpSampleUrl: String?
               _tmpSampleUrl = _stmt.getText(_columnIndexOfSampleUrl)
               _item.sampleUrl = _tmpSampleUrl
            }
            val _tmpCategoryId: Int
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
            _item.category = _tmpCategoryId
            val _tmpSubcategoryId: Int
            _tmpSubcategoryId = _stmt.getLong(_columnIndexOfSubcategoryId).toInt()
            _item.subcategory = _tmpSubcategoryId
            val _tmpVersion: Long
            _tmpVersion = _stmt.getLong(_columnIndexOfVersion)
            _item.version = _tmpVersion
            val _tmpRegion: String
            _tmpRegion = _stmt.getText(_columnIndexOfRegion)
            _item.region = _tmpRegion
            val _tmpQuestionEnc: String
            _tmpQuestionEnc = _stmt.getText(_columnIndexOfQuestionEnc)
            _item.questionEnc = _tmpQuestionEnc
            val _tmpCorrectAnswer: String
            _tmpCorrectAnswer = _stmt.getText(_columnIndexOfCorrectAnswer)
            _item.correctAnswer = _tmpCorrectAnswer
            val _tmpWrongAnswer1: String
            _tmpWrongAnswer1 = _stmt.getText(_columnIndexOfWrongAnswer1)
            _item.wrongAnswer1 = _tmpWrongAnswer1
            val _tmpWrongAnswer2: String
            _tmpWrongAnswer2 = _stmt.getText(_columnIndexOfWrongAnswer2)
            _item.wrongAnswer2 = _tmpWrongAnswer2
            val _tmpWrongAnswer3: String
            _tmpWrongAnswer3 = _stmt.getText(_columnIndexOfWrongAnswer3)
            _item.wrongAnswer3 = _tmpWrongAnswer3
            val _tmpExplanation: String
            _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
            _item.explanation = _tmpExplanation
            val _tmpDateCreated: String
            _tmpDateCreated = _stmt.getText(_columnIndexOfDateCreated)
            _item.dateCreated = _tmpDateCreated
            val _tmpCountry: String
            _tmpCountry = _stmt.getText(_columnIndexOfCountry)
            _item.country = _tmpCountry
            // FTUE columns are read but not stored on the item
            _stmt.getLong(_columnIndexOfIsFTUE)
            _stmt.getLong(_columnIndexOfIsFTUESwitch)
            _stmt.getLong(_columnIndexOfOrderFTUE)
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * COUNT(*) always produces exactly one row, even on an empty table, so step returns true and
    * the result is the count. The else branch returning 0 covers the case where no row comes back.
    */
   fun getAllCount2(_connection: SQLiteConnection): Int {
      val _sql: String = "SELECT COUNT(*) FROM question"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _result: Int
         if (_stmt.step()) {
            val _tmp: Int
            _tmp = _stmt.getLong(0).toInt()
            _result = _tmp
         }
          else {
            _result = 0
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Empties the questionRating table.
    */
   private fun deleteQuestionRatings2(_connection: SQLiteConnection) {
      var _sql: String = "DELETE FROM questionRating WHERE 1 = 1"
      var _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      }
      finally {
        _stmt.close()
      }
   }

   /**
    * Empties the stat table; tag 27 reaches this method.
    */
   private fun deleteStat2(_connection: SQLiteConnection) {
      var _sql: String = "DELETE FROM stat WHERE 1 = 1"
      var _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      }
      finally {
        _stmt.close()
      }
   }

   /**
    * Sets views to 0 on every questionStats row and keeps all other counters. After this runs,
    * getViewedCount2 returns 0.
    */
   private fun resetViews2(_connection: SQLiteConnection) {
      val _sql: String = "UPDATE questionStats SET views = 0"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      }
      finally {
        _stmt.close()
      }
   }

   /**
    * Zeroes serverViews and all answer counters but leaves views alone, the reverse of
    * resetViews2. Zeroing every counter takes both tag 21 and tag 22, in either order.
    */
   private fun resetStats2(_connection: SQLiteConnection) {
      val _sql: String = "UPDATE questionStats SET serverViews = 0, correctAnswer = 0, " + "wrongAnswer1 = 0, wrongAnswer2 = 0, wrongAnswer3 = 0"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         _stmt.step()
      }
      finally {
        _stmt.close()
      }
   }

   /**
    * Returns all question stats, most viewed first. Rows with equal views come in no order the SQL
    * fixes.
    */
   private fun queryQuestionStats22(p1: Any?): List<QuestionStats> {
      val _connection: SQLiteConnection = p1 as SQLiteConnection
      val _sql: String = "SELECT * FROM questionStats ORDER BY views DESC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
         val _columnIndexOfInnerQuestionId: Int = getColumnIndexOrThrow(_stmt, "innerQuestionId")
         val _columnIndexOfViews: Int = getColumnIndexOrThrow(_stmt, "views")
         val _columnIndexOfServerViews: Int = getColumnIndexOrThrow(_stmt, "serverViews")
         val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
         val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
         val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
         val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
         val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt,
	 "correctAnswer")
         val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
         val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
         val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
         val _columnIndexOfIsFirstGame: Int = getColumnIndexOrThrow(_stmt, "isFirstGame")
         val _result: MutableList<QuestionStats> = mutableListOf<QuestionStats>()
         while (_stmt.step()) {
            val _item: QuestionStats
            _item = QuestionStats()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.questionId = _stmt.getLong(_columnIndexOfQuestionId)
            _item.innerQuestionId = _stmt.getLong(_columnIndexOfInnerQuestionId)
            _item.views = _stmt.getLong(_columnIndexOfViews)
            _item.serverViews = _stmt.getLong(_columnIndexOfServerViews)
            _item.version = _stmt.getLong(_columnIndexOfVersion)
            _item.subcategory = _stmt.getLong(_columnIndexOfSubcategory)
            _item.category = _stmt.getLong(_columnIndexOfCategory)
            _item.difficulty = _stmt.getLong(_columnIndexOfDifficulty)
            _item.correctAnswer = _stmt.getLong(_columnIndexOfCorrectAnswer)
            _item.wrongAnswer1 = _stmt.getLong(_columnIndexOfWrongAnswer1)
            _item.wrongAnswer2 = _stmt.getLong(_columnIndexOfWrongAnswer2)
            _item.wrongAnswer3 = _stmt.getLong(_columnIndexOfWrongAnswer3)
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsFirstGame).toInt()
            // Any non-zero stored value becomes true; for example, 1 and 2 both map to true and
            // only 0 maps to false.
            _item.isFirstGame = _tmp != 0
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Counts questionStats rows with at least one local view. An empty table gives 0 through the
    * single COUNT row.
    */
   fun getViewedCount2(_connection: SQLiteConnection): Int {
      val _sql: String = "SELECT COUNT(*) FROM questionStats WHERE views > 0"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _result: Int
         if (_stmt.step()) {
            val _tmp: Int
            _tmp = _stmt.getLong(0).toInt()
            _result = _tmp
         }
          else {
            _result = 0
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   /**
    * Filters on serverViews > 0 but sorts by local views. A row with serverViews 3 and views 0
    * therefore comes after every row with views above 0.
    */
   private fun queryServerViewedQuestionStats22(p1: Any?): List<QuestionStats> {
      val _connection: SQLiteConnection = p1 as SQLiteConnection
      val _sql: String = "SELECT * FROM questionStats WHERE serverViews > 0 ORDER BY views DESC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
         val _columnIndexOfInnerQuestionId: Int = getColumnIndexOrThrow(_stmt,
	 "innerQuestionId")
         val _columnIndexOfViews: Int = getColumnIndexOrThrow(_stmt, "views")
         val _columnIndexOfServerViews: Int = getColumnIndexOrThrow(_stmt, "serverViews")
         val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
         val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
         val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
         val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
         val _columnIndexOfCorrectAnswer: Int = getColumnIndexOrThrow(_stmt,
	 "correctAnswer")
         val _columnIndexOfWrongAnswer1: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer1")
         val _columnIndexOfWrongAnswer2: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer2")
         val _columnIndexOfWrongAnswer3: Int = getColumnIndexOrThrow(_stmt, "wrongAnswer3")
         val _columnIndexOfIsFirstGame: Int = getColumnIndexOrThrow(_stmt, "isFirstGame")
         val _result: MutableList<QuestionStats> = mutableListOf<QuestionStats>()
         while (_stmt.step()) {
            val _item: QuestionStats
            _item = QuestionStats()
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.questionId = _stmt.getLong(_columnIndexOfQuestionId)
            _item.innerQuestionId = _stmt.getLong(_columnIndexOfInnerQuestionId)
            _item.views = _stmt.getLong(_columnIndexOfViews)
            _item.serverViews = _stmt.getLong(_columnIndexOfServerViews)
            _item.version = _stmt.getLong(_columnIndexOfVersion)
            _item.subcategory = _stmt.getLong(_columnIndexOfSubcategory)
            _item.category = _stmt.getLong(_columnIndexOfCategory)
            _item.difficulty = _stmt.getLong(_columnIndexOfDifficulty)
            _item.correctAnswer = _stmt.getLong(_columnIndexOfCorrectAnswer)
            _item.wrongAnswer1 = _stmt.getLong(_columnIndexOfWrongAnswer1)
            _item.wrongAnswer2 = _stmt.getLong(_columnIndexOfWrongAnswer2)
            _item.wrongAnswer3 = _stmt.getLong(_columnIndexOfWrongAnswer3)
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsFirstGame).toInt()
            _item.isFirstGame = _tmp != 0
            _result.add(_item)
         }
         return _result
      }
      finally {
         _stmt.close()
      }
   }

   private fun queryAllByNewCloud_quiz2(_connection: SQLiteConnection): List<QuestionSubcategory> {
      // The query keeps subcategories marked isSpecial = 'yes' that have at least 50 questions
      // whose db does not start with 'themedQuiz'. For example, a subcategory with 60 questions,
      // 15 of them themed, counts 45 and is left out. SQLite LIKE ignores ASCII case by default.
      val _sql: String = "SELECT * FROM subcategories WHERE isSpecial = 'yes' AND id " + "IN (SELECT subcategoryId FROM question WHERE db NOT " + "LIKE 'themedQuiz%' GROUP BY subcategoryId having count(*) >= 50)"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
         val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
         val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
         val _columnIndexOfStringKey: Int = getColumnIndexOrThrow(_stmt, "stringKey")
         val _columnIndexOfIsSpecial: Int = getColumnIndexOrThrow(_stmt, "isSpecial")
         val _result: MutableList<QuestionSubcategory> = mutableListOf<QuestionSubcategory>()
         while (_stmt.step()) {
            val _item: QuestionSubcategory
            _item = QuestionSubcategory()
            _item.id = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId: Int
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
            _item.categoryId = _tmpCategoryId
            // The stored stringKey text passes through Conv.jsonFromStringNotNull before it is
            // assigned, so the item holds the converted value rather than the raw column.
            _item.stringKey = Conv.jsonFromStringNotNull(_stmt.getText(_columnIndexOfStringKey))
            // isSpecial is read and dropped. The WHERE clause already limits every row to 'yes'.
            _stmt.getText(_columnIndexOfIsSpecial)
            _result.add(_item)
         }
         return _result
      }
      finally {
        _stmt.close()
      }
   }

   /**
    * Removes every questionStats row, unlike tags 21 and 22, which keep the rows and only zero
    * counters. The count and list queries on this table return 0 or empty afterwards.
    */
   private fun deleteQuestionStats2(_connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM questionStats WHERE 1 = 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      }
      finally {
        _stmt.close()
      }
   }
}
