/*
 * Turns an inflated profile header view into an object of direct child references. bind looks up
 * each required child by ID under the given root, wraps the nine ItemCategoryStatsBinding sections
 * and the three ItemCollectionBinding podium slots in their own binding objects, and passes
 * everything to a constructor that stores it in public final fields. Control runs through bind as
 * one chain of nested null checks. The local id, updated before every lookup, names the first
 * child that came back null in the NullPointerException thrown at the end. After construction,
 * callers use only the fields and getRoot, and no field changes again.
 */
package com.synotor.qqm.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;

/**
 * Holds the header's child views so that callers read a field instead of repeating ID lookups. A
 * binding obtained from bind has every field non-null, because bind reaches the constructor only
 * after all its null checks pass; the public constructor itself accepts whatever it is given. The
 * class and all its fields are final, so a binding keeps pointing at the same views for its whole
 * life, though those views remain ordinary mutable views.
 */
public final class ItemHeaderProfileBinding implements ViewBinding {
    /**
     * Each AppCompatTextView field has exactly the type bind casts to, so callers get it without
     * casting. A Java cast lets null through, so a missing view still reaches bind's null check. A
     * view that exists under this ID but has a different class throws ClassCastException right at
     * the cast, instead of the missing-view NullPointerException.
     */
    public final AppCompatTextView achievementsAmountTextView;
    /**
     * The cast in bind needs the layout to declare this ID as OvalGradientTextView or a subclass
     * of it. The same requirement holds for every other field of this type, including
     * categoriesHeaderTextView, podiumHeaderTextView and statisticsTitleTextView.
     */
    public final OvalGradientTextView achievementsHeaderTextView;
    public final AppCompatTextView achievementsLabelTextView;
    /**
     * The stats containers are stored as ItemCategoryStatsBinding objects produced from their Views, not as
     * the Views themselves.
     */
    public final ItemCategoryStatsBinding artAndLiteratureStatsContainer;
    /**
     * The counters come in amount and label pairs, such as avatarsAmountTextView with
     * avatarsLabelTextView, and winsTextView with winsLabelTextView. Each half is a separate
     * required lookup in bind, so a layout that drops only a label still makes bind throw, and the
     * message names that label.
     */
    public final AppCompatTextView avatarsAmountTextView;
    public final AppCompatTextView avatarsLabelTextView;
    /**
     * Typed and cast as ConstraintLayout although its name ends in View, so the layout must
     * declare a ConstraintLayout under this ID. currentBadgeImageView, currentBadgeNameTextView
     * and currentBadgeDescriptionTextView are separate fields, each found from rootView directly,
     * so callers need not go through this one to reach them.
     */
    public final ConstraintLayout badgeBackgroundView;
    /**
     * bind finds the label before the value, so a layout missing both bestGameLabelTextView and
     * bestGameTextView reports bestGameLabelTextView, and the value is never searched for.
     */
    public final AppCompatTextView bestGameLabelTextView;
    public final AppCompatTextView bestGameTextView;
    public final OvalGradientTextView categoriesHeaderTextView;
    /**
     * A ConstraintLayout rather than a Button class, so the layout must declare that class under
     * this ID; its text sits in the separate challengeButtonTextView field. chatButton and
     * chatButtonTextView follow the same split.
     */
    public final ConstraintLayout challengeButton;
    public final AppCompatTextView challengeButtonTextView;
    /**
     * A ConstraintLayout Group. In that library a Group applies its visibility to the views it
     * references, so one change here can show or hide several views at once. Which views it
     * references is set in the layout, not in this class.
     */
    public final Group challengeGroup;
    public final ConstraintLayout chatButton;
    public final AppCompatTextView chatButtonTextView;
    public final AppCompatTextView collectionsAmountTextView;
    public final AppCompatTextView collectionsLabelTextView;
    /**
     * The five collector badges are separate fields rather than an array, and bind looks them up
     * in order 1 to 5; code that handles all of them has to name each field. They are
     * AppCompatImageButton, while currentBadgeImageView is an AppCompatImageView, so the two kinds
     * cannot trade places in the layout without a ClassCastException in bind.
     */
    public final AppCompatImageButton collectorBadge1ImageView;
    public final AppCompatImageButton collectorBadge2ImageView;
    public final AppCompatImageButton collectorBadge3ImageView;
    public final AppCompatImageButton collectorBadge4ImageView;
    public final AppCompatImageButton collectorBadge5ImageView;
    /**
     * The correct-answers pair is checked early in bind and the wrong-answers pair last. A layout
     * missing both correctAnswersTextView and wrongAnswersTextView therefore reports
     * correctAnswersLabelTextView or correctAnswersTextView, whichever of the two is absent first,
     * and never reaches the wrong-answers lookups.
     */
    public final AppCompatTextView correctAnswersLabelTextView;
    public final AppCompatTextView correctAnswersTextView;
    public final AppCompatTextView currentBadgeDescriptionTextView;
    public final AppCompatImageView currentBadgeImageView;
    public final AppCompatTextView currentBadgeNameTextView;
    public final AppCompatTextView drawsLabelTextView;
    public final AppCompatTextView drawsTextView;
    public final ItemCategoryStatsBinding entertainmentStatsContainer;
    /**
     * The podium slots use ItemCollectionBinding rather than ItemCategoryStatsBinding. Their inner
     * views are reached through that object's own members, not through any field of this class.
     */
    public final ItemCollectionBinding firstPlacePodiumContainer;
    public final ItemCategoryStatsBinding footballStatsContainer;
    public final ItemCategoryStatsBinding geographyStatsContainer;
    public final ItemCategoryStatsBinding historyStatsContainer;
    /**
     * The only field typed AppCompatButton. Like every other view here it is required, so the
     * layout must always contain it, whatever visibility the screen gives it later; bind throws
     * naming loginButton when it is absent.
     */
    public final AppCompatButton loginButton;
    public final AppCompatTextView lossesLabelTextView;
    public final AppCompatTextView lossesTextView;
    public final ItemCategoryStatsBinding moviesStatsContainer;
    /**
     * Stored, while multiplayerStatsContainer, looked up just before it in bind, has no field.
     * otherStatsTextView and timeTrialStatsTextView are kept in the same way, without their
     * containers.
     */
    public final OvalGradientTextView multiplayerStatsTextView;
    public final ItemCategoryStatsBinding musicStatsContainer;
    public final OvalGradientTextView otherStatsTextView;
    public final OvalGradientTextView podiumHeaderTextView;
    public final ItemCategoryStatsBinding scienceAndNatureStatsContainer;
    public final ItemCollectionBinding secondPlacePodiumContainer;
    public final ItemCategoryStatsBinding sportsAndLeisureStatsContainer;
    public final OvalGradientTextView statisticsTitleTextView;
    public final ItemCollectionBinding thirdPlacePodiumContainer;
    public final AppCompatTextView timeLabelTextView;
    public final AppCompatTextView timeTextView;
    public final OvalGradientTextView timeTrialStatsTextView;
    /**
     * The totals come as four label and value pairs: challenges, games, prize and questions. Each
     * of the eight views is a separate required lookup near the end of bind, after every nested
     * binding has already been built.
     */
    public final AppCompatTextView totalChallengesLabelTextView;
    public final AppCompatTextView totalChallengesTextView;
    public final AppCompatTextView totalGamesLabelTextView;
    public final AppCompatTextView totalGamesTextView;
    public final AppCompatTextView totalPrizeLabelTextView;
    public final AppCompatTextView totalPrizeTextView;
    public final AppCompatTextView totalQuestionsLabelTextView;
    public final AppCompatTextView totalQuestionsTextView;
    public final AppCompatTextView winsLabelTextView;
    public final AppCompatTextView winsTextView;
    public final AppCompatTextView wrongAnswersLabelTextView;
    /**
     * The fields, the constructor parameters after rootView, and the lookups in bind that feed
     * them all run in the same order, with bind's extra lookups interleaved. Keeping the three in
     * step makes a missing or swapped entry easy to spot when a view is added or removed.
     */
    public final AppCompatTextView wrongAnswersTextView;

