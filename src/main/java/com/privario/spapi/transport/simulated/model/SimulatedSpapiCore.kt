/*
 * Simulates a sound processor's attribute and operation interface by sending each read, write or
 * operation to a list of component models, where the first model that offers a handler for the id
 * serves it. Every request first passes the discovery model's support check, which throws for
 * unsupported ids. Notifications from all models are merged into one stream and passed on to the
 * optional spapiNotifier callback. A 100 ms interval drives tick on the connection state model and
 * then on each model. Properties initialise in declaration order, so the init block that merges
 * notification streams runs only after every model has been built and added.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.util.plusAssign
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.SpapiValue
import com.privario.spapi.`val`.StatusAlarm2Val
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit

open class SimulatedSpapiCore @JvmOverloads constructor(
    deviceNumber: DeviceNumberVal = createDeviceNumberVal(),
    capabilities: SpapiDiscoveryCollection.Type = SpapiDiscoveryCollection.Type.CP1000AndSpapiV13,
    bluetoothDeviceName: String = "Simulated SP",
    locus: LocusVal = LocusVal(LocusVal.Enum.LEFT),
    val connectionStateModel: SimulatedConnectionStateModel = AlwaysOnSimulatedConnectionStateModel(),
    val simulationScheduler: Scheduler = Schedulers.computation(),
    internal var spapiNotifier: ((value: NotifiedValue) -> Unit)? = null
) {

    /**
     * Enables or disables notifications. When disabled,
     * no notifications will be posted.
     * Changes to processor state can be made without triggering notifications
     */
    var notificationsEnabled = false
        set(value) {
            // Models are updated only when the value actually changes; because the field starts
            // false, the init block's switch to true is what first pushes notifications on to the
            // models.
            if (value != field) {
                simulatedModels.forEach { it.notificationsEnabled = value }
            }
            field = value
        }

    // Disables checks related to Connection State, Discovery etc
    //
    // Useful when testing a functional area of the model that
    // is not the focus of the test
    var checksEnabled = true
        set(value) {
            if (value != field) {
                simulatedModels.forEach { it.checksEnabled = value }
            }
            field = value
        }

    // Notifications for emulating notifications from the processor
    private val notificationSubject = PublishSubject.create<NotifiedValue>()
    /**
     * Returns the result of the first notifier any model supplies for the attribute id, or true
     * when no model supplies one.
     */
    open fun notification(attribute: EntityReference, value: ByteArray): Boolean {

        // mapNotNull asks every model for a notifier before firstOrNull picks one, so each model's
        // lookup runs even after a match is found.
        return simulatedModels.mapNotNull { model ->

            model.findNotifier(attribute.id)
        }.firstOrNull()?.invoke() ?: true
    }

    fun notify(spapiId: Int, value: SpapiValue<*>) {

        notify(NotifiedValue(spapiId, value))
    }

    fun notify(notifiedValue: NotifiedValue) {

        // While notifications are disabled the value is dropped, not queued, so it is never
        // delivered later.
        if (notificationsEnabled) {

            notificationSubject.onNext(notifiedValue)
        }
    }


    private val alarmsSubject = PublishSubject.create<StatusAlarm2Val>()

    // All simulated models; requests go to the first model that handles them
    val simulatedModels: MutableList<SimulatedModel> = mutableListOf()

    // Major model components
    val discoveryModel: SimulatedDiscoveryModel = SimulatedDiscoveryModel(this, capabilities).also { simulatedModels.add(it) }
    /**
     * List order decides which model wins when two handle the same id, and it is also the order in
     * which models tick.
     */
    val coreModel: SimulatedCoreModel = SimulatedCoreModel(this, capabilities, deviceNumber).also { simulatedModels.add(it) }
    val configModel = SimulatedDeviceConfigurationModel(this, locus, bluetoothDeviceName).also { simulatedModels.add(it) }
    val modeModel = SimulatedModeModel(this).also { simulatedModels.add(it) }
    val alarmModel = SimulatedAlarmModel(this).also { simulatedModels.add(it) }
    val controlModel = SimulatedControlModel(this).also { simulatedModels.add(it) }
    val coilModel = SimulatedCoilModel(this).also { simulatedModels.add(it) }
    val batteryModel = SimulatedBatteryModel(this).also { simulatedModels.add(it) }
    val dataLogModel = SimulatedDataLogModel(this).also { simulatedModels.add(it) }
    val cryptoModel = SimulatedCryptoModel(this).also { simulatedModels.add(it) }
    val audioInputsModel = SimulatedAudioInputsModel(this).also { simulatedModels.add(it) }
    val remoteAssistLiveModel = SimulatedRemoteAssistModel(this).also { simulatedModels.add(it) }
    val audiometryModel = SimulatedAudiometryModel(this).also { simulatedModels.add(it) }
    val wirelessModel = SimulatedWirelessModel(this).also { simulatedModels.add(it) }

    private val lifetimeDisposables = CompositeDisposable()
    private val simulationDisposables = CompositeDisposable()

    val notifications: Observable<NotifiedValue>
        get() = notificationSubject

    val alarms: Observable<StatusAlarm2Val>
        get() = alarmsSubject

    /**
     * mergeDelayError holds back an error from one model's stream until the others finish, so one
     * failing model does not stop the rest; these subscriptions sit in lifetimeDisposables, which
     * stopSimulation leaves alone.
     */
    init {

        // Merge all the notification subjects
       simulatedModels.map { model -> model.notifications }
            .toList()
            .let { Observable.mergeDelayError(it) }
            .subscribe { notificationSubject.onNext(it) }
            .let { lifetimeDisposables.plusAssign(it) }

        notifications.subscribe {

            // spapiNotifier is read on each emission, so a callback assigned after construction
            // still receives later notifications.
            spapiNotifier?.invoke(it)
        }.let { lifetimeDisposables.plusAssign(it) }

        // Notifications on by default
        notificationsEnabled = true

        // Checks on by default
        checksEnabled = true

        // Start timeline/hardware events
        startSimulation()
    }

    open fun readAttribute(attributeId: Int, attributeName: String = "Unknown") : ByteArray {

        // Throws exception on failure
        discoveryModel.supportsAttributeOrError(attributeId)

        // When discovery accepts the id but no model has a read handler, the call throws
        // ATTRIBUTE_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR; otherwise the handler's result is
        // wrapped by asSpapiResponse.
        return asSpapiResponse(

            simulatedModels.mapNotNull { model ->

                model.findAttributeRead(attributeId)
            }.firstOrNull()?.invoke() ?: throw SpapiException(SpapiErr.ATTRIBUTE_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR)
        )
    }

    open fun readAttribute(attribute: EntityReference) = readAttribute(attribute.id, attribute.name)

    open fun writeAttribute(id: Int, value: ByteArray, attributeName: String = "Unknown") {

        // Throws exception on failure
        discoveryModel.supportsAttributeOrError(id)

        // The matching write handler reads the bytes from a stream; with no handler, the call
        // throws the same not-supported error as a read.
        simulatedModels.mapNotNull { model ->

            model.findAttributeWrite(id)
        }.firstOrNull()?.invoke(ByteArrayInputStream(value))
                ?: throw SpapiException(SpapiErr.ATTRIBUTE_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR)
    }

    open fun writeAttribute(attribute: EntityReference, value: ByteArray) = writeAttribute(attribute.id, value, attribute.name)

    open fun executeOperation(
        operationId: Int,
        operationName: String = "Unknown",
        value: ByteArray?
    ) {
        // Throws exception on failure
        discoveryModel.supportsOperationOrError(operationId)

        // A null value is sent as a single zero byte. If no model handles the operation, nothing
        // happens and no exception is thrown, unlike executeOperationWithReturnValue.
        simulatedModels.mapNotNull { model ->

            model.findOperationWithoutReturnValue(operationId)
        }.firstOrNull()?.invoke(ByteArrayInputStream(value ?: byteArrayOf(0)))
    }

    open fun executeOperation(operation: EntityReference, value: ByteArray?) = executeOperation(operation.id, operation.name, value)

    open fun executeOperationWithReturnValue(operationId: Int, operationName: String = "Unknown", value: ByteArray?) : ByteArray{

        // Throws exception on failure
        discoveryModel.supportsOperationOrError(operationId)

        // Throws OPERATION_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR when no model returns a handler
        // for the operation.
        return simulatedModels.mapNotNull { model ->

            model.findOperation(operationId)
        }.firstOrNull()?.invoke(ByteArrayInputStream(value ?: byteArrayOf(0)))
                ?: throw SpapiException(SpapiErr.OPERATION_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR)
    }

    open fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?) = executeOperationWithReturnValue(operation.id, operation.name, value)

    fun startSimulation() {

        // The interval emits 0, 1, 2, … every 100 ms on simulationScheduler, and
        // onBackpressureDrop skips ticks while tick is still busy. An error from tick ends this
        // subscription silently, so ticking stops until startSimulation is called again.
        simulationDisposables += Flowable.interval(100,
                TimeUnit.MILLISECONDS,
                simulationScheduler)
                .onBackpressureDrop()
                .subscribe({
                    tick(it)
                }, {
                    // Errors are ignored
                })
    }

    fun stopSimulation() {

        this.modeModel.stopSimulation()
        // clear disposes the tick subscription but keeps the composite usable, so a later
        // startSimulation can restart ticking.
        simulationDisposables.clear()
    }

    /**
     * The simulated signal strength is fixed at -50 whatever the state.
     */
    open fun readRemoteRssi() = -50

    fun buttonPress() {

        // A button press reaches the connection state model and also advances the program,
        // matching what advanceProgram does alone.
        connectionStateModel.buttonPress()
        configModel.programsAndMapsModel.advanceProgram()
    }

    fun advanceProgram() {

        configModel.programsAndMapsModel.advanceProgram()
    }

    fun tick(tickCount: Long) {

        // The connection state model ticks before the component models within the same tick.
        connectionStateModel.tick(tickCount)
        simulatedModels.forEach { it.tick(tickCount) }
    }

    fun reboot() {

    }

    /**
     * Used to perform internal emulator simulation without triggering
     * notifications
     */
    fun withoutNotifications(block: () -> Unit) {

        // The previous setting is kept so that nested calls restore correctly, and the finally
        // block restores it even when block throws.
        val origEnabled = notificationsEnabled

        try {

            // The setter passes the change on to every model, so models also stop emitting for the
            // duration of the block.
            notificationsEnabled = false
            block()
        } finally {

            notificationsEnabled = origEnabled
        }
    }

    /**
     * Used to perform internal emulator simulation without checks
     */
    fun withoutChecks(block: () -> Unit) {

        // As with withoutNotifications, the original value is restored in finally, and the setter
        // passes each change on to all models.
        val origChecks = checksEnabled

        try {

            checksEnabled = false
            block()
        } finally {

            checksEnabled = origChecks
        }
    }
}
