/*
 * Holds a cookie name, a session id and a user name read from the JSON keys "cookie_name",
 * "session_id" and "user_name". The snake_case spelling comes only from the @SerializedName
 * values, while the Java field names stay camel case. The three values are set together or one at
 * a time and compared as a unit by equals and hashCode.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object representing an CDS Replication Auth object
 *
 */
public class AtlasAuthCDSReplicationToken_1_1 implements Serializable {
    /**
     * AtlasAuthCDSReplicationToken_1_1.java serialVersionUID : long
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("cookie_name")
    private String mCookieName;

    @SerializedName("session_id")
    private String mSessionId;

    @SerializedName("user_name")
    private String mUserName;

    public AtlasAuthCDSReplicationToken_1_1(@NonNull String cookieName,
                                            @NonNull String sessionId,
                                            @NonNull String userName) {
        super();
        mCookieName = cookieName;
        mSessionId = sessionId;
        mUserName = userName;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AtlasAuthCDSReplicationToken_1_1 rhs = (AtlasAuthCDSReplicationToken_1_1) obj;

        // All three fields must match, and a null matches only another null.
        return (mCookieName == null ? rhs.mCookieName == null
                                    : mCookieName.equals(rhs.mCookieName))
               && (mSessionId == null ? rhs.mSessionId == null
                                      : mSessionId.equals(rhs.mSessionId))
               && (mUserName == null ? rhs.mUserName == null : mUserName.equals(rhs.mUserName));
    }

    @NonNull
    public String getCookieName() {
        return mCookieName;
    }

    @NonNull
    public String getSessionId() {
        return mSessionId;
    }

    @NonNull
    public String getUserName() {
        return mUserName;
    }

    @Override
    public int hashCode() {
        // With all fields null the steps give 527, 16337 and then 506447. The order here (cookie
        // name, session id, user name) matches equals, and the two methods must stay in step if
        // fields are added.
        int rc = 17;
        rc = rc * 31 + (mCookieName == null ? 0 : mCookieName.hashCode());
        rc = rc * 31 + (mSessionId == null ? 0 : mSessionId.hashCode());
        rc = rc * 31 + (mUserName == null ? 0 : mUserName.hashCode());
        return rc;
    }

    /**
     * Setters store the new value without checks. Changing a field after the token is used as a
     * hash key makes the old entry unreachable.
     */
    public void setCookieName(@NonNull String cookieName) {
        mCookieName = cookieName;
    }

    public void setSessionId(@NonNull String sessionId) {
        mSessionId = sessionId;
    }

    public void setUserName(@NonNull String userName) {
        mUserName = userName;
    }

    @Override
    public String toString() {
        return "class  {\n" + "  mCookieName: " + mCookieName + "\n" + "  mSessionId: " + mSessionId
               + "\n" + "  mUserName: " + mUserName + "\n" + "}\n";
    }
}
