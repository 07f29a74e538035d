/*
 * Pairs a platform identifier string with a CDMSemanticVersion to describe the requesting app,
 * under the JSON keys platform_identifier and version. Both DeviceUpgradeRequest_1_0 and
 * DeviceRetrieveRequest_1_0 carry one as appInformation, and their equals and hashCode rely on
 * this class's.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMSemanticVersion;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeviceUpgradeAppInformation_1_0 implements Serializable {
    // Serializing this object also writes mVersion, which requires CDMSemanticVersion to be
    // Serializable.
    private static final long serialVersionUID = 5L;

    @SerializedName("platform_identifier")
    private String mPlatformIdentifier;

    @SerializedName("version")
    private CDMSemanticVersion mVersion;

    // Both values are kept as given, with no null check behind the NonNull marks.
    public DeviceUpgradeAppInformation_1_0(@NonNull String platformIdentifier,
                                           @NonNull CDMSemanticVersion version) {
        this.mPlatformIdentifier = platformIdentifier;
        this.mVersion = version;
    }

    @NonNull
    public String getPlatformIdentifier() {
        return mPlatformIdentifier;
    }

    public void setPlatformIdentifier(@NonNull String platformIdentifier) {
        this.mPlatformIdentifier = platformIdentifier;
    }

    @NonNull
    public CDMSemanticVersion getVersion() {
        return mVersion;
    }

    public void setVersion(@NonNull CDMSemanticVersion version) {
        this.mVersion = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceUpgradeAppInformation_1_0 that = (DeviceUpgradeAppInformation_1_0) o;

        // String equals is case-sensitive, so identifiers that differ only in case are unequal.
        // Version equality is whatever CDMSemanticVersion.equals decides.
        if (mPlatformIdentifier != null ? !mPlatformIdentifier.equals(that.mPlatformIdentifier) : that.mPlatformIdentifier != null)
            return false;
        return mVersion != null ? mVersion.equals(that.mVersion) : that.mVersion == null;
    }

    @Override
    public int hashCode() {
        // With both fields null, this yields 31 * (31 * 17) = 16337.
        int result = 17;
        result = 31 * result + (mPlatformIdentifier != null ? mPlatformIdentifier.hashCode() : 0);
        result = 31 * result + (mVersion != null ? mVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class ")
                .append(" {\n");

        sb.append("  mPlatformIdentifier: ").append(mPlatformIdentifier).append("\n");
        sb.append("  mVersion: ").append(mVersion).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
