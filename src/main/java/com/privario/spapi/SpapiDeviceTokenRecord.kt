/*
 * Holds a stored device token together with its device, mask, origin and validity, plus extensions
 * that parse the token's timestamps to derive its lifetime and whether it has expired.
 */
package com.privario.spapi

import com.privario.atlas.util.Converters
import com.google.gson.annotations.SerializedName
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * validity and controlKey are the only mutable fields, and changing them in place changes the
 * generated equals and hashCode results.
 */
data class SpapiDeviceTokenRecord (
    @SerializedName("id")  // identifier for the token
    val id: UUID,
    @SerializedName("device_number")
    val deviceNumber: SpapiDeviceNumber,
    @SerializedName("security_mask")
    val securityMask: SpapiSecurityMask,
    @SerializedName("origin")
    val origin: SpapiDeviceTokenOrigin,
    @SerializedName("validity")
    var validity: SpapiDeviceTokenValidity,
    @SerializedName("token")
    val token: SpapiDeviceToken,
    @SerializedName("control_key")
    var controlKey: String
)

fun SpapiDeviceTokenNonce.getIssueTimestampAsLong(): Long =
    Converters.parseTimestamp(issueTimestamp)

fun SpapiDeviceTokenClearTextData.getExpiryTimestampAsLong(): Long =
    Converters.parseTimestamp(expiryTimestamp)

/**
 * Lifetime in whole seconds from issue to expiry, with the remainder truncated; for example a
 * 90500 ms gap gives 90.
 */
val SpapiDeviceToken.calculatedTtl
    get() = TimeUnit.MILLISECONDS.toSeconds(clearTextData.getExpiryTimestampAsLong() - nonce.getIssueTimestampAsLong())

/**
 * Compared with the wall clock in milliseconds, so parseTimestamp must yield epoch milliseconds;
 * at exactly the expiry instant the token is not yet expired.
 */
val SpapiDeviceToken.expired
    get() = System.currentTimeMillis() > clearTextData.getExpiryTimestampAsLong()
