package com.synotor.qqm.managers.parse

import com.parse.ParseClassName
import com.parse.ParseObject
import org.json.JSONArray

/** A multiplayer game as both players share it (Parse class "Game"): its players, type and questions. */
@ParseClassName("Game")
class ParseGame : ParseObject() {
    var player1: Long
        get() = getLong("player1")
        set(value) = put("player1", value)
    var player2: Long
        get() = getLong("player2")
        set(value) = put("player2", value)
    var type: String
        get() = getString("type") ?: ""
        set(value) = put("type", value)
    var questions: JSONArray
        get() = getJSONArray("questions") ?: JSONArray()
        set(value) = put("questions", value)
}
