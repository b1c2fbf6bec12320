/*
 * Both login paths end in LoginTask.execute, which reports an ErrorCode back; the name and
 * password path handles it in onTaskFinished, while the social path passes it to
 * MainActivityExternalSyntheticLambda17 branch 3 with the account and this activity.
 * userInteractionOn is turned off before each task so a second tap cannot start another login
 * while one runs. Social sign-in goes through a SocialLogin whose listener turns its result into a
 * game-server login.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.LoginTask
import pt.synotor.api.enums.ErrorCode
import pt.synotor.rxsociallogin.SocialLogin
import pt.synotor.rxsociallogin.apple.AppleLogin
import pt.synotor.rxsociallogin.google.GoogleLogin
import pt.synotor.rxsociallogin.intenal.model.LoginResultItem
import pt.synotor.rxsociallogin.intenal.rx.SocialObservable
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.extended.AlphaImageButton
import java.util.Locale

/** Logs in with a name/password or a Google/Apple account; SignUpActivity creates the account. */
class LoginActivity : SuperActivity(), View.OnClickListener {

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_login)
        // One listener dispatches by view id in onClick, so each new button needs its id here and
        // a branch there.
        for (id in intArrayOf(R.id.backButton, R.id.loginButton, R.id.googleButton, R.id.appleButton, R.id.signUpButton)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun refreshView() {
        findViewById<AppCompatTextView>(R.id.titleTextView).text = localize(R.string.login)
        findViewById<AlphaImageButton>(R.id.backButton).contentDescription = localize(R.string.back)
        findViewById<AppCompatEditText>(R.id.usernameEditText).hint = localize(R.string.username)
        findViewById<AppCompatEditText>(R.id.passwordEditText).hint = localize(R.string.password)
        findViewById<AppCompatButton>(R.id.loginButton).text = localize(R.string.login)
        findViewById<AppCompatButton>(R.id.googleButton).text = localize(R.string.loginWithGoogle)
        findViewById<AppCompatButton>(R.id.appleButton).text = localize(R.string.loginWithApple)
        findViewById<AppCompatButton>(R.id.signUpButton).text = localize(R.string.createAccount)
    }

    override fun onClick(v: View) {
        // Taps are ignored while a login task runs.
        if (!userInteractionOn) return
        MediaUtils.click()
        when (v.id) {
            R.id.backButton -> doButtonBack()
            R.id.signUpButton -> startActivity(SignUpActivity::class.java)
            R.id.googleButton -> socialLogin(GoogleLogin())
            R.id.appleButton -> socialLogin(AppleLogin())
            R.id.loginButton -> {
                // The username is trimmed but the password is taken as typed, so its spaces count.
                val username = findViewById<AppCompatEditText>(R.id.usernameEditText).text.toString().trim()
                val password = findViewById<AppCompatEditText>(R.id.passwordEditText).text.toString()
                // Blank fields are rejected here without calling the server.
                if (username.isEmpty() || password.isEmpty()) {
                    showError(localize(R.string.fillAllFields))
                    return
                }
                userInteractionOn = false
                // The username goes in the slot the social path fills with the e-mail, and
                // "simple" stands where the social platform name goes.
                LoginTask.execute("", username, password, "simple", "", "", { code -> onTaskFinished(code) }, this)
            }
        }
    }

    private fun socialLogin(login: SocialLogin) {
        login.responseListener = object : SocialObservable.Listener {
            override fun onResult(item: LoginResultItem?, error: Throwable?) {
                // A null item counts as failure; the Throwable itself is not shown.
                if (item != null) onSocialLogin(item) else showError(localize(R.string.generalError))
            }
        }
        // The result arrives later through responseListener, so the listener is set before login
        // starts.
        login.login()
    }

    /** A social account signed in: log in to the game server with it. */
    fun onSocialLogin(t: LoginResultItem) {
        userInteractionOn = false
        LoginTask.execute(
            t.name,
            t.email,
            "",
            t.platform.name.lowercase(Locale.US),
            t.id,
            t.profilePicture,
            MainActivityExternalSyntheticLambda17(3, t, this),
            this,
        )
    }

    /** The login ended: back to the previous screen when it worked, else an error. */
    fun onTaskFinished(code: ErrorCode) {
        // Turned back on whatever the outcome, so a failed login can be retried.
        userInteractionOn = true
        // Both success codes, including a newly created account, close this screen.
        if (code == ErrorCode.SUCCESS || code == ErrorCode.SUCCESS_NEW_ACCOUNT) {
            finish()
        } else {
            showError(localize(R.string.generalError))
        }
    }
}
