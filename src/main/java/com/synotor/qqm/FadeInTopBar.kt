/*
 * Runs a 250 ms fade-in of the rewards screen's top bar on the main thread, starting it fully
 * transparent and turning on clipping for the fragment container.
 */
package com.synotor.qqm

import androidx.lifecycle.lifecycleScope
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun RewardsActivity.fadeInTopBar() {
    lifecycleScope.launch(Dispatchers.Main) {
        YoYo.with(Techniques.FadeIn).duration(250)
            .onStart {
                binding.topBarBackground.alpha = 0.0f
                binding.fragmentContainer.apply {
                    clipChildren = true
                    clipToOutline = true
                    clipToPadding = true
                }
            }
            .onEnd {
                // Until this runs, doButtonBack ignores the back button.
                canGoBack = true
            }
            .playOn(binding.topBarBackground)
    }
}
