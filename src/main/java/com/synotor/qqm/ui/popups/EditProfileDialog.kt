/*
 * Shows a full-screen dialog where the current user edits their display name and picks a profile
 * picture: a letters tile, a social-login photo when one exists, and 29 built-in avatars, some
 * locked by level. When the dialog opens, onIsOpen saves the user's photo JSON to preferences.
 * Tapping an avatar writes a new photo JSON straight into App.user. Save compares the name and the
 * avatar type and value with that saved snapshot to decide whether to call App.user.update().
 * After the exit animation the callback receives hasChanges and the static isOpen flag is cleared,
 * while AvatarAdapter shares one measured image size and the selected position across its view
 * holders to draw and move the selection ring.
 */
package com.synotor.qqm.ui.popups

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.bumptech.glide.Glide
import com.creactive.qqm.pl.R
import com.google.android.material.textfield.TextInputLayout
import com.synotor.qqm.databinding.PopupNewBadgeBinding
import com.synotor.qqm.interfaces.AvatarItem
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.views.OvalGradientTextView

import kotlin.math.max

import org.json.JSONObject

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.pixelSize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.utils.click
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton
import pt.synotor.walkmebase.views.extended.LetterImageView

/**
 * The callback may be null; when not null it gets true only if Save called App.user.update().
 */
