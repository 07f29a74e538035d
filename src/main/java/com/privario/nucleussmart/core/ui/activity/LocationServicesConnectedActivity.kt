/*
 * Both properties are computed on each read by forwarding to locationServicesConnectedDelegate, so
 * implementers only supply that delegate.
 */
package com.privario.nucleussmart.core.ui.activity

import android.app.PendingIntent
import com.privario.sabretooth.service.base.location.LocationServicesConnected
import com.privario.sabretooth.service.base.location.LocationServicesStatus

/**
 * An activity that needs location services; it reads their state through its injected
 * [LocationServicesConnectedDelegate].
 */
interface LocationServicesConnectedActivity : LocationServicesConnected {

    /**
     * Must be assigned before either property below is read, since both forward to it on every
     * access.
     */
    var locationServicesConnectedDelegate: LocationServicesConnectedDelegate

    override val locationServicesStatus: LocationServicesStatus
        get() = locationServicesConnectedDelegate.locationServicesStatus

    val locationServicesErrorResolution: PendingIntent?
        get() = locationServicesConnectedDelegate.locationServicesErrorResolution
}
