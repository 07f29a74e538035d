/*
 * Bundles five strings for Gson, written under the keys named on each field: an application
 * version, a device id, a device type, a push signing key and a push token. The constructor sets
 * all five together, and the setters replace them one at a time. equals and hashCode both walk the
 * same five fields in declaration order, so two requests are equal only when every value matches.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object representing a AppRegistration request for future push notification
 *
 */
public class AtlasAppRegistrationRequest_1_0 implements Serializable {
    /**
     * AtlasAppRegistrationRequest_1_0.java serialVersionUID : long
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("applicationVersion")
    private String mApplicationVersion;

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("pushNotificationSigningKey")
    private String mPushNotificationSigningKey;

    @SerializedName("pushToken")
    private String mPushToken;

    public AtlasAppRegistrationRequest_1_0(@NonNull String mApplicationVersion,
                                           @NonNull String mDeviceId,
                                           @NonNull String mDeviceType,
                                           @NonNull String mPushNotificationSigningKey,
                                           @NonNull String mPushToken) {
        super();
        this.mApplicationVersion = mApplicationVersion;
        this.mDeviceId = mDeviceId;
        this.mDeviceType = mDeviceType;
        this.mPushNotificationSigningKey = mPushNotificationSigningKey;
        this.mPushToken = mPushToken;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AtlasAppRegistrationRequest_1_0 rhs = (AtlasAppRegistrationRequest_1_0) obj;

        // Each field is compared null-aware, so null equals only null. The chain stops at the
        // first mismatch, and later fields are not compared once one differs.
        return (mApplicationVersion == null ? rhs.mApplicationVersion == null
                                            : mApplicationVersion.equals(rhs.mApplicationVersion))
               && (mDeviceId == null ? rhs.mDeviceId == null
                                     : mDeviceId.equals(rhs.mDeviceId))
               && (mDeviceType == null ? rhs.mDeviceType == null
                                       : mDeviceType.equals(rhs.mDeviceType))
               && (mPushNotificationSigningKey == null ? rhs.mPushNotificationSigningKey == null
                                                       : mPushNotificationSigningKey.equals(
                                                               rhs.mPushNotificationSigningKey))
               && (mPushToken == null ? rhs.mPushToken == null
                                      : mPushToken.equals(rhs.mPushToken));
    }

    @NonNull
    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    @NonNull
    public String getDeviceType() {
        return mDeviceType;
    }

    @NonNull
    public String getPushNotificationSigningKey() {
        return mPushNotificationSigningKey;
    }

    @NonNull
    public String getPushToken() {
        return mPushToken;
    }

    @Override
    public int hashCode() {
        // Uses the same 17-and-31 scheme as the other models. With all five fields null the steps
        // give 527, 16337, 506447, 15699857 and 486695567, which stays inside the int range.
        // String hashes added along the way can push the sum past that range, where it wraps.
        int rc = 17;
        rc = rc * 31 + (mApplicationVersion == null ? 0 : mApplicationVersion.hashCode());
        rc = rc * 31 + (mDeviceId == null ? 0 : mDeviceId.hashCode());
        rc = rc * 31 + (mDeviceType == null ? 0 : mDeviceType.hashCode());
        rc = rc * 31 + (mPushNotificationSigningKey == null ? 0
                                                            : mPushNotificationSigningKey.hashCode());
        rc = rc * 31 + (mPushToken == null ? 0 : mPushToken.hashCode());
        return rc;
    }

    /**
     * Setters assign without copying or checking. Changing any of the five fields after the object
     * becomes a hash key alters hashCode and strands the entry.
     */
    public void setApplicationVersion(@NonNull String applicationVersion) {
        mApplicationVersion = applicationVersion;
    }

    public void setDeviceId(@NonNull String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceType(@NonNull String deviceType) {
        mDeviceType = deviceType;
    }

    public void setPushNotificationSigningKey(@NonNull String pushNotificationSigningKey) {
        mPushNotificationSigningKey = pushNotificationSigningKey;
    }

    public void setPushToken(@NonNull String pushToken) {
        mPushToken = pushToken;
    }

    @Override
    public String toString() {
        // Renders all five fields on labelled lines, with null fields shown as "null".
        return "class  {\n" + "  mApplicationVersion: " + mApplicationVersion + "\n" + "  mDeviceId: "
               + mDeviceId + "\n" + "  mDeviceType: " + mDeviceType + "\n"
               + "  mPushNotificationSigningKey: " + mPushNotificationSigningKey + "\n"
               + "  mPushToken: " + mPushToken + "\n" + "}\n";
    }
}
