package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMAuditData;
import com.privario.cdm.CDMSchema;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas country settings
 */
public class AtlasCountrySettings implements Serializable {

    /**
     * Shared value 5L across these model classes; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5L;

    /**
     * The JSON keys in these annotations are the wire contract; renaming a Java field is harmless,
     * but changing a key string breaks Gson mapping in both directions.
     */
    @SerializedName("_id")
    private String mId;

    /**
     * Null rev is accepted by constructor and setter, unlike the id, so a document without a
     * revision can be built.
     */
    @SerializedName("_rev")
    private String mRev;

    @SerializedName("belongsTo")
    private String mBelongsTo;

    @SerializedName("documentState")
    private String mDocumentState;

    /**
     * CDMAuditData and CDMSchema must themselves be Serializable, or Java serialization of this
     * class throws NotSerializableException at runtime.
     */
    @SerializedName("lastModified")
    private CDMAuditData mLastModified;

    /**
     * Boxed Long and Boolean fields let Gson leave them null when the key is absent, even though
     * the getters are marked NonNull; callers unboxing them can get a NullPointerException.
     */
    @SerializedName("limitMatchesToYears")
    private Long mLimitMatchesToYears;

    @SerializedName("originator")
    private CDMAuditData mOriginator;

    @SerializedName("requestSetConsentEnabled")
    private Boolean mRequestSetConsentEnabled;

    @SerializedName("schema")
    private CDMSchema mSchema;

    @SerializedName("showOnlyMatchesWithConsent")
    private Boolean mShowOnlyMatchesWithConsent;

    @SerializedName("showOnlyMatchesWithDataSharing")
    private Boolean mShowOnlyMatchesWithDataSharing;

    @SerializedName("showUnmatchedClinicRecipients")
    private Boolean mShowUnmatchedClinicRecipients;

    @SerializedName("showUnmatchedSalesforceRecipients")
    private Boolean mShowUnmatchedSalesforceRecipients;

    /**
     * NonNull here is only an annotation for tooling; nothing checks it at runtime, so nulls
     * passed in are stored as-is.
     */
    public AtlasCountrySettings(@NonNull String id,
            String rev,
            @NonNull String belongsTo,
            String documentState,
            CDMAuditData lastModified,
            @NonNull Long limitMatchesToYears,
            CDMAuditData originator,
            @NonNull Boolean requestSetConsentEnabled,
            @NonNull CDMSchema schema,
            @NonNull Boolean showOnlyMatchesWithConsent,
            @NonNull Boolean showOnlyMatchesWithDataSharing,
            @NonNull Boolean showUnmatchedClinicRecipients,
            @NonNull Boolean showUnmatchedSalesforceRecipients) {
        mId = id;
        mRev = rev;
        mBelongsTo = belongsTo;
        mDocumentState = documentState;
        mLastModified = lastModified;
        mLimitMatchesToYears = limitMatchesToYears;
        mOriginator = originator;
        mRequestSetConsentEnabled = requestSetConsentEnabled;
        mSchema = schema;
        mShowOnlyMatchesWithConsent = showOnlyMatchesWithConsent;
        mShowOnlyMatchesWithDataSharing = showOnlyMatchesWithDataSharing;
        mShowUnmatchedClinicRecipients = showUnmatchedClinicRecipients;
        mShowUnmatchedSalesforceRecipients = showUnmatchedSalesforceRecipients;
    }

    /**
     * Compares every field, including rev and both audit objects, so two copies of the same
     * settings differ once any revision or audit stamp changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof keeps equals symmetric if a subclass is ever introduced;
        // a subclass instance never equals a base instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AtlasCountrySettings other = (AtlasCountrySettings) o;

        // Each field uses a null-aware comparison because boxed and object fields can be null
        // despite NonNull markers; two nulls count as equal.
        return (mId == null ? other.mId == null : mId.equals(other.mId))
                && (mRev == null ? other.mRev == null : mRev.equals(other.mRev))
                && (mBelongsTo == null ? other.mBelongsTo == null : mBelongsTo.equals(other.mBelongsTo))
                && (mDocumentState == null ? other.mDocumentState == null : mDocumentState.equals(other.mDocumentState))
                && (mLastModified == null ? other.mLastModified == null : mLastModified.equals(other.mLastModified))
                && (mLimitMatchesToYears == null ? other.mLimitMatchesToYears == null : mLimitMatchesToYears.equals(other.mLimitMatchesToYears))
                && (mOriginator == null ? other.mOriginator == null : mOriginator.equals(other.mOriginator))
                && (mRequestSetConsentEnabled == null ? other.mRequestSetConsentEnabled == null : mRequestSetConsentEnabled.equals(other.mRequestSetConsentEnabled))
                && (mSchema == null ? other.mSchema == null : mSchema.equals(other.mSchema))
                && (mShowOnlyMatchesWithConsent == null ? other.mShowOnlyMatchesWithConsent == null : mShowOnlyMatchesWithConsent.equals(other.mShowOnlyMatchesWithConsent))
                && (mShowOnlyMatchesWithDataSharing == null ? other.mShowOnlyMatchesWithDataSharing == null : mShowOnlyMatchesWithDataSharing.equals(other.mShowOnlyMatchesWithDataSharing))
                && (mShowUnmatchedClinicRecipients == null ? other.mShowUnmatchedClinicRecipients == null : mShowUnmatchedClinicRecipients.equals(other.mShowUnmatchedClinicRecipients))
                && (mShowUnmatchedSalesforceRecipients == null ? other.mShowUnmatchedSalesforceRecipients == null : mShowUnmatchedSalesforceRecipients.equals(other.mShowUnmatchedSalesforceRecipients));
    }

    /**
     * Country ID that this settings pertain to
     *
     * @return country ID that this settings pertain to
     */
    @NonNull
    public String getBelongsTo() {
        return mBelongsTo;
    }

