/*
 * Counts connect and disconnect calls, binds to the service class only while the count is above
 * zero, and unbinds when it drops back to zero. A ServiceConnectionImpl pushes Connected or
 * NotConnected states into a BehaviorSubject. The service Single waits on that subject for a
 * Connected state, and serviceReference reads its current value. onServiceConnected expects the
 * bound service to hand back a LocalBinder, whose weak reference supplies the instance.
 */
package com.privario.sabretooth.connection

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder

import com.privario.common.util.SLog
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.util.startForegroundServiceCompat

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.WeakReference

/**
 * Thread safe abstract base implementation of [BaseSpapiService.Connector]
 */
abstract class BaseServiceConnector<S : BaseSpapiService>(
    private val appContext: Context,
    private val clazz: Class<*>,
    private val flags: Int = Context.BIND_AUTO_CREATE
) : BaseSpapiService.Connector<S> {

    companion object {
        private const val DEBUG_LOG_TAG = "SPAPI_CONNECTION"
        private const val ACTION_BIND = "CONNECTOR_BIND"

        /**
         * Starts clazz through startForegroundServiceCompat with an intent tagged ACTION_BIND,
         * separate from the binding that connect and disconnect manage.
         */
        fun <S : Service> startService(appContext: Context, clazz: Class<S>) {
            val intent = Intent(appContext, clazz).setAction(ACTION_BIND)
            appContext.startForegroundServiceCompat(intent)
        }
    }

    /**
     * Number of connect calls not yet matched by disconnect; volatile so unsynchronized reads see
     * the latest value.
     */
    @Volatile
    private var connections: Int = 0
    private val serviceConnection: ServiceConnectionImpl<S> = ServiceConnectionImpl()

    override val serviceReference: S?
        get() = serviceConnection.service

    @Synchronized
    private fun connectInternal() {
        // Skips binding when no caller holds a connection or a Connected state has already been
        // received.
        if(connections == 0 || serviceReference != null) {
            return
        }

        appContext.bindService(Intent(appContext, clazz), serviceConnection, flags)

        SLog.d("$DEBUG_LOG_TAG: Connect internally called.")
    }

    /**
     * Only called from the synchronized disconnect; it unbinds only when a Connected state has
     * been received.
     */
    private fun disconnectInternal() {
        if(serviceReference != null) {
            serviceConnection.disconnect(appContext)
        }

        SLog.d("$DEBUG_LOG_TAG: Disconnect internally called.")
    }

    @Synchronized
    override fun connect() {
        connections++
        SLog.d("$DEBUG_LOG_TAG: Connect called. Total connections: $connections.")

        // Only the caller that raises the count from 0 to 1 binds, so connect twice gives counts 1
        // and 2 with a single bindService.
        if (connections == 1) {
            connectInternal()
        }
    }

    @Synchronized
    override fun disconnect() {
        connections--
        SLog.d("$DEBUG_LOG_TAG: Disconnect called. Total connections: $connections.")

        // More disconnect calls than connect calls, such as one connect followed by two
        // disconnects, drives the count to -1 and throws.
        if(connections < 0){
            throw Exception("Connector had been disconnected before.")
        }

        // The last holder leaving, with the count back at 0, releases the binding.
        if(connections == 0) {
            disconnectInternal()
        }
    }

    override val service: Single<S>
        get() {
            // Because the subject replays its latest state, a subscriber after connection gets the
            // current Connected at once; before that it waits for the next one.
            return serviceConnection.connectionState
                .firstOrError { it is ServiceConnectionState.Connected<*> }
                .map { (it as ServiceConnectionState.Connected<S>).ref }
        }

    val isConnected: Boolean get() = serviceReference != null

    private sealed class ServiceConnectionState<S : BaseSpapiService> {
        class NotConnected<S : BaseSpapiService> : ServiceConnectionState<S>()
        data class Connected<S : BaseSpapiService>(val ref: S) : ServiceConnectionState<S>()
    }

    /**
     * Holds the service weakly so the binder does not keep it alive; after onDestroy, service
     * returns null.
     */
    class LocalBinder<S : BaseSpapiService>(service: S) : Binder() {
        private val serviceRef: WeakReference<S> = WeakReference(service)
        val service: S?
            get() = serviceRef.get()

        fun onDestroy() {
            serviceRef.clear()
        }
    }

    private class ServiceConnectionImpl<S : BaseSpapiService>
        : ServiceConnection
    {
        private val serviceConnectionSubject: BehaviorSubject<ServiceConnectionState<S>> = BehaviorSubject.create()

        val connectionState: Observable<ServiceConnectionState<S>> = serviceConnectionSubject

        fun disconnect(appContext: Context) {
            appContext.unbindService(this)
            // Sets the state here because onServiceDisconnected does not change it; this makes
            // serviceReference null again.
            serviceConnectionSubject.onNext(ServiceConnectionState.NotConnected())
            SLog.d("$DEBUG_LOG_TAG: Service disconnected.")
        }

        val service: S?
            get() {
                val connected = serviceConnectionSubject.value as? ServiceConnectionState.Connected<S>
                return connected?.ref
            }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Throws if the LocalBinder's reference was already cleared.
            val connectedService = (service as LocalBinder<S>).service!!
            serviceConnectionSubject.onNext(ServiceConnectionState.Connected(connectedService))
            SLog.d("$DEBUG_LOG_TAG: Service connected.")
        }

        // Leaves the last Connected state in place.
        override fun onServiceDisconnected(name: ComponentName) {
            // Disconnect is handled in #disconnect()
            SLog.d("$DEBUG_LOG_TAG: Service connection lost.")
        }
    }
}
