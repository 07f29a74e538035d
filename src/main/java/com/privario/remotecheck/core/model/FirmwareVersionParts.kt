/*
 * Holds a firmware version as four numeric parts and orders versions by comparing platform,
 * revision, major and minor in turn. A version can be read from a processor's reported
 * FirmwareVersionVal or from the first four bytes of a UUID's high bits. It can also be a fixed
 * fallback chosen by processor model.
 */
package com.privario.remotecheck.core.model

import com.privario.sabretooth.model.ProcessorModel
import com.privario.spapi.`val`.FirmwareVersionVal
import java.nio.ByteBuffer
import java.util.UUID

data class FirmwareVersionParts(
    val productPlatform: Short,
    val revision: Short,
    val majorRevision: Short,
    val minorRevision: Short
) : Comparable<FirmwareVersionParts> {

    override fun compareTo(other: FirmwareVersionParts): Int {
        return when {
            productPlatform != other.productPlatform -> productPlatform.compareTo(other.productPlatform)
            revision != other.revision -> revision.compareTo(other.revision)
            majorRevision != other.majorRevision -> majorRevision.compareTo(other.majorRevision)
            minorRevision != other.minorRevision -> minorRevision.compareTo(other.minorRevision)
            else -> 0
        }
    }

    companion object {
        // Reads the byte at the given index as an unsigned value
        private fun ByteBuffer.getByteAsShort(index: Int): Short {
            // Going through UByte keeps high bytes positive, so byte -1 becomes 255 rather than
            // -1.
            return get(index).toUByte().toShort()
        }

        /**
         * The when is exhaustive over ProcessorModel, so adding a model breaks compilation until a
         * fallback is added here.
         */
        fun default(processorModel: ProcessorModel): FirmwareVersionParts {
            return when (processorModel) {
                ProcessorModel.CP1000 -> FirmwareVersionParts(4, 3, 3, 0)
                ProcessorModel.CP1001,
                ProcessorModel.CP1002 -> FirmwareVersionParts(4, 4, 0, 0)
                ProcessorModel.CP1150 -> FirmwareVersionParts(9, 0, 8, 0)
            }
        }

        /**
         * Returns null as soon as any of the four parts is missing, rather than building a partial
         * version.
         */
        fun from(firmwareVersion: FirmwareVersionVal): FirmwareVersionParts? {
            return FirmwareVersionParts(
                productPlatform = firmwareVersion.productPlatform?.get()?.toShort() ?: return null,
                revision = firmwareVersion.revision?.get()?.toShort() ?: return null,
                majorRevision = firmwareVersion.majorRevision?.get()?.toShort() ?: return null,
                minorRevision = firmwareVersion.minorRevision?.get()?.toShort() ?: return null
            )
        }

        fun from(uuid: UUID): FirmwareVersionParts {
            // ByteBuffer writes big-endian by default, so index 0 holds the most significant byte
            // of the high 64 bits.
            val byteBuffer = ByteBuffer.wrap(ByteArray(8)).apply {
                putLong(uuid.mostSignificantBits)
            }

            return FirmwareVersionParts(
                productPlatform = byteBuffer.getByteAsShort(0),
                revision = byteBuffer.getByteAsShort(1),
                majorRevision = byteBuffer.getByteAsShort(2),
                minorRevision = byteBuffer.getByteAsShort(3)
            )
        }
    }
}
