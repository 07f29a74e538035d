/*
 * Wraps the single "ok" flag Gson reads from a JSON response, and compares and hashes by that flag
 * alone.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TksProcessVerifierResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("ok")
    private Boolean mOk;

    public TksProcessVerifierResponse_1_0(@NonNull Boolean mOk) {
        this.mOk = mOk;
    }

    /**
     * The field can still be null because nothing enforces the annotation, and unboxing a null
     * into boolean throws.
     */
    public @NonNull Boolean isOk() {
        return mOk;
    }

    public void setOk(@NonNull Boolean mOk) {
        this.mOk = mOk;
    }

    @Override
    public String toString()  {
        return "class  {\n" +
            "  mOk: " + mOk + "\n" +
        "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TksProcessVerifierResponse_1_0 tksProcessVerifierResponse = (TksProcessVerifierResponse_1_0) o;

        if ((mOk == null ? tksProcessVerifierResponse.mOk != null : !mOk.equals(tksProcessVerifierResponse.mOk)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // TRUE gives 527+1231 = 1758, FALSE gives 527+1237 = 1764, and null gives 527.
        int result = 17;
        result = 31 * result + (mOk == null ? 0 : mOk.hashCode());
        return result;
    }
}
