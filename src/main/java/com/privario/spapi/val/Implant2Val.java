package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Implant information: unique identifier, locus, resistor ID, electrode flagging state and device
 * number.
 * <P>
 * Instances of this class can be constructed by calling the constructor explicitly and then setting
 * any fields using the <code>set</code> methods (if required).
 */
@SuppressWarnings("WeakerAccess")
public class Implant2Val extends ClassValue {

    /** Number of bits for the complete set of declared fields. */
    public static final int SIZE = 536;

    /** Number of bytes for the complete set of declared fields. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /** Unique identifier. */
    @Nullable
    private ImplantUuidVal mUniqueIdentifier;

    /** Locus. */
    @Nullable
    private LocusVal mLocus;

    /** Implant resistor ID. */
    @Nullable
    private ImplantResistorId2Val mResistorId;

    /** Electrode flagging values. */
    @Nullable
    private ElectrodeFlaggingStateValArray mFlaggingState;

    /** Device number. */
    @Nullable
    private DeviceNumberVal mDeviceNumber;

    /**
     * Compares this object for equality with another.
     *
     * @return True iff this object is equal to <code>other</code>.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object other) {
        // Same instance is trivially equal; this also covers comparing an object with itself when
        // all fields are null.
        if (this == other) {
            return true;
        }
        // Exact class match rather than instanceof, so a subclass instance never compares equal to
        // a plain Implant2Val, which keeps equals symmetric.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        Implant2Val spapiStruct = (Implant2Val) other;

        // Two unset fields count as equal; a set field equals only a set field with an equal
        // value. The same null-aware rule applies to every field below.
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(spapiStruct.mUniqueIdentifier) : spapiStruct.mUniqueIdentifier != null) {
            return false;
        }
        if (mLocus != null ? !mLocus.equals(spapiStruct.mLocus) : spapiStruct.mLocus != null) {
            return false;
        }
        if (mResistorId != null ? !mResistorId.equals(spapiStruct.mResistorId) : spapiStruct.mResistorId != null) {
            return false;
        }
        if (mFlaggingState != null ? !mFlaggingState.equals(spapiStruct.mFlaggingState) : spapiStruct.mFlaggingState != null) {
            return false;
        }
        if (mDeviceNumber != null ? !mDeviceNumber.equals(spapiStruct.mDeviceNumber) : spapiStruct.mDeviceNumber != null) {
            return false;
        }

        // Every one of the five fields matched, including matching nulls, so the objects are
        // equal.
        return true;
    }

    /**
     * Fields are read in declaration order: unique identifier, locus, resistor ID, flagging state,
     * device number. This order must match toByteArray, because the stream has no field tags and
     * each reader consumes exactly its own bytes.
     */
    @NonNull
    public static Implant2Val fromByteArray(@NonNull final ByteArrayInputStream stream) {
        // Fail fast on a null stream before any field reader touches it.
        Checks.checkNotNull(stream);
        final Implant2Val spapiStruct = new Implant2Val();
        // Each reader advances the shared stream, so reordering these calls shifts every later
        // field onto the wrong bytes.
        spapiStruct.setUniqueIdentifier(ImplantUuidVal.fromByteArray(stream));
        spapiStruct.setLocus(LocusVal.fromByteArray(stream));
        spapiStruct.setResistorId(ImplantResistorId2Val.fromByteArray(stream));
        spapiStruct.setFlaggingState(ElectrodeFlaggingStateValArray.fromByteArray(stream));
        spapiStruct.setDeviceNumber(DeviceNumberVal.fromByteArray(stream));
        return spapiStruct;
    }

    /**
     * Get value of property DeviceNumber.
     *
     * @return property value
     */
    @Nullable
    public DeviceNumberVal getDeviceNumber() {
        return mDeviceNumber;
    }

    /**
     * Get value of property DeviceNumber. Or if it is not set, return the default value passed as a
     * parameter. Note: The {@link #getDeviceNumber()} method returns null if the variable is not
     * set.
     *
     * @param elseVal The default value to return.
     * @return property value.
     */
    @NonNull
    public DeviceNumberVal getDeviceNumber(@NonNull DeviceNumberVal elseVal) {
        // elseVal is checked even when the field is set, so a null default always fails, not only
        // when the field is missing.
        return Checks.elvis(mDeviceNumber, Checks.checkNotNull(elseVal));
    }

