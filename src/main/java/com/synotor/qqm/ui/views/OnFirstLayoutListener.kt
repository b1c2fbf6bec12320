package com.synotor.qqm.ui.views

import android.view.ViewTreeObserver
import com.synotor.qqm.MPHistoryActivity

/**
 * Runs once its view is laid out, then removes itself. [classId] 2: the multiplayer history's graph gets the shares
 * of wins, draws and defeats; otherwise the [RainView] starts raining.
 */
class OnFirstLayoutListener(private val target: Any, private val classId: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (classId) {
            2 -> {
                val graph = (target as MPHistoryActivity).binding!!.level4RiveAnimationView as DualGraphView
                graph.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val history = MPHistoryActivity.history ?: return
                val total = maxOf(1, history.myWins + history.draws + history.opponentWins).toFloat()
                graph._progress1 = history.myWins / total
                graph._progress2 = history.draws / total
                graph._progress3 = history.opponentWins / total
                graph.buildGraph()
            }
            else -> {
                val view = target as RainView
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                view.dropCoins()
            }
        }
    }
}
