package pt.synotor.walkmebase.views.animation

import android.view.animation.Interpolator
import kotlin.math.pow

/** Starts slow and speeds up: t^(power + 1). */
class EaseInInterpolator(private val power: Int) : Interpolator {
    override fun getInterpolation(input: Float): Float = input.pow(power + 1)
}
