/*
 * Runs an implant check screen. On attach it loads the check request and its task list from the
 * DAO. On start it waits for the audio-test signal to turn true, then runs impedance and
 * compliance measurements and reports progress as the fraction of finished measurements. When both
 * measurement streams finish, the results are grouped per locus, saved through the DAOs
 * (optionally completing the check), and the measurement sessions are stopped. savingDataState is
 * shared by attachView and start so that a save already begun or finished is never measured again.
 * checkId and implantType must be set before attachView, and attachView must run before start,
 * because start reads the caches that attachView assigns.
 */
package com.privario.remotecheck.implantcheck.screen

import com.privario.cdm.CDMPrivarioImplantFamily
import com.privario.cdm.CDMComplianceCheckRequest
import com.privario.cdm.CDMImpedanceCheckRequest
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.value
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.SpapiDao
import com.privario.remotecheck.core.data.completeCheck
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.utils.ensureResponse
import com.privario.remotecheck.core.utils.implantFamily
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.observeStartAudioTest
import com.privario.remotecheck.core.utils.toCdmImplantType
import com.privario.remotecheck.implantcheck.data.ImplantCheckDao
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.model.compliance.ComplianceChecker
import com.privario.remotecheck.implantcheck.model.compliance.ComplianceMeasurements
import com.privario.remotecheck.implantcheck.model.impedance.ImpedanceChecker
import com.privario.remotecheck.implantcheck.model.impedance.MeasurementResult
import com.privario.remotecheck.implantcheck.util.supportedLoci
import com.privario.remotecheck.implantcheck.util.toCdmValue
import com.privario.remotecheck.implantcheck.util.toSpapiValue
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.loci
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamStimulationModeVal
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.concatAll
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max

object ImplantCheck {

    /**
     * persistResults moves the state from HAS_NOT_STARTED to SAVING, and then to SAVED on success
     * or ERROR on failure; start reads it to decide whether to measure, re-report, or do nothing.
     */
    private enum class SavingDataState { HAS_NOT_STARTED, SAVING, SAVED, ERROR }

    interface View : Screen.View<Error> {
        fun onLateralityChanged(isBilateral: Boolean)
        fun onProgressChanged(progress: Float)
        fun onHideOverlay()
        fun onUnexpectedError()
        fun onCheckCompleted()
    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
        private val remoteCheckDao: RemoteCheckDao,
        private val implantCheckDao: ImplantCheckDao,
        private val spapiDao: SpapiDao,
        private val sessionManager: MeasurementSessionManager,
        private val audioFocusRequestManager: AudioFocusRequestManager,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val frameworkDependency: FrameworkDependency
    ) : Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Assigned only in attachView while nothing has been saved yet; reading it before the
         * first attachView throws UninitializedPropertyAccessException. It is cached, so
         * tasksCache and persistResults share a single request read.
         */
        private lateinit var checkRequestCache: Maybe<CDMRecipientCheckRequest>
        private lateinit var tasksCache: Maybe<List<CDMRecipientTaskRequest>>
        /**
         * Expected number of measurements: loci.size times the number of impedance and compliance
         * tasks. For example, 2 loci with 3 impedance tasks and 1 compliance task give 8.
         */
        private lateinit var testsCount: Maybe<Int>

        /**
         * Read by attachView to load the request and, for a final activity, by persistResults to
         * complete the check, so it must be set before attachView.
         */
        lateinit var checkId: CDMRootIdentifier<CDMRecipientCheckRequest>
        private var loci = listOf<Locus>()
        private var supportedLoci = listOf<Locus>()
        /**
         * The setter is the only place that fills loci and supportedLoci, so both lists stay empty
         * until implantType is assigned.
         */
        var implantType: BiPair.Nullable<TestedImplantType> = BiPair.Nullable()
            set(value) {
                field = value
                loci = value.loci
                supportedLoci = value.supportedLoci
            }

        /**
         * If true, the check is completed once the results of this activity have been saved.
         */
        var isFinalActivity: Boolean = false

        private val disposables = CompositeDisposable()

        private var savingDataState: SavingDataState = SavingDataState.HAS_NOT_STARTED

