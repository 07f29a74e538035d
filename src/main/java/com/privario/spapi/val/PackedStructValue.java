package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base class for structs whose fields are packed at bit granularity rather than on byte
 * boundaries.
 */
@SuppressWarnings({ "unused", "WeakerAccess" })
public abstract class PackedStructValue extends StructValue {
    private static final String TAG = "PackedStructValue";

    protected PackedStructValue() {

    }

    private interface OnBitCallback {
        void onBit(int byteIndex, int bitIndex);
    }

    /**
     * Utility to create a byte array who's underlying byte array is large enough to contain the
     * given number of bits.
     * @param bits the minimum number of bits required by the byte array.
     * @return a byte array who's byte[] value is of a size that can contain a minimum number of
     * bits.
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    protected static byte[] createByteArrayByBits(int bits) {
        // Rounds up to whole bytes, so 12 bits gives a 2-byte array.
        return new byte[Converters.bitsToBytes(bits)];
    }

    /**
     * Utility method to get a specific bit value from a byte. The given bit index is assumed to be
     * in the range [0,8) with 0 indicating the least significant bit of the given byte.
     * @param value the byte from which to retrieve a bit.
     * @param index the bit index, [0,8).
     * @return the bit value, either 1 or 0.
     */
    private static byte getBit(byte value, int index) {
        // Bit 0 is the least significant bit. Masking then shifting with >>> yields exactly 0 or
        // 1, even for bit 7 of a negative byte.
        Checks.assertThat(index >= 0 && index < 8, "Bit index %d must be within [0,8]", index);
        return (byte) ((value & (1 << index)) >>> index);
    }

    /**
     * Utility method to iterate over each bit within the given byte[].
     *
     * @param bytes byte array of source data to iterate over.
     * @param startIndex the index in the byte[] of the first bit to be included.
     * @param size the number of bits to include from the given byte[].
     * @param callback the callback in which to communicate the iterator's state.
     * @throws IllegalArgumentException for invalid argument cases.
     * @throws NullPointerException for {@code null} arguments.
     */
    private static void iterateBits(@NonNull final byte[] bytes, final int startIndex,
                                    final int size, @NonNull final OnBitCallback callback) {
        // Inclusive index of the last bit. For example, startIndex 5 and size 6 give endIndex 10.
        final int endIndex = startIndex + size - 1;

        Checks.checkNotNull(bytes);
        Checks.checkNotNull(callback);
        Checks.assertThat(startIndex >= 0, "Invalid index: %d", startIndex);
        Checks.assertThat(endIndex < bytes.length * 8, "Last index exceeds length: %d", endIndex);

        //
        // 1) Get indices between byte array and byte boundaries
        //
        final int firstByte = Converters.bitsToBytesStrict(startIndex);
        final int lastByte = Converters.bitsToBytesStrict(endIndex);
        final int firstBitOffset = 8 - (startIndex % 8) - 1;
        final int lastBitOffset = 8 - (endIndex % 8) - 1;

        //
        // 2) Iterate over each byte that the given range of bits spans
        //
        for (int byteIndex = firstByte; byteIndex <= lastByte; byteIndex++) {
            //
            // 3) Determine starting bit for the current byte
            //
            int startBit = 7;
            // Only the first byte starts part-way through; every later byte starts at its top bit,
            // 7.
            if (byteIndex == firstByte) {
                startBit = firstBitOffset;
            }

            //
            // 4) Iterate from starting bit to end of current byte or end of range of bits
            //
            for (int bitIndex = startBit; bitIndex >= 0; bitIndex--) {

                //
                // 5) Determine if the iterator has reached its end and invoking the callback if
                // not
                //
                if (byteIndex == lastByte && bitIndex < lastBitOffset) {
                    break;
                }

                callback.onBit(byteIndex, bitIndex);
            }
        }
    }

    /**
     * Read packed struct data from the given byte value container.
     * @param structData the byte value container to read.
     * @param bitOffset the bit offset into the struct format from which to read.
     * @param bitLength the bit length to read from the struct format.
     * @param resultBitLength the bit size of the result container.
     * @param alignMsb whether or not the field should be stored most significant bit aligned.
     * @return the parsed portion of the packed struct data.
     * @throws IllegalArgumentException for invalid arguments.
     * @throws NullPointerException for {@code null} arguments.
     */
    @NonNull
    public static byte[] read(@NonNull final byte[] structData, final int bitOffset,
                              final int bitLength, final int resultBitLength,
                              final boolean alignMsb) {
        // The result container must hold at least bitLength bits.
        Checks.assertThat(resultBitLength >= bitLength,
                "Size exceeds result size: %d > %d", resultBitLength, bitLength);
        Checks.assertThat(resultBitLength >= bitLength,
                "Value container not large enough");
        // Without MSB alignment, the field is right-aligned in the result. For example, 12 of 16
        // bits puts the value in the low 12 bits.
        final int resultBitOffset = alignMsb ? 0 : resultBitLength - bitLength;
        final byte[] resultData = createByteArrayByBits(resultBitLength);
        iterateBits(structData, bitOffset, bitLength, new OnBitCallback() {
            private int mResultIndex = resultBitOffset;
            @Override
            public void onBit(int byteIndex, int bitIndex) {
                // Always true for non-negative offsets; each visited bit advances mResultIndex by
                // one.
                if (mResultIndex >= 0) {
                    final byte bit = getBit(structData[byteIndex], bitIndex);
                    // Bytes fill from the end of the array toward the start, so result byte 0 is
                    // the most significant.
                    int resultByteIndex = resultData.length -
                            Converters.bitsToBytesStrict(mResultIndex) - 1;
                    // Shifts the accumulated bits left and ORs in the new one, so source bits land
                    // MSB-first in each result byte.
                    resultData[resultByteIndex] <<= 1;
                    resultData[resultByteIndex] = (byte) (bit | resultData[resultByteIndex]);
                }
                mResultIndex++;
            }
        });

        return resultData;
    }

