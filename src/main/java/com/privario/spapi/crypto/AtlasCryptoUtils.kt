/*
 * Converts device numbers and device control tokens between the Atlas model types and the SPAPI
 * types. Each numeric field is narrowed or widened to the width that the target type uses. Each
 * function is a stand-alone extension with no shared state.
 */
package com.privario.spapi.crypto

import com.privario.atlas.model.DeviceControlToken_1_0
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceToken
import com.privario.spapi.SpapiDeviceTokenClearTextData
import com.privario.spapi.SpapiDeviceTokenNonce
import com.privario.spapi.`val`.DeviceNumberVal

/**
 * The Atlas constructor takes the fields in a different order from SpapiDeviceNumber: checksum,
 * company, model, type, then serial.
 */
fun SpapiDeviceNumber.toAtlasDeviceNumber(): DeviceNumber_1_0 {
    return DeviceNumber_1_0(
            checksumDigit.toShort(),
           companyIdentifier.toShort(),
           productModel.toInt(),
           productType.toShort(),
           serialNumber.toLong())
}

/**
 * Each field must be set, otherwise `!!` throws.
 */
fun DeviceNumberVal.toSpapiDeviceNumber(): SpapiDeviceNumber {
    return SpapiDeviceNumber(
            this.companyIdentifier!!.get().toUByte(),
            this.productType!!.get().toUByte(),
            this.productModel!!.get().toUShort(),
            this.serialNumber!!.get().toUInt(),
            this.checksumDigit!!.get().toUByte())
}

/**
 * Timestamp, key and signature fields pass through unchanged; only the numeric fields are
 * converted.
 */
fun DeviceControlToken_1_0.toSpapiDeviceToken(): SpapiDeviceToken {
    return SpapiDeviceToken(clearTextData = SpapiDeviceTokenClearTextData(
            accessKeyGenerationCount = data.accessKeyGenerationCount.toUShort(),
            accessMask = data.accessMask.toULong(),
            expiryTimestamp = data.expiryTimestamp,
            flags = data.flags.toUShort(),
            reserved = data.reserved.toUShort()
    ),
            encryptedControlKey = encryptedControlKey,
            nonce = SpapiDeviceTokenNonce(
                    issueTimestamp = nonce.issueTimestamp,
                    randomiser = nonce.randomiser.toLong()),
            signature = signature)
}
