package pt.synotor.api.nodes.dailygoals

class APIDailyGoalRefreshPostObject(val language: String, val userId: Long)

class APIDailyGoalSyncObject {
    var errorCode: Int? = null
    var data: APIDailyGoalArray? = null
}

class APIDailyGoalArray {
    var dailyGoals: List<APIDailyGoal>? = null
}

/**
 * The three goals of one day (date yyyy-MM-dd); isUser is 1 for goals the user chose. types are the
 * goal types its goalNId name.
 */
class APIDailyGoal {
    var id: Long? = null
    var date: String? = null
    var isUser: Long? = null
    var goal1Id: Long? = null
    var goal1Amount: Long? = null
    var goal1RewardAmount: Long? = null
    var goal1RewardLifelineId: Long? = null
    var goal1RewardLifelineAmount: Long? = null
    var goal1ExtraValue: String? = null
    var goal2Id: Long? = null
    var goal2Amount: Long? = null
    var goal2RewardAmount: Long? = null
    var goal2RewardLifelineId: Long? = null
    var goal2RewardLifelineAmount: Long? = null
    var goal2ExtraValue: String? = null
    var goal3Id: Long? = null
    var goal3Amount: Long? = null
    var goal3RewardAmount: Long? = null
    var goal3RewardLifelineId: Long? = null
    var goal3RewardLifelineAmount: Long? = null
    var goal3ExtraValue: String? = null
    var types: List<APIDailyGoalType>? = null
}

/** What a goal asks: stringKey (a string resource name) and image (a drawable name); extraValue names what it counts. */
class APIDailyGoalType {
    var id: Long? = null
    var image: String? = null
    var stringKey: String? = null
    var extraValue: String? = null
}
