/*
 * Describes one known device by a service type and an identifier, which alone decide equality and
 * hash. It also carries naming, side, pairing, model and bonding data that Gson maps to the given
 * JSON keys. Records are created through Builder, which takes the two key strings up front and
 * copies its other values into a fresh record in build. Firmware revision has no builder setter
 * and is set on the record afterwards. Bonding optionality and ASHA support are derived,
 * consulting FirmwareVersionUtilsKt.requiresBonding once a firmware revision is stored. A short
 * hashed logging tag is computed on first use and cached until the device information changes.
 */
package com.privario.spapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.transport.ble.util.FirmwareVersionUtilsKt;
import com.privario.spapi.transport.kble.DeviceInformation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class represents the SPAPI relevant information stored about a device that may be needed to
 * establish a connection.
 */
public class SpapiClientRecord implements Serializable {

    private static final long serialVersionUID = 2;

    @SerializedName("serviceType")
    private String mServiceType;

    @SerializedName("identifier")
    private String mIdentifier;

    @SerializedName("name")
    private String mName;

    @SerializedName("nameTruncated")
    private boolean mNameTruncated;

    @SerializedName("locus")
    private int mLocus;

    @SerializedName("bilateral")
    private boolean mBilateral;

    @SerializedName("model")
    private int mModel;

    @SerializedName("kind")
    private int mKind;

    @SerializedName("ownId")
    private long mOwnId;

    @SerializedName("otherId")
    private long mOtherId;

    @Nullable
    @SerializedName("hiSyncId")
    private Long mHiSyncId;

    @SerializedName("bondingOptional")
    private boolean mBondingOptional;

    /**
     * Set only through Builder.setBonded; volatile so a value written on one thread is visible to
     * readers on others.
     */
    private volatile boolean mBonded = false;

    @SerializedName("firmwareVersion")
    private String mFirmwareRevision;

    /**
     * Cache for getLoggingIdentifier: null means not yet computed, and setDeviceInformation resets
     * it to null so the next call hashes again.
     */
    private volatile String mLoggingIdentifier = null;

    @SerializedName("supportsAsha")
    private boolean mSupportsAsha;

    @SerializedName("deviceInformation")
    private DeviceInformation mDeviceInformation;

    private SpapiClientRecord() {
        // Private constructor
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SpapiClientRecord that = (SpapiClientRecord) o;

        // Only service type and identifier count, so records that differ in name, locus or
        // firmware still compare equal and collide as keys in sets and maps.
        return mServiceType.equals(that.mServiceType) && mIdentifier.equals(that.mIdentifier);
    }

    public DeviceInformation getDeviceInformation() {
        return mDeviceInformation;
    }

    public String getFirmwareRevision() {
        return mFirmwareRevision;
    }

    @Nullable
    public Long getHiSyncId() {
        return mHiSyncId;
    }

    @NonNull
    public String getIdentifier() {
        return mIdentifier;
    }

    public int getKind() {
        return mKind;
    }

    public int getLocus() {
        return mLocus;
    }

    public String getLocusDescription() {
        // Reads the locus as normalized by the builder: -1 gives LEFT, 1 gives RIGHT, and 0 or any
        // other value gives UNKNOWN.
        return (mLocus == -1) ? "LEFT" : (mLocus == 1) ? "RIGHT" : "UNKNOWN";
    }

