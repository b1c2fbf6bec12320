package com.synotor.wmanalytics.trackers

/** Told once whether the remote config fetch started by WMGAITracker.initWithABTest succeeded. */
interface GAIRemoteConfigListener {
    fun onGaiRemoteConfigUpdated(success: Boolean)
}
