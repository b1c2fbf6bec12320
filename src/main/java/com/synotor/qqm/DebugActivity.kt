package com.synotor.qqm

import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import com.creactive.qqm.pl.R
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.SimulateUserTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.api.enums.ErrorCode
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.LoadingDialog

/**
 * The debug tool's "simulate another user" screen: its button loads the user whose id is in the id
 * field (SimulateUserTask, server node simulate-user) in place of this one, then
 * MainActivityExternalSyntheticLambda17 branch 2 fills the fields. The views carry the numeric ids
 * that branch looks up (133 id, 132 button, 105 premium, 8 gold, 104 score), so they are made here.
 */
class DebugActivity : SuperActivity() {

    override fun doPostCreateInit() {
        val userId = EditText(this).apply { id = 133; hint = localize(R.string.debugUserId); inputType = InputType.TYPE_CLASS_NUMBER }
        val button = AppCompatButton(this).apply { id = 132; text = localize(R.string.debugSimulateUser); setOnClickListener { simulate() } }
        val premium = CheckBox(this).apply { id = 105; text = localize(R.string.debugPremium) }
        val goldField = EditText(this).apply { id = 8; hint = localize(R.string.debugGold) }
        val scoreField = EditText(this).apply { id = 104; hint = localize(R.string.debugScore) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            listOf(userId, button, premium, goldField, scoreField).forEach { addView(it) }
        })
    }

    private fun simulate() {
        findViewById<EditText>(133).text.toString().toLongOrNull()?.let { App.user.id = it }
        val dialog = LoadingDialog(this)
        dialog.showDialog(this)
        val loaded = MainActivityExternalSyntheticLambda17(2, dialog, this)
        lifecycleScope.launch(Dispatchers.IO) {
            val code = SimulateUserTask.syncUserStats()[0] as Int
            withContext(Dispatchers.Main) {
                val ok = code == ErrorCode.SUCCESS.value() || code == ErrorCode.SUCCESS_NEW_ACCOUNT.value()
                loaded.invoke(ok)
                if (!ok) {
                    dialog.hide(false)
                    showError(null, code)
                }
            }
        }
    }
}

/** The debug tool plays as a simulated user. */
var isSimulating = false
    private set

/** Marks that a simulated user was loaded (debug tool). */
fun setSimulating() {
    isSimulating = true
}
