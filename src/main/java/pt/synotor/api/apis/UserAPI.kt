/*
 * Wraps the "users" web service for the Android client: each public method packs its arguments and
 * the shared apiProvider state into a PostObject, runs the matching Retrofit call synchronously on
 * the calling thread, and turns the reply into a model, a list, an ErrorCode or null. Every method
 * blocks until the reply arrives or fails, so callers need a background thread. Ranking requests
 * go through a queue instead: ranking() enqueues a listener, loadNextRanking takes one at a time
 * while isLoadingRanking is false, and loadRanking answers through the listener's callbacks before
 * moving on. Most methods record a server maintenance reply in isOnMaintenance, which
 * loadNextRanking reads to answer queued rankings without a request.
 */
package pt.synotor.api.apis

import pt.synotor.api.enums.ErrorCode
import pt.synotor.api.interfaces.APIProviderQuestions
import pt.synotor.api.interfaces.APIProviderUser
import pt.synotor.api.interfaces.APIProviderUserExtended
import pt.synotor.api.models.IOrder
import pt.synotor.api.nodes.dailygoals.APIDailyGoal
import pt.synotor.api.nodes.dailygoals.APIDailyGoalArray
import pt.synotor.api.nodes.dailygoals.APIDailyGoalRefreshPostObject
import pt.synotor.api.nodes.dailygoals.APIDailyGoalSyncObject
import pt.synotor.api.nodes.edit.EditUserPost
import pt.synotor.api.nodes.follow.FollowUserObject
import pt.synotor.api.nodes.follow.FollowUserPostObject
import pt.synotor.api.nodes.follow.GetFollowsObject
import pt.synotor.api.nodes.follow.GetFollowsPostObject
import pt.synotor.api.nodes.loaduser.LoadUserObject
import pt.synotor.api.nodes.loaduser.LoadUserPostObject
import pt.synotor.api.nodes.login.LoginUserPost
import pt.synotor.api.nodes.podium.PodiumData
import pt.synotor.api.nodes.podium.PodiumObject
import pt.synotor.api.nodes.podium.PodiumPostObject
import pt.synotor.api.nodes.post.DevicePostObject
import pt.synotor.api.nodes.post.PostObject
import pt.synotor.api.nodes.post.UserPostObject
import pt.synotor.api.nodes.quizofday.APIQuizOfDayObject
import pt.synotor.api.nodes.quizofday.APIQuizOfDayPostObject
import pt.synotor.api.nodes.quizofday.APIQuizOfDayRankingDataObject
import pt.synotor.api.nodes.quizofday.APIQuizOfDayRankingObject
import pt.synotor.api.nodes.quizofday.APIQuizOfDaySuggestionPostObject
import pt.synotor.api.nodes.quizofday.APIQuizOfDaySyncScorePostObject
import pt.synotor.api.nodes.quizofday.APIQuizOfTheDayData
import pt.synotor.api.nodes.quizofday.APIQuizOfTheDayStats
import pt.synotor.api.nodes.ranking.RankingDataObject
import pt.synotor.api.nodes.ranking.RankingObject
import pt.synotor.api.nodes.ranking.RankingPostObject
import pt.synotor.api.nodes.ranking.RankingSimpleUser
import pt.synotor.api.nodes.recoverpassword.RecoverObject
import pt.synotor.api.nodes.recoverpassword.RecoverPostObject
import pt.synotor.api.nodes.search.SearchUserObject
import pt.synotor.api.nodes.search.SearchUserPostObject
import pt.synotor.api.nodes.signup.SignUpUserPost
import pt.synotor.api.nodes.sync.SyncDataPostObject
import pt.synotor.api.nodes.sync.SyncObject
import pt.synotor.api.nodes.sync.SyncOrderPostObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * One shared instance, reached through api(), serves every caller, so the ranking queue and its
 * in-flight flag are common to the whole app. The superclass receives the "users" name and this
 * file's endpoint interface class.
 */
class UserAPI : GlobalAPI("users", APIEndPointInterface::class.java) {

    /**
     * Ranking type codes are sent to the server unchanged as rankingType. In loadRanking they also
     * choose the endpoint and which score is sent.
     */
    companion object {
        /**
         * LOAD_ALWAYS is the only general type that sends the listener's score; every other type
         * on the general branch sends scoreWeek.
         */
        const val LOAD_ALWAYS = 0
        const val LOAD_WEEK = 1
        const val LOAD_DAY = 2
        /**
         * Only this podium code goes to the podium call; LOAD_PODIUM_DAY takes the general ranking
         * branch and is answered through onRankingLoadFinish.
         */
        const val LOAD_PODIUM_WEEK = 3
        const val LOAD_PODIUM_DAY = 4
        const val LOAD_MONTH = 5
        const val LOAD_TIME_TRIAL = 6
        /**
         * This is the only type whose request carries the listener's eventId.
         */
        const val LOAD_RANKING_EVENT = 9
        /**
         * Both quiz-of-day codes, today and yesterday, go to quizOfDayRanking and are answered
         * through onRankingQOTDLoadFinish.
         */
        const val LOAD_RANKING_QOTD_TODAY = 10
        const val LOAD_RANKING_QOTD_YESTERDAY = 11

        /**
         * Created lazily by init on the first api() call and kept for the life of the process.
         */
        private var instance: UserAPI? = null

        private fun init()  {
            if (instance == null)
                instance = UserAPI()
        }

        /**
         * Returns the single instance, creating it on the first call, so every caller shares one
         * loadingPool and one isLoadingRanking flag.
         */
        fun api() : UserAPI {
            if (instance == null)
                init()
            return instance!!
        }
    }

