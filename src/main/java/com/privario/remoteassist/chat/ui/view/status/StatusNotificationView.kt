/*
 * Shows a horizontal notification row with an icon, a text and a close button, all inflated from
 * its binding. The close button starts invisible, and its visibility then follows whether
 * onCloseClickListener is set; a click calls whichever listener is current.
 */
package com.privario.remoteassist.chat.ui.view.status

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.privario.remoteassist.chat.databinding.RalViewChatStatusNotificationBinding
import com.privario.sabretooth.util.setInvisible

/**
 * View to display a notification message to a user.
 */
class StatusNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = RalViewChatStatusNotificationBinding.inflate(LayoutInflater.from(context), this)

    var onCloseClickListener: (() -> Unit)? = null
        set(value) {
            // Visibility is toggled by whether a listener is assigned, matching the hidden start
            // state set in init.
            field = value
            binding.viewStatusNotificationImgClose.setInvisible(value == null)
        }

    var isCloseButtonEnabled: Boolean
        get() = binding.viewStatusNotificationImgClose.isEnabled
        set(value) {
            // Reads and writes the close button's enabled state directly; no value is stored in
            // this view.
            binding.viewStatusNotificationImgClose.isEnabled = value
        }

    var text: CharSequence?
        get() = binding.viewStatusNotificationTxtContent.text
        set(value) {
            binding.viewStatusNotificationTxtContent.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        binding.viewStatusNotificationImgClose.apply {
            // The listener is read at click time, so a listener assigned later still takes effect.
            setOnClickListener { onCloseClickListener?.invoke() }
            visibility = INVISIBLE
        }

        // Default params fill the parent width; a parent that adds the view with its own params
        // replaces them.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    fun setIcon(@DrawableRes resId: Int) {
        binding.viewStatusNotificationImgIcon.setImageResource(resId)
    }
}
