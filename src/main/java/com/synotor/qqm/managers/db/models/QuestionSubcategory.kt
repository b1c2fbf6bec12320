/*
 * Room row for a subcategory whose display names are held in a JSON object keyed by short language
 * code.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.creactive.qqm.pl.R
import org.json.JSONObject
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager

@Entity(tableName = "subcategories")
class QuestionSubcategory {

    @PrimaryKey(autoGenerate = false)
    var id: Long = 0

    var categoryId = 0

    var stringKey = JSONObject()

    // "yes" for the special subcategories played in the subcategory mode
    var isSpecial = "no"


    /**
     * Tries the current short language code, then "en", then the localized missing-string
     * resource.
     */
    fun name(): String {
        return stringKey.optString(PreferencesManager.getLanguageShort(), "").ifEmpty {
            stringKey.optString("en", localize(R.string.missingString))
        }
    }

}
