/*
 * Wraps an Android BluetoothAdapter behind the CompatBluetoothAdapter interface, and turns
 * platform devices, scanners and profiles into compat objects through the manager's factory
 * methods. Construction registers three broadcast receivers on the given context. Each receiver
 * converts incoming intents into compat events and pushes them into a subject whose observable
 * delivers them on the io scheduler. Adapter state uses a BehaviorSubject, so a late subscriber
 * still gets the last change, while bond and ACL connection events use PublishSubjects and reach
 * only current subscribers. Top-level extension functions map platform int constants to compat
 * enums.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothProfile
import com.privario.lego.compattooth.utils.Proxy
import com.privario.lego.compattooth.utils.findCallingMethod
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Used to represent a bluetooth adapter on the Android platform
 * @param context [Context] for the adapter
 * @param manager AndroidBluetoothManager
 * @param adapter original bluetooth adapter
 */
class AndroidBluetoothAdapter(
    val context: Context,
    val manager: AndroidBluetoothManager,
    private val adapter: BluetoothAdapter
) : CompatBluetoothAdapter, Proxy<BluetoothAdapter> {

    /**
     * Replays the most recent AdapterStateChange to each new subscriber, but holds nothing until
     * the first ACTION_STATE_CHANGED broadcast arrives.
     */
    private val adapterStateSubject: BehaviorSubject<CompatBluetoothAdapter.AdapterStateChange> = BehaviorSubject.create()

    /**
     * observeOn moves delivery off the receiver's onReceive thread onto the io scheduler, so
     * subscribers run asynchronously to the broadcast.
     */
    override val adapterStateObservable: Observable<CompatBluetoothAdapter.AdapterStateChange> = adapterStateSubject
            .observeOn(Schedulers.io())

    /**
     * Recomputed on every read by wrapping each platform bonded device through
     * manager.factoryDevice; an empty bonded set gives an empty list.
     */
    override val bondedDevices: List<CompatBluetoothDevice>
        get() {
            val foundBonded = adapter.bondedDevices.map {
                manager.factoryDevice(it)
            }
            SLog.d("BLE BluetoothAdapter.bondedDevices returning: %s", foundBonded)
            return foundBonded
        }

    /**
     * Bond changes emitted while nobody is subscribed are dropped, not buffered.
     */
    private val bondStateSubject: PublishSubject<CompatBluetoothDevice.BondStateChange> = PublishSubject.create()

    override val bondStateChangeObservable: Observable<CompatBluetoothDevice.BondStateChange> = bondStateSubject
            .observeOn(Schedulers.io())

    private val connectionStateNotificationSubject = PublishSubject.create<CompatBluetoothAdapter.ConnectionStateNotification>()

    override val connectionStateNotificationObservable: Observable<CompatBluetoothAdapter.ConnectionStateNotification> =
            connectionStateNotificationSubject.observeOn(Schedulers.io())

    /**
     * Returns null when the platform exposes no LE scanner; otherwise the manager builds the
     * wrapper.
     */
    override fun getScanner(): AndroidLeScanner? {
        val scanner = adapter.bluetoothLeScanner ?: return null
        return manager.factoryScanner(scanner)
    }

    /**
     * Property initializers and init run in declaration order, so the subjects above already exist
     * when the receivers are registered and can start calling onNext.
     */
    init {
        context.registerReceiver(BluetoothAdapterStateBroadcastReceiver(), IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        context.registerReceiver(BondingBroadcastReceiver(), IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))

        // ACL connect and disconnect share one receiver, which tells them apart by intent action.
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        context.registerReceiver(ConnectionStateChangeReceiver(), intentFilter)
    }

    // ASHA is reached through the hearing aid profile, available from Android Q on
    override fun connectAshaProfileService(serviceListener: CompatBluetoothProfile.ServiceListener) =
            (Build.VERSION.CODENAME == "Q" || Build.VERSION.SDK_INT.let { it > Build.VERSION_CODES.P }) &&
                    adapter.getProfileProxy(context, ServiceListenerWrapper(manager, serviceListener), BluetoothProfile.HEARING_AID)

    /**
     * Requests no proxy and reports failure, so the given listener is never called.
     */
    override fun connectHearingAidProfileService(serviceListener: CompatBluetoothProfile.ServiceListener) = false

    override fun disable() = adapter.disable()

    override fun enable() = adapter.enable()

    /**
     * The deferred completes only from onServiceConnected; if the platform never binds the
     * profile, nothing here completes or cancels it, and an awaiting caller waits indefinitely.
     */
    override fun getProfileAsync(profile: Int): Deferred<CompatBluetoothProfile> =
            CompletableDeferred<CompatBluetoothProfile>().also { deferredFlow ->
                adapter.getProfileProxy(context, object : BluetoothProfile.ServiceListener {

                    // The compat profile is built from the requested profile argument, not from
                    // serviceProfile reported by the platform.
                    override fun onServiceConnected(serviceProfile: Int, proxy: BluetoothProfile) {
                        manager.factoryProfile(profile, proxy).let {
                            deferredFlow.complete(it)
                        }
                    }

                    // Disconnection is ignored; a deferred that has already completed keeps its
                    // profile.
                    override fun onServiceDisconnected(serviceProfile: Int) = Unit
                }, profile)
            }

    /**
     * Address parsing and validation are left to the platform getRemoteDevice; the result is
     * wrapped by the manager and logged.
     */
    override fun getRemoteDevice(address: String) = adapter.getRemoteDevice(address).let {
        manager.factoryDevice(it).also {device ->
            SLog.d("BLE BluetoothAdapter.getRemoteDevice(address=%s) returning: %s", address, device)
        }
    }

    override val isEnabled get() = adapter.isEnabled.also {
        SLog.d("BLE BluetoothAdapter.isEnabled called with result: %s", it)
    }

    /**
     * isLe2MPhySupported exists only from API 26 (O); on older versions the short-circuiting &&
     * never reaches it and the result is false.
     */
    override fun isLe2MPhySupported() = Build.VERSION.SDK_INT.let {
        it >= Build.VERSION_CODES.O && adapter.isLe2MPhySupported
    }

    /**
     * Compares with equals against the wrapped adapter.
     */
    override fun isProxyFor(instance: BluetoothAdapter) = this.adapter == instance

    /**
     * Only logs the duration and the caller found by findCallingMethod; it does not block.
     */
    override fun sleep(duration: Long) {
        SLog.d("BLE BluetoothAdapter.sleep(duration=%d) called by %s", duration, findCallingMethod())
    }

    /**
     * Adapts a compat listener to the platform interface, wrapping each connected proxy through
     * manager.factoryProfile using the profile id the platform reports.
     */
    class ServiceListenerWrapper(private val manager: AndroidBluetoothManager, private val serviceListener: CompatBluetoothProfile.ServiceListener) : BluetoothProfile.ServiceListener {
        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) = serviceListener.onServiceConnected(profile, manager.factoryProfile(profile, proxy))
        override fun onServiceDisconnected(profile: Int) = serviceListener.onServiceDisconnected(profile)
    }

    inner class BluetoothAdapterStateBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Guards against any intent whose action is not the one the filter was registered for.
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing extra reads as -1, which toAdapterState maps to UNKNOWN; for example,
                // an intent without EXTRA_STATE yields state UNKNOWN.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1).toAdapterState()
                val previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1).toAdapterState()

                SLog.d("BLE BluetoothAdapter.ACTION_STATE_CHANGED received with state=%s and previousState=%s", state, previousState)

                // Only logs a warning; the UNKNOWN change is still emitted below.
                state.takeIf { it == CompatBluetoothAdapter.AdapterState.UNKNOWN }?.apply {
                    SLog.w("BLE BluetoothAdapter.ACTION_STATE_CHANGED action received with no value for state...")
                }

                // The pair is emitted as new state first, then previous state.
                adapterStateSubject.onNext(CompatBluetoothAdapter.AdapterStateChange(state, previousState))
            }
        }
    }

    inner class ConnectionStateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // The device is read before the action is checked; if extras or EXTRA_DEVICE is
            // absent, the non-null cast throws.
            val connectedBluetoothDevice = intent.extras?.get(BluetoothDevice.EXTRA_DEVICE) as BluetoothDevice
            val bluetoothDevice = manager.factoryDevice(connectedBluetoothDevice)

            // Any other action emits nothing.
            when (intent.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    SLog.d("BLE BluetoothDevice.ACTION_ACL_CONNECTED received for bluetoothDevice=%s", bluetoothDevice)
                    connectionStateNotificationSubject.onNext(
                            CompatBluetoothAdapter.ConnectionStateNotification(bluetoothDevice, CompatBluetoothAdapter.ConnectionState.CONNECTED)
                    )
                }

                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    SLog.d("BLE BluetoothDevice.ACTION_ACL_DISCONNECTED received for bluetoothDevice=%s", bluetoothDevice)
                    connectionStateNotificationSubject.onNext(
                            CompatBluetoothAdapter.ConnectionStateNotification(bluetoothDevice, CompatBluetoothAdapter.ConnectionState.DISCONNECTED)
                    )
                }
            }
        }
    }

    inner class BondingBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == intent.action) {
                // The !! and cast throw when the intent carries no extras or no device.
                val connectedBluetoothDevice = intent.extras!![BluetoothDevice.EXTRA_DEVICE] as BluetoothDevice
                val bluetoothDevice = manager.factoryDevice(connectedBluetoothDevice)
                // Absent extras read as -1 before toBondState converts them.
                val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1).toBondState()
                val previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1).toBondState()

                SLog.d(
                        "BLE BluetoothDevice.ACTION_BOND_STATE_CHANGED received with bluetoothDevice=%s, " +
                                "bondState=%s and previousBondState=%s",
                        connectedBluetoothDevice.address,
                        bondState,
                        previousBondState
                )

                // BondStateChange takes the device, then the previous state, then the new state,
                // unlike the read order above.
                bondStateSubject.onNext(CompatBluetoothDevice.BondStateChange(bluetoothDevice, previousBondState, bondState))
            }
        }
    }
}

