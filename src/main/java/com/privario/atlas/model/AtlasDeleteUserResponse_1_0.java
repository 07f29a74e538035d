package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas delete user response v1.0
 */
public class AtlasDeleteUserResponse_1_0 implements Serializable {

    /**
     * Same serialVersionUID as the sibling models; changing it invalidates earlier serialized
     * instances.
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("message")
    private String mMessage;

    public AtlasDeleteUserResponse_1_0(@NonNull String message) {
        mMessage = message;
    }

    /**
     * Equality and hashing depend only on the message; two responses with the same text are
     * interchangeable as map keys.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AtlasDeleteUserResponse_1_0 other = (AtlasDeleteUserResponse_1_0) o;

        return (mMessage == null ? other.mMessage == null : mMessage.equals(other.mMessage));
    }

    /**
     * A simple message for the message field
     *
     * @return A simple message for the message field
     */
    @NonNull
    public String getMessage() {
        return mMessage;
    }

    @Override
    public int hashCode() {
        // With a null message the hash is 17*31 = 527; otherwise 527 plus the string hash,
        // wrapping on overflow.
        int result = 17;

        result = (31 * result) + (mMessage == null ? 0 : mMessage.hashCode());
        return result;
    }

    /**
     * A simple message for the message field
     *
     * @param message A simple message for the message field
     */
    public void setMessage(@NonNull String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "class  {\n"
                + "  mMessage: " + mMessage + "\n"
                + "}\n";
    }
}
