package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A Privario Implant object value using the SPAPI ClearTelemetryBuffersVal format
 * 
 */
public class ClearTelemetryBuffersVal extends EnumValue<ClearTelemetryBuffersVal.Enum> {

    public static final String BASE_NAME = "ClearTelemetryBuffersVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * The raw id of this value.
     */
    private short mRawId = -1;

    /**
     * Default constructor
     * 
     * @param enumeration The enumeration value
     */
    public ClearTelemetryBuffersVal(@NonNull final Enum enumeration) {
        super(enumeration, BIG_ENDIAN);
        mRawId = enumeration.getId();
    }

    /**
     * Constructs a ClearTelemetryBuffersVal from the input byte array. As this type is used for
     * Enumerated values, it is expected that the values contained within the byte array
     * correspond to a defined enumerated value of 
     * {@link ClearTelemetryBuffersVal.Enum}, else an exception is thrown.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          ClearTelemetryBuffersVal
     * 
     * @throws EnumValueInvalidException
     * 		when an unsupported id is read
     */		
    public static @NonNull ClearTelemetryBuffersVal fromByteArray(
        @NonNull final ByteArrayInputStream input) {
        Checks.checkNotNull(input);
    
        return fromId(
            IntValue.UInt8.fromByteArray(input, BIG_ENDIAN).get().shortValue()
            );
    }
    
    /**
     * Constructs a ClearTelemetryBuffersVal from the provided id
     *      
     * @param id The id value
     * @return
     *      ClearTelemetryBuffersVal
     *      
     * @throws EnumValueInvalidException
     * 		when an unsupported id is provided
     */		
    @NonNull
    public static ClearTelemetryBuffersVal fromId(final int id) {
        for (Enum item : Enum.values()) {
            if (id == item.getId()) {
                return item.value();
            }
        }
        throw new EnumValueInvalidException("ClearTelemetryBuffersVal", id);
    }

    /**
     * Return the raw id of this ClearTelemetryBuffersVal.
     * 
     * @return
     *      short The raw id
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Always returns <code>true</code>. This enum type is frozen.
     *
     * @return
     *      {@code true}
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Match the raw values against defined {@link Enum} values.
     *
     * @return
     *      True for unknown enum values, false for known values.
     */
    public boolean isUnsupported() {
        for (Enum item : Enum.values()) {
            if (mRawId == item.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns the value into an unsigned byte and stores it in the output stream.
     * 
     * @param output
     *          Output stream to be filled.
     * @return
     *          ByteArrayOutputStream
     */
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(final @NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);
        
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(output);
        return output;
    }

    /**
     * Enumerated values for the ClearTelemetryBuffersVal type.
     * 
     */
    public enum Enum implements com.privario.spapi.val.EnumValue.Enum<ClearTelemetryBuffersVal> {

        DO_NOT_CLEAR(0, "Do not clear"),
        CLEAR(1, "Clear");

        private final short mId;

        @Nullable
        private final String mDescription;

        /**
         * Default constructor
         * 
         * @param id The id value
         * @param description The representative string to be used in {@link #toString()}.
         */
        private Enum(final int id, @Nullable final String description) {
            mId = (short) id;
            mDescription = description;
        }

        /**
         * Gets the description of the enumerated value.
         * 
         * @return
         *     The description
         */
        @Nullable
        public String getDescription() { return mDescription; }

        /**
         * Gets the id of the enumerated value.
         * 
         * @return
         *     The id
         */
        @Nullable
        public short getId() { return mId; }

        /**
         * Generic helper to return the enumeration name.
         * 
         * @return
         *      ClearTelemetryBuffersVal description String.
         */
        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        /**
         * Construct a value of the enumeration.
         * 
         * @return
         *      ClearTelemetryBuffersVal The value of the enumeration
         */
        @Override
        public ClearTelemetryBuffersVal value() {
            return new ClearTelemetryBuffersVal(this);
        }
    }
    
    /** 
     * Returns a String representation of the ClearTelemetryBuffersVal value.
     * 
     */
    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

}
