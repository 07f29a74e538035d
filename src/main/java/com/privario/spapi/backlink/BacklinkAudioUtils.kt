package com.privario.spapi.backlink

import com.privario.spapi.`val`.BacklinkAudioBacklinkAudioBufferVal
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.combined.CombinedBacklinkAudioStateAttr
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioBufferAttr
import com.privario.spapi.op.BacklinkAudioBacklinkAudioControlOp

/**
 * Helper function for backlink audio implementation
 */
object BacklinkAudioUtils {

    /**
     * Check if the current processor supports the backlink audio.
     *
     * @param spapiCapabilities list of supported capability ids
     * @return boolean  whether the processor supports backlink audio feature
     */
    fun checkProcessorSupported(spapiCapabilities: Set<Int>): Boolean {
        // Both capability ids must be present, plus at least one id from the backlink audio state
        // attribute.
        val requiredCapabilitySet = hashSetOf(BacklinkAudioBacklinkAudioControlOp.ENTITY_ID, BacklinkAudioBacklinkAudioBufferAttr.ENTITY_ID)

        val authSet = spapiCapabilities.intersect(CombinedBacklinkAudioStateAttr.spapiIds)

        return (spapiCapabilities.containsAll(requiredCapabilitySet) && authSet.isNotEmpty())
    }

    /**
     * Calculate dropped bytes.
     * If there's any difference between the sequence number we've received last time,
     * it means there are some dropped bytes. Also calculate dropped byte if sequence number is over
     * [IntValue.UInt16.MAX_VALUE]
     *
     * @param buffer  The [BacklinkAudioBacklinkAudioBufferVal] received
     * @param prevSequenceNumber  The sequence number we have received in previous [BacklinkAudioBacklinkAudioBufferVal]
     * @return dropped bytes.
     */
    fun getDroppedBytes(
        buffer: BacklinkAudioBacklinkAudioBufferVal, prevSequenceNumber: Int,
    ): Int {
        // Sequence numbers are 16-bit and wrap, so arithmetic is done modulo 65536.
        val max = IntValue.UInt16.MAX_VALUE + 1

        val currentAudioSize = buffer.audioData?.get()?.size
        // A missing sequence number falls back to the previous one, so only the payload size
        // drives the estimate.
        val currentSequenceNumber = buffer.sequenceNumber?.get() ?: prevSequenceNumber
        // The sequence number is expected to advance by the byte count of the received audio; a
        // missing payload counts as zero bytes.
        val estimatedSequenceNumber = prevSequenceNumber + (currentAudioSize ?: 0)

        // If sequence number is over 65535, index will restart from 0
        return ((currentSequenceNumber - estimatedSequenceNumber % max) + max) % max
    }

    /**
     * Calculate dropped byte ratio given the total byte and dropped byte
     */
    fun getDroppedBytesRatio(droppedBytes: Int, receivedBytes: Int) : Float {
        val total = droppedBytes + receivedBytes
        // Zero total bytes gives ratio 0 instead of dividing by zero.
        val ratio = if (total > 0) {
            droppedBytes.toFloat() / total
        } else 0F
        return ratio
    }
}
