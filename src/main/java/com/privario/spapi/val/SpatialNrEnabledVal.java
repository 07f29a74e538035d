package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The <code>SpatialNrEnabledVal</code> type.
 * <p>
 * According to SP-API documentation:
 * UInt8 - Possible values are:
 * <ul>
 * <li><code>0</code>: DISABLED</li>
 * <li><code>1</code>: ENABLED</li>
 * </ul>
 */
public class SpatialNrEnabledVal extends EnumValue<SpatialNrEnabledVal.Enum> {

    public static final String BASE_NAME = "SpatialNrEnabledVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Raw wire id kept alongside the enum; -1 only until the constructor assigns it.
     */
    private short mRawId = -1;

    /**
     * Create a <code>SpatialNrEnabledVal</code> from the supplied enum.
     * @param value enum
     */
    public SpatialNrEnabledVal(@NonNull SpatialNrEnabledVal.Enum value) {
        super(value, BIG_ENDIAN);
        // Always copied from a known enum constant, so mRawId always matches a defined id.
        mRawId = value.mId;
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * Indicates whether this SPAPI type represents an unsupported enum value.
     *
     * @return true if this type represents an unsupported enum value, false otherwise.
     */
    public boolean isUnsupported() {
        // Linear scan over the two constants; false whenever mRawId came from a defined constant.
        for (Enum value : Enum.values()) {
            if (mRawId == value.mId) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public static SpatialNrEnabledVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        // Reads one unsigned byte; the result range 0 to 255 fits a short without sign loss.
        short value = IntValue.UInt8.fromByteArray(stream, BIG_ENDIAN).get().shortValue();

        // Any byte other than 0 or 1 makes fromId throw, so parsing fails rather than yielding an
        // unsupported value.
        return fromId(value);
    }

    /**
     * Convert the supplied ID to a SPAPI type.
     *
     * @param id to convert to a SPAPI type.
     * @return the SPAPI type for the provided id.
     * @throws EnumValueInvalidException if the supplied id does not have a Enum mapping.
     */
    @NonNull
    public static SpatialNrEnabledVal fromId(int id) {
        for (Enum value : Enum.values()) {
            if (id == value.mId) {
                return new SpatialNrEnabledVal(value);
            }
        }
        // Unknown ids are rejected here instead of being wrapped.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Get the raw Id contained in this SPAPI type.
     *
     * @return the Id for this SPAPI type.
     */
    public short getRawId() {
        return mRawId;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Writes exactly one byte; endianness has no effect on a single byte.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(stream);

        return stream;
    }

    @Override
    @Nullable
    public String toString() {
        // Prints the enum description, for example "Enabled", rather than the base class format
        // with endianness.
        return get().toString();
    }

    public static enum Enum implements EnumValue.Enum<SpatialNrEnabledVal> {
        DISABLED(0, "Disabled"),
        ENABLED(1, "Enabled")
        ;

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // Narrowed to short to match the UInt8 width kept in mRawId; ids 0 and 1 fit
            // unchanged.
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

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public SpatialNrEnabledVal value() {
            return new SpatialNrEnabledVal(this);
        }
    }

}
