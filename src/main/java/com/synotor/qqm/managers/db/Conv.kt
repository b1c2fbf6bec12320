/*
 * Turns the JSON, string-map and number-list fields into text columns and back for Room. Each
 * reader falls back to an empty value when the stored text does not parse, so a damaged column
 * reads as empty rather than failing the query.
 */
package com.synotor.qqm.managers.db

import androidx.room.TypeConverter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Room type converters: the JSON, map and list fields of the entities are stored as text columns.
 */
object Conv {

    @TypeConverter
    @JvmStatic
    fun jsonFromStringNotNull(value: String): JSONObject = try {
        JSONObject(value)
    } catch (e: Exception) {
        JSONObject()
    }

    @TypeConverter
    @JvmStatic
    fun stringFromHashMapNotNull(map: HashMap<String, String>): String = JSONObject(map as Map<*, *>).toString()

    @TypeConverter
    @JvmStatic
    fun hashMapFromStringNotNull(value: String): HashMap<String, String> {
        val json = jsonFromStringNotNull(value)
        val map = HashMap<String, String>()
        // Values are taken with optString, so a number stored under a key comes back as its text.
        json.keys().forEach { map[it] = json.optString(it) }
        return map
    }

    @TypeConverter
    @JvmStatic
    fun stringFromLongListNotNull(list: List<Long>): String = JSONArray(list).toString()

    @TypeConverter
    @JvmStatic
    fun stringFromIntListNotNull(list: List<Int>): String = JSONArray(list).toString()

    @TypeConverter
    @JvmStatic
    fun longListFromStringNotNull(value: String): MutableList<Long> {
        val array = try { JSONArray(value) } catch (e: Exception) { JSONArray() }
        // Elements that are not numbers read as 0, e.g. [5,null] gives [5, 0].
        return MutableList(array.length()) { array.optLong(it) }
    }

    @TypeConverter
    @JvmStatic
    fun intListFromStringNotNull(value: String): MutableList<Int> {
        val array = try { JSONArray(value) } catch (e: Exception) { JSONArray() }
        return MutableList(array.length()) { array.optInt(it) }
    }
}
