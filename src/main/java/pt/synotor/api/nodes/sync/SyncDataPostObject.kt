package pt.synotor.api.nodes.sync

import pt.synotor.api.models.IOrder
import pt.synotor.api.models.IQuestionAPI
import pt.synotor.api.models.IQuestionStatsAPI
import pt.synotor.api.nodes.post.DevicePostObject

/**
 * The body of sync, edit, sign-up, login and account conversion: the user node of the request
 * (UserPostObject, EditUserPost, SignUpUserPost or LoginUserPost), the device and the local history.
 */
class SyncDataPostObject(
        val syncAll: Boolean,
        val language: String,
        val user: Any,
        val device: DevicePostObject,
        val games: List<Any>,
        val history: List<Any>,
        val lifelines: List<Any>,
        val orders: List<IOrder>,
        val eventProgress: List<Any>,
        val questionStats: List<IQuestionStatsAPI>,
        val questionRatings: List<Any>,
        @Transient val getQuestion: (Long) -> IQuestionAPI?,
        val extraInfo: String?
)
