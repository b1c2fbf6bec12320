// Stand-in for the Rive Android runtime (app.rive:rive-android): its native renderer cannot load on a JVM, so this
// is a plain view that draws nothing. Playing is reported to the listeners at once; a state machine whose input is
// set or fired runs to its end at once: it reports its state change, the "animationEnded" event the app's dialogs
// wait for, and then pauses, as a settled state machine does.
package app.rive.runtime.kotlin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.Loop
import app.rive.runtime.kotlin.core.PlayableInstance
import app.rive.runtime.kotlin.core.RiveGeneralEvent

open class RiveAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val listeners = mutableListOf<RiveFileController.Listener>()
    private val eventListeners = mutableListOf<RiveFileController.RiveEventListener>()
    private var playable: PlayableInstance? = null

    private class Playable(override val name: String) : PlayableInstance

    fun setRiveResource(
        resId: Int, artboardName: String? = null, animationName: String? = null, stateMachineName: String? = null,
        autoplay: Boolean = true, loop: Loop = Loop.AUTO
    ) {
        playable = Playable(stateMachineName ?: animationName ?: "")
        if (autoplay) play()
    }

    fun play() {
        playable?.let { p -> listeners.toList().forEach { it.notifyPlay(p) } }
    }

    fun pause() {
        playable?.let { p -> listeners.toList().forEach { it.notifyPause(p) } }
    }

    fun stop() {
        playable?.let { p -> listeners.toList().forEach { it.notifyStop(p) } }
    }

    fun reset() {}

    fun fireState(stateMachineName: String, inputName: String) = runStateMachine(stateMachineName, inputName)

    fun setBooleanState(stateMachineName: String, inputName: String, value: Boolean) =
        runStateMachine(stateMachineName, inputName)

    private fun runStateMachine(stateMachineName: String, inputName: String) {
        val p = Playable(stateMachineName).also { playable = it }
        listeners.toList().forEach { it.notifyPlay(p); it.notifyStateChanged(stateMachineName, inputName) }
        eventListeners.toList().forEach { it.notifyEvent(RiveGeneralEvent("animationEnded")) }
        pause()
    }

    fun registerListener(listener: RiveFileController.Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: RiveFileController.Listener) {
        listeners.remove(listener)
    }

    fun addEventListener(listener: RiveFileController.RiveEventListener) {
        if (!eventListeners.contains(listener)) eventListeners.add(listener)
    }

    fun removeEventListener(listener: RiveFileController.RiveEventListener) {
        eventListeners.remove(listener)
    }
}