    /**
     * String representing the document state
     *
     * @return String representing the document state
     */
    public String getDocumentState() {
        return mDocumentState;
    }

    /**
     * Atlas country settings id
     *
     * @return Atlas country settings id
     */
    @NonNull
    public String getId() {
        return mId;
    }

    /**
     * Last modified audit data
     *
     * @return Last modified audit data
     */
    public CDMAuditData getLastModified() {
        return mLastModified;
    }

    /**
     * Limit matches to years
     *
     * @return Limit matches to years
     */
    @NonNull
    public Long getLimitMatchesToYears() {
        return mLimitMatchesToYears;
    }

    /**
     * Original audit data
     *
     * @return Original audit data
     */
    public CDMAuditData getOriginator() {
        return mOriginator;
    }

    /**
     * Revision
     *
     * @return Revision
     */
    public String getRev() {
        return mRev;
    }

    /**
     * Schema type identification and version
     *
     * @return Schema type identification and version
     */
    @NonNull
    public CDMSchema getSchema() {
        return mSchema;
    }

    /**
     * Must hash exactly the fields equals compares, in any order but the same set, or equal
     * objects could land in different hash buckets.
     */
    @Override
    public int hashCode() {
        // Standard 17/31 fold; int overflow wraps silently and is fine. With only mId set to a
        // string with hash h and all else null, result is 17*31^13 + h*31^12 with wraparound.
        int result = 17;

        result = (31 * result) + (mId == null ? 0 : mId.hashCode());
        result = (31 * result) + (mRev == null ? 0 : mRev.hashCode());
        result = (31 * result) + (mBelongsTo == null ? 0 : mBelongsTo.hashCode());
        result = (31 * result) + (mDocumentState == null ? 0 : mDocumentState.hashCode());
        result = (31 * result) + (mLastModified == null ? 0 : mLastModified.hashCode());
        result = (31 * result) + (mLimitMatchesToYears == null ? 0 : mLimitMatchesToYears.hashCode());
        result = (31 * result) + (mOriginator == null ? 0 : mOriginator.hashCode());
        result = (31 * result) + (mRequestSetConsentEnabled == null ? 0 : mRequestSetConsentEnabled.hashCode());
        result = (31 * result) + (mSchema == null ? 0 : mSchema.hashCode());
        result = (31 * result) + (mShowOnlyMatchesWithConsent == null ? 0 : mShowOnlyMatchesWithConsent.hashCode());
        result = (31 * result) + (mShowOnlyMatchesWithDataSharing == null ? 0 : mShowOnlyMatchesWithDataSharing.hashCode());
        result = (31 * result) + (mShowUnmatchedClinicRecipients == null ? 0 : mShowUnmatchedClinicRecipients.hashCode());
        result = (31 * result) + (mShowUnmatchedSalesforceRecipients == null ? 0 : mShowUnmatchedSalesforceRecipients.hashCode());
        return result;
    }

    /**
     * If request set consent should be sent
     *
     * @return If request set consent should be sent
     */
    @NonNull
    public Boolean isRequestSetConsentEnabled() {
        return mRequestSetConsentEnabled;
    }

    /**
     * If recipients without consents should be hidden
     *
     * @return If recipients without consents should be hidden
     */
    @NonNull
    public Boolean isShowOnlyMatchesWithConsent() {
        return mShowOnlyMatchesWithConsent;
    }

    /**
     * If recipients without data sharing should be hidden
     *
     * @return If recipients without data sharing should be hidden
     */
    @NonNull
    public Boolean isShowOnlyMatchesWithDataSharing() {
        return mShowOnlyMatchesWithDataSharing;
    }

    /**
     * If unmatched clinic recipients should be shown
     *
     * @return If unmatched clinic recipients should be shown
     */
    @NonNull
    public Boolean isShowUnmatchedClinicRecipients() {
        return mShowUnmatchedClinicRecipients;
    }

