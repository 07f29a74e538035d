/*
 * Maps a one-byte advertisement code to one of two Enum constants and back. fromByteArray reads an
 * unsigned byte and passes it to fromId, which finds the matching constant or throws
 * EnumValueInvalidException. toByteArray writes the stored raw id back as one unsigned byte, so a
 * read followed by a write gives the same code. Each instance keeps its Enum in the base class and
 * its numeric id in mRawId.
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

public class BleAdvertisementLateralityVal extends EnumValue<BleAdvertisementLateralityVal.Enum> {

    public static final String BASE_NAME = "BleAdvertisementLateralityVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = false;

    /**
     * Always replaced by the constructor with the id of the given Enum.
     */
    private short mRawId = -1;

    public enum Enum implements EnumValue.Enum<BleAdvertisementLateralityVal> {

        /**
         * These ids are the wire codes: 0x00 is read as UNILATERAL and 0x01 as BILATERAL.
         */
        UNILATERAL          (0x00, "Unilateral"),
        BILATERAL           (0x01, "Bilateral");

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
        public BleAdvertisementLateralityVal value() {
            return new BleAdvertisementLateralityVal(this);
        }

        final short mId;

        @Nullable
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // The int literal is narrowed to short; both ids fit without loss.
            mId = (short) id;
            mDescription = description;
        }
    }

    public BleAdvertisementLateralityVal(@NonNull Enum value) {
        super(value, false);

        // The raw id is cached here so that serialization and isUnsupported need no lookup in the
        // base class.
        mRawId = value.getId();
    }

    // helper method to access the local data as this type
    @NonNull
    public static BleAdvertisementLateralityVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // Reads the byte as an unsigned value, converts it to short, and resolves it through
        // fromId.
        return fromId(IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue());
    }

    @NonNull
    public static BleAdvertisementLateralityVal fromId(int rawId) {

        // Linear search over the constants: rawId 1 matches BILATERAL, and rawId 2 matches nothing
        // and falls through to the throw.
        for (Enum value : Enum.values()) {
            if (rawId == value.getId()) {
                return new BleAdvertisementLateralityVal(value);
            }
        }

        throw new EnumValueInvalidException(BASE_NAME, rawId);
    }

    public boolean isFrozen() {
        return true;
    }

    public boolean isUnsupported() {

        // Because the only constructor copies an Enum's id into mRawId, a match is always found
        // here, so this returns false for every instance.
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
        // Writes mRawId as one unsigned byte, using the same little-endian flag that fromByteArray
        // reads with.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(outputStream);
        return outputStream;
    }

    @Nullable
    @Override
    public String toString() {
        // Returns the held constant's description, such as "Bilateral" for code 0x01.
        return get().getDescription();
    }

    public short getRawId() {
        return mRawId;
    }

}
