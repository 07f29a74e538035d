package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * {@link SecuritySecuritySlotsInvalidatedVal} implementation auto-generated from the
 * {@code SecuritySecuritySlotsInvalidatedVal} definition file within the Security feature.
 * <p>
 * This is a buffer living outside the Privario domain (internal name: SecuritySecuritySlotsInvalidatedVal)
 * Buffer containing the invalidated slot and the sequence number used
 * <p>
 * Buffer data structure:
 * <pre>
 * {@code
 * Bits  Child Type Name      Versions
 * 0     8          uint8_t Slot        0 - 1
 * 8     8          uint8_t SeqNum      0 - 1
 * ---------------------------------------------------------------------------------------------------------------------
 *       16         Total
 * }
 * </pre>
 */
public class SecuritySecuritySlotsInvalidatedVal extends StructValue {

    /**
     * Name used to identify this buffer, for example when an enum value read from it is rejected.
     */
    public static final String BASE_NAME            = "SecuritySecuritySlotsInvalidatedVal";
    public static final int    VERSION              = 0; // Base version of the buffer
    /**
     * Size is in bits, matching the layout table: 8 bits of Slot plus 8 bits of SeqNum gives 16.
     */
    public static final int    SIZE                 = 16;
    /**
     * Converted from the bit size, so 16 bits gives 2 bytes.
     */
    public static final int    BYTES                = Converters.bitsToBytes(SIZE);

    /**
     * Read binary data from the stream and map it into a {@link SecuritySecuritySlotsInvalidatedVal}.
     *
     * @param stream the stream of data to be read
     * @return a {@link SecuritySecuritySlotsInvalidatedVal} populated with values of data in the stream
     */
    @NonNull
    public static SecuritySecuritySlotsInvalidatedVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        SecuritySecuritySlotsInvalidatedVal value = new SecuritySecuritySlotsInvalidatedVal();

        // Slot must be read before SeqNum, because the fields sit back to back in the stream in
        // table order and each read consumes its own bytes.
        value.setSlot(SecuritySecuritySlotsInvalidatedSlotVal.fromByteArray(stream));
        value.setSeqNum(SecuritySecuritySlotsInvalidatedSeqNumVal.fromByteArray(stream));

