package com.privario.spapi.transport.ble.packet;

import androidx.annotation.NonNull;

/**
 * Responsible for reading a packet header
 */
public class PacketHeaderDecoder {

    /**
     * Provides information on whether the block is to be encrypted or not
     *
     * @param data the block data to read the header information from
     * @return whether the data is encrypted or not
     */
    public static boolean isEncrypted(@NonNull byte[] data) {
        // Every header read needs both header bytes; shorter input throws instead of reading out
        // of range.
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        // Byte 0 holds the flags: 0x80 encrypted, 0x40 first, 0x20 last, 0x10 error, and the low
        // four bits the sequence number.
        return (data[0]&0x80) == 0x80;
    }

    /**
     * Provides information on whether the block has been marked as an error or not, read from the header
     * @param data the block data to read the header information from
     * @return whether the block indicates an error
     */
    public static boolean isError(@NonNull byte[] data) {
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        return (data[0]&0x10) == 0x10;
    }

    /**
     * Indicates if this block is designated as the first part of a stream
     *
     * @param data the block data to read the header information from
     * @return whether the block is the first packet
     */
    public static boolean isFirstPacket(@NonNull byte[] data) {
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        return (data[0]&0x40) == 0x40;
    }

    /**
     * Indicates if this block is designated as the last part of a stream
     *
     * @param data the block data to read the header information from
     * @return whether the block is the last packet
     */
    public static boolean isLastPacket(@NonNull byte[] data) {
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        return (data[0]&0x20) == 0x20;
    }

    /**
     * The inverse of {@link #isEncrypted(byte[])}
     *
     * @param data the block data to read the header information from
     * @return whether the data is unencrypted (not encrypted)
     */
    public static boolean isUnencrypted(@NonNull byte[] data) {
        return !isEncrypted(data);
    }

    /**
     * Indicates how many padding bytes are on this block in the case there is insufficient data to fill an entire block after set data capacity taken into consideration
     *
     * @param data the block data to read the header information from
     * @return the padding byte count
     */
    public static int paddingByteCount(@NonNull byte[] data) {
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        // Masking with 0x18 and shifting right by 3 keeps bits 3 and 4, so the result is 0 to
        // 3.
        return (data[1]&0x18) >> 3;
    }

    /**
     * Reserved for future use
     *
     * @param data the block data to read the header information from
     * @return the reserved bits
     */
    public static int reserved(@NonNull byte[] data) {
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        // The low three bits of byte 1.
        return data[1]&0x07;
    }

    /**
     * Returns packet sequence number (0-15, wrapping).
     *
     * @param data the block data to read the header information from
     * @return sequence number
     */
    public static int sequenceNum(@NonNull byte[] data) {
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        // E.g. a first byte of 0x6A gives first and last set and sequence 10.
        return data[0]&0x0F;//Using a mask of 0x0f gives you the sequence number
    }

    /**
     * Returns encryption slot.
     *
     * @param data the block data to read the header information from
     * @return encryption slot
     */
    public static int slot(@NonNull byte[] data) {
        if (data.length < 2) {
            throw new IllegalArgumentException("Not enough bytes");
        }
        // The top three bits of byte 1 give slots 0 to 7; e.g. 0xE0 gives 7, the broadcast slot.
        return (data[1]&0xe0) >> 5;//Using a mask of 0xe0 and a bit shift 5 bits gives you the slot
    }
}
