/*
 * Drives a hearing tracker detail screen. A presenter loads logged data in 60-day batches from the
 * data log DAO, aggregates it into a cached BatchedLoadInfo and pushes the daily and weekly totals
 * for the selected side to the view. On start it resolves the side, then the hours-in-speech goal,
 * then the first batch, in that order. Reaching the end of the list pages further back in time. A
 * fetchingItems flag, checked and set under synchronized, keeps loads from overlapping. Attaching
 * a view advances and saves a rotating tip index, and coil-off trackers also get live availability
 * for both sides.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.cdm.CDMDate
import com.privario.cdm.fromDate
import com.privario.cds.Cds
import com.privario.cds.extensions.HearingTrackerQuery
import com.privario.cds.settings.getHoursInSpeechGoal
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.hearingtracker.data.DataLogDao
import com.privario.nucleussmart.hearingtracker.model.BatchedLoadInfo
import com.privario.nucleussmart.hearingtracker.model.Tip
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import com.privario.sabretooth.util.semigroup.Mapped
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Groups the screen's view contract, presenter and error types in one namespace.
 */
object HearingTrackerDetail {

    /**
     * Callbacks the presenter invokes through applyView; the data-carrying ones receive values for
     * the currently selected side only.
     */
    interface View : Screen.View<Error> {
        fun onShowInsufficientDataLearnMore()
        fun onShowSetHoursGoal(currentGoal: Int)
        fun onGoalUpdated(goal: Int)
        fun onSideSelected(locus: Locus)
        fun onShow7DayData(
            dayBuckets: List<Day>,
            values: Map<DayOfWeek, LoggedDailyValues>,
            hasSufficientDataForPlot: Boolean,
            hasSufficientDataFor7DaySummary: Boolean
        )

        fun onShowPreviousWeeks(
            weeks: List<WeekOfYear>,
            data: WeeklyTotalsForSide,
            maxWeeklyValuesForSide: LoggedValues,
            moreDataExpected: Boolean
        )

        fun onShowTip(index: Int, type: TrackerType)

        fun onGoToTip(index: Int, type: TrackerType)

        fun onLateralitySet(laterality: Laterality)

        fun onLoading(isLoading: Boolean)

        fun onShowAveragedDataDialog()

        fun onProgressiveLoading(isFetchingBatch: Boolean)

        fun onShowGoal(hoursGoal: Int)

        fun onTrackerAvailable(current: Boolean, other: Boolean)
    }

    /**
     * Keeps two lifetimes of subscriptions: disposables run from start to stop,
     * attachViewDisposables from attachView to detachView; loadedData outlives both.
     */
    class Presenter @Inject constructor(
        override var serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val dataLogDao: DataLogDao,
        private val cds: Cds,
        private val settingsDao: SettingsDao
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Aggregate of every batch loaded so far; null until the first load succeeds. Written on
         * io threads and read elsewhere, hence volatile.
         */
        @Volatile
        private var loadedData: BatchedLoadInfo? = null

        /**
         * True while the initial load or a batch fetch is in flight; set inside synchronized
         * blocks and cleared in doFinally or on early bail-out.
         */
        @Volatile
        private var fetchingItems = false

        /**
         * Must be assigned before start or attachView, which both read it; reading it earlier
         * throws.
         */
        lateinit var type: TrackerType

        /**
         * Subject rather than a plain field so observeCoilOffsAvailability can switch to the new
         * side pair whenever the side changes.
         */
        private val _currentSide = BehaviorSubject.createDefault(DEFAULT_SIDE)

        /**
         * The non-null assertion holds because the subject is created with a default value.
         */
        var currentSide: Locus
            get() =
                _currentSide.value!!
            set(value) = _currentSide.onNext(value)

        private val disposables = CompositeDisposable()

        private val attachViewDisposables = CompositeDisposable()

        /**
         * Last index passed to onShowTip, reused by processTipSelected so the tip opened matches
         * the one shown.
         */
        private var shownTipIndex: Int = 0

        /**
         * Zero until a goal loads, and stays zero when none is set or loading fails.
         */
        private var latestHoursInSpeechGoal = 0

        override fun start() {
            super.start()
            loadInitialDataIfNeeded()
            disposables += loadInitialLaterality().subscribe()
        }

        override fun attachView(view: View) {
            super.attachView(view)
            // Advances the stored tip index by one, wrapping at the tip count for this type, saves
            // it, then shows it. With 4 tips and a stored 3, (3 + 1) % 4 = 0, so the first tip is
            // shown next.
            attachViewDisposables += settingsDao
                .getShownTipsIndex(type)
                .flatMap { numViewed ->
                    val newNumViewed = (numViewed + 1) % Tip.values[type]!!.count()

                    settingsDao.setShownTipsIndex(newNumViewed, type)
                        .andThen(Single.just(newNumViewed))
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ index ->
                    shownTipIndex = index
                    applyView { onShowTip(index, type) }
                }, {
                    SLog.e("Can't get tip index for $type.", it)
                })
        }

