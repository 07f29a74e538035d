package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Type of implant ID encoded in {@link ImplantResistorIdIdVal}.
 *
 */
@SuppressWarnings("WeakerAccess")
public class ImplantResistorIdTypeVal extends EnumValue<ImplantResistorIdTypeVal.Enum> {

    /** Possible enumeration values and their mappings. */
    public enum Enum implements EnumValue.Enum<ImplantResistorIdTypeVal> {
        /** Implant ID Unknown. */
        UNKNOWN(0, "Implant ID Unknown"),
        /** No Implant ID. */
        NO_ID(1, "No Implant ID"),
        /** Four digit ID. */
        FOUR_DIGIT_ID(2, "Four digit ID"),
        /** Six digit ID. */
        SIX_DIGIT_ID(3, "Six digit ID");

        /**
         * The description may be null; toString returns it unchanged.
         */
        final String mDescription;
        /**
         * The id is stored as short, but the wire format is one unsigned byte, so only ids 0 to
         * 255 can ever be read or written.
         */
        final short mId;

        Enum(int id, @Nullable String description) {
            mId = (short) id;
            this.mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId() {
            return mId;
        }

        /**
         * Return a human readable string description for this enumeration.
         */
        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public ImplantResistorIdTypeVal value() {
            return new ImplantResistorIdTypeVal(this);
        }
    }

    /** {@inheritDoc} */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Constructor for type 'ImplantResistorIdType'; a builtin 'Enum'.
     *
     * @param v The held value. When constructing discrete values use the appropriate
     * enumeration names.
     */
    public ImplantResistorIdTypeVal(@NonNull Enum v) {
        super(v, BIG_ENDIAN);
    }

    /**
     * Parse a value from the given {@link ByteArrayInputStream} and return the new object.
     *
     * @param stream The stream containing the bytes to be read.
     *
     * @return A new constructed object, or <code>null</code> if the id read is not defined.
     */
    @Nullable
    public static ImplantResistorIdTypeVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        // Exactly one unsigned byte is read. fromId may return null, so callers of this method
        // must handle a missing type.
        return fromId(IntValue.UInt8.fromByteArray(stream, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Instantiate an enumeration for the given integer value.
     *
     * @param id The id of the enumeration to instantiate.
     * @return A reference to the associated enumeration, or <code>null</code> (with a warning
     * logged) if the id is not defined.
     */
    @Nullable
    public static ImplantResistorIdTypeVal fromId(int id) {
        // This is a linear scan over four constants. The first constant with a matching id wins,
        // so ids must stay unique.
        for (Enum e : Enum.values()) {
            if (id == e.mId) {
                return new ImplantResistorIdTypeVal(e);
            }
        }
        // An undefined byte, for example 7, is only logged and mapped to null; no exception is
        // thrown.
        SLog.w("Undefined enum: value = %d", id);
        return null;
    }

    /**
     * Writes the value's serialized representation to the given {@link ByteArrayOutputStream}.
     *
     * @param stream The stream to which the value is written.
     * @return The stream object that was given.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // The enum id is written back as a single unsigned byte, which mirrors fromByteArray.
        new IntValue.UInt8(get().mId, BIG_ENDIAN).toByteArray(stream);
        return stream;
    }

    /**
     * @return Returns the description of the held value.
     */
    @Override
    @Nullable
    public String toString() {
        return get().mDescription;
    }
}
