package pt.synotor.walkmebase.managers

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Asks the player to rate the app; the screens report whether they were left meanwhile. */
object AppReviewManager {
    var didCallOnPause = false
    var didLoseWindowsFocus = false
    var didCallStartActivity = false

    /** Opens the app's store page for a rating. */
    fun launchReview(activity: Activity) {
        didCallOnPause = false
        didLoseWindowsFocus = false
        didCallStartActivity = false
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: Exception) {
        }
    }
}