        override fun detachView() {
            super.detachView()
            // clear rather than dispose, so the same container accepts subscriptions on the next
            // attach.
            attachViewDisposables.clear()
        }

        /**
         * Reports the service's laterality once the service is available; the assertion requires
         * the laterality value to already be set.
         */
        private fun loadInitialLaterality(): Completable =
            serviceConnector.service.doOnSuccess { service ->
                applyView { onLateralitySet(service.connectors.laterality.value!!) }
            }
                .ignoreElement()

        private fun loadInitialDataIfNeeded() {
            // Cached path: re-renders without refetching, and restarts coil observation because
            // stop cleared its subscription.
            loadedData?.apply {
                SLog.d("Hearing Tracker: initial load from cache")
                applyView { showLoadedData(this) }
                observeCoilOffsAvailability()
                return
            }

            // Check-and-set under the lock so concurrent callers start at most one load.
            synchronized(this) {
                // If we're already fetching items, then we're done.
                if (fetchingItems) return

                fetchingItems = true
            }

            applyView { onLoading(true) }
            // Runs in sequence: the side is chosen before data is shown, and the goal is loaded
            // before showLoadedData calls onShowGoal. The last two steps swallow their own errors;
            // an error from loadCurrentSide ends the chain early.
            disposables += Completable.concatArray(
                loadCurrentSide(),
                loadInitialHoursInSpeech(),
                loadInitialHearingTrackerData()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    observeCoilOffsAvailability()
                    applyView { onLoading(false) }
                    fetchingItems = false
                }
                .subscribeOn(Schedulers.io())
                .subscribe()
        }

