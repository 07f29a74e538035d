/*
 * Packs and unpacks an 88-bit BLE advertisement record made of eleven optional sub-values, each
 * placed at a fixed bit offset and width. fromByteArray reads one whole struct from the input
 * stream. It then cuts each field out with readStream, using the offset, width and container size
 * from that field's sequence table, and hands the slice to the field type's own decoder.
 * toByteArray goes the other way: each non-null field serializes itself into a scratch stream,
 * writeStream copies it into one shared bit buffer, and the finished buffer is appended to the
 * caller's stream. getMemberValue and setMemberValue reach the same fields by case-insensitive
 * name, and equals and hashCode cover all eleven.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.privario.spapi.val.PackedStructValue;
import com.privario.spapi.val.SpapiValue;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BleAdvertisementVal extends PackedStructValue {

    public static final String BASE_NAME = "BleAdvertisementVal";

    public static final int OTHER_ID_SIZE = 24;

    public static final int OWN_ID_SIZE = 24;

    public static final int LOCUS_SIZE = 1;

    public static final int LATERALITY_SIZE = 1;

    public static final int PADDING_SIZE = 2;

    public static final int RESERVED_SIZE = 6;

    public static final int VERSION_NUMBER_SIZE = 4;

    public static final int DEVICE_TYPE_SIZE = 8;

    public static final int BONDING_OPTIONAL_SIZE = 1;

    public static final int SUPPORTS_ASHA_SIZE = 1;

    public static final int DEVICE_MODEL_SIZE = 16;

    /**
     * Sum of the field widths: 24+24+1+1+2+8+16+6+4+1+1 = 88 bits. The sequence offsets below
     * cover bits 0 to 87 with no gaps or overlaps. Changing any width here means shifting every
     * later offset as well, or fields will collide or leave holes.
     */
    public static final int SIZE = OTHER_ID_SIZE + OWN_ID_SIZE + LOCUS_SIZE + LATERALITY_SIZE + PADDING_SIZE
            + DEVICE_TYPE_SIZE + DEVICE_MODEL_SIZE + RESERVED_SIZE + VERSION_NUMBER_SIZE
            + BONDING_OPTIONAL_SIZE + SUPPORTS_ASHA_SIZE;

    /**
     * Under the current widths the struct is 88 bits, a whole number of bytes (11), so there is no
     * partial trailing byte.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    // Each sequence holds: bit offset, bit size, container size
    private static final byte[] VERSION_NUMBER_SEQ = {0, VERSION_NUMBER_SIZE, 8};

    private static final byte[] LOCUS_SEQ = {4, LOCUS_SIZE, 8};

    private static final byte[] LATERALITY_SEQ = {5, LATERALITY_SIZE, 8};

    private static final byte[] PADDING_SEQ = {6, PADDING_SIZE, 8};

    private static final byte[] DEVICE_TYPE_SEQ = {8, DEVICE_TYPE_SIZE, 8};

    /**
     * Device model spans bits 16 to 31 and is read through a 16-bit container, unlike the 8-bit
     * containers of the fields before it.
     */
    private static final byte[] DEVICE_MODEL_SEQ = {16, DEVICE_MODEL_SIZE, 16};

    /**
     * The two 24-bit IDs sit back to back, own ID at bits 32 to 55 and other ID at bits 56 to 79,
     * and each is read through a 32-bit container.
     */
    private static final byte[] OWN_ID_SEQ = {32, OWN_ID_SIZE, 32};

    private static final byte[] OTHER_ID_SEQ = {56, OTHER_ID_SIZE, 32};

    /**
     * Reserved (bits 80 to 85), bonding optional (bit 86) and supports ASHA (bit 87) share the
     * last byte and end the struct exactly at SIZE.
     */
    private static final byte[] RESERVED_SEQ = {80, RESERVED_SIZE, 8};

    private static final byte[] BONDING_OPTIONAL_SEQ = {86, BONDING_OPTIONAL_SIZE, 8};

    private static final byte[] SUPPORTS_ASHA_SEQ = {87, SUPPORTS_ASHA_SIZE, 8};

    public static final int VERSION = 0;

    /**
     * Each field below stays null until it is set. toByteArray skips null fields, and equals
     * treats a null field as equal only to another null.
     */
    @Nullable
    private BleAdvertisementVersionNumberVal mVersionNumber;

    @Nullable
    private BleAdvertisementLocusVal mLocus;

    @Nullable
    private BleAdvertisementLateralityVal mLaterality;

    @Nullable
    private BleAdvertisementPaddingVal mPadding;

    @Nullable
    private BleAdvertisementDeviceTypeVal mDeviceType;

    @Nullable
    private BleAdvertisementDeviceModelVal mDeviceModel;

    @Nullable
    private BleAdvertisementOwnIdVal mOwnId;

    @Nullable
    private BleAdvertisementOtherIdVal mOtherId;

    @Nullable
    private BleAdvertisementReservedVal mReserved;

    @Nullable
    private BleAdvertisementBondingOptionalVal mBondingOptional;

    @Nullable
    private BleAdvertisementSupportsAshaVal mSupportsAsha;

    /**
     * Starts with every field null; setters, setMemberValue or fromByteArray fill them in.
     */
    public BleAdvertisementVal() {
    }

    /**
     * Each setter stores the reference it is given, including null, and returns true every time.
     * setMemberValue and fromByteArray both go through these setters.
     */
    public boolean setVersionNumber(@Nullable BleAdvertisementVersionNumberVal versionNumber) {
        mVersionNumber = versionNumber;
        return true;
    }

    public boolean setLocus(@Nullable BleAdvertisementLocusVal locus) {
        mLocus = locus;
        return true;
    }

    public boolean setLaterality(@Nullable BleAdvertisementLateralityVal laterality) {
        mLaterality = laterality;
        return true;
    }

    public boolean setPadding(@Nullable BleAdvertisementPaddingVal padding) {
        mPadding = padding;
        return true;
    }

    public boolean setDeviceType(@Nullable BleAdvertisementDeviceTypeVal deviceType) {
        mDeviceType = deviceType;
        return true;
    }

    public boolean setDeviceModel(@Nullable BleAdvertisementDeviceModelVal deviceModel) {
        mDeviceModel = deviceModel;
        return true;
    }

    public boolean setOwnId(@Nullable BleAdvertisementOwnIdVal ownId) {
        mOwnId = ownId;
        return true;
    }

    public boolean setOtherId(@Nullable BleAdvertisementOtherIdVal otherId) {
        mOtherId = otherId;
        return true;
    }

    public boolean setReserved(@Nullable BleAdvertisementReservedVal reserved) {
        mReserved = reserved;
        return true;
    }

    public boolean setBondingOptional(@Nullable BleAdvertisementBondingOptionalVal bondingOptional) {
        mBondingOptional = bondingOptional;
        return true;
    }

    public boolean setSupportsAsha(@Nullable BleAdvertisementSupportsAshaVal supportsAsha) {
        mSupportsAsha = supportsAsha;
        return true;
    }

    @SerializedName("version_number")
    @Nullable
    public BleAdvertisementVersionNumberVal getVersionNumber() {
        return mVersionNumber;
    }

    /**
     * Returns the stored version number, or defaultValue when none is set. Java evaluates the
     * arguments before elvis is entered, so Checks.checkNotNull(defaultValue) runs on every call,
     * even when the field is set. A null default therefore reaches checkNotNull whatever the field
     * holds. The other default-taking getters follow the same pattern.
     */
    @NonNull
    public BleAdvertisementVersionNumberVal getVersionNumber(@NonNull BleAdvertisementVersionNumberVal defaultValue) {
        return Checks.elvis(mVersionNumber, Checks.checkNotNull(defaultValue));
    }

    /**
     * Calls equals on the argument, so a null argument throws NullPointerException. When no
     * version number is set, the result is versionNumber.equals(null), which is false under the
     * usual equals contract. The other is-methods work the same way.
     */
    public boolean isVersionNumber(@NonNull BleAdvertisementVersionNumberVal versionNumber) {
        return versionNumber.equals(getVersionNumber());
    }

    @SerializedName("locus")
    @Nullable
    public BleAdvertisementLocusVal getLocus() {
        return mLocus;
    }

    @NonNull
    public BleAdvertisementLocusVal getLocus(@NonNull BleAdvertisementLocusVal defaultValue) {
        return Checks.elvis(mLocus, Checks.checkNotNull(defaultValue));
    }

    public boolean isLocus(@NonNull BleAdvertisementLocusVal locus) {
        return locus.equals(getLocus());
    }

    @SerializedName("laterality")
    @Nullable
    public BleAdvertisementLateralityVal getLaterality() {
        return mLaterality;
    }

    @NonNull
    public BleAdvertisementLateralityVal getLaterality(@NonNull BleAdvertisementLateralityVal defaultValue) {
        return Checks.elvis(mLaterality, Checks.checkNotNull(defaultValue));
    }

    public boolean isLaterality(@NonNull BleAdvertisementLateralityVal laterality) {
        return laterality.equals(getLaterality());
    }

    @SerializedName("padding")
    @Nullable
    public BleAdvertisementPaddingVal getPadding() {
        return mPadding;
    }

    @NonNull
    public BleAdvertisementPaddingVal getPadding(@NonNull BleAdvertisementPaddingVal defaultValue) {
        return Checks.elvis(mPadding, Checks.checkNotNull(defaultValue));
    }

    public boolean isPadding(@NonNull BleAdvertisementPaddingVal padding) {
        return padding.equals(getPadding());
    }

    @SerializedName("device_type")
    @Nullable
    public BleAdvertisementDeviceTypeVal getDeviceType() {
        return mDeviceType;
    }

    @NonNull
    public BleAdvertisementDeviceTypeVal getDeviceType(@NonNull BleAdvertisementDeviceTypeVal defaultValue) {
        return Checks.elvis(mDeviceType, Checks.checkNotNull(defaultValue));
    }

    public boolean isDeviceType(@NonNull BleAdvertisementDeviceTypeVal deviceType) {
        return deviceType.equals(getDeviceType());
    }

    @SerializedName("device_model")
    @Nullable
    public BleAdvertisementDeviceModelVal getDeviceModel() {
        return mDeviceModel;
    }

    @NonNull
    public BleAdvertisementDeviceModelVal getDeviceModel(@NonNull BleAdvertisementDeviceModelVal defaultValue) {
        return Checks.elvis(mDeviceModel, Checks.checkNotNull(defaultValue));
    }

    public boolean isDeviceModel(@NonNull BleAdvertisementDeviceModelVal deviceModel) {
        return deviceModel.equals(getDeviceModel());
    }

    @SerializedName("own_id")
    @Nullable
    public BleAdvertisementOwnIdVal getOwnId() {
        return mOwnId;
    }

    @NonNull
    public BleAdvertisementOwnIdVal getOwnId(@NonNull BleAdvertisementOwnIdVal defaultValue) {
        return Checks.elvis(mOwnId, Checks.checkNotNull(defaultValue));
    }

    public boolean isOwnId(@NonNull BleAdvertisementOwnIdVal ownId) {
        return ownId.equals(getOwnId());
    }

    @SerializedName("other_id")
    @Nullable
    public BleAdvertisementOtherIdVal getOtherId() {
        return mOtherId;
    }

    @NonNull
    public BleAdvertisementOtherIdVal getOtherId(@NonNull BleAdvertisementOtherIdVal defaultValue) {
        return Checks.elvis(mOtherId, Checks.checkNotNull(defaultValue));
    }

    public boolean isOtherId(@NonNull BleAdvertisementOtherIdVal otherId) {
        return otherId.equals(getOtherId());
    }

    @SerializedName("reserved")
    @Nullable
    public BleAdvertisementReservedVal getReserved() {
        return mReserved;
    }

    @NonNull
    public BleAdvertisementReservedVal getReserved(@NonNull BleAdvertisementReservedVal defaultValue) {
        return Checks.elvis(mReserved, Checks.checkNotNull(defaultValue));
    }

    public boolean isReserved(@NonNull BleAdvertisementReservedVal reserved) {
        return reserved.equals(getReserved());
    }

    @SerializedName("bonding_optional")
    @Nullable
    public BleAdvertisementBondingOptionalVal getBondingOptional() {
        return mBondingOptional;
    }

    @NonNull
    public BleAdvertisementBondingOptionalVal getBondingOptional(@NonNull BleAdvertisementBondingOptionalVal defaultValue) {
        return Checks.elvis(mBondingOptional, Checks.checkNotNull(defaultValue));
    }

    public boolean isBondingOptional(@NonNull BleAdvertisementBondingOptionalVal bondingOptional) {
        return bondingOptional.equals(getBondingOptional());
    }

    @SerializedName("supports_asha")
    @Nullable
    public BleAdvertisementSupportsAshaVal getSupportsAsha() {
        return mSupportsAsha;
    }

    @NonNull
    public BleAdvertisementSupportsAshaVal getSupportsAsha(@NonNull BleAdvertisementSupportsAshaVal defaultValue) {
        return Checks.elvis(mSupportsAsha, Checks.checkNotNull(defaultValue));
    }

    public boolean isSupportsAsha(@NonNull BleAdvertisementSupportsAshaVal supportsAsha) {
        return supportsAsha.equals(getSupportsAsha());
    }

    /**
     * Matches memberName against each field name ignoring case, so "versionnumber" and
     * "VERSIONNUMBER" both reach getVersionNumber. A null result means either that the name is
     * unknown or that the field is unset. The return value alone cannot tell these two cases
     * apart.
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        if ("VersionNumber".equalsIgnoreCase(memberName)) {
            return getVersionNumber();
        }
        if ("Locus".equalsIgnoreCase(memberName)) {
            return getLocus();
        }
        if ("Laterality".equalsIgnoreCase(memberName)) {
            return getLaterality();
        }
        if ("Padding".equalsIgnoreCase(memberName)) {
            return getPadding();
        }
        if ("DeviceType".equalsIgnoreCase(memberName)) {
            return getDeviceType();
        }
        if ("DeviceModel".equalsIgnoreCase(memberName)) {
            return getDeviceModel();
        }
        if ("OwnId".equalsIgnoreCase(memberName)) {
            return getOwnId();
        }
        if ("OtherId".equalsIgnoreCase(memberName)) {
            return getOtherId();
        }
        if ("Reserved".equalsIgnoreCase(memberName)) {
            return getReserved();
        }
        if ("BondingOptional".equalsIgnoreCase(memberName)) {
            return getBondingOptional();
        }
        if ("SupportsAsha".equalsIgnoreCase(memberName)) {
            return getSupportsAsha();
        }

        // Reached only for names that match none of the eleven fields.
        return null;
    }

    /**
     * Uses the same case-insensitive names as getMemberValue. The value is cast to the field's
     * type, so a SpapiValue of another type throws ClassCastException. Null passes the cast and
     * clears the field. An unrecognized name changes nothing and reports nothing. The checks are
     * separate ifs rather than else-ifs, but the names are all different, so at most one branch
     * runs.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        if ("VersionNumber".equalsIgnoreCase(memberName)) {
            setVersionNumber((BleAdvertisementVersionNumberVal)memberValue);
        }
        if ("Locus".equalsIgnoreCase(memberName)) {
            setLocus((BleAdvertisementLocusVal)memberValue);
        }
        if ("Laterality".equalsIgnoreCase(memberName)) {
            setLaterality((BleAdvertisementLateralityVal)memberValue);
        }
        if ("Padding".equalsIgnoreCase(memberName)) {
            setPadding((BleAdvertisementPaddingVal)memberValue);
        }
        if ("DeviceType".equalsIgnoreCase(memberName)) {
            setDeviceType((BleAdvertisementDeviceTypeVal)memberValue);
        }
        if ("DeviceModel".equalsIgnoreCase(memberName)) {
            setDeviceModel((BleAdvertisementDeviceModelVal)memberValue);
        }
        if ("OwnId".equalsIgnoreCase(memberName)) {
            setOwnId((BleAdvertisementOwnIdVal)memberValue);
        }
        if ("OtherId".equalsIgnoreCase(memberName)) {
            setOtherId((BleAdvertisementOtherIdVal)memberValue);
        }
        if ("Reserved".equalsIgnoreCase(memberName)) {
            setReserved((BleAdvertisementReservedVal)memberValue);
        }
        if ("BondingOptional".equalsIgnoreCase(memberName)) {
            setBondingOptional((BleAdvertisementBondingOptionalVal)memberValue);
        }
        if ("SupportsAsha".equalsIgnoreCase(memberName)) {
            setSupportsAsha((BleAdvertisementSupportsAshaVal)memberValue);
        }
    }

    /**
     * Reads the whole struct from data once and then decodes every field from that single buffer.
     * Each field is located by an explicit bit offset in the buffer, not by reading further from
     * the stream, so the order of the calls below does not change which bytes are consumed.
     */
    @NonNull
    public static BleAdvertisementVal fromByteArray(@NonNull ByteArrayInputStream data) {
        Checks.checkNotNull(data);

        BleAdvertisementVal value;

        // The size passed is SIZE in bits (88), not a byte count.
        byte[] dataStruct = readStruct(data, SIZE);

        value = new BleAdvertisementVal();

        // Each readStream call takes the offset, width and container size from the field's
        // sequence, plus a flag. For example, locus reads 1 bit at bit 4 inside an 8-bit
        // container. The flag is false for version number, locus, laterality, device type and
        // device model, and true for the rest. toByteArray passes the same flag for each field.
        value.setVersionNumber(BleAdvertisementVersionNumberVal.fromByteArray(readStream(dataStruct, VERSION_NUMBER_SEQ[0], VERSION_NUMBER_SEQ[1], VERSION_NUMBER_SEQ[2], false)));
        value.setLocus(BleAdvertisementLocusVal.fromByteArray(readStream(dataStruct, LOCUS_SEQ[0], LOCUS_SEQ[1], LOCUS_SEQ[2], false)));
        value.setLaterality(BleAdvertisementLateralityVal.fromByteArray(readStream(dataStruct, LATERALITY_SEQ[0], LATERALITY_SEQ[1], LATERALITY_SEQ[2], false)));
        // Padding is decoded and stored like any other field, and toByteArray writes it back to
        // bits 6 to 7, so its bits survive a read-then-write round trip.
        value.setPadding(BleAdvertisementPaddingVal.fromByteArray(readStream(dataStruct, PADDING_SEQ[0], PADDING_SEQ[1], PADDING_SEQ[2], true)));
        value.setDeviceType(BleAdvertisementDeviceTypeVal.fromByteArray(readStream(dataStruct, DEVICE_TYPE_SEQ[0], DEVICE_TYPE_SEQ[1], DEVICE_TYPE_SEQ[2], false)));
        value.setDeviceModel(BleAdvertisementDeviceModelVal.fromByteArray(readStream(dataStruct, DEVICE_MODEL_SEQ[0], DEVICE_MODEL_SEQ[1], DEVICE_MODEL_SEQ[2], false)));
        value.setOwnId(BleAdvertisementOwnIdVal.fromByteArray(readStream(dataStruct, OWN_ID_SEQ[0], OWN_ID_SEQ[1], OWN_ID_SEQ[2], true)));
        value.setOtherId(BleAdvertisementOtherIdVal.fromByteArray(readStream(dataStruct, OTHER_ID_SEQ[0], OTHER_ID_SEQ[1], OTHER_ID_SEQ[2], true)));
        value.setReserved(BleAdvertisementReservedVal.fromByteArray(readStream(dataStruct, RESERVED_SEQ[0], RESERVED_SEQ[1], RESERVED_SEQ[2], true)));
        value.setBondingOptional(BleAdvertisementBondingOptionalVal.fromByteArray(readStream(dataStruct, BONDING_OPTIONAL_SEQ[0], BONDING_OPTIONAL_SEQ[1], BONDING_OPTIONAL_SEQ[2], true)));
        value.setSupportsAsha(BleAdvertisementSupportsAshaVal.fromByteArray(readStream(dataStruct, SUPPORTS_ASHA_SEQ[0], SUPPORTS_ASHA_SEQ[1], SUPPORTS_ASHA_SEQ[2], true)));

        return value;
    }

    /**
     * Builds the whole struct in a fresh buffer of SIZE bits and writes to output only at the end.
     * If a field serializer throws partway through, this method has written nothing to output.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);

        byte[] dataStruct = createByteArrayByBits(SIZE);

        // Unset fields are skipped, so their bits stay as createByteArrayByBits produced them.
        // Each set field first writes into its own scratch stream, and writeStream then places
        // that stream at the field's bit offset and width. The container size from the sequence is
        // not passed on this side.
        if (mVersionNumber != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mVersionNumber.toByteArray(stream);
            writeStream(dataStruct, VERSION_NUMBER_SEQ[0], VERSION_NUMBER_SEQ[1], false, stream);
        }
        if (mLocus != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mLocus.toByteArray(stream);
            writeStream(dataStruct, LOCUS_SEQ[0], LOCUS_SEQ[1], false, stream);
        }
        if (mLaterality != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mLaterality.toByteArray(stream);
            writeStream(dataStruct, LATERALITY_SEQ[0], LATERALITY_SEQ[1], false, stream);
        }
        if (mPadding != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mPadding.toByteArray(stream);
            // Padding is written like any other set field, so a value decoded by fromByteArray
            // goes back unchanged into bits 6 to 7.
            writeStream(dataStruct, PADDING_SEQ[0], PADDING_SEQ[1], true, stream);
        }
        if (mDeviceType != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mDeviceType.toByteArray(stream);
            writeStream(dataStruct, DEVICE_TYPE_SEQ[0], DEVICE_TYPE_SEQ[1], false, stream);
        }
        if (mDeviceModel != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mDeviceModel.toByteArray(stream);
            writeStream(dataStruct, DEVICE_MODEL_SEQ[0], DEVICE_MODEL_SEQ[1], false, stream);
        }
        if (mOwnId != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mOwnId.toByteArray(stream);
            writeStream(dataStruct, OWN_ID_SEQ[0], OWN_ID_SEQ[1], true, stream);
        }
        if (mOtherId != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mOtherId.toByteArray(stream);
            writeStream(dataStruct, OTHER_ID_SEQ[0], OTHER_ID_SEQ[1], true, stream);
        }
        if (mReserved != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mReserved.toByteArray(stream);
            writeStream(dataStruct, RESERVED_SEQ[0], RESERVED_SEQ[1], true, stream);
        }
        if (mBondingOptional != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBondingOptional.toByteArray(stream);
            writeStream(dataStruct, BONDING_OPTIONAL_SEQ[0], BONDING_OPTIONAL_SEQ[1], true, stream);
        }
        if (mSupportsAsha != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mSupportsAsha.toByteArray(stream);
            writeStream(dataStruct, SUPPORTS_ASHA_SEQ[0], SUPPORTS_ASHA_SEQ[1], true, stream);
        }

        // Runs only after every set field has been placed, so output receives the finished struct.
        // The same output object is returned so that calls can be chained.
        writeStruct(output, dataStruct);

        return output;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a
     * BleAdvertisementVal. Each field is compared null-safely: two nulls match, null against
     * non-null does not, and otherwise the field's own equals decides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BleAdvertisementVal that = (BleAdvertisementVal) o;

        if (mVersionNumber != null ? !mVersionNumber.equals(that.mVersionNumber) : that.mVersionNumber != null)
            return false;
        if (mLocus != null ? !mLocus.equals(that.mLocus) : that.mLocus != null)
            return false;
        if (mLaterality != null ? !mLaterality.equals(that.mLaterality) : that.mLaterality != null)
            return false;
        if (mPadding != null ? !mPadding.equals(that.mPadding) : that.mPadding != null)
            return false;
        if (mDeviceType != null ? !mDeviceType.equals(that.mDeviceType) : that.mDeviceType != null)
            return false;
        if (mDeviceModel != null ? !mDeviceModel.equals(that.mDeviceModel) : that.mDeviceModel != null)
            return false;
        if (mOwnId != null ? !mOwnId.equals(that.mOwnId) : that.mOwnId != null)
            return false;
        if (mOtherId != null ? !mOtherId.equals(that.mOtherId) : that.mOtherId != null) return false;
        if (mReserved != null ? !mReserved.equals(that.mReserved) : that.mReserved != null)
            return false;
        if (mBondingOptional != null ? !mBondingOptional.equals(that.mBondingOptional) : that.mBondingOptional != null)
            return false;
        // The last field's comparison decides the result directly, because every earlier field has
        // already matched.
        return mSupportsAsha != null ? mSupportsAsha.equals(that.mSupportsAsha) : that.mSupportsAsha == null;
    }

    /**
     * Combines the same eleven fields, in the same order, as equals does, so equal objects get
     * equal hashes. Each unset field contributes 0. With every field null the result is 0. With
     * only supports ASHA set, to a value whose hash is h, the result is 31 * 0 + h = h, because
     * every earlier step leaves 0.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (mVersionNumber != null ? mVersionNumber.hashCode() : 0);
        result = 31 * result + (mLocus != null ? mLocus.hashCode() : 0);
        result = 31 * result + (mLaterality != null ? mLaterality.hashCode() : 0);
        result = 31 * result + (mPadding != null ? mPadding.hashCode() : 0);
        result = 31 * result + (mDeviceType != null ? mDeviceType.hashCode() : 0);
        result = 31 * result + (mDeviceModel != null ? mDeviceModel.hashCode() : 0);
        result = 31 * result + (mOwnId != null ? mOwnId.hashCode() : 0);
        result = 31 * result + (mOtherId != null ? mOtherId.hashCode() : 0);
        result = 31 * result + (mReserved != null ? mReserved.hashCode() : 0);
        result = 31 * result + (mBondingOptional != null ? mBondingOptional.hashCode() : 0);
        result = 31 * result + (mSupportsAsha != null ? mSupportsAsha.hashCode() : 0);
        return result;
    }
}
