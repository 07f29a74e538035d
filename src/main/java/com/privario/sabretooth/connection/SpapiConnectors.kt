/*
 * Joins a left and a right SpapiConnector into one pair and derives shared state from both. At
 * construction it subscribes to each connector's sync, usability and pairing streams, and
 * publishes laterality, paired laterality and an overall sync state through behavior subjects.
 * Verification progress is kept in verifiedLoci. The checks write to it, and the bad-loci and
 * next-processor queries read it. Call dispose to drop the subscriptions made at construction.
 */
package com.privario.sabretooth.connection

import com.privario.atlas.Atlas
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.AcknowledgeableAlarmsObservable
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SplitStateListener
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.observable.AlarmsObservable
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.mergeTransaction
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.SpapiConnectorAnalyticsLogger
import com.privario.spapi.SpapiManager
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * An extension to the [BiPair] class to wrap common spapi connector
 * actions into a single call.
 *
 * @property splitStateListener used for determining laterality changes
 */
class SpapiConnectors(
    private val splitStateListener: SplitStateListener,
    private val atlas: Atlas,
    spapiManager: SpapiManager,
    pairingDao: PairingDao,
    processorDao: ProcessorDao,
    analyticsLogger: SpapiConnectorAnalyticsLogger,
    atlasConfigurationManager: AtlasConfigurationManager,
) : BiPair<SpapiConnector>(
    left = SpapiConnector(Locus.LEFT, spapiManager, pairingDao, processorDao, analyticsLogger, atlasConfigurationManager),
    right = SpapiConnector(Locus.RIGHT, spapiManager, pairingDao, processorDao, analyticsLogger, atlasConfigurationManager)
) {

    private val disposables = CompositeDisposable()

    /**
     * This is a plain list with no duplicate check. Adding a locus twice keeps two copies, and a
     * later remove drops only one of them.
     */
    private val verifiedLoci = mutableListOf<Locus>()

    val laterality: BehaviorSubject<Laterality> = BehaviorSubject.createDefault(Laterality.Unilateral())

    val pairedLaterality: BehaviorSubject<Laterality> = BehaviorSubject.createDefault(Laterality.Unilateral())

    /**
     * Holds OUT_OF_SYNC until updateSynchronizationState first runs. That happens as soon as any
     * connector's syncState emits.
     */
    val syncState: BehaviorSubject<SyncState> = BehaviorSubject.createDefault(SyncState.OUT_OF_SYNC)

    val alarms = AlarmsObservable(
        connectors = this,
        spapiManager = spapiManager
    )

    val acknowledgeableAlarms = AcknowledgeableAlarmsObservable(
        connectors = this
    )

    init {
        forEach { connector ->
            disposables += connector.syncState.subscribe { updateSynchronizationState() }
        }

        // The usability stream only feeds laterality. The pairing stream also recomputes the sync
        // state, because pairing changes which connectors count towards it.
        disposables += lateralityChangeObservable(this, laterality, map(SpapiConnector::usabilityState)).subscribe()
        disposables += lateralityChangeObservable(this, pairedLaterality, map(SpapiConnector::pairingState)).subscribe {
            updateSynchronizationState()
        }
    }

    private fun lateralityChangeObservable(
        connectors: SpapiConnectors,
        subject: Subject<Laterality>,
        iterable: Iterable<Observable<Boolean>>
    ): Observable<Laterality> {
        // combineLatest emits only once both connectors have emitted. The pair counts as bilateral
        // only when both flags are true, for example true and true gives a count of 2. A single
        // true falls through to Unilateral.
        return Observable.combineLatest(iterable) {
            it.count { canAttach -> canAttach as Boolean }.let { count ->
                count == 2
            }
        }
            .distinctUntilChanged()
            .switchMap<Laterality> { isBilateral ->
                if (isBilateral) {
                    // switchMap drops the previous split subscription whenever the bilateral flag
                    // flips back.
                    connectors.splitStateListener.getBilateralSplit().map(Laterality::Bilateral)
                } else {
                    Observable.just(Laterality.Unilateral())
                }
            }
            .distinctUntilChanged()
            .doOnNext { subject.onNext(it) }
    }

    private fun updateSynchronizationState() {
        // Only paired, non-bad connectors take part, and the state with the smallest level wins.
        // With no eligible connector the result is SYNCED.
        val syncState = filter { it.isPaired && !it.isBad }
            .map { it.syncStateValue }
            .reduceOrNull { lowest, state -> if (state.level < lowest.level) state else lowest }
            ?: SyncState.SYNCED

        // Emits only on an actual change, so subscribers see no repeated values.
        if (syncState != this.syncState.value) {
            this.syncState.onNext(syncState)
        }
    }

    /**
     * True when every connector is unpaired or bad and no locus has been verified.
     */
    fun allLociAreBad(): Boolean =
        all { connector -> !connector.isPaired || connector.isBad } && verifiedLoci.isEmpty()

    /**
     * The list changes only when the returned Completable is subscribed.
     */
    fun addVerifiedLoci(locus: Locus) = Completable.fromAction { verifiedLoci.add(locus) }

    fun clearVerifiedLoci() = Completable.fromAction { verifiedLoci.clear() }

    /**
     * Returns an empty Maybe when every paired, non-bad locus is already verified.
     */
    fun nextVerificationRequiredProcessor(): Maybe<SpapiConnector> {
        return Observable.fromIterable(this)
            .filter { (it.isPaired && it.locus !in verifiedLoci && !it.isBad) }
            .firstElement()
    }

    fun checkIfVerificationRequired(): Single<Boolean> {
        return filter { it.isPaired && !it.isBad }.map { connector ->
            connector.checkIfVerificationRequired()
                .doOnSuccess {
                    // A successful check clears the bad flag. A result of true means the locus
                    // needs verification, so it leaves the verified list; false marks it as
                    // verified.
                    connector.setBad(false)
                    if (it) {
                        verifiedLoci.remove(connector.locus)
                    } else {
                        verifiedLoci.add(connector.locus)
                    }
                }
                .doOnError {
                    // A failed check marks the connector bad. onErrorReturnItem then turns the
                    // failure into false, so the merged result does not fail.
                    connector.setBad(true)
                }
                .onErrorReturnItem(false)
        }.let {
            // ORs all results together. When no connector qualifies, reduce is empty and toSingle
            // gives false.
            Single.merge(it).reduce { accumulator, value ->
                accumulator || value
            }.toSingle(false)
        }
    }

    fun clearBadLoci() = Completable.fromAction { forEach { it.setBad(false) } }

    fun hasVerifiedLoci(): Single<Boolean> {
        return Single.fromCallable { verifiedLoci.isNotEmpty() }
    }

    fun unpair(): Completable {
        return map(SpapiConnector::unpair).merge()
    }

    fun reset(): Completable {
        // Besides resetting each connector, this also clears all values stored in atlas.
        return map { connector -> connector.reset().ignoreElement() }.plus(
            atlas.clearAllValuesForAllSps()
        ).mergeTransaction()
    }

    fun dispose() {
        // clear disposes the subscriptions made in init but keeps the container usable.
        disposables.clear()
    }
}
