/*
 * Shared connection bookkeeping for GATT client connection strategies, which subclasses drive by
 * calling the protected helpers. Atomic flags track connecting, connected, GATT use and bouncing,
 * and timestamps mark the current connection window. Atomic runnable and disposable pairs hold
 * pending reconnect and disconnect work. Application state changes, and the service becoming
 * AVAILABLE, both route to reconnectIfNecessary, which posts reconnectNow to the main thread
 * unless the GATT is in use. processConnect and processDisconnectAndCleanUp update the flags and
 * GattClient state when the link goes up or down. Cleanup clears utilizingGatt, which lets a later
 * reconnect proceed.
 */
package com.privario.spapi.transport.ble.device

import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.exceptions.ExceptionHandling
import com.privario.spapi.transport.ble.util.AtomicDisposable
import com.privario.spapi.transport.ble.util.AtomicRunnable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseConnectionStrategy(
    connectionStrategyParameters: SpapiClientConnectionStrategyParameters,
    spapiClientApplicationState: SpapiClientApplicationState,
    spapiServiceState: SpapiServiceState
) : GattClientConnectionStrategy(
    connectionStrategyParameters,
    spapiClientApplicationState,
    spapiServiceState
) {
    protected val connecting = AtomicBoolean(false)
    protected val connected = AtomicBoolean(false)
    protected val utilizingGatt = AtomicBoolean(false)
    protected val bouncing = AtomicBoolean(false)

    protected var connectionWindowStart = System.currentTimeMillis()
    protected var lastConnectionAttemptStart = System.currentTimeMillis()

    protected val reconnectRunnable = AtomicRunnable()
    protected val reconnectDisposable = AtomicDisposable()

    protected val disconnectRunnable = AtomicRunnable()
    protected val disconnectDisposable = AtomicDisposable()

    protected val forceDisconnectedStateDisposable = AtomicDisposable()

    /**
     * Does nothing while utilizingGatt is set. Otherwise it restarts the connection window,
     * disposes any pending reconnect work and posts reconnectNow to the main thread. Exceptions
     * there are reported, not rethrown, so they don't escape the scheduler.
     */
    private fun reconnectIfNecessary() {
        if (!utilizingGatt.get()) {
            connectionWindowStart = System.currentTimeMillis()
            reconnectDisposable.disposeAndClear()
            AndroidSchedulers.mainThread().scheduleDirect {
                try {
                    reconnectNow()
                } catch (e: Exception) {
                    ExceptionHandling.raisePotentialIssue(
                        "Uncaught exception thrown calling reconnectNow()...",
                        "from onSpapiServiceStateChange()", e
                    )
                }
            }
        }
    }

    /**
     * compareAndSet consumes the bouncing flag, so each time it is set only one caller pauses for
     * 4000 ms. An interrupt just ends the pause early.
     */
    protected fun bounce(gattClient: GattClient) {
        if (bouncing.compareAndSet(true, false)) {
            try {
                gattClient.sleep(4000)
            } catch (e: InterruptedException) {
            }
        }
    }

    override fun clearErrorCount() {}

    /**
     * Continuous mode holds if either condition is true, for example a background app that is
     * charging.
     */
    protected fun isContinuousMode(applicationState: SpapiClientApplicationState): Boolean {
        return applicationState.isForeground || applicationState.isCharging
    }

    override fun onSpapiApplicationStateChange(
        oldApplicationState: SpapiClientApplicationState,
        newApplicationState: SpapiClientApplicationState
    ) {
        SLog.d(
            "application state change -> old: %s, new: %s",
            oldApplicationState,
            newApplicationState
        )

        reconnectIfNecessary()
    }

    override fun onSpapiClientConnectionStrategyParameterChange(
        oldConnectionStrategyParameters: SpapiClientConnectionStrategyParameters,
        newConnectionStrategyParameters: SpapiClientConnectionStrategyParameters
    ) {
    }

    override fun onSpapiServiceStateChange(
        gattClient: GattClient,
        oldServiceState: SpapiServiceState,
        newServiceState: SpapiServiceState
    ) {
        SLog.d("service state change -> old: %s, new: %s", oldServiceState, newServiceState)

        if (newServiceState == SpapiServiceState.AVAILABLE) {
            // While a forced disconnect is pending, AVAILABLE does not trigger a reconnect.
            if (!forceDisconnectedStateDisposable.isSet) {
                reconnectIfNecessary()
            }
        } else if (newServiceState == SpapiServiceState.UNAVAILABLE) {
            // If the client still looks connected when the service goes away, a fake drop is
            // scheduled on the io scheduler after 1500 ms. Listeners then receive a disconnected
            // state even if the stack never reports one.
            if (gattClient.connectionState != GattClient.ConnectionState.DISCONNECTED) {
                forceDisconnectedStateDisposable.set(
                    Schedulers.io().scheduleDirect(
                        {
                            SLog.w("Sending disconnected state because GattClient was not disconnected during service disconnect..")
                            gattClient.triggerFakeConnectionDrop()
                        },
                        1500,
                        TimeUnit.MILLISECONDS
                    )
                )
            }
        }
    }

    /**
     * Stores the GATT first, clears connecting before setting connected, and publishes CONNECTED
     * last.
     */
    protected fun processConnect(gattClient: GattClient, bluetoothGatt: CompatBluetoothGatt) {
        gattClient.bluetoothGatt = bluetoothGatt

        connecting.set(false)

        connected.set(true)
        gattClient.setConnected(true)

        gattClient.connectionState = GattClient.ConnectionState.CONNECTED
    }

    protected fun processDisconnectAndCleanUp(gattClient: GattClient) {
        try {
            // A failing disconnect is ignored so that closing the GATT and clearing the device
            // still run.
            gattClient.bluetoothGatt?.disconnect()
        } catch (e: Exception) {
        }

        gattClient.closeBluetoothGatt()
        gattClient.clearDevice()

        // Now we can use the gatt again..
        utilizingGatt.set(false)

        // Should we initiate a reconnect?? If so, a new window begins now
        if (connected.compareAndSet(true, false)) {
            // Because of compareAndSet, only the first cleanup after a real connection resets the
            // window. Cleanup after a failed attempt keeps the earlier window start.
            connectionWindowStart = System.currentTimeMillis()
        }

        gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED

        gattClient.setConnected(false)
    }

    /**
     * Runs whatever reconnect action the subclass has placed in reconnectRunnable.
     */
    protected fun reconnectNow() {
        reconnectRunnable.runAndNull()
    }
}
