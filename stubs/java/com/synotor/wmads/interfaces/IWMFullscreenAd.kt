// Stand-in for the maker's ads module (com.synotor.wmads), not available here.
package com.synotor.wmads.interfaces

/** Told how a full-screen ad goes: shown, hidden, or failed. */
interface IWMFullscreenAd {
    fun onFullscreenAdShow()
    fun onFullscreenAdHide()
    fun onFullscreenAdError()
}
