/*
 * Holds one captured data-log snapshot for one side, with account, processor, device, firmware,
 * recipient and counter details, and leaves storage to the PersistDocument base class. Persisting
 * goes through convertToPersist, which passes the private versionName and the given properties to
 * toPersist.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

import com.privario.cds.CdsProgram
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.sabretooth.model.DateOfBirth
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.persist.PersistDocument
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import java.util.Date
import java.util.UUID

data class DataLogSnapshotDocument(
    val documentLocus: Locus,

    val captureTime: Date,
    val captureTimeZoneOffset: TimeZoneOffset,
    val accountPrivarioId: String?,

    val accountProcessorPrivarioId: String?,
    val accountProcessorPersonId: UUID?,

    val deviceConfigurationId: UUID,
    val implantId: UUID,
    val programs: List<CdsProgram>,
    val deviceNumber: DeviceNumberVal,
    val firmwareVersion: FirmwareVersionVal,
    val firmwareBuild: CoreFirmwareBuildVal,

    val recipientId: UUID,
    val privarioId: UUID,
    val firstName: String,
    val lastName: String,

    val dateOfBirth: DateOfBirth,

    val counters: List<Counter>,

    private val versionName: String
) : PersistDocument(documentLocus) {
    override fun convertToPersist(properties: PersistProperties?): PersistProperties {
        return toPersist(versionName, properties)
    }

    /**
     * Built from the capture time's epoch milliseconds and locus, so 1000 on LEFT gives
     * "1000-Left". Because the when has no else branch, it covers every Locus value.
     */
    val identifier: String
        get() = "${captureTime.time}-${when (locus) {
            Locus.LEFT -> "Left"
            Locus.RIGHT -> "Right"
        }}"
}
