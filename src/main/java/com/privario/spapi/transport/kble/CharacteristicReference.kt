package com.privario.spapi.transport.kble

import java.util.UUID

/**
 * A reference to a specific Characteristic used to look up the platform-specific
 * characteristic that is needed for the read or write operation.
 */
data class CharacteristicReference(
    val serviceUuid: UUID,

    val characteristicUuid: UUID
)