    /**
     * If unmatched salesforce recipients should be shown
     *
     * @return If unmatched salesforce recipients should be shown
     */
    @NonNull
    public Boolean isShowUnmatchedSalesforceRecipients() {
        return mShowUnmatchedSalesforceRecipients;
    }

    /**
     * Country ID that this settings pertain to
     *
     * @param belongsTo Country ID that this settings pertain to
     */
    public void setBelongsTo(@NonNull String belongsTo) {
        mBelongsTo = belongsTo;
    }

    /**
     * String representing the document state
     *
     * @param documentState String representing the document state
     */
    public void setDocumentState(String documentState) {
        mDocumentState = documentState;
    }

    /**
     * Atlas country settings id
     *
     * @param id Atlas country settings id
     */
    public void setId(@NonNull String id) {
        mId = id;
    }

    /**
     * Last modified audit data
     *
     * @param lastModified Last modified audit data
     */
    public void setLastModified(CDMAuditData lastModified) {
        mLastModified = lastModified;
    }

    /**
     * Limit matches to years
     *
     * @param limitMatchesToYears Limit matches to years
     */
    public void setLimitMatchesToYears(@NonNull Long limitMatchesToYears) {
        mLimitMatchesToYears = limitMatchesToYears;
    }

    /**
     * Original audit data
     *
     * @param originator Original audit data
     */
    public void setOriginator(CDMAuditData originator) {
        mOriginator = originator;
    }

    /**
     * If request set consent should be sent
     *
     * @param requestSetConsentEnabled If request set consent should be sent
     */
    public void setRequestSetConsentEnabled(@NonNull Boolean requestSetConsentEnabled) {
        mRequestSetConsentEnabled = requestSetConsentEnabled;
    }

    /**
     * Revision
     *
     * @param rev Revision
     */
    public void setRev(String rev) {
        mRev = rev;
    }

    /**
     * Schema type identification and version
     *
     * @param schema Schema type identification and version
     */
    public void setSchema(@NonNull CDMSchema schema) {
        mSchema = schema;
    }

    /**
     * If recipients without consents should be hidden
     *
     * @param showOnlyMatchesWithConsent If recipients without consents should be hidden
     */
    public void setShowOnlyMatchesWithConsent(@NonNull Boolean showOnlyMatchesWithConsent) {
        mShowOnlyMatchesWithConsent = showOnlyMatchesWithConsent;
    }

    /**
     * If recipients without data sharing should be hidden
     *
     * @param showOnlyMatchesWithDataSharing If recipients without data sharing should be hidden
     */
    public void setShowOnlyMatchesWithDataSharing(@NonNull Boolean showOnlyMatchesWithDataSharing) {
        mShowOnlyMatchesWithDataSharing = showOnlyMatchesWithDataSharing;
    }

    /**
     * If unmatched clinic recipients should be shown
     *
     * @param showUnmatchedClinicRecipients If unmatched clinic recipients should be shown
     */
    public void setShowUnmatchedClinicRecipients(@NonNull Boolean showUnmatchedClinicRecipients) {
        mShowUnmatchedClinicRecipients = showUnmatchedClinicRecipients;
    }

    /**
     * If unmatched salesforce recipients should be shown
     *
     * @param showUnmatchedSalesforceRecipients If unmatched salesforce recipients should be shown
     */
    public void setShowUnmatchedSalesforceRecipients(@NonNull Boolean showUnmatchedSalesforceRecipients) {
        mShowUnmatchedSalesforceRecipients = showUnmatchedSalesforceRecipients;
    }

    /**
     * Prints every field verbatim, so anything logging this object logs all values shown here.
     */
    @Override
    public String toString() {
        // Header reads "class  {" with no class name, so log output does not identify the type.
        return "class  {\n"
                + "  mId: " + mId + "\n"
                + "  mRev: " + mRev + "\n"
                + "  mBelongsTo: " + mBelongsTo + "\n"
                + "  mDocumentState: " + mDocumentState + "\n"
                + "  mLastModified: " + mLastModified + "\n"
                + "  mLimitMatchesToYears: " + mLimitMatchesToYears + "\n"
                + "  mOriginator: " + mOriginator + "\n"
                + "  mRequestSetConsentEnabled: " + mRequestSetConsentEnabled + "\n"
                + "  mSchema: " + mSchema + "\n"
                + "  mShowOnlyMatchesWithConsent: " + mShowOnlyMatchesWithConsent + "\n"
                + "  mShowOnlyMatchesWithDataSharing: " + mShowOnlyMatchesWithDataSharing + "\n"
                + "  mShowUnmatchedClinicRecipients: " + mShowUnmatchedClinicRecipients + "\n"
                + "  mShowUnmatchedSalesforceRecipients: " + mShowUnmatchedSalesforceRecipients + "\n"
                + "}\n";
    }
}
