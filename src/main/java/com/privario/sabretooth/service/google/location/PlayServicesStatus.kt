/*
 * Translates Play services availability results into the app's own LocationServicesStatus and
 * back, so other code can reason about location service state without touching ConnectionResult
 * codes.
 */
package com.privario.sabretooth.service.google.location

import android.content.Context
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Queries availability for the given context and maps the six recognised result codes to a status;
 * any other result code yields null, so callers must handle an unmapped state.
 */
fun GoogleApiAvailability.getPlayServicesStatus(context: Context): LocationServicesStatus? {
    // is the service available
    return when (isGooglePlayServicesAvailable(context)) {
        ConnectionResult.SUCCESS -> LocationServicesStatus.AVAILABLE                 // 0
        ConnectionResult.SERVICE_MISSING -> LocationServicesStatus.MISSING                 // 1
        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> LocationServicesStatus.UPDATE_REQUIRED     // 2
        ConnectionResult.SERVICE_DISABLED -> LocationServicesStatus.DISABLED           // 3
        ConnectionResult.SERVICE_INVALID -> LocationServicesStatus.INVALID           // 9
        ConnectionResult.SERVICE_UPDATING -> LocationServicesStatus.UPDATING          // 18
        else -> null
    }
}

/**
 * Inverse of the mapping above for the same six statuses; any status outside them yields null.
 */
val LocationServicesStatus.statusCode: Int?
    get() = when (this) {
        LocationServicesStatus.AVAILABLE -> ConnectionResult.SUCCESS                 //0
        LocationServicesStatus.MISSING -> ConnectionResult.SERVICE_MISSING                 //1
        LocationServicesStatus.UPDATING -> ConnectionResult.SERVICE_UPDATING              //18
        LocationServicesStatus.UPDATE_REQUIRED -> ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED //2
        LocationServicesStatus.DISABLED -> ConnectionResult.SERVICE_DISABLED                      //3
        LocationServicesStatus.INVALID -> ConnectionResult.SERVICE_INVALID                          //9
        else -> null
    }

/**
 * The JvmName is needed because the property's getter already compiles to getStatusCode, and the
 * two would otherwise clash on the JVM.
 */
@JvmName("statusCodeOf") fun LocationServicesStatus.getStatusCode() = statusCode
