package pt.synotor.api.nodes.sync

import pt.synotor.api.nodes.dailygoals.APIDailyGoal

/**
 * The answer of sync, edit, sign-up, login, account conversion and simulate-user: the user as the
 * server has it, the questions database version and today's daily goals.
 */
class SyncObject {
    var errorCode: Int? = null
    var version: Int? = null
    var data: SyncUserData? = null
    var dalyGoals: List<APIDailyGoal>? = null
}

/**
 * The flags are "yes"/"no", photo is the avatar JSON text, vipEndDate is in seconds and extra is
 * JSON text.
 */
class SyncUserData {
    var id: Long? = null
    var name: String? = null
    var authType: String? = null
    var authPicture: String? = null
    var isPremium: String? = null
    var isSuperVip: String? = null
    var photo: String? = null
    var country: String? = null
    var isGuest: String? = null
    var league: Int? = null
    var vipEndDate: Long? = null
    var level: Long? = null
    var goldBars: Long? = null
    var stats: List<SyncStat>? = null
    var extra: String? = null
    var achievements: List<Int>? = null
}
