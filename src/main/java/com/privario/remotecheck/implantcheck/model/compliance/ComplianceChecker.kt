/*
 * Gathers, for each connected implant side under test, the settings of its active map and a
 * map-mode impedance measurement, and turns them into compliance measurements through
 * ComplianceCalculator. check drives the flow. For each connector it reads the map parameters at
 * once and builds lazy reads of APL mode, RF power level and actual C levels, then passes the
 * resulting slot parameters and levels to combineMeasurements. That method picks one result per
 * locus: a fixed FAILURE or NOT_ATTEMPTED outcome, or a real measurement from
 * complianceMeasurementsObservable, which retries the impedance op before falling back to a
 * failed-measurement result. Results reach the caller as one locus-and-list pair per tested
 * connector, emitted one after another.
 */
package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.cdm.CDMElectrodeComplianceObservationResult
import com.privario.common.util.SLog
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.model.getComplianceParameters
import com.privario.remotecheck.implantcheck.model.impedance.MapModeMeasurementResult
import com.privario.remotecheck.implantcheck.util.createOrderedElectrodeNumbers
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.loci
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProgramMap
import com.privario.sabretooth.model.id
import com.privario.spapi.attr.MapActualCLevelsAttr
import com.privario.spapi.attr.MapAplModeAttr
import com.privario.spapi.attr.MapRfPowerLevelAttr
import com.privario.spapi.op.MeasurementMeasureImpedanceUsingMapsModeOp
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.MapAplModeVal
import com.privario.spapi.`val`.MapRfPowerLevelVal
import com.privario.spapi.`val`.combined.CombinedImplantVal

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.concatAll

import java.util.concurrent.TimeUnit

/**
 * Computes the implant compliance measurements for the connected devices.
 */
