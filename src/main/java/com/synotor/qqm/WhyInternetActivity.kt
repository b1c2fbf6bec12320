/*
 * Shows a portrait screen explaining why the app plays online, with a back control in its top bar
 * and a button that opens StoreActivity. doPostCreateInit inflates and binds the layout, stores
 * the binding, registers this activity as the click listener for both controls and logs an opening
 * event. onClick and refreshView both read the lateinit binding, so they work only after
 * doPostCreateInit has assigned it.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings

import com.synotor.qqm.databinding.ItemTopBarBinding
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupNewBadgeBinding
import com.synotor.qqm.supers.SuperActivity
import com.synotor.wmanalytics.WMAnalyticsManager

import pt.synotor.walkmebase.utils.click

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.managers.PreferencesManager

class WhyInternetActivity:SuperActivity(), View.OnClickListener{
	override fun doPostCreateInit(){

		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

		// The layout is inflated without a parent, and its root is later cast to ConstraintLayout.
		val view = layoutInflater.inflate(R.layout.activity_no_internet, null, false)
		// the layout is bound by hand; the first missing view aborts with its resource name
		fun missing(id: Int): Nothing =
			throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
		// The results for the container and the guidelines are discarded; these lookups only make
		// a missing view fail here.
		ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer) ?: missing(R.id.contentContainer)
		ViewBindings.findChildViewById<Guideline>(view, R.id.leftMarginGuideline) ?: missing(R.id.leftMarginGuideline)
		val popupButton1 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton1) ?: missing(R.id.popupButton1)
		ViewBindings.findChildViewById<Guideline>(view, R.id.rightMarginGuideline) ?: missing(R.id.rightMarginGuideline)
		val topBarContainer = ViewBindings.findChildViewById<View>(view, R.id.topBarContainer) ?: missing(R.id.topBarContainer)
		// The top bar is wrapped in ItemTopBarBinding, whose primaryView acts as the back control.
		val topBar = ItemTopBarBinding.bindTopBar(topBarContainer)
		val whyText1TextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.whyText1TextView) ?: missing(R.id.whyText1TextView)
		val whyText2TextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.whyText2TextView) ?: missing(R.id.whyText2TextView)
		val whyTitle1TextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.whyTitle1TextView) ?: missing(R.id.whyTitle1TextView)
		val whyTitle2TextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.whyTitle2TextView) ?: missing(R.id.whyTitle2TextView)

		val layout = view as ConstraintLayout
		// The binding's field names differ from the layout ids, so later code casts fields back to
		// the view types passed in here.
		binding = PopupNewBadgeBinding(layout, popupButton1, topBar, whyText1TextView, whyText2TextView, whyTitle1TextView, whyTitle2TextView)
		setContentView(layout)
		(binding.badgeImageView as ItemTopBarBinding).primaryView.setOnClickListener(this)
		binding.popupButton1.setOnClickListener(this)
		// Both analytics events carry the same two values: games played and days since install.
		WMAnalyticsManager.logCustomEventWithName(
			"no_internet_why_open", mapOf(
				Pair("games", PreferencesManager.totalGamesPlayed),
				Pair("days_after_install", PreferencesManager.daysSinceInstall)
			)
		)
	}

	/**
	 * Reading this before doPostCreateInit runs throws UninitializedPropertyAccessException.
	 */
	lateinit var binding: PopupNewBadgeBinding
	override fun onClick(v: View){
		//user interaction
		if(userInteractionOn){
			// Click feedback depends on userInteractionOn, but the navigation below runs either
			// way.
			click()
		}

		// The clicked view is compared with the two registered controls; any other view does
		// nothing.
		if(v==(binding.badgeImageView as ItemTopBarBinding).primaryView){
			doButtonBack()

		}else if(v==binding.popupButton1){
			WMAnalyticsManager.logCustomEventWithName(
				"no_internet_why_store", mapOf(
					Pair("games", PreferencesManager.totalGamesPlayed),
					Pair("days_after_install", PreferencesManager.daysSinceInstall)
				)
			)
			// The store event is logged before the activity starts.
			startActivity(StoreActivity::class.java)
		}
	}

	/**
	 * Every visible text is set through localize, so calling this again updates the texts; the
	 * back control also gets a localized content description.
	 */
	override fun refreshView(){
		((binding.badgeImageView as ItemTopBarBinding).secondaryView as AppCompatTextView).text=localize(R.string.internetConnection)
		(binding.closeButton as AppCompatTextView).text=localize(R.string.whyPlayOnline)
		(binding.badgeNameTextView as AppCompatTextView).text=localize(R.string.whyPlayOnlineText)
		binding.popupTitleTextView.text=localize(R.string.whyPlayWithoutAds)
		(binding.popupMessageTextView as AppCompatTextView).text=localize(R.string.whyPlayWithoutAdsText)
		binding.popupButton1.text=localize(R.string.seeAvailablePacks)
		(binding.badgeImageView as ItemTopBarBinding).primaryView.contentDescription=localize(R.string.back)
	}
}