    /**
     * Synchronized together with setDeviceInformation, so a reset cannot interleave with a
     * computation and leave a tag for older information in the cache.
     */
    public synchronized String getLoggingIdentifier() {

        if (mLoggingIdentifier == null) {

            try {
                // MD5 serves only to derive a short, stable tag. The parts are fed in a fixed
                // order and a null part is skipped. The tag therefore changes with the service
                // type, identifier or the device information's firmware revision, but not with
                // mFirmwareRevision. getBytes uses the platform default charset.
                final MessageDigest md = MessageDigest.getInstance("MD5");

                if (mServiceType != null) {
                    md.update(mServiceType.getBytes());
                }

                if (mIdentifier != null) {
                    md.update(mIdentifier.getBytes());
                }

                if ((mDeviceInformation != null) && (mDeviceInformation.getFirmwareRevision() != null)) {
                    md.update(mDeviceInformation.getFirmwareRevision().getBytes());
                }

                final byte[] digest = md.digest();

                // Takes the last four digest bytes, last one first, as eight uppercase hex digits.
                // A negative byte still prints as two digits, because Formatter adds 256 to a
                // negative Byte. If the digest ends 1A 2B 3C 4D, the tag is 4D3C2B1A, or V4D3C2B1A
                // when mKind is 2.
                mLoggingIdentifier = String.format(
                        (mKind == 2) ? "V%02X%02X%02X%02X" : "%02X%02X%02X%02X",
                        digest[digest.length - 1],
                        digest[digest.length - 2],
                        digest[digest.length - 3],
                        digest[digest.length - 4]);
            } catch (final NoSuchAlgorithmException e) {
                // This should never happen
                mLoggingIdentifier = "?";
            }
        }

        return mLoggingIdentifier;
    }

