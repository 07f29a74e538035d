/*
 * Manages the GATT connection to one BLE peripheral. A connection strategy is chosen at
 * construction and handles connect, disconnect, reconnect and errors. Android GATT callbacks are
 * routed three ways: connection changes go to the strategy, operation results go to the operation
 * worker, and notification payloads go to the characteristic-change stream. Every assignment to
 * connectionState is pushed through a notifier backed by a BehaviorSubject, so callers of
 * connect(), disconnect() and reconnect() receive the latest state when they subscribe. Bonding is
 * tracked through connectionState itself: adapter-wide bond broadcasts are filtered by the current
 * GATT's device address, and they either finish a bonding flow this client started or are
 * forwarded to the worker.
 */
package com.privario.spapi.transport.ble.device

import android.content.Context
import android.os.Build
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCallback
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor
import com.privario.lego.compattooth.utils.findCallingMethod
import com.privario.spapi.Model
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.exceptions.ExceptionHandling
import com.privario.spapi.transport.ble.BleOperationWorker
import com.privario.spapi.transport.ble.BleSpapiManager
import com.privario.spapi.transport.ble.LePreferredPhy
import com.privario.spapi.transport.ble.SpapiOverBle
import com.privario.spapi.transport.ble.operation.BleCapabilityOperation
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.ble.proxy.ProxyOperation
import com.privario.spapi.transport.ble.proxy.ProxySpapiWhileDisconnectedException
import com.privario.spapi.transport.ble.util.AtomicDisposable
import com.privario.spapi.util.ThreadSpecificNotifier
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A non-null isVsp or forceDirectConnect that equals true selects the direct connection strategy,
 * and a null value counts as false. A null device is allowed and is resolved on first access to
 * the device property.
 */