    /**
     * Assigns each argument to the field of the same name and does nothing else: no null checks,
     * casts or lookups. Arguments are positional and many neighbours share a type, so swapping
     * winsTextView and lossesTextView at a call site still compiles, yet points each field at the
     * other view. bind is the caller shown, and it passes its locals in declaration order.
     */
    public ItemHeaderProfileBinding(ConstraintLayout rootView, AppCompatTextView achievementsAmountTextView, OvalGradientTextView achievementsHeaderTextView, AppCompatTextView achievementsLabelTextView, ItemCategoryStatsBinding artAndLiteratureStatsContainer, AppCompatTextView avatarsAmountTextView, AppCompatTextView avatarsLabelTextView, ConstraintLayout badgeBackgroundView, AppCompatTextView bestGameLabelTextView, AppCompatTextView bestGameTextView, OvalGradientTextView categoriesHeaderTextView, ConstraintLayout challengeButton, AppCompatTextView challengeButtonTextView, Group challengeGroup, ConstraintLayout chatButton, AppCompatTextView chatButtonTextView, AppCompatTextView collectionsAmountTextView, AppCompatTextView collectionsLabelTextView, AppCompatImageButton collectorBadge1ImageView, AppCompatImageButton collectorBadge2ImageView, AppCompatImageButton collectorBadge3ImageView, AppCompatImageButton collectorBadge4ImageView, AppCompatImageButton collectorBadge5ImageView, AppCompatTextView correctAnswersLabelTextView, AppCompatTextView correctAnswersTextView, AppCompatTextView currentBadgeDescriptionTextView, AppCompatImageView currentBadgeImageView, AppCompatTextView currentBadgeNameTextView, AppCompatTextView drawsLabelTextView, AppCompatTextView drawsTextView, ItemCategoryStatsBinding entertainmentStatsContainer, ItemCollectionBinding firstPlacePodiumContainer, ItemCategoryStatsBinding footballStatsContainer, ItemCategoryStatsBinding geographyStatsContainer, ItemCategoryStatsBinding historyStatsContainer, AppCompatButton loginButton, AppCompatTextView lossesLabelTextView, AppCompatTextView lossesTextView, ItemCategoryStatsBinding moviesStatsContainer, OvalGradientTextView multiplayerStatsTextView, ItemCategoryStatsBinding musicStatsContainer, OvalGradientTextView otherStatsTextView, OvalGradientTextView podiumHeaderTextView, ItemCategoryStatsBinding scienceAndNatureStatsContainer, ItemCollectionBinding secondPlacePodiumContainer, ItemCategoryStatsBinding sportsAndLeisureStatsContainer, OvalGradientTextView statisticsTitleTextView, ItemCollectionBinding thirdPlacePodiumContainer, AppCompatTextView timeLabelTextView, AppCompatTextView timeTextView, OvalGradientTextView timeTrialStatsTextView, AppCompatTextView totalChallengesLabelTextView, AppCompatTextView totalChallengesTextView, AppCompatTextView totalGamesLabelTextView, AppCompatTextView totalGamesTextView, AppCompatTextView totalPrizeLabelTextView, AppCompatTextView totalPrizeTextView, AppCompatTextView totalQuestionsLabelTextView, AppCompatTextView totalQuestionsTextView, AppCompatTextView winsLabelTextView, AppCompatTextView winsTextView, AppCompatTextView wrongAnswersLabelTextView, AppCompatTextView wrongAnswersTextView) {
        // rootView is assigned first even though its field is declared after this constructor.
        // Java does not tie assignment order to declaration order, and nothing reads a field
        // before the constructor returns.
        this.rootView = rootView;
        this.achievementsAmountTextView = achievementsAmountTextView;
        this.achievementsHeaderTextView = achievementsHeaderTextView;
        this.achievementsLabelTextView = achievementsLabelTextView;
        // The nested binding is stored as received. This class never reads from it again, so
        // callers reach the section's inner views through artAndLiteratureStatsContainer
        // themselves.
        this.artAndLiteratureStatsContainer = artAndLiteratureStatsContainer;
        this.avatarsAmountTextView = avatarsAmountTextView;
        this.avatarsLabelTextView = avatarsLabelTextView;
        this.badgeBackgroundView = badgeBackgroundView;
        this.bestGameLabelTextView = bestGameLabelTextView;
        this.bestGameTextView = bestGameTextView;
        this.categoriesHeaderTextView = categoriesHeaderTextView;
        this.challengeButton = challengeButton;
        this.challengeButtonTextView = challengeButtonTextView;
        // The Group is stored like the plain views. The constructor does not inspect which views
        // it references, so that link depends only on the layout.
        this.challengeGroup = challengeGroup;
        this.chatButton = chatButton;
        this.chatButtonTextView = chatButtonTextView;
        this.collectionsAmountTextView = collectionsAmountTextView;
        this.collectionsLabelTextView = collectionsLabelTextView;
        // Each badge parameter goes to the field with the same number. The constructor does not
        // check that the five are distinct views, so distinctness rests on the layout giving each
        // badge its own ID.
        this.collectorBadge1ImageView = collectorBadge1ImageView;
        this.collectorBadge2ImageView = collectorBadge2ImageView;
        this.collectorBadge3ImageView = collectorBadge3ImageView;
        this.collectorBadge4ImageView = collectorBadge4ImageView;
        this.collectorBadge5ImageView = collectorBadge5ImageView;
        this.correctAnswersLabelTextView = correctAnswersLabelTextView;
        this.correctAnswersTextView = correctAnswersTextView;
        this.currentBadgeDescriptionTextView = currentBadgeDescriptionTextView;
        this.currentBadgeImageView = currentBadgeImageView;
        this.currentBadgeNameTextView = currentBadgeNameTextView;
        this.drawsLabelTextView = drawsLabelTextView;
        this.drawsTextView = drawsTextView;
        this.entertainmentStatsContainer = entertainmentStatsContainer;
        // Slot order matters at every call site: the first, second and third podium arguments
        // share a type, so the compiler cannot catch them being passed in the wrong order.
        this.firstPlacePodiumContainer = firstPlacePodiumContainer;
        this.footballStatsContainer = footballStatsContainer;
        this.geographyStatsContainer = geographyStatsContainer;
        this.historyStatsContainer = historyStatsContainer;
        this.loginButton = loginButton;
        this.lossesLabelTextView = lossesLabelTextView;
        this.lossesTextView = lossesTextView;
        this.moviesStatsContainer = moviesStatsContainer;
        this.multiplayerStatsTextView = multiplayerStatsTextView;
        this.musicStatsContainer = musicStatsContainer;
        this.otherStatsTextView = otherStatsTextView;
        this.podiumHeaderTextView = podiumHeaderTextView;
        this.scienceAndNatureStatsContainer = scienceAndNatureStatsContainer;
        this.secondPlacePodiumContainer = secondPlacePodiumContainer;
        this.sportsAndLeisureStatsContainer = sportsAndLeisureStatsContainer;
        this.statisticsTitleTextView = statisticsTitleTextView;
        this.thirdPlacePodiumContainer = thirdPlacePodiumContainer;
        this.timeLabelTextView = timeLabelTextView;
        this.timeTextView = timeTextView;
        this.timeTrialStatsTextView = timeTrialStatsTextView;
        this.totalChallengesLabelTextView = totalChallengesLabelTextView;
        this.totalChallengesTextView = totalChallengesTextView;
        this.totalGamesLabelTextView = totalGamesLabelTextView;
        this.totalGamesTextView = totalGamesTextView;
        this.totalPrizeLabelTextView = totalPrizeLabelTextView;
        this.totalPrizeTextView = totalPrizeTextView;
        this.totalQuestionsLabelTextView = totalQuestionsLabelTextView;
        this.totalQuestionsTextView = totalQuestionsTextView;
        this.winsLabelTextView = winsLabelTextView;
        this.winsTextView = winsTextView;
        this.wrongAnswersLabelTextView = wrongAnswersLabelTextView;
        // The last assignment. Java requires every final field to be definitely assigned before
        // the constructor completes, so adding a field without assigning it here fails to compile,
        // rather than leaving a null at runtime.
        this.wrongAnswersTextView = wrongAnswersTextView;
    }

