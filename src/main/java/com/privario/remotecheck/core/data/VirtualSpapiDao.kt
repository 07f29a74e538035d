/*
 * Serves SpapiDao queries from the connected sabretooth service's usable connectors, and replaces
 * real firmware with generated version data. Each paired connector's processor model is turned
 * into a synthetic firmware version and cached per locus in processorsInfo, which the model and
 * firmware queries read. Device information is the only query that goes back to the service,
 * asking remoteCheckDao once for each paired connector. Construction needs a bound service
 * reference, because the property initializers call getServicePairedProcessors.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMPrivarioImplantType
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.model.FirmwareInformation
import com.privario.remotecheck.core.model.FirmwareVersionParts
import com.privario.remotecheck.core.model.PairedProcessor
import com.privario.remotecheck.core.utils.loci
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.MaybeSourceZipSingle
import com.privario.sabretooth.rx.spapiConnected
import com.privario.sabretooth.util.DEFAULT_PROCESSOR_MODEL
import com.privario.spapi.`val`.FirmwareVersionMajorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionMinorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionProductPlatformVal
import com.privario.spapi.`val`.FirmwareVersionRevisionVal
import com.privario.spapi.`val`.FirmwareVersionVal

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * This implementation of [SpapiDao] will get the firmware version and Paired Processor status based on
 * sabretooth service and always apply virtual test data.
 *
 */
class VirtualSpapiDao(
    internal val remoteCheckDao: RemoteCheckDao,
    private val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : SpapiDao {

    /**
     * A new list must contain only processors still reported by the service. Either way,
     * processorsInfo is rebuilt from the service's connectors, not from this list.
     */
    var pairedProcessors = getServicePairedProcessors()
        set(value) {
            field = value
            if (value.any { it !in getServicePairedProcessors() }) {
                throw IllegalArgumentException("Not all loci connectors are usable")
            }
            updateProcessorInfo()
        }

    /**
     * Holds one entry per locus. A side is null when that locus has no usable connector.
     */
    var processorsInfo = BiPair.Nullable<Pair<ProcessorModel, FirmwareVersionVal>>()
    /**
     * Set from outside. Each side is copied into that locus's FirmwareInformation.
     */
    var implantTypes = BiPair.Nullable<CDMPrivarioImplantType>()

    /**
     * Runs after the property initializers, so processorsInfo reflects the service state at
     * construction.
     */
    init {
        updateProcessorInfo()
    }

    private fun createProcessorInfo(locus: Locus): Pair<ProcessorModel, FirmwareVersionVal> {
        // Falls back to DEFAULT_PROCESSOR_MODEL when the service reference, its connectors or this
        // locus's connector is missing.
        val processor = serviceConnector.serviceReference?.connectors?.get(locus)?.processorModel ?: DEFAULT_PROCESSOR_MODEL
        // The version parts come only from the processor model, so two connectors of the same
        // model get identical versions.
        val virtualFirmwareVersion = FirmwareVersionParts.default(processor).let { parts ->
            FirmwareVersionVal().apply {
                productPlatform = FirmwareVersionProductPlatformVal(parts.productPlatform)
                revision = FirmwareVersionRevisionVal(parts.revision)
                majorRevision = FirmwareVersionMajorRevisionVal(parts.majorRevision)
                minorRevision = FirmwareVersionMinorRevisionVal(parts.minorRevision)
            }
        }
        return processor to virtualFirmwareVersion
    }

    private fun Pair<ProcessorModel, FirmwareVersionVal>.mapToFirmwareInformation(implantType: CDMPrivarioImplantType?) =
        FirmwareInformation(second, first, implantType)

    private fun updateProcessorInfo() {
        val servicePairedLoci = getServicePairedProcessors().loci
        // Builds one value per locus. For example, with only the left connector usable, the right
        // side is null.
        processorsInfo = Locus.mapNullable {
            if (it in servicePairedLoci) {
                createProcessorInfo(it)
            } else {
                null
            }
        }
    }

    /**
     * Single.just captures the list when this method is called, not when it is subscribed.
     */
    override fun getPairedProcessors(): Single<List<PairedProcessor>> = Single.just(pairedProcessors)

    /**
     * Also captured at call time, keeping only the processor model of each side.
     */
    override fun getProcessorModels(): Single<BiPair.Nullable<ProcessorModel>>
        = Single.just(processorsInfo.mapToPair { it?.first })

    override fun getFirmwareInformation(): Single<BiPair.Nullable<FirmwareInformation>>
        = Single.fromCallable {
        BiPair.Nullable(
            processorsInfo.left?.mapToFirmwareInformation(implantTypes.left),
            processorsInfo.right?.mapToFirmwareInformation(implantTypes.right)
        )
    }

    override fun getDeviceInformation(): Single<BiPair.Nullable<DeviceInformation>> {
        // Waits for the service to connect, then queries only connectors whose locus is in
        // pairedProcessors on the io scheduler. The others contribute an empty Maybe, and
        // MaybeSourceZipSingle combines both sides into the result.
        return serviceConnector.service.spapiConnected(serviceConnector)
            .flatMap { service ->
                MaybeSourceZipSingle(service.connectors.mapToPair { connector ->
                    if (connector.locus in pairedProcessors.loci) {
                        remoteCheckDao.getDeviceInformation(connector).subscribeOn(Schedulers.io())
                    } else {
                        Maybe.empty()
                    }
                })
            }
    }
    fun getServicePairedProcessors(): List<PairedProcessor> =
        this.serviceConnector.serviceReference!!.usableConnectors.map {
            PairedProcessor(
                it.locus,
                it.isSynced
            )
        }

}
