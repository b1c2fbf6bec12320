package com.synotor.qqm

import com.synotor.qqm.supers.SuperActivity

/**
 * The debug tool's "simulate another user" screen (SimulateUserTask). It is not part of this build's
 * screens (no layout, not in the manifest); MainActivityExternalSyntheticLambda17 branch 2 fills its
 * fields (raw view ids) once the simulated user is loaded.
 */
class DebugActivity : SuperActivity()

/** The debug tool plays as a simulated user. */
var isSimulating = false
    private set

/** Marks that a simulated user was loaded (debug tool). */
fun setSimulating() {
    isSimulating = true
}
