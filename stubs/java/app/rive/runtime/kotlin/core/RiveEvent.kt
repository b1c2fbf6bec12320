// Stand-in for the Rive Android runtime (app.rive:rive-android), whose native renderer cannot load on a JVM.
package app.rive.runtime.kotlin.core

/** An event that a Rive file reports while it plays. */
open class RiveEvent(val name: String)

/** A plain named event (as opposed to an open-URL event). */
class RiveGeneralEvent(name: String) : RiveEvent(name)
