package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.cdm.CDMElectrodeComplianceObservationResult
import com.privario.remotecheck.implantcheck.model.impedance.MapModeMeasurementResult
import com.privario.spapi.`val`.MapAplModeVal
import com.privario.spapi.`val`.MapRfPowerLevelVal
import com.privario.spapi.`val`.PowerOptimisationConstantsVal
import com.privario.spapi.`val`.combined.CombinedImplantVal
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min

/**
 * Object that calculates compliance measurements.
 */
object ComplianceCalculator {

    /**
     * Calculates the compliance measurements.
     *
     * @param slotParameters Parameters associated with the slot being tested for compliance.
     * @param actualCL List of measured Actual C Levels mapped to electrode lists.
     * @param impedances [MapModeMeasurementResult] of measured impedances.
     * @param complianceParameters Parameter set required to perform compliance measurements
     * @return The associated [ComplianceMeasurements].
     */
    @JvmStatic
    fun calculateComplianceMeasurements(
        slotParameters: SlotParameters,
        actualCL: List<ChannelValue<Int>>,
        impedances: MapModeMeasurementResult,
        complianceParameters: ComplianceParameters?
    ): ComplianceMeasurements {
        // Any non-success impedance result is treated as absent, so every channel gets null maxCL
        // and impedance, yet the measurement is still reported as SUCCESS.
        val impedanceResult = if (impedances is MapModeMeasurementResult.Success) {
            impedances
        } else {
            null
        }
        val channelData = deriveChannelData(impedanceResult?.value, actualCL, slotParameters, complianceParameters)
        return ComplianceMeasurements(slotParameters, CDMElectrodeComplianceObservationResult.SUCCESS, channelData)
    }

    /**
     * Reads [MapParameters] and [MapRfPowerLevelVal] and creates a corresponding [SlotParameters]
     * instance
     *
     * @param aplMode [MapAplModeVal].
     * @param rfPowerLevel [MapRfPowerLevelVal].
     * @param parameters Parameters associated with the slot being tested for compliance.
     * @param implant [CombinedImplantVal].
     * @return The associated [SlotParameters].
     */
    @JvmStatic
    fun combineIntoSlotParameters(
        aplMode: MapAplModeVal.Enum,
        rfPowerLevel: MapRfPowerLevelVal,
        parameters: MapParameters,
        implant: CombinedImplantVal
    ): SlotParameters {
        // LinkConstants.from returns null when the constants are not set, so every link constant
        // in the slot parameters becomes null.
        with (LinkConstants.from(parameters.constants)) {
            return SlotParameters(
                aplMode,
                parameters.slotNumber,
                parameters.implantId,
                parameters.mapId,
                rfPowerLevel,
                this?.aOhms,
                this?.bMicrovolts,
                this?.kMicrovoltsPerPowerLevel,
                this?.vddHighLimitMicrovolts,
                this?.vddLowLimitMicrovolts,
                implant
            )
        }
    }

