/*
 * Holds a list of device-and-role entries together with one recipient reference, under the JSON
 * keys "devices" and "recipientRef", for use with Gson and with Java serialization. The
 * constructor and setters store the given references directly, and equals, hashCode and toString
 * all read the same two fields, so objects that compare equal also hash alike.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMPersonRef;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Class DeviceCapturedData
 **/
public class DeviceCapturedData implements Serializable {
    /**
     * Java serialization checks this value when reading, and a stream written with a different
     * value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("devices")
    private List<DeviceAndRelationshipRole> mDevices;

    @SerializedName("recipientRef")
    private CDMPersonRef mRecipientRef;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getDevices, equals and hashCode.
     */
    public DeviceCapturedData(
        @NonNull List<DeviceAndRelationshipRole> devices,
        @NonNull CDMPersonRef recipientRef
    ) {
        mDevices = devices;
        mRecipientRef = recipientRef;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final DeviceCapturedData deviceCapturedData = (DeviceCapturedData) o;
        // Each field is compared null-safely, so two instances with both fields null are equal;
        // list equality follows element order and each element's own equals.
        return
            (mDevices == null ? deviceCapturedData.mDevices == null : mDevices.equals(deviceCapturedData.mDevices)) &&
            (mRecipientRef == null ? deviceCapturedData.mRecipientRef == null : mRecipientRef.equals(deviceCapturedData.mRecipientRef))
        ;
    }

    @NonNull
    public List<DeviceAndRelationshipRole> getDevices() {
        return mDevices;
    }

    @NonNull
    public CDMPersonRef getRecipientRef() {
        return mRecipientRef;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 31 * (31 * 17) = 16337.
        int hash = 17;
        hash = 31 * hash + (mDevices == null ? 0 : mDevices.hashCode());
        hash = 31 * hash + (mRecipientRef == null ? 0 : mRecipientRef.hashCode());
        return hash;
    }

    public void setDevices(@NonNull List<DeviceAndRelationshipRole> devices) {
        mDevices = devices;
    }

    public void setRecipientRef(@NonNull CDMPersonRef recipientRef) {
        mRecipientRef = recipientRef;
    }

    @Override
    public String toString() {
        return "class  {\n" +
            "  mDevices: " + mDevices + "\n" +
            "  mRecipientRef: " + mRecipientRef + "\n" +
            "}\n";
    }

}
