/*
 * Acts as one callback object shared by many screens, dialogs and data-access objects: classId
 * picks a branch, arg0 and arg1 carry the values captured when the object was built, and invoke
 * receives the value the caller delivers later. Each branch casts arg0, arg1 and input to the
 * exact types it expects, so building an instance with a classId whose types do not match throws
 * ClassCastException on the first invoke. Most branches react to a Boolean outcome (a permission
 * choice, a finished load or a synced purchase), while the database branches take an
 * SQLiteConnection and return what the insert adapter produces. Branches that only cause side
 * effects return Unit, and an id with no branch returns null.
 */
package com.synotor.qqm

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.PointF
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.sqlite.SQLiteConnection
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.db.dao.AnalyticsDao_Impl
import com.synotor.qqm.managers.db.dao.GoldHistoryDao_Impl
import com.synotor.qqm.managers.db.dao.LifelineHistoryDao_Impl
import com.synotor.qqm.managers.db.dao.OrderDao_Impl
import com.synotor.qqm.managers.db.dao.QuestionStatsDao_Impl
import com.synotor.qqm.managers.db.models.Analytics
import com.synotor.qqm.managers.db.models.GoldHistory
import com.synotor.qqm.managers.db.models.LifelineHistory
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.db.models.QuestionStats
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.managers.parse.UserGame
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.GoldPackCoinRunnable
import com.synotor.qqm.tasks.loadUserTaskBlock
import com.synotor.qqm.ui.fragments.SuperQuestionFragment
import com.synotor.qqm.ui.popups.ContinueWithoutAdsDialog
import com.synotor.qqm.ui.popups.DailySpecialDialog
import com.synotor.qqm.ui.popups.LifelinePackDialog
import com.synotor.qqm.ui.popups.LifelineContainerScaleListener
import com.synotor.qqm.ui.popups.LifelinePackAnimationEndListener
import com.synotor.qqm.ui.popups.AnimatorStartListener
import com.synotor.qqm.ui.popups.NoInternetDialog
import com.synotor.qqm.ui.popups.RemoveAdsDialog
import com.synotor.qqm.ui.views.StartEndAnimatorListener
import com.synotor.wmanalytics.WMAnalyticsManager
import java.util.Random
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pt.synotor.api.enums.ErrorCode
import pt.synotor.rxsociallogin.intenal.model.LoginResultItem
import pt.synotor.walkmebase.drawable
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.overrideTransition
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.LoadingDialog
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * classId is fixed at construction and never changes, so each instance always runs the same branch
 * however many times it is invoked.
 */