/**
 * Converts ACTION_STATE_CHANGED values; any other int, including the -1 default used by the
 * receiver, gives UNKNOWN.
 */
fun Int.toAdapterState() = when (this) {
    BluetoothAdapter.STATE_OFF -> CompatBluetoothAdapter.AdapterState.OFF
    BluetoothAdapter.STATE_ON -> CompatBluetoothAdapter.AdapterState.ON
    BluetoothAdapter.STATE_TURNING_OFF -> CompatBluetoothAdapter.AdapterState.TURNING_OFF
    BluetoothAdapter.STATE_TURNING_ON -> CompatBluetoothAdapter.AdapterState.TURNING_ON
    else -> CompatBluetoothAdapter.AdapterState.UNKNOWN
}

/**
 * Converts BluetoothProfile connection constants; any unmatched value, such as -1, gives UNKNOWN.
 */
fun Int.toConnectionState() = when (this) {
    BluetoothProfile.STATE_CONNECTED -> CompatBluetoothAdapter.ConnectionState.CONNECTED
    BluetoothProfile.STATE_CONNECTING -> CompatBluetoothAdapter.ConnectionState.CONNECTING
    BluetoothProfile.STATE_DISCONNECTED -> CompatBluetoothAdapter.ConnectionState.DISCONNECTED
    BluetoothProfile.STATE_DISCONNECTING -> CompatBluetoothAdapter.ConnectionState.DISCONNECTING
    else -> CompatBluetoothAdapter.ConnectionState.UNKNOWN
}
