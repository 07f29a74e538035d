/*
 * Describes one app requirement: a name, a platform identifier string and a minimum semantic
 * version, under the JSON keys "name", "platform_identifier" and "min_version". All three
 * constructor arguments are required. Nothing here compares versions by order or checks an
 * installed app against the minimum; the class only stores the values and supports value equality,
 * hashing and a text dump.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMSemanticVersion;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class DeviceFirmwareAppRequirement_1_0
 **/
public class DeviceFirmwareAppRequirement_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    /**
     * Equality and hashing of this field rest entirely on CDMSemanticVersion's own equals and
     * hashCode.
     */
    @SerializedName("min_version")
    private CDMSemanticVersion mMinVersion;

    @SerializedName("name")
    private String mName;

    @SerializedName("platform_identifier")
    private String mPlatformIdentifier;

    public DeviceFirmwareAppRequirement_1_0(
        @NonNull CDMSemanticVersion minVersion,
        @NonNull String name,
        @NonNull String platformIdentifier
    ) {
        mMinVersion = minVersion;
        mName = name;
        mPlatformIdentifier = platformIdentifier;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // A subclass instance never equals an instance of this class, because the runtime classes
        // must match exactly.
        if (o == null || getClass() != o.getClass())
            return false;
        final DeviceFirmwareAppRequirement_1_0 deviceFirmwareAppRequirement_1_0 = (DeviceFirmwareAppRequirement_1_0) o;
        // String.equals is case-sensitive, so names or identifiers that differ only in letter case
        // are unequal.
        return
            (mMinVersion == null ? deviceFirmwareAppRequirement_1_0.mMinVersion == null : mMinVersion.equals(deviceFirmwareAppRequirement_1_0.mMinVersion)) &&
            (mName == null ? deviceFirmwareAppRequirement_1_0.mName == null : mName.equals(deviceFirmwareAppRequirement_1_0.mName)) &&
            (mPlatformIdentifier == null ? deviceFirmwareAppRequirement_1_0.mPlatformIdentifier == null : mPlatformIdentifier.equals(deviceFirmwareAppRequirement_1_0.mPlatformIdentifier))
        ;
    }

    @NonNull
    public CDMSemanticVersion getMinVersion() {
        return mMinVersion;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getPlatformIdentifier() {
        return mPlatformIdentifier;
    }

    @Override
    public int hashCode() {
        // With all three fields null the result is 506447.
        int hash = 17;
        hash = 31 * hash + (mMinVersion == null ? 0 : mMinVersion.hashCode());
        hash = 31 * hash + (mName == null ? 0 : mName.hashCode());
        hash = 31 * hash + (mPlatformIdentifier == null ? 0 : mPlatformIdentifier.hashCode());
        return hash;
    }

    /**
     * Setters store the value without checks, so a null slips past the annotation.
     */
    public void setMinVersion(@NonNull CDMSemanticVersion minVersion) {
        mMinVersion = minVersion;
    }

    public void setName(@NonNull String name) {
        mName = name;
    }

    public void setPlatformIdentifier(@NonNull String platformIdentifier) {
        mPlatformIdentifier = platformIdentifier;
    }

    @Override
    public String toString() {
        return "class  {\n" +
            "  mMinVersion: " + mMinVersion + "\n" +
            "  mName: " + mName + "\n" +
            "  mPlatformIdentifier: " + mPlatformIdentifier + "\n" +
            "}\n";
    }

}
