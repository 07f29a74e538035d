/*
 * Carries a recipient's identifying details for diagnostics, serialized by Gson under the
 * snake_case keys given in @SerializedName.
 */
package com.privario.nucleussmart.core.model

import com.privario.spapi.`val`.PrivarioIdVal
import com.privario.spapi.`val`.RecipientDateOfBirthVal
import com.privario.spapi.`val`.RecipientFirstNameVal
import com.privario.spapi.`val`.RecipientLastNameVal
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Every field is nullable, so callers must handle any of them being absent.
 */
data class DiagnosticsRecipient(
    @SerializedName("unique_identifier") val uniqueIdentifier: UUID?,
    @SerializedName("privario_id") val privarioId: PrivarioIdVal?,
    @SerializedName("first_name") val firstName: RecipientFirstNameVal?,
    @SerializedName("last_name") val lastName: RecipientLastNameVal?,
    @SerializedName("date_of_birth") val dateOfBirth: RecipientDateOfBirthVal?
)