class EditProfileDialog(val activity: AppCompatActivity, val callback: ((Boolean) -> Unit)?) :
    BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Assigned in layout(); onBuildLayout and onClick read it, so reading it before layout()
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupNewBadgeBinding

    /**
     * Set by Save to whether the name or avatar differs from the snapshot and cleared by Close;
     * its value when the exit animation ends goes to the callback.
     */
    var hasChanges = false
    /**
     * Cleared only by Close, so later taps on either button are ignored while the dialog animates
     * out; Save leaves it on.
     */
    var isUserInteractionOn = true

    /**
     * Same layout resource that layout() inflates by hand.
     */
    override fun getLayoutId(): Int {
        return R.layout.popup_edit_profile
    }

    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_edit_profile, null, false)
        // Id of the first required view that could not be found, for the error message
        var missingId = R.id.avatarRecyclerView
        // Each lookup first stores its id in missingId and leaves the block through return@run
        // when the view is absent, so the exception below names the first missing view. On
        // success, the return inside this inline block returns from layout() itself. The two
        // containers and the two guidelines are only checked for presence and are not kept.
        run {
            val avatarRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.avatarRecyclerView) ?: return@run
            missingId = R.id.avatarRecyclerViewContainer
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.avatarRecyclerViewContainer) ?: return@run
            missingId = R.id.closeButton
            val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.closeButton) ?: return@run
            missingId = R.id.contentContainer
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer) ?: return@run
            missingId = R.id.leftMarginGuideline
            ViewBindings.findChildViewById<Guideline>(view, R.id.leftMarginGuideline) ?: return@run
            missingId = R.id.nameEditText
            val nameEditText = ViewBindings.findChildViewById<TextInputLayout>(view, R.id.nameEditText) ?: return@run
            missingId = R.id.rightMarginGuideline
            ViewBindings.findChildViewById<Guideline>(view, R.id.rightMarginGuideline) ?: return@run
            missingId = R.id.saveButton
            val saveButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.saveButton) ?: return@run
            missingId = R.id.titleTextView
            val titleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.titleTextView) ?: return@run
            missingId = R.id.userImageView
            val userImageView = ViewBindings.findChildViewById<LetterImageView>(view, R.id.userImageView) ?: return@run

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            val root = view as ConstraintLayout
            binding = PopupNewBadgeBinding(root, avatarRecyclerView, closeButton, nameEditText, saveButton,
                titleTextView, userImageView)
            return root
        }
        // Reached only when one of the lookups above failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The name field, the photo view and the avatar list are reached by casting binding fields to
     * TextInputLayout, LetterImageView and RecyclerView.
     */
    override fun onBuildLayout() {
        binding.popupTitleTextView.text = localize(R.string.editProfile)

        App.user.setSelfToView(activity, (binding.badgeNameTextView as TextInputLayout).editText,
            photoView = binding.popupMessageTextView as LetterImageView)
        (binding.badgeNameTextView as TextInputLayout).hint = localize(R.string.name)
        binding.popupButton1.text = localize(R.string.save)
        // The dialog is the listener for both buttons, so their taps arrive in onClick below.
        binding.popupButton1.setOnClickListener(this)
        binding.closeButton.contentDescription = localize(R.string.close)
        binding.closeButton.setOnClickListener(this)

        (binding.badgeImageView as RecyclerView).adapter = AvatarAdapter()
    }

    override fun onClick(v: View) {
        // Once Close has run, every later tap is dropped here.
        if (!isUserInteractionOn) return

        super.onClick(v)

        if (v == binding.closeButton) {
            isUserInteractionOn = false

            // Close reports no change; an avatar already tapped stays in App.user.photo, as
            // nothing here restores the snapshot.
            hasChanges = false
            cancel()
        } else if (v == binding.popupButton1) {
            // A missing EditText or text yields "", which takes the error branch.
            var name = (binding.badgeNameTextView as TextInputLayout).editText?.text?.toString() ?: ""
            var showError = false

            // An empty name puts the error on the field and keeps the dialog open.
            if (Utils.isEmpty(name)) {
                (binding.badgeNameTextView as TextInputLayout).error = localize(R.string.fillAllFields)
                showError = true
            } else {
                // Strips leading and trailing characters at or below space, which covers
                // whitespace and control characters, so "  abc\n" becomes "abc".
                name = name.trim { it <= ' ' }
            }

            if (!showError) {
                if (name != App.user.name) {
                    App.user.name = name
                    hasChanges = true
                }

                // Reads back the snapshot written by onIsOpen; the "{}" default makes both
                // optString calls below return "".
                val savedData = JSONObject(
                    PreferencesManager.getSavedValue("{}", "user_prefs_user_photo_previous_") as String)

                // hasChanges carries the name result forward, and the avatar counts as changed
                // when avatarType or avatarUrl differs from the snapshot's type or value field.
                if (hasChanges || App.user.avatarType != savedData.optString("type", "") ||
                    App.user.avatarUrl != savedData.optString("value", "")) {
                    hasChanges = true
                } else {
                    hasChanges = false
                }

                if (hasChanges) {
                    App.user.update()
                }

                // Closing waits 100 ms on the name field's handler, and interaction stays enabled
                // meanwhile.
                binding.badgeNameTextView.postDelayed({
                    cancel()
                }, 100)
            }
        }
    }

    /**
     * An exception from the callback skips realCancel, and any exception from either is swallowed;
     * isOpen is cleared in every case.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            callback?.invoke(hasChanges)
            realCancel()
        } catch (e: Exception) {
        }

        isOpen = false
    }

    /**
     * Saves the photo JSON text under the key Save reads, so Save can compare later edits with the
     * state at opening.
     */
    override fun onIsOpen() {
        isOpen = true
        PreferencesManager.saveValue(App.user.photo.toString(), "user_prefs_user_photo_previous_")
    }

    companion object {
        /**
         * Shared by every instance; true from onIsOpen until an exit animation finishes.
         */
        var isOpen = false
        /**
         * Drawable ids of the 29 built-in avatars. Index i must name the same avatar as index i of
         * AVATARS_IMAGE_NAME, because the adapter reads indices 0 to 28 from both.
         */
        val AVATARS = intArrayOf(
            R.drawable.multiplayer_avatar1, R.drawable.multiplayer_avatar7,
            R.drawable.multiplayer_avatar29, R.drawable.multiplayer_avatar11,
            R.drawable.multiplayer_avatar4, R.drawable.multiplayer_avatar21,
            R.drawable.multiplayer_avatar5, R.drawable.multiplayer_avatar3,
            R.drawable.multiplayer_avatar28, R.drawable.multiplayer_avatar2,
            R.drawable.multiplayer_avatar13, R.drawable.multiplayer_avatar24,
            R.drawable.multiplayer_avatar16, R.drawable.multiplayer_avatar17,
            R.drawable.multiplayer_avatar10, R.drawable.multiplayer_avatar20,
            R.drawable.multiplayer_avatar27, R.drawable.multiplayer_avatar25,
            R.drawable.multiplayer_avatar18, R.drawable.multiplayer_avatar9,
            R.drawable.multiplayer_avatar23, R.drawable.multiplayer_avatar22,
            R.drawable.multiplayer_avatar14, R.drawable.multiplayer_avatar15,
            R.drawable.multiplayer_avatar26, R.drawable.multiplayer_avatar19,
            R.drawable.multiplayer_avatar6, R.drawable.multiplayer_avatar12,
            R.drawable.multiplayer_avatar8
        )
        /**
         * The name becomes the stored photo value, while the matching id from AVATARS draws the
         * image and opens AvatarDialog.
         */
        val AVATARS_IMAGE_NAME = arrayOf("multiplayer_avatar1", "multiplayer_avatar7",
            "multiplayer_avatar29", "multiplayer_avatar11",
            "multiplayer_avatar4", "multiplayer_avatar21",
            "multiplayer_avatar5", "multiplayer_avatar3",
            "multiplayer_avatar28", "multiplayer_avatar2",
            "multiplayer_avatar13", "multiplayer_avatar24",
            "multiplayer_avatar16", "multiplayer_avatar17",
            "multiplayer_avatar10", "multiplayer_avatar20",
            "multiplayer_avatar27", "multiplayer_avatar25",
            "multiplayer_avatar18", "multiplayer_avatar9",
            "multiplayer_avatar23", "multiplayer_avatar22",
            "multiplayer_avatar14", "multiplayer_avatar15",
            "multiplayer_avatar26", "multiplayer_avatar19",
            "multiplayer_avatar6", "multiplayer_avatar12",
            "multiplayer_avatar8")
    }

    /**
     * Display order is the social photo when present, then the letters tile, then the built-ins,
     * so with social login every later position shifts by one.
     */
    inner class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.ViewHolder>() {
        val items = ArrayList<AvatarItem>()
        /**
         * Larger of the first measured avatar's width and height in pixels, shared by all holders;
         * it stays 0 until a holder has been laid out.
         */
        var imageSize = 0
        /**
         * Position whose ring is drawn, or -1 for none. Taps set it, and so does
         * finishSettingSelection when a bound item matches the user's photo.
         */
        var positionSelected = -1

        init {
            if (PreferencesManager.hasSocialLogin()) {
                items.add(AvatarItem().apply {
                    type = 1
                    url = App.user.authPicture
                    isLocked = false
                })
            }

            items.add(AvatarItem().apply {
                type = 0
                url = App.user.avatarLetters
                id = App.user.id
                isLocked = false
            })

            // With currentLevel 5, i = 6 gives 5 > 5 and stays unlocked, while i = 7 gives 6 > 5
            // and is locked, so indices 0 to max(2, currentLevel + 1) are open.
            for (i in 0..28) {
                val (imageName, avatarId) = AVATARS_IMAGE_NAME[i] to AVATARS[i]

                items.add(AvatarItem().apply {
                    type = 2
                    url = imageName
                    this.avatarId = avatarId
                    // The first three avatars are always available, the rest unlock with the level
                    isLocked = i >= 3 && i - 1 > App.user.currentLevel
                })
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_avatar, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.updateView(items[position], position)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val avatarImageView: LetterImageView = itemView.findViewById(R.id.avatarImageView)
            /**
             * Lets each holder start a size measurement only once; later binds while imageSize is
             * still 0 retry instead.
             */
            var isFirst = true
            var currentAvatar: AvatarItem? = null
            /**
             * Position from the latest updateView call, which onClick uses to move the selection.
             */
            var updatedPosition = -1

            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                try {
                    val item = currentAvatar

                    if (item != null) {
                        val activity = activity
                        click()
                        if (item.isLocked) {
                            // A locked avatar opens AvatarDialog with its drawable id and is not
                            // selected.
                            AvatarDialog(activity, item.avatarId).showDialog(activity)
                        } else {
                            when (item.type) {
                                // The choice goes straight into App.user.photo as a JSON object
                                // with type and value, which Save later compares with the
                                // snapshot.
                                0 -> App.user.photo = JSONObject().put("type", "letters").put("value", item.url)
                                1 -> App.user.photo = JSONObject().put("type", "social").put("value", item.url)
                                2 -> App.user.photo = JSONObject().put("type", "avatar").put("value", item.url)
                            }

                            // Both rebinds run finishSettingSelection, which rings only the item
                            // matching the new photo, so the old ring disappears and the new one
                            // appears.
                            if (positionSelected != -1) {
                                notifyItemChanged(positionSelected)
                            }

                            positionSelected = updatedPosition
                            notifyItemChanged(updatedPosition)
                        }
                    }
                } catch (e: Exception) {
                    // A failure is printed and the tap has no further effect.
                    e.printStackTrace()
                }
            }

            fun updateView(item: AvatarItem, position: Int) {
                updatedPosition = position
                currentAvatar = item

                when (item.type) {
                    0 -> {
                        // The letters tile draws the avatarLetters text, with the user id
                        // converted to Int.
                        avatarImageView.setLetter(item.url, item.id.toInt())
                    }
                    1 -> {
                        // The social photo is circle-cropped by Glide, with the default user image
                        // shown while it loads.
                        Glide.with(context).load(item.url).placeholder(R.drawable.img_default_user)
                            .circleCrop().into(avatarImageView)
                    }
                    else -> {
                        // Built-in avatars keep square corners.
                        avatarImageView.cornerRadius = 0f
                        avatarImageView.setImageResource(item.avatarId)
                    }
                }

                // The first bind of a holder with no known size measures the view, either at once
                // when it is already laid out or in a one-shot global-layout listener that removes
                // itself.
                if (imageSize == 0 && isFirst) {
                    isFirst = false

                    if (avatarImageView.width == 0 || avatarImageView.height == 0) {
                        avatarImageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                avatarImageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                imageSize = max(avatarImageView.width, avatarImageView.height)
                                finishSettingSelection()
                            }
                        })
                    } else {
                        imageSize = max(avatarImageView.width, avatarImageView.height)
                        finishSettingSelection()

                    }
                } else if (imageSize == 0) {
                    // A holder that already started measuring re-runs updateView every 100 ms
                    // until some holder has set imageSize.
                    avatarImageView.postDelayed({ updateView(item, position) }, 100)
                } else if (imageSize > 0) {
                    finishSettingSelection()
                }

                if (item.isLocked) {
                    val colorMatrix = ColorMatrix()
                    // Saturation 0 renders the locked avatar in grayscale.
                    colorMatrix.setSaturation(0.0f)
                    avatarImageView.colorFilter = ColorMatrixColorFilter(colorMatrix)
                    avatarImageView.contentDescription = localize(R.string.avatarLocked)
                } else {
                    // Holders are recycled, so a filter left from an earlier locked item is
                    // cleared here.
                    avatarImageView.drawable?.clearColorFilter()
                    avatarImageView.colorFilter = null
                    avatarImageView.alpha = 1f
                    avatarImageView.contentDescription = localize(R.string.avatarUnlocked)
                }
            }

            fun finishSettingSelection() {
                val shape = GradientDrawable()
                shape.setColor(Color.TRANSPARENT)
                // 2.toFloat() binds before the division, so the radius is a float half of
                // imageSize; for example, 121 gives 60.5, which rounds the background into a
                // circle on a square view.
                shape.cornerRadius = imageSize / 2.toFloat()

                val avatarType = App.user.avatarType
                val avatarValue = App.user.avatarUrl
                val selectedAvatar = currentAvatar
                val isSelected = selectedAvatar?.let {
                    when {
                        // A built-in avatar matches by resource name, while the letters tile and
                        // the social photo match on type alone.
                        it.type == 2 && avatarType == "avatar" -> avatarValue == it.url
                        it.type == 0 && avatarType == "letters" -> true
                        // A "facebook" type also selects the social photo, though onClick itself
                        // only writes "social".
                        it.type == 1 && (avatarType == "social" || avatarType == "facebook") -> true
                        else -> false
                    }
                } ?: false

                if (isSelected) {
                    // Recorded so the next tap can redraw this item and remove its ring.
                    positionSelected = updatedPosition
                }

                // Unselected items get a transparent stroke of the same width, so the ring size
                // stays the same whichever item is selected.
                shape.setStroke(pixelSize(R.dimen.marginPadding5).toInt(), if (isSelected) colorForId(R.color.strokeFlagColor) else Color.TRANSPARENT)
                avatarImageView.background = shape
            }
        }
    }
}
