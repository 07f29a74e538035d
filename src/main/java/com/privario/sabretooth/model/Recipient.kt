package com.privario.sabretooth.model

import java.util.UUID

/**
 * Carries two separate UUIDs, id and privarioId; they are distinct fields and should not be used
 * interchangeably.
 */
data class Recipient(
    val id: UUID,
    val privarioId: UUID,
    val firstName: String,
    val lastName: String,
    val dateOfBirth: DateOfBirth
)
