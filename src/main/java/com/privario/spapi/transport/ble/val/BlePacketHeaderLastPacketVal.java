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
 * One-byte flag that marks the last packet of a transfer; it may be combined with the first-packet
 * flag for a single-packet message.
 */
public class BlePacketHeaderLastPacketVal extends EnumValue<BlePacketHeaderLastPacketVal.Enum> {

    public static final String BASE_NAME = "BlePacketHeaderLastPacketVal";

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
     * @param value Enum<BlePacketHeaderLastPacketVal>
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public BlePacketHeaderLastPacketVal(@NonNull BlePacketHeaderLastPacketVal.Enum value) {
        // The big-endian flag matches BIG_ENDIAN, used for both reading and writing.
        super(value, true);
        // Kept so that serialization writes this entry's id.
        mRawId = value.getId();
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderLastPacketVal, throws if the id is unknown
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderLastPacketVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // Bytes that match no entry throw EnumValueInvalidException rather than giving an
        // instance.
        return fromId(IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Returns the value associated with the given Id
     */
    @NonNull
    public static BlePacketHeaderLastPacketVal fromId(int id) {
        BlePacketHeaderLastPacketVal.Enum entry;
        for (BlePacketHeaderLastPacketVal.Enum aEnum : BlePacketHeaderLastPacketVal.Enum.values()) {
            entry = aEnum;

            // Ids must be unique, since the lookup returns the first match.
            if (id == entry.getId()) {
                return new BlePacketHeaderLastPacketVal(entry);
            }
        }
        // Reached for any byte except 0 and 1.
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
        for (BlePacketHeaderLastPacketVal.Enum aEnum : BlePacketHeaderLastPacketVal.Enum.values()) {
            // Only an instance still holding the initial -1 could report itself as unsupported.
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
        // Serializes as one unsigned byte.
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

    public enum Enum implements com.privario.spapi.val.EnumValue.Enum<BlePacketHeaderLastPacketVal> {
        // region Values

        NOT_LAST(0, "NOT the last packet"),
        LAST(1, "The last packet");
        // endregion

        // region Members

        final String mDescription;
        final short mId;
        // endregion

        Enum(int id, @Nullable String description) {
            // Ids are narrowed to short and must stay within 0..255 to fit the byte written.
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
        public BlePacketHeaderLastPacketVal value() {
            return new BlePacketHeaderLastPacketVal(this);
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }
    }
}