    /**
     * Retrofit endpoints, all POSTs relative to the service base. Each path already carries
     * platform=Android, and Retrofit appends key as a second query parameter. Every body is a
     * PostObject whose payload differs per method.
     */
    interface APIEndPointInterface {
        @POST("convert-account?platform=Android")
        fun convertAccount(@Query("key") key : String, @Body request: PostObject): Call<SyncObject>

        @POST("convert-account-social?platform=Android")
        fun convertAccountSocial(@Query("key") key : String, @Body request: PostObject): Call<SyncObject>

        /**
         * deleteAccount, quizOfDaySuggestion, recoverPassword and syncOrder all parse their reply
         * as RecoverObject. The callers read only its errorCode, except syncOrder, which returns
         * the whole object.
         */
        @POST("delete-account?platform=Android")
        fun deleteAccount(@Query("key") key : String, @Body request: PostObject): Call<RecoverObject>

        @POST("follow-user?platform=Android")
        fun followUser(@Query("key") key : String, @Body request: PostObject): Call<FollowUserObject>

        @POST("get-follows?platform=Android")
        fun getFollows(@Query("key") key : String, @Body request: PostObject): Call<GetFollowsObject>

        @POST("load-user?platform=Android")
        fun loadUser(@Query("key") key : String, @Body request: PostObject): Call<LoadUserObject>

        @POST("login?platform=Android")
        fun login(@Query("key") key : String, @Body request: PostObject): Call<SyncObject>

        @POST("quiz-of-day?platform=Android")
        fun quizOfDay(@Query("key") key : String, @Body request: PostObject): Call<APIQuizOfDayObject>

        @POST("quiz-of-day-ranking?platform=Android")
        fun quizOfDayRanking(@Query("key") key : String, @Body request: PostObject): Call<APIQuizOfDayRankingObject>

        @POST("quiz-of-day-suggestion?platform=Android")
        fun quizOfDaySuggestion(@Query("key") key : String, @Body request: PostObject): Call<RecoverObject>

        /**
         * Shares APIQuizOfDayObject with quizOfDay, so both callers read the same data type,
         * APIQuizOfTheDayData.
         */
        @POST("quiz-of-day-score?platform=Android")
        fun quizOfDaySyncScore(@Query("key") key : String, @Body request: PostObject): Call<APIQuizOfDayObject>

        @POST("ranking?platform=Android")
        fun ranking(@Query("key") key : String, @Body request: PostObject): Call<RankingObject>

        @POST("recover-password?platform=Android")
        fun recoverPassword(@Query("key") key : String, @Body request: PostObject): Call<RecoverObject>

        /**
         * refreshDailyGoal and syncDailyGoals share one reply type. refreshDailyGoal keeps only
         * the first goal, while syncDailyGoals returns the whole data object.
         */
        @POST("refresh-daily-goal?platform=Android")
        fun refreshDailyGoal(@Query("key") key : String, @Body request: PostObject): Call<APIDailyGoalSyncObject>

        @POST("search-user?platform=Android")
        fun searchUser(@Query("key") key : String, @Body request: PostObject): Call<SearchUserObject>

        @POST("create-account?platform=Android")
        fun signUp(@Query("key") key : String, @Body request: PostObject): Call<SyncObject>

        @POST("simulate-user?platform=Android")
        fun simulateUser(@Query("key") key : String, @Body request: PostObject): Call<SyncObject>

        @POST("sync?platform=Android")
        fun sync(@Query("key") key : String, @Body request: PostObject): Call<SyncObject>

        @POST("sync-daily-goals?platform=Android")
        fun syncDailyGoals(@Query("key") key : String, @Body request: PostObject): Call<APIDailyGoalSyncObject>

        @POST("sync-order?platform=Android")
        fun syncOrder(@Query("key") key : String, @Body request: PostObject): Call<RecoverObject>

        /**
         * Same server path as ranking(), parsed as PodiumObject instead of RankingObject, so the
         * reply type depends on which method the caller uses, not on the path.
         */
        @POST("ranking?platform=Android")
        fun podium(@Query("key") key : String, @Body request: PostObject): Call<PodiumObject>
    }

    /**
     * Callback target for one queued ranking request. Its properties are read when loadRanking
     * dispatches the request, not when ranking() enqueues it, so changes made while the listener
     * waits are sent.
     */
    interface APIRankingLoadListener {
        fun onRankingLoadFinish(data: RankingDataObject?)
        fun onRankingQOTDLoadFinish(data: APIQuizOfDayRankingDataObject?)
        fun onPodiumLoadFinish(data: PodiumData?)
        fun maintenanceWarning()
        /**
         * Chooses the branch in loadRanking, following the LOAD_* codes in the companion.
         */
        val rankingType: Int
        val extra: String
        /**
         * page and extra are sent on every branch. Podium requests send no score and no eventId.
         */
        val page: Int
        /**
         * Sent for LOAD_ALWAYS and for event and quiz-of-day rankings. The other general types
         * send scoreWeek in its place.
         */
        val score: Long
        val scoreWeek: Long
        /**
         * Read only for LOAD_RANKING_EVENT.
         */
        val eventId: Long
    }

    // Pending ranking requests, served one at a time
    private val loadingPool = ArrayList<APIRankingLoadListener>()

