/*
 * Wraps a Java Number as a fixed-width integer of 8, 16, 32 or 64 bits that can be read from and
 * written to byte streams in either byte order. Subclasses choose the bit size, the signedness and
 * the Java type. Signed types use the matching primitive wrapper, while unsigned types use the
 * next wider one so their full range stays non-negative. Reading goes through readByteArray, which
 * zero-pads the raw bytes into a buffer wide enough for the ByteBuffer getter the caller uses.
 * Writing goes through toByteArray and putIntInByteBuffer, which narrow the value back to mSize
 * bits. Range checks, equality and hashing all work on the value's longValue.
 */
package com.privario.spapi.val;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base class for integer-like data types.
 * <p>
 * Intended for use with {@link Byte}, {@link Short}, {@link Integer} or {@link Long} Java types, but
 * any {@link Number} type should work just as well.
 *
 * @param <T> The Java type (i.e. {@link Byte}, {@link Short} etc)
 */
@SuppressWarnings("WeakerAccess")
public class IntValue<T extends Number> extends SpapiValue<T> {

    /**
     * Resolves to true inside IntValue and in Int8, Int16, Int32 and Int64, which pass it to the
     * constructor; UInt redeclares SIGNED as false, hiding this field for its subclasses.
     */
    public static final boolean SIGNED = true; // sign-ness defined by sub-class
    /**
     * Bit width, narrowed to a byte, which holds each of 8, 16, 32 and 64. validate picks its
     * range from it, and toByteArray writes mSize / 8 bytes, e.g. 2 bytes for 16.
     */
    protected final byte mSize;
    protected final boolean mSigned;

    /**
     * Constructs a new IntValue instance.
     *
     * @param value The value to be put into the wrapper
     * @param size The bit size of the variable
     * @param signed Whether the variable should use a negative range to accommodate negative values
     * @param bigEndian The endianess
     */
    public IntValue(@NonNull T value, int size, boolean signed, boolean bigEndian) {
        super(bigEndian);
        // The size and sign flag are assigned before set(value) so that validate, which reads
        // both, sees them should SpapiValue.set call it.
        mSize = (byte)size;
        mSigned = signed;
        set(value);
    }

    /**
     * Reads size bits into a long without a fixed subclass. The read passes the constant SIGNED
     * (true), so the buffer is not doubled; the 64 - size bits of padding alone fill the long, and
     * the signed argument is only stored on the result. Example: with size 16 read as 2 bytes,
     * big-endian 0xFF 0xFE land in the last two of eight zeroed bytes, so getLong returns 65534,
     * zero-extended rather than sign-extended.
     */
    @NonNull
    public static IntValue<Long> fromByteArray(@NonNull ByteArrayInputStream is, int size, boolean signed, boolean bigEndian) {
        // A larger size could not fit the long that getLong returns.
        Checks.assertThat(size <= 64, "Size too large for long: %d", size);
        ByteBuffer buffer = readByteArray(is, size, 64 - size, SIGNED, bigEndian);
        return new IntValue<>(buffer.getLong(), size, signed, bigEndian);
    }

    /**
     * Writes the value narrowed to size bits at the buffer's position, in the buffer's byte order.
     * Only 8, 16, 32 and 64 are accepted; any other size throws IllegalArgumentException.
     */
    protected static void putIntInByteBuffer(@NonNull ByteBuffer buffer, Number value, int size) {
        switch (size) {
            case 64:
                buffer.putLong(value.longValue());
                break;
            case 32:
                buffer.putInt(value.intValue());
                break;
            case 16:
                buffer.putShort(value.shortValue());
                break;
            case 8:
                // byteValue keeps only the low 8 bits, so an unsigned 200 held in a Short is
                // written as the single byte 0xC8, which UInt8 reads back as 200.
                buffer.put(value.byteValue());
                break;
            default:
                throw new IllegalArgumentException("Unexpected integer ordinance");
        }
    }

