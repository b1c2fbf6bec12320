package com.synotor.qqm.managers.parse

import com.synotor.qqm.managers.db.models.GoldHistory
import com.synotor.qqm.supers.App
import java.util.UUID
import org.json.JSONObject

/** A player's history. */
open class History {
    companion object {
        /**
         * Records a change of the user's gold bars in the goldHistory table, which the next sync sends to
         * the server (the token tells repeated sends apart).
         */
        fun add(userId: Long, old: Long, new: Long, promoCode: String) {
            App.UserDB().goldHistoryDao().insert(GoldHistory().apply {
                this.userId = userId
                timestamp = System.currentTimeMillis()
                data = JSONObject().put("old", old).put("new", new).put("promoCode", promoCode).toString()
                token = UUID.randomUUID().toString()
            })
        }
    }
}
