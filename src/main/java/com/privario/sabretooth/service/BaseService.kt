package com.privario.sabretooth.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import androidx.annotation.CallSuper

/**
 * A BaseService implementation which allows components to attach themselves to a service in order to be part
 * of its lifecycle.
 *
 * Components can register a ServiceCallbacksDelegate object which will receive callbacks when various
 * lifecycle events occur in the service.
 *
 * A callback object is given a reference to the service instance as a parameter of each callback.
 *
 * Multiple callback objects can be registered with a service.
 */
public abstract class BaseService : Service() {

    /**
     * Not synchronized on reads; onEachCallback iterates over a copy instead.
     */
    private val serviceCallbacksDelegate = mutableListOf<ServiceCallbacksDelegate>()

    private inline fun onEachCallback(action: (ServiceCallbacksDelegate) -> Unit) {
        // Iterating a snapshot lets callbacks register or deregister delegates during dispatch
        // without a ConcurrentModificationException.
        serviceCallbacksDelegate.toTypedArray().forEach(action)
    }

    /**
     * Registers a ServiceCallbacksDelegate object.
     *
     * @param callback A delegate object to receive service lifecycle callbacks.
     */
    @Synchronized
    public fun registerServiceCallback(callback: ServiceCallbacksDelegate) {
        serviceCallbacksDelegate.add(callback)
    }

    /**
     * De-registers a ServiceCallbacksDelegate object.
     *
     * @param callback A delegate object to de-register.
     */
    @Synchronized
    public fun deregisterServiceCallback(callback: ServiceCallbacksDelegate) {
        serviceCallbacksDelegate.remove(callback)
    }

    /**
     * Delegates' returned binders are ignored; this service always returns null and so cannot be
     * bound.
     */
    override fun onBind(intent: Intent?): Binder? {
        onEachCallback {
            it.onBind(this, intent)
        }
        return null
    }

    override fun onCreate() {
        super.onCreate()
        onEachCallback {
            it.onCreate(this)
        }
    }

    override fun onDestroy() {
        // Delegates are notified after super.onDestroy, so they see an already-destroyed service.
        super.onDestroy()
        onEachCallback {
            it.onDestroy(this)
        }
    }

    @CallSuper
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onEachCallback {
            it.onStartCommand(this, intent, flags, startId)
        }
        // Delegates' return values are ignored; the platform default start mode is returned.
        return super.onStartCommand(intent, flags, startId)
    }
}
