/*
 * Connects to one device by address over GATT and turns the platform's callbacks into response
 * objects sent on the current BluetoothConnection's per-operation channels. link submits
 * connectGatt to a single connection thread. When the callback reports a connection,
 * setupConnection builds a BluetoothConnection; a disconnect report tears it down through
 * cleanupConnection. Every callback except the connection-state one is dropped unless its gatt
 * matches the current connection's, and is relayed by a coroutine on the connection thread, while
 * notifications use their own thread. The four suspend operations share one mutex, so only one
 * request awaits its reply at a time.
 */
package com.privario.spapi.transport.kble

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import androidx.annotation.CallSuper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.Executors

/**
 * High-level representation of the Bluetooth Client Characteristic Configuration
 * descriptor UUID.
 */
val CLIENT_CHARACTERISTIC_CONFIG_UUID = 0x2902.toUuid()

/**
 * Assumed smallest supported MTU.
 */
const val DEFAULT_MTU = 20

/**
 * As a CoroutineScope on the connection thread, each launch from a GATT callback runs one at a
 * time, in submission order, alongside link and unlink tasks.
 */
@Suppress("BlockingMethodInNonBlockingContext")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
open class BasicBluetoothConnector(protected val address: String) : BluetoothConnector, CoroutineScope {
    @Suppress("MemberVisibilityCanBePrivate")
    private val job: CompletableJob = Job()

    // Use a single thread for all connection callbacks
    private val connectionExecutor = Executors.newSingleThreadExecutor {
        Thread(it, "connections:$address")
    }

    /**
     * Pairing the single-thread dispatcher with the job puts the callback relays on the same
     * thread that link and unlink submit to, so this class reads and writes bluetoothGatt from
     * that one thread.
     */
    override val coroutineContext: CoroutineContext = connectionExecutor.asCoroutineDispatcher() + job

    // Dedicated single thread executor handed to the connection for its operations
    private val operationExecutor = Executors.newSingleThreadExecutor {
        Thread(it, "operations:$address")
    }

    /**
     * Handed to each BluetoothConnection that setupConnection builds, instead of the connection
     * thread's dispatcher.
     */
    private val operationDispatcher = operationExecutor.asCoroutineDispatcher()

    /**
     * Notification relays are launched here, on their own single thread, apart from the response
     * relays that run on the connection thread.
     */
    val notificationScope: CoroutineContext =
        Executors.newSingleThreadExecutor {
            Thread(it, "notification:$address")
        }.asCoroutineDispatcher()

    // Mutex serializes the read and write operations on the connection
    private val connectionMutex = Mutex()

    /**
     * The current active GATT connection.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    /**
     * Set by setupConnection on a connected report and cleared by cleanupConnection. While it is
     * null, the four operations answer with STATUS_NO_CONNECTION.
     */
    open var bluetoothConnection: BluetoothConnection? = null

    /**
     * Called on each assignment to currentConnectionState; for this class's own assignments, that
     * is on the connection thread.
     */
    var observer: BluetoothConnector.Observer? = null

    var currentConnectionState: BluetoothConnector.ConnectionState = BluetoothConnector.ConnectionState.DISCONNECTED
        /**
         * There is no check for an unchanged value, so a repeated DISCONNECTED report reaches the
         * observer again.
         */
        protected set(value) {
            field = value
            observer?.onConnectionStateChange(field)
        }

    /**
     * Starts at DEFAULT_MTU, takes the mtu from onMtuChanged whatever its status, and is reset on
     * cleanup.
     */
    var currentMtu: Int = DEFAULT_MTU
        private set

    /**
     * Looked up through the current connection on each access, so it is null while no connection
     * exists.
     */
    override val notifications: Channel<Notification>?
        get() = bluetoothConnection?.notifications

