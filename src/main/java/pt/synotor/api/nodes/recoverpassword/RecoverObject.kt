package pt.synotor.api.nodes.recoverpassword

class RecoverPostObject(val language: String, val email: String)

/** vipEndDate (seconds) is sent by sync-order. */
class RecoverObject {
    var errorCode: Int? = null
    var vipEndDate: Long? = null
}
