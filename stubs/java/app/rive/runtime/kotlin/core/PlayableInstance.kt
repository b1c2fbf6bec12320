// Stand-in for the Rive Android runtime (app.rive:rive-android), whose native renderer cannot load on a JVM.
package app.rive.runtime.kotlin.core

/** An animation or state machine that plays in a RiveAnimationView. */
interface PlayableInstance {
    val name: String
}
