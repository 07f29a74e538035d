package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A Privario Implant object value using the SPAPI ChargingStatusChargingStateVal format
 * 
 */
public class ChargingStatusChargingStateVal extends EnumValue<ChargingStatusChargingStateVal.Enum> {

    public static final String BASE_NAME = "ChargingStatusChargingStateVal";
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
    public ChargingStatusChargingStateVal(@NonNull final Enum enumeration) {
        super(enumeration, BIG_ENDIAN);
        mRawId = enumeration.getId();
    }

    /**
     * Constructs a ChargingStatusChargingStateVal from the input byte array. As this type is used for
     * Enumerated values, it is expected that the values contained within the byte array
     * correspond to a defined enumerated value of 
     * {@link ChargingStatusChargingStateVal.Enum}, else an exception is thrown.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          ChargingStatusChargingStateVal
     * 
     * @throws EnumValueInvalidException
     * 		when an unsupported id is read
     */		
    public static @NonNull ChargingStatusChargingStateVal fromByteArray(
        @NonNull final ByteArrayInputStream input) {
        // Reads exactly one byte; an id with no matching constant throws rather than being kept.
        Checks.checkNotNull(input);
    
        return fromId(
            IntValue.UInt8.fromByteArray(input, BIG_ENDIAN).get().shortValue()
            );
    }
    
    /**
     * Constructs a ChargingStatusChargingStateVal from the provided id
     *      
     * @param id The id value
     * @return
     *      ChargingStatusChargingStateVal
     *      
     * @throws EnumValueInvalidException
     * 		when an unsupported id is provided
     */		
    @NonNull
    public static ChargingStatusChargingStateVal fromId(final int id) {
        // Ids must stay unique, because the first matching constant is returned.
        for (Enum item : Enum.values()) {
            if (id == item.getId()) {
                return item.value();
            }
        }
        // The exception is thrown because this type is frozen: any id outside 0 to 4 means the
        // data is not valid for it.
        throw new EnumValueInvalidException("ChargingStatusChargingStateVal", id);
    }

    /**
     * Return the raw id of this ChargingStatusChargingStateVal.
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
        // Every instance comes from a constant, so this returns false unless mRawId has been
        // changed by some other path.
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
        
        // Writes the single state byte, so a value read and then written gives back the same byte.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(output);
        return output;
    }

    /**
     * Enumerated values for the ChargingStatusChargingStateVal type.
     * 
     */
    public enum Enum implements com.privario.spapi.val.EnumValue.Enum<ChargingStatusChargingStateVal> {

        /**
         * These ids are the wire values; changing one changes the protocol, and adding one needs
         * no change elsewhere.
         */
        CHARGER_NOT_CONNECTED(0, "Charger Not Connected"),
        RECOVERABLE_CHARGING_ERROR(1, "Recoverable Charging Error"),
        CHARGING(2, "Charging"),
        CHARGING_COMPLETE(3, "Charging Complete"),
        NON_RECOVERABLE_CHARGING_ERROR(4, "Non-recoverable Charging Error");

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
         *      ChargingStatusChargingStateVal description String.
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
         *      ChargingStatusChargingStateVal The value of the enumeration
         */
        @Override
        public ChargingStatusChargingStateVal value() {
            return new ChargingStatusChargingStateVal(this);
        }
    }
    
    /** 
     * Returns a String representation of the ChargingStatusChargingStateVal value.
     * 
     */
    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

}
