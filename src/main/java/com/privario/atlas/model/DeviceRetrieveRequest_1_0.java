/*
 * Bundles app information, a device number and a firmware version into one request object, written
 * by Gson under the keys appInformation, deviceNumber and firmwareVersion. The constructor and
 * setters store the given objects by reference, so a nested object changed after it is set also
 * changes this request and its hashCode. Equality and hashing delegate to the three nested types
 * in a fixed order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeviceRetrieveRequest_1_0 implements Serializable {
    // Java serialization of a request also writes the nested objects, so each nested type must be
    // Serializable as well; DeviceNumber_1_0 and DeviceUpgradeAppInformation_1_0 are.
    private static final long serialVersionUID = 5L;

    @SerializedName("appInformation")
    private DeviceUpgradeAppInformation_1_0 mAppInformation;

    @SerializedName("deviceNumber")
    private DeviceNumber_1_0 mDeviceNumber;

    @SerializedName("firmwareVersion")
    private DeviceFirmwareVersion_1_0 mFirmwareVersion;

    // No copies or null checks are made here; NonNull only informs tools.
    public DeviceRetrieveRequest_1_0(@NonNull DeviceUpgradeAppInformation_1_0 appInformation,
                                     @NonNull DeviceNumber_1_0 deviceNumber,
                                     @NonNull DeviceFirmwareVersion_1_0 firmwareVersion) {
        this.mAppInformation = appInformation;
        this.mDeviceNumber = deviceNumber;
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
    public DeviceNumber_1_0 getDeviceNumber() {
        return mDeviceNumber;
    }

    public void setDeviceNumber(@NonNull DeviceNumber_1_0 deviceNumber) {
        this.mDeviceNumber = deviceNumber;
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

        DeviceRetrieveRequest_1_0 that = (DeviceRetrieveRequest_1_0) o;

        // Relies on the nested types' own equals. DeviceNumber_1_0 and
        // DeviceUpgradeAppInformation_1_0 compare their fields, so separately built parts with
        // equal fields count as equal.
        if (mAppInformation != null ? !mAppInformation.equals(that.mAppInformation) : that.mAppInformation != null)
            return false;
        if (mDeviceNumber != null ? !mDeviceNumber.equals(that.mDeviceNumber) : that.mDeviceNumber != null)
            return false;
        return mFirmwareVersion != null ? mFirmwareVersion.equals(that.mFirmwareVersion) : that.mFirmwareVersion == null;
    }

    @Override
    public int hashCode() {
        // The hash is recomputed from the nested objects' current hashes. An object kept in a
        // HashSet, or used as a HashMap key, must not have it or its nested parts changed
        // afterwards.
        int result = 17;
        result = 31 * result + (mAppInformation != null ? mAppInformation.hashCode() : 0);
        result = 31 * result + (mDeviceNumber != null ? mDeviceNumber.hashCode() : 0);
        result = 31 * result + (mFirmwareVersion != null ? mFirmwareVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class ")
                .append(" {\n");

        // DeviceNumber_1_0 and DeviceUpgradeAppInformation_1_0 print several lines each, and those
        // blocks appear straight after their labels here.
        sb.append("  mAppInformation: ").append(mAppInformation).append("\n");
        sb.append("  mDeviceNumber: ").append(mDeviceNumber).append("\n");
        sb.append("  mFirmwareVersion: ").append(mFirmwareVersion).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
