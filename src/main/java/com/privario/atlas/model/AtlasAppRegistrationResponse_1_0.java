/*
 * Holds the single string Gson reads from the "pushNotificationDecryptionKey" JSON key, and bases
 * equality and hashing on that one value. Unlike the request models, neither the constructor nor
 * the accessors carry @NonNull, so a null key is an accepted state.
 */
package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object representing a AppRegistration response with decryption key for future push
 * notification
 *
 */
public class AtlasAppRegistrationResponse_1_0 implements Serializable {
    /**
     * AtlasAppRegistrationResponse_1_0.java serialVersionUID : long
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("pushNotificationDecryptionKey")
    private String mPushNotificationDecryptionKey;

    public AtlasAppRegistrationResponse_1_0(String mPushNotificationDecryptionKey) {
        super();
        this.mPushNotificationDecryptionKey = mPushNotificationDecryptionKey;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AtlasAppRegistrationResponse_1_0 rhs = (AtlasAppRegistrationResponse_1_0) obj;

        // Two responses are equal when both keys are null or when the two strings are equal.
        return mPushNotificationDecryptionKey == null ? rhs.mPushNotificationDecryptionKey == null
                                                      : mPushNotificationDecryptionKey.equals(
                                                              rhs.mPushNotificationDecryptionKey);
    }

    public String getPushNotificationDecryptionKey() {
        return mPushNotificationDecryptionKey;
    }

    @Override
    public int hashCode() {
        // A null key gives 17·31 = 527. Otherwise the result is 527 plus the string's hashCode,
        // which wraps on int overflow.
        int rc = 17;
        rc = rc * 31 + (mPushNotificationDecryptionKey == null ? 0
                                                               : mPushNotificationDecryptionKey.hashCode());
        return rc;
    }

    public void setPushNotificationDecryptionKey(String pushNotificationDecryptionKey) {
        mPushNotificationDecryptionKey = pushNotificationDecryptionKey;
    }

    @Override
    public String toString() {
        // Produces a two-line body with the key printed as stored, or as "null" when it is absent.
        return "class  {\n" + "  mPushNotificationDecryptionKey: " + mPushNotificationDecryptionKey
               + "\n" + "}\n";
    }
}
