/*
 * Simulates a single implant. Locus and implant-status reads return fixed values, with both status
 * checks set to passed. The list and read operations answer from a map keyed by implant UUID,
 * which starts with the implant created at construction. Assigning `implant` clears that map and
 * stores the new value, so after construction and after each assignment the map holds one entry.
 * Read operations decode a UUID from the request stream and pass it, with the operation's version
 * number, to the map lookup.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantUuidValArray
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.StatusImplantImplantIdCheckVal
import com.privario.spapi.`val`.StatusImplantImplantTypeCheckVal
import com.privario.spapi.`val`.StatusImplantVal
import com.privario.spapi.`val`.combined.CombinedImplantVal
import com.privario.spapi.attr.StatusImplantAttr
import com.privario.spapi.attr.StatusLocusAttr
import com.privario.spapi.op.ImplantVersion1ListOp
import com.privario.spapi.op.ImplantVersion1ReadOp
import com.privario.spapi.op.ImplantVersion2ListOp
import com.privario.spapi.op.ImplantVersion2ReadOp
import com.privario.spapi.op.ImplantVersion3ListOp
import com.privario.spapi.op.ImplantVersion3ReadOp
import java.io.ByteArrayInputStream

/**
 * The model for implant-related attributes and operations.
 */
class SimulatedImplantModel(
    spapiCore: SimulatedSpapiCore,
    val locus: LocusVal = LocusVal(LocusVal.Enum.LEFT)
) : BaseSimulatedModel(spapiCore) {

    /**
     * The simulated [CombinedImplantVal]; setting it replaces the known implants.
     */
    var implant: CombinedImplantVal = createImplantVal(locus = locus)
        set(value) {
            field = value
            // Inside the setter `implant` reads the backing field, which was just assigned, so the
            // new value is stored under its own UUID. Swapping these steps would re-store the old
            // implant.
            implantsByUuid.let {
                it.clear()
                it[implant.uniqueIdentifier] = implant
            }
        }

    /**
     * The reference is fixed, but the status object is mutable; its two checks start as PASSED.
     */
    val implantStatus = StatusImplantVal().apply {
        implantIdCheck = StatusImplantImplantIdCheckVal(StatusImplantImplantIdCheckVal.Enum.PASSED)
        implantTypeCheck = StatusImplantImplantTypeCheckVal(StatusImplantImplantTypeCheckVal.Enum.PASSED)
    }

    /**
     * This initializer runs after `implant`'s, so it sees the created value. The setter does not
     * run for that first value, so this is where the map gets its initial entry.
     */
    private val implantsByUuid = mutableMapOf(
        implant.uniqueIdentifier to implant
    )

    override fun findAttributeRead(spapiId: Int): (() -> Any)? =
        when (spapiId) {
            StatusLocusAttr.ENTITY_ID -> { -> locus }
            StatusImplantAttr.ENTITY_ID -> { -> implantStatus }
            else ->   super.findAttributeRead(spapiId)
        }

    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? =
        when(spapiId) {
            // Operations listing the UUIDs of all known implants
            ImplantVersion1ListOp.ENTITY_ID -> { _ -> ImplantUuidValArray(implantsByUuid.keys.toList()).asByteArray() }
            // All three list versions return the same UUID list, built fresh from the map's keys
            // on each call.
            ImplantVersion2ListOp.ENTITY_ID -> { _ -> ImplantUuidValArray(implantsByUuid.keys.toList()).asByteArray() }
            ImplantVersion3ListOp.ENTITY_ID -> { _ -> ImplantUuidValArray(implantsByUuid.keys.toList()).asByteArray() }

            // Operations fetching data of the implant with the given UUID
            ImplantVersion1ReadOp.ENTITY_ID -> { stream -> implantsByUuid.fetchAsByteArray(1, ImplantUuidVal.fromByteArray(stream)) }
            // Only the version number passed to the lookup differs between the three read
            // operations.
            ImplantVersion2ReadOp.ENTITY_ID -> { stream -> implantsByUuid.fetchAsByteArray(2, ImplantUuidVal.fromByteArray(stream)) }
            ImplantVersion3ReadOp.ENTITY_ID -> { stream -> implantsByUuid.fetchAsByteArray(3, ImplantUuidVal.fromByteArray(stream)) }

            else -> super.findOperation(spapiId)
        }
}