    /**
     * Derives compliance data for each channel for further analysis.
     *
     * @param impedances Measured impedances mapped to electrode lists
     * @param actualCls Actual C levels mapped to electrode lists.
     * @param parameters A [SlotParameters] set describing the implant and map being measured.
     * @param complianceParameters A [ComplianceParameters] set describing the measurements that
     * shall be performed.
     * @return Derived measurement data organized in the same way as [impedances] and [actualCls],
     * data is mapped to the same electrode volumes.
     */
    @JvmStatic
    fun deriveChannelData(
        impedances: List<ChannelValue<Int>>?,
        actualCls: List<ChannelValue<Int>>,
        parameters: SlotParameters,
        complianceParameters: ComplianceParameters?
    ): List<ChannelValue<ChannelCompliance>> {
        val aOhms             = parameters.aOhms?.toDouble()
        val bMicrovolts       = parameters.bMicrovolts?.toDouble()
        val kuVPerPowerlvl   = parameters.kMicrovoltsPerPowerLevel?.toDouble()
        val vddHigh           = parameters.vddHighLimitMicrovolts?.toDouble()
        val vddLow            = parameters.vddLowLimitMicrovolts?.toDouble()
        val rfPowerLvl        = parameters.rfPowerLevel

        // Every link constant, the RF power level, the compliance parameters and the impedances
        // must be present; otherwise only actual C levels are reported.
        return if (complianceParameters != null
            && aOhms != null
            && bMicrovolts != null
            && kuVPerPowerlvl != null
            && vddHigh != null
            && vddLow != null
            && rfPowerLvl != null
            && impedances != null
        ) {
            // Example: 80 percent gives powerFraction 0.8, cos(asin(0.8)) = 0.6, so
            // compensationFactor = (0.8 - 0.0283) * 100, about 77.17.
            val powerFraction = rfPowerLvl.percentage / 100.0
            // RF power level percentage corrected by the link compensation term
            val compensationFactor =
                (powerFraction - 0.047123889803846894 * cos(asin(powerFraction))) * 100.0
            // zip pairs channels by position and drops the tail of the longer list, so both lists
            // must use the same channel order.
            actualCls.zip(impedances).map { (actualCL, impedance) ->
                val kuVOffset = complianceParameters.voltageOffsetMicrovolts
                val cdmImpedanceInkOhm = impedance.value + complianceParameters.impedanceDelta
                val vd = kuVPerPowerlvl * compensationFactor
                ChannelValue(
                    impedance.electrodes,
                    ChannelCompliance(
                        actualCL.value,
                        if (abs(cdmImpedanceInkOhm) > 0.0 && abs(aOhms) > 0.0) {
                            // This value is compared against the VDD limits to choose the formula
                            // below. Its denominator is zero when aOhms equals the corrected
                            // impedance.
                            val i1 = (vd + bMicrovolts - aOhms * kuVOffset / cdmImpedanceInkOhm) / (1 - aOhms / cdmImpedanceInkOhm)
                            complianceParameters.cLevel(
                                when {
                                    // Below the low VDD limit, the smaller of the two bounds is
                                    // used.
                                    i1 >= 0.0 && i1 < vddLow -> {
                                        min((vddLow - vd - bMicrovolts) / aOhms, (vddLow - kuVOffset) / cdmImpedanceInkOhm)
                                    }
                                    // Values above vddHigh, and negative values, fall through to
                                    // the high-limit formula.
                                    i1 in vddLow..vddHigh -> (vd + bMicrovolts - kuVOffset) / (cdmImpedanceInkOhm - aOhms)
                                    else               -> (vddHigh - kuVOffset) / cdmImpedanceInkOhm
                                }
                            )
                        } else {
                            null
                        },
                        impedance.value
                    )
                )
            }
        } else {
            // No maxCL or impedance can be derived, but every actual C level is still reported
            // with its electrodes.
            actualCls.map{ ChannelValue(it.electrodes, ChannelCompliance(it.value, null, null)) }
        }
    }

    /**
     * All values are integers: ohms, microvolts, or microvolts per power level.
     */
    class LinkConstants(
        val aOhms: Int?,
        val bMicrovolts: Int?,
        val kMicrovoltsPerPowerLevel: Int?,
        val vddHighLimitMicrovolts: Int?,
        val vddLowLimitMicrovolts: Int?
    ) {
        companion object {

            /**
             * Returns null unless haveSetValues passes. The VDD limits are nulled on their own
             * when either exponent is nonstandard or either limit is not positive.
             */
            fun from(constants: PowerOptimisationConstantsVal): LinkConstants? {
                return if (constants.haveSetValues()) {
                    // The signs of A and B are flipped, so aOhms is negative whenever
                    // haveSetValues holds.
                    val aOhms = -constants.linkConstantA!!.get().toInt()
                    val bMicrovolts = -(constants.linkConstantB!!.asValue() * 1_000_000.0).toInt()
                    // haveSetValues guarantees that the reciprocal is above 1, so this division is
                    // finite.
                    val kMicrovoltsPerPowerLevel = ((1000.0 * 1000) / constants.linkConstantKReciprocal!!.asValue()).toInt()

                    val vddLimitsSet =
                        (constants.vddHighLimit!!.exponent!!.get().toByte() == CoefficientWithShiftStandardExponent)
                            && (constants.vddLowLimit!!.exponent!!.get().toByte() == CoefficientWithShiftStandardExponent)
                            && (constants.vddHighLimit!!.asValue() > 0)
                            && (constants.vddLowLimit!!.asValue() > 0)


                    val vddHighLimitMicrovolts = if (vddLimitsSet) {
                        (constants.vddHighLimit!!.asValue() * 1_000_000.0).toInt()
                    } else {
                        null
                    }

                    val vddLowLimitMicrovolts = if (vddLimitsSet) {
                        (constants.vddLowLimit!!.asValue() * 1_000_000.0).toInt()
                    } else {
                        null
                    }

                    LinkConstants(
                        aOhms,
                        bMicrovolts,
                        kMicrovoltsPerPowerLevel,
                        vddHighLimitMicrovolts,
                        vddLowLimitMicrovolts
                    )
                } else {
                    null
                }
            }
        }
    }
}