        /**
         * dispose, unlike clear, leaves the composite permanently disposed, so any subscription
         * later added with += is disposed at once.
         */
        private fun dispose() {
            disposables.dispose()
        }

        private fun observeStartAudioTest(): Observable<Boolean> =
            observeStartAudioTest(loci, emptyList(), sessionManager, audioFocusRequestManager)

        /**
         * Sets SAVING first, so a start call during the save returns without measuring again.
         */
        private fun persistResults(
            impedanceResult: BiPair.Nullable<MutableMap<MeasurementMeasureImpedanceParamStimulationModeVal.Enum, MeasurementResult>>,
            complianceResult: BiPair.Nullable<List<ComplianceMeasurements>>
        ) {
            savingDataState = SavingDataState.SAVING
            // Reads device information, then the connected service, then ensures a response exists
            // for the cached request, and saves impedances before compliances. This subscription
            // is not added to disposables. Right after subscribing, disposables is cleared, which
            // cancels the measurement streams from start, and the supportedLoci sessions are
            // stopped.
            spapiDao.getDeviceInformation().flatMapCompletable { deviceInformation ->
                spapiConnected(service).flatMapCompletable { service ->
                    val implantFamily = service.connectors.mapToNullablePair {
                        // Implant family is resolved only for tested loci whose connector is
                        // usable; every other side gets null.
                        if (it.locus in loci && it.isUsable) {
                            // The non-null assertion throws inside the Rx mapper, so a missing
                            // configuration ends up in the error handler below.
                            it.deviceConfiguration.value!!.implant.model?.get()?.toCdmImplantType()
                                ?.implantFamily
                        } else {
                            null
                        }
                    }

                    checkRequestCache.flatMap {
                        remoteCheckDao.ensureResponse(it)
                    }.flatMapCompletable { checkResponse ->
                        persistImpedances(
                            impedanceResult,
                            checkResponse,
                            deviceInformation,
                            implantFamily
                        )
                            .andThen(
                                persistCompliances(
                                    complianceResult,
                                    checkResponse,
                                    deviceInformation,
                                    implantFamily
                                )
                            )
                    }
                }
            }.let {
                // For the final activity, completion of the check is chained after both saves, so
                // it is skipped if either save fails.
                if (isFinalActivity) {
                    it.andThen(remoteCheckDao.completeCheck(checkId))
                } else {
                    it
                }
            }.delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Completion runs on the main thread because of observeOn, but it is still
                    // posted to the handler when the handler's looper is on another thread.
                    savingDataState = SavingDataState.SAVED
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onCheckCompleted() }
                    } else {
                        handler.post { ifViewAttached { view -> view.onCheckCompleted() } }
                    }
                }, {
                    processUnexpectedError()
                    SLog.e("Failed to save implant check data", it)
                })
                .also { disposables.clear() }

            // Stop the measurement sessions of all supported loci
            supportedLoci.forEach { sessionManager.stopSession(it) }
        }

        /**
         * Pairs each measured stimulation mode with the first impedance task whose mode has the
         * same CDM value; first throws if no task matches. Saves then run one at a time, locus by
         * locus in loci order and, within a locus, in map entry order. For example, with left and
         * right loci and left modes A and B, left A and left B are saved before right. A tested
         * locus with no result map fails the non-null assertion.
         */
        private fun persistImpedances(
            impedanceResult: BiPair.Nullable<MutableMap<MeasurementMeasureImpedanceParamStimulationModeVal.Enum, MeasurementResult>>,
            response: CDMRecipientCheckResponse,
            information: BiPair.Nullable<DeviceInformation>,
            implantFamily: BiPair.Nullable<CDMPrivarioImplantFamily>
        ): Completable {
            return tasksCache.map { tasks ->
                val impedanceTasks = tasks.filterIsInstance<CDMImpedanceCheckRequest>()
                impedanceResult.mapToPair { results ->
                    results?.map { entry ->
                        impedanceTasks.first {
                            it.stimulationMode?.value == entry.key.toCdmValue()
                        } to entry.value
                    }
                }
            }.flatMapCompletable { impedances ->
                loci.map { locus ->
                    impedances[locus]!!.map { (request, result) ->
                        implantCheckDao.saveImpedanceResult(
                            response,
                            request,
                            implantFamily[locus],
                            result,
                            information[locus]!!.configuration
                        )
                    }.concatAll()
                }.concatAll()
            }
        }

        /**
         * With no compliance task, completes at once without saving. Otherwise it saves one result
         * per tested locus, in loci order, using the first compliance task found.
         */
        private fun persistCompliances(
            complianceResult: BiPair.Nullable<List<ComplianceMeasurements>>,
            response: CDMRecipientCheckResponse,
            information: BiPair.Nullable<DeviceInformation>,
            implantFamily: BiPair.Nullable<CDMPrivarioImplantFamily>
        ): Completable {
            return tasksCache.flatMapCompletable { task ->
                val request = task.firstOrNull { it is CDMComplianceCheckRequest } as CDMComplianceCheckRequest?
                    ?: return@flatMapCompletable Completable.complete()
                loci.map { locus ->
                    implantCheckDao.saveComplianceResult(
                        response,
                        request,
                        implantFamily[locus],
                        complianceResult[locus]!!,
                        information[locus]!!.configuration
                    )
                }.concatAll()
            }
        }

        /**
         * Storing ERROR makes a later start re-report the error instead of measuring. dispose also
         * makes any subscription start would add inert.
         */
        private fun processUnexpectedError() {
            savingDataState = SavingDataState.ERROR
            dispose()
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view -> view.onUnexpectedError() }
            } else {
                handler.post { ifViewAttached { view -> view.onUnexpectedError() } }
            }
        }

        /**
         * Laterality is reported on every attach, but the caches are built only on the first
         * attach before any save begins.
         */
        override fun attachView(view: View) {
            super.attachView(view)

            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view ->
                    view.onLateralityChanged(loci.isBilateral())
                }
            } else {
                handler.post {
                    ifViewAttached { view ->
                        view.onLateralityChanged(loci.isBilateral())
                    }
                }
            }

            if (savingDataState != SavingDataState.HAS_NOT_STARTED) return

            checkRequestCache = remoteCheckDao.getRequest(checkId).subscribeOn(Schedulers.io()).cache()
            // Subscribing eagerly triggers the request read so that its cache is filled early.
            // tasksCache has no cache of its own, so each subscriber queries the task requests
            // again from the cached request.
            tasksCache = checkRequestCache
                .flatMap { remoteCheckDao.getTaskRequests(it) }
                .subscribeOn(Schedulers.io())
                .apply { subscribe() }
            // Cached and subscribed at once, so the progress stream gets the total without waiting
            // on another query.
            testsCount = tasksCache.map { task ->
                loci.size * task.count { it is CDMImpedanceCheckRequest || it is CDMComplianceCheckRequest }
            }.cache().apply { subscribe() }
        }

        /**
         * A finished save re-signals completion, an error is re-reported, and a save in progress
         * is left alone. Only HAS_NOT_STARTED goes on to measure.
         */
        override fun start() {
            when (savingDataState) {
                SavingDataState.SAVED -> {
                    // Check is marked as already completed, exit
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onCheckCompleted() }
                    } else {
                        handler.post { ifViewAttached { view -> view.onCheckCompleted() } }
                    }
                    return
                }
                SavingDataState.ERROR -> {
                    processUnexpectedError(); return
                }
                SavingDataState.SAVING -> {
                    // Results are already being saved, exit
                    return
                }
                SavingDataState.HAS_NOT_STARTED -> {
                }
            }

            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view -> view.onProgressChanged(0f) }
            } else {
                handler.post { ifViewAttached { view -> view.onProgressChanged(0f) } }
            }

            // Impedance tasks whose stimulation mode is null or does not convert are dropped by
            // mapNotNull. replay plus refCount lets the progress and result pipelines share one
            // measurement run, and a subscriber that arrives later still receives every item.
            val impedanceObservable = tasksCache.flatMapPublisher { tasks ->
                ImpedanceChecker(serviceConnector).check(implantType, tasks
                    .filterIsInstance<CDMImpedanceCheckRequest>()
                    .mapNotNull { it.stimulationMode?.value?.toSpapiValue() })
            }.withItemsMinimumInterval().replay().refCount()

            // With no compliance task the Maybe is empty, so this Flowable completes without items
            // and the compliance reduce below yields its seed.
            val complianceObservable = tasksCache.flatMap { tasks ->
                tasks.firstOrNull { it is CDMComplianceCheckRequest }?.let { request -> Maybe.just(request) } ?: Maybe.empty()
            }.flatMapPublisher {
                ComplianceChecker(serviceConnector).check(implantType)
            }.withItemsMinimumInterval().replay().refCount()

            // replay(1) hands the latest start signal to each of the three subscribers below while
            // they share one underlying observation.
            val audioTestObservable = observeStartAudioTest().replay(1).refCount()

            // Report progress
            disposables += audioTestObservable.switchMap { shouldStart ->
                if (!shouldStart) {
                    Observable.just(0f)
                } else {
                    testsCount.flatMapPublisher { totalTests ->
                        impedanceObservable.map { }
                            .concatWith(complianceObservable.map { })
                            .scan(0) { accumulate, _ -> accumulate + 1 }
                            .map { it.toFloat() / totalTests.toFloat() }
                    }.toObservable()
                }
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ progress ->
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onProgressChanged(progress) }
                    } else {
                        handler.post { ifViewAttached { view -> view.onProgressChanged(progress) } }
                    }
                }, { /* No-op */ })

            // switchMap cancels a collection in progress if the signal turns false; a later true
            // starts collecting again on the shared streams.
            disposables += audioTestObservable.switchMap { shouldStart ->
                if (!shouldStart) Observable.empty()
                else impedanceObservable.toList().map {
                    val results = BiPair.Nullable<MutableMap<MeasurementMeasureImpedanceParamStimulationModeVal.Enum, MeasurementResult>>()
                    // Builds a map per locus on first use. A repeated mode for the same locus
                    // keeps the last result.
                    it.forEach { measurement ->
                        if (results[measurement.locus] == null) {
                            results[measurement.locus] = mutableMapOf()
                        }
                        results[measurement.locus]!![measurement.mode] = measurement.result
                    }
                    results
                }.flatMap { impedance ->
                    complianceObservable
                        .reduce(BiPair.Nullable<List<ComplianceMeasurements>>(emptyList(), emptyList()),
                                { accumulate, result ->
                                    accumulate[result.first] = result.second
                                    // The seed holds empty lists for both sides. Each emitted pair
                                    // replaces the list for its locus, so a later result for the
                                    // same locus overwrites an earlier one.
                                    accumulate
                                })
                        .map { impedance to it }
                }.toObservable()
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (impedanceResult, complianceResult) ->
                    persistResults(impedanceResult, complianceResult)
                }, {
                    processUnexpectedError()
                    SLog.e("Failed to perform implant check", it)
                })

            // The overlay is hidden each time the start signal is true; false values are ignored.
            disposables += audioTestObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ shouldStart ->
                    if (shouldStart) {
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onHideOverlay() }
                        } else {
                            handler.post { ifViewAttached { view -> view.onHideOverlay() } }
                        }
                    }
                }, { /* No-op */ })
        }

        /**
         * clear, unlike dispose, lets a later start add subscriptions again. If stop runs
         * mid-measurement the state is still HAS_NOT_STARTED, so the next start measures from the
         * beginning.
         */
        override fun stop() {
            disposables.clear()
        }

        /**
         * Keeps at least minInterval ms between subscription and the first item, and between
         * consecutive items. concatMapSingle handles one item at a time and delays it by max(0,
         * startTime + minInterval - now), then resets startTime. For example, with subscription at
         * 1000 and an item at 1100, the item is delayed 200 ms and emitted at 1300; a next item
         * arriving at 1700 gets max(0, 1600 - 1700), so no delay.
         */
        fun <T : Any> Flowable<T>.withItemsMinimumInterval(minInterval: Long = 300): Flowable<T> {
            var startTime = 0L
            return doOnSubscribe { startTime = frameworkDependency.elapsedRealtime }
                .concatMapSingle {
                    val now = frameworkDependency.elapsedRealtime
                    Single.just(it).delay(
                        max(
                            0L,
                            startTime + minInterval - now
                        ), TimeUnit.MILLISECONDS
                    ).doOnSuccess { startTime = frameworkDependency.elapsedRealtime }
                }
        }
    }
}