class MainActivityExternalSyntheticLambda17(val classId:Int, val arg0:Any?, val arg1:Any?) : Function1<Any?, Any?> {
    override fun invoke(input:Any?):Any?{
        when(classId){
0->{
    val activity = arg0 as MainActivity
    @Suppress("UNCHECKED_CAST")
    val lambda = arg1 as () -> Unit
    // A true input only decides whether notification permission is requested; the captured lambda
    // runs either way.
    val booleanValue = input as Boolean
    if (booleanValue) {
        val sdkInt = Build.VERSION.SDK_INT
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so the request is made only
        // there and only when the permission is not yet granted.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 79136373)
        }
    }
    // Runs after the permission request is started, not after the user answers, because
    // requestPermissions returns at once.
    lambda.invoke()
    return Unit
}
2->{
    val dialog = arg0 as LoadingDialog
    val activity = arg1 as DebugActivity
    val booleanValue = input as Boolean
    if (booleanValue) {
        // On a true result the loaded user becomes the simulated one: its id is stored as the
        // current user id and the loading dialog is hidden before the fields are filled.
        setSimulating()
        PreferencesManager.setUserId(App.user.id)
        dialog.hide(true)
        // The fields are filled from App.user, so they show the values of the user just loaded.
        activity.findViewById<EditText>(133).setText(App.user.id.toString())
        activity.findViewById<AppCompatButton>(132).setText("Stop simulation")
        activity.findViewById<CheckBox>(105).setChecked(PreferencesManager.isPremium())
        activity.findViewById<EditText>(8).setText(App.user.goldBars.toString())
        activity.findViewById<EditText>(104).setText(App.user.stats.score.toString())
    }
    return Unit
}
3->{
    val item = arg0 as LoginResultItem
    val activity = arg1 as LoginActivity
    val code = input as ErrorCode
    // Both SUCCESS and SUCCESS_NEW_ACCOUNT are logged as a successful login for the platform of
    // the captured result; every other code is logged as a failure, and onTaskFinished receives
    // the code in all cases.
    WMAnalyticsManager.logLogInWithMethod(item.platform.name, code == ErrorCode.SUCCESS || code == ErrorCode.SUCCESS_NEW_ACCOUNT, emptyMap())
    activity.onTaskFinished(code)
    return Unit
}
4->{
    val activity = arg0 as MPFinalActivity
    val dialog = arg1 as LoadingDialog
    val booleanValue = input as Boolean
    if (booleanValue) {
        // Only a true result starts the user load; it runs in the activity's lifecycle scope on
        // the main dispatcher, so it is cancelled when that scope ends.
        activity.lifecycleScope.launch(Dispatchers.Main, block = loadUserTaskBlock(dialog, activity, null, 6))
    }
    return Unit
}
5->{
    val activity = arg0 as MPGameListActivity
    val game = arg1 as UserGame
    val booleanValue = input as Boolean
    if (booleanValue) {
        // On true the game screen opens, this list finishes, and an action built from the package
        // name is broadcast; on false the summary of the captured game is opened instead.
        activity.startActivity(GameActivity::class.java)
        activity.overrideTransition()
        activity.finish()
        activity.sendBroadcast(Intent(activity.packageName + "_kill_categories"))
    } else {
        activity.doButtonOpenGameSummary(game)
    }
    return Unit
}
6->{
    val activity = arg0 as MPSummaryActivity
    val dialog = arg1 as LoadingDialog
    val booleanValue = input as Boolean
    if (booleanValue) {
        // Same pattern as branch 4, with the summary activity and its own loading dialog.
        activity.lifecycleScope.launch(Dispatchers.Main, block = loadUserTaskBlock(dialog, activity, null, 7))
    }
    return Unit
}
7->{
    val impl = arg0 as AnalyticsDao_Impl
    val analytics = arg1 as Analytics
    val connection = input as SQLiteConnection
    // Inserts the captured row on the connection handed in by the caller; nothing is returned
    // beyond Unit.
    impl.__insertAdapterOfAnalytics.insert(connection, analytics)
    return Unit
}
8->{
    val impl = arg0 as GoldHistoryDao_Impl
    val history = arg1 as GoldHistory
    val connection = input as SQLiteConnection
    impl.__insertAdapterOfGoldHistory.insert(connection, history)
    return Unit
}
9->{
    val impl = arg0 as LifelineHistoryDao_Impl
    val history = arg1 as LifelineHistory
    val connection = input as SQLiteConnection
    impl.__insertAdapterOfLifelineHistory.insert(connection, history)
    return Unit
}
10->{
    val impl = arg0 as OrderDao_Impl
    val order = arg1 as Order
    val connection = input as SQLiteConnection
    // Unlike branches 7 to 9, this one returns the id produced by the insert, so the caller can
    // read the new row id.
    return impl.__insertAdapterOfOrder.insertAndReturnId(connection, order)
}
11->{
    val impl = arg0 as QuestionStatsDao_Impl
    @Suppress("UNCHECKED_CAST")
    val list = arg1 as List<QuestionStats>
    val connection = input as SQLiteConnection
    // Inserts the whole captured list in one call and returns the list of ids the adapter
    // produces.
    return impl.__insertAdapterOfQuestionStats.insertAndReturnIdsList(connection, list)
}
12->{
    val fragment = arg0 as SuperQuestionFragment
    val type = arg1 as SuperQuestionFragment.NextScreenType
    // Closes the shared popup only when lockHide is off; the screen change below happens whether
    // or not the popup was closed.
    if (!PopUp.lockHide) {
        try {
            val pw = PopUp.pw
            // Any exception from cancel is printed and ignored, so the popup reference is still
            // cleared and isOpen still reset.
            pw?.cancel()
            PopUp.pw = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PopUp.isOpen = false
    }
    fragment.changeScreen(type, true)
    return Unit
}
13->{
    // Hands the purchase, the dialog and the sync result to the dialog's own handler; no logic
    // runs here.
    ContinueWithoutAdsDialog.onPurchaseSynced(arg0 as Purchase, arg1 as ContinueWithoutAdsDialog, input as Boolean)
    return Unit
}
14->{
    val dialog = arg0 as LoadingDialog
    val specialDialog = arg1 as DailySpecialDialog
    val activity = specialDialog.activity
    val booleanValue = input as Boolean
    // The loading dialog is hidden before the result is checked, so it closes on success and on
    // failure alike.
    dialog.hide(false)
    if (booleanValue) {
        specialDialog.didPurchase = true
        if (activity != null) {
            val binding = specialDialog.binding
            val rewardImageView = binding.rewardImageView as View
            val userGoldImageView = binding.userGoldImageView
            val selectedInAppToBuy = specialDialog.selectedInAppToBuy!!
            val onFinished = { specialDialog.cancel() }
            val onProgress = MainActivityLambda1(2)
            var window: Window? = specialDialog.window
            if (window == null) {
                window = activity.window
            }
            // User interaction is switched off before the coins are scheduled.
            activity.userInteractionOn = false
            val group = (window ?: activity.window).decorView as ViewGroup
            // position of the reward image relative to the decor view
            val start = PointF(rewardImageView.x, rewardImageView.y)
            var view = rewardImageView.parent as ViewGroup
            // Adds each ancestor's x and y until the decor view is reached, turning the reward
            // image's local position into decor-view coordinates.
            while (view != group) {
                start.x = view.x + start.x
                start.y = view.y + start.y
                view = view.parent as ViewGroup
            }
            // Number of flying coins is the pack amount divided by its animation increment, e.g.
            // 500 / 50 gives 10 coins.
            val count = selectedInAppToBuy.amount / selectedInAppToBuy.animationIncrements
            val bounds = activity.windowManager.currentWindowMetrics.bounds
            val screenSize = Point(bounds.width(), bounds.height())
            val center = PointF(screenSize)
            val iconSize = activity.resources.getDimensionPixelSize(R.dimen.iconSize60)
            val smallIconSize = activity.resources.getDimensionPixelSize(R.dimen.iconSize20).toFloat()
            val size = iconSize.toFloat()
            val scale = smallIconSize / size
            // Turns the screen size into the top-left corner that centres an icon of this size,
            // e.g. a 1080 px wide screen with a 180 px icon gives x = 450.
            center.x = (center.x - size) / 2.0f
            center.y = (center.y - size) / 2.0f
            // Shifts the start point so an icon of the same size is centred on the reward image
            // rather than aligned to its top-left corner.
            start.x = (rewardImageView.width - size) / 2.0f + start.x
            start.y = (rewardImageView.height - size) / 2.0f + start.y
            val drawable = drawable(R.drawable.icn_gold)!!
            // The gold total is read before addGold, and this earlier value is passed to every
            // coin runnable together with the pack.
            val goldBefore = Ref.LongRef()
            goldBefore.element = App.user.goldBars
            App.user.addGold(selectedInAppToBuy.amount, "")
            val random = Random()
            var delay = 0L
            for (index in 0L until count) {
                val coin = ImageView(activity)
                val params = FrameLayout.LayoutParams(activity.resources.getDimensionPixelSize(R.dimen.iconSize60), activity.resources.getDimensionPixelSize(R.dimen.iconSize60))
                val position = PointF(center.x, center.y)
                val minY = center.y
                // Each coin starts at a random y from the centre line down to the screen height
                // and a random x from one icon width off the left edge up to the screen width.
                position.y = (screenSize.y - minY) * random.nextFloat() + minY
                val minX = -size
                position.x = (screenSize.x - minX) * random.nextFloat() + minX
                coin.layoutParams = params
                coin.x = position.x
                coin.y = position.y
                // the last coin is tagged so its animation can finish the sequence
                coin.tag = index == count - 1L
                // mutate gives each coin its own drawable state, so later changes to one coin's
                // drawable do not affect the shared icon.
                coin.setImageDrawable(drawable.mutate())
                // Each coin is posted 50 ms after the previous one, so 10 coins start at 0, 50 …
                // 450 ms.
                group.postDelayed(GoldPackCoinRunnable(group, coin, start, scale, goldBefore, selectedInAppToBuy, onProgress, userGoldImageView, activity, onFinished), delay)
                delay += 50L
            }
        }
    } else {
        // On a false result only an error is shown; the purchase flag stays unset and no gold is
        // added.
        activity.showError(localize(R.string.generalError))
    }
    return Unit
}
15->{
    val purchase = arg0 as Purchase
    val dialog = arg1 as LifelinePackDialog
    val products = purchase.products
    // Only the first product of the purchase is compared with the lifeline pack SKU; a purchase
    // whose first product is anything else just re-enables dialog interaction.
    if (products.first() == localize(R.string.inAppNoLifelinePackSku)) {
        // The pack grants 10 of each of the four lifelines, all logged with the same source label.
        LifelineManager.addLifeline(Lifeline.TIP, 10L, "LifelinePack")
        LifelineManager.addLifeline(Lifeline.POLL, 10L, "LifelinePack")
        LifelineManager.addLifeline(Lifeline.CHANGE_QUESTION, 10L, "LifelinePack")
        LifelineManager.addLifeline(Lifeline.REMOVE_2, 10L, "LifelinePack")
        // Each animator scales from 1.0 up to 1.2 and back to 1.0 over 750 ms, and the listener
        // index picks which of the dialog's lifeline containers it scales.
        val firstAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f)
        firstAnimator.duration = 750L
        firstAnimator.repeatCount = 0
        firstAnimator.addUpdateListener(LifelineContainerScaleListener(dialog, 0))
        val secondAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f)
        secondAnimator.duration = 750L
        secondAnimator.repeatCount = 0
        secondAnimator.addUpdateListener(LifelineContainerScaleListener(dialog, 1))
        val thirdAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f)
        thirdAnimator.duration = 750L
        thirdAnimator.repeatCount = 0
        thirdAnimator.addUpdateListener(LifelineContainerScaleListener(dialog, 2))
        val fourthAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f)
        fourthAnimator.duration = 750L
        fourthAnimator.repeatCount = 0
        fourthAnimator.addUpdateListener(LifelineContainerScaleListener(dialog, 3))
        // each animation starts the next one when it ends
        firstAnimator.addListener(StartEndAnimatorListener(12, LifelinePackAnimationEndListener(dialog, 3), AnimatorStartListener(secondAnimator, 0)))
        secondAnimator.addListener(StartEndAnimatorListener(12, LifelinePackAnimationEndListener(dialog, 4), AnimatorStartListener(thirdAnimator, 1)))
        thirdAnimator.addListener(StartEndAnimatorListener(12, LifelinePackAnimationEndListener(dialog, 1), AnimatorStartListener(fourthAnimator, 2)))
        // The last animator attaches two end handlers instead of starting another animator, so the
        // chain stops after four runs, about 3 s in total.
        fourthAnimator.addListener(StartEndAnimatorListener(12, LifelinePackAnimationEndListener(dialog, 0), LifelinePackAnimationEndListener(dialog, 2)))
        // Only the first animator is started here; the other three start through the listeners
        // above.
        firstAnimator.start()
    } else {
        dialog.isInteractionOn = true
    }
    return Unit
}
16->{
    val purchase = arg0 as Purchase
    val dialog = arg1 as NoInternetDialog
    // Delegates to the dialog's own handler, which receives the purchase and the dialog.
    NoInternetDialog.cancelOnNoAdsPurchase(purchase, dialog)
    return Unit
}
17->{
    RemoveAdsDialog.onPurchaseSynced(arg0 as Purchase, arg1 as RemoveAdsDialog, input as Boolean)
    return Unit
}
else->{
    // Returning null rather than Unit marks a classId that no branch handles.
    return null
}
        }
    }
}
