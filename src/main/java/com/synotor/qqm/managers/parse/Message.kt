package com.synotor.qqm.managers.parse

/** A chat message of a multiplayer game. */
open class Message {
    var message: String = ""
}
