package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A fixed-layout record of seven members. It extends the layout of ImplantVersion2ClazzVal with an
 * id-check-enabled member after locus and a model member at the end, and uses
 * ImplantResistorId3Val for the resistor id. The wire order is unique identifier, locus, id check
 * enabled, resistor id, flagging state, device number, model.
 */
public class ImplantVersion3ClazzVal extends ClassValue {

    public static final int VERSION = 0;
    /**
     * SIZE is in bits; BYTES converts it with Converters.bitsToBytes, so 552 bits gives 69 bytes,
     * 16 bits more than the version 2 layout.
     */
    public static final int SIZE = 552;
    public static final String BASE_NAME = "ImplantVersion3ClazzVal";
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private DeviceNumberVal mDeviceNumber;
    @Nullable
    private ElectrodeFlaggingStateValArray mFlaggingState;
    @Nullable
    private ImplantIdCheckEnabledVal mIdCheckEnabled;
    @Nullable
    private LocusVal mLocus;
    @Nullable
    private ImplantModelVal mModel;
    @Nullable
    private ImplantResistorId3Val mResistorId;
    @Nullable
    private ImplantUuidVal mUniqueIdentifier;

    /**
     * The readers share one stream and each consumes its member's bytes in turn. The call order is
     * therefore the wire format: idCheckEnabled must be read between locus and resistorId, and
     * model last. Any reordering shifts every later member onto the wrong bytes.
     */
    public static
    @NonNull
    ImplantVersion3ClazzVal fromByteArray(
        @NonNull ByteArrayInputStream stream) {
        // Rejects a null stream before any member is read.
        Checks.checkNotNull(stream);
        ImplantVersion3ClazzVal clazz = new ImplantVersion3ClazzVal();
        clazz.setUniqueIdentifier(ImplantUuidVal.fromByteArray(stream));
        clazz.setLocus(LocusVal.fromByteArray(stream));
        clazz.setIdCheckEnabled(ImplantIdCheckEnabledVal.fromByteArray(stream));
        clazz.setResistorId(ImplantResistorId3Val.fromByteArray(stream));
        clazz.setFlaggingState(ElectrodeFlaggingStateValArray.fromByteArray(stream));
        clazz.setDeviceNumber(DeviceNumberVal.fromByteArray(stream));
        clazz.setModel(ImplantModelVal.fromByteArray(stream));
        return clazz;
    }


