package com.privario.nucleussmart.controls.ui.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewAcknowledgeableAlarmNotificationBinding
import com.privario.nucleussmart.controls.util.FormatUtils
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.privario.sabretooth.model.Laterality

/**
 * [ConstraintLayout] showing an acknowledgeable alarm notification
 * that can be expanded, collapsed and dismissed.
 */
class AcknowledgeableAlarmNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The backing view binding.
     */
    private val binding = ViewAcknowledgeableAlarmNotificationBinding.inflate(
        LayoutInflater.from(
            context
        ), this
    )

    /**
     * The listener for when the dismiss button is clicked.
     */
    var onDismissListener: (() -> Unit)? = null

    init {
        // Padding is read from dimension resources so it scales with screen density; the same
        // horizontal value is used on both sides to keep the content centred.
        val horizontalPadding = resources
            .getDimensionPixelSize(
                R.dimen.in_app_notification_horizontal_padding
            )
        val verticalPadding = resources
            .getDimensionPixelSize(
                R.dimen.in_app_notification_vertical_padding
            )
        setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        setBackgroundColor(ContextCompat.getColor(context,
                R.color.section_title
            ))
        // The click only forwards to onDismissListener; when no listener is set, the click does
        // nothing and the view stays shown.
        binding.btnDismiss.setOnClickListener {
            onDismissListener?.invoke()
        }
    }

    /**
     * Callback executed when expanding or collapsing has finished; updates the content description.
     */
    private fun onExpanded(expanded: Boolean) {
        // The description is rebuilt from the current title and summary text, so it reflects
        // whatever bind last set, and it only changes once an expand or collapse has finished.
        contentDescription = resources.getString(
                if (expanded) {
                    // When expanding, a hover event on the dismiss button is sent before the
                    // string is chosen; this happens on every expand, including ones that were not
                    // animated.
                    binding.btnDismiss.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                    R.string.acknowledgeable_alarm_expanded_cd
                } else {
                    R.string.acknowledgeable_alarm_latent_cd
                },
                binding.txtTitle.text,
                binding.txtSummary.text)
    }

    /**
     * Binds the specified [notification].
     */
    fun bind(
        notification: AcknowledgeableAlarm,
        laterality: Laterality
    ) {
        with(binding.imgIcon) {
            setImageResource(ResourceUtils.getAcknowledgeableAlarmIcon(notification.type))
        }
        // The title is set as SPANNABLE so the formatted text can keep any styling spans it
        // carries.
        binding.txtTitle.setText(
            FormatUtils.getAcknowledgeableAlarmTitle(
                context,
                notification.type,
                notification.current,
                laterality,
                notification.locus
            ),
            TextView.BufferType.SPANNABLE
        )
        binding.txtSummary.setText(
                resources.getString(
                    ResourceUtils.getAcknowledgeableAlarmMessage(notification.type, notification.current)
                )
        )
    }

    /**
     * Creates an animator to expand/collapse this [AcknowledgeableAlarmNotificationView].
     *
     * @param expand True if expanding, false if collapsing
     * @param animate True if this should be animated, false if not
     * @param onStart Listener for when animation begins, defaults to `null`
     * @param onEnd Listener for when animation ends, defaults to `null`
     * @return An [Animator] to expand/collapse this [AcknowledgeableAlarmNotificationView]
     */
    fun createExpandAnimator(
        expand: Boolean,
        animate: Boolean = true,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null
    ): Animator {
        // Expanding and collapsing only resize the details container; the title row stays visible
        // in both states.
        return binding.containerAlarmDetails.createExpandAnimator(
            expand,
            animate
        ).apply {
            // onStart and onEnd are attached as two separate listeners, so each one runs once for
            // every start and end of the returned animator.
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {
                        onStart?.invoke()
                    }
                }
            )
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    // onAnimationEnd also runs after a cancel, so the content description is
                    // updated even when an expand or collapse is interrupted.
                    override fun onAnimationEnd(animation: Animator) {
                        // onExpanded runs before the caller's onEnd, so the caller already sees
                        // the updated content description when onEnd is invoked.
                        onExpanded(expand)
                        onEnd?.invoke()
                    }
                }
            )
        }
    }

    /**
     * Expands or collapses this [AcknowledgeableAlarmNotificationView].
     *
     * @param expand True if expanding, false if collapsing
     * @param animate True if this should be animated, false if not
     */
    fun setExpanded(
        expand: Boolean,
        animate: Boolean
    ) = createExpandAnimator(
            expand,
            animate
        ).start()
}
