/*
 * Carries app information and a firmware version as one request, written by Gson under
 * appInformation and firmwareVersion. Unlike DeviceRetrieveRequest_1_0 it holds no device number,
 * so equality and hashing look only at these two parts. The constructor and setters store
 * references, so later changes to a nested object show through this request.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeviceUpgradeRequest_1_0 implements Serializable {
    // Java serialization also writes both nested objects, so each of their types must be
    // Serializable; a changed value here rejects streams written before.
    private static final long serialVersionUID = 5L;

    @SerializedName("appInformation")
    private DeviceUpgradeAppInformation_1_0 mAppInformation;

    @SerializedName("firmwareVersion")
    private DeviceFirmwareVersion_1_0 mFirmwareVersion;

    // Neither reference is copied or null-checked; NonNull only informs tools.
    public DeviceUpgradeRequest_1_0(@NonNull DeviceUpgradeAppInformation_1_0 appInformation,
                                    @NonNull DeviceFirmwareVersion_1_0 firmwareVersion) {
        this.mAppInformation = appInformation;
        this.mFirmwareVersion = firmwareVersion;
    }

    @NonNull
    public DeviceUpgradeAppInformation_1_0 getAppInformation() {
        return mAppInformation;
    }

    public void setAppInformation(@NonNull DeviceUpgradeAppInformation_1_0 appInformation) {
        this.mAppInformation = appInformation;
    }

    @NonNull
    public DeviceFirmwareVersion_1_0 getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(@NonNull DeviceFirmwareVersion_1_0 firmwareVersion) {
        this.mFirmwareVersion = firmwareVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceUpgradeRequest_1_0 that = (DeviceUpgradeRequest_1_0) o;

        // Depends on DeviceUpgradeAppInformation_1_0.equals, which compares its identifier and
        // version, and on the firmware type's own equals.
        if (mAppInformation != null ? !mAppInformation.equals(that.mAppInformation) : that.mAppInformation != null)
            return false;
        return mFirmwareVersion != null ? mFirmwareVersion.equals(that.mFirmwareVersion) : that.mFirmwareVersion == null;
    }

    @Override
    public int hashCode() {
        // Computes 31 * (31 * 17 + appHash) + firmwareHash, with a null part counting as 0. With
        // both parts null, the result is 16337.
        int result = 17;
        result = 31 * result + (mAppInformation != null ? mAppInformation.hashCode() : 0);
        result = 31 * result + (mFirmwareVersion != null ? mFirmwareVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class ")
                .append(" {\n");

        // The app information prints as its own multi-line block after its label.
        sb.append("  mAppInformation: ").append(mAppInformation).append("\n");
        sb.append("  mFirmwareVersion: ").append(mFirmwareVersion).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
