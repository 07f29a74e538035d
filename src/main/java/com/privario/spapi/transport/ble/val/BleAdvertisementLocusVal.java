/*
 * Converts a one-byte advertisement code to LEFT or RIGHT and back. fromByteArray reads an
 * unsigned byte, and fromId resolves it to a constant or throws EnumValueInvalidException for any
 * other code. toByteArray writes mRawId back as one byte, keeping the code unchanged on a round
 * trip. The constant lives in the base class, and its numeric id is copied into mRawId.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;
import com.privario.spapi.val.EnumValue;
import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BleAdvertisementLocusVal extends EnumValue<BleAdvertisementLocusVal.Enum> {

    public static final String BASE_NAME = "BleAdvertisementLocusVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = false;

    /**
     * This -1 is overwritten by the constructor with the given constant's id.
     */
    private short mRawId = -1;

    public enum Enum implements EnumValue.Enum<BleAdvertisementLocusVal> {

        /**
         * Wire codes: 0x00 means LEFT and 0x01 means RIGHT.
         */
        LEFT                (0x00, "Left"),
        RIGHT               (0x01, "Right");

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId() {
            return mId;
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        /**
         *  Return an instance of the enclosing type using this Enum value.
         */
        @Override
        public BleAdvertisementLocusVal value() {
            return new BleAdvertisementLocusVal(this);
        }

        final short mId;

        @Nullable
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // The int id is narrowed to short; 0 and 1 are unchanged.
            mId = (short) id;
            mDescription = description;
        }
    }

    public BleAdvertisementLocusVal(@NonNull Enum value) {
        super(value, false);

        // Keeping the numeric id lets toByteArray and isUnsupported avoid going through the base
        // class.
        mRawId = value.getId();
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementLocusVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // The byte is read unsigned, turned into a short, and handed to fromId for lookup.
        return fromId(IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue());
    }

    @NonNull
    public static BleAdvertisementLocusVal fromId(int rawId) {

        // Compares rawId against each constant in turn. For example, 0 gives LEFT, and 5 matches
        // none and reaches the exception.
        for (Enum value : Enum.values()) {
            if (rawId == value.getId()) {
                return new BleAdvertisementLocusVal(value);
            }
        }

        throw new EnumValueInvalidException(BASE_NAME, rawId);
    }

    public boolean isFrozen() {
        return true;
    }

    public boolean isUnsupported() {

        // mRawId always comes from a constant's id in the sole constructor, so the loop always
        // finds it and the method returns false.
        for (Enum value : Enum.values()) {
            if (mRawId == value.getId()) {
                return false;
            }
        }

        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        // Emits mRawId as one unsigned byte with the same byte-order flag that fromByteArray uses.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(outputStream);
        return outputStream;
    }

    @Nullable
    @Override
    public String toString() {
        // Gives the description of the held constant, for example "Right" for code 0x01.
        return get().getDescription();
    }

    public short getRawId() {
        return mRawId;
    }

}
