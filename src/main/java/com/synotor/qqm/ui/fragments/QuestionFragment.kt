package com.synotor.qqm.ui.fragments

/** A text question of the game (no image, no sound). */
class QuestionFragment : SuperQuestionFragment() {
    override fun getNameTag(): String = "questionFragment"
}
