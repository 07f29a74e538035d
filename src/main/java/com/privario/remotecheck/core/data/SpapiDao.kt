package com.privario.remotecheck.core.data

import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.model.FirmwareInformation
import com.privario.remotecheck.core.model.PairedProcessor
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.ProcessorModel
import io.reactivex.Single

/**
 * Read access to data from the paired processors. Each BiPair holds one value per side, and a side
 * may be null.
 */
interface SpapiDao {
    /**
     * Gets the [DeviceInformation] for the paired processors
     */
    fun getDeviceInformation(): Single<BiPair.Nullable<DeviceInformation>>

    /**
     * Gets the [FirmwareInformation] for the paired processors
     */
    fun getFirmwareInformation(): Single<BiPair.Nullable<FirmwareInformation>>

    /**
     * Gets the [PairedProcessor] list for the usable processors
     */
    fun getPairedProcessors(): Single<List<PairedProcessor>>

    /**
     * Gets the [ProcessorModel] for both processors
     */
    fun getProcessorModels(): Single<BiPair.Nullable<ProcessorModel>>
}
