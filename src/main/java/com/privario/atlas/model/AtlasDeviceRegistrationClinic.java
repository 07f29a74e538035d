/*
 * Holds a clinic id and clinic name as a Gson-mapped, serializable value whose equality, hash and
 * text form come from those two fields alone.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * model to represent the combination of information held for a given clinic id
 */
public class AtlasDeviceRegistrationClinic implements Serializable {

    private static final long serialVersionUID = 5L;

    /**
     * Gson uses the SerializedName strings as JSON keys, so the fields can be renamed without
     * changing the wire format.
     */
    @SerializedName("clinicId")
    private String mClinicId;

    @SerializedName("clinicName")
    private String mClinicName;

    public AtlasDeviceRegistrationClinic(@NonNull String clinicId, @NonNull String clinicName) {
        mClinicId = clinicId;
        mClinicName = clinicName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AtlasDeviceRegistrationClinic other = (AtlasDeviceRegistrationClinic) o;

        // Two null fields count as equal, while a null and a non-null do not.
        return (mClinicId == null ? other.mClinicId == null : mClinicId.equals(other.mClinicId))
                && (mClinicName == null ? other.mClinicName == null : mClinicName.equals(other.mClinicName));
    }

    /**
     * Clinic ID
     *
     * @return Clinic ID
     */
    @NonNull
    public String getClinicId() {
        return mClinicId;
    }

    /**
     * Clinic name
     *
     * @return Clinic name
     */
    @NonNull
    public String getClinicName() {
        return mClinicName;
    }

    @Override
    public int hashCode() {
        int result = 17;

        // With a clinic id hashing to 1 and a name hashing to 2, the result is (17*31+1)*31+2 =
        // 16370; larger values wrap silently on int overflow.
        result = (31 * result) + (mClinicId == null ? 0 : mClinicId.hashCode());
        result = (31 * result) + (mClinicName == null ? 0 : mClinicName.hashCode());
        return result;
    }

    /**
     * Clinic ID
     *
     * @param clinicId Clinic ID
     */
    public void setClinicId(@NonNull String clinicId) {
        mClinicId = clinicId;
    }

    /**
     * Clinic name
     *
     * @param clinicName Clinic name
     */
    public void setClinicName(@NonNull String clinicName) {
        mClinicName = clinicName;
    }

    @Override
    public String toString() {
        return "class  {\n"
                + "  mClinicId: " + mClinicId + "\n"
                + "  mClinicName: " + mClinicName + "\n"
                + "}\n";
    }
}