    /**
     * The root of the header. bind fills it by casting the View it received, so it is that very
     * object, not a copy and not the result of a lookup.
     */
    public final ConstraintLayout rootView;

    /**
     * Implements ViewBinding, whose getRoot returns View. That wider type hides the
     * ConstraintLayout; callers that need it as a ConstraintLayout can read rootView directly
     * instead of casting.
     */
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // No lookup happens here: the stored reference is returned, so repeated calls give the
        // same object.
        return this.rootView;
    }

    /**
     * Builds a binding from an already inflated header view. Each required child ID is looked up
     * under rootView, nested sections are wrapped as soon as they are found, and the constructor
     * runs only if every lookup succeeded. A missing ID gives a NullPointerException naming it; a
     * present view of the wrong class gives a ClassCastException at its cast. A null rootView
     * makes every lookup return null, so the first check fails and calling getResources on null
     * throws a plain NullPointerException without the message.
     */
    public static ItemHeaderProfileBinding bind(View rootView) {
        // id tracks the lookup in progress. It is set before each findChildViewById so that, when
        // the chain breaks, it still holds the ID that came back null. Starting it at the first ID
        // covers a failure on the very first lookup.
        int id = R.id.achievementsAmountTextView;
        // ViewBindings.findChildViewById searches the subtrees of rootView's direct children, not
        // rootView itself. It returns null when rootView is not a ViewGroup or when no descendant
        // carries the ID. If two descendants share an ID, the first one reached, child by child,
        // is the one bound here.
        AppCompatTextView achievementsAmountTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.achievementsAmountTextView);
        // Each if opens the next level, so an absent view skips everything nested inside it, and
        // control falls through all the closing braces to the throw at the end. Success is
        // reachable only by passing every check, which is why the return sits at the innermost
        // level.
        if (achievementsAmountTextView != null) {
            // id and the R.id in the following call must name the same resource; editing one
            // without the other would make a failure here report the wrong name.
            id = R.id.achievementsHeaderTextView;
            OvalGradientTextView achievementsHeaderTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.achievementsHeaderTextView);
            if (achievementsHeaderTextView != null) {
                id = R.id.achievementsLabelTextView;
                AppCompatTextView achievementsLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.achievementsLabelTextView);
                if (achievementsLabelTextView != null) {
                    id = R.id.artAndLiteratureStatsContainer;
                    // Kept as a plain View with no cast, because it is only handed to
                    // ItemCategoryStatsBinding.bind. The class the layout gives this container is
                    // therefore not checked in this method.
                    View artAndLiteratureStatsContainer = ViewBindings.findChildViewById(rootView, R.id.artAndLiteratureStatsContainer);
                    if (artAndLiteratureStatsContainer != null) {
                        // Runs only after the null check, so ItemCategoryStatsBinding.bind is never handed null from this
                        // step. The binding stores its ItemCategoryStatsBinding result, not the raw View,
                        // under artAndLiteratureStatsContainer. The "2" suffix keeps the raw local
                        // available, since that is the one the null check tested.
                        ItemCategoryStatsBinding artAndLiteratureStatsContainer2 = ItemCategoryStatsBinding.bind(artAndLiteratureStatsContainer);
                        // From here on artAndLiteratureStatsContainer2 exists. If any later lookup
                        // fails, it is dropped with the other locals, since nothing outside bind
                        // has seen it.
                        id = R.id.avatarsAmountTextView;
                        AppCompatTextView avatarsAmountTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.avatarsAmountTextView);
                        if (avatarsAmountTextView != null) {
                            id = R.id.avatarsLabelTextView;
                            AppCompatTextView avatarsLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.avatarsLabelTextView);
                            if (avatarsLabelTextView != null) {
                                id = R.id.badgeBackgroundView;
                                // Cast to ConstraintLayout, so the layout must declare
                                // badgeBackgroundView as a ConstraintLayout or a subclass. Any
                                // other class fails here with ClassCastException even though the
                                // ID is present.
                                ConstraintLayout badgeBackgroundView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.badgeBackgroundView);
                                if (badgeBackgroundView != null) {
                                    id = R.id.bestGameLabelTextView;
                                    AppCompatTextView bestGameLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.bestGameLabelTextView);
                                    if (bestGameLabelTextView != null) {
                                        id = R.id.bestGameTextView;
                                        AppCompatTextView bestGameTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.bestGameTextView);
                                        if (bestGameTextView != null) {
                                            // The layout must contain categoriesContainer: if it
                                            // is absent, bind throws naming it. The constructor
                                            // takes no argument for it, so callers that need the
                                            // view find it themselves from the root. The same
                                            // applies to both category rows, challengeImageView,
                                            // chatImageView, collectionContainer,
                                            // collectionsHeaderTextView, both guidelines, and the
                                            // login-challenge, multiplayer, other, podium,
                                            // statistics and time-trial containers checked further
                                            // on.
                                            id = R.id.categoriesContainer;
                                            ConstraintLayout categoriesContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.categoriesContainer);
                                            if (categoriesContainer != null) {
                                                id = R.id.categoriesHeaderTextView;
                                                OvalGradientTextView categoriesHeaderTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.categoriesHeaderTextView);
                                                if (categoriesHeaderTextView != null) {
                                                    // Looked up from rootView, not from
                                                    // categoriesContainer. bind only proves the row
                                                    // exists somewhere under the root, not that it sits
                                                    // inside the categories section.
                                                    id = R.id.categoryRow1Container;
                                                    ConstraintLayout categoryRow1Container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.categoryRow1Container);
                                                    if (categoryRow1Container != null) {
                                                        // Handled like row 1: required and cast to
                                                        // ConstraintLayout. A missing row 2 is reported by
                                                        // name even when row 1 was found.
                                                        id = R.id.categoryRow2Container;
                                                        ConstraintLayout categoryRow2Container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.categoryRow2Container);
                                                        if (categoryRow2Container != null) {
                                                            id = R.id.challengeButton;
                                                            // Cast to ConstraintLayout rather than a button
                                                            // class; a Button declared under this ID in the
                                                            // layout would fail at this cast with
                                                            // ClassCastException.
                                                            ConstraintLayout challengeButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.challengeButton);
                                                            if (challengeButton != null) {
                                                                id = R.id.challengeButtonTextView;
                                                                // Found from rootView directly, not from inside
                                                                // challengeButton, so bind does not check that the
                                                                // text view actually sits within the button layout.
                                                                AppCompatTextView challengeButtonTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.challengeButtonTextView);
                                                                if (challengeButtonTextView != null) {
                                                                    id = R.id.challengeGroup;
                                                                    // A Group is a View placed in the hierarchy, which
                                                                    // is why findChildViewById can find it like any
                                                                    // other child. It is required and must be of class
                                                                    // Group.
                                                                    Group challengeGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.challengeGroup);
                                                                    if (challengeGroup != null) {
                                                                        id = R.id.challengeImageView;
                                                                        // challengeImageView must be present and must be an
                                                                        // AppCompatImageView, but it is not passed on past
                                                                        // this check; chatImageView below is handled the
                                                                        // same way.
                                                                        AppCompatImageView challengeImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.challengeImageView);
                                                                        if (challengeImageView != null) {
                                                                            id = R.id.chatButton;
                                                                            ConstraintLayout chatButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.chatButton);
                                                                            if (chatButton != null) {
                                                                                id = R.id.chatButtonTextView;
                                                                                // Looked up after chatButton, so a layout missing
                                                                                // both reports chatButton, and the text view's
                                                                                // absence surfaces only once the button is added
                                                                                // back.
                                                                                AppCompatTextView chatButtonTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.chatButtonTextView);
                                                                                if (chatButtonTextView != null) {
                                                                                    id = R.id.chatImageView;
                                                                                    AppCompatImageView chatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.chatImageView);
                                                                                    if (chatImageView != null) {
                                                                                        id = R.id.collectionContainer;
                                                                                        // Required by bind. The collection counters
                                                                                        // collectionsAmountTextView and
                                                                                        // collectionsLabelTextView are looked up separately
                                                                                        // from rootView, not through this container.
                                                                                        ConstraintLayout collectionContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.collectionContainer);
                                                                                        if (collectionContainer != null) {
                                                                                            id = R.id.collectionsAmountTextView;
                                                                                            AppCompatTextView collectionsAmountTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.collectionsAmountTextView);
                                                                                            if (collectionsAmountTextView != null) {
                                                                                                id = R.id.collectionsHeaderTextView;
                                                                                                // Must be an OvalGradientTextView, like the other
                                                                                                // section headers. Unlike
                                                                                                // achievementsHeaderTextView, it is checked but not
                                                                                                // passed to the constructor.
                                                                                                OvalGradientTextView collectionsHeaderTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.collectionsHeaderTextView);
                                                                                                if (collectionsHeaderTextView != null) {
                                                                                                    id = R.id.collectionsLabelTextView;
                                                                                                    AppCompatTextView collectionsLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.collectionsLabelTextView);
                                                                                                    if (collectionsLabelTextView != null) {
                                                                                                        // Badges are looked up in order 1 to 5. If badges 2
                                                                                                        // and 4 are both absent, the message names
                                                                                                        // collectorBadge2ImageView, and badge 4 is never
                                                                                                        // searched for.
                                                                                                        id = R.id.collectorBadge1ImageView;
                                                                                                        AppCompatImageButton collectorBadge1ImageView = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, R.id.collectorBadge1ImageView);
                                                                                                        if (collectorBadge1ImageView != null) {
                                                                                                            id = R.id.collectorBadge2ImageView;
                                                                                                            AppCompatImageButton collectorBadge2ImageView = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, R.id.collectorBadge2ImageView);
                                                                                                            if (collectorBadge2ImageView != null) {
                                                                                                                id = R.id.collectorBadge3ImageView;
                                                                                                                AppCompatImageButton collectorBadge3ImageView = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, R.id.collectorBadge3ImageView);
                                                                                                                if (collectorBadge3ImageView != null) {
                                                                                                                    id = R.id.collectorBadge4ImageView;
                                                                                                                    AppCompatImageButton collectorBadge4ImageView = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, R.id.collectorBadge4ImageView);
                                                                                                                    if (collectorBadge4ImageView != null) {
                                                                                                                        id = R.id.collectorBadge5ImageView;
                                                                                                                        AppCompatImageButton collectorBadge5ImageView = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, R.id.collectorBadge5ImageView);
                                                                                                                        // All five badges are present once this check
                                                                                                                        // passes. The order in which they are found does not
                                                                                                                        // affect the fields, since each goes to its own
                                                                                                                        // parameter.
                                                                                                                        if (collectorBadge5ImageView != null) {
                                                                                                                            id = R.id.correctAnswersLabelTextView;
                                                                                                                            AppCompatTextView correctAnswersLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.correctAnswersLabelTextView);
                                                                                                                            if (correctAnswersLabelTextView != null) {
                                                                                                                                id = R.id.correctAnswersTextView;
                                                                                                                                AppCompatTextView correctAnswersTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.correctAnswersTextView);
                                                                                                                                if (correctAnswersTextView != null) {
                                                                                                                                    id = R.id.currentBadgeDescriptionTextView;
                                                                                                                                    AppCompatTextView currentBadgeDescriptionTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.currentBadgeDescriptionTextView);
                                                                                                                                    if (currentBadgeDescriptionTextView != null) {
                                                                                                                                        id = R.id.currentBadgeImageView;
                                                                                                                                        // Cast to AppCompatImageView, a different class from
                                                                                                                                        // the collector badges' AppCompatImageButton, so the
                                                                                                                                        // layout must keep the two kinds apart.
                                                                                                                                        AppCompatImageView currentBadgeImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.currentBadgeImageView);
                                                                                                                                        if (currentBadgeImageView != null) {
                                                                                                                                            id = R.id.currentBadgeNameTextView;
                                                                                                                                            // The current-badge views are searched description
                                                                                                                                            // first, then image, then name, so a layout with
                                                                                                                                            // none of them reports
                                                                                                                                            // currentBadgeDescriptionTextView.
                                                                                                                                            AppCompatTextView currentBadgeNameTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.currentBadgeNameTextView);
                                                                                                                                            if (currentBadgeNameTextView != null) {
                                                                                                                                                id = R.id.drawsLabelTextView;
                                                                                                                                                AppCompatTextView drawsLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.drawsLabelTextView);
                                                                                                                                                if (drawsLabelTextView != null) {
                                                                                                                                                    id = R.id.drawsTextView;
                                                                                                                                                    // With drawsTextView found, the draws pair is
                                                                                                                                                    // complete. The losses and wins pairs come much
                                                                                                                                                    // later, so a failure among them happens only after
                                                                                                                                                    // the first podium slot and several stats sections
                                                                                                                                                    // have already been wrapped.
                                                                                                                                                    AppCompatTextView drawsTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.drawsTextView);
                                                                                                                                                    if (drawsTextView != null) {
                                                                                                                                                        id = R.id.entertainmentStatsContainer;
                                                                                                                                                        // Returned untyped, as for every nested section, so
                                                                                                                                                        // this line cannot throw ClassCastException,
                                                                                                                                                        // whatever class the layout gives the container.
                                                                                                                                                        View entertainmentStatsContainer = ViewBindings.findChildViewById(rootView, R.id.entertainmentStatsContainer);
                                                                                                                                                        if (entertainmentStatsContainer != null) {
                                                                                                                                                            // Wrapped with ItemCategoryStatsBinding.bind only after the
                                                                                                                                                            // null check, like the other eight stats containers.
                                                                                                                                                            // The stored field has type ItemCategoryStatsBinding, not View.
                                                                                                                                                            ItemCategoryStatsBinding entertainmentStatsContainer2 = ItemCategoryStatsBinding.bind(entertainmentStatsContainer);
                                                                                                                                                            id = R.id.firstPlacePodiumContainer;
                                                                                                                                                            // Like the stats containers, the podium slot stays a
                                                                                                                                                            // plain View until it is wrapped, so only its
                                                                                                                                                            // presence, not its class, is checked here.
                                                                                                                                                            View firstPlacePodiumContainer = ViewBindings.findChildViewById(rootView, R.id.firstPlacePodiumContainer);
                                                                                                                                                            if (firstPlacePodiumContainer != null) {
                                                                                                                                                                // The raw View is wrapped with
                                                                                                                                                                // ItemCollectionBinding.bind, and that result
                                                                                                                                                                // becomes firstPlacePodiumContainer. The second and
                                                                                                                                                                // third places go through the same steps on their
                                                                                                                                                                // own Views, so the three podium slots are separate
                                                                                                                                                                // instances that never share a wrapper.
                                                                                                                                                                ItemCollectionBinding firstPlacePodiumContainer2 = ItemCollectionBinding.bind(firstPlacePodiumContainer);
                                                                                                                                                                id = R.id.footballStatsContainer;
                                                                                                                                                                View footballStatsContainer = ViewBindings.findChildViewById(rootView, R.id.footballStatsContainer);
                                                                                                                                                                if (footballStatsContainer != null) {
                                                                                                                                                                    // Same wrap-after-check step. The football container
                                                                                                                                                                    // becomes a ItemCategoryStatsBinding, and that is the only form
                                                                                                                                                                    // in which the binding exposes it.
                                                                                                                                                                    ItemCategoryStatsBinding footballStatsContainer2 = ItemCategoryStatsBinding.bind(footballStatsContainer);
                                                                                                                                                                    id = R.id.geographyStatsContainer;
                                                                                                                                                                    View geographyStatsContainer = ViewBindings.findChildViewById(rootView, R.id.geographyStatsContainer);
                                                                                                                                                                    // Found and wrapped in one step per container. The
                                                                                                                                                                    // wrapped result, not geographyStatsContainer,
                                                                                                                                                                    // reaches the constructor, because that parameter
                                                                                                                                                                    // has type ItemCategoryStatsBinding and a raw View
                                                                                                                                                                    // would not compile there.
                                                                                                                                                                    if (geographyStatsContainer != null) {
                                                                                                                                                                        // Any exception from ItemCategoryStatsBinding.bind
                                                                                                                                                                        // leaves this method unchanged, since nothing here
                                                                                                                                                                        // catches it. The caller then sees that exception
                                                                                                                                                                        // instead of this method's missing-view message, and
                                                                                                                                                                        // no later lookup runs.
                                                                                                                                                                        ItemCategoryStatsBinding geographyStatsContainer2 = ItemCategoryStatsBinding.bind(geographyStatsContainer);
                                                                                                                                                                        id = R.id.historyStatsContainer;
                                                                                                                                                                        View historyStatsContainer = ViewBindings.findChildViewById(rootView, R.id.historyStatsContainer);
                                                                                                                                                                        if (historyStatsContainer != null) {
                                                                                                                                                                            // historyStatsContainer2 is the fifth
                                                                                                                                                                            // ItemCategoryStatsBinding built. All of them
                                                                                                                                                                            // already exist while the remaining checks run, so a
                                                                                                                                                                            // later failure discards that work.
                                                                                                                                                                            ItemCategoryStatsBinding historyStatsContainer2 = ItemCategoryStatsBinding.bind(historyStatsContainer);
                                                                                                                                                                            id = R.id.leftMarginGuideline;
                                                                                                                                                                            // A ConstraintLayout Guideline is a View used only
                                                                                                                                                                            // as a positioning anchor. It must still exist here
                                                                                                                                                                            // and be of that class; rightMarginGuideline is
                                                                                                                                                                            // checked the same way later.
                                                                                                                                                                            Guideline leftMarginGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.leftMarginGuideline);
                                                                                                                                                                            if (leftMarginGuideline != null) {
                                                                                                                                                                                id = R.id.loginButton;
                                                                                                                                                                                // Cast to AppCompatButton; if the layout declares a
                                                                                                                                                                                // plain Button under loginButton, this cast throws
                                                                                                                                                                                // ClassCastException.
                                                                                                                                                                                AppCompatButton loginButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.loginButton);
                                                                                                                                                                                if (loginButton != null) {
                                                                                                                                                                                    id = R.id.loginChallengeContainer;
                                                                                                                                                                                    // loginChallengeContainer must be present, even
                                                                                                                                                                                    // though loginButton and the challenge views are
                                                                                                                                                                                    // found from rootView directly, not through it.
                                                                                                                                                                                    ConstraintLayout loginChallengeContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.loginChallengeContainer);
                                                                                                                                                                                    if (loginChallengeContainer != null) {
                                                                                                                                                                                        id = R.id.lossesLabelTextView;
                                                                                                                                                                                        // The losses pair is checked well before the wins
                                                                                                                                                                                        // pair, so a layout missing both lossesLabelTextView
                                                                                                                                                                                        // and winsLabelTextView reports the losses label.
                                                                                                                                                                                        AppCompatTextView lossesLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.lossesLabelTextView);
                                                                                                                                                                                        if (lossesLabelTextView != null) {
                                                                                                                                                                                            id = R.id.lossesTextView;
                                                                                                                                                                                            AppCompatTextView lossesTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.lossesTextView);
                                                                                                                                                                                            if (lossesTextView != null) {
                                                                                                                                                                                                id = R.id.moviesStatsContainer;
                                                                                                                                                                                                View moviesStatsContainer = ViewBindings.findChildViewById(rootView, R.id.moviesStatsContainer);
                                                                                                                                                                                                if (moviesStatsContainer != null) {
                                                                                                                                                                                                    // Wrapped right after its check, before
                                                                                                                                                                                                    // multiplayerStatsContainer is looked up. Moving the
                                                                                                                                                                                                    // wrap after later lookups would not change a
                                                                                                                                                                                                    // successful result, but it would change which
                                                                                                                                                                                                    // exception wins when both the nested bind and a
                                                                                                                                                                                                    // later lookup would fail.
                                                                                                                                                                                                    ItemCategoryStatsBinding moviesStatsContainer2 = ItemCategoryStatsBinding.bind(moviesStatsContainer);
                                                                                                                                                                                                    id = R.id.multiplayerStatsContainer;
                                                                                                                                                                                                    // A required container whose header,
                                                                                                                                                                                                    // multiplayerStatsTextView, is found next from
                                                                                                                                                                                                    // rootView; the header is the part the binding
                                                                                                                                                                                                    // keeps.
                                                                                                                                                                                                    ConstraintLayout multiplayerStatsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.multiplayerStatsContainer);
                                                                                                                                                                                                    if (multiplayerStatsContainer != null) {
                                                                                                                                                                                                        id = R.id.multiplayerStatsTextView;
                                                                                                                                                                                                        OvalGradientTextView multiplayerStatsTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.multiplayerStatsTextView);
                                                                                                                                                                                                        if (multiplayerStatsTextView != null) {
                                                                                                                                                                                                            id = R.id.musicStatsContainer;
                                                                                                                                                                                                            View musicStatsContainer = ViewBindings.findChildViewById(rootView, R.id.musicStatsContainer);
                                                                                                                                                                                                            if (musicStatsContainer != null) {
                                                                                                                                                                                                                ItemCategoryStatsBinding musicStatsContainer2 = ItemCategoryStatsBinding.bind(musicStatsContainer);
                                                                                                                                                                                                                id = R.id.otherStatsContainer;
                                                                                                                                                                                                                // Required and cast to ConstraintLayout; only its
                                                                                                                                                                                                                // header, otherStatsTextView, is handed on to the
                                                                                                                                                                                                                // constructor.
                                                                                                                                                                                                                ConstraintLayout otherStatsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.otherStatsContainer);
                                                                                                                                                                                                                if (otherStatsContainer != null) {
                                                                                                                                                                                                                    id = R.id.otherStatsTextView;
                                                                                                                                                                                                                    OvalGradientTextView otherStatsTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.otherStatsTextView);
                                                                                                                                                                                                                    if (otherStatsTextView != null) {
                                                                                                                                                                                                                        id = R.id.podiumContainer;
                                                                                                                                                                                                                        // Must be present. The three podium slots are looked
                                                                                                                                                                                                                        // up from rootView, not from this container, so bind
                                                                                                                                                                                                                        // would also accept slots placed elsewhere under the
                                                                                                                                                                                                                        // root.
                                                                                                                                                                                                                        ConstraintLayout podiumContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.podiumContainer);
                                                                                                                                                                                                                        if (podiumContainer != null) {
                                                                                                                                                                                                                            id = R.id.podiumHeaderTextView;
                                                                                                                                                                                                                            // The podium header is found after
                                                                                                                                                                                                                            // firstPlacePodiumContainer was already wrapped and
                                                                                                                                                                                                                            // before the other two slots, so the slots are not
                                                                                                                                                                                                                            // looked up together in the chain.
                                                                                                                                                                                                                            OvalGradientTextView podiumHeaderTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.podiumHeaderTextView);
                                                                                                                                                                                                                            if (podiumHeaderTextView != null) {
                                                                                                                                                                                                                                id = R.id.rightMarginGuideline;
                                                                                                                                                                                                                                // Checked after the podium header and before the
                                                                                                                                                                                                                                // remaining stats containers. A layout missing both
                                                                                                                                                                                                                                // guidelines reports leftMarginGuideline, because it
                                                                                                                                                                                                                                // is searched first.
                                                                                                                                                                                                                                Guideline rightMarginGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.rightMarginGuideline);
                                                                                                                                                                                                                                if (rightMarginGuideline != null) {
                                                                                                                                                                                                                                    id = R.id.scienceAndNatureStatsContainer;
                                                                                                                                                                                                                                    View scienceAndNatureStatsContainer = ViewBindings.findChildViewById(rootView, R.id.scienceAndNatureStatsContainer);
                                                                                                                                                                                                                                    if (scienceAndNatureStatsContainer != null) {
                                                                                                                                                                                                                                        ItemCategoryStatsBinding scienceAndNatureStatsContainer2 = ItemCategoryStatsBinding.bind(scienceAndNatureStatsContainer);
                                                                                                                                                                                                                                        id = R.id.secondPlacePodiumContainer;
                                                                                                                                                                                                                                        View secondPlacePodiumContainer = ViewBindings.findChildViewById(rootView, R.id.secondPlacePodiumContainer);
                                                                                                                                                                                                                                        if (secondPlacePodiumContainer != null) {
                                                                                                                                                                                                                                            // Second podium slot. It is built from its own View
                                                                                                                                                                                                                                            // with ItemCollectionBinding.bind, separately from
                                                                                                                                                                                                                                            // the first and third, so each place has an
                                                                                                                                                                                                                                            // independent binding.
                                                                                                                                                                                                                                            ItemCollectionBinding secondPlacePodiumContainer2 = ItemCollectionBinding.bind(secondPlacePodiumContainer);
                                                                                                                                                                                                                                            id = R.id.sportsAndLeisureStatsContainer;
                                                                                                                                                                                                                                            View sportsAndLeisureStatsContainer = ViewBindings.findChildViewById(rootView, R.id.sportsAndLeisureStatsContainer);
                                                                                                                                                                                                                                            if (sportsAndLeisureStatsContainer != null) {
                                                                                                                                                                                                                                                // sportsAndLeisureStatsContainer2 is the last
                                                                                                                                                                                                                                                // ItemCategoryStatsBinding built; with it, all nine
                                                                                                                                                                                                                                                // exist.
                                                                                                                                                                                                                                                ItemCategoryStatsBinding sportsAndLeisureStatsContainer2 = ItemCategoryStatsBinding.bind(sportsAndLeisureStatsContainer);
                                                                                                                                                                                                                                                id = R.id.statisticsContainer;
                                                                                                                                                                                                                                                // statisticsContainer is required and cast to
                                                                                                                                                                                                                                                // ConstraintLayout; its title,
                                                                                                                                                                                                                                                // statisticsTitleTextView, is the next lookup and
                                                                                                                                                                                                                                                // the one the binding stores.
                                                                                                                                                                                                                                                ConstraintLayout statisticsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.statisticsContainer);
                                                                                                                                                                                                                                                if (statisticsContainer != null) {
                                                                                                                                                                                                                                                    id = R.id.statisticsTitleTextView;
                                                                                                                                                                                                                                                    OvalGradientTextView statisticsTitleTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.statisticsTitleTextView);
                                                                                                                                                                                                                                                    if (statisticsTitleTextView != null) {
                                                                                                                                                                                                                                                        id = R.id.thirdPlacePodiumContainer;
                                                                                                                                                                                                                                                        View thirdPlacePodiumContainer = ViewBindings.findChildViewById(rootView, R.id.thirdPlacePodiumContainer);
                                                                                                                                                                                                                                                        if (thirdPlacePodiumContainer != null) {
                                                                                                                                                                                                                                                            // The last nested binding. After it all three
                                                                                                                                                                                                                                                            // ItemCollectionBinding objects exist, and the rest
                                                                                                                                                                                                                                                            // of the chain checks only plain views that go to
                                                                                                                                                                                                                                                            // the constructor as they are.
                                                                                                                                                                                                                                                            ItemCollectionBinding thirdPlacePodiumContainer2 = ItemCollectionBinding.bind(thirdPlacePodiumContainer);
                                                                                                                                                                                                                                                            id = R.id.timeLabelTextView;
                                                                                                                                                                                                                                                            AppCompatTextView timeLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.timeLabelTextView);
                                                                                                                                                                                                                                                            if (timeLabelTextView != null) {
                                                                                                                                                                                                                                                                id = R.id.timeTextView;
                                                                                                                                                                                                                                                                AppCompatTextView timeTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.timeTextView);
                                                                                                                                                                                                                                                                if (timeTextView != null) {
                                                                                                                                                                                                                                                                    id = R.id.timeTrialStatsContainer;
                                                                                                                                                                                                                                                                    // timeTrialStatsContainer is the last container that
                                                                                                                                                                                                                                                                    // must exist without being passed on. After it,
                                                                                                                                                                                                                                                                    // every remaining lookup feeds a field.
                                                                                                                                                                                                                                                                    ConstraintLayout timeTrialStatsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.timeTrialStatsContainer);
                                                                                                                                                                                                                                                                    if (timeTrialStatsContainer != null) {
                                                                                                                                                                                                                                                                        id = R.id.timeTrialStatsTextView;
                                                                                                                                                                                                                                                                        OvalGradientTextView timeTrialStatsTextView = (OvalGradientTextView) ViewBindings.findChildViewById(rootView, R.id.timeTrialStatsTextView);
                                                                                                                                                                                                                                                                        if (timeTrialStatsTextView != null) {
                                                                                                                                                                                                                                                                            id = R.id.totalChallengesLabelTextView;
                                                                                                                                                                                                                                                                            // The remaining lookups are label and value pairs
                                                                                                                                                                                                                                                                            // for totals, wins and wrong answers. Each is cast
                                                                                                                                                                                                                                                                            // to AppCompatTextView, so all of them must be that
                                                                                                                                                                                                                                                                            // class or a subclass in the layout.
                                                                                                                                                                                                                                                                            AppCompatTextView totalChallengesLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalChallengesLabelTextView);
                                                                                                                                                                                                                                                                            if (totalChallengesLabelTextView != null) {
                                                                                                                                                                                                                                                                                id = R.id.totalChallengesTextView;
                                                                                                                                                                                                                                                                                AppCompatTextView totalChallengesTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalChallengesTextView);
                                                                                                                                                                                                                                                                                if (totalChallengesTextView != null) {
                                                                                                                                                                                                                                                                                    id = R.id.totalGamesLabelTextView;
                                                                                                                                                                                                                                                                                    AppCompatTextView totalGamesLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalGamesLabelTextView);
                                                                                                                                                                                                                                                                                    if (totalGamesLabelTextView != null) {
                                                                                                                                                                                                                                                                                        id = R.id.totalGamesTextView;
                                                                                                                                                                                                                                                                                        AppCompatTextView totalGamesTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalGamesTextView);
                                                                                                                                                                                                                                                                                        if (totalGamesTextView != null) {
                                                                                                                                                                                                                                                                                            id = R.id.totalPrizeLabelTextView;
                                                                                                                                                                                                                                                                                            AppCompatTextView totalPrizeLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalPrizeLabelTextView);
                                                                                                                                                                                                                                                                                            if (totalPrizeLabelTextView != null) {
                                                                                                                                                                                                                                                                                                id = R.id.totalPrizeTextView;
                                                                                                                                                                                                                                                                                                AppCompatTextView totalPrizeTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalPrizeTextView);
                                                                                                                                                                                                                                                                                                if (totalPrizeTextView != null) {
                                                                                                                                                                                                                                                                                                    id = R.id.totalQuestionsLabelTextView;
                                                                                                                                                                                                                                                                                                    AppCompatTextView totalQuestionsLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalQuestionsLabelTextView);
                                                                                                                                                                                                                                                                                                    if (totalQuestionsLabelTextView != null) {
                                                                                                                                                                                                                                                                                                        id = R.id.totalQuestionsTextView;
                                                                                                                                                                                                                                                                                                        AppCompatTextView totalQuestionsTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.totalQuestionsTextView);
                                                                                                                                                                                                                                                                                                        if (totalQuestionsTextView != null) {
                                                                                                                                                                                                                                                                                                            id = R.id.winsLabelTextView;
                                                                                                                                                                                                                                                                                                            AppCompatTextView winsLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.winsLabelTextView);
                                                                                                                                                                                                                                                                                                            if (winsLabelTextView != null) {
                                                                                                                                                                                                                                                                                                                id = R.id.winsTextView;
                                                                                                                                                                                                                                                                                                                AppCompatTextView winsTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.winsTextView);
                                                                                                                                                                                                                                                                                                                if (winsTextView != null) {
                                                                                                                                                                                                                                                                                                                    id = R.id.wrongAnswersLabelTextView;
                                                                                                                                                                                                                                                                                                                    AppCompatTextView wrongAnswersLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.wrongAnswersLabelTextView);
                                                                                                                                                                                                                                                                                                                    if (wrongAnswersLabelTextView != null) {
                                                                                                                                                                                                                                                                                                                        id = R.id.wrongAnswersTextView;
                                                                                                                                                                                                                                                                                                                        // wrongAnswersTextView is the last ID checked, so a
                                                                                                                                                                                                                                                                                                                        // layout missing only this view still runs every
                                                                                                                                                                                                                                                                                                                        // earlier lookup and all twelve nested bind calls
                                                                                                                                                                                                                                                                                                                        // before failing.
                                                                                                                                                                                                                                                                                                                        AppCompatTextView wrongAnswersTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.wrongAnswersTextView);
                                                                                                                                                                                                                                                                                                                        // Passing this check means every lookup in the chain
                                                                                                                                                                                                                                                                                                                        // returned a non-null view of the expected class.
                                                                                                                                                                                                                                                                                                                        if (wrongAnswersTextView != null) {
                                                                                                                                                                                                                                                                                                                            // The root is cast only here, after all children are
                                                                                                                                                                                                                                                                                                                            // found, so a root of some other ViewGroup class
                                                                                                                                                                                                                                                                                                                            // passes every lookup and then fails with
                                                                                                                                                                                                                                                                                                                            // ClassCastException. Arguments follow constructor
                                                                                                                                                                                                                                                                                                                            // order. The suffixed locals supply the nested
                                                                                                                                                                                                                                                                                                                            // bindings, and the containers that were only
                                                                                                                                                                                                                                                                                                                            // checked, such as categoriesContainer, are not
                                                                                                                                                                                                                                                                                                                            // passed.
                                                                                                                                                                                                                                                                                                                            return new ItemHeaderProfileBinding((ConstraintLayout) rootView, achievementsAmountTextView, achievementsHeaderTextView, achievementsLabelTextView, artAndLiteratureStatsContainer2, avatarsAmountTextView, avatarsLabelTextView, badgeBackgroundView, bestGameLabelTextView, bestGameTextView, categoriesHeaderTextView, challengeButton, challengeButtonTextView, challengeGroup, chatButton, chatButtonTextView, collectionsAmountTextView, collectionsLabelTextView, collectorBadge1ImageView, collectorBadge2ImageView, collectorBadge3ImageView, collectorBadge4ImageView, collectorBadge5ImageView, correctAnswersLabelTextView, correctAnswersTextView, currentBadgeDescriptionTextView, currentBadgeImageView, currentBadgeNameTextView, drawsLabelTextView, drawsTextView, entertainmentStatsContainer2, firstPlacePodiumContainer2, footballStatsContainer2, geographyStatsContainer2, historyStatsContainer2, loginButton, lossesLabelTextView, lossesTextView, moviesStatsContainer2, multiplayerStatsTextView, musicStatsContainer2, otherStatsTextView, podiumHeaderTextView, scienceAndNatureStatsContainer2, secondPlacePodiumContainer2, sportsAndLeisureStatsContainer2, statisticsTitleTextView, thirdPlacePodiumContainer2, timeLabelTextView, timeTextView, timeTrialStatsTextView, totalChallengesLabelTextView, totalChallengesTextView, totalGamesLabelTextView, totalGamesTextView, totalPrizeLabelTextView, totalPrizeTextView, totalQuestionsLabelTextView, totalQuestionsTextView, winsLabelTextView, winsTextView, wrongAnswersLabelTextView, wrongAnswersTextView);
                                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some check failed, since the success path returns from inside the
        // nest. getResourceName turns the integer id into a name of the form package:type/entry.
        // If bestGameTextView is absent, id was last set to R.id.bestGameTextView at its lookup,
        // so the name ends in id/bestGameTextView.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix joined by concat with that name, for example Missing
        // required view with ID: followed by the package and id/bestGameTextView. Nothing in bind
        // catches it, so it reaches the caller and no binding is created.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