    private val bluetoothGattCallback = object : BluetoothGattCallback() {

        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // The hop to the connection thread orders cleanup and setup with the pending link and
            // unlink tasks.
            launch {

                // Other states, such as connecting or disconnecting, are ignored.
                when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        // Cleanup runs before the state is published, so an observer reacting to
                        // DISCONNECTED already sees bluetoothConnection as null.
                        cleanupConnection()
                        currentConnectionState = BluetoothConnector.ConnectionState.DISCONNECTED
                    }
                    BluetoothProfile.STATE_CONNECTED -> {
                        // CONNECTED is published before setupConnection, so an observer that acts
                        // at once may still get STATUS_NO_CONNECTION from an operation.
                        currentConnectionState = BluetoothConnector.ConnectionState.CONNECTED
                        // Uses the gatt stored by link, not the callback's argument. This launch
                        // queues behind link's task on the same thread, so that assignment has
                        // finished by now.
                        bluetoothGatt?.let {
                            setupConnection(operationDispatcher, it)
                        }
                    }
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            // Comparing gatts drops callbacks from any gatt other than the current connection's.
            bluetoothConnection?.let { connection ->
                if (connection.bluetoothGatt == gatt) {
                    launch {
                        // The status is passed through as is; judging it is left to the receiver
                        // of the channel.
                        val response = ServiceDiscoveryResponse(status)
                        connection.serviceDiscoveryResponseChannel.send(response)
                    }
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            bluetoothConnection?.let { connection ->
                if (connection.bluetoothGatt == gatt) {
                    launch {
                        // The new size is stored before the response is sent, so a caller resumed
                        // by that response already sees currentMtu updated.
                        currentMtu = mtu
                        val response = MtuResponse(mtu, status)
                        connection.mtuResponseChannel.send(response)
                    }
                }
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            bluetoothConnection?.let { connection ->
                if (connection.bluetoothGatt == gatt) {
                    // Copied inside the callback itself, so the response holds the bytes as
                    // delivered even if the shared characteristic object changes before the
                    // coroutine runs.
                    val value = characteristic?.value?.clone()
                    launch {
                        val response = CharacteristicReadResponse(
                            CharacteristicReference(
                                characteristic!!.service!!.uuid,
                                characteristic.uuid
                            ),
                            status,
                            value
                        )

                        connection.readResponseChannel.send(response)
                    }
                }
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            bluetoothConnection?.let { connection ->
                if (connection.bluetoothGatt == gatt) {
                    launch {
                        val response = CharacteristicWriteResponse(
                            CharacteristicReference(
                                characteristic!!.service!!.uuid,
                                characteristic.uuid
                            ),
                            status
                        )

                        connection.writeResponseChannel.send(response)
                    }
                }
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            bluetoothConnection?.let { connection ->
                if (connection.bluetoothGatt == gatt) {
                    // Copied before the hop, like the read value; if the copy is null, the
                    // coroutine falls back to the characteristic's value at the time it runs.
                    val value = characteristic?.value?.clone()
                    launch(context = notificationScope) {
                        characteristic?.let { safeCharacteristic ->
                            val notification = Notification(
                                CharacteristicReference(
                                    safeCharacteristic.service!!.uuid,
                                    safeCharacteristic.uuid
                                ),
                                value ?: safeCharacteristic.value
                            )

                            // Sent through the notifications getter, so it goes to whichever
                            // connection is current when the coroutine runs, and is dropped if
                            // there is none.
                            notifications?.send(notification)
                        }
                    }
                }
            }
        }

        override fun onDescriptorRead(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            bluetoothConnection?.let { connection ->
                if (connection.bluetoothGatt == gatt) {
                    launch {
                        // Unlike the characteristic handlers, this reads descriptor.value inside
                        // the coroutine rather than copying it in the callback.
                        val response = DescriptorReadResponse(
                            DescriptorReference(
                                descriptor!!.characteristic!!.service.uuid,
                                descriptor.characteristic.uuid,
                                descriptor.uuid
                            ),
                            status,
                            descriptor.value
                        )

                        connection.descriptorReadResponseChannel.send(response)
                    }
                }
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            bluetoothConnection?.let { connection ->
                if (connection.bluetoothGatt == gatt) {
                    launch {
                        val response = DescriptorWriteResponse(
                            DescriptorReference(
                                descriptor!!.characteristic!!.service.uuid,
                                descriptor.characteristic.uuid,
                                descriptor.uuid
                            ),
                            status
                        )

                        connection.descriptorWriteResponseChannel.send(response)
                    }
                }
            }
        }
    }

    /**
     * Runs on the connection thread and keeps any existing gatt, so repeated link calls open no
     * second connection until cleanup clears it.
     */
    override fun link(context: Context) {
        connectionExecutor.submit {
            bluetoothGatt = bluetoothGatt ?: connect(context)
        }
    }

    override fun relink(context: Context) {
    }

    /**
     * Only requests a disconnect; closing the gatt and cleanup wait for the STATE_DISCONNECTED
     * callback.
     */
    override fun unlink() {
        connectionExecutor.submit {
            // Schedule a disconnect task
            bluetoothGatt?.disconnect()
        }
    }

    /**
     * Prefers a device already connected over GATT with this address, otherwise builds one from
     * the adapter. It returns null when the adapter or the device is missing. autoConnect is true,
     * so the platform waits for the device instead of making one direct attempt.
     */
    @SuppressLint("MissingPermission")
    private fun connect(context: Context): BluetoothGatt? {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter

        var device: BluetoothDevice? = null

        // Attempt to find a pre-existing connection
        device = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)?.find {
            it.address == address
        }

        // Otherwise, just retrieve the device for this address (if any)
        if (device == null) {
            device = adapter?.getRemoteDevice(address)
        }

        return when {
            // API 23+
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                // From API 23 the transport is forced to LE; older releases have no overload that
                // takes a transport argument.
                device?.connectGatt(context, true, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE)
            }
            else -> {
                device?.connectGatt(context, true, bluetoothGattCallback)
            }
        }
    }

    /**
     * Overrides must call this. The connection's own cleanup runs while the gatt is still open;
     * the gatt is then closed and forgotten, so the next link calls connect again.
     */
    @CallSuper
    open fun cleanupConnection() {
        bluetoothConnection?.cleanup()
        bluetoothConnection = null
        bluetoothGatt?.close()
        bluetoothGatt = null
        // DEFAULT_MTU matches the initial currentMtu, so a reconnect starts from the same payload size as a
        // fresh connector.
        currentMtu = DEFAULT_MTU
    }

    /**
     * Open so that subclasses can build the connection themselves. Whatever is stored here is what
     * every operation and every callback gatt check uses.
     */
    open fun setupConnection(coroutineDispatcher: ExecutorCoroutineDispatcher, bluetoothGatt: BluetoothGatt) {
        bluetoothConnection = BluetoothConnection(coroutineDispatcher, bluetoothGatt)
    }

    /**
     * The mutex allows one request in flight at a time, since each response is matched through a
     * single per type channel. Without a connection STATUS_NO_CONNECTION is returned as the status instead of
     * throwing.
     */
    override suspend fun readCharacteristic(characteristicReference: CharacteristicReference): CharacteristicReadResponse {
        return connectionMutex.withLock {
            // Copied to a local so that the null check and the call see the same connection, even
            // if cleanup clears the field in the meantime.
            val connection = bluetoothConnection

            return@withLock if (connection == null) {
                // value stays at its default of null.
                CharacteristicReadResponse(characteristicReference, STATUS_NO_CONNECTION)
            } else {
                connection.readCharacteristicAsync(characteristicReference).await()
            }
        }
    }

    /**
     * The value is sent only when a connection exists; otherwise it is ignored and the status is
     * STATUS_NO_CONNECTION.
     */
    override suspend fun writeCharacteristic(characteristicReference: CharacteristicReference, value: ByteArray): CharacteristicWriteResponse {
        return connectionMutex.withLock {
            val connection = bluetoothConnection

            return@withLock if (connection == null) {
                CharacteristicWriteResponse(characteristicReference, STATUS_NO_CONNECTION)
            } else {
                connection.writeCharacteristicAsync(characteristicReference, value).await()
            }
        }
    }

    override suspend fun readDescriptor(descriptorReference: DescriptorReference): DescriptorReadResponse {
        return connectionMutex.withLock {
            val connection = bluetoothConnection

            return@withLock if (connection == null) {
                DescriptorReadResponse(descriptorReference, STATUS_NO_CONNECTION)
            } else {
                connection.readDescriptorAsync(descriptorReference).await()
            }
        }
    }

    override suspend fun writeDescriptor(descriptorReference: DescriptorReference, value: ByteArray): DescriptorWriteResponse {
        return connectionMutex.withLock {
            val connection = bluetoothConnection

            return@withLock if (connection == null) {
                DescriptorWriteResponse(descriptorReference, STATUS_NO_CONNECTION)
            } else {
                connection.writeDescriptorAsync(descriptorReference, value).await()
            }
        }
    }

}
