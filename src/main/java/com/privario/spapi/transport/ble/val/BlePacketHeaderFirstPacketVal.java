package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;
import com.privario.spapi.val.EnumValue;
import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * One-byte flag that marks the first packet of a multi-packet transfer, read big-endian.
 */
public class BlePacketHeaderFirstPacketVal extends EnumValue<BlePacketHeaderFirstPacketVal.Enum> {

    public static final String BASE_NAME = "BlePacketHeaderFirstPacketVal";

    // region Constants
    public static final boolean BIG_ENDIAN = true;

    @SuppressWarnings({"WeakerAccess"})
    public static final int VERSION = 0;
    // endregion

    // region Members

    private short mRawId = (short) -1;

    // endregion

    /**
     * Constructor used for known values
     *
     * @param value Enum<BlePacketHeaderFirstPacketVal>
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public BlePacketHeaderFirstPacketVal(@NonNull BlePacketHeaderFirstPacketVal.Enum value) {
        // The big-endian flag here matches the BIG_ENDIAN constant used for reading and writing.
        super(value, true);
        // Stores the id that toByteArray will write back.
        mRawId = value.getId();
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderFirstPacketVal, throws if the id is unknown
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderFirstPacketVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // The byte is decoded through fromId, so values other than 0 or 1 throw
        // EnumValueInvalidException instead of yielding an unknown marker.
        return fromId(IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Returns the value associated with the given Id
     */
    @NonNull
    public static BlePacketHeaderFirstPacketVal fromId(int id) {
        BlePacketHeaderFirstPacketVal.Enum entry;
        for (BlePacketHeaderFirstPacketVal.Enum aEnum : BlePacketHeaderFirstPacketVal.Enum.values()) {
            entry = aEnum;

            // The first entry with an equal id is returned, so ids must not repeat.
            if (id == entry.getId()) {
                return new BlePacketHeaderFirstPacketVal(entry);
            }
        }
        // Every byte value from 2 to 255 ends up here.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Returns true if the spec is frozen
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Returns the underlying raw id
     *
     * @return raw id
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Returns true if unsupported value
     *
     * @return boolean
     */
    public boolean isUnsupported() {
        // Validate received Id is the one in the enum
        for (BlePacketHeaderFirstPacketVal.Enum aEnum : BlePacketHeaderFirstPacketVal.Enum.values()) {
            // The constructor always copies an entry's id, so this is false for every built
            // instance.
            if (mRawId == aEnum.getId()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Serialization
     *
     * @param outputStream ByteArrayOutputStream
     * @return ByteArrayOutputStream
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        // Writes one byte, either 0 or 1.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(outputStream);
        return outputStream;
    }

    /**
     * Debug output, will output description string
     */
    @Nullable
    @Override
    public String toString() {
        return get().getDescription();
    }

    public enum Enum implements com.privario.spapi.val.EnumValue.Enum<BlePacketHeaderFirstPacketVal> {
        // region Values

        NOT_FIRST(0, "NOT the first packet"),
        FIRST(1, "The first packet");
        // endregion

        // region Members

        final String mDescription;
        final short mId;
        // endregion

        Enum(int id, @Nullable String description) {
            // The narrowing to short is harmless for ids up to 255, which is what one byte can
            // carry.
            mId = (short) id;
            mDescription = description;
        }

        /**
         * Get the description of the enum
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * Get the id of the enum
         */
        @Nullable
        public short getId() {
            return mId;
        }

        /**
         * Returns the value
         */
        @Override
        public BlePacketHeaderFirstPacketVal value() {
            return new BlePacketHeaderFirstPacketVal(this);
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }
    }
}
