/*
 * Answers SpapiDao queries by waiting for the SPAPI service to connect and then building one
 * result per processor connector. Those results are combined into a BiPair.Nullable, or into a
 * list for paired processors. Unusable connectors give an empty Maybe, so their side of the pair
 * carries no value. Device information is delegated to remoteCheckDao on the io scheduler.
 * Firmware information zips three connector streams and folds all their errors into one
 * CompositeException. The private getProcessorModel extension is shared by the firmware and
 * processor model queries.
 */
package com.privario.remotecheck.core.data

import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.model.FirmwareInformation
import com.privario.remotecheck.core.model.PairedProcessor
import com.privario.remotecheck.core.utils.toCdmImplantType
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.spapiConnected
import com.privario.sabretooth.rx.zipSingle
import com.privario.sabretooth.util.DEFAULT_PROCESSOR_MODEL
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.orDefault
import com.privario.sabretooth.util.toNullable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers

class ServiceConnectorSpapiDao(
    private val remoteCheckDao: RemoteCheckDao,
    private val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : SpapiDao {

    // Resolves the processor model from the device number rather than the connector's own value
    private fun SpapiConnector.getProcessorModel(): Maybe<ProcessorModel> {
        // The connector's own processorModel is only logged for comparison; the returned value
        // comes from the device number instead.
        SLog.i("Processor model direct: $processorModel")
        // Only the first device number emission is used. If it has no product model, or
        // ProcessorModel.find gives null, the Maybe completes empty and each caller applies its
        // own default.
        return deviceNumber.firstElement()
            .flatMap { deviceNumber ->
                deviceNumber.productModel?.get()
                    ?.let { ProcessorModel.find(it) }
                    ?.let { Maybe.just(it) }
                    ?: Maybe.empty()
            }
            .doOnSuccess { model -> SLog.i("Processor model from device number: $model") }
            .doOnError { e -> SLog.e("Error getting processor model", e) }
    }

    override fun getDeviceInformation(): Single<BiPair.Nullable<DeviceInformation>> =
        serviceConnector.service.spapiConnected(serviceConnector)
            .flatMap { service ->
                service.connectors
                    .mapToPair {
                        // Unusable connectors are never queried; the empty Maybe leaves that side
                        // of the pair without a value.
                        if (it.isUsable) {
                            remoteCheckDao.getDeviceInformation(it)
                                .subscribeOn(Schedulers.io())
                        } else {
                            Maybe.empty()
                        }
                    }
                    .zipSingle()
            }

    override fun getFirmwareInformation(): Single<BiPair.Nullable<FirmwareInformation>> =
        serviceConnector.service.spapiConnected(serviceConnector)
            .flatMap { service ->
                service.connectors
                    .mapToPair { connector ->
                        if (connector.isUsable) {
                            // Each source is materialized so an error arrives as a notification
                            // instead of ending the zip, which lets the errors of all three
                            // sources be gathered before deciding.
                            Observable.zip(
                                connector.firmwareVersion.materialize(),
                                connector.getProcessorModel().toObservable().materialize(),
                                connector.deviceConfiguration.materialize(),
                                { firmwareVersionEvent, processorModelEvent, deviceConfigurationEvent ->
                                    val errors = listOfNotNull(
                                        firmwareVersionEvent.error,
                                        processorModelEvent.error,
                                        deviceConfigurationEvent.error
                                    )
                                    // If any of the three notifications is an error, they are
                                    // thrown together, which fails this connector's Maybe and so
                                    // the combined Single.
                                    if (errors.isNotEmpty()) {
                                        throw CompositeException(errors)
                                    }
                                    // A firmware version is required: if its notification carries
                                    // no value, this side yields no result. A missing processor
                                    // model or configuration is tolerated.
                                    val firmwareVersion = firmwareVersionEvent.value ?: return@zip Option.Empty
                                    // An empty processor model Maybe produces a null value here,
                                    // which orDefault replaces.
                                    val processorModel = processorModelEvent.value.orDefault()
                                    val deviceConfiguration = deviceConfigurationEvent.value
                                    // cdmModel stays null when the configuration, its implant or
                                    // the implant model is absent.
                                    val cdmModel = deviceConfiguration?.implant?.model?.get()
                                        ?.toCdmImplantType()

                                    // The result is wrapped in an Option because RxJava 2 cannot
                                    // emit null from the zip function. After firstElement, Empty
                                    // is turned back into an empty Maybe.
                                    Option.create(
                                        FirmwareInformation(
                                            firmwareVersion,
                                            processorModel,
                                            cdmModel
                                        )
                                    )
                                }
                            ).firstElement().flatMap { option ->
                                option.toNullable()?.let { Maybe.just(it) } ?: Maybe.empty()
                            }
                        } else {
                            Maybe.empty()
                        }
                    }.zipSingle()
            }

    override fun getPairedProcessors(): Single<List<PairedProcessor>> =
        serviceConnector.service.spapiConnected(serviceConnector)
            .map {
                // Unlike the pair queries, only usable connectors are listed, so the list may be
                // shorter than the connectors or empty.
                it.usableConnectors.map { connector ->
                    PairedProcessor(connector.locus, connector.isSynced)
                }
            }

    override fun getProcessorModels(): Single<BiPair.Nullable<ProcessorModel>> =
        serviceConnector.service.spapiConnected(serviceConnector)
            .flatMap { service ->
                service.connectors
                    .mapToPair {
                        if (it.isUsable) {
                            // A usable connector whose model cannot be resolved reports
                            // DEFAULT_PROCESSOR_MODEL, so only unusable connectors leave their
                            // side null.
                            it.getProcessorModel()
                                .defaultIfEmpty(DEFAULT_PROCESSOR_MODEL)
                        } else {
                            Maybe.empty()
                        }
                    }
                    .zipSingle()
            }
}
