// Stand-in for the Rive Android runtime (app.rive:rive-android), whose native renderer cannot load on a JVM.
package app.rive.runtime.kotlin.core

/** How a linear animation repeats. */
enum class Loop { ONESHOT, LOOP, PINGPONG, AUTO }
