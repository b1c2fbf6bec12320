package com.synotor.qqm.ui.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import java.util.Random

/** Gold coins raining down over the view; [start] begins once the view is laid out. */
class RainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val random = Random()

    /** Told of each coin tapped (caught), and of the end of the shower once every coin is gone. */
    var onCatch: () -> Unit = {}
    var onEnd: () -> Unit = {}

    fun start() {
        if (width > 0 && height > 0) dropCoins() else viewTreeObserver.addOnGlobalLayoutListener(OnFirstLayoutListener(this, 0))
    }

    /** Drops ten coins from random places along the top. */
    fun dropCoins() {
        val size = (24 * resources.displayMetrics.density).toInt()
        repeat(10) {
            val coin = View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0xFFFFC107.toInt())
                }
                translationX = random.nextInt(maxOf(1, width - size)).toFloat()
            }
            addView(coin, LayoutParams(size, size))
            val fall = ObjectAnimator.ofFloat(coin, "translationY", -size.toFloat(), height.toFloat()).apply {
                duration = 1500L + random.nextInt(1000)
                startDelay = random.nextInt(800).toLong()
                interpolator = LinearInterpolator()
                addListener(StartEndAnimatorListener(0, null) {
                    removeView(coin)
                    if (childCount == 0) onEnd()
                })
            }
            coin.setOnClickListener {
                onCatch()
                fall.cancel()
            }
            fall.start()
        }
    }
}
