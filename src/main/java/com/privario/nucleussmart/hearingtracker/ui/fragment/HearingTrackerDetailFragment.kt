/*
 * Shows the detail screen for one hearing tracker type (time in speech or coil offs) as the view
 * half of an MVP pair. The presenter pushes data through the HearingTrackerDetail.View callbacks,
 * and the fragment forwards each one into a field of HearingTrackerDetailAdapter, whose setter
 * notifies the RecyclerView so the affected rows rebind. The list always starts with four header
 * slots (chart header, goal tile, tips, previous-weeks heading, with blank views where a slot does
 * not apply), followed by one row per week and an optional footer. Taps in rows travel back
 * through lambdas to presenter methods, and scrolling to the last item is reported to the
 * presenter. The tracker type comes from the arguments set in newInstance, and the chosen side
 * survives state saves and is handed to the presenter when it is created.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.core.util.FormatUtils
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.databinding.FragmentHearingTrackerDetailBinding
import com.privario.nucleussmart.hearingtracker.databinding.ItemHearingTrackerDetailBinding
import com.privario.nucleussmart.hearingtracker.databinding.ItemHearingTrackerDetailHeaderBinding
import com.privario.nucleussmart.hearingtracker.databinding.ItemHearingTrackerFooterBinding
import com.privario.nucleussmart.hearingtracker.databinding.ItemHearingTrackerGoalBinding
import com.privario.nucleussmart.hearingtracker.databinding.ItemHearingTrackerPreviousWeeksHeaderBinding
import com.privario.nucleussmart.hearingtracker.databinding.ItemHearingTrackerTipsBinding
import com.privario.nucleussmart.hearingtracker.model.Tip
import com.privario.nucleussmart.hearingtracker.model.analytics.HearingTrackerOption
import com.privario.nucleussmart.hearingtracker.screen.Day
import com.privario.nucleussmart.hearingtracker.screen.DayOfWeek
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerDetail
import com.privario.nucleussmart.hearingtracker.screen.LoggedDailyValues
import com.privario.nucleussmart.hearingtracker.screen.LoggedValues
import com.privario.nucleussmart.hearingtracker.screen.WeekOfYear
import com.privario.nucleussmart.hearingtracker.screen.WeeklyTotalsForSide
import com.privario.nucleussmart.hearingtracker.ui.activity.HearingTrackerTipsActivity
import com.privario.nucleussmart.hearingtracker.ui.view.DetailedBarChartView
import com.privario.nucleussmart.hearingtracker.util.getComponent
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.drawable.CircularTickDrawable
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.addOnTalkBackStateChanged
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.util.isSpokenFeedbackEnabled
import com.privario.sabretooth.util.setStartDrawable
import com.privario.sabretooth.view.ProgressBarView
import com.privario.sabretooth.view.ProgressView
import com.privario.sabretooth.view.StickyHeaderLayoutManager

import java.util.Calendar

import kotlin.math.max

/**
 * The View callbacks here only store values into the adapter or open dialogs and screens. The
 * lateinit adapter is assigned in onViewCreated, so any callback that touches detailAdapter before
 * then would throw.
 */
