/*
 * Binds the views of a report popup so that code can reach them through fields instead of looking
 * them up. The static inflate method inflates the popup_report layout without a parent. It
 * resolves each child view by id through required and passes the views to the first constructor,
 * which marks the instance with classId 0. The second constructor takes already-built nested
 * bindings and a RiveAnimationView, and marks the instance with classId 1; nothing in this class
 * builds that variant. Both constructors fill the same fields, so any reader of an Object field
 * must check classId before casting.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.rive.runtime.kotlin.RiveAnimationView;

import com.creactive.qqm.pl.R;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.synotor.qqm.ui.views.OvalGradientTextView;

import pt.synotor.walkmebase.views.extended.AlphaImageButton;

/**
 * Holds the views of one of two layouts, chosen by the constructor. Most fields are typed Object
 * because the two constructors store different types under the same name, so callers must check
 * classId before casting.
 */
public final class PopupReportBinding implements ViewBinding {
    // Tells which constructor built this instance (0: report popup views, 1: the other layout).
    public final int classId;
    /**
     * Root of the view hierarchy in both variants; getRoot returns it whichever constructor ran.
     */
    public final ConstraintLayout rootView;
    /**
     * Type depends on classId. For example, closeButton is an AlphaImageButton for 0 and a
     * ActivityMultiplayerVersusBinding for 1; checkbox fields are MaterialCheckBox for 0 and ActivityMultiplayerVersusBinding for 1.
     */
    public final Object closeButton;
    public final Object commentEditText;
    public final Object correctionLabelTextView;
    public final Object otherErrorCheckbox;
    public final Object otherErrorTextView;
    /**
     * Typed as View rather than Object because both variants store a View subclass here: an
     * AppCompatButton for classId 0 and a RiveAnimationView for classId 1. Callers can therefore
     * use View methods on it without checking classId.
     */
    public final View popupButton1;
    public final Object popupMessageTextView;
    /**
     * One of the two fields with the same concrete type in both variants, so it can be used
     * without a cast.
     */
    public final OvalGradientTextView popupTitleTextView;
    public final Object semanticErrorCheckBox;
    public final Object semanticErrorTextView;
    public final Object spellingErrorCheckBox;
    public final Object spellingErrorTextView;
    public final Object wrongAnswerCheckBox;
    public final Object wrongAnswerTextView;
    public final Object wrongCategoryCheckBox;
    public final Object wrongCategoryTextView;
    public final Object wrongExplanationCheckBox;
    public final Object wrongExplanationTextView;

    /**
     * Used by inflate, where every argument comes from required and so none is null. The views are
     * passed by position, so swapping two arguments of the same type, such as two
     * AppCompatTextView labels, would still compile but would bind the wrong view to a field.
     */
    public PopupReportBinding(ConstraintLayout rootView, AlphaImageButton closeButton,
            AppCompatEditText commentEditText, AppCompatTextView correctionLabelTextView,
            MaterialCheckBox otherErrorCheckbox, AppCompatTextView otherErrorTextView,
            AppCompatButton popupButton1, AppCompatTextView popupMessageTextView,
            OvalGradientTextView popupTitleTextView, MaterialCheckBox semanticErrorCheckBox,
            AppCompatTextView semanticErrorTextView, MaterialCheckBox spellingErrorCheckBox,
            AppCompatTextView spellingErrorTextView, MaterialCheckBox wrongAnswerCheckBox,
            AppCompatTextView wrongAnswerTextView, MaterialCheckBox wrongCategoryCheckBox,
            AppCompatTextView wrongCategoryTextView, MaterialCheckBox wrongExplanationCheckBox,
            AppCompatTextView wrongExplanationTextView) {
        classId = 0;
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.commentEditText = commentEditText;
        this.correctionLabelTextView = correctionLabelTextView;
        this.otherErrorCheckbox = otherErrorCheckbox;
        this.otherErrorTextView = otherErrorTextView;
        this.popupButton1 = popupButton1;
        this.popupMessageTextView = popupMessageTextView;
        this.popupTitleTextView = popupTitleTextView;
        this.semanticErrorCheckBox = semanticErrorCheckBox;
        this.semanticErrorTextView = semanticErrorTextView;
        this.spellingErrorCheckBox = spellingErrorCheckBox;
        this.spellingErrorTextView = spellingErrorTextView;
        this.wrongAnswerCheckBox = wrongAnswerCheckBox;
        this.wrongAnswerTextView = wrongAnswerTextView;
        this.wrongCategoryCheckBox = wrongCategoryCheckBox;
        this.wrongCategoryTextView = wrongCategoryTextView;
        this.wrongExplanationCheckBox = wrongExplanationCheckBox;
        this.wrongExplanationTextView = wrongExplanationTextView;
    }

