/*
 * Pairs a firmware version with optional release notes as a Gson-mapped, Java-serializable
 * response. Only the version is marked NonNull, so the notes may be null. equals, hashCode and
 * toString delegate to the two nested types' own methods, so those types decide what counts as
 * equal and how an instance prints.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BestPossibleUpgradeResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;


    /**
     * Gson fills this nested object from the JSON object under the key firmwareVersion.
     */
    @SerializedName("firmwareVersion")
    private DeviceFirmwareVersion_1_0 mFirmwareVersion;

    /**
     * Unlike the version, this is not marked NonNull, so callers of getReleaseNotes must handle
     * null.
     */
    @SerializedName("releaseNotes")
    private FirmwareReleaseNotes_1_0 mReleaseNotes;


    /**
     * BestPossibleUpgradeResponse_1_0 constructor
     * @param firmwareVersion FirmwareVersion.
     * @param releaseNotes ReleaseNotes.
     */
    public BestPossibleUpgradeResponse_1_0(
            @NonNull DeviceFirmwareVersion_1_0 firmwareVersion,
            FirmwareReleaseNotes_1_0 releaseNotes
    ){
        // Both references are stored as given, not copied, so later changes to the nested objects
        // show through this one.
        this.mFirmwareVersion = firmwareVersion;
        this.mReleaseNotes = releaseNotes;
    }


    public @NonNull DeviceFirmwareVersion_1_0 getFirmwareVersion(){
        return mFirmwareVersion;
    }

    public FirmwareReleaseNotes_1_0 getReleaseNotes(){
        return mReleaseNotes;
    }

    /**
     * Set FirmwareVersion
     * @param firmwareVersion FirmwareVersion.
     */
    public void setFirmwareVersion(@NonNull DeviceFirmwareVersion_1_0 firmwareVersion){
        this.mFirmwareVersion = firmwareVersion;
    }

    /**
     * Set ReleaseNotes
     * @param releaseNotes ReleaseNotes.
     */
    public void setReleaseNotes(FirmwareReleaseNotes_1_0 releaseNotes){
        this.mReleaseNotes = releaseNotes;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) return false;

        BestPossibleUpgradeResponse_1_0 bestPossibleUpgradeResponse = (BestPossibleUpgradeResponse_1_0) o;

        // The check is null-safe: null notes on both sides compare equal, while null against
        // present notes does not.
        return (this.mFirmwareVersion == null ? bestPossibleUpgradeResponse.mFirmwareVersion == null : this.mFirmwareVersion.equals(bestPossibleUpgradeResponse.mFirmwareVersion)) &&
            (this.mReleaseNotes == null ? bestPossibleUpgradeResponse.mReleaseNotes == null : this.mReleaseNotes.equals(bestPossibleUpgradeResponse.mReleaseNotes));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mFirmwareVersion == null ? 0 : mFirmwareVersion.hashCode());
        // Null notes add 0; with both fields null the hash is 31 * 527 = 16337.
        result = 31 * result + (mReleaseNotes == null ? 0 : mReleaseNotes.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class  {\n");
                // Nested values print through their own toString, placed right after the field
                // label.
                builder.append("  mFirmwareVersion: ").append(mFirmwareVersion).append("\n");
        builder.append("  mReleaseNotes: ").append(mReleaseNotes).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
