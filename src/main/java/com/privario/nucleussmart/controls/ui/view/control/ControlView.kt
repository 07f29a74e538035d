package com.privario.nucleussmart.controls.ui.view.control

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.util.synchronizedAnimator
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.nucleussmart.core.ui.view.VerticallyCenteredContainer
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * Base class for a control on the home page. A control has a title, that's always visible, and a
 * content section that can be expanded and collapsed.
 *
 * There can be an optional 'more' button.
 *
 * The [ControlView] supports both unilateral and bilateral mode, this can be switched by setting
 * the [laterality] property.
 */
abstract class ControlView<V : View, C : ControlValue, O : Any>(
    delegateFactory: DelegateFactory<out V>,
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    protected val delegate: Delegate<V> = delegateFactory.create(this)

    protected var values = BiPair.Nullable<C>()
        private set

    private val indicator = IndicatorDrawable().apply {
        resources.newTheme()
            .apply { applyStyle(R.style.IndicatorDrawable, true) }
            .run { applyTheme(this) }
    }

    private val animator = context.synchronizedAnimator

    /**
     * @param left Whether to enable or disable the left value, true for enabled
     * @param right Whether to enable or disable the right value; null disables it.
     */
    open fun setValuesEnabled(left: Boolean, right: Boolean? = null) {
        delegate.valueLeft.setValueEnabled(left)
        // A missing right value is treated as disabled.
        delegate.valueRight.setValueEnabled(right ?: false)
    }

    /**
     * Updates the values of this control to the new values provided by the model.
     */
    open fun setControlValues(values: BiPair.Nullable<C>) {
        // A copy is stored so that onValuesChanged can update sides in place without mutating the
        // caller's pair.
        this.values = values.copy()
        setTitleValues(values)
        adjustLevel1Appearance()
        updateTitleContentDescription()
    }

    /**
     * Updates the values of this control to the new values provided by the view.
     */
    protected fun onValuesChanged(newValues: BiPair.Nullable<O>) {
        Locus.values.forEach { locus ->
            newValues.get(locus)?.let {
                // The non-null assertion requires a stored value at every locus the view reports,
                // so setControlValues must run before any view change for that side.
                this.values.set(locus, getUpdatedValue(this.values.get(locus)!!, it))
            }
        }
        setTitleValues(this.values)
        onValueChangeListener?.invoke(newValues)
    }

    var onMoreClickListener: ((ControlView<V, C, O>) -> Unit)? = null
        set(value) {
            field = value
            // The click lambda reads the field at click time, so setting null later disables it
            // without removing the listener.
            delegate.moreButton?.setOnClickListener { field?.invoke(this) }
        }

    var onTitleClickListener: ((ControlView<V, C, O>) -> Unit)? = null

    val isExpanded: Boolean
        get() = delegate.contentContainer.isExpanded

    open fun createExpandAnimator(expand: Boolean, animated: Boolean = true): Animator {
        return delegate.contentContainer.createExpandAnimator(expand, animated).apply {
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Posted so the description reads the expanded state after the container has
                    // finished settling, not while the animation is ending.
                    post { updateTitleContentDescription() }
                }
            })
        }
    }

    /**
     * Sets the control target.
     * This is used for the content description of the "more" button and of the title.
     */
    var target: ControlTarget = ControlTarget.VOLUME
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateMoreButtonContentDescription()
        }

    /**
     * Switches between unilateral and bilateral appearance.
     * Updates the visibility and margins of the value views.
     */
    open var laterality: Laterality = Laterality.Unilateral()
        @CallSuper
        set(value) {
            if (field == value) {
                return
            }
            field = value
            adjustLevel1Appearance()
        }

    protected val isBilateral: Boolean
        get() = (laterality is Laterality.Bilateral)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        delegate.run {
            titleImageView?.background = indicator
            (this as? BlindControlDelegate)?.titleContainer?.setOnClickListener { onTitleClickListener?.invoke(this@ControlView) }
        }
    }

    /**
     * Listens to value change events on the [ControlView], receiving the new values per locus.
     */
    var onValueChangeListener: ((values: BiPair.Nullable<O>) -> Unit)? = null

    open var title: CharSequence?
        get() = delegate.titleText.text
        set(value) {
            if (delegate.titleText.text == value) {
                return
            }
            delegate.titleText.text = value
        }

    /**
     * Applies the current laterality to the receiving value view.
     *
     * In bilateral mode the value is shown. In unilateral mode an unavailable value is hidden,
     * and the right value is also hidden when both values are available.
     *
     * A visible value gets its horizontal margins adjusted to the laterality.
     */
    private fun V.adjustLevel1LocusAppearance(view: ControlView<V, C, O>, value: C?) {
        isGone = when {
            view.isBilateral -> false
            value?.isAvailable != true -> true
            // In unilateral mode only one value is shown: when both are available the left one
            // wins, matching unilateralLocus. The identity check relies on the right value being
            // the same instance stored in values.
            value === view.values.get(Locus.RIGHT) -> view.values.all { it.isAvailable }
            else -> false
        }

        if (!isGone) {
            // Bilateral values use no side margins. Unilateral ones get the same margin on both
            // sides.
            val padding = if (view.isBilateral) {
                0
            } else {
                resources.getDimensionPixelSize(R.dimen.control_value_unilateral_margin_right)
            }
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Layout params are reassigned only on change, which avoids a needless layout
                // request.
                if (leftMargin != padding || rightMargin != padding) {
                    leftMargin = padding
                    rightMargin = padding
                    this@adjustLevel1LocusAppearance.layoutParams = this
                }
            }
        }
    }

    /**
     * Applies the current laterality to the value views and the divider.
     */
    private fun adjustLevel1Appearance() {
        delegate.valueLeft.adjustLevel1LocusAppearance(this, values.left)
        delegate.valueRight.adjustLevel1LocusAppearance(this, values.right)
        delegate.valueDivider?.isGone = !isBilateral
    }

    /**
     * Sets the title values for this control.
     */
    protected abstract fun setTitleValues(values: BiPair.Nullable<C>)

    /**
     * Shows the receiving value view as enabled or disabled through its alpha.
     */
    private fun V.setValueEnabled(enabled: Boolean) {
        val alpha = if (enabled) {
            1f
        } else {
            // Disabled values are shown at half opacity rather than hidden.
            0.5f
        }
        if (this.alpha != alpha) {
            this.alpha = alpha
        }
    }

    /**
     * Retrieve the current value of this control at the given [Locus] as a [String].
     */
    protected abstract fun getCurrentValueName(locus: Locus): String

    /**
     * Retrieve the current title of the control value at a given locus.
     *
     * This is used for reading out the title and the values of the control.
     */
    protected open fun getCurrentValueTitle(locus: Locus) = getCurrentValueName(locus)

    /**
     * Retrieves the updated value for this control with the new common value.
     */
    protected abstract fun getUpdatedValue(controlValue: C, value: O): C

    /**
     * The locus of a unilateral control: left when its value is available, otherwise right.
     */
    protected val unilateralLocus: Locus
        get() {
            if (isBilateral) {
                // Bilateral controls have no single locus, so callers must check isBilateral
                // first.
                throw IllegalStateException("Bilateral setup can not have single locus")
            }
            return if (values.left?.isAvailable == true) {
                Locus.LEFT
            } else {
                Locus.RIGHT
            }
        }

    private fun updateTitleContentDescription() {
        delegate.titleContainer.contentDescription = titleContentDescription
    }

    protected val titleContentDescription: String
        get() {
            return (delegate.run {
                sequenceOf(titleText.text)
            } + if (isBilateral) {
                sequenceOf(Locus.LEFT to R.string.locus_left, Locus.RIGHT to R.string.locus_right)
                    .map { (locus, stringRes) -> "${resources.getText(stringRes)}: ${getCurrentValueTitle(locus)}" }
            } else {
                sequenceOf(getCurrentValueTitle(unilateralLocus))
            }).let {
                if (delegate.titleContainer.isClickable) {
                    // The expand or collapse hint is only added when the title is clickable. It
                    // names the action the next click will take, hence the negated expanded state.
                    it + resources.getString(ResourceUtils.getControlBlindDirection(target, !delegate.contentContainer.isExpanded))
                } else {
                    it
                }
            }.joinToString(". ")
        }

    private fun updateMoreButtonContentDescription() {
        if (isMoreVisible) {
            // The non-null assertion is safe only because isMoreVisible is true only when
            // moreButton exists.
            delegate.moreButton!!.contentDescription = resources.getString(ResourceUtils.getMoreContentDescription(target))
        }
    }

    open var isMoreVisible: Boolean
        get() = delegate.moreButton?.visibility == View.VISIBLE
        set(value) {
            // Nothing is done when the visibility already matches, so the description is not
            // rewritten for no change.
            if (delegate.moreButton?.isGone == !value) {
                return
            }
            delegate.moreButton?.isGone = value.not()
            updateMoreButtonContentDescription()
        }

    @get:IndicatorDrawable.Status.StatusOption
    var indicatorStatus: Int
        get() = indicator.status
        set(@IndicatorDrawable.Status.StatusOption status) {
            indicator.status = status
            // Only blinking indicators are registered with the shared animator. Other statuses
            // remove it so that it stops driving the alpha.
            animator.addOrRemove(indicator, indicator.statusAnimated)
        }

    fun setTitleIcon(@DrawableRes imageRes: Int) {
        delegate.titleImageView?.setImageResource(imageRes)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The indicator is registered again on attach because detach always removes it.
        animator.addOrRemove(indicator, indicator.statusAnimated)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.removeItem(indicator)
    }

    interface Delegate<out V : View> {
        val titleText: TextView
        val titleImageView: ImageView?
        val titleContainer: ViewGroup
        val valueLeft: V
        val valueRight: V
        val valueDivider: View?
        val moreButton: View?
        val contentContainer: VerticallyCenteredContainer
    }

    interface DelegateFactory<V : View> {
        fun create(parent: ViewGroup): Delegate<V>
    }
}
