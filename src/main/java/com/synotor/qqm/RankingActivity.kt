package com.synotor.qqm

import android.content.pm.ActivityInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pt.synotor.api.apis.UserAPI
import pt.synotor.api.nodes.podium.PodiumData
import pt.synotor.api.nodes.quizofday.APIQuizOfDayRankingDataObject
import pt.synotor.api.nodes.ranking.RankingDataObject
import pt.synotor.api.nodes.ranking.RankingSimpleUser
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils

/**
 * The rankings the server gives (UserAPI.ranking): week, day, month, time trial and the week's podium, then the
 * players I follow (UserAPI.getFollows); a tap on the title moves to the next. Pages of [PAGE_SIZE], the own
 * position first; a player opens their profile.
 */
class RankingActivity : SuperActivity(), UserAPI.APIRankingLoadListener {

    companion object {
        const val PAGE_SIZE = 20
        /** The players I follow: no rankingType of the server, they come from get-follows in one page. */
        const val FRIENDS = -1
        val TYPES = listOf(UserAPI.LOAD_WEEK, UserAPI.LOAD_DAY, UserAPI.LOAD_MONTH, UserAPI.LOAD_TIME_TRIAL, UserAPI.LOAD_PODIUM_WEEK, FRIENDS)
    }

    override var rankingType = UserAPI.LOAD_WEEK
    override val extra = ""
    override var page = 0
    override val score: Long get() = App.user.stats.score
    override val scoreWeek: Long get() = PreferencesManager.scoreForWeek()
    override val eventId = 0L

    private lateinit var topBar: ItemTopBarBinding
    val rows = ArrayList<RankingSimpleUser>()
    private var hasMorePages = false
    private var isLoading = false
    val adapter = MPListAdapter(rows, { "${it.position ?: "-"}. ${it.name ?: ""} ${formatNumberV2(it.score ?: 0L)}" }) { doButtonUser(it) }

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_multiplayer_list)
        topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener {
            MediaUtils.click()
            doButtonBack()
        }
        topBar.secondaryView.setOnClickListener {
            MediaUtils.click()
            rankingType = TYPES[(TYPES.indexOf(rankingType) + 1) % TYPES.size]
            refreshView()
            loadPage(0)
        }
        findViewById<RecyclerView>(R.id.listRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@RankingActivity)
            adapter = this@RankingActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!recyclerView.canScrollVertically(1)) loadNextPage()
                }
            })
        }
        loadPage(0)
    }

    /** The next page, once the last one came back full. */
    fun loadNextPage() {
        if (hasMorePages && !isLoading) loadPage(page + 1)
    }

    /** Asks the server for [page] of the current ranking; page 0 starts the list again. */
    fun loadPage(page: Int) {
        isLoading = true
        this.page = page
        CoroutineScope(Dispatchers.IO).launch {
            if (rankingType == FRIENDS) showPage(UserAPI.api().getFollows(), null) else UserAPI.api().ranking(this@RankingActivity)
        }
    }

    // A ranking still on its way when the title moved on to FRIENDS is not shown over the friends.
    override fun onRankingLoadFinish(data: RankingDataObject?) {
        if (rankingType != FRIENDS) showPage(data?.users, data?.self?.let { self ->
            RankingSimpleUser().apply { id = self.id; position = self.position; score = self.score; name = self.name }
        })
    }

    override fun onPodiumLoadFinish(data: PodiumData?) {
        if (rankingType != FRIENDS) showPage(data?.users, null)
    }

    override fun onRankingQOTDLoadFinish(data: APIQuizOfDayRankingDataObject?) {}

    override fun maintenanceWarning() {}

    /** Page 0 replaces the list (own position first), later pages are added below. */
    private fun showPage(users: List<RankingSimpleUser>?, self: RankingSimpleUser?) = runOnUiThread {
        isLoading = false
        if (page == 0) rows.clear()
        if (page == 0 && self != null) rows.add(self)
        rows.addAll(users ?: listOf())
        hasMorePages = (users?.size ?: 0) >= PAGE_SIZE && rankingType != FRIENDS
        adapter.notifyDataSetChanged()
    }

    /** A player's profile (the own one for the own row). */
    fun doButtonUser(player: RankingSimpleUser) {
        MediaUtils.click()
        ProfileActivity.isSelf = player.id == App.user.id
        ProfileActivity.user = if (ProfileActivity.isSelf) App.user else User().apply {
            id = player.id ?: -1
            name = player.name ?: ""
            photo = player.avatarJSON
            authPicture = player.authPicture ?: ""
            achievements = player.achievements?.toMutableList() ?: ArrayList()
        }
        startActivity(ProfileActivity::class.java)
    }

    override fun refreshView() {
        (topBar.secondaryView as AppCompatTextView).text = localize(
            when (rankingType) {
                UserAPI.LOAD_DAY -> R.string.rankingDay
                UserAPI.LOAD_MONTH -> R.string.rankingMonth
                UserAPI.LOAD_TIME_TRIAL -> R.string.timeTrial
                UserAPI.LOAD_PODIUM_WEEK -> R.string.podium
                FRIENDS -> R.string.rankingFriends
                else -> R.string.rankingWeek
            }
        )
        topBar.primaryView.contentDescription = localize(R.string.back)
    }
}