    /**
     * Starts the head of the queue if nothing is in flight. It is reached from ranking() and again
     * from loadRanking after each finished request, so the queue drains one request at a time. The
     * lock is reentrant and is held by loadRanking through the network call, so the whole chain
     * runs on the thread that started it, and another thread's ranking() waits until the chain
     * ends.
     */
    @Synchronized
    private fun loadNextRanking() {
        try {
            // While a request is in flight, this returns without doing anything. The entry just
            // added by ranking() then waits until loadRanking clears the flag and calls here
            // again.
            if (!isLoadingRanking && loadingPool.isNotEmpty()) {
                isLoadingRanking = true
                // The listener leaves the queue before its request runs, so a ranking() for the
                // same listener during the call queues a fresh request rather than removing this
                // one.
                val listener = loadingPool[0]
                loadingPool.removeAt(0)
                // When the last reply said maintenance, each queued listener gets null without a
                // request. The flag stays set until a later reply from one of the methods that
                // write it clears it.
                if (isOnMaintenance) {
                    listener.onRankingLoadFinish(null)
                    isLoadingRanking = false
                    // Recurses to serve the next listener. Each queued entry adds one stack frame
                    // while maintenance lasts.
                    loadNextRanking()
                } else {
                    loadRanking(listener)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs one ranking request synchronously. On success it calls the type-specific callback,
     * clears isLoadingRanking and chains to loadNextRanking. On a maintenance reply it fails this
     * listener and the whole queue and stops. Any other outcome, including HTTP errors, other
     * error codes and exceptions, reaches the bottom: this listener gets onRankingLoadFinish(null)
     * and the queue continues.
     */
    @Synchronized
    private fun loadRanking(listener: APIRankingLoadListener) {
        isLoadingRanking = true
        try {
            // The same timestamp is the request time in the PostObject and the base for the
            // Time1–Time3 elapsed-millisecond logs. Time3 minus Time2 is the network wait.
            var time = System.currentTimeMillis()
            log("Node: ranking")

            log("Time1: " + (System.currentTimeMillis()-time))
            // Only LOAD_PODIUM_WEEK (3) reaches the podium call.
            if (listener.rankingType == LOAD_PODIUM_WEEK) {

                // The podium payload order is type, page, extra, then userId. It differs from
                // RankingPostObject, which puts userId first and includes a score.
                val call = apiService().podium(apiKey(), PostObject(time, language(), PodiumPostObject(listener.rankingType, listener.page, listener.extra, (apiProvider as APIProviderUser).userId), appName()))

                log("Time2: " + (System.currentTimeMillis()-time))
                val response = call.execute()
                log("Time3: " + (System.currentTimeMillis()-time))

                // Non-2xx replies leave the flag false, so only a successful HTTP reply carrying
                // the MAINTENANCE code sets it.
                isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

                // Success needs both a 2xx status and the SUCCESS error code. A 2xx with any other
                // code falls through to the maintenance check or the null fallback.
                if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                    listener.onPodiumLoadFinish(response?.body()?.data)
                    // The flag is cleared only after the callback returns. A ranking() call made
                    // inside the callback therefore just enqueues, and the loadNextRanking on the
                    // next line serves it.
                    isLoadingRanking = false
                    loadNextRanking()
                    return
                }
            } else if (listener.rankingType == LOAD_RANKING_EVENT) {

                // Event rankings send the listener's score together with eventId as an extra last
                // argument.
                val call = apiService().ranking(apiKey(), PostObject(time, language(), RankingPostObject((apiProvider as APIProviderUser).userId, listener.rankingType, listener.score, listener.page, listener.extra, listener.eventId), appName()))

                log("Time2: " + (System.currentTimeMillis()-time))
                val response = call.execute()
                log("Time3: " + (System.currentTimeMillis()-time))

                isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

                if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                    listener.onRankingLoadFinish(response?.body()?.data)
                    isLoadingRanking = false
                    loadNextRanking()
                    return
                }
            } else if (listener.rankingType == LOAD_RANKING_QOTD_TODAY || listener.rankingType == LOAD_RANKING_QOTD_YESTERDAY) {
                // Sends the same RankingPostObject fields as the event branch except eventId. The
                // data is delivered through onRankingQOTDLoadFinish.
                val call = apiService().quizOfDayRanking(apiKey(), PostObject(time, language(), RankingPostObject((apiProvider as APIProviderUser).userId, listener.rankingType, listener.score, listener.page, listener.extra), appName()))

                log("Time2: " + (System.currentTimeMillis()-time))
                val response = call.execute()
                log("Time3: " + (System.currentTimeMillis()-time))

                isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

                if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                    listener.onRankingQOTDLoadFinish(response?.body()?.data)
                    isLoadingRanking = false
                    loadNextRanking()
                    return
                }
            } else {

                // Handles every remaining code, including LOAD_PODIUM_DAY and any value not listed
                // above. For example, rankingType LOAD_MONTH (5) sends scoreWeek, while
                // LOAD_ALWAYS (0) sends score.
                val call = apiService().ranking(apiKey(), PostObject(time, language(), RankingPostObject((apiProvider as APIProviderUser).userId, listener.rankingType, if (listener.rankingType == LOAD_ALWAYS) listener.score else listener.scoreWeek, listener.page, listener.extra), appName()))

                log("Time2: " + (System.currentTimeMillis()-time))
                val response = call.execute()
                log("Time3: " + (System.currentTimeMillis()-time))

                isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

                // Data comes back through onRankingLoadFinish even for LOAD_PODIUM_DAY.
                if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                    listener.onRankingLoadFinish(response?.body()?.data)
                    isLoadingRanking = false
                    loadNextRanking()
                    return
                }
            }
            // Reached after a non-success reply. A maintenance reply warns only the current
            // listener, then fails it with onRankingLoadFinish(null), whatever its type.
            if (isOnMaintenance) {
                listener.maintenanceWarning()
                listener.onRankingLoadFinish(null)

                // Every waiting listener is removed and told null, through onRankingLoadFinish,
                // whatever its rankingType, so nothing stays queued during maintenance.
                val it = loadingPool.iterator()
                while (it.hasNext()) {
                    val listener2 = it.next()
                    listener2.onRankingLoadFinish(null)
                    it.remove()
                }
                // Returns without calling loadNextRanking because the queue was just emptied. The
                // next ranking() call starts fresh and is answered null by loadNextRanking while
                // the flag is still set.
                isLoadingRanking = false
                return
            }
        } catch (e: Exception) {
            // Network failures, HTTP errors thrown by the call and failed casts of apiProvider all
            // land here and continue to the null fallback.
            e.printStackTrace()
        }
        // Failures that are not maintenance are reported through onRankingLoadFinish(null), even
        // for podium and quiz-of-day listeners. The queue then moves on.
        listener.onRankingLoadFinish(null)
        isLoadingRanking = false
        loadNextRanking()
    }

