/*
 * Holds a firmware version as six optional sub-values: product platform, revision, hardware
 * platform, major revision, build type and minor revision. fromByteArray decodes the six parts
 * from one stream in that fixed order, and toByteArray writes them back in the same order, so the
 * two sequences must stay matched. In between, the parts are read and written through typed
 * getters and setters, or by name through getMemberValue and setMemberValue, which map the same
 * six names onto the same fields. equals and hashCode both cover all six fields and treat null as
 * a value of its own.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class FirmwareVersionVal extends StructValue {

    public static final String BASE_NAME = "FirmwareVersionVal";

    public static final int VERSION = 0;

    @SuppressWarnings("WeakerAccess")
    public static final int SIZE = 48;
    /**
     * Byte length of the encoded struct, derived from the 48-bit SIZE by Converters.bitsToBytes.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public FirmwareVersionVal() {
    }

    /**
     * Two instances are equal only when their runtime classes are identical, so a subclass never
     * equals this class, and each of the six members is either null in both or equal by its own
     * equals.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FirmwareVersionVal that = (FirmwareVersionVal)obj;

        if (mProductPlatform != null ? !mProductPlatform.equals(that.mProductPlatform) : that.mProductPlatform != null)
            return false;
        if (mRevision != null ? !mRevision.equals(that.mRevision) : that.mRevision != null)
            return false;
        if (mHardwarePlatform != null ? !mHardwarePlatform.equals(that.mHardwarePlatform) : that.mHardwarePlatform != null)
            return false;
        if (mMajorRevision != null ? !mMajorRevision.equals(that.mMajorRevision) : that.mMajorRevision != null)
            return false;
        if (mBuildType != null ? !mBuildType.equals(that.mBuildType) : that.mBuildType != null)
            return false;
        if (mMinorRevision != null ? !mMinorRevision.equals(that.mMinorRevision) : that.mMinorRevision != null)
            return false;

        return true;
    }

    /**
     * Folds the six member hashes in a fixed order with the multiplier 31 and uses 0 for a null
     * member, so any two instances that equals accepts hash alike; an instance with every member
     * null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (mProductPlatform != null ? mProductPlatform.hashCode() : 0);
        result = 31 * result + (mRevision != null ? mRevision.hashCode() : 0);
        result = 31 * result + (mHardwarePlatform != null ? mHardwarePlatform.hashCode() : 0);
        result = 31 * result + (mMajorRevision != null ? mMajorRevision.hashCode() : 0);
        result = 31 * result + (mBuildType != null ? mBuildType.hashCode() : 0);
        result = 31 * result + (mMinorRevision != null ? mMinorRevision.hashCode() : 0);

        return result;
    }

    /**
     * Reads the six members back to back from the stream's current position, each type consuming
     * its own bytes. The call order here is the wire order and must stay in step with toByteArray.
     * Every member is assigned from the stream.
     */
    @NonNull
    public static FirmwareVersionVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);

        FirmwareVersionVal res = new FirmwareVersionVal();

        res.setProductPlatform(FirmwareVersionProductPlatformVal.fromByteArray(bais));
        res.setRevision(FirmwareVersionRevisionVal.fromByteArray(bais));
        res.setHardwarePlatform(FirmwareVersionHardwarePlatformVal.fromByteArray(bais));
        res.setMajorRevision(FirmwareVersionMajorRevisionVal.fromByteArray(bais));
        res.setBuildType(FirmwareVersionBuildTypeVal.fromByteArray(bais));
        res.setMinorRevision(FirmwareVersionMinorRevisionVal.fromByteArray(bais));

        return res;
    }

    /**
     * Each member stays null until it is set; a null member is skipped when encoding and makes the
     * defaulting getter fall back to its argument.
     */
    @Nullable
    private FirmwareVersionBuildTypeVal mBuildType;

    @Nullable
    private FirmwareVersionHardwarePlatformVal mHardwarePlatform;

    @Nullable
    private FirmwareVersionMajorRevisionVal mMajorRevision;

    @Nullable
    private FirmwareVersionMinorRevisionVal mMinorRevision;

    @Nullable
    private FirmwareVersionProductPlatformVal mProductPlatform;

    @Nullable
    private FirmwareVersionRevisionVal mRevision;

    @Nullable
    @SerializedName("build_type")
    public FirmwareVersionBuildTypeVal getBuildType() {
        return mBuildType;
    }

    /**
     * Returns the build type if it is set, otherwise the default. The default goes through
     * Checks.checkNotNull first, so it is checked even when the stored value is the one returned.
     * The other defaulting getters below follow the same rule.
     */
    @NonNull
    public FirmwareVersionBuildTypeVal getBuildType(@NonNull FirmwareVersionBuildTypeVal defaultValue) {
        return Checks.elvis(mBuildType, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    @SerializedName("hardware_platform")
    public FirmwareVersionHardwarePlatformVal getHardwarePlatform() {
        return mHardwarePlatform;
    }

    @NonNull
    public FirmwareVersionHardwarePlatformVal getHardwarePlatform(@NonNull FirmwareVersionHardwarePlatformVal defaultValue) {
        return Checks.elvis(mHardwarePlatform, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    @SerializedName("major_revision")
    public FirmwareVersionMajorRevisionVal getMajorRevision() {
        return mMajorRevision;
    }

    @NonNull
    public FirmwareVersionMajorRevisionVal getMajorRevision(@NonNull FirmwareVersionMajorRevisionVal defaultValue) {
        return Checks.elvis(mMajorRevision, Checks.checkNotNull(defaultValue));
    }

    /**
     * Looks a member up by name without regard to case, so "buildtype" and "BUILDTYPE" both reach
     * getBuildType. An unknown name and an unset member both return null, so a null result does
     * not tell the caller which case applied.
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {

        if ("ProductPlatform".equalsIgnoreCase(name)) {
            return getProductPlatform();
        }

        if ("Revision".equalsIgnoreCase(name)) {
            return getRevision();
        }

        if ("HardwarePlatform".equalsIgnoreCase(name)) {
            return getHardwarePlatform();
        }

        if ("MajorRevision".equalsIgnoreCase(name)) {
            return getMajorRevision();
        }

        if ("BuildType".equalsIgnoreCase(name)) {
            return getBuildType();
        }

        if ("MinorRevision".equalsIgnoreCase(name)) {
            return getMinorRevision();
        }

        return null;
    }

    @Nullable
    @SerializedName("minor_revision")
    public FirmwareVersionMinorRevisionVal getMinorRevision() {
        return mMinorRevision;
    }

    @NonNull
    public FirmwareVersionMinorRevisionVal getMinorRevision(@NonNull FirmwareVersionMinorRevisionVal defaultValue) {
        return Checks.elvis(mMinorRevision, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    @SerializedName("product_platform")
    public FirmwareVersionProductPlatformVal getProductPlatform() {
        return mProductPlatform;
    }

    @NonNull
    public FirmwareVersionProductPlatformVal getProductPlatform(@NonNull FirmwareVersionProductPlatformVal defaultValue) {
        return Checks.elvis(mProductPlatform, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    @SerializedName("revision")
    public FirmwareVersionRevisionVal getRevision() {
        return mRevision;
    }

    @NonNull
    public FirmwareVersionRevisionVal getRevision(@NonNull FirmwareVersionRevisionVal defaultValue) {
        return Checks.elvis(mRevision, Checks.checkNotNull(defaultValue));
    }

    /**
     * Calls the argument's equals with the stored value, so an unset member gives false rather
     * than throwing, while a null argument throws NullPointerException. The other is... methods
     * work the same way.
     */
    public boolean isBuildType(@NonNull FirmwareVersionBuildTypeVal value) {
        return value.equals(getBuildType());
    }

    public boolean isHardwarePlatform(@NonNull FirmwareVersionHardwarePlatformVal value) {
        return value.equals(getHardwarePlatform());
    }

    public boolean isMajorRevision(@NonNull FirmwareVersionMajorRevisionVal value) {
        return value.equals(getMajorRevision());
    }

    public boolean isMinorRevision(@NonNull FirmwareVersionMinorRevisionVal value) {
        return value.equals(getMinorRevision());
    }

    public boolean isProductPlatform(@NonNull FirmwareVersionProductPlatformVal value) {
        return value.equals(getProductPlatform());
    }

    public boolean isRevision(@NonNull FirmwareVersionRevisionVal value) {
        return value.equals(getRevision());
    }

    /**
     * Always returns true; null is accepted and clears the member. The other setters behave the
     * same.
     */
    public boolean setBuildType(@Nullable FirmwareVersionBuildTypeVal buildType) {
        mBuildType = buildType;
        return true;
    }

    public boolean setHardwarePlatform(@Nullable FirmwareVersionHardwarePlatformVal hardwarePlatform) {
        mHardwarePlatform = hardwarePlatform;
        return true;
    }

    public boolean setMajorRevision(@Nullable FirmwareVersionMajorRevisionVal majorRevision) {
        mMajorRevision = majorRevision;
        return true;
    }

    /**
     * Matches the name without regard to case and casts the value to that member's type. A value
     * of another type throws ClassCastException, while null passes the cast and clears the member.
     * An unrecognised name changes nothing. The six names differ, so at most one branch runs even
     * though none uses else.
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("ProductPlatform".equalsIgnoreCase(name)) {
            setProductPlatform((FirmwareVersionProductPlatformVal)value);
        }

        if ("Revision".equalsIgnoreCase(name)) {
            setRevision((FirmwareVersionRevisionVal)value);
        }

        if ("HardwarePlatform".equalsIgnoreCase(name)) {
            setHardwarePlatform((FirmwareVersionHardwarePlatformVal)value);
        }

        if ("MajorRevision".equalsIgnoreCase(name)) {
            setMajorRevision((FirmwareVersionMajorRevisionVal)value);
        }

        if ("BuildType".equalsIgnoreCase(name)) {
            setBuildType((FirmwareVersionBuildTypeVal)value);
        }

        if ("MinorRevision".equalsIgnoreCase(name)) {
            setMinorRevision((FirmwareVersionMinorRevisionVal)value);
        }

    }

    public boolean setMinorRevision(@Nullable FirmwareVersionMinorRevisionVal minorRevision) {
        mMinorRevision = minorRevision;
        return true;
    }

    public boolean setProductPlatform(@Nullable FirmwareVersionProductPlatformVal productPlatform) {
        mProductPlatform = productPlatform;
        return true;
    }

    public boolean setRevision(@Nullable FirmwareVersionRevisionVal revision) {
        mRevision = revision;
        return true;
    }

    /**
     * Appends each set member in the order fromByteArray reads them and returns the same stream
     * for chaining. A null member contributes no bytes, so the output length depends on which
     * members are set.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream baos) {
        Checks.checkNotNull(baos);

        if (mProductPlatform != null) {
            mProductPlatform.toByteArray(baos);
        }
        if (mRevision != null) {
            mRevision.toByteArray(baos);
        }
        if (mHardwarePlatform != null) {
            mHardwarePlatform.toByteArray(baos);
        }
        if (mMajorRevision != null) {
            mMajorRevision.toByteArray(baos);
        }
        if (mBuildType != null) {
            mBuildType.toByteArray(baos);
        }
        if (mMinorRevision != null) {
            mMinorRevision.toByteArray(baos);
        }

        return baos;
    }
}
