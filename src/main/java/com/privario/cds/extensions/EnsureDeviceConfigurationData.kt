/*
 * Holds the identifiers, CDS programs and electrode flagging state for one device configuration,
 * keeping the recipient id only in hashed form. Both public constructors compute that hash with
 * hashRecipientId from an account owner UUID and the recipient UUID, then delegate to the private
 * primary constructor, so callers cannot pass a hash in directly.
 */
package com.privario.cds.extensions

import com.privario.cdm.CDMPerson
import com.privario.cds.CdsProgram
import com.privario.cds.HashedIdentifier
import com.privario.cds.account.UserAccountInformation
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.id
import com.privario.spapi.`val`.ElectrodeFlaggingStateVal
import java.util.UUID

class EnsureDeviceConfigurationData private constructor(
        val hashedRecipientId: HashedIdentifier<CDMPerson>,
        val deviceConfigurationId: UUID,
        val implantId: UUID,
        val cdsPrograms: List<CdsProgram>,
        val flaggingState: List<ElectrodeFlaggingStateVal>?
) {

    /**
     * Takes every value from the container and passes the owner UUID first and the recipient id
     * second, as the other constructor does; the `!!` throws NullPointerException when toUUID()
     * returns null.
     */
    constructor(
        accountInformation: UserAccountInformation,
        config: DeviceConfigurationContainer
    ) : this(
        hashRecipientId(accountInformation.owner.cdmPerson.id.toUUID()!!, config.recipient.id),
        config.configuration.id,
        config.implant.id,
        config.cdsPrograms,
        config.implant.flaggingState.get()
    )

    /**
     * Throws IllegalArgumentException when accountPrivarioId is null, and UUID.fromString throws
     * when it is not in UUID form.
     */
    constructor(
        accountPrivarioId: String?,
        recipientIdFromSp: UUID,
        deviceConfigurationId: UUID,
        implantId: UUID,
        cdsPrograms: List<CdsProgram>,
        flaggingState: List<ElectrodeFlaggingStateVal>?
    ) : this(
        hashRecipientId(
            UUID.fromString(
                requireNotNull(accountPrivarioId) { "Can not get hashed recipient id with null accountPrivarioId" }
            ),
            recipientIdFromSp
        ),
        deviceConfigurationId,
        implantId,
        cdsPrograms,
        flaggingState
    )
}
