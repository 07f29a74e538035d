package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * UUID Value for SPAPI.
 */
public class UuidValue extends SpapiValue<UUID> {
    /**
     * SIZE in bits of this value.
     */
    public static final int SIZE = 2 * IntValue.Int64.SIZE;

    /**
     * BYTES of this value.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Create a {@link UuidValue} instance wrapping the given {@link UUID}.
     */
    public UuidValue(@NonNull UUID uuid) {
        super(true);
        set(uuid);
    }

    /**
     * Deserialize from a {@link ByteArrayInputStream}.
     */
    @NonNull
    public static UuidValue fromByteArray(@NonNull final ByteArrayInputStream strm) {
        return new UuidValue(readUuid(strm));
    }

    /**
     * Read a {@link UUID} from a {@link ByteArrayInputStream}.
     */
    @NonNull
    protected static UUID readUuid(@NonNull final ByteArrayInputStream strm) {
        Checks.checkNotNull(strm);
        int avail = strm.available();
        // Requires all 16 bytes up front so a short stream fails before any of it is consumed.
        Checks.assertThat(avail >= BYTES, "Not enough bytes in input stream: %d", avail);

        // Read in two longs and pass through constructor
        long msb = IntValue.Int64.fromByteArray(strm, true).get();
        // Most significant half is read first, both big-endian, matching the order toByteArray
        // writes.
        long lsb = IntValue.Int64.fromByteArray(strm, true).get();

        return new UUID(msb, lsb);
    }

    @NonNull
    @Override
    public UUID get() {
        return super.get();
    }

    @Override
    public void set(@NonNull UUID value) {
        super.set(value);
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream strm) {
        Checks.checkNotNull(strm);

        UUID value = get();

        // Output value as two INT64's
        new IntValue.Int64(value.getMostSignificantBits(), true).toByteArray(strm);
        // Least significant half second, completing 16 bytes in the order readUuid expects.
        new IntValue.Int64(value.getLeastSignificantBits(), true).toByteArray(strm);

        return strm;
    }
}
