/*
 * Groups four firmware-version fields into one struct and converts it to and from bytes. The wire
 * order is firmware identifier, release version, major version, build version: fromByteArray reads
 * the fields in that order, and toByteArray writes them in the same order. equals and hashCode
 * also follow that field order. Each field may be null. getMemberValue and setMemberValue reach
 * the fields by a case-insensitive name, so generic code can handle the struct without knowing its
 * typed accessors.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings({
        "SimplifiableIfStatement",
        "WeakerAccess",
        "EqualsWhichDoesntCheckParameterClass",
        "unused"
})
public class RadioFirmwareVersionVal extends StructValue {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "RadioFirmwareVersionVal";

    // Total size in bits. BYTES is derived from it through Converters.bitsToBytes.
    public static final int SIZE = 32;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private RadioFirmwareVersionBuildVersionVal mBuildVersion;

    @Nullable
    private RadioFirmwareVersionFirmwareIdentifierVal mFirmwareIdentifier;

    @Nullable
    private RadioFirmwareVersionMajorVersionVal mMajorVersion;

    @Nullable
    private RadioFirmwareVersionReleaseVersionVal mReleaseVersion;

    public RadioFirmwareVersionVal() {
    }

    // All four sub-readers draw from the same stream, so their order sets the byte layout.
    // Swapping two calls would assign each byte to the wrong field, and toByteArray would no
    // longer mirror the read.
    @SuppressWarnings("unused")
    @NonNull
    public static RadioFirmwareVersionVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        RadioFirmwareVersionVal o = new RadioFirmwareVersionVal();
        o.setFirmwareIdentifier(RadioFirmwareVersionFirmwareIdentifierVal.fromByteArray(inputStream));
        o.setReleaseVersion(RadioFirmwareVersionReleaseVersionVal.fromByteArray(inputStream));
        o.setMajorVersion(RadioFirmwareVersionMajorVersionVal.fromByteArray(inputStream));
        o.setBuildVersion(RadioFirmwareVersionBuildVersionVal.fromByteArray(inputStream));
        return o;
    }

    // Because of the getClass comparison, a subclass instance never equals a
    // RadioFirmwareVersionVal. Two fields that are both null count as equal, and a field that is
    // null on one side only makes the objects unequal.
    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        RadioFirmwareVersionVal radioFirmwareVersionVal = (RadioFirmwareVersionVal) object;
        if (mFirmwareIdentifier != null ? !mFirmwareIdentifier.equals(radioFirmwareVersionVal.mFirmwareIdentifier) : radioFirmwareVersionVal.mFirmwareIdentifier != null) {
            return false;
        }
        if (mReleaseVersion != null ? !mReleaseVersion.equals(radioFirmwareVersionVal.mReleaseVersion) : radioFirmwareVersionVal.mReleaseVersion != null) {
            return false;
        }
        if (mMajorVersion != null ? !mMajorVersion.equals(radioFirmwareVersionVal.mMajorVersion) : radioFirmwareVersionVal.mMajorVersion != null) {
            return false;
        }

        return mBuildVersion != null ? mBuildVersion.equals(radioFirmwareVersionVal.mBuildVersion) : radioFirmwareVersionVal.mBuildVersion == null;

    }

    @SerializedName("build_version")
    @Nullable
    public RadioFirmwareVersionBuildVersionVal getBuildVersion() {
        return mBuildVersion;
    }

    // The default goes through Checks.checkNotNull before elvis runs, even when the field is set.
    // The field is returned when non-null, and the default otherwise.
    @NonNull
    public RadioFirmwareVersionBuildVersionVal getBuildVersion(@NonNull RadioFirmwareVersionBuildVersionVal defaultValue) {
        return Checks.elvis(mBuildVersion, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("firmware_identifier")
    @Nullable
    public RadioFirmwareVersionFirmwareIdentifierVal getFirmwareIdentifier() {
        return mFirmwareIdentifier;
    }

    @NonNull
    public RadioFirmwareVersionFirmwareIdentifierVal getFirmwareIdentifier(@NonNull RadioFirmwareVersionFirmwareIdentifierVal defaultValue) {
        return Checks.elvis(mFirmwareIdentifier, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("major_version")
    @Nullable
    public RadioFirmwareVersionMajorVersionVal getMajorVersion() {
        return mMajorVersion;
    }

    @NonNull
    public RadioFirmwareVersionMajorVersionVal getMajorVersion(@NonNull RadioFirmwareVersionMajorVersionVal defaultValue) {
        return Checks.elvis(mMajorVersion, Checks.checkNotNull(defaultValue));
    }

    // Matching ignores case, so "majorversion" finds the major version. An unknown name returns
    // null, which looks the same as a known field that is unset.
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        if ("FirmwareIdentifier".equalsIgnoreCase(name)) {
            return getFirmwareIdentifier();
        }
        if ("ReleaseVersion".equalsIgnoreCase(name)) {
            return getReleaseVersion();
        }
        if ("MajorVersion".equalsIgnoreCase(name)) {
            return getMajorVersion();
        }
        if ("BuildVersion".equalsIgnoreCase(name)) {
            return getBuildVersion();
        }
        return null;
    }

    @SerializedName("release_version")
    @Nullable
    public RadioFirmwareVersionReleaseVersionVal getReleaseVersion() {
        return mReleaseVersion;
    }

    @NonNull
    public RadioFirmwareVersionReleaseVersionVal getReleaseVersion(@NonNull RadioFirmwareVersionReleaseVersionVal defaultValue) {
        return Checks.elvis(mReleaseVersion, Checks.checkNotNull(defaultValue));
    }

    // Folds the fields in the same order as equals, using 31 as the multiplier and 0 for a null
    // field. A struct with every field null hashes to 0, and objects that are equal get equal
    // hashes.
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (mFirmwareIdentifier != null ? mFirmwareIdentifier.hashCode() : 0);
        result = 31 * result + (mReleaseVersion != null ? mReleaseVersion.hashCode() : 0);
        result = 31 * result + (mMajorVersion != null ? mMajorVersion.hashCode() : 0);
        result = 31 * result + (mBuildVersion != null ? mBuildVersion.hashCode() : 0);
        return result;
    }

    // Compares with the given value's own equals against the current field, so the value's class
    // decides the result when the field is null.
    public boolean isBuildVersion(@NonNull RadioFirmwareVersionBuildVersionVal value) {
        return value.equals(getBuildVersion());
    }

    public boolean isFirmwareIdentifier(@NonNull RadioFirmwareVersionFirmwareIdentifierVal value) {
        return value.equals(getFirmwareIdentifier());
    }

    public boolean isMajorVersion(@NonNull RadioFirmwareVersionMajorVersionVal value) {
        return value.equals(getMajorVersion());
    }

    public boolean isReleaseVersion(@NonNull RadioFirmwareVersionReleaseVersionVal value) {
        return value.equals(getReleaseVersion());
    }

    // Accepts null to clear the field and always returns true. The same holds for the other
    // setters.
    public boolean setBuildVersion(@Nullable RadioFirmwareVersionBuildVersionVal buildVersion) {
        mBuildVersion = buildVersion;
        return true;
    }

    public boolean setFirmwareIdentifier(@Nullable RadioFirmwareVersionFirmwareIdentifierVal firmwareIdentifier) {
        mFirmwareIdentifier = firmwareIdentifier;
        return true;
    }

    public boolean setMajorVersion(@Nullable RadioFirmwareVersionMajorVersionVal majorVersion) {
        mMajorVersion = majorVersion;
        return true;
    }

    // The checks are not chained with else, but the names differ, so at most one matches. A value
    // of the wrong class throws ClassCastException at the cast. A null value clears the field. An
    // unknown name changes nothing.
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("FirmwareIdentifier".equalsIgnoreCase(name)) {
            setFirmwareIdentifier((RadioFirmwareVersionFirmwareIdentifierVal) value);
        }
        if ("ReleaseVersion".equalsIgnoreCase(name)) {
            setReleaseVersion((RadioFirmwareVersionReleaseVersionVal) value);
        }
        if ("MajorVersion".equalsIgnoreCase(name)) {
            setMajorVersion((RadioFirmwareVersionMajorVersionVal) value);
        }
        if ("BuildVersion".equalsIgnoreCase(name)) {
            setBuildVersion((RadioFirmwareVersionBuildVersionVal) value);
        }

    }

    public boolean setReleaseVersion(@Nullable RadioFirmwareVersionReleaseVersionVal releaseVersion) {
        mReleaseVersion = releaseVersion;
        return true;
    }

    // Null fields write nothing, so only a fully populated struct produces the complete layout
    // that fromByteArray reads back. The same buffer is returned so calls can be chained.
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream buffer) {
        Checks.checkNotNull(buffer);
        if (null != mFirmwareIdentifier) {
            mFirmwareIdentifier.toByteArray(buffer);
        }
        if (null != mReleaseVersion) {
            mReleaseVersion.toByteArray(buffer);
        }
        if (null != mMajorVersion) {
            mMajorVersion.toByteArray(buffer);
        }
        if (null != mBuildVersion) {
            mBuildVersion.toByteArray(buffer);
        }
        return buffer;
    }

}