        private fun observeCoilOffsAvailability() {
            if (type != TrackerType.COIL_OFFS) return

            // switchMap drops the previous side's subscriptions when the side changes;
            // combineLatest emits only after both sides have reported once.
            disposables += _currentSide
                .distinctUntilChanged()
                .switchMap { side ->
                    Observable.combineLatest(
                        observeCoilOffsAvailability(side),
                        observeCoilOffsAvailability(side.opposite),
                        BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { currentSide, otherSide ->
                            currentSide to otherSide
                        }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { available ->
                    applyView { onTrackerAvailable(available.first, available.second) }
                }
        }

        /**
         * A side is available when its connector is paired and its coil type is anything but
         * CP1000_N22; an unpaired side yields a single false.
         */
        private fun observeCoilOffsAvailability(side: Locus): Observable<Boolean> =
            service
                .map { it.connectors[side] }
                .flatMapObservable {
                    if (it.isPaired) {
                        it.coilType
                            .map { coilType -> coilType != StatusCoilCoilTypeVal.Enum.CP1000_N22 }
                    } else {
                        Observable.just(false)
                    }
                }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())

        private fun loadCurrentSide(): Completable =
            service
                .map {
                    // Picks the first paired connector. If none is paired, the current side is
                    // kept so the rest of the initial load still runs.
                    it.connectors.firstOrNull { connector -> connector.isPaired }?.locus ?: currentSide
                }
                .doOnSuccess { side -> this.currentSide = side }
                .ignoreElement()

        /**
         * An absent Cds instance or goal becomes 0 through toSingle(0), and errors also become 0,
         * so the data load that follows still runs.
         */
        private fun loadInitialHoursInSpeech(): Completable =
            cds
                .maybeInstance()
                .flatMap { it.getHoursInSpeechGoal() }
                .toSingle(0)
                .onErrorReturn {
                    SLog.e("Hearing Tracker: error getting hours in speech goal. " +
                        "Continuing as if no goal has been set.", it)
                    0
                }
                .doOnSuccess {
                    SLog.d("Hearing Tracker: loaded hours in speech")
                    onHoursGoalUpdated(it)
                }
                .ignoreElement()

        /**
         * Covers the window from now back 60 days, i.e. from now minus 5,184,000,000 ms. Storing
         * the result is what lets later starts take the cached path.
         */
        private fun loadInitialHearingTrackerData(): Completable {
            val initialToDate = Date()
            val timeZone = TimeZone.getDefault()
            val initialFromDate = Date(initialToDate.time - DATE_RANGE_PER_BATCH_IN_MILLIS)
            SLog.i("Hearing Tracker: start initial load")
            return dataLogDao
                .hearingTrackerData(HearingTrackerQuery.OnOrAfter(CDMDate.fromDate(initialFromDate)))
                .map {
                    SLog.i("Hearing Tracker: start initial aggregation")
                    val loadedData = BatchedLoadInfo.calculate(
                        initialFromDate,
                        it,
                        timeZone,
                        initialToDate
                    )
                    SLog.i("Hearing Tracker: finished initial aggregation")
                    loadedData
                }
                .doOnSuccess {
                    this.loadedData = it
                    applyView { showLoadedData(this) }
                }
                .ignoreElement()
                .onErrorComplete {
                    SLog.e("Hearing Tracker: error getting initial hearing tracker data", it)
                    true
                }
        }

        fun processReachedEndOfList() {
            loadNextBatch()
        }

        /**
         * Pages backwards: each call queries the 60 days before earliestDateFetched and merges the
         * results through next.
         */
        private fun loadNextBatch() {
            val loadedData = loadedData ?: return

            if (!loadedData.hasMoreData) return

            synchronized(this) {
                // If we're already fetching items, then we're done.
                if (fetchingItems) return

                fetchingItems = true
            }

            // Re-read after taking the flag, since loadedData may have changed between the first
            // check and the lock; the flag is released when bailing out.
            val fetchData = this.loadedData
            if (fetchData == null || !fetchData.hasMoreData) {
                fetchingItems = false
                return
            }

            SLog.d("Hearing Tracker: fetching next batch")

            applyView { onProgressiveLoading(true) }
            // With earliestDateFetched at t, queries the range between t and t minus 5,184,000,000
            // ms. The same earlier date is handed to next as the new boundary.
            disposables += dataLogDao
                .hearingTrackerData(
                    HearingTrackerQuery.Between(
                        CDMDate.fromDate(fetchData.earliestDateFetched),
                        CDMDate.fromDate(Date(fetchData.earliestDateFetched.time - DATE_RANGE_PER_BATCH_IN_MILLIS))
                    )
                )
                .subscribeOn(Schedulers.io())
                .doOnSuccess { results ->
                    this.loadedData = fetchData.next(
                        Date(fetchData.earliestDateFetched.time - DATE_RANGE_PER_BATCH_IN_MILLIS),
                        results
                    )

                    if (this.loadedData?.hasMoreData == false) {
                        SLog.d("Hearing Tracker: next batch is empty; no more data to fetch")
                    }

                    SLog.d("Hearing Tracker: finished fetching next batch")

                    applyView { showLoadedData(this) }
                }
                .doFinally {
                    // Released whatever the outcome, so the next end-of-list event can fetch
                    // again.
                    fetchingItems = false
                    applyView { onProgressiveLoading(false) }
                }
                .ignoreElement()
                .onErrorComplete {
                    SLog.e("Hearing Tracker: error getting next batch of hearing tracker data", it)
                    true
                }
                .subscribe()
        }

        /**
         * Renders only the current side. The plot needs at least one result; the 7-day summary
         * needs entries for at least seven distinct weekdays.
         */
        private fun showLoadedData(view: View) {
            val loadedData = loadedData ?: return
            val logData = loadedData.logData

            val side = currentSide

            val hasSufficientDataForPlot =
                logData.dailyTotals.numberOfResultsForSide(side) > 0
            val hasSufficientDataForSummary =
                logData.dailyTotals[side].value.keys.size >= DAYS_PER_WEEK

            view.onShow7DayData(
                logData.dayBuckets,
                logData.dailyTotals[side].value,
                hasSufficientDataForPlot,
                hasSufficientDataForSummary
            )
            view.onShowPreviousWeeks(
                logData.weeks,
                logData.weeklyTotals.side(side),
                logData.maxWeeklyValuesForSide(side),
                loadedData.hasMoreData
            )
            view.onShowGoal(latestHoursInSpeechGoal)
            view.onSideSelected(side)
            view.onLoading(false)
        }

        fun processTipSelected() {
            applyView { onGoToTip(shownTipIndex, type) }
        }

        fun learnMoreAboutInsufficientData() {
            applyView { onShowInsufficientDataLearnMore() }
        }

        /**
         * Stores the goal so later renders and showGoalSelection use it, then shows it
         * immediately.
         */
        fun onHoursGoalUpdated(newHoursGoal: Int) {
            this.latestHoursInSpeechGoal = newHoursGoal
            applyView { onShowGoal(newHoursGoal) }
        }

        fun processDaySelected() {
            applyView { onShowAveragedDataDialog() }
        }

        /**
         * Only subscriptions are cleared; loadedData is kept so the next start renders from cache.
         */
        override fun stop() {
            disposables.clear()
            super.stop()
        }

        fun selectSide(locus: Locus) {
            // Reselecting the same side is ignored. Otherwise the screen re-renders from cached
            // data without fetching.
            if (locus == currentSide) return

            currentSide = locus
            applyView {
                onSideSelected(locus)
                showLoadedData(this)
            }
        }

        /**
         * Prefers DEFAULT_SIDE when both sides have weekly data, right when only right does, and
         * left otherwise.
         */
        private fun defaultSide(logData: LogData): Locus =
            when {
                logData.weeklyTotals.left.hasData &&
                    logData.weeklyTotals.right.hasData -> DEFAULT_SIDE
                logData.weeklyTotals.right.hasData -> Locus.RIGHT
                else -> Locus.LEFT
            }

        /**
         * Lets dailyTotals[side] pick the per-side map used by showLoadedData.
         */
        private operator fun DailyTotals.get(locus: Locus): Mapped<DayOfWeek, LoggedDailyValues> =
            when (locus) {
                Locus.LEFT -> left
                Locus.RIGHT -> right
            }

        fun showGoalSelection() {
            applyView { onShowSetHoursGoal(latestHoursInSpeechGoal) }
        }

        private companion object {
            /**
             * The same 60-day span sizes the initial window and every later batch.
             */
            private val DATE_RANGE_PER_BATCH_IN_MILLIS = TimeUnit.DAYS.toMillis(60L)
            private const val DAYS_PER_WEEK = 7

            private val DEFAULT_SIDE = Locus.LEFT
        }
    }

    /**
     * Errors the screen can report; OperationFailed carries the underlying throwable.
     */
    sealed class Error : Screen.Error() {
        class OperationFailed(val t: Throwable) : Error()
        object Unknown : Error()
    }
}