    /**
     * Returns a ByteBuffer at position 0 whose content, read with the matching getter, gives the
     * next size bits of the stream. The array is zero-filled and has room for the bytes read plus
     * padSize / 8 bytes of padding. For unsigned reads it is doubled, so a UInt16 lands in 4 bytes
     * for getInt and a UInt32 in 8 bytes for getLong, and the zero high half keeps the result from
     * being negative.
     */
    @SuppressWarnings("SameParameterValue")
    @NonNull
    protected static ByteBuffer readByteArray(@NonNull ByteArrayInputStream is, int size, int padSize, boolean isSigned, boolean bigEndian) {
        Checks.checkNotNull(is);
        // Size and padding must be whole bytes because the stream is read byte by byte; a size of
        // 12 fails here.
        Checks.assertThat(size % 8 == 0, "size must be a multiple of 8");
        Checks.assertThat(padSize % 8 == 0, "padSize must be a multiple of 8");
        Checks.assertThat(padSize >= 0, "padSize must be >= 0");

        // Array big enough to hold bits to be read plus necessary padding; pre-zeroed.
        // Unsigned values get twice the room so the value fits the next larger Java type.
        byte[] buffer = new byte[(Converters.bitsToBytesStrict(size) + padSize / 8) * (isSigned ? 1 : 2)];

        int bytesRequired = Converters.bitsToBytesStrict(size);
        // available() on a ByteArrayInputStream is the exact count of unread bytes, so passing
        // this check means the read below gets every byte it asks for.
        Checks.assertThat(is.available() >= bytesRequired, "Not enough bytes in input stream: %d", is.available());


        // Big-endian bytes go at the end of the array and little-endian bytes at the start, so in
        // both orders the zero padding becomes the most significant bytes. Example for UInt16:
        // big-endian 0x12 0x34 gives 00 00 12 34, little-endian 0x34 0x12 gives 34 12 00 00, and
        // both decode to 0x1234.
        if (is.read(buffer, bigEndian ? (buffer.length - bytesRequired) : 0, bytesRequired) != bytesRequired) {
            // This would signal an internal error, due to the above assertion
            throw new IllegalStateException("Unexpectedly ran out of bytes.");
        }

        ByteBuffer bb = ByteBuffer.wrap(buffer);
        // The order must match the placement above; otherwise the zero padding would be decoded as
        // the low-order bytes.
        bb.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        ((Buffer) bb).rewind();
        return bb;
    }

    /**
     * The same read with no padding, so the buffer holds only the value bytes, doubled for
     * unsigned reads.
     */
    @SuppressWarnings("SameParameterValue")
    @NonNull
    protected static ByteBuffer readByteArray(@NonNull ByteArrayInputStream is, int size, boolean signed, boolean bigEndian) {
        return readByteArray(is, size, 0, signed, bigEndian);
    }

    /**
     * Inclusive range check on the value widened to long; against 0..255, 255 passes and 256
     * fails.
     */
    private boolean validate(@NonNull T value, long min, long max) {
        long longValue = value.longValue();
        return longValue >= min && longValue <= max;
    }

    /**
     * Returns casted only when narrowing rawValue lost nothing, checked by widening it back.
     * Example: 70000 cast to short gives 4464, which differs, so the assertion fails; 200 stays
     * 200 and passes.
     */
    protected static <T extends Number> T validateCast(long rawValue, @NonNull T casted) {
        Checks.assertThat(rawValue == casted.longValue(), "Integer cast results in overflow");
        return casted;
    }

    /**
     * Two IntValue instances with the same numeric value are equal whatever their Java type, size,
     * sign or byte order, e.g. an Int16 of 255 and a UInt8 of 255. Null and objects that are not
     * IntValue are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntValue)) {
            return false;
        }
        IntValue intValue = (IntValue) o;

        // Compare all values as longs
        return get().longValue() == intValue.get().longValue();
    }

    /**
     * Overridden only to declare the result non-null; it returns the superclass value.
     */
    @NonNull
    @Override
    public T get() {
        return super.get();
    }

    public byte getSize() {
        return mSize;
    }