        return value;
    }

    /**
     * Null until it is assigned by fromByteArray, setSlot or setMemberValue. A null field is
     * skipped when writing.
     */
    @Nullable
    private SecuritySecuritySlotsInvalidatedSlotVal mSlot;

    @Nullable
    private SecuritySecuritySlotsInvalidatedSeqNumVal mSeqNum;

    /**
     * Check equality of one {@link SecuritySecuritySlotsInvalidatedVal} against another.
     *
     * @param o the other {@link SecuritySecuritySlotsInvalidatedVal} to be checked against
     * @return  {@code true} if all sub-fields of both {@link SecuritySecuritySlotsInvalidatedVal} objects are equal,
     *          {@code false} otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SecuritySecuritySlotsInvalidatedVal that = (SecuritySecuritySlotsInvalidatedVal) o;

        // Two unset fields count as equal. An unset field never equals a set one.
        if (mSlot != null ? !mSlot.equals(that.mSlot) : that.mSlot != null) return false;
        if (mSeqNum != null ? !mSeqNum.equals(that.mSeqNum) : that.mSeqNum != null) return false;


        return true;
    }

    /**
     * Retrieves the Slot field.
     * @param def The default value for the subfield in case the field hasn't been assigned yet
     */
    @NonNull
    public SecuritySecuritySlotsInvalidatedSlotVal getSlot(@NonNull SecuritySecuritySlotsInvalidatedSlotVal def) {
        // Gives the stored Slot, or def when Slot is unset. def is checked for null even when Slot
        // is set.
        return Checks.elvis(mSlot, Checks.checkNotNull(def));
    }

    /**
     * Retrieves the Slot field.
     */
    @Nullable
    @SerializedName("slot")
    public SecuritySecuritySlotsInvalidatedSlotVal getSlot() {
        return mSlot;
    }

    /**
     * Determine whether the field contains the provided value (or an equivalent representation in the case of enums).
     */
    public boolean isSlot(@NonNull SecuritySecuritySlotsInvalidatedSlotVal object) {
        // Returns false when Slot is unset, because the argument is compared against null.
        return object.equals(getSlot());
    }

    /**
     * Set the value of the Slot field
     * @param slot The new value of the subfield
     */
    public boolean setSlot(@Nullable SecuritySecuritySlotsInvalidatedSlotVal slot) {
        mSlot = slot;
        // Always returns true. Every value, including null, is accepted.
        return true;
    }

    /**
     * Retrieves the SeqNum field.
     * @param def The default value for the subfield in case the field hasn't been assigned yet
     */
    @NonNull
    public SecuritySecuritySlotsInvalidatedSeqNumVal getSeqNum(@NonNull SecuritySecuritySlotsInvalidatedSeqNumVal def) {
        return Checks.elvis(mSeqNum, Checks.checkNotNull(def));
    }

    /**
     * Retrieves the SeqNum field.
     */
    @Nullable
    @SerializedName("seq_num")
    public SecuritySecuritySlotsInvalidatedSeqNumVal getSeqNum() {
        return mSeqNum;
    }

    /**
     * Determine whether the field contains the provided value (or an equivalent representation in the case of enums).
     */
    public boolean isSeqNum(@NonNull SecuritySecuritySlotsInvalidatedSeqNumVal object) {
        return object.equals(getSeqNum());
    }

    /**
     * Set the value of the SeqNum field
     * @param seqNum The new value of the subfield
     */
    public boolean setSeqNum(@Nullable SecuritySecuritySlotsInvalidatedSeqNumVal seqNum) {
        mSeqNum = seqNum;
        return true;
    }



    /**
     * Calculates a hash code for this {@link SecuritySecuritySlotsInvalidatedVal} object based on each of the values
     * of the available sub fields.
     *
     * @return int the hash code generated from all sub fields within this {@link SecuritySecuritySlotsInvalidatedVal} object
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Follows the same field order as equals, so equal objects hash alike. An unset field adds
        // 0.
        result = 31 * result + (mSlot != null ? mSlot.hashCode() : 0);
        result = 31 * result + (mSeqNum != null ? mSeqNum.hashCode() : 0);
        return result;
    }

    /**
     * Returns a {@link SpapiValue} reference to a field based on the provided 'name' field
     * @param name the name of the required field
     * @return {@link SpapiValue} the required sub field value, or {@code null} if the named field doesn't exist
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        // The name match ignores case, so "slot" and "SLOT" both select this field.
        if ("Slot".equalsIgnoreCase(name)) {
            return getSlot();
        }
        if ("SeqNum".equalsIgnoreCase(name)) {
            return getSeqNum();
        }
        // An unknown name gives null, the same result as a known field that has not been set.
        return null;
    }

    /**
     * Sets the required field of the current {@link SecuritySecuritySlotsInvalidatedVal} object being referenced by the
     * given name
     *
     * @param name the name of the required field to set
     * @param value the value to set the field
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("Slot".equalsIgnoreCase(name)) {
            // The cast throws ClassCastException when the value is of another SpapiValue type. The
            // checks are independent ifs, so an unknown name is silently ignored.
            setSlot((SecuritySecuritySlotsInvalidatedSlotVal) value);
        }
        if ("SeqNum".equalsIgnoreCase(name)) {
            setSeqNum((SecuritySecuritySlotsInvalidatedSeqNumVal) value);
        }
    }

    /**
     * Write the current payload to the class instance into the {@link ByteArrayOutputStream} for
     * later sending purposes.
     *
     * @param stream the stream of bytes to which the field is to be written
     * @return the byte array of the written field ready for sending to the processor
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // Unset fields are left out entirely, so the output can be shorter than BYTES, and it
        // cannot be parsed back with fromByteArray.
        if (mSlot != null) {
            mSlot.toByteArray(stream);
        }
        if (mSeqNum != null) {
            mSeqNum.toByteArray(stream);
        }

        return stream;
    }
}