class ComplianceChecker(override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>) :
        BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    /**
     * Used to combine the current map slots settings into a set of compliance measurements.
     * The left locus is handled last.
     */
    internal fun combineMeasurements(implantType: BiPair.Nullable<TestedImplantType>,
                                     actualCL: List<ChannelValue<Int>>?,
                                     slotParameters: SlotParameters?): Flowable<ComplianceMeasurements> =
            combineMeasurements(implantType, implantType.loci, actualCL, slotParameters)

    /**
     * sortedBy on a Boolean key puts false before true, so every non-LEFT locus comes first and
     * LEFT comes last; for example [LEFT, RIGHT] becomes [RIGHT, LEFT]. Single.concat subscribes
     * to each locus's Single only after the previous one succeeds, so measurements on different
     * sides never overlap, and an error on one side ends the stream before the next side starts.
     */
    private fun combineMeasurements(implantType: BiPair.Nullable<TestedImplantType>,
                                    loci: Iterable<Locus>,
                                    actualCL: List<ChannelValue<Int>>?,
                                    slotParameters: SlotParameters?): Flowable<ComplianceMeasurements> =
            loci.sortedBy { it == Locus.LEFT }
                    .mapNotNull<Locus, Single<ComplianceMeasurements>> { locus ->
                        when {
                            // A locus with no slot parameters is logged and then dropped by
                            // mapNotNull, so the Flowable emits nothing for it instead of an
                            // error.
                            slotParameters == null -> null.also {
                                SLog.e("Slot parameters shouldn't have been null for %s", locus)
                            }
                            // Without actual C levels no calculation can be made, so the locus
                            // gets a FAILURE result with no channel values, and no impedance
                            // measurement is started.
                            actualCL == null -> ComplianceMeasurements(slotParameters,
                                                                       CDMElectrodeComplianceObservationResult.FAILURE,
                                                                       emptyList()).let { Single.just(it) }
                            else -> implantType.get(locus)!!.let { type ->
                                if (type == TestedImplantType.UNSUPPORTED) {
                                    // An unsupported implant is reported as not attempted without
                                    // any device access. The type lookup just above asserts
                                    // non-null, so it throws if implantType holds no value for a
                                    // locus passed in.
                                    Single.just(ComplianceMeasurements(slotParameters,
                                                                       CDMElectrodeComplianceObservationResult.NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED,
                                                                       emptyList()))
                                } else {
                                    // The non-null assertion runs inside mapNotNull while the
                                    // stream is being assembled, so a supported type without
                                    // compliance parameters throws before any measurement starts.
                                    val complianceParameters = type.getComplianceParameters()!!
                                    complianceMeasurementsObservable(locus,
                                                                     slotParameters,
                                                                     actualCL,
                                                                     complianceParameters)
                                }
                            }
                        }
                    }
                    .let { Single.concat<ComplianceMeasurements>(it) }


    /**
     * A measurement that still fails after the retries becomes
     * MapModeMeasurementResult.FailedMeasurement. This Single therefore does not error on
     * measurement failures, and the calculator receives the failure as an ordinary result to turn
     * into compliance measurements.
     */
    private fun complianceMeasurementsObservable(locus: Locus,
                                                 parameters: SlotParameters,
                                                 actualCL: List<ChannelValue<Int>>,
                                                 complianceParameters: ComplianceParameters): Single<ComplianceMeasurements> {
        // With 5 retries, up to six measurement attempts are made, with a one-second delay before
        // each retry.
        return measureMapModeImpedances(locus, 5)
                .onErrorResumeNext {
                    SLog.e("Error in Map mode impedance measurement persists after retries. Error: %s", it, it.localizedMessage)
                    Single.just(MapModeMeasurementResult.FailedMeasurement(it))
                }
                .map { mapModeMeasurementResult ->
                    ComplianceCalculator.calculateComplianceMeasurements(parameters,
                                                                         actualCL,
                                                                         mapModeMeasurementResult,
                                                                         complianceParameters)
                }
    }

    /**
     * The APL mode is read first, and the RF power level is read only after that read succeeds,
     * because it is subscribed inside flatMap. Both are lazy Singles, so nothing is read until the
     * returned Single is subscribed, and a failure in either read fails the result.
     */
    internal fun currentSlotParameters(basicParameters: MapParameters,
                            aplMode: Single<MapAplModeVal>,
                            readRfPowerLevel: Single<MapRfPowerLevelVal>,
                            implant: CombinedImplantVal): Single<SlotParameters> {
        return aplMode.flatMap { mode ->
            readRfPowerLevel.map { rfPowerLevel ->
                ComplianceCalculator.combineIntoSlotParameters(mode.get(),
                                                               rfPowerLevel,
                                                               basicParameters,
                                                               implant)
            }
        }
    }

    /**
     * The connector for the locus is looked up on the service and cast to SpapiConnector, so a
     * missing entry or one of another type fails here. Errors are logged and passed on, so the
     * retry chain in measureMapModeImpedances can resubscribe.
     */
    private fun measureMapModeImpedance(locus: Locus): Single<MapModeMeasurementResult> {
        return service
                .flatMap { service ->
                    val connector = service.connectors[locus] as SpapiConnector
                    connector.client.flatMap { client ->
                        MeasurementMeasureImpedanceUsingMapsModeOp(client).execute()
                    }
                }
                .map<MapModeMeasurementResult> { mapModeImpedances ->
                    val channels = createOrderedElectrodeNumbers()
                    // zip pairs the fixed electrode order with the returned impedances by position
                    // and stops at the shorter list; for example, 4 electrodes and 3 values give 3
                    // channel values.
                    val measurements = channels.zip(mapModeImpedances.get()) { channel, ohms ->
                        ChannelValue(listOf(channel), ohms.get())
                    }
                    MapModeMeasurementResult.Success(measurements)

                }
                .doOnError { SLog.e("Error performing impedance measurement for map mode %s", it, it.localizedMessage) }
    }

    // Retries a failed measurement up to [retriesLeft] more times, one second apart.
    private fun measureMapModeImpedances(locus: Locus, retriesLeft: Int): Single<MapModeMeasurementResult> =
            measureMapModeImpedance(locus).run {
                // Each level wraps the next call in onErrorResumeNext. With retriesLeft 2, attempt
                // one fails, attempt two starts one second later, and if it fails attempt three
                // starts after another second. Attempt three runs with retriesLeft 0, so its error
                // is passed on unchanged.
                if (retriesLeft > 0) {
                    onErrorResumeNext {
                        measureMapModeImpedances(locus, retriesLeft - 1)
                                .delaySubscription(1L,
                                                   TimeUnit.SECONDS)
                    }
                } else
                    this
            }

    /**
     * The actual C levels are paired with electrode numbers by position, as the impedances are,
     * and each value is converted with toInt. If the lengths differ, the surplus items are dropped
     * by zip.
     */
    internal fun readChannelActualCLevels(connector: SpapiConnector): Single<List<ChannelValue<Int>>> {
        return connector.client
                .flatMap { client -> MapActualCLevelsAttr(client).read() }
                .map {
                    val electrodes = createOrderedElectrodeNumbers()
                    electrodes.zip(it.get()) { electrode, ui ->
                        ChannelValue(listOf(electrode), ui.get().toInt())
                    }
                }
    }

    /**
     * To read the relevant map parameters of the connector's active program.
     */
    internal fun readMapParameters(connector: SpapiConnector): MapParameters {
        // Current values are read synchronously and asserted non-null, so this throws if the
        // active program or the device configuration has not arrived yet. The active program's
        // ordinal is used as an index into dc.programs, and that entry must be a ProgramMap with a
        // non-null map.
        val activeProgram = connector.activeProgram.value!! as ControlActiveProgramVal.Enum
        val dc = connector.deviceConfiguration.value!! as DeviceConfigurationContainer
        val map = (dc.programs[activeProgram.ordinal] as ProgramMap).map!!
        val programId = map.uniqueIdentifier
        val implantId = ImplantUuidVal(dc.implant.id)
        val poCons = map.powerOptimisation
        return MapParameters(activeProgram, programId, implantId, poCons)
    }

    /**
     * Runs the compliance checks for all connected implants/devices for the given [implantType]
     * pair.
     * The results are emitted as pairs of [Locus] and its measurements.
     */
    fun check(implantType: BiPair.Nullable<TestedImplantType>): Flowable<Pair<Locus, List<ComplianceMeasurements>>> =
            spapiConnected(service)
                    .flatMapPublisher { service ->
                        implantType.loci.let { implantLoci ->
                            service.connectors.mapToPair { connector ->
                                if (!implantLoci.contains(connector.locus)) {
                                    // A connector whose locus is not under test yields an empty
                                    // Maybe and adds no pair to the output.
                                    Maybe.empty()
                                } else {
                                    // readMapParameters and the implant lookup below run at once
                                    // while the stream is assembled, so a missing value errors the
                                    // whole check. The client reads on the next lines are lazy and
                                    // run only when subscribed.
                                    val parameters = readMapParameters(connector)
                                    val aplMode = connector.client.flatMap { MapAplModeAttr(it).read() }
                                    val rfPowerLevel = connector.client.flatMap { MapRfPowerLevelAttr(it).read() }
                                    val slots = currentSlotParameters(parameters,
                                                                      aplMode,
                                                                      rfPowerLevel,
                                                                      connector.deviceConfiguration.value!!.implant)
                                    val actualCL = readChannelActualCLevels(connector)

                                    // Slot parameters are resolved before the actual C levels are
                                    // read, and that connector's measurements are collected into
                                    // one list. toMaybe emits the list even when it is empty, so
                                    // each tested connector produces a pair. concatAll then runs
                                    // the connectors one after another.
                                    slots
                                            .flatMapPublisher { parameters ->
                                                actualCL.flatMapPublisher { actualCL ->
                                                    combineMeasurements(implantType, listOf(connector.locus), actualCL, parameters)
                                                }
                                            }
                                            .toList()
                                            .toMaybe()
                                }.map { connector.locus to it }
                            }.concatAll()
                        }
                    }
}