    /**
     * Read packed struct data from the given byte value container.
     * @param structData the byte value container to read.
     * @param bitOffset the bit offset into the struct format from which to read.
     * @param bitLength the bit length to read from the struct format.
     * @param resultBitLength the bit size of the result container.
     * @param alignMsb whether or not the field should be stored most significant bit aligned.
     * @return a {@link ByteArrayInputStream} containing the parsed portion of the packed struct
     * data.
     * @throws IllegalArgumentException for invalid arguments.
     * @throws NullPointerException for {@code null} arguments.
     */
    @SuppressWarnings("SameParameterValue")
    @NonNull
    public static ByteArrayInputStream readStream(@NonNull final byte[] structData,
            final int bitOffset, final int bitLength, final int resultBitLength,
            final boolean alignMsb) {
        return new ByteArrayInputStream(read(structData, bitOffset, bitLength, resultBitLength,
                alignMsb));
    }

    /**
     * Read struct data whose bit size and byte alignment are known. This is suitable for structs
     * that have a bit size that is strictly modulo of 8 to ensure byte alignment.
     * @param stream the byte value container to read.
     * @param bitLength the bit length to read from the struct format.
     * @return the parsed portion of the packed struct data.
     */
    @NonNull
    protected static byte[] readStruct(@NonNull final ByteArrayInputStream stream,
                                       final int bitLength) {
        // Reads a whole number of bytes. Throws when the stream holds fewer than the struct needs,
        // so a short input is never returned partly zero-filled.
        Checks.checkNotNull(stream);
        final int byteLength = Converters.bitsToBytes(bitLength);
        @SuppressWarnings("UnnecessaryLocalVariable")
        final byte[] structData = createByteArrayByBits(bitLength);
        // Read struct data
        if (stream.read(structData, 0, byteLength) != byteLength) {
            throw new IllegalStateException("Unexpected number of bytes read");
        }
        return structData;
    }

    /**
     * Write packed struct data to the given byte value container.
     * @param structData the byte value container in which to write.
     * @param bitOffset the bit offset into the struct format at which to write.
     * @param bitLength the bit length to write to the struct format.
     * @param alignMsb whether or not the field is stored most significant bit aligned.
     * @param resultData the value to be written into the struct.
     * @throws IllegalArgumentException for invalid arguments.
     * @throws NullPointerException for {@code null} arguments.
     */
    public static void write(@NonNull final byte[] structData, final int bitOffset,
                             final int bitLength, final boolean alignMsb,
                             @NonNull final byte[] resultData) {
        Checks.checkNotNull(resultData);

        // resultData is treated as a value whose bit index counts from the start of the array. The
        // source bits are walked from resultBitIndexMax downward.
        final int fullBitLength = Converters.bytesToBits(resultData.length);
        final int resultBitOffset = alignMsb ? 0 : fullBitLength - bitLength;
        final int resultBitIndexMax = fullBitLength - resultBitOffset - 1;
        final int resultBitIndexMin = fullBitLength - bitLength + resultBitOffset;
        final int firstResultByte = Converters.bitsToBytesStrict(resultBitIndexMin);
        final int firstResultBitOffset = resultBitIndexMin % 8;

        // This check runs after the offsets above are computed, so they may be negative until it
        // passes.
        Checks.assertThat(fullBitLength >= bitLength,
                "Value container not large enough: %d < %d", fullBitLength, bitLength);

        iterateBits(structData, bitOffset, bitLength, new OnBitCallback() {
            private int mResultIndex = resultBitIndexMax;
            @Override
            public void onBit(int byteIndex, int bitIndex) {
                final int resultByteIndex = Converters.bitsToBytesStrict(mResultIndex);
                int offset = resultByteIndex == firstResultByte ? firstResultBitOffset : 0;
                int resultBitIndex =  mResultIndex % 8 - offset;

                final byte bit = getBit(resultData[resultByteIndex], resultBitIndex);
                // Bits are ORed into structData, so the target bits must already be clear. A bit
                // that is already set cannot be cleared here.
                structData[byteIndex] = (byte) (bit << bitIndex | structData[byteIndex]);
                mResultIndex--;
            }
        });
    }

    /**
     * Write packed struct data to the given byte value container.
     * @param structData the byte value container in which to write.
     * @param bitOffset the bit offset into the struct format at which to write.
     * @param bitLength the bit length to write to the struct format.
     * @param alignMsb whether or not the field is stored most significant bit aligned.
     * @param resultStream the value to be written into the struct.
     * @throws IllegalArgumentException for invalid arguments.
     * @throws NullPointerException for {@code null} arguments.
     */
    @SuppressWarnings("unused")
    public static void writeStream(@NonNull final byte[] structData, final int bitOffset,
                                   final int bitLength, final boolean alignMsb,
                                   @NonNull final ByteArrayOutputStream resultStream) {
        write(structData, bitOffset, bitLength, alignMsb, resultStream.toByteArray());
    }

    /**
     * Write struct data whose bit size and byte alignment are known. This is suitable for structs
     * that have a bit size that is strictly modulo of 8 to ensure byte alignment.
     *
     * @param stream the byte value container to write.
     * @param structData the struct data to be written.
     */
    protected static void writeStruct(@NonNull final ByteArrayOutputStream stream,
                                      @NonNull final byte[] structData) {
        // IOException is only logged. The method returns normally, so callers cannot tell the
        // write failed.
        try {
            stream.write(structData);
        } catch (IOException e) {
            SLog.w("Failed to write struct to stream", e);
        }
    }
}
