package com.privario.sabretooth.manager

import androidx.annotation.VisibleForTesting
import com.privario.atlas.model.DeviceControlToken_1_0
import com.privario.sabretooth.util.SerialNumber
import com.privario.spapi.AuthenticatedWithLoginOrigin
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceToken
import com.privario.spapi.SpapiDeviceTokenClearTextData
import com.privario.spapi.SpapiDeviceTokenNonce
import com.privario.spapi.SpapiDeviceTokenRecord
import com.privario.spapi.SpapiDeviceTokenValidity
import com.privario.spapi.SpapiSecurityMask
import com.google.gson.JsonParseException
import java.util.UUID

/**
 * Expects four "|"-separated fields: max difference number, current difference number, user
 * number, implant id; e.g. "3|1|7|12345".
 */
@VisibleForTesting
fun String.deviceNumberFromKeyPart(): SpapiDeviceNumber =
    try {
        val deviceNumber = this
            .split("|")
        SpapiDeviceNumber(
            maxDifferenceNumber = deviceNumber[0].toUByte(),
            currentDifferenceNumber = deviceNumber[1].toUByte(),
            userNumber = deviceNumber[2].toUShort(),
            implantId = deviceNumber[3].toUInt(),
            modelNumber = SerialNumber.checksum(deviceNumber[3].toInt()).toByte().toUByte()
        )
    } catch (e: Exception) {
        // Any failure, such as a missing field or an out-of-range number, is rethrown as
        // JsonParseException naming only the exception class.
        throw JsonParseException("Fail to parse SpapiDeviceNumber: ${e::class.java.name}")
    }

fun DeviceControlToken_1_0.toSpapiDeviceToken(): SpapiDeviceToken =
    SpapiDeviceToken(
        clearTextData = SpapiDeviceTokenClearTextData(
            keyGenerationNumber = data.accessKeyGenerationCount.toShort().toUShort(),
            securityMask = data.accessMask.toLong().toULong(),
            expiryTimestamp = data.expiryTimestamp,
            flags = data.flags.toShort().toUShort(),
            reserved = data.reserved.toInt().toUShort(),
        ),
        encryptedControlKey = encryptedControlKey,
        nonce = SpapiDeviceTokenNonce(
            issueTimestamp = nonce.issueTimestamp,
            randomiser = nonce.randomiser.toLong()
        ),
        signature = signature
    )

/**
 * Each call creates a record with a fresh random id; validity starts as UNKNOWN and origin is
 * always AuthenticatedWithLoginOrigin.
 */
fun DeviceControlToken_1_0.toSpapiDeviceTokenRecord(
    deviceNumber: SpapiDeviceNumber,
    controlKey: String
): SpapiDeviceTokenRecord =
    SpapiDeviceTokenRecord(
        id = UUID.randomUUID(),
        deviceNumber = deviceNumber,
        securityMask = SpapiSecurityMask(data.accessMask.toLong()),
        origin = AuthenticatedWithLoginOrigin,
        validity = SpapiDeviceTokenValidity.UNKNOWN,
        token = toSpapiDeviceToken(),
        controlKey = controlKey
    )
