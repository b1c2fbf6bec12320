package com.synotor.qqm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pt.synotor.api.apis.GlobalAPI
import java.io.File

/**
 * The start command (README): `mvn -B -o test -Dtest=StartApp`. Boots the manifest's App under Robolectric with the
 * stand-in game server on 127.0.0.1, opens MainActivity, writes target/start-app.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// tall enough for the whole home screen
@Config(qualifiers = "w360dp-h1200dp-mdpi")
class StartApp {

    @Test
    fun start() {
        val server = GameServer().start()
        GlobalAPI.baseUrl = server.url
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }
        val root = activity.window.decorView
        write(root, "start-app")
        // a popup open on top (the welcome dialog on a first start) gets its own screenshot
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { write(it, "start-app-popup") }
        server.stop()
    }

    private fun write(root: View, name: String) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/$name.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot ${root.width}x${root.height}: ${out.absolutePath}")
        texts(root).forEach { println("  $it") }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> listOf()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> listOf()
    }
}
