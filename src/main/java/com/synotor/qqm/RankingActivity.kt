package com.synotor.qqm

import com.synotor.qqm.supers.SuperActivity

/** The rankings the server gives (UserAPI.ranking): week, day, month, time trial, podiums, friends, with paging and the own position. */
class RankingActivity : SuperActivity() {

    override fun doPostCreateInit(): Unit = TODO("#13")
}
