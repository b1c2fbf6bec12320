package com.synotor.qqm.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.rive.runtime.kotlin.RiveAnimationView

/** A Rive animation that takes clicks like a button (the Rive view itself passes touches to its state machine). */
class ClickableRiveAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RiveAnimationView(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && isClickable) performClick()
        return isClickable || super.onTouchEvent(event)
    }
}
