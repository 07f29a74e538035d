/*
 * Converts between a one-byte wire id and seven frozen battery health ratings, from UNKNOWN at 0
 * up to DEPLETED at 6. fromByteArray reads an unsigned byte and hands it to fromId, which wraps
 * the constant with that id through value(). toByteArray writes the stored raw id back as one
 * byte. An id with no constant throws, and BatteryHealthStatusVal reads this type right after the
 * percentage byte.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BatteryHealthStatusRatingVal extends EnumValue<BatteryHealthStatusRatingVal.Enum> {
    // Constants
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "BatteryHealthStatusRatingVal";


    // Enums

    public enum Enum implements EnumValue.Enum<BatteryHealthStatusRatingVal> {

        UNKNOWN(0, "Unknown"),
        GOOD(1, "Good"),
        POOR(2, "Poor"),
        VERY_POOR(3, "Very Poor"),
        EXTREMELY_POOR(4, "Extremely Poor"),
        CRITICAL(5, "Critical"),
        DEPLETED(6, "Depleted");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // Ids fit a short without loss, so comparisons with unsigned bytes from 0 to 255 stay
            // exact.
            this.mId = (short) id;
            mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId() {
            return mId;
        }

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public BatteryHealthStatusRatingVal value() {
            return new BatteryHealthStatusRatingVal(this);
        }
    }

    // Members

    private short mRawId = -1;


    /*
     * Ctor
     */

    public BatteryHealthStatusRatingVal(@NonNull BatteryHealthStatusRatingVal.Enum val) {
        super(val, true);
        // The raw id taken here is what gets serialized, so the -1 default never reaches
        // toByteArray.
        mRawId = val.getId();
    }

    /*
     * Java Utils
     */

    public boolean isFrozen() {
        return true;
    }

    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

    public boolean isUnsupported() {
        // Reports a raw id that equals no constant's id, and the loop returns at the first
        // matching constant.
        for (BatteryHealthStatusRatingVal.Enum enumVal : BatteryHealthStatusRatingVal.Enum.values()) {
            if (mRawId == enumVal.getId()) {
                return false;
            }
        }
        return true;
    }

    public short getRawId() {
        return mRawId;
    }

    /*
     * Binary Utils
     */
    @NonNull
    public static BatteryHealthStatusRatingVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        return fromId(IntValue.UInt8.fromByteArray(stream, true).get());
    }

    @NonNull
    public static BatteryHealthStatusRatingVal fromId(int id) {
        // Linear search over the seven constants; an id of 5 returns a new CRITICAL wrapper.
        for (BatteryHealthStatusRatingVal.Enum enumVal : BatteryHealthStatusRatingVal.Enum.values()) {
            if (id == enumVal.getId()) {
                return enumVal.value();
            }
        }

        // Any id outside 0 to 6, such as 7, ends here with the base name and the id in the
        // exception.
        throw new EnumValueInvalidException(BatteryHealthStatusRatingVal.BASE_NAME, id);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        new IntValue.UInt8(mRawId, true).toByteArray(stream);

        return stream;
    }

}
