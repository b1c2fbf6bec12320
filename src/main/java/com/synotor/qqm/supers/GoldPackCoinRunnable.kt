package com.synotor.qqm.supers

import android.graphics.PointF
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.synotor.qqm.managers.gold.GoldInApp
import kotlin.jvm.internal.Ref
import pt.synotor.walkmebase.formatNumberV2

/**
 * One coin of a bought gold pack: it appears at its own spot, flies through [start] (the pack's image) into the gold
 * label [target], shrinking to [scale], and counts its share into the label; the last coin (tag true) gives the
 * screen back and runs [onFinished].
 */
class GoldPackCoinRunnable(
    private val group: ViewGroup, private val coin: ImageView, private val start: PointF, private val scale: Float,
    private val gold: Ref.LongRef, private val inApp: GoldInApp, private val onProgress: (Long) -> Any?,
    private val target: Any?, private val activity: SuperActivity, private val onFinished: () -> Unit,
) : Runnable {
    override fun run() {
        val label = target as TextView
        val end = IntArray(2).also { label.getLocationInWindow(it) }
        group.addView(coin)
        coin.animate().x(start.x).y(start.y).setDuration(250L).withEndAction {
            coin.animate().x(end[0].toFloat()).y(end[1].toFloat()).scaleX(scale).scaleY(scale).setDuration(500L).withEndAction {
                group.removeView(coin)
                gold.element += inApp.animationIncrements
                label.text = formatNumberV2(gold.element)
                onProgress(gold.element)
                if (coin.tag == true) {
                    activity.userInteractionOn = true
                    onFinished()
                }
            }.start()
        }.start()
    }
}
