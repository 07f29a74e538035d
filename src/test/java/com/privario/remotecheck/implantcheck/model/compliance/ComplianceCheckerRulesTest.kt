/*
 * Checks three outcomes of ComplianceChecker.combineMeasurements that are settled without the
 * processor. The connector is a reflection proxy that throws on any method call, so a branch that
 * reached the processor would fail the test. Only the left side is given an implant type. Each
 * emitted result is reduced to its outcome and its number of measurements.
 */
package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.cdm.CDMElectrodeComplianceObservationResult
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.MapAplModeVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.transport.simulated.model.createImplantVal
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.UUID

/** The compliance outcomes that need no measurement on the processor. */
class ComplianceCheckerRulesTest {

    /** No processor: these branches must not reach one. */
    @Suppress("UNCHECKED_CAST")
    private val noProcessor = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BaseSpapiService.Connector::class.java)) { _, method, _ ->
        throw AssertionError("reached the processor: ${method.name}")
    } as BaseSpapiService.Connector<BaseSpapiService>

    /**
     * Slot parameters for the cases where a side should have them; the implant and map identifiers
     * are random on each run, so no asserted outcome may depend on them.
     */
    private val slot = SlotParameters(
        MapAplModeVal.Enum.AUTO_COMPLIANCE, ControlActiveProgramVal.Enum.PROG_1, ImplantUuidVal(UUID.randomUUID()),
        MapUuidVal(UUID.randomUUID()), null, null, null, null, null, null, createImplantVal()
    )

    /**
     * The results are collected with toList().blockingGet(), so each assertion compares the whole
     * ordered list of (outcome, measurement count) pairs.
     */
    private fun outcomes(type: TestedImplantType, cLevels: List<ChannelValue<Int>>?, slotParameters: SlotParameters?) =
        ComplianceChecker(noProcessor).combineMeasurements(BiPair.Nullable(left = type), cLevels, slotParameters)
            .toList().blockingGet().map { it.outcome to it.measurements.size }

    @Test
    fun `a side without C levels fails, an unsupported implant is not attempted, and no slot parameters leave the side out`() {
        // Null C levels on a CIC4 side give exactly one FAILURE with no measurements, even though
        // slot parameters are present.
        assertEquals(listOf(CDMElectrodeComplianceObservationResult.FAILURE to 0), outcomes(TestedImplantType.CIC4, null, slot))
        // An empty but non-null C-level list on an UNSUPPORTED implant gives
        // NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED, also with no measurements.
        assertEquals(
            listOf(CDMElectrodeComplianceObservationResult.NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED to 0),
            outcomes(TestedImplantType.UNSUPPORTED, emptyList(), slot)
        )
        // Without slot parameters the side emits nothing, so the list is empty rather than holding
        // a failure.
        assertEquals(emptyList<Any>(), outcomes(TestedImplantType.CIC4, emptyList(), null))
    }
}
