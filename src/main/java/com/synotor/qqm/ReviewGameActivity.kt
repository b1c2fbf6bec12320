/*
 * Pages through the questions of the game just played, one QuestionDetailsFragment per page. The
 * title shows a position counter, and a button reports the visible question. The question list is
 * set once in doPostCreateInit. The pager, the counter and the report button all index into it
 * through the pager's current item. Game music is stopped whenever the screen pauses.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.creactive.qqm.pl.R
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.fragments.QuestionDetailsFragment
import com.synotor.qqm.ui.popups.ReportQuestionDialog
import pt.synotor.walkmebase.localize
import kotlin.concurrent.read
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/** Pages through the questions of the game just played; each can be reported. */
class ReviewGameActivity : SuperActivity(), View.OnClickListener {

    private var questions: List<Question> = emptyList()
    private lateinit var viewPager: ViewPager

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // In the branch below, the database lookup runs under the read lock of App.dbLock.
        // mapNotNull drops ids the database does not return, so the page count can be smaller than
        // the number of ids.
        setContentView(R.layout.activity_review_game)
        // The multiplayer game's own questions, else the ones just played (by id, from the questions database).
        questions = if (GameManager.selectedGameMode == GameMode.MULTIPLAYER && GameManager.hasGame) GameManager.currentGame.questionsArray
            else App.dbLock.read { GameManager.questions.mapNotNull { App.DB().questionDao().getQuestion(it) } }
        viewPager = findViewById(R.id.questionsViewPager)
        // This adapter keeps fragments only for pages near the current one and saves the state of
        // the others. The behaviour flag keeps the user-visible-hint callbacks.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = questions.size
            // Each new fragment receives its position and its question before it is returned to
            // the pager.
            override fun getItem(position: Int): Fragment = QuestionDetailsFragment().also {
                it.index = position
                it.question = questions[position]
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Every page change rewrites the counter. For example, moving to the third of ten
            // questions shows 3/10.
            override fun onPageSelected(position: Int) = refreshView()
        })
        findViewById<AlphaImageButton>(R.id.backButton).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.reportButton).setOnClickListener(this)
    }

    override fun refreshView() {
        findViewById<AppCompatTextView>(R.id.titleTextView).text =
            if (questions.isEmpty()) "" else "${viewPager.currentItem + 1}/${questions.size}"
        findViewById<AlphaImageButton>(R.id.backButton).contentDescription = localize(R.string.back)
        findViewById<AppCompatButton>(R.id.reportButton).text = localize(R.string.report)
    }

    override fun onClick(v: View) {
        // Clicks are ignored while userInteractionOn is false.
        if (!userInteractionOn) return
        MediaUtils.click()
        when (v.id) {
            R.id.backButton -> doButtonBack()
            // getOrNull turns a tap with no questions into nothing, instead of an index error.
            R.id.reportButton -> questions.getOrNull(viewPager.currentItem)?.let { ReportQuestionDialog(this, it).showDialog(this) }
        }
    }

    /**
     * Game music is stopped each time this screen pauses.
     */
    override fun doPostPauseInit() {
        MediaUtils.stopGameMusic(false)
    }
}
