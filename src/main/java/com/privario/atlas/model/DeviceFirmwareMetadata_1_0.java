/*
 * Holds one firmware record's descriptive data as a Gson-mapped, Java-serializable bean whose
 * nested version, requirement and audit values are other model objects. An instance is filled
 * either by the all-fields constructor or by Gson from JSON, then read and replaced field by field
 * through accessors that neither validate nor copy. equals, hashCode and toString each walk the
 * same thirteen fields in the same order, so a field added to the class has to be added to all
 * three, or two objects that compare equal could hash differently.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMAuditData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceFirmwareMetadata_1_0 implements Serializable {
    /**
     * Streams written with one serialVersionUID fail to deserialize with InvalidClassException
     * under another, so this value has to stay fixed while the field layout stays compatible.
     */
    private static final long serialVersionUID = 5L;
    /**
     * Each SerializedName key is the exact JSON property Gson reads and writes; the keys mix
     * snake_case and camelCase ("lastModified"), so renaming a Java field is harmless but editing
     * a key changes the wire format.
     */
    @SerializedName("app_requirements")
    private List<DeviceFirmwareAppRequirement_1_0> mAppRequirements;
    @SerializedName("comments")
    private String mComments;
    @SerializedName("country_availability")
    private List<String> mCountryAvailability;
    @SerializedName("display_name")
    private String mDisplayName;
    /**
     * A boxed Boolean keeps three states: true, false, and null when the JSON omits the key or the
     * constructor is passed null.
     */
    @SerializedName("enabled")
    private Boolean mEnabled;
    /**
     * Both timestamps are kept as raw strings with no parsing, so equals compares them as text and
     * the same instant written in two formats counts as different.
     */
    @SerializedName("expiry_timestamp")
    private String mExpiryTimestamp;
    @SerializedName("id")
    private String mId;
    @SerializedName("issue_timestamp")
    private String mIssueTimestamp;
    @SerializedName("lastModified")
    private CDMAuditData mLastModified;
    @SerializedName("originator")
    private CDMAuditData mOriginator;
    /**
     * The signature is an opaque string here; this class only stores it and compares it textually
     * in equals.
     */
    @SerializedName("signature")
    private String mSignature;
    @SerializedName("updatable_firmware_versions")
    private List<DeviceUpdatableFirmwareVersions_1_0> mUpdatableFirmwareVersions;
    @SerializedName("version")
    private DeviceFirmwareVersion_1_0 mVersion;

    /**
     * Instantiates a new DeviceFirmwareMetadata_1_0.
     */
    public DeviceFirmwareMetadata_1_0(List<DeviceFirmwareAppRequirement_1_0> appRequirements, String comments, List<String> countryAvailability, String displayName, Boolean enabled, String expiryTimestamp, String id, String issueTimestamp, CDMAuditData lastModified, CDMAuditData originator, String signature, List<DeviceUpdatableFirmwareVersions_1_0> updatableFirmwareVersions, @NonNull DeviceFirmwareVersion_1_0 version) {
        // Every argument is stored by reference with no null check or defensive copy, so a caller
        // that later mutates a list it passed in also changes this object and its hashCode.
        mAppRequirements = appRequirements;
        mComments = comments;
        mCountryAvailability = countryAvailability;
        mDisplayName = displayName;
        mEnabled = enabled;
        mExpiryTimestamp = expiryTimestamp;
        mId = id;
        mIssueTimestamp = issueTimestamp;
        mLastModified = lastModified;
        mOriginator = originator;
        mSignature = signature;
        mUpdatableFirmwareVersions = updatableFirmwareVersions;
        mVersion = version;
    }

    /**
     *
     * @return
     * The appRequirements
     */
    public List<DeviceFirmwareAppRequirement_1_0> getAppRequirements() {
        // Returns the stored list itself, not a copy; adding to it changes this object's equality
        // and hash, which matters if it is a key in a hash-based collection.
        return mAppRequirements;
    }

    /**
     *
     * @param appRequirements
     * The app_requirements
     */
    public void setAppRequirements(List<DeviceFirmwareAppRequirement_1_0> appRequirements) {
        mAppRequirements = appRequirements;
    }

    /**
     *
     * @return
     * The comments
     */
    public String getComments() {
        return mComments;
    }

    /**
     *
     * @param comments
     * The comments
     */
    public void setComments(String comments) {
        mComments = comments;
    }

    /**
     *
     * @return
     * The countryAvailability
     */
    public List<String> getCountryAvailability() {
        return mCountryAvailability;
    }

    /**
     *
     * @param countryAvailability
     * The country_availability
     */
    public void setCountryAvailability(List<String> countryAvailability) {
        mCountryAvailability = countryAvailability;
    }

    /**
     *
     * @return
     * The displayName
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     *
     * @param displayName
     * The display_name
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     *
     * @return
     * The enabled
     */
    public Boolean isEnabled() {
        // Returns the boxed value, which is null when unset; a caller that assigns it to a
        // primitive boolean gets a NullPointerException in that case.
        return mEnabled;
    }

    /**
     *
     * @param enabled
     * The enabled
     */
    public void setEnabled(Boolean enabled) {
        mEnabled = enabled;
    }

    /**
     *
     * @return
     * The expiryTimestamp
     */
    public String getExpiryTimestamp() {
        return mExpiryTimestamp;
    }

    /**
     *
     * @param expiryTimestamp
     * The expiry_timestamp
     */
    public void setExpiryTimestamp(String expiryTimestamp) {
        mExpiryTimestamp = expiryTimestamp;
    }

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return mId;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     *
     * @return
     * The issueTimestamp
     */
    public String getIssueTimestamp() {
        return mIssueTimestamp;
    }

    /**
     *
     * @param issueTimestamp
     * The issue_timestamp
     */
    public void setIssueTimestamp(String issueTimestamp) {
        mIssueTimestamp = issueTimestamp;
    }

    /**
     *
     * @return
     * The lastModified
     */
    public CDMAuditData getLastModified() {
        return mLastModified;
    }

    /**
     *
     * @param lastModified
     * The lastModified
     */
    public void setLastModified(CDMAuditData lastModified) {
        mLastModified = lastModified;
    }

    /**
     *
     * @return
     * The originator
     */
    public CDMAuditData getOriginator() {
        return mOriginator;
    }

    /**
     *
     * @param originator
     * The originator
     */
    public void setOriginator(CDMAuditData originator) {
        mOriginator = originator;
    }

    /**
     *
     * @return
     * The signature
     */
    public String getSignature() {
        return mSignature;
    }

    /**
     *
     * @param signature
     * The signature
     */
    public void setSignature(String signature) {
        mSignature = signature;
    }

    /**
     *
     * @return
     * The updatableFirmwareVersions
     */
    public List<DeviceUpdatableFirmwareVersions_1_0> getUpdatableFirmwareVersions() {
        return mUpdatableFirmwareVersions;
    }

    /**
     *
     * @param updatableFirmwareVersions
     * The updatable_firmware_versions
     */
    public void setUpdatableFirmwareVersions(List<DeviceUpdatableFirmwareVersions_1_0> updatableFirmwareVersions) {
        mUpdatableFirmwareVersions = updatableFirmwareVersions;
    }

    /**
     *
     * @return
     * The version
     */
    @NonNull
    public DeviceFirmwareVersion_1_0 getVersion() {
        // @NonNull is only an annotation for tooling: neither the constructor nor this setter
        // checks it, and equals and hashCode still cope with a null version.
        return mVersion;
    }

    /**
     *
     * @param version
     * The version
     */
    public void setVersion(@NonNull DeviceFirmwareVersion_1_0 version) {
        mVersion = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to one of this class, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceFirmwareMetadata_1_0 that = (DeviceFirmwareMetadata_1_0) o;

        // Each field uses the same null-safe test: two nulls match, a null against a non-null does
        // not, otherwise the field's own equals decides; the first mismatch returns false at once.
        if (mAppRequirements != null ? !mAppRequirements.equals(that.mAppRequirements) : that.mAppRequirements != null)
            return false;
        if (mComments != null ? !mComments.equals(that.mComments) : that.mComments != null)
            return false;
        // List.equals is order-sensitive, so the same countries in a different order make two
        // records unequal.
        if (mCountryAvailability != null ? !mCountryAvailability.equals(that.mCountryAvailability) : that.mCountryAvailability != null)
            return false;
        if (mDisplayName != null ? !mDisplayName.equals(that.mDisplayName) : that.mDisplayName != null)
            return false;
        if (mEnabled != null ? !mEnabled.equals(that.mEnabled) : that.mEnabled != null) return false;
        if (mExpiryTimestamp != null ? !mExpiryTimestamp.equals(that.mExpiryTimestamp) : that.mExpiryTimestamp != null)
            return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mIssueTimestamp != null ? !mIssueTimestamp.equals(that.mIssueTimestamp) : that.mIssueTimestamp != null)
            return false;
        if (mLastModified != null ? !mLastModified.equals(that.mLastModified) : that.mLastModified != null)
            return false;
        if (mOriginator != null ? !mOriginator.equals(that.mOriginator) : that.mOriginator != null)
            return false;
        if (mSignature != null ? !mSignature.equals(that.mSignature) : that.mSignature != null)
            return false;
        if (mUpdatableFirmwareVersions != null ? !mUpdatableFirmwareVersions.equals(that.mUpdatableFirmwareVersions) : that.mUpdatableFirmwareVersions != null)
            return false;
        // The version comparison is the last check and its result becomes the answer once all
        // earlier fields have matched.
        return mVersion != null ? mVersion.equals(that.mVersion) : that.mVersion == null;

    }

    @Override
    public int hashCode() {
        // Starts from 527 (17 × 31) and folds each field in as 31 × result + fieldHash, with 0 for
        // null; int overflow just wraps. For example, with every field null the value after this
        // line is 527.
        int result = 527 + (mAppRequirements != null ? mAppRequirements.hashCode() : 0);
        result = 31 * result + (mComments != null ? mComments.hashCode() : 0);
        result = 31 * result + (mCountryAvailability != null ? mCountryAvailability.hashCode() : 0);
        result = 31 * result + (mDisplayName != null ? mDisplayName.hashCode() : 0);
        result = 31 * result + (mEnabled != null ? mEnabled.hashCode() : 0);
        result = 31 * result + (mExpiryTimestamp != null ? mExpiryTimestamp.hashCode() : 0);
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + (mIssueTimestamp != null ? mIssueTimestamp.hashCode() : 0);
        result = 31 * result + (mLastModified != null ? mLastModified.hashCode() : 0);
        result = 31 * result + (mOriginator != null ? mOriginator.hashCode() : 0);
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);
        result = 31 * result + (mUpdatableFirmwareVersions != null ? mUpdatableFirmwareVersions.hashCode() : 0);
        result = 31 * result + (mVersion != null ? mVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        // The header carries no class name, only "class  {", followed by one indented line per
        // field and a closing brace.
        sb.append("class  {\n");

        // StringBuilder.append writes a null field as "null", and lists and nested objects appear
        // through their own toString.
        sb.append("  mAppRequirements: ").append(mAppRequirements).append("\n");
        sb.append("  mComments: ").append(mComments).append("\n");
        sb.append("  mCountryAvailability: ").append(mCountryAvailability).append("\n");
        sb.append("  mDisplayName: ").append(mDisplayName).append("\n");
        sb.append("  mEnabled: ").append(mEnabled).append("\n");
        sb.append("  mExpiryTimestamp: ").append(mExpiryTimestamp).append("\n");
        sb.append("  mId: ").append(mId).append("\n");
        sb.append("  mIssueTimestamp: ").append(mIssueTimestamp).append("\n");
        sb.append("  mLastModified: ").append(mLastModified).append("\n");
        sb.append("  mOriginator: ").append(mOriginator).append("\n");
        sb.append("  mSignature: ").append(mSignature).append("\n");
        sb.append("  mUpdatableFirmwareVersions: ").append(mUpdatableFirmwareVersions).append("\n");
        sb.append("  mVersion: ").append(mVersion).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
