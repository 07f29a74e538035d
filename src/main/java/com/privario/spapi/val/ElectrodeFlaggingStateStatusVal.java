package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The ElectrodeFlaggingStateStatusVal generated enum representation.
 */
public class ElectrodeFlaggingStateStatusVal extends EnumValue<ElectrodeFlaggingStateStatusVal.Enum> {

    /**
     * ElectrodeFlaggingStateStatusVal base name.
     */
    public static final String BASE_NAME = "ElectrodeFlaggingStateStatusVal";

    /**
     * ElectrodeFlaggingStateStatusVal version.
     */
    public static final int VERSION = 0;

    /**
     * <code>true</code> if the data covered by this class is using Big Endian
     */
    @SuppressWarnings("WeakerAccess")
    public static final boolean BIG_ENDIAN = true;
    /**
     * The {@code rawId} stores the raw integer identifier (ID value) as an integer.
     */
    private short mRawId = -1;

    /**
     * Instantiates a new instance of this class with the specified ElectrodeFlaggingStateStatusVal.
     *
     * @param id The ElectrodeFlaggingStateStatusVal ID
     */
    public ElectrodeFlaggingStateStatusVal(@NonNull Enum id) {
        // mRawId defaults to -1 and is set from the enum here, so every instance built from an
        // Enum holds a defined ID.
        super(id, BIG_ENDIAN);
        /* Update the raw identifier, in case of EnumId usage. */
        this.mRawId = id.getId();
    }

    /**
     * Method to read a byte array as a <code>ElectrodeFlaggingStateStatusVal</code>.
     *
     * @param bytes The byte array to read
     * @return The resulting <code>ElectrodeFlaggingStateStatusVal</code> object
     */
    @NonNull
    public static ElectrodeFlaggingStateStatusVal fromByteArray(@NonNull final ByteArrayInputStream bytes) {
        // The ID occupies one unsigned byte on the wire, matching the UInt8 written by
        // toByteArray.
        Checks.checkNotNull(bytes);
        /* Read the ID as an IntValue.UInt8. */
        IntValue.UInt8 idVal = IntValue.UInt8.fromByteArray(bytes, BIG_ENDIAN);
        /* Map the ID to its enum value. */
        return fromId(idVal.get().shortValue());
    }

    /**
     * Creates a ElectrodeFlaggingStateStatusVal from the ID value.
     *
     * @param id The ID value
     * @return The corresponding ElectrodeFlaggingStateStatusVal object
     */
    @NonNull
    public static ElectrodeFlaggingStateStatusVal fromId(final int id) {

        // A linear scan is used; with three entries the cost is trivial, and the first matching ID
        // wins if entries ever share an ID.
        for (Enum value : Enum.values()) {
            if (id == value.getId()) {
                return new ElectrodeFlaggingStateStatusVal(value);
            }
        }

        /* No value was found that matches the ID. */
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Get the raw identifier of this value.
     *
     * @return the raw identifier
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Reports this value as frozen.
     * @return always true
     */
    public boolean isFrozen(){
        return true;
    }

    /**
     * Check if this struct member has one of defined values
     * @return true - if it does not have any of the defined values, otherwise false
     */
    public boolean isUnsupported() {
        // Returns true only when mRawId matches no defined entry; for instances built through the
        // constructors it is always false.
        boolean unsupported = true;
        for (Enum anEnum : Enum.values()) {
            if (mRawId == anEnum.getId()){
                unsupported = false;
                break;
            }
        }
        return unsupported;
    }

    /**
     * Method to write the enum object to a <code>ByteArrayOutputStream</code>.
     *
     * @param bytes The <code>ByteArrayOutputStream</code> byte array
     * @return The instance of byte array result (same as passed-in)
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream bytes) {
        Checks.checkNotNull(bytes);
        /* Write this ID as an IntValue.UInt8. */
        IntValue.UInt8 idVal = new IntValue.UInt8(mRawId, BIG_ENDIAN);
        idVal.toByteArray(bytes);
        return bytes;
    }

    @Nullable
    @Override
    public String toString() {
        // Delegates to the enum description, so the text shown is for example "Manually Flagged"
        // for ID 0x01.
        return get().getDescription();
    }

    /**
     * The definition of the enum type supported by {@link ElectrodeFlaggingStateStatusVal}.
     *
     */
    public enum Enum implements EnumValue.Enum<ElectrodeFlaggingStateStatusVal> {

        /**
         * Enum entry for ELECTRODE_UNFLAGGED.
         */
        UNFLAGGED(0x00, "Unflagged"),

        /**
         * Enum entry for ELECTRODE_MANUALLY_FLAGGED.
         */
        MANUALLY_FLAGGED(0x01, "Manually Flagged"),

        /**
         * Enum entry for ELECTRODE_AUTOMATICALLY_FLAGGED.
         */
        AUTOMATICALLY_FLAGGED(0x02, "Automatically Flagged");

        /**
         * The {@code description} stores the human-readable description of the identifier.
         */
        final String mDescription;
        /**
         * The {@code id} stores the raw integer value of the identifier.
         */
        final short mId;

        /**
         * Constructor for initialising the Enum with its ID.
         *
         * @param id          The ElectrodeFlaggingStateStatusVal ID raw value
         * @param description The ElectrodeFlaggingStateStatusVal Description
         */
        Enum(int id, @Nullable String description) {
            // IDs are narrowed to short; entries must stay within 0 to 255 to fit the unsigned
            // 8-bit wire field.
            mId = (short) id;
            mDescription = description;
        }

        /**
         * Provides access to the description for the ElectrodeFlaggingStateStatusVal.
         *
         * @return the value of the description
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * Provides access to the identifier for this ElectrodeFlaggingStateStatusVal.
         *
         * @return the value of the identifier
         */
        @Nullable
        public short getId() {
            return mId;
        }

        @Override
        public ElectrodeFlaggingStateStatusVal value() {
            return new ElectrodeFlaggingStateStatusVal(this);
        }

        @Nullable
        @Override
        public String toString(){
            return getDescription();
        }
    }
}
