/*
 * Wraps the schedule flag of the firmware update activate command as a one-byte, big-endian
 * enumeration value. Decoding reads an unsigned byte and maps it through fromId to one of the two
 * Enum constants, rejecting any other id. Encoding writes the stored raw id back as a single byte.
 * The raw id is kept in mRawId alongside the Enum held by the base class, and the constructor sets
 * both together.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings({"unused", "WeakerAccess"})
public class FirmwareUpdateActivateParamScheduleFlagVal extends EnumValue<FirmwareUpdateActivateParamScheduleFlagVal.Enum> {
    /**
     * Base SPAPI name: FirmwareUpdateActivateParamScheduleFlagVal
     */
    public static final String BASE_NAME = "FirmwareUpdateActivateParamScheduleFlagVal";
    /**
     * Current SPAPI version: 0
     */
    public static final int VERSION = 0;
    /**
     * Specifies big-endian byte order when packetised
     */
    @SuppressWarnings("WeakerAccess")
    public static final boolean BIG_ENDIAN = true;
    public FirmwareUpdateActivateParamScheduleFlagVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        // mRawId starts at -1 from its initializer and is replaced here by the constant's id, so
        // it agrees with the Enum passed to the base.
        mRawId = value.mId;
    }

    @NonNull
    public static FirmwareUpdateActivateParamScheduleFlagVal fromByteArray(@NonNull ByteArrayInputStream packet) {
        Checks.checkNotNull(packet);
        // The decoded byte is narrowed to short and matched by fromId, so a byte of 1 yields
        // VERIFY_AND_SAVE while a byte of 2 throws.
        return FirmwareUpdateActivateParamScheduleFlagVal.fromId(IntValue.UInt8.fromByteArray(packet, BIG_ENDIAN).get().shortValue());
    }

    @NonNull
    public static FirmwareUpdateActivateParamScheduleFlagVal fromId(int id) {
        // Linear scan over the constants, so ids 0 and 1 are the only ones accepted.
        for (Enum value : Enum.values())
            if (id == value.mId)
                return new FirmwareUpdateActivateParamScheduleFlagVal(value);
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }

    // Returns true only when mRawId matches no constant's id; for an id of 0 the scan finds
    // SCHEDULE_UPDATE_AT_REBOOT and returns false.
    public boolean isUnsupported() {
        for (Enum value : Enum.values())
            if (mRawId == value.mId)
                return false;
        return true;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream packet) {
        Checks.checkNotNull(packet);
        // The raw id, not the Enum, is what gets written, as one big-endian unsigned byte.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(packet);
        return packet;
    }

    @Nullable
    @Override
    @SuppressWarnings("NullableProblems")
    public String toString() {
        return get().toString();
    }

    private short mRawId = -1;

    public enum Enum implements EnumValue.Enum<FirmwareUpdateActivateParamScheduleFlagVal> {
        SCHEDULE_UPDATE_AT_REBOOT(0, "Schedule Update"),
        VERIFY_AND_SAVE(1, "Verify and Save Only");

        Enum(int id, @Nullable String description) {
            mId = (short) id;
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

        @SuppressWarnings("NullableProblems")
        @Nullable
        @Override
        public String toString() {
            // Returns the description, so SCHEDULE_UPDATE_AT_REBOOT prints as "Schedule Update".
            return getDescription();
        }

        @Override
        public FirmwareUpdateActivateParamScheduleFlagVal value() {
            return new FirmwareUpdateActivateParamScheduleFlagVal(this);
        }

        /*package*/
        final short mId; // Integer enumeration value that uniquely identifies the Enum type in the SpApi.
        /*package*/
        final String mDescription; // Optional string description of the enumeration.
    }
}
