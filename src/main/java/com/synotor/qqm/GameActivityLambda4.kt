package com.synotor.qqm

import android.content.Intent
import pt.synotor.walkmebase.supers.BaseApp

/**
 * Id 2 closes after the new-badge popup (nothing more to do); id 4 runs after a logout and reopens the home
 * screen, now as a guest.
 */
class GameActivityLambda4(
    private val classId: Int,
) : () -> Unit, (Any?) -> Unit {

    override fun invoke() = invoke(null)

    override fun invoke(p1: Any?) {
        when (classId) {
            4 -> {
                val context = BaseApp.context
                context.startActivity(Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            else -> Unit
        }
    }
}
