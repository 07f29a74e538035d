package com.privario.nucleussmart.settings.model

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.spapi.`val`.ImplantIdCheckEnabledVal
import com.privario.spapi.`val`.ImplantModelVal
import com.privario.spapi.`val`.ImplantResistorId3TypeVal
import com.privario.spapi.`val`.combined.CombinedImplantVal

import io.reactivex.Observable

/**
 * Emits the implant check status from an [SpapiConnector], combining the
 * connection state while paired with the status and implant alarms.
 */
internal val SpapiConnector.implantCheckStatus
    get(): Observable<ImplantCheckStatus> = Observable.combineLatest(
        this.connectionStateWhenPaired,
        alarm,
        implantAlarms,
        { connectionState, statusAlarms, implantAlarms ->
            return@combineLatest ImplantCheckStatus.valueOf(
                connectionState, statusAlarms, implantAlarms
            )
        }
    )

/**
 * Indicates the implant is device number based.
 */
fun CombinedImplantVal.isDeviceNumberBased() : Boolean {
    // Safe calls make this false when v3, its resistor ID or the type is missing, so an implant
    // without v3 data never counts as device number based.
    return this.v3?.resistorId?.type?.get() == ImplantResistorId3TypeVal.Enum.DEVICE_NUMBER
}

/**
 * Indicates if the ID check is enabled.
 */
fun CombinedImplantVal.isIdCheckEnabled() : Boolean {
    // A missing ID check value gives false, the same as an explicit disabled value.
    return this.idCheckEnabled?.get() == ImplantIdCheckEnabledVal.Enum.ENABLED
}

/**
 * True if the implant can be identified.
 */
val CombinedImplantVal.canBeIdentified: Boolean
    get() {
        val model = this.model
        // A null model and an UNSUPPORTED_VALUE model are treated alike, so either one means the
        // implant cannot be identified, whatever the other checks say.
        val implantModelSupported = model != null && model.get() != ImplantModelVal.Enum.UNSUPPORTED_VALUE
        // A supported model alone is not enough; the implant also needs a device number based
        // resistor ID or an enabled ID check.
        return implantModelSupported && (isDeviceNumberBased() || isIdCheckEnabled())
    }