class GattClient(
    val context: Context,
    threadGroup: ThreadGroup,
    private val manager: BleSpapiManager,
    internal val adapter: CompatBluetoothAdapter,
    device: CompatBluetoothDevice?,
    val spapiClientRecord: SpapiClientRecord,
    val isVsp: Boolean?,
    forceDirectConnect: Boolean?
) {

    /**
     * isBonding() treats the two BONDING_* values as bonding. While connectionState holds either
     * of them, connect() does not reach the strategy, and bond broadcasts drive the state instead
     * of going to the worker.
     */
    enum class ConnectionState(val description: String) {
        DISCONNECTED("Disconnected"),
        CONNECTING("Connecting"),
        CONNECTED("Connected"),
        DISCONNECTING("Disconnecting"),
        BLUETOOTH_DISABLED("Bluetooth Disabled"),
        BONDING_BEFORE_NEXT_CONNECTION("Bonding Before Next Connection"),
        BONDING_CREATE_AND_MARK_CONNECTED("Bonding on Next Connection"),
        ERROR_UNABLE_TO_CREATE_BOND("Error: Unable to Create Bond"),
        ERROR("Error")
    }

    /**
     * This is assigned once in init and never replaced. Every connection, error, application-state
     * and parameter call on this class delegates to it.
     */
    private var currentConnectionStrategy: GattClientConnectionStrategy

    /**
     * This is a one-shot request. When it is true, the next DISCONNECTED callback for a device
     * whose bond state is NONE starts bonding instead of reaching the strategy. initiateBonding()
     * resets it to null whether or not createBond() succeeds.
     */
    var createBondBeforeNextConnection: Boolean? = null

    private val bondStateChangeConsumer: Consumer<CompatBluetoothDevice.BondStateChange> =
        Consumer { bondState ->
            val gatt = ourBluetoothGatt
            // Bond broadcasts come from the whole adapter, so only events for the device of the
            // currently open GATT are handled. If no GATT is open, every event is dropped.
            if (gatt != null && gatt.device.address == bondState.device.address) {
                val previousBondState = bondState.previousBondState
                val newBondState = bondState.bondState
                SLog.i(
                    "[%s] Bond state changed from: %s to: %s",
                    spapiClientRecord.loggingIdentifier,
                    previousBondState,
                    newBondState
                )
                // A BONDED to BONDING transition is only reported as an issue. It changes no state
                // and still falls through to the handling below.
                if(previousBondState == CompatBluetoothDevice.BondState.BONDED
                    && newBondState == CompatBluetoothDevice.BondState.BONDING)
                {
                    SLog.issue("BONDING",
                        "Renegotiation of bond detected...",
                        "device: [%s]", spapiClientRecord.loggingIdentifier)
                }
                // This branch is taken only after initiateBonding() has put the client into a
                // bonding state, meaning the bond was requested here.
                if (isBonding()) {
                    // we initiated the bonding
                    if (previousBondState == CompatBluetoothDevice.BondState.BONDING &&
                        newBondState == CompatBluetoothDevice.BondState.BONDED
                    ) {
                        // In the create-and-mark flow, the state becomes CONNECTED 4 seconds after
                        // the bond completes, using a task on the IO scheduler rather than a real
                        // connection event.
                        if (connectionState == ConnectionState.BONDING_CREATE_AND_MARK_CONNECTED) {
                            //emulate accepted
                            Schedulers.io().scheduleDirect(
                                {
                                    connectionState = ConnectionState.CONNECTED
                                },
                                4,
                                TimeUnit.SECONDS
                            )
                        } else {
                            // we specifically were bonding with an intent to disconnect
                            // after bond success.
                            // we may still be connected
                            ourBluetoothGatt?.let {
                                // Bonding before the next connection is finished, so a
                                // DISCONNECTED event is fed to the strategy with GATT_SUCCESS to make
                                // it proceed as after a normal drop.
                                currentConnectionStrategy.onConnectionStateChange(
                                    context, this,
                                    it, gattCallback,
                                    CompatBluetoothGatt.GATT_SUCCESS,
                                    CompatBluetoothAdapter.ConnectionState.DISCONNECTED
                                )
                            }
                        }
                    } else if (previousBondState == CompatBluetoothDevice.BondState.BONDING &&
                        newBondState == CompatBluetoothDevice.BondState.NONE
                    ) {
                        // A BONDING to NONE transition means the bond attempt failed. Other
                        // transitions seen while bonding, such as NONE to BONDING, change nothing.
                        connectionState = ConnectionState.ERROR_UNABLE_TO_CREATE_BOND
                    }
                } else {
                    // When this client is not bonding, the worker receives every bond transition
                    // for this device, including BONDED to BONDING.
                    bleOperationWorker.onBondStateChanged(previousBondState, newBondState)
                }
            }
        }

    /**
     * The GATT callbacks read this field directly without the mutex when they check identity.
     * Writes go through the bluetoothGatt setter.
     */
    private var ourBluetoothGatt: CompatBluetoothGatt? = null
    /**
     * The BehaviorSubject replays the last state to each new subscriber, so an observable returned
     * after a state change still reports the current state.
     */
    private val connectionStateNotifier: ThreadSpecificNotifier<ConnectionState> =
        ThreadSpecificNotifier(
            threadGroup, "connection state [${spapiClientRecord.loggingIdentifier}]",
            BehaviorSubject.create<ConnectionState>()
        )

    /**
     * Every assignment notifies subscribers, including one that repeats the current value.
     */
    var connectionState: ConnectionState = ConnectionState.DISCONNECTED
        internal set(value) {
            field = value
            connectionStateNotifier.notify(value)
        }

    /**
     * This is cleared when a CONNECTED callback arrives, which ends any scan subscription that the
     * strategy stored here.
     */
    private val scanningDisposable: AtomicDisposable = AtomicDisposable()
    /**
     * This holds the subscription to the adapter's bond-state stream, created in init.
     */
    private var bondingDisposable: AtomicDisposable = AtomicDisposable()

    /**
     * A PublishSubject does not replay, so only subscribers present when a notification arrives
     * receive its payload.
     */
    private val characteristicChangeNotifier: ThreadSpecificNotifier<ByteArray> =
        ThreadSpecificNotifier(
            threadGroup, "characteristic change [${spapiClientRecord.loggingIdentifier}]",
            PublishSubject.create()
        )

    /**
     * The value starts as UNKNOWN and is replaced from the transmit PHY on each PHY read or PHY
     * update callback.
     */
    private val connectionTypeSubject = BehaviorSubject.createDefault(SpapiClient.ConnectionType.UNKNOWN)

    /**
     * Property initializers run in declaration order, so the worker is started before the init
     * block creates the strategy and the callback.
     */
    private val bleOperationWorker = BleOperationWorker(spapiClientRecord, threadGroup, manager).also {
        it.start()
    }

    /**
     * This is assigned at the end of init, after the bond subscription is registered. The bond
     * consumer reaches it only when a GATT is already open.
     */
    private val gattCallback: CompatBluetoothGattCallback

    private var m_device: CompatBluetoothDevice? = null

    /**
     * This guards only the swap of ourBluetoothGatt and the matching worker update inside the
     * bluetoothGatt accessors.
     */
    private val bluetoothGattMutex = Object()

    init {
        // Both branches start from default parameters and the same application state. The service
        // state is AVAILABLE only if the adapter is enabled when the client is constructed; it is
        // not re-read later.
        currentConnectionStrategy = if (isVsp == true || forceDirectConnect == true) {
            DirectConnectionStrategy(SpapiClientConnectionStrategyParameters(),
                SpapiClientApplicationState(true, false),
                if (adapter.isEnabled) {
                    SpapiServiceState.AVAILABLE
                } else {
                    SpapiServiceState.UNAVAILABLE
                })
        } else {
            AutoConnectConnectionStrategy(
                SpapiClientConnectionStrategyParameters(),
                SpapiClientApplicationState(true, false),
                if (adapter.isEnabled) {
                    SpapiServiceState.AVAILABLE
                } else {
                    SpapiServiceState.UNAVAILABLE
                })
        }.also {
            // remainConnected is set to true on the new strategy before any callback exists. This
            // client is passed in so the strategy can act on it.
            it.setRemainConnected(this, true)
        }
        // A null device is resolved lazily by the device property from the record identifier.
        m_device = device
        registerBondStateChangeConsumer()
        gattCallback = object : CompatBluetoothGattCallback() {
            override fun onCharacteristicChanged(
                gatt: CompatBluetoothGatt?,
                characteristic: CompatBluetoothGattCharacteristic?
            ) {
                val value = characteristic!!.value
                val uuid = characteristic.uuid
                // Payloads on the notification characteristic go to subscribers, and null values
                // are dropped. Reads and writes on the three operation characteristics go to the
                // worker even when the value is null. Any other UUID is only logged.
                if (uuid == SpapiOverBle.notification().characteristic) {
                    if (value != null) {
                        characteristicChangeNotifier.notify(value)
                    }
                } else if(uuid == SpapiOverBle.singleAttributeRead().characteristic ||
                    uuid == SpapiOverBle.singleAttributeWrite().characteristic ||
                    uuid == SpapiOverBle.operation().characteristic) {
                    bleOperationWorker.onCharacteristicChanged(uuid, value)
                } else {
                    SLog.w("GATT[%s]: onCharacteristicChanged ignored for characteristic: %s",
                        spapiClientRecord.getLoggingIdentifier(),
                        uuid)
                }
            }

            override fun onCharacteristicRead(
                gatt: CompatBluetoothGatt?,
                characteristic: CompatBluetoothGattCharacteristic?,
                status: Int
            ) {
                // This callback, and the similar checks below, compare with the current handle so
                // that late callbacks from a replaced or closed GATT are ignored.
                if (ourBluetoothGatt == gatt) {
                    bleOperationWorker.onCharacteristicRead(
                        characteristic!!.uuid,
                        characteristic.value,
                        status
                    )
                }
            }

            override fun onCharacteristicWrite(
                gatt: CompatBluetoothGatt?,
                characteristic: CompatBluetoothGattCharacteristic?,
                status: Int
            ) {
                if (ourBluetoothGatt == gatt) {
                    bleOperationWorker.onCharacteristicWrite(characteristic, status)
                }
            }

            override fun onConnectionStateChange(
                gatt: CompatBluetoothGatt?,
                status: Int,
                newState: CompatBluetoothAdapter.ConnectionState
            ) {
                if (ourBluetoothGatt == gatt) {
                    // On CONNECTED, any pending scan subscription is disposed.
                    if (newState == CompatBluetoothAdapter.ConnectionState.CONNECTED) {
                        // connection success, device found, dispose and clear scan subscription
                        scanningDisposable.disposeAndClear()

                        // report the disconnection reason mapped from the status, if it is to be logged
                        BLE_DISCONNECTION_REASONS_BY_STATUS[status]?.let {
                            if (it.log) {
                                ExceptionHandling.raiseIssue(
                                    "CONNECTION",
                                    "BLE Disconnection: ${it.name}",
                                    "", null
                                )
                            }
                        }
                    }
                    // This implements the bond-before-next-connection request. The strategy does
                    // not see this DISCONNECTED event. After the bond completes, the bond consumer
                    // feeds the strategy a DISCONNECTED event with GATT_SUCCESS instead. If
                    // createBond() fails, the state becomes ERROR_UNABLE_TO_CREATE_BOND and the
                    // strategy still sees nothing.
                    if (newState == CompatBluetoothAdapter.ConnectionState.DISCONNECTED &&
                        createBondBeforeNextConnection == true &&
                        this@GattClient.device.bondState == CompatBluetoothDevice.BondState.NONE
                    ) {
                        initiateBonding(ConnectionState.BONDING_BEFORE_NEXT_CONNECTION)
                    } else {
                        currentConnectionStrategy.onConnectionStateChange(
                            context, this@GattClient, gatt!!,
                            this, status, newState
                        )
                    }
                }
            }

            // Connection parameter updates are ignored.
            override fun onConnectionUpdated(
                gatt: CompatBluetoothGatt?,
                interval: Int,
                latency: Int,
                timeout: Int,
                status: Int
            ) {

            }

            override fun onDescriptorWrite(
                gatt: CompatBluetoothGatt?,
                descriptor: CompatBluetoothGattDescriptor?,
                status: Int
            ) {
                if (ourBluetoothGatt == gatt) {
                    bleOperationWorker.onDescriptorWrite(descriptor, status)
                }
            }

            override fun onMtuChanged(
                gatt: CompatBluetoothGatt?,
                mtu: Int,
                status: Int
            ) {
                if (ourBluetoothGatt == gatt) {
                    bleOperationWorker.onMtuChanged(mtu, status)
                }
            }

            override fun onPhyRead(
                gatt: CompatBluetoothGatt?,
                txPhy: CompatBluetoothDevice.Phy,
                rxPhy: CompatBluetoothDevice.Phy,
                status: Int
            ) {
                // Unlike the other handlers, the PHY callbacks do not check the GATT identity. The
                // connection type is derived from the transmit PHY only.
                bleOperationWorker.onPhyRead(txPhy, rxPhy, status)
                connectionTypeSubject.onNext(txPhy.toConnectionType())
            }

            override fun onPhyUpdate(
                gatt: CompatBluetoothGatt?,
                txPhy: CompatBluetoothDevice.Phy,
                rxPhy: CompatBluetoothDevice.Phy,
                status: Int
            ) {
                bleOperationWorker.onPhyUpdated(txPhy, rxPhy, status)
                connectionTypeSubject.onNext(txPhy.toConnectionType())
            }

            override fun onReadRemoteRssi(
                gatt: CompatBluetoothGatt?,
                rssi: Int,
                status: Int
            ) {
                if (ourBluetoothGatt == gatt) {
                    bleOperationWorker.onReadRemoteRssi(rssi, status)
                }
            }

            override fun onServicesDiscovered(gatt: CompatBluetoothGatt?, status: Int) {
                if (ourBluetoothGatt == gatt) {
                    bleOperationWorker.onServicesDiscovered(status)
                }
            }
        }
    }

    /**
     * The flag is cleared before createBond() is called, so one request leads to at most one
     * attempt. The return value is the result of createBond(). On false, the state becomes
     * ERROR_UNABLE_TO_CREATE_BOND instead of newState.
     */
    private fun initiateBonding(newState: ConnectionState): Boolean {
        SLog.i("[%s] initiateBondingCalled connectionState: %s",
            spapiClientRecord.getLoggingIdentifier(),
            newState.description)
        createBondBeforeNextConnection = null
        val result = this.device.createBond()
        if (result) {
            connectionState = newState
            return true
        }
        // createBond() returned false
        connectionState = ConnectionState.ERROR_UNABLE_TO_CREATE_BOND
        return false
    }

    /**
     * connectionState is read once so that both comparisons check the same value.
     */
    private fun isBonding(): Boolean {
        val connectionState = this.connectionState
        return connectionState == ConnectionState.BONDING_BEFORE_NEXT_CONNECTION ||
                connectionState == ConnectionState.BONDING_CREATE_AND_MARK_CONNECTED
    }

    /**
     * The device is resolved lazily from the record identifier. The getter and clearDevice() both
     * synchronize on this instance, so after clearDevice() the next access resolves a fresh
     * device.
     */
    val device: CompatBluetoothDevice
        @Synchronized get() {
            if (m_device == null) {
                m_device = adapter.getRemoteDevice(spapiClientRecord.identifier)
                SLog.i("[%s] Created device with getRemoteDevice()", spapiClientRecord.loggingIdentifier)
            }
            return m_device!!
        }

    private fun registerBondStateChangeConsumer() {
        bondingDisposable.set(adapter.bondStateChangeObservable.subscribe(bondStateChangeConsumer))
    }

    @Synchronized
    fun clearDevice() {
        m_device = null
    }

    fun clearErrorCount() {
        currentConnectionStrategy.clearErrorCount()
    }

    /**
     * Setting the handle to null makes the setter tell the worker there is no GATT and close the
     * previous handle, if there was one.
     */
    internal fun closeBluetoothGatt() {
        bluetoothGatt = null
    }

    fun connect(): Observable<ConnectionState> {
        // While bonding, the strategy is not asked to connect. The caller still gets the state
        // stream, and the bond flow decides the next state.
        if (!isBonding()) {
            currentConnectionStrategy.connect(context, this, gattCallback)
        }
        return connectionStateNotifier.observable
    }

    /**
     * On success, the state becomes BONDING_CREATE_AND_MARK_CONNECTED. The bond consumer later
     * turns a BONDING to BONDED event into CONNECTED.
     */
    fun createBond(): Boolean {
        return initiateBonding(ConnectionState.BONDING_CREATE_AND_MARK_CONNECTED)
    }

    fun disconnect(): Observable<ConnectionState> {
        currentConnectionStrategy.disconnect(context, this, gattCallback)
        return connectionStateNotifier.observable
    }

    /**
     * Operations are queued in argument order with no capability check. Use
     * queueIfCapabilitiesMet() to find out whether the worker accepted an operation.
     */
    fun enqueue(vararg operations: BleOperation) {
        for (operation in operations) {
            SLog.d("[%s] queued operation: %s", spapiClientRecord.loggingIdentifier, operation)
            bleOperationWorker.queue(operation)
        }
    }

    fun getApplicationState(): SpapiClientApplicationState {
        return currentConnectionStrategy.applicationState
    }

    fun setApplicationState(value: SpapiClientApplicationState) {
        currentConnectionStrategy.applicationState = value
    }

    /**
     * The old handle is compared by identity with !==. Assigning the same instance does nothing.
     * Otherwise, the field and the worker are updated together under the mutex, and the previous
     * handle is closed after the lock is released. Any throwable from close() is discarded so the
     * swap still completes.
     */
    internal var bluetoothGatt: CompatBluetoothGatt?
        get() = synchronized(bluetoothGattMutex) { ourBluetoothGatt }
        set(value) {
        // the replaced GATT is closed outside of the lock
        val previousGatt = synchronized(bluetoothGattMutex) {
            if (ourBluetoothGatt !== value) {
                ourBluetoothGatt.also {
                    ourBluetoothGatt = value
                    bleOperationWorker.setBluetoothGatt(value)
                }
            } else {
                null
            }
        }
        previousGatt?.apply {
            try {
                close()
            } catch (t: Throwable) {
            }
        }
        }

    val characteristicChangeObservable: Observable<ByteArray>
        get() = characteristicChangeNotifier.observable

    fun getClientReconnectionStrategyParameters(): SpapiClientConnectionStrategyParameters {
        return currentConnectionStrategy.connectionStrategyParameters
    }

    fun setClientReconnectionStrategyParameters(value: SpapiClientConnectionStrategyParameters) {
        currentConnectionStrategy.connectionStrategyParameters = value
    }

    val connectionStateObservable: Observable<ConnectionState>
        get() = connectionStateNotifier.observable

    /**
     * Subscribers receive connection-type updates on the IO scheduler, not on the thread that
     * delivered the GATT callback.
     */
    fun getConnectionTypeObservable(): Observable<SpapiClient.ConnectionType> {
        return connectionTypeSubject.observeOn(Schedulers.io())
    }

    val loggingIdentifier: String
        get() = spapiClientRecord.loggingIdentifier

    /**
     * The result is null below API 26. Any manager setting other than null or SET_BY_DRIVER takes
     * precedence: SET_BY_OS gives null, and any other value is returned as is. Otherwise, LE_2M is
     * returned only on API 28 or later when all five device and adapter conditions hold. For
     * example, with the manager set to SET_BY_DRIVER on API 28 and every condition true, the
     * result is LE_2M.
     */
    val preferredPhy: LePreferredPhy?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.preferredPhy != null &&
                manager.preferredPhy != LePreferredPhy.SET_BY_DRIVER) {
                if (manager.preferredPhy == LePreferredPhy.SET_BY_OS) {
                    SLog.i("No preferred PHY for specific devices because of SpapiManager setting.")
                    null
                } else {
                    SLog.i("Preferred PHY on connection strategy is %s because of SpapiManager setting.",
                        manager.preferredPhy)
                    manager.preferredPhy
                }
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    spapiClientRecord.model == Model.CP1150.modelNumber && "samsung" ==
                        Build.MANUFACTURER.lowercase(Locale.ROOT) &&
                    manager.hearingAidProfileAvailable && adapter.isLe2MPhySupported() &&
                    spapiClientRecord.isSupportsAsha)
            {
                SLog.i("Preferred PHY on connection strategy is %s as per BOWIE-1541.",
                    LePreferredPhy.LE_2M)
                LePreferredPhy.LE_2M
            } else
            {
                null
            }
        } else
        {
            null
        }

    fun getServiceState(): SpapiServiceState {
        return currentConnectionStrategy.serviceState
    }

    fun setServiceState(value: SpapiServiceState) {
        // The strategy receives this client so that it can act on the new service state.
        currentConnectionStrategy.setSpapiServiceState(this, value)
    }

    /**
     * The caller receives the strategy's result. The calling method is logged so the source of the
     * error can be traced.
     */
    fun indicateError(reason: Throwable): Boolean {
        SLog.e("indicate error called... %s", findCallingMethod())
        return currentConnectionStrategy.indicateError(this, reason)
    }

    var isRemainConnected: Boolean
        get() = currentConnectionStrategy.remainConnected
        set(remainConnected) {
            currentConnectionStrategy.setRemainConnected(this, remainConnected)
        }

    fun queueIfCapabilitiesMet(operation: BleOperation): Boolean {
        return bleOperationWorker.queueIfCapabilitiesMet(operation)
    }

    /**
     * The call throws when the worker refuses the operation, for example when its required
     * capabilities are not present.
     */
    fun queueProxyOperation(operation: ProxyOperation<*>) {
        if (!bleOperationWorker.queueIfCapabilitiesMet(operation)) {
            throw ProxySpapiWhileDisconnectedException()
        }
    }

    fun reconnect(): Observable<ConnectionState> {
        SLog.v("[%s] reconnect called...", spapiClientRecord.loggingIdentifier)
        currentConnectionStrategy.reconnect(context, this, gattCallback)
        return connectionStateNotifier.observable
    }

    /**
     * The "connected" capability is added only after the worker has handled onConnect, and it is
     * removed before onDisconnect runs, so the capability never outlives the connection inside the
     * worker.
     */
    fun setConnected(connected: Boolean) {
        if (connected) {
            bleOperationWorker.onConnect()
            bleOperationWorker.addCapability("connected")
        } else {
            bleOperationWorker.removeCapability("connected")
            bleOperationWorker.onDisconnect()
        }
    }

    /**
     * The capability operation goes through the capability-checked path, and the worker's accept
     * or refuse result is not returned. The session-key setter below follows the same pattern.
     */
    fun setCryptoBroadcastKeyEstablished(isEstablished: Boolean) {
        bleOperationWorker.queueIfCapabilitiesMet(
            BleCapabilityOperation("crypto_broadcast", !isEstablished)
        )
    }

    fun setCryptoSessionKeyEstablished(isEstablished: Boolean) {
        bleOperationWorker.queueIfCapabilitiesMet(
            BleCapabilityOperation("crypto_session", !isEstablished)
        )
    }

    /**
     * The wait is delegated to the adapter.
     */
    fun sleep(duration: Long) {
        adapter.sleep(duration)
    }

    /**
     * A DISCONNECTED event with a fixed status is fed straight to the strategy. It bypasses the
     * GATT identity check and the bond-before-next-connection interception. Nothing happens when
     * no GATT is open.
     */
    fun triggerFakeConnectionDrop() {
        ourBluetoothGatt?.let {
            currentConnectionStrategy.onConnectionStateChange(
                context, this, it, gattCallback,
                66, CompatBluetoothAdapter.ConnectionState.DISCONNECTED
            )
        }
    }

}