    /**
     * Hashes the value as a long, matching equals.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit value into an int the same way Long.hashCode does, so values that
        // equals treats as the same get the same hash; -1 folds to 0.
        long value = get().longValue();
        return (int) (value ^ (value >>> 32));
    }

    public boolean isSigned() {
        return mSigned;
    }

    @Override
    public void set(@NonNull T value) {
        super.set(value);
    }

    /**
     * Writes exactly mSize / 8 bytes in this value's byte order, e.g. an Int16 of 0x1234 as 12 34
     * big-endian or 34 12 little-endian. The catch is needed because write(byte[]) is inherited
     * from OutputStream, which declares IOException; any such exception is rethrown as
     * IllegalArgumentException.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        Checks.checkNotNull(os);
        try {
            ByteBuffer buffer = ByteBuffer.allocate(mSize / Byte.SIZE);
            // Write in based on endianness
            buffer.order(isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            putIntInByteBuffer(buffer, get(), mSize);
            os.write(buffer.array());
            return os;
        } catch (IOException e) {
            throw new IllegalArgumentException("Output stream failed", e);
        }
    }

    /**
     * Runs the superclass check first, then the range for mSize and mSigned. A size other than 8,
     * 16, 32 or 64, or a size of 64 with mSigned false, falls out of the switch and throws instead
     * of returning false. Example: an unsigned 8-bit value of 300 exceeds UInt8.MAX_VALUE of 255,
     * so the method returns false.
     */
    @CallSuper
    @Override
    public boolean validate(@NonNull T value) {
        if (!super.validate(value)) {
            return false;
        }
        switch (mSize) {
            case 64:
                if (mSigned) {
                    return validate(value, Int64.MIN_VALUE, Int64.MAX_VALUE);
                }
                break;
            case 32:
                if (mSigned) {
                    return validate(value, Int32.MIN_VALUE, Int32.MAX_VALUE);
                } else {
                    return validate(value, UInt32.MIN_VALUE, UInt32.MAX_VALUE);
                }
            case 16:
                if (mSigned) {
                    return validate(value, Int16.MIN_VALUE, Int16.MAX_VALUE);
                } else {
                    return validate(value, UInt16.MIN_VALUE, UInt16.MAX_VALUE);
                }
            case 8:
                if (mSigned) {
                    return validate(value, Int8.MIN_VALUE, Int8.MAX_VALUE);
                } else {
                    return validate(value, UInt8.MIN_VALUE, UInt8.MAX_VALUE);
                }
            default:
                break;
        }
        throw new IllegalArgumentException("Unsupported bit count: expected {8, 16, 32, 64 (signed only)}, actual: " + mSize);
    }

    /**
     * Unsigned 8-bit value held in a Short, so 0 to 255 stays non-negative.
     */
    public static class UInt8 extends UInt<Short> {

        public static int SIZE = Byte.SIZE;
        public static int BYTES = Converters.bitsToBytes(SIZE);

        public static short MIN_VALUE = 0x0;
        /**
         * 1 << 8 minus 1, i.e. 255.
         */
        public static short MAX_VALUE = (1 << (Byte.SIZE)) - 1;


        public UInt8(short uint8, boolean bigEndian) {
            super(uint8, SIZE, false, bigEndian);
        }

        @NonNull
        public static UInt8 fromByteArray(@NonNull ByteArrayInputStream is, boolean bigEndian) {
            //noinspection ConstantConditions
            ByteBuffer buffer = readByteArray(is, SIZE, false, bigEndian);
            // The unsigned read doubles the buffer to two bytes, so getShort sees 00 FF and
            // returns 255 instead of -1.
            return new UInt8(buffer.getShort(), bigEndian);
        }

        @Override
        @NonNull
        public Short get() {
            return super.get();
        }
    }

    /**
     * Unsigned 16-bit value held in an Integer, range 0 to 65535.
     */
    public static class UInt16 extends UInt<Integer> {

        public static int SIZE = Short.SIZE;
        public static int BYTES = Converters.bitsToBytes(SIZE);

        public static int MIN_VALUE = 0x0;
        public static int MAX_VALUE = (1 << (Short.SIZE)) - 1;


        public UInt16(int uint16, boolean bigEndian) {
            super(uint16, SIZE, false, bigEndian);
        }

        @NonNull
        public static UInt16 fromByteArray(@NonNull ByteArrayInputStream is, boolean bigEndian) {
            //noinspection ConstantConditions
            ByteBuffer buffer = readByteArray(is, SIZE, false, bigEndian);
            // getInt reads the doubled, zero-padded buffer, so 0xFFFF comes back as 65535.
            return new UInt16(buffer.getInt(), bigEndian);
        }

        @Override
        @NonNull
        public Integer get() {
            return super.get();
        }
    }

    /**
     * Unsigned 32-bit value held in a Long, range 0 to 4294967295; the read buffer is doubled for
     * getLong.
     */
    public static class UInt32 extends UInt<Long> {

        public static int SIZE = Integer.SIZE;
        public static int BYTES = Converters.bitsToBytes(SIZE);

        public static long MIN_VALUE = 0x0;
        public static long MAX_VALUE = (1L << (Integer.SIZE)) - 1L;


