package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A Privario Implant object value using the SPAPI ChargingStatusChargingErrorsVal format
 * 
 */
public class ChargingStatusChargingErrorsVal extends EnumValue<ChargingStatusChargingErrorsVal.Enum> {

    /**
     * Name used in the warning logged by fromId for an id that matches no defined value.
     */
    public static final String BASE_NAME = "ChargingStatusChargingErrorsVal";
    public static final int VERSION = 0;
    /**
     * Passed to every UInt8 read and write below; for a single byte the byte order makes no
     * difference.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * The raw id of this value. For unsupported ids this keeps the id that was read,
     * while the enumeration value is {@link Enum#UNSUPPORTED_VALUE}.
     */
    private short mRawId = -1;

    /**
     * Default constructor
     * 
     * @param enumeration The enumeration value
     */
    public ChargingStatusChargingErrorsVal(@NonNull final Enum enumeration) {
        // Passes the enumeration to EnumValue, so get() returns UNSUPPORTED_VALUE for an unknown
        // id while mRawId keeps the id that was read.
        super(enumeration, BIG_ENDIAN);
        mRawId = enumeration.getId();
    }

    /**
     * Constructs a ChargingStatusChargingErrorsVal from the input byte array. Ids that do not
     * correspond to a defined enumerated value of {@link ChargingStatusChargingErrorsVal.Enum}
     * yield {@link Enum#UNSUPPORTED_VALUE} keeping the raw id.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          ChargingStatusChargingErrorsVal
     */		
    public static @NonNull ChargingStatusChargingErrorsVal fromByteArray(
        @NonNull final ByteArrayInputStream input) {
        Checks.checkNotNull(input);
    
        // The byte is read as unsigned, so ids run from 0 to 255; a wire value of 255 matches
        // UNSUPPORTED_VALUE itself and gets that id as its raw id.
        return fromId(
            IntValue.UInt8.fromByteArray(input, BIG_ENDIAN).get().shortValue()
            );
    }
    
    /**
     * Constructs a ChargingStatusChargingErrorsVal from the provided id
     *      
     * @param id The id value
     * @return
     *      ChargingStatusChargingErrorsVal, or {@link Enum#UNSUPPORTED_VALUE} keeping the raw id
     *      when an unsupported id is provided
     */		
    @NonNull
    public static ChargingStatusChargingErrorsVal fromId(final int id) {
        // This is a linear scan over the few constants; the first constant with a matching id
        // wins, so ids must stay unique.
        for (Enum item : Enum.values()) {
            if (id == item.getId()) {
                return item.value();
            }
        }
        // The id is logged and then kept rather than thrown, because this type is not frozen and
        // new error codes may appear on the wire.
        SLog.w("Unsupported enum: name = %s value = " + BASE_NAME, id);
        // value() builds a new instance on each call, so changing its mRawId does not affect any
        // other value.
        ChargingStatusChargingErrorsVal chargingStatusChargingErrorsVal = Enum.UNSUPPORTED_VALUE.value();
        // The cast keeps 0 to 255 unchanged. A wider int passed by a caller is truncated to 16
        // bits, for example 70000 becomes 4464.
        chargingStatusChargingErrorsVal.mRawId = (short) id;
        return chargingStatusChargingErrorsVal;
    }

    /**
     * Return the raw id of this ChargingStatusChargingErrorsVal.
     * 
     * @return
     *      short The raw id
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Always returns <code>false</code>. This enum type is not frozen.
     *
     * @return
     *      {@code false}
     */
    public boolean isFrozen() {
        return false;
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
        
        // This writes the raw id, not the enum id, so an unknown code read from the wire is sent
        // back unchanged instead of as 255.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(output);
        return output;
    }

    /**
     * Enumerated values for the ChargingStatusChargingErrorsVal type.
     * 
     */
    public enum Enum implements com.privario.spapi.val.EnumValue.Enum<ChargingStatusChargingErrorsVal> {

        NO_ERROR(0, "No Error"),
        INPUT_OVERVOLTAGE(1, "Input Overvoltage"),
        INPUT_UNDERVOLTAGE(2, "Input Undervoltage"),
        BATTERY_UNDERVOLTAGE(3, "Battery undervoltage"),
        INPUT_OVERCURRENT(4, "Input Overcurrent"),
        UNDER_TEMPERATURE(5, "Under-Temperature"),
        OVER_TEMPERATURE(6, "Over-Temperature"),
        BATTERY_FAULT(7, "Battery Fault"),
        CHARGING_TIMEOUT(8, "Charging Timeout"),
        /**
         * Id 255 is the reserved value for codes this build does not know, and it is also what
         * fromId returns for them.
         */
        UNSUPPORTED_VALUE(255, "Unsupported (non-frozen SPAPI type)");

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
         *      ChargingStatusChargingErrorsVal description String.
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
         *      ChargingStatusChargingErrorsVal The value of the enumeration
         */
        @Override
        public ChargingStatusChargingErrorsVal value() {
            return new ChargingStatusChargingErrorsVal(this);
        }
    }
    
    /** 
     * Returns a String representation of the ChargingStatusChargingErrorsVal value.
     * 
     */
    @Override
    @Nullable
    public String toString() {
        // This can be null only if a description is null; every constant defined here has one.
        return get().getDescription();
    }

}
