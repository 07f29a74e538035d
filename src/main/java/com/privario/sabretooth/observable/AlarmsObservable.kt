/*
 * Merges the per-processor connector streams and the service state into one list of alarm items,
 * which it republishes as an RxJava Subject. Every upstream emission calls updateAlarms. That
 * method rebuilds the whole list through combineNewAlarms, getConnectionAlarmItem and
 * extractAlarms, keeps the acknowledgement of items whose sortIndex already appeared, and emits
 * only when the list differs. All Subject methods delegate to an internal BehaviorSubject seeded
 * with an empty list, so a new subscriber gets the latest list at once. onComplete ends the output
 * and clears both subscription groups.
 */
package com.privario.sabretooth.observable

import android.util.SparseArray
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.AlarmType.*
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.ProcessorModel.CP1000
import com.privario.sabretooth.rx.plusAssign
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class AlarmsObservable(
    private val connectors: SpapiConnectors,
    spapiManager: SpapiManager
) : Subject<List<AlarmItem>>() {

    /**
     * Holds the laterality and per-connector subscriptions; the service-state subscription is kept
     * apart in serviceStateDisposable, and onComplete clears both.
     */
    private val disposables = CompositeDisposable()
    private val serviceStateDisposable = CompositeDisposable()

    /**
     * Starts true, so until the service state first emits, alarms are computed as if the service
     * were available.
     */
    private var serviceAvailable = true

    /**
     * Seeded with an empty list so updateAlarms can read value with !!; BehaviorSubject reports no
     * value once it has completed or errored.
     */
    private val alarmsInternal = BehaviorSubject.createDefault(emptyList<AlarmItem>())

    init {
        // The flag is set before updateAlarms so that combineNewAlarms sees the new state in the
        // same call.
        serviceStateDisposable += spapiManager.serviceStateObservable.subscribe { state ->
            serviceAvailable = state == SpapiServiceState.AVAILABLE
            updateAlarms()
        }

        disposables.clear()
        disposables += connectors.laterality.subscribe {
            updateAlarms()
        }
        connectors.forEach {
            // distinctUntilChanged skips repeated equal values; laterality and syncState are not
            // filtered, so each of their emissions forces a rebuild, and updateAlarms still drops
            // unchanged results.
            disposables += it.alarm.distinctUntilChanged().subscribe {
                updateAlarms()
            }
            disposables += it.acknowledgeableAlarms.distinctUntilChanged().subscribe {
                updateAlarms()
            }
            disposables += it.batteryChargingStatus.distinctUntilChanged().subscribe {
                updateAlarms()
            }
            disposables += it.syncState.subscribe {
                updateAlarms()
            }
        }
    }

    /**
     * Precedence is: no usable connector gives an empty list, then an unavailable service gives a
     * single Bluetooth-off item, then connection and per-side alarms. Example: unilateral, service
     * available, left usable but unsynced gives only [UNILATERAL_SP_DISCONNECTED at LEFT].
     */
    private fun combineNewAlarms(): List<AlarmItem> {
        return if (connectors.none { connector -> connector.isUsable }) {
            // no connector is usable, so there are no alarms
            emptyList()
        } else if (!serviceAvailable) {
            // copy() gives a new instance, so an acknowledge() from updateAlarms lands on that
            // instance rather than on the shared companion template.
            listOf((if (bilateral) BILATERAL_BLE_ALARM else UNILATERAL_BLE_ALARM).copy())
        } else {
            // Computed once and passed to extractAlarms, which drops the own alarms of the side
            // that is the source of this connection alarm.
            val connectionAlarmItem = getConnectionAlarmItem()

            if (connectionAlarmItem?.type == UNILATERAL_SP_DISCONNECTED ||
                    connectionAlarmItem?.type == BILATERAL_BOTH_SPS_DISCONNECTED) {
                // The connection alarm in these cases must be shown as is, so only return it
                listOf(connectionAlarmItem)
            } else {
                // Add any alarms of the usable SPs, then any connection alarm.
                extractAlarms(this, connectionAlarmItem, Locus.LEFT) +
                        extractAlarms(this, connectionAlarmItem, Locus.RIGHT) +
                        listOfNotNull(connectionAlarmItem)
            }
        }
    }

    // Only ever filter out BATTERY_LOW if both BATTERY_FLAT and BATTERY_LOW are set.
    private fun filterBatteryAlarms(alarms: Collection<AlarmType>): Collection<AlarmType> {
        // Example: {BATTERY_FLAT, BATTERY_LOW, X} becomes {BATTERY_FLAT, X}, while {BATTERY_LOW,
        // X} is returned unchanged.
        return if (alarms.containsAll(BATTERY_ALARMS)) {
            alarms.filterTo(ArrayList()) { it != BATTERY_LOW }
        } else {
            alarms
        }
    }

    private fun SparseArray<AlarmItem>.plusAssign(item: AlarmItem) {
        put(item.sortIndex, item)
    }

    /**
     * Synchronized, so reading the current list, rebuilding it and emitting happen as one step per
     * instance, and two triggers cannot interleave and emit out of order.
     */
    @Synchronized
    private fun updateAlarms() {
        val currentAlarms = alarmsInternal.value!!
        val newAlarms = combineNewAlarms()

        // Acknowledgement is carried over by sortIndex: if the previous list held a handled item
        // with the same sortIndex as a rebuilt item, the rebuilt one is acknowledged too, so a
        // rebuild does not resurface a handled alarm.
        newAlarms.forEach { newAlarm ->
            currentAlarms.firstOrNull { it.sortIndex == newAlarm.sortIndex }?.let {
                if (it.handled) newAlarm.acknowledge()
            }
        }

        // Equal lists are not re-emitted, so subscribers see only real changes.
        if (newAlarms != currentAlarms) {
            alarmsInternal.onNext(newAlarms)
        }
    }

    private val bilateral: Boolean get() = connectors.laterality.value is Laterality.Bilateral

    /**
     * Uses -1 when the device number or its productModel is absent; CP1000 is the fallback
     * whenever find returns null.
     */
    private fun getModel(connector: SpapiConnector): ProcessorModel {
        return ProcessorModel.find(connector.deviceNumber.value?.productModel?.get() ?: -1) ?: CP1000
    }

    /**
     * Unilateral mode checks only the first usable connector. Bilateral mode ranks unknown
     * configuration above unknown error above disconnection, and for each kind checks both sides
     * before one side. Example: left has no map and right has an unknown error, which gives
     * BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION at LEFT, so the right error is not reported here.
     */
    private fun getConnectionAlarmItem(): AlarmItem? {
        return if (!bilateral) {
            connectors.firstOrNull { it.isUsable }?.let {
                val alarm = when {
                    // Synced, but unintelligible (map not loaded or else an unexpected error).
                    it.isSyncedWithNoMapLoaded -> UNILATERAL_SP_UNKNOWN_CONFIGURATION_ALARM
                    it.isSyncedWithUnknownError -> UNILATERAL_SP_UNKNOWN_ERROR_ALARM
                    // Synced and intelligible, then no alarm.
                    it.isSynced -> return null
                    // Unsynced we'll get here.
                    else -> UNILATERAL_SP_DISCONNECTED_ALARM
                }
                alarm.copy(locus = it.locus, model = getModel(it))
            }
        } else {
            val noConfigLeft = connectors.left.isSyncedWithNoMapLoaded
            val noConfigRight = connectors.right.isSyncedWithNoMapLoaded
            val errorLeft = connectors.left.isSyncedWithUnknownError
            val errorRight = connectors.right.isSyncedWithUnknownError
            val leftConnected = connectors.left.isSynced
            val rightConnected = connectors.right.isSynced

            if (noConfigLeft && noConfigRight) {
                // The later model takes preference
                connectors.maxByOrNull { getModel(it).index }!!.let {
                    return BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION_ALARM.copy(model = getModel(it))
                }
            } else if (noConfigLeft) {
                return BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION_ALARM.copy(
                    locus = Locus.LEFT,
                    model = getModel(connectors.left)
                )
            } else if (noConfigRight) {
                return BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION_ALARM.copy(
                    locus = Locus.RIGHT,
                    model = getModel(connectors.right)
                )
            } else if (errorLeft && errorRight) {
                // The later model takes preference
                connectors.maxByOrNull { getModel(it).index }!!.let {
                    return BILATERAL_BOTH_SPS_UNKNOWN_ERROR_ALARM.copy(model = getModel(it))
                }
            } else if (errorLeft) {
                return BILATERAL_ONE_SP_UNKNOWN_ERROR_ALARM.copy(
                    locus = Locus.LEFT,
                    model = getModel(connectors.left)
                )
            } else if (errorRight) {
                return BILATERAL_ONE_SP_UNKNOWN_ERROR_ALARM.copy(
                    locus = Locus.RIGHT,
                    model = getModel(connectors.right)
                )
            } else if (!leftConnected && !rightConnected) {
                // The later model takes preference
                connectors.maxByOrNull { getModel(it).index }!!.let {
                    return BILATERAL_BOTH_SPS_DISCONNECTED_ALARM.copy(model = getModel(it))
                }
            } else if (!leftConnected) {
                return BILATERAL_ONE_SP_DISCONNECTED_ALARM.copy(
                    locus = Locus.LEFT,
                    model = getModel(connectors.left)
                )
            } else if (!rightConnected) {
                return BILATERAL_ONE_SP_DISCONNECTED_ALARM.copy(
                    locus = Locus.RIGHT,
                    model = getModel(connectors.right)
                )
            }
            // Reached only when both sides are synced with a map loaded and no unknown error.
            null
        }
    }

    /**
     * Templates with null locus and model; callers fill these in through copy.
     */
    private companion object {
        private val BATTERY_ALARMS = listOf(BATTERY_FLAT, BATTERY_LOW)

        private val UNILATERAL_BLE_ALARM = AlarmItem(UNILATERAL_BLUETOOTH_OFF, null, null)
        private val BILATERAL_BLE_ALARM = AlarmItem(BILATERAL_BLUETOOTH_OFF, null, null)
        private val UNILATERAL_SP_DISCONNECTED_ALARM = AlarmItem(UNILATERAL_SP_DISCONNECTED, null, null)
        private val BILATERAL_BOTH_SPS_DISCONNECTED_ALARM =
            AlarmItem(BILATERAL_BOTH_SPS_DISCONNECTED, null, null)

        private val BILATERAL_ONE_SP_DISCONNECTED_ALARM =
            AlarmItem(BILATERAL_ONE_SP_DISCONNECTED, null, null)
        private val UNILATERAL_SP_UNKNOWN_CONFIGURATION_ALARM =
            AlarmItem(UNILATERAL_SP_UNKNOWN_CONFIGURATION, null, null)
        private val BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION_ALARM =
            AlarmItem(BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION, null, null)
        private val BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION_ALARM =
            AlarmItem(BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION, null, null)
        private val UNILATERAL_SP_UNKNOWN_ERROR_ALARM =
            AlarmItem(UNILATERAL_SP_UNKNOWN_ERROR, null, null)
        private val BILATERAL_BOTH_SPS_UNKNOWN_ERROR_ALARM =
            AlarmItem(BILATERAL_BOTH_SPS_UNKNOWN_ERROR, null, null)
        private val BILATERAL_ONE_SP_UNKNOWN_ERROR_ALARM =
            AlarmItem(BILATERAL_ONE_SP_UNKNOWN_ERROR, null, null)

        /**
         * Builds one side's own alarms from its alarm and battery-charging values, each tagged
         * with locus and model. A both-sides connection alarm has a null locus, so it never
         * matches either side and both sides still add their own alarms.
         */
        private fun extractAlarms(
            obs: AlarmsObservable,
            item: AlarmItem?,
            locus: Locus
        ): List<AlarmItem> {
            return with(obs.connectors[locus]) {
                // If this SP is the usable one and also the source of the connection alarm
                // then there should be no other alarms other than the connection alarm.
                val connAlarmSpIsSource = item?.locus == locus
                if (isUsable && !connAlarmSpIsSource) {
                    obs
                        .filterBatteryAlarms(
                            AlarmType.valuesOf(
                                alarm.value!!,
                                batteryChargingStatus.value!!
                            )
                        )
                        .map {
                            AlarmItem(
                                it,
                                locus = locus,
                                model = obs.getModel(this)
                            )
                        }
                } else emptyList()
            }
        }
    }

    /**
     * Completes the output first, then clears both groups, so upstream emissions no longer trigger
     * rebuilds.
     */
    override fun onComplete() {
        alarmsInternal.onComplete()
        disposables.clear()
        serviceStateDisposable.clear()
    }
    override fun hasComplete() = alarmsInternal.hasComplete()
    override fun getThrowable() = alarmsInternal.throwable
    override fun onError(e: Throwable) = alarmsInternal.onError(e)
    override fun hasThrowable() = alarmsInternal.hasThrowable()
    override fun onSubscribe(d: Disposable) = alarmsInternal.onSubscribe(d)
    /**
     * A list pushed in here is emitted as is and stays until the next upstream trigger rebuilds a
     * list that differs from it.
     */
    override fun onNext(t: List<AlarmItem>) {
        alarmsInternal.onNext(t)
    }

    override fun subscribeActual(observer: Observer<in List<AlarmItem>>) =
        alarmsInternal.subscribe(observer)

    override fun hasObservers() = alarmsInternal.hasObservers()

    /**
     * The latest list, or null once the internal subject has completed or errored.
     */
    val value: List<AlarmItem>?
        get() = alarmsInternal.value
}