    /**
     * Queues a listener and tries to start the queue. Listeners are compared with equals, so one
     * listener has at most one pending entry.
     */
    @Synchronized fun ranking(rankingLoadListener: APIRankingLoadListener) {
        try {
            // A listener already waiting is moved to the back rather than added twice. For
            // example, queue [A, B] plus ranking(A) gives [B, A].
            if (loadingPool.contains(rankingLoadListener))
                loadingPool.remove(rankingLoadListener)
            loadingPool.add(rankingLoadListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called outside the try, so the queue is kicked even if the enqueue threw.
        loadNextRanking()
    }

    /**
     * Fetches one user's public profile by the given id, not by the current user's id. It returns
     * data whenever the reply is 2xx and carries data, whatever its error code, and null
     * otherwise.
     */
    fun loadUser(userId: Long) : RankingSimpleUser? {
        try {
            var time = System.currentTimeMillis()
            log("Node: load-user")


            log("Time1: " + (System.currentTimeMillis()-time))
            // The trailing gameDate falls back to an empty string when the provider or its
            // gameDate is null. Every non-ranking call below passes the same fallback.
            val call = apiService().loadUser(apiKey(), PostObject(time, language(), LoadUserPostObject(language(), userId), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            // This write is visible to the ranking queue, so a maintenance reply here makes later
            // queued rankings return null without a request.
            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            if (response.isSuccessful && response?.body()?.data != null) {
                return response?.body()?.data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Narrows the inherited apiService to this file's endpoint interface so the typed calls below
     * are available. A service of another type makes the cast throw, which each caller's catch
     * turns into its failure result.
     */
    private fun apiService() : APIEndPointInterface  = this@UserAPI.apiService as APIEndPointInterface

    /**
     * True from the moment loadNextRanking takes a listener until loadRanking finishes with it.
     * Every exit path of loadRanking sets it back to false, so a stuck true value would stop the
     * queue.
     */
    private var isLoadingRanking: Boolean = false

    /**
     * Uploads the full local user state and returns the server's SyncObject only on SUCCESS, after
     * telling the provider that the sync completed. It neither reads nor writes isOnMaintenance.
     * apiProvider must implement both APIProviderUser and APIProviderQuestions; otherwise a cast
     * throws and null is returned.
     */
    fun sync(guest: Boolean = false) : SyncObject? {
        try {
            var time = System.currentTimeMillis()
            log("Node: sync")


            log("Time1: " + (System.currentTimeMillis()-time))

            // Extended data is optional. A provider that is not APIProviderUserExtended sends
            // empty lists for achievements, in-apps, games, history, lifelines, orders and event
            // progress, and null for level, subscription and extraInfo. Question stats and ratings
            // are read now. getQuestion is passed as a lambda, run only when the payload asks for
            // a question.
            val call = apiService().sync(apiKey(), PostObject(time, language(), SyncDataPostObject(
                    (apiProvider as APIProviderUser).syncAll,
                    language(),
                    UserPostObject(
                            (apiProvider as APIProviderUser).userId,
                            (apiProvider as APIProviderUser).userName,
                            (apiProvider as APIProviderUser).photo,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).premium,
                            (apiProvider as APIProviderUser).isSuperVip,
                            (apiProvider as? APIProviderUserExtended)?.achievements?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.level,
                            guest,
                            (apiProvider as? APIProviderUserExtended)?.inApps?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.subscription
                    ),
                    DevicePostObject.build(
                            appPackage(),
                            appVersion(),
                            "Android",
                            (apiProvider as APIProviderUser).region,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).isDebug,
                            (apiProvider as APIProviderUser).hasRoot,
                            (apiProvider as APIProviderUser).cheatPost
                    ),
                    (apiProvider as? APIProviderUserExtended)?.games?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.history?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.lifelines?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.orders?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.eventProgress?: listOf(),
                    (apiProvider as APIProviderQuestions).questionStats(),
                    (apiProvider as APIProviderQuestions).questionRatings(),
                    { questionId: Long -> (apiProvider as APIProviderQuestions).getQuestion(questionId) },
                    (apiProvider as? APIProviderUserExtended)?.extraInfo), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))
            // completedSync runs before the body is returned and only for SUCCESS. Any other
            // reply, including a 2xx with an error code, gives null with no provider update.
            if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                (apiProvider as APIProviderUser).completedSync()
                return response?.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Creates an account from the given name, username and password while uploading the same local
     * state as sync. Because any 2xx body is returned, callers must check its errorCode.
     */
    fun signUp(name: String, username: String, password: String) : SyncObject? {
        try {
            var time = System.currentTimeMillis()
            log("Node: signUp")


            log("Time1: " + (System.currentTimeMillis()-time))


            // SignUpUserPost replaces the user id, user name and photo of a sync with the three
            // new credentials, and carries no guest flag.
            val call = apiService().signUp(apiKey(), PostObject(time, language(), SyncDataPostObject(
                    (apiProvider as APIProviderUser).syncAll,
                    language(),
                    SignUpUserPost(
                            name,
                            username,
                            password,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).premium,
                            (apiProvider as APIProviderUser).isSuperVip,
                            (apiProvider as? APIProviderUserExtended)?.achievements?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.level,
                            (apiProvider as? APIProviderUserExtended)?.inApps?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.subscription
                    ),
                    DevicePostObject.build(
                            appPackage(),
                            appVersion(),
                            "Android",
                            (apiProvider as APIProviderUser).region,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).isDebug,
                            (apiProvider as APIProviderUser).hasRoot,
                            (apiProvider as APIProviderUser).cheatPost
                    ),
                    (apiProvider as? APIProviderUserExtended)?.games?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.history?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.lifelines?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.orders?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.eventProgress?: listOf(),
                    (apiProvider as APIProviderQuestions).questionStats(),
                    (apiProvider as APIProviderQuestions).questionRatings(),
                    { questionId: Long -> (apiProvider as APIProviderQuestions).getQuestion(questionId) },
                    (apiProvider as? APIProviderUserExtended)?.extraInfo), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            // The flag is written before the success check, so a 2xx maintenance reply both sets
            // it and is returned to the caller.
            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // Unlike sync, any 2xx reply is returned, whatever its errorCode, so a returned
            // SyncObject may still carry an error; completedSync runs only on SUCCESS. login,
            // convertAccount and convertAccountSocial behave the same way.
            if (response.isSuccessful) {
                if (response.body()?.errorCode == ErrorCode.SUCCESS.value()) (apiProvider as APIProviderUser).completedSync()
                return response?.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Fetches the quiz of the day for a date, optionally reporting the caller's stats, which may
     * be null. Like loadUser, it returns data for any 2xx reply that carries it, whatever its
     * error code.
     */
    fun quizOfDay(date: String, stats: APIQuizOfTheDayStats?): APIQuizOfTheDayData? {
        try {
            var time = System.currentTimeMillis()
            log("Node: quiz-of-day")


            log("Time1: " + (System.currentTimeMillis()-time))
            val call = apiService().quizOfDay(apiKey(), PostObject(time, language(), APIQuizOfDayPostObject(language(), (apiProvider as APIProviderUser).userId, date, stats), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            // A 2xx maintenance reply sets the flag and still returns data if the body has any.
            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            if (response.isSuccessful && response?.body()?.data != null) {
                return response.body()?.data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the current user's followed users. The list is never null: an HTTP error, an
     * exception or a body without friends all give an empty list, so failure looks the same as
     * following nobody.
     */
    fun getFollows() : List<RankingSimpleUser> {
        val list = ArrayList<RankingSimpleUser>()
        try {
            var time = System.currentTimeMillis()
            log("Node: get-follows")


            log("Time1: " + (System.currentTimeMillis()-time))


            val call = apiService().getFollows(apiKey(), PostObject(time, language(), GetFollowsPostObject(language(), (apiProvider as APIProviderUser).userId), appName(), (apiProvider?.gameDate?:"")))
            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // The error code is not checked, so friends sent alongside an error code are still
            // returned.
            if (response.isSuccessful) {
                response?.body()?.data?.friends?.let {
                    list.addAll(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Sends profile changes through the sync endpoint rather than a dedicated one. The whole sync
     * payload travels with them, and EditUserPost tells the server what to do through operation,
     * which defaults to "edit". A null email or password is passed through as null. It returns the
     * body, after completedSync, only on SUCCESS, and does not touch isOnMaintenance.
     */
    fun edit(name: String, email: String?, password: String?, operation: String = "edit"): SyncObject? {
        try {
            var time = System.currentTimeMillis()
            log("Node: edit")


            log("Time1: " + (System.currentTimeMillis()-time))
            // The current photo is always sent unchanged; only name, email and password come from
            // the caller.
            val call = apiService().sync(apiKey(), PostObject(time, language(), SyncDataPostObject(
                    (apiProvider as APIProviderUser).syncAll,
                    language(),
                    EditUserPost(
                            operation,
                            (apiProvider as APIProviderUser).userId,
                            name,
                            (apiProvider as APIProviderUser).photo,
                            email,
                            password,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).premium,
                            (apiProvider as APIProviderUser).isSuperVip,
                            (apiProvider as? APIProviderUserExtended)?.achievements?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.level,
                            (apiProvider as? APIProviderUserExtended)?.inApps?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.subscription
                    ),
                    DevicePostObject.build(
                            appPackage(),
                            appVersion(),
                            "Android",
                            (apiProvider as APIProviderUser).region,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).isDebug,
                            (apiProvider as APIProviderUser).hasRoot,
                            (apiProvider as APIProviderUser).cheatPost
                    ),
                    (apiProvider as? APIProviderUserExtended)?.games?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.history?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.lifelines?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.orders?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.eventProgress?: listOf(),
                    (apiProvider as APIProviderQuestions).questionStats(),
                    (apiProvider as APIProviderQuestions).questionRatings(),
                    { questionId: Long -> (apiProvider as APIProviderQuestions).getQuestion(questionId) },
                    (apiProvider as? APIProviderUserExtended)?.extraInfo), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))
            // Mirrors sync: any non-SUCCESS reply gives null.
            if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                (apiProvider as APIProviderUser).completedSync()
                return response?.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Logs in with credentials or an external identity (authType, authId, profilePicture) while
     * uploading local state under the current userId. Any 2xx body is returned whatever its error
     * code; completedSync runs only on SUCCESS.
     */
    fun login(name: String, username: String, password: String, authType: String, authId: String, profilePicture: String): SyncObject? {
        try {
            var time = System.currentTimeMillis()
            log("Node: login")


            log("Time1: " + (System.currentTimeMillis()-time))
            // The current userId goes first in LoginUserPost, so the server receives the local
            // account alongside the credentials.
            val call = apiService().login(apiKey(), PostObject(time, language(), SyncDataPostObject(
                    (apiProvider as APIProviderUser).syncAll,
                    language(),
                    LoginUserPost(
                            (apiProvider as APIProviderUser).userId,
                            name,
                            username,
                            password,
                            authType,
                            authId,
                            profilePicture,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).premium,
                            (apiProvider as APIProviderUser).isSuperVip,
                            (apiProvider as? APIProviderUserExtended)?.achievements?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.level,
                            (apiProvider as? APIProviderUserExtended)?.inApps?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.subscription
                    ),
                    DevicePostObject.build(
                            appPackage(),
                            appVersion(),
                            "Android",
                            (apiProvider as APIProviderUser).region,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).isDebug,
                            (apiProvider as APIProviderUser).hasRoot,
                            (apiProvider as APIProviderUser).cheatPost
                    ),
                    (apiProvider as? APIProviderUserExtended)?.games?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.history?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.lifelines?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.orders?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.eventProgress?: listOf(),
                    (apiProvider as APIProviderQuestions).questionStats(),
                    (apiProvider as APIProviderQuestions).questionRatings(),
                    { questionId: Long -> (apiProvider as APIProviderQuestions).getQuestion(questionId) },
                    (apiProvider as? APIProviderUserExtended)?.extraInfo), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // Callers get error replies too, so they must read errorCode before using the result.
            if (response.isSuccessful) {
                if (response.body()?.errorCode == ErrorCode.SUCCESS.value()) (apiProvider as APIProviderUser).completedSync()
                return response?.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Converts the current account into one tied to an external identity. It reuses LoginUserPost
     * with the email in the second text slot and an empty password. Its return and completedSync
     * behaviour matches login.
     */
    fun convertAccountSocial(name: String, email: String, authType: String, authId: String, authPicture: String): SyncObject? {
        try {
            var time = System.currentTimeMillis()
            log("Node: convert-account-social")


            log("Time1: " + (System.currentTimeMillis()-time))
            // The slot order is userId, name, email, password, authType, authId and authPicture,
            // matching login's name, username, password, authType, authId and profilePicture.
            val call = apiService().convertAccountSocial(apiKey(), PostObject(time, language(), SyncDataPostObject(
                    (apiProvider as APIProviderUser).syncAll,
                    language(),
                    LoginUserPost(
                            (apiProvider as APIProviderUser).userId,
                            name,
                            email,
                            "",
                            authType,
                            authId,
                            authPicture,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).premium,
                            (apiProvider as APIProviderUser).isSuperVip,
                            (apiProvider as? APIProviderUserExtended)?.achievements?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.level,
                            (apiProvider as? APIProviderUserExtended)?.inApps?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.subscription
                    ),
                    DevicePostObject.build(
                            appPackage(),
                            appVersion(),
                            "Android",
                            (apiProvider as APIProviderUser).region,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).isDebug,
                            (apiProvider as APIProviderUser).hasRoot,
                            (apiProvider as APIProviderUser).cheatPost
                    ),
                    (apiProvider as? APIProviderUserExtended)?.games?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.history?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.lifelines?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.orders?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.eventProgress?: listOf(),
                    (apiProvider as APIProviderQuestions).questionStats(),
                    (apiProvider as APIProviderQuestions).questionRatings(),
                    { questionId: Long -> (apiProvider as APIProviderQuestions).getQuestion(questionId) },
                    (apiProvider as? APIProviderUserExtended)?.extraInfo), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            if (response.isSuccessful) {
                if (response.body()?.errorCode == ErrorCode.SUCCESS.value()) (apiProvider as APIProviderUser).completedSync()
                return response?.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Converts the current account into a username and password account. It sends LoginUserPost
     * with authType "simple" and empty identity fields, and otherwise behaves as login.
     */
    fun convertAccount(name: String, username: String, password: String): SyncObject? {
        try {
            var time = System.currentTimeMillis()
            log("Node: convert-account")


            log("Time1: " + (System.currentTimeMillis()-time))
            // authType is fixed to "simple" here, while login and convertAccountSocial pass the
            // caller's value.
            val call = apiService().convertAccount(apiKey(), PostObject(time, language(), SyncDataPostObject(
                    (apiProvider as APIProviderUser).syncAll,
                    language(),
                    LoginUserPost(
                            (apiProvider as APIProviderUser).userId,
                            name,
                            username,
                            password,
                            "simple",
                            "",
                            "",
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).premium,
                            (apiProvider as APIProviderUser).isSuperVip,
                            (apiProvider as? APIProviderUserExtended)?.achievements?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.level,
                            (apiProvider as? APIProviderUserExtended)?.inApps?: listOf(),
                            (apiProvider as? APIProviderUserExtended)?.subscription
                    ),
                    DevicePostObject.build(
                            appPackage(),
                            appVersion(),
                            "Android",
                            (apiProvider as APIProviderUser).region,
                            (apiProvider as APIProviderUser).country,
                            (apiProvider as APIProviderUser).isDebug,
                            (apiProvider as APIProviderUser).hasRoot,
                            (apiProvider as APIProviderUser).cheatPost
                    ),
                    (apiProvider as? APIProviderUserExtended)?.games?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.history?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.lifelines?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.orders?: listOf(),
                    (apiProvider as? APIProviderUserExtended)?.eventProgress?: listOf(),
                    (apiProvider as APIProviderQuestions).questionStats(),
                    (apiProvider as APIProviderQuestions).questionRatings(),
                    { questionId: Long -> (apiProvider as APIProviderQuestions).getQuestion(questionId) },
                    (apiProvider as? APIProviderUserExtended)?.extraInfo), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            if (response.isSuccessful) {
                if (response.body()?.errorCode == ErrorCode.SUCCESS.value()) (apiProvider as APIProviderUser).completedSync()
                return response?.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reports one order for the current user together with device details. It returns the
     * RecoverObject only on SUCCESS and does not touch isOnMaintenance.
     */
    fun syncOrder(order: IOrder): RecoverObject? {
        try {
            var time = System.currentTimeMillis()
            log("Node: sync-order")


            log("Time1: " + (System.currentTimeMillis()-time))
            // Only the order and device fields are sent, unlike the full state upload of sync.
            val call = apiService().syncOrder(apiKey(), PostObject(time, language(), SyncOrderPostObject(language(), order, (apiProvider as APIProviderUser).userId, DevicePostObject.build(
                    appPackage(),
                    appVersion(),
                    "Android",
                    (apiProvider as APIProviderUser).region,
                    (apiProvider as APIProviderUser).country,
                    (apiProvider as APIProviderUser).isDebug,
                    (apiProvider as APIProviderUser).hasRoot,
                    (apiProvider as APIProviderUser).cheatPost
            )), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))
            // Any non-SUCCESS reply, including maintenance, gives null.
            if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                return response?.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Asks the server for a new daily goal and returns the first goal in the reply, or null when
     * the list is missing or empty. The error code is not checked.
     */
    fun refreshDailyGoal(): APIDailyGoal? {
        try {
            var time = System.currentTimeMillis()
            log("Node: refresh-daily-goal")


            log("Time1: " + (System.currentTimeMillis()-time))
            val call = apiService().refreshDailyGoal(apiKey(), PostObject(time, language(), APIDailyGoalRefreshPostObject(language(), (apiProvider as APIProviderUser).userId), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // A null goal list turns into false, so the first() call below only runs on a
            // non-empty list. For example, data with dailyGoals = [] returns null.
            if (response.isSuccessful && response?.body()?.data?.dailyGoals?.isNotEmpty()?:false) {
                return response?.body()?.data?.dailyGoals?.first()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Follows the given user when follow is true and unfollows when false, then returns the ids
     * from the reply's friends field. On any failure it returns an empty list.
     */
    fun followUser(userToFollow: Long, follow: Boolean): List<Long> {
        val list = ArrayList<Long>()
        try {
            var time = System.currentTimeMillis()
            log("Node: follow-user")


            log("Time1: " + (System.currentTimeMillis()-time))
            // The current user's id goes in alongside the target, so the server knows who is
            // following whom.
            val call = apiService().followUser(apiKey(), PostObject(time, language(), FollowUserPostObject(language(), (apiProvider as APIProviderUser).userId, userToFollow, follow), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // As in getFollows, only the HTTP status is checked, not the error code.
            if (response.isSuccessful) {
                response?.body()?.data?.friends?.let {
                    list.addAll(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Sends a free-text quiz suggestion and returns an ErrorCode. Only a SUCCESS reply is mapped
     * through getType. Every other outcome, including maintenance and network errors, gives
     * GENERAL_ERROR.
     */
    fun quizOfDaySuggestion(suggestion: String): ErrorCode {
        try {
            var time = System.currentTimeMillis()
            log("Node: quiz-of-day-suggestion")


            log("Time1: " + (System.currentTimeMillis()-time))
            val call = apiService().quizOfDaySuggestion(apiKey(), PostObject(time, language(), APIQuizOfDaySuggestionPostObject(language(), (apiProvider as APIProviderUser).userId, suggestion), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // This branch only runs when the code equals SUCCESS, so the result is whatever
            // getType maps the success value to.
            if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                return response?.body()?.errorCode?.let { ErrorCode.getType(it) }!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A MAINTENANCE reply sets isOnMaintenance above, yet the caller still sees only
        // GENERAL_ERROR.
        return ErrorCode.GENERAL_ERROR
    }

    /**
     * Uploads the result of one quiz-of-day game with per-answer answers, scores and times. It
     * returns the updated quiz data only on SUCCESS, otherwise null.
     */
    fun quizOfDaySyncScore(dayId: Long, date: String, points: Long, correct: Int, total: Int, answers: List<Int>, scores: List<Long>, times: List<Long>): APIQuizOfTheDayData? {
        try {
            var time = System.currentTimeMillis()
            log("Node: quiz-of-day-score")


            log("Time1: " + (System.currentTimeMillis()-time))
            val call = apiService().quizOfDaySyncScore(apiKey(), PostObject(time, language(), APIQuizOfDaySyncScorePostObject(language(), (apiProvider as APIProviderUser).userId, dayId, date, points, correct, total, answers, scores, times), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // Unlike quizOfDay, this requires the SUCCESS code, so a 2xx error reply returns null
            // even when it carries data.
            if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                return response.body()?.data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Asks the server to delete the current account and returns the server's own error code mapped
     * through getType, whatever that code is. INVALID_DATA comes back only when no body could be
     * read.
     */
    fun deleteAccount() : ErrorCode {
        try {
            var time = System.currentTimeMillis()
            log("Node: delete-account")


            log("Time1: " + (System.currentTimeMillis()-time))
            // Reuses GetFollowsPostObject as the payload because the request needs only language
            // and userId.
            val call = apiService().deleteAccount(apiKey(), PostObject(time, language(), GetFollowsPostObject(language(), (apiProvider as APIProviderUser).userId), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // Retrofit gives no body for non-2xx replies, so HTTP errors skip this and fall to
            // INVALID_DATA.
            response?.body()?.errorCode?.let {
                return ErrorCode.getType(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returned for non-2xx replies, exceptions and bodies without an error code.
        return ErrorCode.INVALID_DATA
    }

    /**
     * Requests a password recovery for an email and returns the server's mapped error code, or
     * INVALID_DATA when none could be read. It needs no user id, so the provider does not have to
     * be an APIProviderUser.
     */
    fun recoverPassword(email: String) : ErrorCode {
        try {
            var time = System.currentTimeMillis()
            log("Node: version")


            log("Time1: " + (System.currentTimeMillis()-time))
            // Only language and email are sent; the provider is read just for gameDate.
            val call = apiService().recoverPassword(apiKey(), PostObject(time, language(), RecoverPostObject(language(), email), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // Any code in a body is returned, so MAINTENANCE reaches the caller mapped through
            // getType and also sets the flag above.
            response?.body()?.errorCode?.let {
                return ErrorCode.getType(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ErrorCode.INVALID_DATA
    }

    /**
     * Sends a sync-shaped payload to the simulate-user endpoint, but only when the provider
     * reports isDebug. Otherwise it returns null without a request. On SUCCESS it calls
     * completedSync and returns the body, as sync does.
     */
    fun simulateUser() : SyncObject? {
        try {
            // When the provider is not in debug mode, the method skips the request and falls
            // through to return null.
            if ((apiProvider as APIProviderUser).isDebug) {
                var time = System.currentTimeMillis()
                log("Node: simulate-user")


                log("Time1: " + (System.currentTimeMillis() - time))

                val call = apiService().simulateUser(apiKey(), PostObject(time, language(), SyncDataPostObject(
                        (apiProvider as APIProviderUser).syncAll,
                        language(),
                        UserPostObject(
                                (apiProvider as APIProviderUser).userId,
                                (apiProvider as APIProviderUser).userName,
                                (apiProvider as APIProviderUser).photo,
                                (apiProvider as APIProviderUser).country,
                                (apiProvider as APIProviderUser).premium,
                                (apiProvider as APIProviderUser).isSuperVip,
                                (apiProvider as? APIProviderUserExtended)?.achievements ?: listOf(),
                                (apiProvider as? APIProviderUserExtended)?.level,
                                false,
                                (apiProvider as? APIProviderUserExtended)?.inApps ?: listOf(),
                                (apiProvider as? APIProviderUserExtended)?.subscription
                        ),
                        DevicePostObject.build(
                                appPackage(),
                                appVersion(),
                                "Android",
                                (apiProvider as APIProviderUser).region,
                                (apiProvider as APIProviderUser).country,
                                (apiProvider as APIProviderUser).isDebug,
                                (apiProvider as APIProviderUser).hasRoot,
                                (apiProvider as APIProviderUser).cheatPost
                        ),
                        (apiProvider as? APIProviderUserExtended)?.games ?: listOf(),
                        (apiProvider as? APIProviderUserExtended)?.history ?: listOf(),
                        (apiProvider as? APIProviderUserExtended)?.lifelines ?: listOf(),
                        (apiProvider as? APIProviderUserExtended)?.orders ?: listOf(),
                        (apiProvider as? APIProviderUserExtended)?.eventProgress ?: listOf(),
                        (apiProvider as APIProviderQuestions).questionStats(),
                        (apiProvider as APIProviderQuestions).questionRatings(),
                        { questionId: Long -> (apiProvider as APIProviderQuestions).getQuestion(questionId) },
                        (apiProvider as? APIProviderUserExtended)?.extraInfo), appName(), (apiProvider?.gameDate?:"")))

                log("Time2: " + (System.currentTimeMillis() - time))
                val response = call.execute()
                log("Time3: " + (System.currentTimeMillis() - time))
                // The same SUCCESS-only rule as sync applies; the guest flag is always sent as
                // false.
                if (response.isSuccessful && response?.body()?.errorCode == ErrorCode.SUCCESS.value()) {
                    (apiProvider as APIProviderUser).completedSync()
                    return response?.body()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Downloads the current user's daily goals and returns the whole data object for any 2xx reply
     * that has one, whatever its error code.
     */
    fun syncDailyGoals(): APIDailyGoalArray? {
        try {
            var time = System.currentTimeMillis()
            log("Node: sync-daily-goals")


            log("Time1: " + (System.currentTimeMillis()-time))

            // Uses the same payload type as refreshDailyGoal; only the endpoint differs.
            val call = apiService().syncDailyGoals(apiKey(), PostObject(time, language(), APIDailyGoalRefreshPostObject(language(), (apiProvider as APIProviderUser).userId), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // Returns the whole goal array, where refreshDailyGoal keeps only the first goal.
            if (response.isSuccessful && response?.body()?.data != null) {
                return response?.body()?.data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Searches users by a text query sent with the current user's id. It returns matches from the
     * reply's users field, or an empty list on any failure or when the field is absent.
     */
    fun searchUser(query: String): List<RankingSimpleUser> {
        val list = ArrayList<RankingSimpleUser>()
        try {
            var time = System.currentTimeMillis()
            log("Node: search-user")


            log("Time1: " + (System.currentTimeMillis()-time))
            // The query is passed as given; the server decides how to match it.
            val call = apiService().searchUser(apiKey(), PostObject(time, language(), SearchUserPostObject(language(), (apiProvider as APIProviderUser).userId, query), appName(), (apiProvider?.gameDate?:"")))

            log("Time2: " + (System.currentTimeMillis()-time))
            val response = call.execute()
            log("Time3: " + (System.currentTimeMillis()-time))

            isOnMaintenance = response.isSuccessful && response.body()!!.errorCode == ErrorCode.MAINTENANCE.value()

            // Only the HTTP status is checked, so users in a 2xx reply with an error code are
            // still returned.
            if (response.isSuccessful) {
                response?.body()?.data?.users?.let {
                    list.addAll(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

}
