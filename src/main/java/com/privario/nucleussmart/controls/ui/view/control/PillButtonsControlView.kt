/*
 * Abstract base view for a two-sided pill-button control. It inflates a subclass-supplied layout
 * into the delegate's content container, which holds a left column, a right column and one unified
 * column. setControlValues uses checkCanUnify to decide whether the unified column replaces both
 * side columns, sets which columns are visible, fills the visible ones with available items and
 * selections, and then recomputes item offsets from the current width. The init block gives every
 * column its background, content-description and value-change callbacks. Backgrounds are gradient
 * pills picked by laterality and side, and each value change is logged for audio-input or program
 * items before being passed to onValuesChanged as a per-side pair.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.ModifiedSide
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Program
import com.privario.sabretooth.model.getSlot
import com.privario.sabretooth.ui.drawable.LinearDrawable
import com.privario.sabretooth.util.TalkBackServiceType
import com.privario.sabretooth.util.getAccessibilityManager
import com.privario.sabretooth.util.getEnabledTalkBackService
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.util.isLtr
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.IconVal
import kotlin.math.min

/**
 * Base class for pill-styled two-button control.
 *
 * This view holds two column-based containers and supports sync / detach operation.
 */
abstract class PillButtonsControlView<V : View, C : ControlValue, O : Any>(
    delegateFactory: DelegateFactory<out V>,
    context: Context,
    attrs: AttributeSet? = null,
    @LayoutRes layoutId: Int
) : ControlView<V, C, O>(delegateFactory, context, attrs) {

    /**
     * Radius used on every corner of a single pill and on the outer corners of each half of the
     * two-tone unified pill.
     */
    private val pillRadius: Float = context.resources.getDimensionPixelOffset(R.dimen.control_pill_border_radius).toFloat()
    /**
     * Three gradient stops (start, center, end) drawn top to bottom by
     * GradientDrawable.Orientation.TOP_BOTTOM; one palette per laterality or side.
     */
    private val unilateralColors = intArrayOf(
        ContextCompat.getColor(context, R.color.control_pill_uni_start),
        ContextCompat.getColor(context, R.color.control_pill_uni_center),
        ContextCompat.getColor(context, R.color.control_pill_uni_end)
    )
    private val leftColors = intArrayOf(
        ContextCompat.getColor(context, R.color.control_pill_left_start),
        ContextCompat.getColor(context, R.color.control_pill_left_center),
        ContextCompat.getColor(context, R.color.control_pill_left_end)
    )
    private val rightColors = intArrayOf(
        ContextCompat.getColor(context, R.color.control_pill_right_start),
        ContextCompat.getColor(context, R.color.control_pill_right_center),
        ContextCompat.getColor(context, R.color.control_pill_right_end)
    )

    /**
     * Badge gradients reuse only the first two stops (start and center) of the matching pill
     * palette.
     */
    private val badgeUnilateralColors = unilateralColors.take(2).toIntArray()
    private val badgeLeftColors = leftColors.take(2).toIntArray()
    private val badgeRightColors = rightColors.take(2).toIntArray()

    /**
     * Smallest width one pill button needs: foreground height plus a margin on each side.
     * baseWidth subtracts this once per item in a row.
     */
    private val pillButtonMinDimensions = resources.run {
        getDimension(R.dimen.control_pill_fg_height) + 2 * getDimension(R.dimen.control_pill_fg_margin)
    }

    /**
     * View which was attached to [delegate][ControlView.delegate].contentContainer.
     */
    protected val attachedView: View = LayoutInflater.from(context)
        .inflate(layoutId, delegate.contentContainer, false)
        .also {
            // The view is inflated with attachToRoot false and then added explicitly, so inflate
            // returns the inflated root rather than the container. The lookups below rely on this
            // view already being in the hierarchy, because properties are initialised in
            // declaration order.
            delegate.contentContainer.addView(it)
        }

    /**
     * Each lookup uses !! and throws during construction if the subclass layout lacks the id.
     */
    protected val buttonsContainer: LinearLayout = findViewById<LinearLayout>(R.id.container_buttons__control)!!
    protected val container: View = findViewById<View>(R.id.container__control)!!
    /**
     * Side columns are indexed by Locus; unifiedControl is the single column shown instead of both
     * when canUnify is true.
     */
    protected val controls: BiPair<PillButtonsColumnView<C, O>> = BiPair(
        findViewById<PillButtonsColumnView<C, O>>(R.id.left__control)!!,
        findViewById<PillButtonsColumnView<C, O>>(R.id.right__control)!!
    )
    protected val unifiedControl: PillButtonsColumnView<C, O> = findViewById<PillButtonsColumnView<C, O>>(R.id.unified__control)!!

    /**
     * Recomputed by the laterality setter and by setControlValues. Read by the divider, compact
     * mode, maxItemsInRow and the preferred laterality used for backgrounds.
     */
    protected var canUnify: Boolean = false
        private set

    /**
     * Assigned to every column that gets populated. Together with canUnify it decides compact mode
     * and content centering.
     */
    protected abstract val columnsCount: Int

    /**
     * The number of buttons in a separate control.
     *
     * This value is used as maximum of [getAvailableItems] result sizes.
     */
    protected val maxButtonsCount: Int
        get() = Math.max(
            values.left?.let { getAvailableItems(it).size } ?: 0,
            values.right?.let { getAvailableItems(it).size } ?: 0
        )

    /**
     * Indicates if control may be unified, e.g. rendered single when bilateral split mode selected.
     */
    protected abstract fun checkCanUnify(): Boolean

    /**
     * Per-side test. When unified, the private overload below combines it over both loci.
     */
    protected abstract fun checkForceUpdate(oldValue: C?, newValue: C?): Boolean

    /**
     * Indicates which values are enabled.
     */
    protected abstract fun isValueEnabled(value: C?): Boolean

    protected abstract fun updateTitleVisibility(control: PillButtonsColumnView<C, O>, value: C?)

    /**
     * Default equality. Used to match items against each side's selection for backgrounds,
     * descriptions and the preferred laterality.
     */
    protected open fun compareByValue(value1: O?, value2: O?) = value1 == value2

    /**
     * @return Get available items to show in buttons
     */
    protected abstract fun getAvailableItems(value: C): List<O>

    /**
     * Returns the currently selected item for [locus].
     */
    protected abstract fun getSelectedItem(locus: Locus): O?

    protected abstract fun getValueName(item: O?): String

    /**
     * By default the unified column sends the same item to every synced locus; subclasses can map
     * it per side.
     */
    protected open fun getMappedValue(locus: Locus, value: O) = value

    /**
     * Returns a list of [Locus] which must be enabled/disabled/synced.
     */
    protected abstract val syncedLoci: List<Locus>

    /**
     * The name of whatever item is currently selected for that locus, via the subclass's
     * getValueName.
     */
    override fun getCurrentValueName(locus: Locus) = getValueName(getSelectedItem(locus))

    override var laterality: Laterality
        get() = super.laterality
        set(value) {
            // An unchanged laterality returns early, so canUnify and the divider are not
            // recomputed.
            if (value == super.laterality) {
                return
            }
            super.laterality = value
            // Runs after super stores the new laterality so checkCanUnify sees it. Column
            // visibility and offsets are only refreshed in setControlValues.
            canUnify = checkCanUnify()

            updateButtonsContainerDivider()
        }

    override fun setControlValues(values: BiPair.Nullable<C>) {
        // Captured before super replaces this.values, so old and new values can be compared for
        // populateValues and checkForceUpdate.
        val oldValues = this.values
        super.setControlValues(values)

        // Must be recomputed before the divider, visibility and initControl steps below, which all
        // read it.
        canUnify = checkCanUnify()

        setValuesEnabled(isValueEnabled(values.left), isValueEnabled(values.right))

        updateButtonsContainerDivider()

        // The unified column shows only when canUnify. A side column is hidden when unified or
        // when its value is null or not available. Example: canUnify false, left available, right
        // null gives left visible and right gone.
        unifiedControl.isGone = !canUnify
        for (locus in Locus.values) {
            val control = controls.get(locus)
            control.isGone = canUnify || values.get(locus)?.isAvailable != true
        }

        // Fills one column, then sets its layout flags. Compact mode drops text, and content is
        // centred in compact mode or with a single column per row in unilateral or unified mode.
        fun initControl(
            oldValue: C?,
            newValue: C,
            control: PillButtonsColumnView<C, O>,
            currentValues: BiPair.Nullable<O>,
            availableItems: List<O> = getAvailableItems(newValue),
            forceUpdate: Boolean
        ) {
            control.showIfAvailable(newValue)
            control.populateValues(oldValue, newValue, availableItems, currentValues, forceUpdate)
            updateTitleVisibility(control, newValue)
            control.columnsCount = columnsCount
            control.hasText = !buttonCompactMode
            // && binds tighter than ||. Example: bilateral, not unified, columnsCount 2 gives
            // compact true, so no text and centred; columnsCount 1 gives neither compact nor
            // centred.
            control.isButtonContentCentered = buttonCompactMode || (!isBilateral || canUnify) && columnsCount == 1
        }

        if (canUnify) {
            // Old and new values come from the first synced locus if its new value is available,
            // otherwise from LEFT. The !! below throws if that locus has no value.
            val locus = syncedLoci.firstOrNull()?.takeIf { values.get(it)?.isAvailable == true } ?: Locus.LEFT

            // The unified column receives both sides' selections and its item list always comes
            // from the left value (left must be non-null here). It is force-updated when either
            // side requires it.
            initControl(
                oldValues.get(locus),
                values.get(locus)!!,
                unifiedControl,
                BiPair.Nullable(getSelectedItem(Locus.LEFT), getSelectedItem(Locus.RIGHT)),
                getAvailableItems(values.left!!),
                checkForceUpdate(oldValues, values)
            )
        } else {
            for (locus in Locus.values) {
                // Null or unavailable sides are skipped; their columns were hidden above.
                val value = values.get(locus)?.takeIf { it.isAvailable } ?: continue
                // Each side column gets a pair holding only its own locus's selection.
                initControl(
                    oldValues.get(locus),
                    value,
                    controls.get(locus),
                    BiPair.Nullable<O>().apply { set(locus, getSelectedItem(locus)) },
                    forceUpdate = checkForceUpdate(oldValues.get(locus), values.get(locus))
                )
            }
        }
        // Runs last because canUnify and laterality, just updated, change maxItemsInRow and the
        // offset ratios.
        updateButtonsOffset()
    }

    /**
     * Width left after reserving room for maxItemsInRow buttons, scaled up by a laterality factor
     * and capped at the view width. Example: width 300, min dimension 60, split bilateral gives
     * (300 − 240) / 0.26 ≈ 230.8, which is below 300, so 230.8 is used.
     */
    private val baseWidth: Float
        get() = min(
            width.toFloat(),
            (width - maxItemsInRow * pillButtonMinDimensions) / when {
                isBilateral -> 0.26f // factor for bilateral
                else -> 0.12f // factor for unilateral
            }
        )

    /**
     * Inner-gap ratio: RATIO_INNER_OFFSET when bilateral, otherwise a smaller fixed ratio.
     */
    private val innerOffsetRatio: Float
        get() = when {
            isBilateral -> RATIO_INNER_OFFSET // factor for bilateral
            else -> 0.02f // factor for unilateral
        }

    /**
     * Truncated toward zero. From the 230.8 example this gives 9 for the side offset and 5 for the
     * inner offset.
     */
    private val itemSideOffset: Int
        get() = (baseWidth * RATIO_SIDE_OFFSET).toInt()

    private val itemInnerOffset: Int
        get() = (baseWidth * innerOffsetRatio).toInt()

    /**
     * True only when two separate side columns are shown and each has more than one column.
     */
    private val buttonCompactMode: Boolean
        get() = isBilateral && !canUnify && columnsCount > 1

    /**
     * Buttons across the whole control: 4 when the left and right columns sit side by side,
     * otherwise 2. Only baseWidth uses it.
     */
    private val maxItemsInRow: Int
        get() = if (isBilateral && !canUnify) 4 else 2

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Offsets depend only on width, so height-only changes are ignored.
        if (w != oldw) {
            updateButtonsOffset()
        }
    }

    private fun updateButtonsOffset() {
        // Both side columns and the unified column get the same offsets, whichever of them is
        // visible.
        for (c in controls) {
            c.setItemOffset(itemSideOffset, itemInnerOffset)
        }
        unifiedControl.setItemOffset(itemSideOffset, itemInnerOffset)
    }

    private fun updateButtonsContainerDivider() {
        // A middle divider separates the two side columns only when both are shown side by side.
        buttonsContainer.showDividers =
            if (isBilateral && !canUnify) LinearLayout.SHOW_DIVIDER_MIDDLE else LinearLayout.SHOW_DIVIDER_NONE
    }

    private fun checkForceUpdate(oldValues: BiPair.Nullable<C>, newValues: BiPair.Nullable<C>): Boolean {
        // True if either locus needs a forced update.
        return Locus.values.any { checkForceUpdate(oldValues.get(it), newValues.get(it)) }
    }

    /**
     * Eight equal radii (an x,y pair for each corner) round all four corners into a full pill.
     */
    private fun createSimplePillDrawable(laterality: Laterality, locus: Locus): GradientDrawable {
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getPillColors(laterality, locus))
            .also {
                it.cornerRadii = floatArrayOf(
                    pillRadius,
                    pillRadius,
                    pillRadius,
                    pillRadius,
                    pillRadius,
                    pillRadius,
                    pillRadius,
                    pillRadius
                )
            }
    }

    private fun createUnifiedButton(): Drawable {
        // The left half rounds its top-left and bottom-left corners; the right half rounds the
        // other two, so together they form one pill.
        val left = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, leftColors).apply {
            cornerRadii = floatArrayOf(
                pillRadius, // Left
                pillRadius, // Left
                0f, // Right
                0f, // Right
                0f, // Right
                0f, // Right
                pillRadius, // Left
                pillRadius // Left
            )
        }
        val right = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, rightColors).apply {
            cornerRadii = floatArrayOf(
                0f, // Left
                0f, // Left
                pillRadius, // Right
                pillRadius, // Right
                pillRadius, // Right
                pillRadius, // Right
                0f, // Left
                0f // Left
            )
        }
        // Equal weights of 1 split the drawable into two halves of equal width.
        return LinearDrawable(
            arrayListOf(
                LinearDrawable.ItemInfo(left, 1),
                LinearDrawable.ItemInfo(right, 1)
            )
        )
    }

    /**
     * Unsplit bilateral draws the two-tone unified pill. Split bilateral and unilateral draw a
     * single pill in the locus's palette. The cast expects a Bilateral argument whenever
     * isBilateral is true.
     */
    private fun getBackground(laterality: Laterality, locus: Locus, isBadgeVisible: Boolean): StateListDrawable {
        var drawable: Drawable = if (isBilateral && !(laterality as Laterality.Bilateral).split) {
            createUnifiedButton()
        } else {
            createSimplePillDrawable(laterality, locus)
        }

        // Wraps the pill so the badge draws over it, using direction from the context and a badge
        // palette that matches the pill.
        if (isBadgeVisible) {
            drawable = PillButtonBadgeBackground(context, drawable).apply {
                isLtr = context.isLtr
                setBadgeColors(getBadgeColors(laterality, locus))
            }
        }
        // Only the selected and enabled state has a drawable, so any other state draws no
        // background.
        return StateListDrawable().apply {
            addState(
                intArrayOf(
                    android.R.attr.state_selected, android.R.attr.state_enabled
                ), drawable)
        }
    }

    private fun getPillColors(laterality: Laterality, locus: Locus): IntArray {
        // Bilateral always colours by locus, split or not; unilateral ignores locus.
        return when (laterality) {
            is Laterality.Unilateral -> unilateralColors
            is Laterality.Bilateral -> when (locus) {
                Locus.LEFT -> leftColors
                Locus.RIGHT -> rightColors
            }
        }
    }

    private fun getBadgeColors(laterality: Laterality, locus: Locus): IntArray {
        return when (laterality) {
            is Laterality.Unilateral -> badgeUnilateralColors
            is Laterality.Bilateral -> when {
                laterality.split -> when (locus) {
                    Locus.LEFT -> badgeLeftColors
                    Locus.RIGHT -> badgeRightColors
                }
                context.isLtr -> badgeRightColors
                else -> badgeLeftColors
            }
        }
    }

    private fun getLocusString(laterality: Laterality, locus: Locus?): String {
        // Bilateral returns a localized side or both label followed by a period; unilateral
        // returns an empty string. A null locus is only accepted when not split.
        return when (laterality) {
            is Laterality.Bilateral -> {
                resources.getString(
                    when {
                        laterality.split -> when (locus) {
                            null -> throw IllegalArgumentException("Locus can't be null in bilateral split mode.")
                            Locus.LEFT -> R.string.locus_left
                            Locus.RIGHT -> R.string.locus_right
                        }
                        else -> R.string.locus_both
                    }
                ) + "."
            }
            is Laterality.Unilateral -> ""
        }
    }

    private fun getButtonContentDescription(laterality: Laterality, locus: Locus?, value: O, isSelected: Boolean): String {
        // Built lazily and joined with spaces. The optional selected text comes only when the
        // Samsung voice assistant is the enabled TalkBack service. Example: split left, value
        // "Music" gives "<left label>. Music.".
        val descriptionElements = sequence<CharSequence> {
            if (isSelected && context.getAccessibilityManager()?.getEnabledTalkBackService() == TalkBackServiceType.SAMSUNG_VOICE_ASSISTANT) {
                // we need to manually announce that this button is selected (as draggable radio)
                yield(resources.getText(R.string.control_pill_button_selected_cd))
            }
            yield("${getLocusString(laterality, locus)} ${getValueName(value)}.")
        }

        return descriptionElements.joinToString(" ")
    }

    private fun logAudioSourceChangeInfo(
        side: ModifiedSide,
        FromAudioInputType: AudioInputTypeVal.Enum?,
        FromDeviceModel: AudioInputDeviceModelVal.Enum?
    ) {
        // Nothing is logged unless both the input type and the device model are present.
        if (FromAudioInputType == null || FromDeviceModel == null) {
            return
        }
        context.getComponent(false)
            .provideControlsAnalyticsLogger()
            .logAudioSourceChange(side, FromAudioInputType, FromDeviceModel)
    }

    private fun logProgramChangeInfo(side: ModifiedSide, fromSlot: Int, fromProgramIcon: IconVal.Enum) {
        context.getComponent(false)
            .provideControlsAnalyticsLogger()
            .logProgramChange(side, fromSlot, fromProgramIcon)
    }

    /**
     * Runs after every property initialiser above, so the columns already exist when their
     * callbacks are set.
     */
    init {
        /**
         * The laterality of this control to show in viewer.
         *
         * If [laterality] is bilateral and the control can't be shown unified with both sides in sync,
         * [Bilateral(true)][Laterality.Bilateral] is returned.
         */
        fun getPreferredLaterality(): Laterality =
            if (isBilateral && !(canUnify && syncedLoci.size == 2 && compareByValue(
                    getSelectedItem(Locus.LEFT),
                    getSelectedItem(Locus.RIGHT)
                ))
            ) {
                Laterality.Bilateral(true)
            } else {
                laterality
            }

        for (locus in Locus.values()) {
            with(controls.get(locus)) {
                // Side backgrounds ignore the item and always use this column's locus.
                backgroundDelegate = { _, isBadgeVisible ->
                    getBackground(getPreferredLaterality(), locus, isBadgeVisible)
                }
                contentDescriptionDelegate = { item, _ ->
                    // In unsplit bilateral mode each side is described separately,
                    // otherwise the control's own laterality is used
                    val actualLaterality = if (laterality.let { it is Laterality.Bilateral && !it.split })
                        Laterality.Bilateral(true)
                    else
                        laterality

                    getButtonContentDescription(actualLaterality, locus, item, compareByValue(getSelectedItem(locus), item))
                }
                // Logs audio-input or program changes for this side only, then reports a pair with
                // just this locus set.
                onValueChangeListener = {
                    if (it is AudioInputVal) {
                        logAudioSourceChangeInfo(
                            ModifiedSide.fromLocus(locus),
                            it.audioInputType?.get(),
                            it.deviceModel?.get()
                        )
                    } else if (it is Program) {
                        logProgramChangeInfo(
                            ModifiedSide.fromLocus(locus),
                            it.activeProgram.getSlot(),
                            it.icon
                        )
                    }
                    onValuesChanged(BiPair.Nullable<O>().apply { set(locus, it) })
                }
            }
        }
        with(unifiedControl) {
            // An item counts as selected for a locus only when that locus is synced and its
            // selection matches.
            fun isLocusSelected(locus: Locus, value: O): Boolean {
                return locus in syncedLoci && compareByValue(value, getSelectedItem(locus))
            }

            // Items that no synced side selects get a null background. A selected item is drawn
            // with the first matching locus.
            backgroundDelegate = { item, isBadgeVisible ->
                val locus = Locus.values.firstOrNull { isLocusSelected(it, item) }
                locus?.let {
                    getBackground(getPreferredLaterality(), it, isBadgeVisible)
                }
            }
            // Unilateral wording when only one locus is synced or none selects the item. The
            // control's own laterality when both sides select this same item. Otherwise
            // Bilateral(true) naming the matching side. Selected means some synced locus matches.
            contentDescriptionDelegate = { item, _ ->
                val locus = syncedLoci
                    .firstOrNull { isLocusSelected(it, item) }
                val laterality = if (syncedLoci.size == 1 || locus == null) {
                    Laterality.Unilateral()
                } else {
                    if (compareByValue(getSelectedItem(Locus.LEFT), getSelectedItem(Locus.RIGHT)) && compareByValue(
                            item,
                            getSelectedItem(Locus.RIGHT)
                        )
                    ) {
                        this@PillButtonsControlView.laterality
                    } else {
                        Laterality.Bilateral(true)
                    }
                }

                getButtonContentDescription(laterality, locus, item, locus != null)
            }
            // Logged as a change to both sides, then the item is sent to every synced locus.
            onValueChangeListener = {
                if (it is AudioInputVal) {
                    logAudioSourceChangeInfo(
                        ModifiedSide.BOTH,
                        it.audioInputType?.get(),
                        it.deviceModel?.get()
                    )
                } else if (it is Program) {
                    logProgramChangeInfo(
                        ModifiedSide.BOTH,
                        it.activeProgram.getSlot(),
                        it.icon
                    )
                }
                onValuesChanged(BiPair.Nullable<O>().apply {
                    // Loci not in syncedLoci stay unset in the reported pair.
                    syncedLoci.forEach { locus ->
                        set(locus, getMappedValue(locus, it))
                    }
                })
            }
        }
    }

    private companion object {
        /**
         * Fractions of baseWidth used for the inner gap (bilateral) and the side margin.
         */
        private const val RATIO_INNER_OFFSET = 0.024999999f
        private const val RATIO_SIDE_OFFSET = 0.04f
    }
}
