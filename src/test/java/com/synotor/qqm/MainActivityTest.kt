package com.synotor.qqm

import android.os.Looper
import gameserver.GameServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.synotor.api.apis.GlobalAPI

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun homeScreenOpensThroughTheManifestsApp() {
        GlobalAPI.baseUrl = server.url
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.binding.root.isShown)
    }

    companion object {
        val server: GameServer by lazy { GameServer().start() }
    }
}
