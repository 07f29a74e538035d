/*
 * Checks coil status values from reads and notifications on their way through the interceptor
 * chain. Only values whose id is StatusCoilAttr.ENTITY_ID are parsed, and all others pass on
 * unchanged. A value that parses but reports a shorted or unknown coil type is logged and still
 * passed on as it was. A value that fails to parse is logged and replaced by the encoded unknown
 * status.
 */
package com.privario.spapi

import com.privario.common.util.SLog
import com.privario.spapi.attr.StatusCoilAttr
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.transport.simulated.model.asByteArray
import com.privario.spapi.`val`.SpapiId
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import com.privario.spapi.`val`.StatusCoilVal

import io.reactivex.Single

import java.io.ByteArrayInputStream

class BadSpapiInterceptor : BaseInterceptor() {

    /**
     * Built once per interceptor; its encoded bytes replace any status coil value that cannot be
     * parsed, with both coupling and type set to unknown.
     */
    private val unknownStatusCoilAttr = StatusCoilVal().apply {
        coilCoupling = StatusCoilCoilCouplingVal(StatusCoilCoilCouplingVal.Enum.UNKNOWN_COUPLING)
        coilType = StatusCoilCoilTypeVal(StatusCoilCoilTypeVal.Enum.UNKNOWN)
    }

    private fun checkValue(spapiId: Int, value: ByteArray, source: String): ByteArray {

        var result = value
        if (spapiId == StatusCoilAttr.ENTITY_ID) {
            try {

                // The parse only validates the bytes, so a status that parses is returned as the
                // original bytes and not re-encoded.
                val status = StatusCoilVal.fromByteArray(ByteArrayInputStream(value))

                val coilType = status.coilType?.get()
                if (coilType == StatusCoilCoilTypeVal.Enum.SHORTED || coilType == StatusCoilCoilTypeVal.Enum.UNKNOWN) {
                    SLog.issue("FIRMWARE", "Unexpected SPAPI value in $source", "SPAPI id: %04x, value: %s", spapiId, value)
                }
            } catch (e: Throwable) {

                SLog.issue("FIRMWARE", "Bad SPAPI value in $source", "SPAPI id: %04x, value: %s", e, spapiId, value)

                if (spapiId == StatusCoilAttr.ENTITY_ID) {
                    result = unknownStatusCoilAttr.asByteArray()
                } else {
                    throw e
                }
            }
        }

        return result
    }

    override fun readAttribute(attribute: EntityReference): Single<ByteArray> {
        return chainedInterceptor.readAttribute(attribute).map {
            checkValue(attribute.id, it, "read")
        }
    }

    /**
     * The numeric id is used only for the check, and the original SpapiId is forwarded downstream.
     */
    override fun notify(spapiId: SpapiId, value: ByteArray) {

        val id = spapiId.get().toInt()
        chainedInterceptor.notify(spapiId, checkValue(id, value, "notification"))
    }
}
