package com.privario.remotecheck.photos.utils

import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMMedia
import com.privario.cdm.CDMMediaFormat
import com.privario.cdm.CDMMediaPayloadExternal
import com.privario.cdm.CDMMediaRepresentation
import com.privario.cdm.CDMMediaRepresentationInvalidated
import com.privario.cdm.CDMMediaVariant
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cdm.value

import java.util.UUID

/**
 * Creates a [CDMMedia] with a single jpeg representation at high fidelity.
 */
internal fun createCdmMedia(
    recipientOwnerId: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMMedia>? = null
): CDMMedia {
    // The single representation is JPEG at high fidelity, the same pair highFidelityUploadUrl
    // filters on, so the two must change together. Without an id a random UUID is generated, so
    // calls that pass no id always get distinct media.
    return CDMMedia(
        null,
        listOf(
            CDMMediaRepresentation(
                CDMMediaFormat.IMAGE_JPEG.asCDMEnumValue,
                null,
                CDMMediaVariant.HIGH_FIDELITY.asCDMEnumValue
            ).asCDMValue
        ),
        recipientOwnerId,
        id ?: CDMRootIdentifier(UUID.randomUUID())
    )
}

/**
 * Retrieves the upload url for [CDMMedia] if one exists.
 *
 * If the [CDMMedia] has an upload url, it will be a variant of [CDMMediaVariant.HIGH_FIDELITY]
 * and use the format [CDMMediaFormat.IMAGE_JPEG]
 */
internal val CDMMedia.highFidelityUploadUrl: String?
    get() = representations?.mapNotNull { representation ->
        representation.value
            ?.takeIf { it.variant?.value == CDMMediaVariant.HIGH_FIDELITY }
            ?.takeIf { it.format?.value == CDMMediaFormat.IMAGE_JPEG }
            ?.let { it as? CDMMediaRepresentationInvalidated }
            ?.payload?.value
            ?.let { it as? CDMMediaPayloadExternal }
            ?.uri?.value
    }?.firstOrNull()

val CDMMedia.idString: String
    get() = id.value.rawString

val CDMMedia.ownerIdString: String
    get() = belongsTo.value.rawString
