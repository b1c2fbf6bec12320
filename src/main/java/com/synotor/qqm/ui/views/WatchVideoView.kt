package com.synotor.qqm.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import pt.synotor.walkmebase.managers.PreferencesManager

/** The "watch a video" button; for a premium player (rewarded at once, no ad) the premium callback runs after the click. */
class WatchVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private var premiumCallback: (() -> Unit)? = null

    fun setPremiumCallback(callback: () -> Unit) {
        premiumCallback = callback
    }

    override fun performClick(): Boolean {
        val handled = super.performClick()
        if (PreferencesManager.isPremium()) premiumCallback?.invoke()
        return handled
    }
}