class HearingTrackerDetailFragment :
    BaseMvpFragment<HearingTrackerDetail.View, HearingTrackerDetail.Presenter>(), HearingTrackerDetail.View {

    private lateinit var detailAdapter: HearingTrackerDetailAdapter

    /**
     * The adapter reads hasFooter from this in getItemCount and getItemViewType, so it must be
     * assigned before the adapter counts its items.
     */
    private lateinit var stickyLayoutManager: StickyHeaderLayoutManager

    /**
     * Holds the side restored from saved state or last chosen through onSideSelected. Null means
     * no side is known yet, and in that case createPresenter leaves the presenter's own side in
     * place.
     */
    private var currentSide: Locus? = null

    /**
     * The type is read from the arguments on every access. The !! throws if the fragment was not
     * created through newInstance, and valueOf throws if the stored name matches no TrackerType.
     */
    private val hearingTrackerType: TrackerType
        get() = TrackerType.valueOf(requireArguments().getString(ARG_TYPE)!!)

    /**
     * Shows the information dialog of the given kind in the parent fragment manager, framed with
     * the custom dialog theme and tagged so it can be found again.
     */
    private fun showInformationDialog(type: HearingTrackerInformationDialogFragment.InformationType) {
        with(parentFragmentManager) {
            // Showing a dialog commits a fragment transaction, which throws once state is saved,
            // so the request is dropped instead.
            if (isStateSaved) return
            HearingTrackerInformationDialogFragment.newInstance(type).apply {
                setStyle(
                    DialogFragment.STYLE_NO_FRAME,
                    R.style.Theme_App_Dialog_Custom
                )
            }
                .show(this, TAG_INFORMATION_DIALOG)
        }
    }

    /**
     * Takes the presenter from the component and sets its tracker type. Inside apply, the bare
     * currentSide is the presenter's own property, so a side restored in this fragment wins and
     * otherwise the presenter keeps what it already holds.
     */
    override fun createPresenter(): HearingTrackerDetail.Presenter {
        return getComponent(this).hearingTrackerDetailPresenter().apply {
            type = hearingTrackerType
            currentSide = this@HearingTrackerDetailFragment.currentSide ?: currentSide
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no saved state, sideIndex is null and so is currentSide. With saved state,
        // firstOrNull looks for the Locus whose index equals the stored value, and a value that no
        // Locus carries also leaves currentSide null.
        val sideIndex = savedInstanceState?.getInt(STATE_CURRENT_SIDE, CURRENT_SIDE_NOT_SET)
        currentSide = sideIndex?.let { index -> Locus.values().firstOrNull { it.index == index } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_hearing_tracker_detail, container, false)
    }

    /**
     * Opens the tip screen at the given index and logs the tip's title. Tip.values[type]!! throws
     * if the type has no tip list, and the index lookup throws when the index is out of range.
     */
    override fun onGoToTip(index: Int, type: TrackerType) {
        HearingTrackerTipsActivity.start(requireActivity(), index, type)
        getComponent(this)
            .provideHearingTrackerAnalyticsLogger()
            .logSelectTip(
                getString(
                    Tip.values[type]!![index].titleResId
                )
            )
    }

    /**
     * Hands the new daily hours goal to the presenter first, then logs the goal change for this
     * tracker type.
     */
    override fun onGoalUpdated(goal: Int) {
        presenter.onHoursGoalUpdated(goal)

        getComponent(this)
            .provideHearingTrackerAnalyticsLogger()
            .logHearingTrackerDidAppear(
                hearingTrackerType,
                HearingTrackerOption.CHANGE_GOAL
            )
    }

    override fun onLateralitySet(laterality: Laterality) {
        // The adapter setter rebinds the four header slots, which switches the side selector and
        // the bar and tick colouring between unilateral and bilateral styles.
        detailAdapter.laterality = laterality
    }

    override fun onLoading(isLoading: Boolean) {
        // The loading flag reaches the header, where it shows the spinner and hides the chart,
        // panels and side selector, and the goal tile, where it hides both goal panels.
        detailAdapter.isLoading = isLoading
    }

    override fun onProgressiveLoading(isFetchingBatch: Boolean) {
        // The adapter ignores a repeated value and refreshes only the footer position, and only
        // when the layout manager has a footer.
        detailAdapter.isProgressiveLoading = isFetchingBatch
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When no side is known the not-set marker is written. onActivityCreated maps the stored
        // value back through the Locus index lookup.
        outState.putInt(STATE_CURRENT_SIDE, currentSide?.index ?: CURRENT_SIDE_NOT_SET)
    }

    override fun onShow7DayData(
        dayBuckets: List<Day>,
        values: Map<DayOfWeek, LoggedDailyValues>,
        hasSufficientDataForPlot: Boolean,
        hasSufficientDataFor7DaySummary: Boolean
    ) {
        // Both flags are set before plotChart, so the header rebind that plotChart triggers
        // already sees them. Each assignment also rebinds the header on its own.
        detailAdapter.hasSufficientDataForPlot = hasSufficientDataForPlot
        detailAdapter.hasSufficientDataFor7DaySummary = hasSufficientDataFor7DaySummary
        detailAdapter.plotChart(dayBuckets, values)
    }

    override fun onShowAveragedDataDialog() {
        // Explains averaged or ambiguous data in a dialog, then logs that this option was shown
        // for the current tracker type.
        showInformationDialog(HearingTrackerInformationDialogFragment.InformationType.AMBIGUOUS_DATA)

        getComponent(this)
            .provideHearingTrackerAnalyticsLogger()
            .logHearingTrackerDidAppear(
                hearingTrackerType,
                HearingTrackerOption.AMBIGUOUS_DATA
            )
    }

    override fun onShowGoal(hoursGoal: Int) {
        // The adapter ignores an equal goal. A change rebinds every row, because the goal feeds
        // the chart, the goal tile and each week's progress marker.
        detailAdapter.hoursInSpeechGoal = hoursGoal
    }

    override fun onShowInsufficientDataLearnMore() {
        // Same pattern as the ambiguous-data case, with the insufficient-data explanation and its
        // own analytics option.
        showInformationDialog(HearingTrackerInformationDialogFragment.InformationType.INSUFFICIENT_DATA)

        getComponent(this)
            .provideHearingTrackerAnalyticsLogger()
            .logHearingTrackerDidAppear(
                hearingTrackerType,
                HearingTrackerOption.INSUFFICIENT_DATA
            )
    }

    override fun onShowPreviousWeeks(
        weeks: List<WeekOfYear>,
        data: WeeklyTotalsForSide,
        maxWeeklyValuesForSide: LoggedValues,
        moreDataExpected: Boolean
    ) {
        // The adapter trims the weeks before they become rows (see update), so the row count can
        // be smaller than weeks.size.
        detailAdapter.update(weeks, data, maxWeeklyValuesForSide, moreDataExpected)
    }

    override fun onShowSetHoursGoal(currentGoal: Int) {
        // Like showInformationDialog, nothing is shown once state is saved. Setting this fragment
        // as target with request code 0 lets the goal dialog reach it.
        with(parentFragmentManager) {
            if (isStateSaved) return
            HearingTrackerGoalDialogFragment.newInstance(currentGoal).run {
                setTargetFragment(
                    this@HearingTrackerDetailFragment,
                    TAG_SET_GOAL_DIALOG_RESPONSE
                )
                // Inside run, plain this is the dialog, so this@with names the parent fragment
                // manager.
                show(this@with, TAG_SET_GOAL_DIALOG)
            }
        }
    }

    override fun onShowTip(index: Int, type: TrackerType) {
        // Only the title goes to the tips row. It is looked up the same way as in onGoToTip and
        // throws on the same bad type or index.
        detailAdapter.tipTitle = getString(Tip.values[type]!![index].titleResId)
    }

    override fun onSideSelected(locus: Locus) {
        // The side is also kept here so onSaveInstanceState can store it. The adapter ignores a
        // repeat of the same side.
        currentSide = locus
        detailAdapter.locus = locus
    }

    override fun onStart() {
        super.onStart()
        // The when is an expression over both TrackerType values, so a new type will not compile
        // until it is given a title.
        requireActivity().setTitle(
            when (hearingTrackerType) {
                TrackerType.TIME_IN_SPEECH -> R.string.hearing_tracker_time_in_speech
                TrackerType.COIL_OFFS -> R.string.hearing_tracker_coil_offs
            }.let { getString(it) }
        )
    }

    override fun onTrackerAvailable(current: Boolean, other: Boolean) {
        // Each changed flag makes the adapter rebind the whole list, because availability changes
        // the item count and which header slots are blank.
        detailAdapter.isTrackerAvailableForCurrentLocus = current
        detailAdapter.isTrackerAvailableForOtherLocus = other
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is built for each view, so a recreated view starts with empty data and
        // default flags.
        detailAdapter = HearingTrackerDetailAdapter(requireContext(), hearingTrackerType)

        FragmentHearingTrackerDetailBinding.bind(view).recycler.run {
            adapter = detailAdapter
            setHasFixedSize(true)

            // With no item animator, the frequent notify calls from the adapter setters redraw
            // rows in place instead of cross-fading them.
            itemAnimator = null

            // getHeaderItems always yields four slots, so 3 is passed to the sticky layout
            // manager, together with the chart's maximum and minimum heights in pixels.
            val headerCount = detailAdapter.numberOfHeaderItems - 1
            val maxChartHeight = context.resources.getDimensionPixelSize(R.dimen.hearing_tracker_chart_max_height)
            val minChartHeight = context.resources.getDimensionPixelSize(R.dimen.hearing_tracker_chart_min_height)
            stickyLayoutManager = StickyHeaderLayoutManager(headerCount, maxChartHeight, minChartHeight, true)
            layoutManager = stickyLayoutManager

            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The presenter is told the end was reached when the last visible index is
                        // the final adapter position: the footer if there is one, otherwise the
                        // oldest week or the last header slot. This can fire on several scroll
                        // events in a row while the end stays in view.
                        stickyLayoutManager.visibleViewsIndexes.lastOrNull()?.let {
                            if (it == stickyLayoutManager.itemCount - 1) {
                                presenter.processReachedEndOfList()
                            }
                        }
                    }
                }
            )
        }
        // Puts the header and goal tile into their loading state until the presenter reports
        // otherwise.
        onLoading(true)

        // Logs that the screen appeared for this tracker type, with no option attached.
        getComponent(this)
            .provideHearingTrackerAnalyticsLogger()
            .logHearingTrackerDidAppear(hearingTrackerType)
    }

    override fun showError(e: HearingTrackerDetail.Error) {
        // Only the Unknown error is logged; every other error is ignored here.
        when (e) {
            HearingTrackerDetail.Error.Unknown -> {
                SLog.w("Unknown Error", e)
            }
            else -> Unit
        }
    }

    /**
     * Base class of every row. It keeps the tracker type so the shared helpers can choose between
     * hours and coil-off counts, and it holds a tick drawable and three themes that are reused on
     * every bind.
     */
    sealed class ViewHolder(val trackerType: TrackerType, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * One theme per tick colouring (unilateral, bilateral left, bilateral right).
         * showWeeklySummary applies one of them on each call.
         */
        private val unilateralTickTheme = itemView.resources.newTheme().apply { applyStyle(R.style.TickTextDrawableUnilateral, true) }
        private val leftTickTheme = itemView.resources.newTheme().apply { applyStyle(R.style.TickTextDrawableBilateralLeft, true) }
        private val rightTickTheme = itemView.resources.newTheme().apply { applyStyle(R.style.TickTextDrawableBilateralRight, true) }

        /**
         * Each holder has one tick drawable, sized to the extra-small tick dimension, with no
         * inset and drawn expanded. It is attached beside the average text only when the goal
         * marker is reached.
         */
        private val tick: CircularTickDrawable = CircularTickDrawable().apply {
            hasInset = false
            val iconSize = itemView.resources.getDimensionPixelSize(R.dimen.tick_xsmall_dimension)
            setBounds(0, 0, iconSize, iconSize)
            setExpanded(true, false)
        }

        /**
         * Fills an average label and a progress bar from one week's totals. Example for time in
         * speech: a 4-hour daily goal, a week total of 30 hours and a largest weekly total of 35.
         * The average is 30/7 ≈ 4.29 hours, goalValue is 28, scaleMax is max(35, 28) = 35,
         * progress is 30/35 ≈ 0.86 and the marker sits at 28/35 = 0.8, so the tick is shown. For
         * coil offs the marker is always 0, so the tick never appears.
         */
        protected fun showWeeklySummary(
            laterality: Laterality,
            locus: Locus,
            hoursInSpeechPerDayGoal: Int,
            averageTextView: TextView,
            progressView: ProgressBarView,
            data: LoggedValues,
            maxTotals: LoggedValues
        ) {
            val (latestValue: Float, maxValue: Float) = when (trackerType) {
                TrackerType.TIME_IN_SPEECH -> {
                    data.timeInSpeechSeconds.toHours() to maxTotals.timeInSpeechSeconds.toHours()
                }
                TrackerType.COIL_OFFS -> {
                    data.coilOff.count.toFloat() to maxTotals.coilOff.count.toFloat()
                }
            }
            // The weekly total divided by seven gives the daily average, however many days
            // actually carry data.
            val average = latestValue / DAYS_PER_WEEK

            averageTextView.text = when (trackerType) {
                TrackerType.TIME_IN_SPEECH -> {
                    itemView.resources.getString(
                        R.string.hearing_tracker_time_in_speech_summary,
                        average
                    )
                }
                TrackerType.COIL_OFFS -> {
                    // Coil offs are whole counts, so the average is rounded to an Int for the
                    // plural form. For example, 10 coil offs in a week gives 1.43, shown as 1.
                    Math.round(average).let {
                        itemView.resources.getQuantityString(
                            R.plurals.hearing_tracker_coil_offs_summary,
                            it,
                            it
                        )
                    }
                }
            }.let { CompatUtils.makeSpannedFromHtml(it) }

            // The goal is a daily figure, so it is scaled to a week to compare with the weekly
            // totals. For coil offs it still widens scaleMax, even though no marker is drawn.
            val goalValue = hoursInSpeechPerDayGoal.toFloat() * DAYS_PER_WEEK
            val scaleMax = max(maxValue, goalValue)
            // A zero scale (no data and no goal) gives empty progress instead of a NaN from 0/0.
            val progress = if (scaleMax == 0f) 0f else latestValue / scaleMax
            val markerPosition = if (trackerType != TrackerType.COIL_OFFS && scaleMax != 0f) (goalValue / scaleMax) else 0f

            tick.applyTheme(
                if (laterality is Laterality.Bilateral) {
                    getLocusValue(locus, leftTickTheme, rightTickTheme)
                } else {
                    unilateralTickTheme
                }
            )

            // The tick is shown only when there is a marker and progress has reached it.
            averageTextView.setCompoundDrawablesRelative(
                if (markerPosition > 0f && progress >= markerPosition) tick else null,
                null,
                null,
                null
            )

            progressView.setProgress(progress, markerPosition)
            // The bar colour follows the same laterality and side choice as the tick.
            progressView.setStyle(
                if (laterality is Laterality.Bilateral) {
                    getLocusValue(
                        locus,
                        R.style.ProgressBarBilateralLeft,
                        R.style.ProgressBarBilateralRight
                    )
                } else {
                    R.style.ProgressBarUnilateral
                }
            )
        }

        /**
         * Makes either the whole container or its buttons respond to taps, never both. With spoken
         * feedback on, the container takes the click and the buttons become unclickable, so the
         * row acts as one target. Otherwise only the buttons respond. Callers run this at creation
         * and again on each TalkBack state change.
         */
        protected fun updateItemsClickable(
            context: Context,
            container: View,
            buttons: Sequence<View>,
            listener: () -> Unit
        ) {
            if (context.isSpokenFeedbackEnabled) {
                container.setOnClickListener { listener() }
                buttons.forEach {
                    it.setOnClickListener(null)
                    it.isClickable = false
                }
            } else {
                container.setOnClickListener(null)
                container.isClickable = false
                buttons.forEach { it.setOnClickListener { listener() } }
            }
        }

        /**
         * The top row of the list: side selector, seven-day chart, loading spinner,
         * insufficient-data and not-available panels, and the last-seven-days summary.
         */
        class HeaderViewHolder(trackerType: TrackerType, binding: ItemHearingTrackerDetailHeaderBinding) :
            ViewHolder(trackerType, binding.root) {

            /**
             * Button clicks go through onLocusSelected, which stays null until the first bind, so
             * a tap before then does nothing.
             */
            private val leftSelectionButton = binding.btnHearingTrackerLeft.apply {
                setOnClickListener {
                    onLocusSelected?.invoke(Locus.LEFT)
                }
            }
            private val rightSelectionButton = binding.btnHearingTrackerRight.apply {
                setOnClickListener {
                    onLocusSelected?.invoke(Locus.RIGHT)
                }
            }

            private val chart: DetailedBarChartView = binding.chart
            private val progressView: ProgressView = binding.progressHearingTracker

            private val side: LinearLayout = binding.containerSideSelection

            private val containerLast7Days: LinearLayout = binding.containerLast7Days
            private val last7DaysProgress: ProgressBarView = binding.progressLast7Days
            private val last7DaysAverage: TextView = binding.txtLast7DaysAverage
            private val last7DaysInsufficientData: TextView = binding.txtLast7DaysInsufficientData

            private val insufficientDataContainer: LinearLayout = binding.containerInsufficientData
            private val insufficientDataButton: TextView = binding.btnInsufficientDataLearnMore.apply {
                // The layout text of the learn-more button is underlined once, at creation.
                text = FormatUtils.getUnderlinedString(text.toString())
            }
            private val trackerNotAvailableContainer: ConstraintLayout = binding.containerTrackerNotAvailable

            private val grayLineView: View = binding.viewGrayLine

            /**
             * The callbacks are replaced on each bind. Listeners wired at creation call through
             * these fields, so a recycled holder always reaches the latest lambdas.
             */
            private var onShowLearnMoreAboutInsufficientDataDialog: (() -> Unit)? = null

            private var onDayClicked: ((Int) -> Unit)? = null

            private var onLocusSelected: ((Locus) -> Unit)? = null

            init {
                with(chart) {
                    // Sets a default value type until bind sets the real one, which it does only
                    // when there is enough data to plot.
                    valueType = TrackerType.TIME_IN_SPEECH

                    onDayClicked = { day ->
                        this@HeaderViewHolder.onDayClicked?.invoke(day)
                    }
                }

                // Starts in the loading state, unilateral, with the tracker treated as available
                // on this side only, until the first bind.
                updateLoading(true, Laterality.Unilateral(), false, true, false)

                // Reapplies the container-or-button split whenever TalkBack is turned on or off.
                itemView.addOnTalkBackStateChanged {
                    updateItemsClickable(
                        itemView.context,
                        insufficientDataContainer,
                        sequenceOf(insufficientDataButton)
                    ) { onShowLearnMoreAboutInsufficientDataDialog?.invoke() }
                }
                updateItemsClickable(
                    itemView.context,
                    insufficientDataContainer,
                    sequenceOf(insufficientDataButton)
                ) { onShowLearnMoreAboutInsufficientDataDialog?.invoke() }
            }

            /**
             * Sets the visibility of the whole header from these flags. The side selector shows
             * only when not loading, bilateral, and the tracker exists on at least one side. The
             * chart shows only with enough data on an available side. The insufficient-data panel
             * shows only without enough data on an available side. The not-available panel shows
             * only once loaded and unavailable here.
             */
            private fun updateLoading(
                isLoading: Boolean,
                laterality: Laterality,
                hasSufficientData: Boolean,
                isTrackerAvailableForCurrentLocus: Boolean,
                isTrackerAvailableForOtherLocus: Boolean
            ) {
                val unilateral = laterality is Laterality.Unilateral

                if (isLoading) progressView.startAnimation() else progressView.stopAnimation()
                progressView.isGone = !isLoading
                side.isGone = isLoading || unilateral || (!isTrackerAvailableForCurrentLocus && !isTrackerAvailableForOtherLocus)

                leftSelectionButton.isEnabled = !isLoading
                rightSelectionButton.isEnabled = !isLoading

                chart.isGone = isLoading || !hasSufficientData || !isTrackerAvailableForCurrentLocus
                insufficientDataContainer.isGone = isLoading || hasSufficientData || !isTrackerAvailableForCurrentLocus
                trackerNotAvailableContainer.isGone = isLoading || isTrackerAvailableForCurrentLocus

                // The seven-day summary and the divider stay visible while loading, and hide only
                // when loading has ended with the tracker unavailable on this side.
                containerLast7Days.isGone = !isTrackerAvailableForCurrentLocus && !isLoading
                grayLineView.isGone = !isTrackerAvailableForCurrentLocus && !isLoading
            }

            /**
             * Stores the callbacks, plots the chart when allowed, and fills the seven-day summary
             * and side buttons. Visibility is applied last, so the loading and availability flags
             * decide what is finally shown.
             */
            fun bind(
                laterality: Laterality,
                locus: Locus,
                hoursGoalValue: Int,
                maxValues: LoggedValues,
                dayBuckets: List<Day>,
                values: Map<DayOfWeek, LoggedDailyValues>,
                valueType: TrackerType,
                isLoading: Boolean,
                hasSufficientDataForPlot: Boolean,
                hasSufficientDataFor7DaySummary: Boolean,
                isTrackerAvailableForCurrentLocus: Boolean,
                isTrackerAvailableForOtherLocus: Boolean,
                onLocusSelected: (Locus) -> Unit,
                onShowLearnMoreAboutInsufficientDataDialog: () -> Unit,
                onDayClicked: (Int) -> Unit
            ) {
                this.onLocusSelected = onLocusSelected
                this.onShowLearnMoreAboutInsufficientDataDialog = onShowLearnMoreAboutInsufficientDataDialog
                this.onDayClicked = onDayClicked

                // Without enough data the chart keeps whatever it last plotted, and updateLoading
                // hides it.
                if (hasSufficientDataForPlot) {
                    with(chart) {
                        this.valueType = valueType
                        updateLocus(laterality, locus)

                        // Each day bucket is paired with its logged values. A day with nothing
                        // logged gets the empty value, so the chart receives one entry per bucket.
                        val dayData = dayBuckets.map { day ->
                            day.dayOfWeek to (values[day.dayOfWeek] ?: LoggedDailyValues.empty)
                        }

                        plot(hoursGoalValue, dayData)
                    }
                }

                last7DaysInsufficientData.isGone = hasSufficientDataFor7DaySummary
                last7DaysAverage.isGone = !hasSufficientDataFor7DaySummary
                last7DaysProgress.isGone = !hasSufficientDataFor7DaySummary

                // Adds every map entry's time-in-speech and coil-off totals into one LoggedValues,
                // starting from the empty value. An empty map therefore gives the empty value.
                val weeklyTotals = values.toList().fold(LoggedValues.empty) { acc, (_, dailyValues) ->
                    LoggedValues(
                        dailyValues.timeInSpeech.total,
                        dailyValues.coilOffs.total
                    ) + acc
                }

                // The summary is computed even when its views are hidden for lack of data.
                showWeeklySummary(
                    laterality,
                    locus,
                    hoursGoalValue,
                    last7DaysAverage,
                    last7DaysProgress,
                    weeklyTotals,
                    maxValues
                )

                leftSelectionButton.isSelected = locus == Locus.LEFT
                rightSelectionButton.isSelected = locus == Locus.RIGHT

                // hasSufficientDataForPlot, not the seven-day flag, decides whether the chart or
                // the insufficient-data panel is shown.
                updateLoading(isLoading, laterality, hasSufficientDataForPlot, isTrackerAvailableForCurrentLocus, isTrackerAvailableForOtherLocus)
            }
        }

        /**
         * The goal tile. A goal of 0 shows the set-goal prompt, a positive goal shows the value
         * with an edit button, and loading hides both.
         */
        class GoalViewHolder(trackerType: TrackerType, binding: ItemHearingTrackerGoalBinding) :
            ViewHolder(trackerType, binding.root) {

            private val separator: View = binding.viewSeparator

            private val setGoalPanel: LinearLayout = binding.hearingTrackerSetGoal
            private val editGoalPanel: LinearLayout = binding.hearingTrackerEditGoal
            private val goalValue: TextView = binding.txtGoalValue
            private val setGoalButton: TextView = binding.btnSetGoal
            private val editGoalButton: ImageView = binding.imgEditGoal

            /**
             * Starts as a no-op, so a tap before the first bind does nothing.
             */
            private var onShowGoalSelection: (() -> Unit) = {}

            init {
                // The whole tile or the two buttons open goal selection, depending on TalkBack
                // state, and this is reapplied when that state changes.
                updateItemsClickable(
                    itemView.context,
                    itemView,
                    sequenceOf(setGoalButton, editGoalButton)
                ) { onShowGoalSelection() }

                itemView.addOnTalkBackStateChanged {
                    updateItemsClickable(
                        itemView.context,
                        itemView,
                        sequenceOf(setGoalButton, editGoalButton)
                    ) { onShowGoalSelection() }
                }
            }

            fun bind(
                goal: Int,
                isLoading: Boolean,
                onShowGoalSelection: () -> Unit
            ) {
                this.onShowGoalSelection = onShowGoalSelection

                separator.isGone = isLoading
                setGoalPanel.isGone = goal > 0 || isLoading
                editGoalPanel.isGone = goal == 0 || isLoading

                // Plural text for the daily goal in hours, parsed as HTML.
                goalValue.text = itemView.resources.getQuantityString(
                    R.plurals.hearing_tracker_time_in_speech_goal,
                    goal,
                    goal
                )
                    .let(CompatUtils::makeSpannedFromHtml)
            }
        }

        /**
         * One previous-week row: the weekly summary plus either a date range or, for the first
         * week row, the last-week heading.
         */
        class HearingTrackerViewHolder(trackerType: TrackerType, binding: ItemHearingTrackerDetailBinding) :
            ViewHolder(trackerType, binding.root) {

            private val progress: ProgressBarView = binding.progress
            private val value: TextView = binding.txtValue
            private val name: TextView = binding.txtName

            fun bind(
                laterality: Laterality,
                locus: Locus,
                hoursInSpeechGoal: Int,
                weekOfYear: WeekOfYear,
                data: LoggedValues,
                maxValues: LoggedValues,
                isLastWeek: Boolean
            ) {
                showWeeklySummary(laterality, locus, hoursInSpeechGoal, value, progress, data, maxValues)

                // A fresh Calendar in the default locale and time zone is created per bind, and
                // WeekOfYear uses it to compute the week's start and end.
                val calendar = Calendar.getInstance()
                val (startDate, endDate) = weekOfYear.startAndEndDates(calendar)

                // Both dates are formatted as day and abbreviated month without a year, even when
                // the last-week heading ends up replacing them.
                val weekStart = DateUtils.formatDateTime(itemView.context, startDate.time, DATE_FORMAT_FLAGS)
                val weekEnd = DateUtils.formatDateTime(itemView.context, endDate.time, DATE_FORMAT_FLAGS)

                name.text = if (isLastWeek) {
                    itemView.resources.getString(R.string.hearing_tracker_last_week_heading)
                } else {
                    itemView.resources.getString(
                        R.string.hearing_tracker_date_range_format,
                        weekStart,
                        weekEnd
                    )
                }
            }

            private companion object {
                /**
                 * Day and abbreviated month only; the year is left out.
                 */
                private const val DATE_FORMAT_FLAGS =
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_MONTH
            }
        }

        class PreviousWeeksHeaderViewHolder(trackerType: TrackerType, binding: ItemHearingTrackerPreviousWeeksHeaderBinding) :
            ViewHolder(trackerType, binding.root)

        /**
         * A placeholder with nothing bound. It fills header slots that do not apply, so the header
         * keeps four positions.
         */
        class BlankViewHolder(trackerType: TrackerType, itemView: View) : ViewHolder(trackerType, itemView)

        /**
         * The tips row. Its click lambda is fixed when the adapter creates it, and bind changes
         * only the title.
         */
        class TipsViewHolder(trackerType: TrackerType, binding: ItemHearingTrackerTipsBinding, private val onTipClicked: () -> Unit) :
            ViewHolder(
                trackerType,
                binding.root
            ) {

            private val title: TextView = binding.txtHeader
            private val learnMore: TextView = binding.txtLearnMore.apply {
                text = FormatUtils.getUnderlinedString(
                    context.getString(
                        R.string.hearing_tracker_tip_learn_more
                    )
                )
            }
            private val tip: TextView = binding.txtTip.apply {
                setStartDrawable(
                    R.drawable.ic_hearing_tracker_tip,
                    R.color.dark_blue
                )
                // The content description is the tip text as inflated plus a full stop. bind never
                // changes the tip text, so the two stay in step.
                contentDescription = "${text}."
            }

            init {
                // Either the whole row or the learn-more link opens the tip, depending on TalkBack
                // state.
                updateItemsClickable(itemView.context, itemView, sequenceOf(learnMore), onTipClicked)
                itemView.addOnTalkBackStateChanged {
                    updateItemsClickable(itemView.context, itemView, sequenceOf(learnMore), onTipClicked)
                }
            }

            fun bind(titleText: String) {
                title.text = titleText
            }
        }

        /**
         * The bottom row of the list. Its spinner runs only when the adapter passes true, which
         * needs both more data expected and a batch being fetched.
         */
        class FooterViewHolder(trackerType: TrackerType, binding: ItemHearingTrackerFooterBinding) :
            ViewHolder(trackerType, binding.root) {

            private val progress: ProgressView = binding.progressHearingTrackerBatch

            fun bind(isProgressiveFetching: Boolean) {
                if (isProgressiveFetching) {
                    progress.startAnimation()
                } else {
                    progress.stopAnimation(false)
                }
            }
        }
    }

    /**
     * An inner class, so it can reach the fragment's presenter and stickyLayoutManager. Positions
     * 0 to 3 are header slots, then come one row per entry of weeks (the first labelled last
     * week), then a footer when the tracker is available here and the layout manager has one.
     */
    inner class HearingTrackerDetailAdapter(val context: Context, private val trackerType: TrackerType) :
        RecyclerView.Adapter<ViewHolder>() {

        /**
         * Setters fall into two groups. Those that affect only the header call updateHeaderItems
         * to rebind positions 0 to 3. Those that change the item count or every row call
         * notifyDataSetChanged. Some setters skip equal values and some always rebind.
         */
        var hasSufficientDataFor7DaySummary: Boolean = false
            set(value) {
                field = value
                updateHeaderItems()
            }

        var hasSufficientDataForPlot: Boolean = false
            set(value) {
                field = value
                updateHeaderItems()
            }

        var hoursInSpeechGoal: Int = 0
            set(value) {
                if (field == value) return
                field = value
                notifyDataSetChanged()
            }

        var isLoading: Boolean = false
            set(value) {
                field = value
                updateHeaderItems()
            }

        /**
         * Only the footer is affected. Its position is the last one, and the refresh is posted
         * instead of being notified immediately.
         */
        var isProgressiveLoading: Boolean = false
            set(value) {
                if (value == field) return
                field = value
                val footerPosition = itemCount - 1
                if (stickyLayoutManager.hasFooter && footerPosition >= 0) {
                    post { notifyItemChanged(footerPosition) }
                }
            }

        /**
         * Set only by update. The footer spinner needs both this and isProgressiveLoading.
         */
        private var moreDataExpected: Boolean = false

        var locus: Locus = Locus.LEFT
            set(value) {
                if (field == value) return
                field = value
                updateHeaderItems()
            }

        var laterality: Laterality = Laterality.Unilateral()
            set(value) {
                field = value
                updateHeaderItems()
            }

        /**
         * Rebinds only the tips slot. indexOf returns -1 when that slot is blank because the
         * tracker is unavailable, and then nothing is notified.
         */
        var tipTitle: String = ""
            set(value) {
                if (value != field) {
                    field = value
                    val indexInHeader = getHeaderItems().indexOf(ADAPTER_TYPE_TIPS)
                    if (indexInHeader >= 0) {
                        notifyItemChanged(indexInHeader)
                    }
                }
            }

        /**
         * Availability changes the item count (week rows and footer drop out) and the header slot
         * types, so the whole list is rebound.
         */
        var isTrackerAvailableForCurrentLocus = true
            set(value) {
                if (field == value) return
                field = value
                notifyDataSetChanged()
            }

        var isTrackerAvailableForOtherLocus = true
            set(value) {
                if (field == value) return
                field = value
                notifyDataSetChanged()
            }

        /**
         * Data pushed in by plotChart (values, dayBuckets) and by update (weeks, aggregate,
         * maxWeeklyValues); all of it starts empty.
         */
        private var values: Map<DayOfWeek, LoggedDailyValues> = emptyMap()
        private var dayBuckets: List<Day> = emptyList()
        private var weeks: List<WeekOfYear> = emptyList()
        private var aggregate: WeeklyTotalsForSide = WeeklyTotalsForSide.empty
        private var maxWeeklyValues: LoggedValues = LoggedValues.empty

        /**
         * Only time in speech has a goal tile; for coil offs that slot is always blank.
         */
        private val hasSetGoalTile = trackerType == TrackerType.TIME_IN_SPEECH
        /**
         * Computed once at construction. getHeaderItems always returns four entries, so this is 4
         * and positions never shift when slots turn blank.
         */
        val numberOfHeaderItems: Int = getHeaderItems().size

        /**
         * Maps an adapter position to an index in weeks: position 4 is week 0 and position 5 is
         * week 1.
         */
        private fun getItemPosition(position: Int) = position - numberOfHeaderItems

        /**
         * Gives the view type of each header slot. A slot that does not apply becomes blank
         * instead of being removed. The previous-weeks heading also needs at least one week kept
         * by update.
         */
        private fun getHeaderItems(): List<Int> {
            return listOf(
                ADAPTER_TYPE_HEADER,
                if (isTrackerAvailableForCurrentLocus && hasSetGoalTile) ADAPTER_TYPE_SET_GOAL else ADAPTER_TYPE_BLANK,
                if (isTrackerAvailableForCurrentLocus) ADAPTER_TYPE_TIPS else ADAPTER_TYPE_BLANK,
                if (isTrackerAvailableForCurrentLocus && weeks.isNotEmpty()) ADAPTER_TYPE_PREVIOUS_WEEK_HEADER else ADAPTER_TYPE_BLANK
            )
        }

        /**
         * Rebinds only the four header positions; week rows and the footer are left as they are.
         */
        private fun updateHeaderItems() {
            if (itemCount > 0) {
                notifyItemRangeChanged(0, numberOfHeaderItems)
            }
        }

        /**
         * Example: with six weeks, the tracker available and a footer, the count is 4 + 6 + 1 =
         * 11. With the tracker unavailable it is 4, whatever the weeks.
         */
        override fun getItemCount(): Int {
            val headers = numberOfHeaderItems
            val details = if (isTrackerAvailableForCurrentLocus) weeks.size + (if (stickyLayoutManager.hasFooter) 1 else 0) else 0
            return headers + details
        }

        override fun getItemViewType(position: Int): Int {
            // The footer check comes first, because otherwise the last position would fall past
            // the header list and be taken for a week row. It is skipped when the tracker is
            // unavailable, since then no footer is counted.
            if (isTrackerAvailableForCurrentLocus && stickyLayoutManager.hasFooter && position == itemCount - 1) return ADAPTER_TYPE_FOOTER
            // Positions past the four header entries are week rows.
            return getHeaderItems().getOrElse(position) { ADAPTER_TYPE_DETAILS }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ViewHolder.HeaderViewHolder -> holder.bind(
                    laterality,
                    locus,
                    hoursInSpeechGoal,
                    maxWeeklyValues,
                    dayBuckets,
                    values,
                    trackerType,
                    isLoading,
                    hasSufficientDataForPlot,
                    hasSufficientDataFor7DaySummary,
                    isTrackerAvailableForCurrentLocus,
                    isTrackerAvailableForOtherLocus,
                    { side -> presenter.selectSide(side) },
                    { presenter.learnMoreAboutInsufficientData() },
                    { presenter.processDaySelected() }
                )
                is ViewHolder.GoalViewHolder -> holder.bind(
                    hoursInSpeechGoal,
                    isLoading
                ) { presenter.showGoalSelection() }
                is ViewHolder.TipsViewHolder -> holder.bind(tipTitle)
                is ViewHolder.HearingTrackerViewHolder -> {
                    // The position is mapped to a weeks index, and a week missing from the
                    // aggregate shows empty values.
                    val week = weeks[getItemPosition(position)]
                    val isLatestWeek = getItemPosition(position) == 0
                    val weekValues = aggregate.weeklyData.value[week] ?: LoggedValues.empty
                    holder.bind(
                        laterality,
                        locus,
                        hoursInSpeechGoal,
                        week,
                        weekValues,
                        maxWeeklyValues,
                        isLatestWeek
                    )
                }
                is ViewHolder.FooterViewHolder -> holder.bind(moreDataExpected && isProgressiveLoading)
                is ViewHolder.BlankViewHolder -> Unit
                is ViewHolder.PreviousWeeksHeaderViewHolder -> Unit
            }
        }

        /**
         * Each view type inflates its own binding. The blank slot is a bare View with no layout,
         * and any other type throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                ADAPTER_TYPE_DETAILS -> ItemHearingTrackerDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { ViewHolder.HearingTrackerViewHolder(trackerType, it) }
                ADAPTER_TYPE_HEADER -> ItemHearingTrackerDetailHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { ViewHolder.HeaderViewHolder(trackerType, it) }
                ADAPTER_TYPE_PREVIOUS_WEEK_HEADER -> ItemHearingTrackerPreviousWeeksHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                    .let { ViewHolder.PreviousWeeksHeaderViewHolder(trackerType, it) }
                ADAPTER_TYPE_TIPS -> ItemHearingTrackerTipsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { ViewHolder.TipsViewHolder(trackerType, it) { presenter.processTipSelected() } }
                ADAPTER_TYPE_SET_GOAL -> ItemHearingTrackerGoalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { ViewHolder.GoalViewHolder(trackerType, it) }
                ADAPTER_TYPE_FOOTER -> ItemHearingTrackerFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { ViewHolder.FooterViewHolder(trackerType, it) }
                ADAPTER_TYPE_BLANK -> View(context)
                    .let { ViewHolder.BlankViewHolder(trackerType, it) }
                else -> throw IllegalArgumentException("viewType $viewType is unrecognized.")
            }
        }

        /**
         * Stores the seven-day data and rebinds the header. The item count does not change.
         */
        fun plotChart(dayBuckets: List<Day>, values: Map<DayOfWeek, LoggedDailyValues>) {
            this.values = values
            this.dayBuckets = dayBuckets
            updateHeaderItems()
        }

        /**
         * Example, with weeks listed as 12, 11, 10, 9 and earliest data in week 10: takeWhile
         * keeps 12, 11 and 10 and stops at 9. With moreDataExpected, 10 is dropped as well,
         * leaving 12 and 11. With no earliest data, no week is kept.
         */
        fun update(
            weeks: List<WeekOfYear>,
            aggregate: WeeklyTotalsForSide,
            maxWeeklyValuesForSide: LoggedValues,
            moreDataExpected: Boolean
        ) {
            // Keep weeks until the first one before the earliest logged data
            this.weeks = weeks.takeWhile { week ->
                aggregate.earliestData.value?.value?.let { week >= it } ?: false
            }.let { if (moreDataExpected) it.dropLast(1) else it }
            this.aggregate = aggregate
            this.maxWeeklyValues = maxWeeklyValuesForSide
            this.moreDataExpected = moreDataExpected
            // The whole list is rebound, since the number of weekly rows may change with this
            // update.
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Bundle key for the saved side index.
         */
        private const val STATE_CURRENT_SIDE = "HEARING_TRACKER_SIDE"
        /**
         * Argument key holding the TrackerType name.
         */
        private const val ARG_TYPE = "HEARING_TRACKER_TYPE"
        private const val TAG_INFORMATION_DIALOG = "INFORMATION_DIALOG"

        private const val TAG_SET_GOAL_DIALOG = "SET_GOAL_DIALOG"
        /**
         * Request code passed with setTargetFragment to the goal dialog.
         */
        private const val TAG_SET_GOAL_DIALOG_RESPONSE = 0

        /**
         * Stored when no side is known.
         */
        private const val CURRENT_SIDE_NOT_SET = 0
        private const val DAYS_PER_WEEK = 7

        /**
         * View type ids. They must stay distinct, because getItemViewType and onCreateViewHolder
         * match on them; -1 marks a blank header slot.
         */
        private const val ADAPTER_TYPE_BLANK = -1
        private const val ADAPTER_TYPE_DETAILS = 1
        private const val ADAPTER_TYPE_HEADER = 100
        private const val ADAPTER_TYPE_SET_GOAL = 200
        private const val ADAPTER_TYPE_TIPS = 300
        private const val ADAPTER_TYPE_PREVIOUS_WEEK_HEADER = 400
        private const val ADAPTER_TYPE_FOOTER = 500

        /**
         * Stores the enum name under ARG_TYPE, which hearingTrackerType reads back with valueOf.
         */
        fun newInstance(type: TrackerType): HearingTrackerDetailFragment {
            return HearingTrackerDetailFragment().apply {
                arguments = bundleOf(ARG_TYPE to type.name)
            }
        }
    }
}
