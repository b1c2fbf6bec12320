package pt.synotor.walkmebase.managers.updater

import androidx.core.content.pm.PackageInfoCompat
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.popups.UpdateCompleteDialog
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp

/** Notices that the app was updated since it last ran, and thanks the player for it. */
object AppUpdateManager {
    private const val KEY = "prefs_app_update_last_version_code"

    private fun versionCode(): Long = PackageInfoCompat.getLongVersionCode(
        BaseApp.context.packageManager.getPackageInfo(BaseApp.context.packageName, 0))

    /** True when this version is newer than the one that ran before (a first install is no update). */
    fun didUpdateApp(): Boolean {
        val saved = PreferencesManager.getSavedValueLongNoEnc(-1L, KEY)
        if (saved == -1L) PreferencesManager.saveValueLongNoEnc(versionCode(), KEY)
        return saved != -1L && saved < versionCode()
    }

    /** Shows the update pop-up once per update ([force]: even without one); [onDone] runs after it. */
    fun showUpdateBonusPopUp(activity: SuperActivity, force: Boolean, onDone: () -> Unit) {
        if (!force && !didUpdateApp()) {
            onDone()
            return
        }
        PreferencesManager.saveValueLongNoEnc(versionCode(), KEY)
        UpdateCompleteDialog(activity, onDone).showDialog(activity)
    }
}