        public UInt32(long uint32, boolean bigEndian) {
            super(uint32, SIZE, false, bigEndian);
        }

        @NonNull
        public static UInt32 fromByteArray(@NonNull ByteArrayInputStream is, boolean bigEndian) {
            //noinspection ConstantConditions
            return new UInt32(readByteArray(is, SIZE, false, bigEndian).getLong(), bigEndian);
        }

        @Override
        @NonNull
        public Long get() {
            return super.get();
        }
    }

    /**
     * Common parent of the unsigned types; its SIGNED hides IntValue.SIGNED for them, and the
     * signed argument is passed through unchanged.
     */
    @SuppressWarnings("unused")
    public static abstract class UInt<T extends Number> extends IntValue<T> {
        public static final boolean SIGNED = false;
        public UInt(@NonNull T value, int size, boolean signed, boolean bigEndian) {
            super(value, size, signed, bigEndian);
        }
    }

    /**
     * Signed 8-bit value in a Byte; the read buffer is not doubled, so get() returns the raw byte,
     * e.g. 0xFF as -1.
     */
    public static class Int8 extends IntValue<Byte> {

        public static int SIZE = Byte.SIZE;
        public static int BYTES = Converters.bitsToBytes(SIZE);

        public static byte MIN_VALUE = (byte) 0x80; // == (-1) << (SIZE - 1))
        public static byte MAX_VALUE = (byte) ((1 << (SIZE - 1)) - 1);

        public Int8(byte int8,boolean bigEndian) {
            super(int8, SIZE, SIGNED, bigEndian);
        }

        @NonNull
        public static Int8 fromByteArray(@NonNull ByteArrayInputStream is, boolean bigEndian) {
            //noinspection ConstantConditions
            return new Int8(readByteArray(is, SIZE, true, bigEndian).get(), bigEndian);
        }

        @Override
        @NonNull
        public Byte get() {
            return super.get();
        }
    }

    public static class Int16 extends IntValue<Short> {

        public static int SIZE = Short.SIZE;
        public static int BYTES = Converters.bitsToBytes(SIZE);

        public static short MIN_VALUE = (short) (0x8000); // == (-1) << (SIZE - 1))
        public static short MAX_VALUE = (short) ((1 << (SIZE - 1)) - 1);


        public Int16(short int16, boolean bigEndian) {
            super(int16, SIZE, SIGNED, bigEndian);
        }

        @NonNull
        public static Int16 fromByteArray(@NonNull ByteArrayInputStream is, boolean bigEndian) {
            //noinspection ConstantConditions
            return new Int16(readByteArray(is, SIZE, true, bigEndian).getShort(), bigEndian);
        }

        @Override
        @NonNull
        public Short get() {
            return super.get();
        }
    }

    public static class Int32 extends IntValue<Integer> {

        public static int SIZE = Integer.SIZE;
        public static int BYTES = Converters.bitsToBytes(SIZE);

        public static int MIN_VALUE = 0x80000000; // == (-1) << (SIZE - 1))
        public static int MAX_VALUE = (1 << (SIZE -1)) - 1;

        public Int32(int int32, boolean bigEndian) {
            super(int32, SIZE, SIGNED, bigEndian);
        }

        @NonNull
        public static Int32 fromByteArray(@NonNull ByteArrayInputStream is, boolean bigEndian) {
            //noinspection ConstantConditions
            return new Int32(readByteArray(is, SIZE, true, bigEndian).getInt(), bigEndian);
        }

        @Override
        @NonNull
        public Integer get() {
            return super.get();
        }
    }

    /**
     * Signed 64-bit value in a Long; this is the one size-64 case that validate checks.
     */
    public static class Int64 extends IntValue<Long> {

        public static int SIZE = Long.SIZE;
        public static int BYTES = Converters.bitsToBytes(SIZE);

        public static long MIN_VALUE = 0x8000000000000000L; // == (-1L) << (SIZE -1))
        public static long MAX_VALUE = (1L << (SIZE -1)) - 1L;

        public Int64(long int64, boolean bigEndian) {
            super(int64, SIZE, SIGNED, bigEndian);
        }

        @NonNull
        public static Int64 fromByteArray(@NonNull ByteArrayInputStream is, boolean bigEndian) {
            //noinspection ConstantConditions
            return new Int64(readByteArray(is, SIZE, true, bigEndian).getLong(), bigEndian);
        }

        @Override
        @NonNull
        public Long get() {
            return super.get();
        }
    }
}
