package com.synotor.qqm.interfaces

/** One avatar choice of the edit-profile list: type 0 letters, 1 social picture, 2 drawn avatar. */
class AvatarItem {
    var type: Int = 0
    var url: String = ""
    var id: Long = 0
    var avatarId: Int = 0
    var isLocked: Boolean = false
}
