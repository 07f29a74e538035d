/*
 * Carries a required "ok" flag and an optional "info" text read from JSON by Gson. Equality and
 * hashing compare both fields by value.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TksDeviceCertificateResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("info")
    private String mInfo;

    @SerializedName("ok")
    private Boolean mOk;

    public TksDeviceCertificateResponse_1_0(String mInfo, @NonNull Boolean mOk) {
        this.mInfo = mInfo;
        this.mOk = mOk;
    }

    public String getInfo() {
        return mInfo;
    }

    /**
     * The boxed value can still be null because nothing enforces the annotation. Assigning it to a
     * primitive boolean would then throw NullPointerException.
     */
    public @NonNull Boolean isOk() {
        return mOk;
    }

    public void setInfo(String mInfo) {
        this.mInfo = mInfo;
    }

    public void setOk(@NonNull Boolean mOk) {
        this.mOk = mOk;
    }

    @Override
    public String toString()  {
        return "class  {\n" +
            "  mInfo: " + mInfo + "\n" +
            "  mOk: " + mOk + "\n" +
        "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TksDeviceCertificateResponse_1_0 tksDeviceCertificateResponse = (TksDeviceCertificateResponse_1_0) o;

        if ((mInfo == null ? tksDeviceCertificateResponse.mInfo != null : !mInfo.equals(tksDeviceCertificateResponse.mInfo)) ) {
            return false;
        }
        // Boolean.equals compares values, so two separately built TRUE objects still count as
        // equal.
        if ((mOk == null ? tksDeviceCertificateResponse.mOk != null : !mOk.equals(tksDeviceCertificateResponse.mOk)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: info null and ok TRUE gives (17*31+0)*31+1231 = 16337+1231 = 17568.
        int result = 17;
        result = 31 * result + (mInfo == null ? 0 : mInfo.hashCode());
        result = 31 * result + (mOk == null ? 0 : mOk.hashCode());
        return result;
    }
}
