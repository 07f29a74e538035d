package com.privario.spapi.transport.kble

import java.util.UUID

/**
 * A reference to a specific Descriptor used to look up the platform-specific descriptor that is
 * needed for the read or write operation.
 */
data class DescriptorReference(
    val serviceUuid: UUID,

    val characteristicUuid: UUID,

    val descriptorUuid: UUID
)