    /**
     * Builds the classId 1 variant from nested bindings. Its text-view arguments come before its
     * checkbox arguments, so the parameter order differs from the first constructor and from the
     * field order.
     */
    public PopupReportBinding(ConstraintLayout rootView, ActivityMultiplayerVersusBinding closeButton, ActivityMultiplayerVersusBinding commentEditText,
            ActivityMultiplayerVersusBinding correctionLabelTextView, ActivityMultiplayerVersusBinding otherErrorTextView, ActivityMultiplayerVersusBinding popupMessageTextView,
            ActivityMultiplayerVersusBinding semanticErrorTextView, ActivityMultiplayerVersusBinding spellingErrorTextView, ActivityMultiplayerVersusBinding wrongAnswerTextView,
            ActivityMultiplayerVersusBinding wrongCategoryTextView, ActivityMultiplayerVersusBinding wrongExplanationTextView,
            ActivityMultiplayerVersusBinding otherErrorCheckbox, ActivityMultiplayerVersusBinding semanticErrorCheckBox, ActivityMultiplayerVersusBinding spellingErrorCheckBox,
            ActivityMultiplayerVersusBinding wrongAnswerCheckBox, ActivityMultiplayerVersusBinding wrongCategoryCheckBox,
            ItemLanguageBinding wrongExplanationCheckBox, RiveAnimationView popupButton1,
            OvalGradientTextView popupTitleTextView) {
        classId = 1;
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.commentEditText = commentEditText;
        this.correctionLabelTextView = correctionLabelTextView;
        this.otherErrorTextView = otherErrorTextView;
        this.popupMessageTextView = popupMessageTextView;
        this.semanticErrorTextView = semanticErrorTextView;
        this.spellingErrorTextView = spellingErrorTextView;
        this.wrongAnswerTextView = wrongAnswerTextView;
        this.wrongCategoryTextView = wrongCategoryTextView;
        this.wrongExplanationTextView = wrongExplanationTextView;
        this.otherErrorCheckbox = otherErrorCheckbox;
        this.semanticErrorCheckBox = semanticErrorCheckBox;
        this.spellingErrorCheckBox = spellingErrorCheckBox;
        this.wrongAnswerCheckBox = wrongAnswerCheckBox;
        this.wrongCategoryCheckBox = wrongCategoryCheckBox;
        // For id 1 this field holds an ItemLanguageBinding, not a ActivityMultiplayerVersusBinding like the other
        // checkbox fields.
        this.wrongExplanationCheckBox = wrongExplanationCheckBox;
        this.popupButton1 = popupButton1;
        this.popupTitleTextView = popupTitleTextView;
    }

    /** Inflates popup_report (classId 0). */
    public static PopupReportBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, which the cast on
        // the next line requires to be a ConstraintLayout. The root's layout parameters are not
        // resolved against any parent.
        View root = inflater.inflate(R.layout.popup_report, null, false);
        // Each required call infers its return type from the matching constructor parameter. If a
        // view in the layout has a different class than that parameter, a ClassCastException is
        // thrown here at the call site, not inside required. The lookups run left to right, so
        // when several ids are absent, the first one in argument order is the one reported.
        return new PopupReportBinding((ConstraintLayout) root, required(root, R.id.closeButton),
                required(root, R.id.commentEditText), required(root, R.id.correctionLabelTextView),
                required(root, R.id.otherErrorCheckbox), required(root, R.id.otherErrorTextView),
                required(root, R.id.popupButton1), required(root, R.id.popupMessageTextView),
                required(root, R.id.popupTitleTextView), required(root, R.id.semanticErrorCheckBox),
                required(root, R.id.semanticErrorTextView), required(root, R.id.spellingErrorCheckBox),
                required(root, R.id.spellingErrorTextView), required(root, R.id.wrongAnswerCheckBox),
                required(root, R.id.wrongAnswerTextView), required(root, R.id.wrongCategoryCheckBox),
                required(root, R.id.wrongCategoryTextView), required(root, R.id.wrongExplanationCheckBox),
                required(root, R.id.wrongExplanationTextView));
    }

    /**
     * The cast to T cannot be checked at run time because of erasure, so the real type check
     * happens where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T required(View rootView, int id) {
        // Searches the descendants of rootView for a view with this id and returns null when none
        // has it.
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the numeric id into its package:type/name form, so the message
            // names the layout entry that was not found.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    @Override
    public final View getRoot() {
        // Both branches return rootView, so the result is the same for either classId.
        switch (classId) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }

}
