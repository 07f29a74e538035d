package com.privario.atlas

import com.privario.atlas.model.DeviceNumber_1_0
import io.reactivex.Observable

/**
 * Keeps only device-specific changes whose serial number equals the given one; general changes are
 * always dropped.
 */
fun Observable<AtlasConfigurationChange>.forDevice(spSerialNumber: DeviceNumber_1_0)
    : Observable<AtlasConfigurationChange> =
        filter {
            it is AtlasConfigurationChange.DeviceSpecificAtlasConfigurationChange
                    && it.spSerialNumber == spSerialNumber
        }
