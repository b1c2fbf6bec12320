/*
 * Converts the current account into a named one, either from a name, username and password typed
 * into the form or from a Google or Apple sign-in, and closes the screen once the conversion
 * succeeds. Starting a conversion clears userInteractionOn, which makes onClick ignore taps, and
 * only onTaskFinished sets it again. Task results come back through signUpCallback: success codes
 * go straight to onTaskFinished, and any other code opens the error pop-up. Input then stays
 * blocked until the pop-up's OK feeds GENERAL_ERROR through taskCallback into onTaskFinished.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.AnalyticsWrapper
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.MigrateAccountTask
import pt.synotor.api.enums.ErrorCode
import pt.synotor.rxsociallogin.SocialLogin
import pt.synotor.rxsociallogin.apple.AppleLogin
import pt.synotor.rxsociallogin.google.GoogleLogin
import pt.synotor.rxsociallogin.intenal.model.LoginResultItem
import pt.synotor.rxsociallogin.intenal.rx.SocialObservable
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.dialogs.PopUp
import pt.synotor.walkmebase.views.extended.AlphaImageButton
import java.util.Locale

/** Turns the current account into a named one: name/e-mail/password or a Google/Apple account. */
class SignUpActivity : SuperActivity(), View.OnClickListener {

    /**
     * Ends an attempt without checking for success. The error pop-up's OK uses it, so
     * GENERAL_ERROR restores input but keeps the screen open.
     */
    private val taskCallback: (ErrorCode) -> Unit = { code -> onTaskFinished(code) }
    // A failed sign-up shows the error pop-up, whose OK then ends it through taskCallback.
    private val signUpCallback: (ErrorCode) -> Unit = { code ->
        if (code == ErrorCode.SUCCESS || code == ErrorCode.SUCCESS_NEW_ACCOUNT) onTaskFinished(code) else showSignUpError()
    }

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_sign_up)
        // The activity itself handles all four taps, and onClick tells them apart by view id.
        for (id in intArrayOf(R.id.backButton, R.id.signUpButton, R.id.googleButton, R.id.appleButton)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun refreshView() {
        // Every visible label and hint comes from localize rather than from the layout, so calling
        // refreshView again rewrites all of them.
        findViewById<AppCompatTextView>(R.id.titleTextView).text = localize(R.string.createAccount)
        findViewById<AlphaImageButton>(R.id.backButton).contentDescription = localize(R.string.back)
        findViewById<AppCompatEditText>(R.id.nameEditText).hint = localize(R.string.name)
        findViewById<AppCompatEditText>(R.id.usernameEditText).hint = localize(R.string.username)
        findViewById<AppCompatEditText>(R.id.passwordEditText).hint = localize(R.string.password)
        findViewById<AppCompatButton>(R.id.signUpButton).text = localize(R.string.createAccount)
        findViewById<AppCompatButton>(R.id.googleButton).text = localize(R.string.loginWithGoogle)
        findViewById<AppCompatButton>(R.id.appleButton).text = localize(R.string.loginWithApple)
    }

    override fun onClick(v: View) {
        // Taps arriving while a conversion runs are dropped, without the click sound, so they
        // cannot queue a second MigrateAccountTask.
        if (!userInteractionOn) return
        MediaUtils.click()
        when (v.id) {
            R.id.backButton -> doButtonBack()
            R.id.googleButton -> socialSignUp(GoogleLogin())
            R.id.appleButton -> socialSignUp(AppleLogin())
            R.id.signUpButton -> {
                // Name and username are trimmed but the password is not. For example, "  Ana " is
                // sent as "Ana", while a password of three spaces passes the empty check and is
                // sent as typed.
                val name = findViewById<AppCompatEditText>(R.id.nameEditText).text.toString().trim()
                val username = findViewById<AppCompatEditText>(R.id.usernameEditText).text.toString().trim()
                val password = findViewById<AppCompatEditText>(R.id.passwordEditText).text.toString()
                if (name.isEmpty() || username.isEmpty() || password.isEmpty()) {
                    showError(localize(R.string.fillAllFields))
                    return
                }
                userInteractionOn = false
                AnalyticsWrapper.sendEvent("MigrateAccount", "simple", "")
                MigrateAccountTask.execute(name, username, password, this, signUpCallback)
            }
        }
    }

    private fun socialSignUp(login: SocialLogin) {
        // The listener is attached before login() is called. A null item counts as failure
        // whatever error holds, and error itself is never read.
        login.responseListener = object : SocialObservable.Listener {
            override fun onResult(item: LoginResultItem?, error: Throwable?) {
                if (item != null) onSocialSignUp(item) else showSignUpError()
            }
        }
        login.login()
    }

    /** A social account signed in: convert the current account to it. */
    fun onSocialSignUp(t: LoginResultItem) {
        // Lowercasing with Locale.US gives the same result on every device language, so a name
        // such as APPLE becomes "apple". The same string is also passed to executeSocial as the
        // platform.
        AnalyticsWrapper.sendEvent("MigrateAccount", t.platform.name.lowercase(Locale.US), "")

        // Input is blocked only once the social sign-in has returned an account, so the buttons
        // stay active during the sign-in step itself.
        userInteractionOn = false

        MigrateAccountTask.executeSocial(
            t.name,
            t.email,
            t.platform.name.lowercase(Locale.US),
            t.id,
            t.profilePicture,
            this,
            signUpCallback,
        )
    }

    /** The social sign-in failed: an error pop-up whose OK ends the attempt as GENERAL_ERROR. */
    private fun showSignUpError() {
        PopUp.show(this)
        PopUp.setTitle(localize(R.string.error))
        PopUp.setMessage(localize(R.string.generalError))
        PopUp.setTextAndListenerForButton(localize(R.string.ok), { onErrorPopUpOk() }, 1)
    }

    private fun onErrorPopUpOk() {
        // While lockHide is set the pop-up is left open, but the attempt is still ended through
        // taskCallback below.
        if (!PopUp.lockHide) {
            // An exception from cancel is printed and swallowed, so isOpen is still reset and the
            // callback still runs.
            try {
                PopUp.pw?.cancel()
                PopUp.pw = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PopUp.isOpen = false
        }
        taskCallback(ErrorCode.GENERAL_ERROR)
    }

    /** The sign-up ended: back to the previous screen when it worked, else the screen takes input again. */
    fun onTaskFinished(code: ErrorCode) {
        // Input is restored on every outcome, including just before finish closes the screen on
        // success.
        userInteractionOn = true
        if (code == ErrorCode.SUCCESS || code == ErrorCode.SUCCESS_NEW_ACCOUNT) finish()
    }
}
