package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A Privario Implant object value using the SPAPI ChargingStatusVal format
 * 
 */
public class ChargingStatusVal extends StructValue {

    public static final String BASE_NAME = "ChargingStatusVal";
    /**
     * SIZE covers two one-byte enums, state then errors, so BYTES is 2.
     */
    public static final int VERSION = 0;

    /**
     * The size (in number of bits) of the ChargingStatusVal structure 
     */
    public static final int SIZE = 16;
	
    /**
     * The size (in bytes) of the ChargingStatusVal structure
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * The ChargingState value
     */
    @Nullable
    private ChargingStatusChargingStateVal mChargingState;

    /**
     * The ChargingErrors value
     */
    @Nullable
    private ChargingStatusChargingErrorsVal mChargingErrors;

    /**
     * Constructs a ChargingStatusVal from the input byte array.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          ChargingStatusVal
     */
    public static @NonNull ChargingStatusVal fromByteArray(@NonNull final ByteArrayInputStream input) {
        Checks.checkNotNull(input);
        
        ChargingStatusVal val = new ChargingStatusVal();
        // The read order must match the write order, because the first byte is the state and the
        // second is the errors.
        val.setChargingState(ChargingStatusChargingStateVal.fromByteArray(input));
        // An unknown error code does not fail here, but an unknown state has already thrown on the
        // line above.
        val.setChargingErrors(ChargingStatusChargingErrorsVal.fromByteArray(input));
        return val;
    }

    /**
     * Default constructor
     */
    public ChargingStatusVal() {}

    /**
     * Turns this ChargingStatusVal into bytes and stores them in the output stream.
     * 
     * @param output
     *          Output stream to be filled.
     * @return
     *          ByteArrayOutputStream
     */
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(final @NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);
        
