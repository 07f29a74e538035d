package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Represents a BacklinkAudioStateVal SPAPI value.
 */
public class BacklinkAudioStateVal extends EnumValue<BacklinkAudioStateVal.Enum>{

    public static final boolean BIG_ENDIAN = true;

    /**
     * Represents the backlink audio state.
     */
    public enum Enum implements EnumValue.Enum<BacklinkAudioStateVal> {
        /** Disabled. */
        DISABLED(0, "Disabled"),
        /** Enabled G722. */
        ENABLED_G722(1, "Enabled G722"),
        /** Enabled P2. */
        ENABLED_P2(2, "Enabled P2"),
        /** Supported. */
        SUPPORTED(3, "Supported"),
        /** Unsupported. */
        UNSUPPORTED(4, "Unsupported");

        final short mId; //NOSONAR
        final String mDescription; //NOSONAR

        Enum(int id, @Nullable String description) {
            mId = (short) id;
            mDescription = description;
        }

        /**
         * @return the description for this enum
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * @return the id for this enum
         */
        @Nullable
        public short getId() {
            return mId;
        }

        /** @inheritDoc */
        @Nullable @Override
        public String toString() {
            return getDescription();
        }

        /** @inheritDoc */
        @Override
        public BacklinkAudioStateVal value() {
            return new BacklinkAudioStateVal(this);
        }
    }

    //
    // Public APIs
    //

    /**
     * Creates a value wrapping the given enum.
     *
     * @param value the enum value
     */
    public BacklinkAudioStateVal(@NonNull Enum value) {
        // Always big endian, matching the byte order used by fromByteArray.
        super(value, BIG_ENDIAN);
    }

    //
    // Serialization
    //

    /**
     * Creates an instance of this value from raw bytes.
     *
     * @param bytes the raw bytes
     * @throws NullPointerException if {@code bytes} is {@code null}
     * @return an instance of this value
     */
    @Nullable
    public static BacklinkAudioStateVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        Checks.checkNotNull(bytes);
        // Only one unsigned byte is read, so ids from 0 to 255 can be decoded, and the ones
        // defined here are 0 to 4.
        IntValue.UInt8 id = IntValue.UInt8.fromByteArray(bytes, BIG_ENDIAN);
        return fromId(id.get().shortValue());
    }

    /**
     * Creates an instance of this value from a raw binary (short) id. Null is returned if
     * the id does not match any of the enum's ids.
     *
     * @param id the raw binary id
     * @return an instance of this value
     */
    @Nullable
    public static BacklinkAudioStateVal fromId(int id) {
        // This is a linear scan over the five constants. An id that matches none of them is logged
        // and gives null, not an exception, so callers must handle a null result.
        for (BacklinkAudioStateVal.Enum value : BacklinkAudioStateVal.Enum.values()) {
            if (id == value.mId) {
                return new BacklinkAudioStateVal(value);
            }
        }
        SLog.w("Undefined enum: value = %d", id);
        return null;
    }

    /** @inheritDoc */
    @NonNull @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream bytes) {
        Checks.checkNotNull(bytes);
        // The id is written as a single unsigned byte, so the byte-order flag has no effect on the
        // output.
        IntValue.UInt8 id = new IntValue.UInt8(get().mId, BacklinkAudioStateVal.BIG_ENDIAN);
        id.toByteArray(bytes);
        return bytes;
    }

    /** @inheritDoc */
    @Nullable
    @Override
    public String toString() {
        return get().mDescription;
    }

}
