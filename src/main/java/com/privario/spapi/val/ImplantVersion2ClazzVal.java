package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A fixed-layout record of five members read from and written to a byte stream in one order:
 * unique identifier, locus, resistor id, flagging state, device number. That order is the wire
 * format, so fromByteArray, toByteArray, equals and hashCode all walk the members in it.
 */
public class ImplantVersion2ClazzVal extends ClassValue {

    public static final int VERSION = 0;
    /**
     * SIZE is the encoded length in bits; BYTES derives the byte count from it through
     * Converters.bitsToBytes, so 536 bits gives 67 bytes.
     */
    public static final int SIZE = 536;
    public static final String BASE_NAME = "ImplantVersion2ClazzVal";
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private DeviceNumberVal mDeviceNumber;
    @Nullable
    private ElectrodeFlaggingStateValArray mFlaggingState;
    @Nullable
    private LocusVal mLocus;
    @Nullable
    private ImplantResistorId2Val mResistorId;
    @Nullable
    private ImplantUuidVal mUniqueIdentifier;

    /**
     * Each member reader consumes its own bytes from the shared stream, so the calls must stay in
     * the wire order; swapping two would hand every later reader bytes from the wrong member.
     */
    public static
    @NonNull
    ImplantVersion2ClazzVal fromByteArray(
        @NonNull ByteArrayInputStream stream) {
        // Fails fast on a null stream before an empty instance is created.
        Checks.checkNotNull(stream);
        ImplantVersion2ClazzVal clazz = new ImplantVersion2ClazzVal();
        clazz.setUniqueIdentifier(ImplantUuidVal.fromByteArray(stream));
        clazz.setLocus(LocusVal.fromByteArray(stream));
        clazz.setResistorId(ImplantResistorId2Val.fromByteArray(stream));
        clazz.setFlaggingState(ElectrodeFlaggingStateValArray.fromByteArray(stream));
        clazz.setDeviceNumber(DeviceNumberVal.fromByteArray(stream));
        return clazz;
    }


