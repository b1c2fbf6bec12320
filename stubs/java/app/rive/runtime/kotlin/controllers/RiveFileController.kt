// Stand-in for the Rive Android runtime (app.rive:rive-android), whose native renderer cannot load on a JVM.
package app.rive.runtime.kotlin.controllers

import app.rive.runtime.kotlin.core.PlayableInstance
import app.rive.runtime.kotlin.core.RiveEvent

/** Holds the listener types of the runtime's file controller. */
class RiveFileController {
    /** Told when an animation or state machine plays, pauses, stops, loops or changes state. */
    interface Listener {
        fun notifyPlay(animation: PlayableInstance)
        fun notifyPause(animation: PlayableInstance)
        fun notifyStop(animation: PlayableInstance)
        fun notifyLoop(animation: PlayableInstance)
        fun notifyStateChanged(stateMachineName: String, stateName: String)
        fun notifyAdvance(elapsedTime: Float) {}
    }

    /** Told of the events the file reports. */
    interface RiveEventListener {
        fun notifyEvent(event: RiveEvent)
    }
}
