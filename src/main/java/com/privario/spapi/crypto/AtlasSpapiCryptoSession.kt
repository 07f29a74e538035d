package com.privario.spapi.crypto

import com.privario.atlas.model.Ecc192PublicKey_1_0
import com.privario.atlas.util.Converters
import com.privario.atlas.util.fromBase64
import com.privario.atlas.util.toBase64
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.util.Converters.secTimestampFromEpoch
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.Ecc192CoordinateVal
import com.privario.spapi.`val`.Ecc192PublicKeyVal
import com.privario.spapi.`val`.Ecc192SignatureVal
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.SecTimestampVal
import com.privario.spapi.`val`.SecuritySecuritySlotsInvalidatedSlotVal
import com.privario.spapi.`val`.corrected.CorrectedDeviceNumberVal
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder

/**
 * Extension on <code>Collection<SpapiCryptoSession.CryptoInfo></code>
 * to combine the security masks from multiple <code>CryptoInfo</code>s
 */
fun kotlin.collections.Collection<SpapiCryptoSession.CryptoInfo>.combinedSecurityMask() : SpapiSecurityMask {
        // Locks on the collection itself, so callers that mutate it under the same monitor cannot
        // change it mid-iteration.
        synchronized (this) {
                val securityMask = SpapiSecurityMask()
                // Each permission is OR-ed, so a flag is set if any session grants it; an empty
                // collection yields a default mask.
                for (cryptoInfo in this) {
                        securityMask.basic = securityMask.basic || cryptoInfo.securityMask.basic
                        securityMask.firmwareUpdate = securityMask.firmwareUpdate || cryptoInfo.securityMask.firmwareUpdate
                        securityMask.measurement = securityMask.measurement || cryptoInfo.securityMask.measurement
                        securityMask.stimcon = securityMask.stimcon || cryptoInfo.securityMask.stimcon
                }
                return securityMask
        }
}

/**
 * Both coordinates must be present; a null one throws rather than producing a partial key.
 */
fun Ecc192PublicKeyVal.toAtlas() : Ecc192PublicKey_1_0{
        return Ecc192PublicKey_1_0(
                this.x!!.get().toBase64(),
                this.y!!.get().toBase64())
}

fun DeviceNumberVal.toCorrectedByteArray() : ByteArray {
        // corrected device numbers are written using their raw encoding
        return (if (this is CorrectedDeviceNumberVal)
                this.rawToByteArray(ByteArrayOutputStream()) else this.toByteArray(ByteArrayOutputStream())).toByteArray()
}

/**
 * Returns the indices of invalidated slots in ascending order, e.g. slots 1 and 4 set gives [1,
 * 4]; none set gives an empty list.
 */
fun SecuritySecuritySlotsInvalidatedSlotVal.toSlotNumbers() : List<Int> {
        return listOf(
                isSlot0(),
                isSlot1(),
                isSlot2(),
                isSlot3(),
                isSlot4(),
                isSlot5(),
                isSlot6())
                .withIndex()
                .mapNotNull { if (it.value) it.index else null }
}

/**
 * Decodes each Base64 coordinate; malformed input fails in the decoder, not here.
 */
fun Ecc192PublicKey_1_0.toSpapiEcc192PublicKey() : Ecc192PublicKeyVal {
        val ecc192PublicKey = Ecc192PublicKeyVal()
        ecc192PublicKey.x = Ecc192CoordinateVal(x.fromBase64())
        ecc192PublicKey.y = Ecc192CoordinateVal(y.fromBase64())
        return ecc192PublicKey
}

fun String.toSpapiEcc192Signature() : Ecc192SignatureVal {
        return Ecc192SignatureVal(fromBase64())
}

/**
 * Parses the Atlas timestamp string to epoch time and converts it to the device's security
 * timestamp format.
 */
fun String.toSpapiSecTimestamp() : SecTimestampVal {
        return secTimestampFromEpoch(Converters.parseTimestamp(this))
}

/**
 * Byte order follows the host platform, so on a little-endian host 0x0102 serialises as 02 01; the
 * value must fit in 16 bits.
 */
fun Int.toSpapiUInt16Bytes() : ByteArray {
        return IntValue.UInt16(this, ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
                .toByteArray(ByteArrayOutputStream())
                .toByteArray()
}
