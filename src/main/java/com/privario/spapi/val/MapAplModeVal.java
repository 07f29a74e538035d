/*
 * Maps the one-byte APL mode on the wire to one of four enum constants and back. Reading takes an
 * unsigned byte, finds the matching constant through fromId and wraps it. Writing emits the raw id
 * kept from the constant as an unsigned byte, and toString shows the constant's description.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The Map APL Mode SPAPI Value.
 */
public class MapAplModeVal extends EnumValue<MapAplModeVal.Enum> {
    
    public static final String BASE_NAME = "MapAplModeVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;
    
    public enum Enum implements EnumValue.Enum<MapAplModeVal> {
        DISABLED(0, "Disabled"),
        LOGGING(1, "Logging"),
        AUTO_COMPLIANCE(2, "Auto Compliance"),
        BATTERY_SAVER(3, "Battery Saver");

        /**
         * Ids are narrowed to short in the constructor; the ids 0 to 3 fit in an unsigned byte.
         */
        final short mId;
        final String mDescription;
        
        Enum(int id, @Nullable String description) {
            this.mId = (short)id;
            this.mDescription = description;
        }
        
        @Override
        public MapAplModeVal value() {
            return new MapAplModeVal(this);
        }

        @Nullable
        public short getId() {
            return mId;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }
        
    };

    /**
     * Starts at -1, but the constructor overwrites it with the constant's id before any other use.
     */
    private short mRawId = -1;

    public MapAplModeVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

    @NonNull
    public static MapAplModeVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        return MapAplModeVal.fromId(IntValue.UInt8.fromByteArray(byteArray, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Linear search over the constants; an id with no match, such as 4, throws
     * EnumValueInvalidException rather than returning null.
     */
    @NonNull
    public static MapAplModeVal fromId(int id) {
        for (Enum value : Enum.values()) {
            if (id == value.getId()) {
                return new MapAplModeVal(value);
            }
        }
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }
    
    /**
     * Returns true only when mRawId equals none of the constant ids.
     */
    public boolean isUnsupported() {
        for (Enum value : Enum.values()) {
            if (mRawId == value.getId()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Writes the stored raw id rather than reading the id again from get().
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(byteArray);
        return byteArray;
    }

    @Nullable
    @Override
    public String toString() {
        // Returns the held constant's description, for example Auto Compliance for id 2.
        return get().getDescription();
    }

}
