package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Class representing the SPAPI value MasterVolumeLimitVal
 */
@SuppressWarnings("unused")
public class MasterVolumeLimitVal extends EnumValue<MasterVolumeLimitVal.Enum>
{
    public static final int VERSION = 0;

    public static final String BASE_NAME = "MasterVolumeLimitVal";

    public static final boolean BIG_ENDIAN = true;

    /**
     * The raw ID is taken from the enum constant, so a value built this way is never unsupported.
     */
    public MasterVolumeLimitVal(@NonNull Enum value) {
        super(value, true);
        this.mRawId = value.getId();
    }

    /**
     * Reads the next value from the byte array stream
     *
     * @param   bytes   The input byte array stream
     *
     * @return  The value
     */
    @NonNull
    public static MasterVolumeLimitVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        Checks.checkNotNull(bytes);

        // One unsigned byte is read, so the ID lies between 0 and 255. An ID with no matching
        // constant makes fromId throw.
        short id = IntValue.UInt8.fromByteArray(bytes, BIG_ENDIAN).get();
        return fromId(id);
    }

    /**
     * Gets the value based on the specified ID
     *
     * @return  The value
     *
     * @exception   EnumValueInvalidException   when <code>id</code> does not represent a valid value
     */
    @NonNull
    public static MasterVolumeLimitVal fromId(int id) {

        // The constants are scanned linearly for an equal ID. A value outside the list raises
        // EnumValueInvalidException instead of returning null.
        for (Enum val : Enum.values()) {
            if (id == val.getId()) {
                return new MasterVolumeLimitVal(val);
            }
        }

        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Returns the raw ID of the value
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Returns whether the value is frozen
     */
    public boolean isFrozen() {
        return true;
    }
    /**
     * Returns whether the raw ID does not match any known value
     */
    public boolean isUnsupported() {
        // This returns true only when mRawId matches no constant. It also covers the initial -1
        // that the field holds before the constructor runs.
        for (Enum val : Enum.values()) {
            if (mRawId == val.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the value to the byte array stream
     *
     * @param   bytes   The byte array stream to write the value to
     *
     * @return  The input byte array stream
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream bytes) {
        Checks.checkNotNull(bytes);

        // The raw ID is written back as a single unsigned byte, which mirrors fromByteArray.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(bytes);

        return bytes;
    }


    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public String toString() {
        return get().getDescription();
    }

    /**
     * Enumerator representing the possible values of the value
     */
    @SuppressWarnings("unused")
    public enum Enum implements EnumValue.Enum<MasterVolumeLimitVal>
    {
        /**
         * The IDs are the byte values on the wire: 10 maps to TEN_CL and 255 maps to UNLIMITED.
         */
        TEN_CL((short)10,        "10CL"),
        UNLIMITED((short)255,    "Unlimited");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            mId = (short)id;
            mDescription = description;
        }

        /**
         * Returns the value's description
         *
         * @return  The description
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * Returns the ID used to represent the value
         *
         * @return  The ID
         */
        @Nullable
        public short getId() {
            return mId;
        }

        /**
         * {@inheritDoc}
         */
        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public MasterVolumeLimitVal value() {
            return new MasterVolumeLimitVal(this);
        }
    }

    private short mRawId = -1;
}
