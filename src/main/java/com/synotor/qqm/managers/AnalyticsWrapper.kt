package com.synotor.qqm.managers

import com.synotor.wmanalytics.WMAnalyticsManager

/** The app's own entry for plain events: hands them to WMAnalyticsManager. */
object AnalyticsWrapper {
    fun sendEvent(category: String, action: String, label: String) =
        WMAnalyticsManager.sendEvent(category, action, label)
}
