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
 * One-byte flag telling whether the packet reports an error, read and written big-endian like the
 * other header fields.
 */
public class BlePacketHeaderErrorVal extends EnumValue<BlePacketHeaderErrorVal.Enum> {

    public static final String BASE_NAME = "BlePacketHeaderErrorVal";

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
     * @param value Enum<BlePacketHeaderErrorVal>
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public BlePacketHeaderErrorVal(@NonNull BlePacketHeaderErrorVal.Enum value) {
        // The big-endian flag passed to the base matches BIG_ENDIAN, which is used for both
        // reading and writing.
        super(value, true);
        // Kept so that serialization writes the entry's id directly.
        mRawId = value.getId();
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderErrorVal, throws if the id is unknown
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderErrorVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // An unknown byte throws from fromId, so deserialized instances always hold NO_ERROR or
        // ERROR.
        return fromId(IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Returns the value associated with the given Id
     */
    @NonNull
    public static BlePacketHeaderErrorVal fromId(int id) {
        BlePacketHeaderErrorVal.Enum entry;
        for (BlePacketHeaderErrorVal.Enum aEnum : BlePacketHeaderErrorVal.Enum.values()) {
            entry = aEnum;

            // Entries are matched by id, so each id must be unique.
            if (id == entry.getId()) {
                return new BlePacketHeaderErrorVal(entry);
            }
        }
        // Reached for every byte value other than 0 and 1.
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
        for (BlePacketHeaderErrorVal.Enum aEnum : BlePacketHeaderErrorVal.Enum.values()) {
            // mRawId is set from an entry in the constructor, so this returns true only for the
            // initial -1.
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
        // Emits exactly one byte.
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

    public enum Enum implements com.privario.spapi.val.EnumValue.Enum<BlePacketHeaderErrorVal> {
        // region Values

        NO_ERROR(0, "No error occurred"),
        ERROR(1, "An Error Occurred");
        // endregion

        // region Members

        final String mDescription;
        final short mId;
        // endregion

        Enum(int id, @Nullable String description) {
            // Ids are narrowed to short and must stay within the unsigned byte range to serialize.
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
        public BlePacketHeaderErrorVal value() {
            return new BlePacketHeaderErrorVal(this);
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }
    }
}