    /**
     * All seven members must match for two instances to be equal, and null matches only null.
     * Because getClass is compared, a version 2 instance never equals a version 3 one even when
     * they share values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        ImplantVersion3ClazzVal value = (ImplantVersion3ClazzVal) obj;

        // The null-safe ternary: an unset member is equal only to an unset member.
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(value.mUniqueIdentifier) : value.mUniqueIdentifier != null)
            return false;
        if (mLocus != null ? !mLocus.equals(value.mLocus) : value.mLocus != null)
            return false;
        if (mIdCheckEnabled != null ? !mIdCheckEnabled.equals(value.mIdCheckEnabled) : value.mIdCheckEnabled != null)
            return false;
        if (mResistorId != null ? !mResistorId.equals(value.mResistorId) : value.mResistorId != null)
            return false;
        if (mFlaggingState != null ? !mFlaggingState.equals(value.mFlaggingState) : value.mFlaggingState != null)
            return false;
        if (mDeviceNumber != null ? !mDeviceNumber.equals(value.mDeviceNumber) : value.mDeviceNumber != null)
            return false;
        if (mModel != null ? !mModel.equals(value.mModel) : value.mModel != null)
            return false;
        return true;
    }


    /**
     *
     * @return the deviceNumber of this ImplantVersion3ClazzVal
     */
    @Nullable
    @SerializedName("device_number")
    public DeviceNumberVal getDeviceNumber() {
        return mDeviceNumber;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the deviceNumber of this ImplantVersion3ClazzVal
     */
    @NonNull
    public DeviceNumberVal getDeviceNumber(@NonNull DeviceNumberVal defaultValue) {
        // The default is checked for null on every call, even when the member is present.
        return Checks.elvis(mDeviceNumber, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the flaggingState of this ImplantVersion3ClazzVal
     */
    @Nullable
    @SerializedName("flagging_state")
    public ElectrodeFlaggingStateValArray getFlaggingState() {
        return mFlaggingState;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the flaggingState of this ImplantVersion3ClazzVal
     */
    @NonNull
    public ElectrodeFlaggingStateValArray getFlaggingState(@NonNull ElectrodeFlaggingStateValArray defaultValue) {
        return Checks.elvis(mFlaggingState, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the idCheckEnabled of this ImplantVersion3ClazzVal
     */
    @Nullable
    @SerializedName("id_check_enabled")
    public ImplantIdCheckEnabledVal getIdCheckEnabled() {
        return mIdCheckEnabled;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the idCheckEnabled of this ImplantVersion3ClazzVal
     */
    @NonNull
    public ImplantIdCheckEnabledVal getIdCheckEnabled(@NonNull ImplantIdCheckEnabledVal defaultValue) {
        return Checks.elvis(mIdCheckEnabled, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the locus of this ImplantVersion3ClazzVal
     */
    @Nullable
    @SerializedName("locus")
    public LocusVal getLocus() {
        return mLocus;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the locus of this ImplantVersion3ClazzVal
     */
    @NonNull
    public LocusVal getLocus(@NonNull LocusVal defaultValue) {
        return Checks.elvis(mLocus, Checks.checkNotNull(defaultValue));
    }


    /**
     * Name lookup ignores case. An unknown name returns null, just as an unset member does.
     */
    @Override
    public
    @Nullable
    SpapiValue getMemberValue(@NonNull String name) {
        if ("UniqueIdentifier".equalsIgnoreCase(name))
            return getUniqueIdentifier();
        else if ("Locus".equalsIgnoreCase(name))
            return getLocus();
        else if ("IdCheckEnabled".equalsIgnoreCase(name))
            return getIdCheckEnabled();
        else if ("ResistorId".equalsIgnoreCase(name))
            return getResistorId();
        else if ("FlaggingState".equalsIgnoreCase(name))
            return getFlaggingState();
        else if ("DeviceNumber".equalsIgnoreCase(name))
            return getDeviceNumber();
        else if ("Model".equalsIgnoreCase(name))
            return getModel();
        else
            return null;
    }


    /**
     *
     * @return the model of this ImplantVersion3ClazzVal
     */
    @Nullable
    @SerializedName("model")
    public ImplantModelVal getModel() {
        return mModel;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the model of this ImplantVersion3ClazzVal
     */
    @NonNull
    public ImplantModelVal getModel(@NonNull ImplantModelVal defaultValue) {
        return Checks.elvis(mModel, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the resistorId of this ImplantVersion3ClazzVal
     */
    @Nullable
    @SerializedName("resistor_id")
    public ImplantResistorId3Val getResistorId() {
        return mResistorId;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the resistorId of this ImplantVersion3ClazzVal
     */
    @NonNull
    public ImplantResistorId3Val getResistorId(@NonNull ImplantResistorId3Val defaultValue) {
        return Checks.elvis(mResistorId, Checks.checkNotNull(defaultValue));
    }


    /**
     *
     * @return the uniqueIdentifier of this ImplantVersion3ClazzVal
     */
    @Nullable
    @SerializedName("unique_identifier")
    public ImplantUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }


    /**
     *
     * @param defaultValue value to use if the property is null
     * @return the uniqueIdentifier of this ImplantVersion3ClazzVal
     */
    @NonNull
    public ImplantUuidVal getUniqueIdentifier(@NonNull ImplantUuidVal defaultValue) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }


    /**
     * Combines the members in the same order as equals, using 31 as the multiplier and 0 for null.
     * This keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + (mLocus != null ? mLocus.hashCode() : 0);
        result = 31 * result + (mIdCheckEnabled != null ? mIdCheckEnabled.hashCode() : 0);
        result = 31 * result + (mResistorId != null ? mResistorId.hashCode() : 0);
        result = 31 * result + (mFlaggingState != null ? mFlaggingState.hashCode() : 0);
        result = 31 * result + (mDeviceNumber != null ? mDeviceNumber.hashCode() : 0);
        result = 31 * result + (mModel != null ? mModel.hashCode() : 0);
        return result;
    }


    /**
     * This method returns true if and only if the deviceNumber of this
     * ImplantVersion3ClazzVal equals the specified value. It will also
     * return false if deviceNumber is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if deviceNumber of this ImplantVersion3ClazzVal equals
     * the specified value
     */
    public boolean isDeviceNumber(@NonNull DeviceNumberVal value) {
        // The argument is the receiver of equals, so an unset member yields false rather than a
        // NullPointerException.
        return value.equals(getDeviceNumber());
    }


    /**
     * This method returns true if and only if the flaggingState of this
     * ImplantVersion3ClazzVal equals the specified value. It will also
     * return false if flaggingState is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if flaggingState of this ImplantVersion3ClazzVal equals
     * the specified value
     */
    public boolean isFlaggingState(@NonNull ElectrodeFlaggingStateValArray value) {
        return value.equals(getFlaggingState());
    }


    /**
     * This method returns true if and only if the idCheckEnabled of this
     * ImplantVersion3ClazzVal equals the specified value. It will also
     * return false if idCheckEnabled is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if idCheckEnabled of this ImplantVersion3ClazzVal equals
     * the specified value
     */
    public boolean isIdCheckEnabled(@NonNull ImplantIdCheckEnabledVal value) {
        return value.equals(getIdCheckEnabled());
    }


    /**
     * This method returns true if and only if the locus of this
     * ImplantVersion3ClazzVal equals the specified value. It will also
     * return false if locus is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if locus of this ImplantVersion3ClazzVal equals
     * the specified value
     */
    public boolean isLocus(@NonNull LocusVal value) {
        return value.equals(getLocus());
    }


    /**
     * This method returns true if and only if the model of this
     * ImplantVersion3ClazzVal equals the specified value. It will also
     * return false if model is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if model of this ImplantVersion3ClazzVal equals
     * the specified value
     */
    public boolean isModel(@NonNull ImplantModelVal value) {
        return value.equals(getModel());
    }


    /**
     * This method returns true if and only if the resistorId of this
     * ImplantVersion3ClazzVal equals the specified value. It will also
     * return false if resistorId is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if resistorId of this ImplantVersion3ClazzVal equals
     * the specified value
     */
    public boolean isResistorId(@NonNull ImplantResistorId3Val value) {
        return value.equals(getResistorId());
    }


    /**
     * This method returns true if and only if the uniqueIdentifier of this
     * ImplantVersion3ClazzVal equals the specified value. It will also
     * return false if uniqueIdentifier is null.
     *
     * @param value The value to compare to the property
     * @return true if and only if uniqueIdentifier of this ImplantVersion3ClazzVal equals
     * the specified value
     */
    public boolean isUniqueIdentifier(@NonNull ImplantUuidVal value) {
        return value.equals(getUniqueIdentifier());
    }


    /**
     * Sets the deviceNumber for this ImplantVersion3ClazzVal.
     *
     * @param value The new value for the ImplantVersion3ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setDeviceNumber(@Nullable DeviceNumberVal value) {
        // Unconditionally returns true; a null argument unsets the member.
        mDeviceNumber = value;
        return true;
    }


    /**
     * Sets the flaggingState for this ImplantVersion3ClazzVal.
     *
     * @param value The new value for the ImplantVersion3ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setFlaggingState(@Nullable ElectrodeFlaggingStateValArray value) {
        mFlaggingState = value;
        return true;
    }


    /**
     * Sets the idCheckEnabled for this ImplantVersion3ClazzVal.
     *
     * @param value The new value for the ImplantVersion3ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setIdCheckEnabled(@Nullable ImplantIdCheckEnabledVal value) {
        mIdCheckEnabled = value;
        return true;
    }


    /**
     * Sets the locus for this ImplantVersion3ClazzVal.
     *
     * @param value The new value for the ImplantVersion3ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setLocus(@Nullable LocusVal value) {
        mLocus = value;
        return true;
    }


    /**
     * Every check runs, not an else-if chain, but at most one name can match because the names
     * differ. Matching ignores case, unknown names are silently ignored, and a value of the wrong
     * type fails the cast with ClassCastException.
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("UniqueIdentifier".equalsIgnoreCase(name))
            setUniqueIdentifier((ImplantUuidVal) value);
        if ("Locus".equalsIgnoreCase(name))
            setLocus((LocusVal) value);
        if ("IdCheckEnabled".equalsIgnoreCase(name))
            setIdCheckEnabled((ImplantIdCheckEnabledVal) value);
        if ("ResistorId".equalsIgnoreCase(name))
            setResistorId((ImplantResistorId3Val) value);
        if ("FlaggingState".equalsIgnoreCase(name))
            setFlaggingState((ElectrodeFlaggingStateValArray) value);
        if ("DeviceNumber".equalsIgnoreCase(name))
            setDeviceNumber((DeviceNumberVal) value);
        if ("Model".equalsIgnoreCase(name))
            setModel((ImplantModelVal) value);
    }


    /**
     * Sets the model for this ImplantVersion3ClazzVal.
     *
     * @param value The new value for the ImplantVersion3ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setModel(@Nullable ImplantModelVal value) {
        mModel = value;
        return true;
    }


    /**
     * Sets the resistorId for this ImplantVersion3ClazzVal.
     *
     * @param value The new value for the ImplantVersion3ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setResistorId(@Nullable ImplantResistorId3Val value) {
        mResistorId = value;
        return true;
    }


    /**
     * Sets the uniqueIdentifier for this ImplantVersion3ClazzVal.
     *
     * @param value The new value for the ImplantVersion3ClazzVal
     * @return true if it was set successfully, false otherwise
     */
    public boolean setUniqueIdentifier(@Nullable ImplantUuidVal value) {
        mUniqueIdentifier = value;
        return true;
    }


    /**
     * Emits the members in the same order as fromByteArray. Null members are omitted with no
     * placeholder bytes, so a partly filled instance writes fewer than BYTES bytes, and the bytes
     * after the gap no longer line up with the layout on reading.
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
        if (mIdCheckEnabled != null)
            mIdCheckEnabled.toByteArray(stream);
        if (mResistorId != null)
            mResistorId.toByteArray(stream);
        if (mFlaggingState != null)
            mFlaggingState.toByteArray(stream);
        if (mDeviceNumber != null)
            mDeviceNumber.toByteArray(stream);
        if (mModel != null)
            mModel.toByteArray(stream);
        return stream;
    }

}