        // Null fields are skipped, so a partly set value writes fewer than BYTES bytes and cannot
        // be read back by fromByteArray.
        if (mChargingState != null) {
            mChargingState.toByteArray(output);
        }
        if (mChargingErrors != null) {
            mChargingErrors.toByteArray(output);
        }
        return output;
    }

    /**
     * Indicates whether some other object is equal to this ChargingStatusVal type.
     * 
     * @param object
     *          The reference object with which to compare.
     * @return
     *          {@code true} if this object is the same as the obj argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        
        ChargingStatusVal that = (ChargingStatusVal) object;
        
        // Two fields that are both null count as equal; this matches hashCode, which uses 0 for
        // null.
        if (mChargingState != null ? !mChargingState.equals(that.mChargingState) : that.mChargingState != null) return false;
        if (mChargingErrors != null ? !mChargingErrors.equals(that.mChargingErrors) : that.mChargingErrors != null) return false;
        return true;
    }

    /**
     * Get the ChargingState field.
     * <p>
     * See equivalent {@link #getChargingState(ChargingStatusChargingStateVal)} getter.
     * </p>
     * 
     * @return
     *          Null for unspecified {@code ChargingState} or the field value.
     */
    @Nullable
    @SerializedName("charging_state")
    public ChargingStatusChargingStateVal getChargingState() {
        return mChargingState;
    }

    /**
     * Get the ChargingState field
     * 
     * @param chargingState A ChargingStatusChargingStateVal value
     * @return
     *          The {@code ChargingState} field value, or the provided value if the field is unspecified
     */
    @NonNull
    public ChargingStatusChargingStateVal getChargingState(@NonNull final ChargingStatusChargingStateVal chargingState) {
        // The default is checked for null even when the field is set, so a null default always
        // fails.
        return Checks.elvis(mChargingState, Checks.checkNotNull(chargingState));
    }

    /**
     * Check if the ChargingState field has the provided value.
     * 
     * @param chargingState
     *          The ChargingStatusChargingStateVal value
     * @return
     *          {@code true} if the value matches
     */
    public boolean isChargingState(@NonNull final ChargingStatusChargingStateVal chargingState) {
        // This compares with the argument as the receiver, so a null field gives false instead of
        // an exception.
        return chargingState.equals(getChargingState());
    }

    /**
     * Set the ChargingState field value.
     * 
     * @param chargingState
     *          The ChargingState field value
     * @return boolean
     *          {@code true} if the field can be set.
     */
    public boolean setChargingState(@Nullable final ChargingStatusChargingStateVal chargingState) {
        mChargingState = chargingState;
        return true;
    }

    /**
     * Get the ChargingErrors field.
     * <p>
     * See equivalent {@link #getChargingErrors(ChargingStatusChargingErrorsVal)} getter.
     * </p>
     * 
     * @return
     *          Null for unspecified {@code ChargingErrors} or the field value.
     */
    @Nullable
    @SerializedName("charging_errors")
    public ChargingStatusChargingErrorsVal getChargingErrors() {
        return mChargingErrors;
    }

    /**
     * Get the ChargingErrors field
     * 
     * @param chargingErrors A ChargingStatusChargingErrorsVal value
     * @return
     *          The {@code ChargingErrors} field value, or the provided value if the field is unspecified
     */
    @NonNull
    public ChargingStatusChargingErrorsVal getChargingErrors(@NonNull final ChargingStatusChargingErrorsVal chargingErrors) {
        return Checks.elvis(mChargingErrors, Checks.checkNotNull(chargingErrors));
    }

    /**
     * Check if the ChargingErrors field has the provided value.
     * 
     * @param chargingErrors
     *          The ChargingStatusChargingErrorsVal value
     * @return
     *          {@code true} if the value matches
     */
    public boolean isChargingErrors(@NonNull final ChargingStatusChargingErrorsVal chargingErrors) {
        return chargingErrors.equals(getChargingErrors());
    }

    /**
     * Set the ChargingErrors field value.
     * 
     * @param chargingErrors
     *          The ChargingErrors field value
     * @return boolean
     *          {@code true} if the field can be set.
     */
    public boolean setChargingErrors(@Nullable final ChargingStatusChargingErrorsVal chargingErrors) {
        mChargingErrors = chargingErrors;
        return true;
    }

    /**
     * Generates a hash code for this ChargingStatusVal type.
     * 
     * @return
     *          {@code int} Hash code value for this object.
     */
    @Override
    public int hashCode() {
        int result = 0;
        // 31-based combination in the same field order as equals, so equal objects get equal hash
        // codes.
        result = 31 * result + (mChargingState != null ? mChargingState.hashCode() : 0);
        result = 31 * result + (mChargingErrors != null ? mChargingErrors.hashCode() : 0);
        return result;
    }

    /**
     * Returns the member variable of this ChargingStatusVal by the name of the variable
     * 
     * @param name
     *          Name of the member variable to return
     *          
     * @return
     *          SpapiValue object, or null for an unknown name
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull final String name) {
        // Names are matched ignoring case, so "chargingstate" also resolves to this field.
        if ("ChargingState".equalsIgnoreCase(name)) {
            return getChargingState();
        }
        if ("ChargingErrors".equalsIgnoreCase(name)) {
            return getChargingErrors();
        }
        return null;
    }

    /**
     * Sets the member variable of this ChargingStatusVal by the name provided
     * 
     * @param name  
     *          Name of the member variable to set
     * @param value
     *          Value of the member being assigned
     */
    @Override
    public void setMemberValue(@NonNull final String name, @Nullable final SpapiValue value) {
        if ("ChargingState".equalsIgnoreCase(name)) {
            // A value of the wrong type throws ClassCastException, and null clears the field.
            setChargingState((ChargingStatusChargingStateVal) value);
        }
        if ("ChargingErrors".equalsIgnoreCase(name)) {
            // Both checks run with no else, but the two names cannot both match.
            setChargingErrors((ChargingStatusChargingErrorsVal) value);
        }
    }

}