    /**
     * Two instances are equal only when every member matches, and two null members count as equal.
     * Subclasses never equal this class because getClass is compared rather than instanceof.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        ImplantVersion2ClazzVal value = (ImplantVersion2ClazzVal) obj;

        // The ternary compares with null safety: a null member matches only a null member in the
        // other instance.
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(value.mUniqueIdentifier) : value.mUniqueIdentifier != null)
            return false;
        if (mLocus != null ? !mLocus.equals(value.mLocus) : value.mLocus != null)
            return false;
        if (mResistorId != null ? !mResistorId.equals(value.mResistorId) : value.mResistorId != null)
            return false;
        if (mFlaggingState != null ? !mFlaggingState.equals(value.mFlaggingState) : value.mFlaggingState != null)
            return false;
        if (mDeviceNumber != null ? !mDeviceNumber.equals(value.mDeviceNumber) : value.mDeviceNumber != null)
            return false;
        return true;
    }


    /**
     *
     * @return the deviceNumber of this ImplantVersion2ClazzVal
     */
    @Nullable
    @SerializedName("device_number")
    public DeviceNumberVal getDeviceNumber() {
        return mDeviceNumber;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the deviceNumber of this ImplantVersion2ClazzVal
     */
    @NonNull
    public DeviceNumberVal getDeviceNumber(@NonNull DeviceNumberVal defaultValue) {
        // The default is null-checked even when the member is set, so a null default fails in
        // every call, not only when the member is missing.
        return Checks.elvis(mDeviceNumber, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the flaggingState of this ImplantVersion2ClazzVal
     */
    @Nullable
    @SerializedName("flagging_state")
    public ElectrodeFlaggingStateValArray getFlaggingState() {
        return mFlaggingState;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the flaggingState of this ImplantVersion2ClazzVal
     */
    @NonNull
    public ElectrodeFlaggingStateValArray getFlaggingState(@NonNull ElectrodeFlaggingStateValArray defaultValue) {
        return Checks.elvis(mFlaggingState, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the locus of this ImplantVersion2ClazzVal
     */
    @Nullable
    @SerializedName("locus")
    public LocusVal getLocus() {
        return mLocus;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the locus of this ImplantVersion2ClazzVal
     */
    @NonNull
    public LocusVal getLocus(@NonNull LocusVal defaultValue) {
        return Checks.elvis(mLocus, Checks.checkNotNull(defaultValue));
    }


    /**
     * Name lookup ignores case, so "locus" and "LOCUS" both resolve. An unknown name returns null,
     * the same result as a known member that is unset, so callers cannot tell the two apart.
     */
    @Override
    public
    @Nullable
    SpapiValue getMemberValue(@NonNull String name) {
        if ("UniqueIdentifier".equalsIgnoreCase(name))
            return getUniqueIdentifier();
        else if ("Locus".equalsIgnoreCase(name))
            return getLocus();
        else if ("ResistorId".equalsIgnoreCase(name))
            return getResistorId();
        else if ("FlaggingState".equalsIgnoreCase(name))
            return getFlaggingState();
        else if ("DeviceNumber".equalsIgnoreCase(name))
            return getDeviceNumber();
        else
            return null;
    }


    /**
     *
     * @return the resistorId of this ImplantVersion2ClazzVal
     */
    @Nullable
    @SerializedName("resistor_id")
    public ImplantResistorId2Val getResistorId() {
        return mResistorId;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the resistorId of this ImplantVersion2ClazzVal
     */
    @NonNull
    public ImplantResistorId2Val getResistorId(@NonNull ImplantResistorId2Val defaultValue) {
        return Checks.elvis(mResistorId, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the uniqueIdentifier of this ImplantVersion2ClazzVal
     */
    @Nullable
    @SerializedName("unique_identifier")
    public ImplantUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the uniqueIdentifier of this ImplantVersion2ClazzVal
     */
    @NonNull
    public ImplantUuidVal getUniqueIdentifier(@NonNull ImplantUuidVal defaultValue) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }


    /**
     * Folds the members in the same order as equals with the usual 31 multiplier, and counts a
     * null member as 0, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + (mLocus != null ? mLocus.hashCode() : 0);
        result = 31 * result + (mResistorId != null ? mResistorId.hashCode() : 0);
        result = 31 * result + (mFlaggingState != null ? mFlaggingState.hashCode() : 0);
        result = 31 * result + (mDeviceNumber != null ? mDeviceNumber.hashCode() : 0);
        return result;
    }


    /**
     * This method returns true if and only if the deviceNumber of this
     * ImplantVersion2ClazzVal equals the specified value. It will also
     * return false if deviceNumber is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if deviceNumber of this ImplantVersion2ClazzVal equals
     * the specified value
     */
    public boolean isDeviceNumber(@NonNull DeviceNumberVal value) {
        // The call is made on the argument rather than on the member, so a null member gives false
        // instead of throwing, as the Javadoc states.
        return value.equals(getDeviceNumber());
    }


    /**
     * This method returns true if and only if the flaggingState of this
     * ImplantVersion2ClazzVal equals the specified value. It will also
     * return false if flaggingState is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if flaggingState of this ImplantVersion2ClazzVal equals
     * the specified value
     */
    public boolean isFlaggingState(@NonNull ElectrodeFlaggingStateValArray value) {
        return value.equals(getFlaggingState());
    }


    /**
     * This method returns true if and only if the locus of this
     * ImplantVersion2ClazzVal equals the specified value. It will also
     * return false if locus is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if locus of this ImplantVersion2ClazzVal equals
     * the specified value
     */
    public boolean isLocus(@NonNull LocusVal value) {
        return value.equals(getLocus());
    }


    /**
     * This method returns true if and only if the resistorId of this
     * ImplantVersion2ClazzVal equals the specified value. It will also
     * return false if resistorId is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if resistorId of this ImplantVersion2ClazzVal equals
     * the specified value
     */
    public boolean isResistorId(@NonNull ImplantResistorId2Val value) {
        return value.equals(getResistorId());
    }


    /**
     * This method returns true if and only if the uniqueIdentifier of this
     * ImplantVersion2ClazzVal equals the specified value. It will also
     * return false if uniqueIdentifier is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if uniqueIdentifier of this ImplantVersion2ClazzVal equals
     * the specified value
     */
    public boolean isUniqueIdentifier(@NonNull ImplantUuidVal value) {
        return value.equals(getUniqueIdentifier());
    }


    /**
     * Sets the deviceNumber for this ImplantVersion2ClazzVal.
     *
     * @param value The new value for the ImplantVersion2ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setDeviceNumber(@Nullable DeviceNumberVal value) {
        // Always returns true; null is accepted and clears the member.
        mDeviceNumber = value;
        return true;
    }


    /**
     * Sets the flaggingState for this ImplantVersion2ClazzVal.
     *
     * @param value The new value for the ImplantVersion2ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setFlaggingState(@Nullable ElectrodeFlaggingStateValArray value) {
        mFlaggingState = value;
        return true;
    }


    /**
     * Sets the locus for this ImplantVersion2ClazzVal.
     *
     * @param value The new value for the ImplantVersion2ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setLocus(@Nullable LocusVal value) {
        mLocus = value;
        return true;
    }


    /**
     * Names are matched without regard to case, and an unknown name is ignored without error. The
     * value is cast to the member's type, so a value of any other type throws ClassCastException;
     * null passes the cast and clears the member.
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("UniqueIdentifier".equalsIgnoreCase(name))
            setUniqueIdentifier((ImplantUuidVal) value);
        if ("Locus".equalsIgnoreCase(name))
            setLocus((LocusVal) value);
        if ("ResistorId".equalsIgnoreCase(name))
            setResistorId((ImplantResistorId2Val) value);
        if ("FlaggingState".equalsIgnoreCase(name))
            setFlaggingState((ElectrodeFlaggingStateValArray) value);
        if ("DeviceNumber".equalsIgnoreCase(name))
            setDeviceNumber((DeviceNumberVal) value);
    }


    /**
     * Sets the resistorId for this ImplantVersion2ClazzVal.
     *
     * @param value The new value for the ImplantVersion2ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setResistorId(@Nullable ImplantResistorId2Val value) {
        mResistorId = value;
        return true;
    }


    /**
     * Sets the uniqueIdentifier for this ImplantVersion2ClazzVal.
     *
     * @param value The new value for the ImplantVersion2ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setUniqueIdentifier(@Nullable ImplantUuidVal value) {
        mUniqueIdentifier = value;
        return true;
    }


    /**
     * Writes members in the same order that fromByteArray reads them. A null member is skipped
     * entirely rather than padded, so the output is then shorter than BYTES and later members
     * shift into its place; such bytes will not decode back to the same instance.
     */
    @Override
    public
    @NonNull
    ByteArrayOutputStream toByteArray(
        @NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        if (mUniqueIdentifier != null)
            mUniqueIdentifier.toByteArray(stream);
        if (mLocus != null)
            mLocus.toByteArray(stream);
        if (mResistorId != null)
            mResistorId.toByteArray(stream);
        if (mFlaggingState != null)
            mFlaggingState.toByteArray(stream);
        if (mDeviceNumber != null)
            mDeviceNumber.toByteArray(stream);
        return stream;
    }

}
