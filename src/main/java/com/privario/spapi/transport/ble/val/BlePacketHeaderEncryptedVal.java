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
 * One-byte flag telling whether a packet is encrypted. Unlike the sibling header values, it is
 * read and written with little-endian order, although a single byte has no byte order to differ.
 */
public class BlePacketHeaderEncryptedVal extends EnumValue<BlePacketHeaderEncryptedVal.Enum> {

    public static final String BASE_NAME = "BlePacketHeaderEncryptedVal";

    // region Constants
    public static final boolean BIG_ENDIAN = false;

    @SuppressWarnings({"WeakerAccess"})
    public static final int VERSION = 0;
    // endregion

    // region Members

    private short mRawId = (short) -1;

    // endregion

    /**
     * Constructor used for known values
     *
     * @param value Enum<BlePacketHeaderEncryptedVal>
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public BlePacketHeaderEncryptedVal(@NonNull BlePacketHeaderEncryptedVal.Enum value) {
        // The base value is built with the little-endian flag, matching the read in fromByteArray.
        super(value, false);
        // The raw id is kept separately so that toByteArray writes exactly the id of the enum
        // entry.
        mRawId = value.getId();
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BlePacketHeaderEncryptedVal, throws if the id is unknown
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BlePacketHeaderEncryptedVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // Unknown ids throw rather than producing an unsupported instance, so isUnsupported can
        // only return true if mRawId were left at its initial -1.
        return fromId(IntValue.UInt8.fromByteArray(inputStream, false).get().shortValue());
    }

    /**
     * Returns the value associated with the given Id
     */
    @NonNull
    public static BlePacketHeaderEncryptedVal fromId(int id) {
        BlePacketHeaderEncryptedVal.Enum entry;
        for (BlePacketHeaderEncryptedVal.Enum aEnum : BlePacketHeaderEncryptedVal.Enum.values()) {
            entry = aEnum;

            // The match is by numeric id, so ids must stay unique across entries or the first one
            // found wins.
            if (id == entry.getId()) {
                return new BlePacketHeaderEncryptedVal(entry);
            }
        }
        // Any byte other than 0 or 1 ends up here.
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
        for (BlePacketHeaderEncryptedVal.Enum aEnum : BlePacketHeaderEncryptedVal.Enum.values()) {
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
        // Writes a single unsigned byte; the ids 0 and 1 fit.
        new IntValue.UInt8(mRawId, false).toByteArray(outputStream);
        return outputStream;
    }

    /**
     * Debug output, will output description string
     */
    @Nullable
    @Override
    public String toString() {
        // Uses the description text, so the output is not the raw id.
        return get().getDescription();
    }

    public enum Enum implements com.privario.spapi.val.EnumValue.Enum<BlePacketHeaderEncryptedVal> {
        // region Values

        UNENCRYPTED(0, "NOT Encrypted"),
        ENCRYPTED(1, "Encrypted");
        // endregion

        // region Members

        final String mDescription;
        final short mId;
        // endregion

        Enum(int id, @Nullable String description) {
            // Ids are narrowed to short; every id here fits in one unsigned byte.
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
        public BlePacketHeaderEncryptedVal value() {
            return new BlePacketHeaderEncryptedVal(this);
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }
    }
}