    public int getModel() {
        return mModel;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public long getOtherId() {
        return mOtherId;
    }

    public long getOwnId() {
        return mOwnId;
    }

    @NonNull
    public String getServiceType() {
        return mServiceType;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal records produce equal
        // hashes.
        return mServiceType.hashCode() * 31 + mIdentifier.hashCode();
    }

    public boolean isBilateral() {
        return mBilateral;
    }

    /**
     * Once a firmware revision is stored, requiresBonding decides and the stored flag is ignored.
     * The flag from the builder applies only while mFirmwareRevision is null.
     */
    public boolean isBondingOptional() {

        if (mFirmwareRevision != null) {
            return !FirmwareVersionUtilsKt.requiresBonding(mFirmwareRevision);
        } else {
            return mBondingOptional;
        }
    }

    public boolean isNameTruncated() {
        return mNameTruncated;
    }

    /**
     * With a firmware revision stored, ASHA support is reported if that firmware does not require
     * bonding or the flag is set. Firmware can therefore add support but never clear a true flag;
     * without a revision, the flag alone decides.
     */
    public boolean isSupportsAsha() {
        if (mFirmwareRevision != null) {
            return !FirmwareVersionUtilsKt.requiresBonding(mFirmwareRevision) || mSupportsAsha;
        } else {
            return mSupportsAsha;
        }
    }

    /**
     * Clears the cached tag because getLoggingIdentifier hashes the firmware revision held inside
     * the device information.
     */
    public synchronized void setDeviceInformation(DeviceInformation deviceInformation) {
        mDeviceInformation = deviceInformation;
        mLoggingIdentifier = null;
    }

    /**
     * Leaves the cached logging tag alone, since the tag does not read this field, but it changes
     * what isBondingOptional and isSupportsAsha return.
     */
    public void setFirmwareRevision(String firmwareRevision) {
        mFirmwareRevision = firmwareRevision;
    }

    public void setHiSyncId(@Nullable Long hiSyncId) {
        mHiSyncId = hiSyncId;
    }

    public void setKind(int kind) {
        mKind = kind;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSupportsAsha(boolean supportsAsha) {
        mSupportsAsha = supportsAsha;
    }

    @Override
    public String toString() {
        return "SpapiClientRecord { " + "serviceType=" + mServiceType
                + ", identifier=" + mIdentifier
                + ", name=" + mName
                + ", nameTruncated=" + mNameTruncated
                + ", locus=" + mLocus
                + ", bilateral=" + mBilateral
                + ", model=" + mModel
                + ", kind=" + mKind
                + ", ownId=" + mOwnId
                + ", otherId=" + mOtherId
                + ", bondingOptional=" + mBondingOptional
                + ", hiSyncId=" + mHiSyncId
                + ", supportsAsha=" + mSupportsAsha
                + ", bonded=" + mBonded
                + ", deviceInformation=" + mDeviceInformation + " }";
    }

    /**
     * This class provides a builder for constructing a SpapiClientRecord
     */
    public static class Builder {

        private String mServiceType;

        private String mIdentifier;

        private String mName;

        private boolean mNameTruncated;

        private int mLocus;

        private boolean mBilateral;

        private long mOwnId;

        private long mOtherId;

        private int mModel;

        private int mKind;

        private boolean mBondingOptional;

        private boolean mBonded;

        @Nullable
        private Long mHiSyncId;

        private boolean mSupportsAsha;

        private DeviceInformation mDeviceInformation;

        /**
         * Constructs an instance of this class.
         *
         * @param serviceType the serviceType
         * @param identifier the identifier
         */
        public Builder(@NonNull String serviceType, @NonNull String identifier) {
            // Both key strings go through Checks.checkNotNull here, because equals and hashCode on
            // the built record call methods on them.
            mServiceType = Checks.checkNotNull(serviceType);
            mIdentifier = Checks.checkNotNull(identifier);
        }

        /**
         * Constructs an instance of SpapiClientRecord.
         *
         * @return an instance of SpapiClientRecord
         */
        @NonNull
        public SpapiClientRecord build() {

            // Each call returns a separate record, and the builder can be reused. A value never
            // set keeps its Java default: 0 for locus, model, kind and the ids, false for the
            // flags, and null for name, hiSyncId and device information.
            final SpapiClientRecord spapiClientRecord = new SpapiClientRecord();

            spapiClientRecord.mServiceType = mServiceType;
            spapiClientRecord.mIdentifier = mIdentifier;
            spapiClientRecord.mName = mName;
            spapiClientRecord.mNameTruncated = mNameTruncated;
            spapiClientRecord.mLocus = mLocus;
            spapiClientRecord.mBilateral = mBilateral;
            spapiClientRecord.mOwnId = mOwnId;
            spapiClientRecord.mOtherId = mOtherId;
            spapiClientRecord.mModel = mModel;
            spapiClientRecord.mKind = mKind;
            spapiClientRecord.mBondingOptional = mBondingOptional;
            spapiClientRecord.mBonded = mBonded;
            spapiClientRecord.mHiSyncId = mHiSyncId;
            spapiClientRecord.mSupportsAsha = mSupportsAsha;
            spapiClientRecord.mDeviceInformation = mDeviceInformation;

            return spapiClientRecord;
        }

        /**
         * The bilateral flag and both ids are set in a single call, so they are always supplied
         * together.
         */
        public Builder setBilateral(boolean isBilateral, long ownId, long otherId) {
            mBilateral = isBilateral;
            mOwnId = ownId;
            mOtherId = otherId;

            return this;
        }

        public Builder setBonded(boolean bonded) {
            mBonded = bonded;

            return this;
        }

        public Builder setBondingOptional(boolean isBondingOptional) {
            mBondingOptional = isBondingOptional;

            return this;
        }

        public Builder setDeviceInformation(DeviceInformation deviceInformation) {
            mDeviceInformation = deviceInformation;

            return this;
        }

        public Builder setHiSyncId(@Nullable Long hiSyncId) {
            mHiSyncId = hiSyncId;

            return this;
        }

        public Builder setKind(int kind) {
            mKind = kind;

            return this;
        }

        public Builder setLocus(int locus) {
            // Left is -1, right is 1; anything else becomes 0 (unknown)
            mLocus = Checks.checkIn(locus, -1, 1, 0);

            return this;
        }

        public Builder setModel(int model) {
            mModel = model;

            return this;
        }

        public Builder setName(@Nullable String name, boolean isNameTruncated) {
            // "?" is given to Checks.elvis as the fallback for a null name; the truncation flag is
            // stored as passed.
            mName = Checks.elvis(name, "?");
            mNameTruncated = isNameTruncated;

            return this;
        }

        public Builder setSupportsAsha(boolean supportsAsha) {
            mSupportsAsha = supportsAsha;

            return this;
        }

    }
}