    /**
     * Get value of property FlaggingState.
     *
     * @return property value
     */
    @Nullable
    public ElectrodeFlaggingStateValArray getFlaggingState() {
        return mFlaggingState;
    }

    /**
     * Get value of property FlaggingState. Or if it is not set, return the default value passed as
     * a parameter. Note: The {@link #getFlaggingState()} method returns null if the variable is not
     * set.
     *
     * @param elseVal The default value to return.
     * @return property value.
     */
    @NonNull
    public ElectrodeFlaggingStateValArray getFlaggingState(@NonNull ElectrodeFlaggingStateValArray elseVal) {
        return Checks.elvis(mFlaggingState, Checks.checkNotNull(elseVal));
    }

    /**
     * Get value of property Locus.
     *
     * @return property value
     */
    @Nullable
    public LocusVal getLocus() {
        return mLocus;
    }

    /**
     * Get value of property Locus. Or if it is not set, return the default value passed as a
     * parameter. Note: The {@link #getLocus()} method returns null if the variable is not set.
     *
     * @param elseVal The default value to return.
     * @return property value.
     */
    @NonNull
    public LocusVal getLocus(@NonNull LocusVal elseVal) {
        return Checks.elvis(mLocus, Checks.checkNotNull(elseVal));
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Member names match case-insensitively, so "locus" and "LOCUS" both select the locus
        // field.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            return getUniqueIdentifier();
        } else if ("Locus".equalsIgnoreCase(memberName)) {
            return getLocus();
        } else if ("ResistorId".equalsIgnoreCase(memberName)) {
            return getResistorId();
        } else if ("FlaggingState".equalsIgnoreCase(memberName)) {
            return getFlaggingState();
        } else if ("DeviceNumber".equalsIgnoreCase(memberName)) {
            return getDeviceNumber();
        } else {
            // An unknown name returns null, the same result as a known member that is unset.
            return null;
        }
    }

    /**
     * Get value of property ResistorId.
     *
     * @return property value
     */
    @Nullable
    public ImplantResistorId2Val getResistorId() {
        return mResistorId;
    }

    /**
     * Get value of property ResistorId. Or if it is not set, return the default value passed as a
     * parameter. Note: The {@link #getResistorId()} method returns null if the variable is not set.
     *
     * @param elseVal The default value to return.
     * @return property value.
     */
    @NonNull
    public ImplantResistorId2Val getResistorId(@NonNull ImplantResistorId2Val elseVal) {
        return Checks.elvis(mResistorId, Checks.checkNotNull(elseVal));
    }

    /**
     * Get value of property UniqueIdentifier.
     *
     * @return property value
     */
    @Nullable
    public ImplantUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    /**
     * Get value of property UniqueIdentifier. Or if it is not set, return the default value passed
     * as a parameter. Note: The {@link #getUniqueIdentifier()} method returns null if the variable
     * is not set.
     *
     * @param elseVal The default value to return.
     * @return property value.
     */
    @NonNull
    public ImplantUuidVal getUniqueIdentifier(@NonNull ImplantUuidVal elseVal) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(elseVal));
    }

    /**
     * Returns the hash code of this object, combined from the hash codes of its components.
     *
     * @return Hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Fields are combined in the same order that equals compares them. An unset field adds 0,
        // which keeps the hash consistent with equals for null fields.
        int sum = 0;

        int hash = (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        // This is the usual 31-multiplier scheme. Overflow wraps silently in int arithmetic, which
        // is harmless for a hash.
        sum = 31 * sum + hash;
        hash = (mLocus != null ? mLocus.hashCode() : 0);
        sum = 31 * sum + hash;
        hash = (mResistorId != null ? mResistorId.hashCode() : 0);
        sum = 31 * sum + hash;
        hash = (mFlaggingState != null ? mFlaggingState.hashCode() : 0);
        sum = 31 * sum + hash;
        hash = (mDeviceNumber != null ? mDeviceNumber.hashCode() : 0);
        sum = 31 * sum + hash;

        return sum;
    }

    // property value tests
    /**
     * Test value of property DeviceNumber.
     *
     * @param val The value to test
     * @return Boolean value returned from a test of equality of the property value to the given value
     */
    @SuppressWarnings("SimplifyBooleanExpression")
    public boolean isDeviceNumber(@NonNull DeviceNumberVal val) {
        // The call is made on val, so an unset property gives false rather than throwing. A null
        // val would throw.
        return val.equals(getDeviceNumber());
    }

    /**
     * Test value of property FlaggingState.
     *
     * @param val The value to test
     * @return Boolean value returned from a test of equality of the property value to the given value
     */
    @SuppressWarnings("SimplifyBooleanExpression")
    public boolean isFlaggingState(@NonNull ElectrodeFlaggingStateValArray val) {
        return val.equals(getFlaggingState());
    }

    /**
     * Test value of property Locus.
     *
     * @param val The value to test
     * @return Boolean value returned from a test of equality of the property value to the given value
     */
    @SuppressWarnings("SimplifyBooleanExpression")
    public boolean isLocus(@NonNull LocusVal val) {
        return val.equals(getLocus());
    }

    /**
     * Test value of property ResistorId.
     *
     * @param val The value to test
     * @return Boolean value returned from a test of equality of the property value to the given value
     */
    @SuppressWarnings("SimplifyBooleanExpression")
    public boolean isResistorId(@NonNull ImplantResistorId2Val val) {
        return val.equals(getResistorId());
    }

    /**
     * Test value of property UniqueIdentifier.
     *
     * @param val The value to test
     * @return Boolean value returned from a test of equality of the property value to the given value
     */
    @SuppressWarnings("SimplifyBooleanExpression")
    public boolean isUniqueIdentifier(@NonNull ImplantUuidVal val) {
        return val.equals(getUniqueIdentifier());
    }

    /**
     * Set value of property DeviceNumber.
     *
     * @param v The new value
     * @return Always returns true.
     */
    public boolean setDeviceNumber(@Nullable DeviceNumberVal v) {
        mDeviceNumber = v;
        // The return value is always true; callers cannot use it to detect a rejected value.
        return true;
    }

    /**
     * Set value of property FlaggingState.
     *
     * @param v The new value
     * @return Always returns true.
     */
    public boolean setFlaggingState(@Nullable ElectrodeFlaggingStateValArray v) {
        mFlaggingState = v;
        return true;
    }

    /**
     * Set value of property Locus.
     *
     * @param v The new value
     * @return Always returns true.
     */
    public boolean setLocus(@Nullable LocusVal v) {
        mLocus = v;
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // The branches are separate ifs rather than else-ifs, but the names are distinct, so at
        // most one setter runs. An unknown name changes nothing.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            // A value of the wrong type for this name throws ClassCastException; null passes the
            // cast and clears the field.
            setUniqueIdentifier((ImplantUuidVal) memberValue);
        }
        if ("Locus".equalsIgnoreCase(memberName)) {
            setLocus((LocusVal) memberValue);
        }
        if ("ResistorId".equalsIgnoreCase(memberName)) {
            setResistorId((ImplantResistorId2Val) memberValue);
        }
        if ("FlaggingState".equalsIgnoreCase(memberName)) {
            setFlaggingState((ElectrodeFlaggingStateValArray) memberValue);
        }
        if ("DeviceNumber".equalsIgnoreCase(memberName)) {
            setDeviceNumber((DeviceNumberVal) memberValue);
        }
    }

    /**
     * Set value of property ResistorId.
     *
     * @param v The new value
     * @return Always returns true.
     */
    public boolean setResistorId(@Nullable ImplantResistorId2Val v) {
        mResistorId = v;
        return true;
    }

    /**
     * Set value of property UniqueIdentifier.
     *
     * @param v The new value
     * @return Always returns true.
     */
    public boolean setUniqueIdentifier(@Nullable ImplantUuidVal v) {
        mUniqueIdentifier = v;
        return true;
    }

    // serialization
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream stream) {
        // Unset fields are skipped entirely, not zero-filled. A partly set struct therefore writes
        // fewer than BYTES bytes, and fromByteArray cannot read it back field-aligned.
        Checks.checkNotNull(stream);

        // Write order must stay identical to the read order in fromByteArray.
        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(stream);
        }
        if (mLocus != null) {
            mLocus.toByteArray(stream);
        }
        if (mResistorId != null) {
            mResistorId.toByteArray(stream);
        }
        if (mFlaggingState != null) {
            mFlaggingState.toByteArray(stream);
        }
        if (mDeviceNumber != null) {
            mDeviceNumber.toByteArray(stream);
        }

        return stream;
    }
}
