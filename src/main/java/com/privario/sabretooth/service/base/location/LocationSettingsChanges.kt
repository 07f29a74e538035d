/*
 * Gives Kotlin extensions and Java-callable functions for the system location manager and for a
 * stream of provider-change broadcasts.
 */
package com.privario.sabretooth.service.base.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import io.reactivex.Observable

/**
 * The system [LocationManager].
 */
fun Context.getLocationManager(): LocationManager =
    getSystemService(Context.LOCATION_SERVICE) as LocationManager

/**
 * A plain function for Java callers, renamed because the extension compiles to the same JVM
 * signature, getLocationManager(Context).
 */
@JvmName("locationManagerFor")
fun getLocationManager(context: Context): LocationManager = context.getLocationManager()

/**
 * Emits the broadcast intent each time the location providers change (location switched on or
 * off, mode changed), while subscribed.
 */
fun Context.observeLocationSettingChange(): Observable<Intent> = Observable.create { emitter ->
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            emitter.onNext(intent)
        }
    }
    val appContext = applicationContext
    // Each subscriber gets its own receiver, registered on the application context and
    // unregistered from that same context when the subscription is disposed.
    appContext.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    emitter.setCancellable { appContext.unregisterReceiver(receiver) }
}

/**
 * The Java-callable form, renamed for the same clash as locationManagerFor.
 */
@JvmName("locationSettingChangesFor")
fun observeLocationSettingChange(context: Context): Observable<Intent> = context.observeLocationSettingChange()
