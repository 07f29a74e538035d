package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * API metadata
 */
public class ApiMetadata_1_1 implements Serializable {
    /**
     * The same serialVersionUID is used by every model class here; a change to the field layout
     * that keeps this value lets old serialized instances load into the new shape, with mismatched
     * fields silently left null.
     */
    private static final long serialVersionUID = 5;

    /**
     * The SerializedName values are the JSON keys Gson reads and writes, so a field can be renamed
     * freely but changing a key breaks the wire format.
     */
    @SerializedName("apiVersions") private List<String> mApiVersions;
    @SerializedName("application") private String mApplication;
    @SerializedName("applicationVersion") private String mApplicationVersion;
    @SerializedName("servicesApiVersion") private String mServicesApiVersion;
    @SerializedName("version") private String mVersion;

    /**
     * Default constructor with required parameters
     *
     * @param apiVersions            List of supported versions
     * @param application            Application
     * @param applicationVersion     Application version
     * @param machineFriendlyVersion Services API version
     * @param version                Version of the API metadata
     */
    public ApiMetadata_1_1(@NonNull List<String> apiVersions, @NonNull String application, @NonNull String applicationVersion, @NonNull String machineFriendlyVersion, String version) {
        // The list is stored by reference, not copied, so later changes the caller makes to it
        // show up here and in equals and hashCode.
        mApiVersions = apiVersions;
        mApplication = application;
        mApplicationVersion = applicationVersion;
        // The parameter named machineFriendlyVersion is the value sent as "servicesApiVersion".
        mServicesApiVersion = machineFriendlyVersion;
        // Unlike the other fields, version may be null; equals and hashCode treat a null here as a
        // distinct value.
        mVersion = version;
    }

    @NonNull
    @Override
    public String toString() {
        return "class  {\n" +
                "  mApiVersions: " + mApiVersions + "\n" +
                "  mApplication: " + mApplication + "\n" +
                "  mApplicationVersion: " + mApplicationVersion + "\n" +
                "  mServicesApiVersion: " + mServicesApiVersion + "\n" +
                "  mVersion: " + mVersion + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiMetadata_1_1 apiMetadata = (ApiMetadata_1_1) o;
        // Each field is compared null-safely because Gson can leave any field null when its key is
        // absent, despite the NonNull annotations.
        return (mApiVersions == null ? apiMetadata.mApiVersions == null : mApiVersions.equals(apiMetadata.mApiVersions)) &&
                (mApplication == null ? apiMetadata.mApplication == null : mApplication.equals(apiMetadata.mApplication)) &&
                (mApplicationVersion == null ? apiMetadata.mApplicationVersion == null : mApplicationVersion.equals(apiMetadata.mApplicationVersion)) &&
                (mServicesApiVersion == null ? apiMetadata.mServicesApiVersion == null : mServicesApiVersion.equals(apiMetadata.mServicesApiVersion)) &&
                (mVersion == null ? apiMetadata.mVersion == null : mVersion.equals(apiMetadata.mVersion));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Each field folds in as 31 * result + hash, with null counting as 0; with every field
        // null the result is 17 * 31^5, computed with int overflow.
        result = 31 * result + (mApiVersions == null ? 0 : mApiVersions.hashCode());
        result = 31 * result + (mApplication == null ? 0 : mApplication.hashCode());
        result = 31 * result + (mApplicationVersion == null ? 0 : mApplicationVersion.hashCode());
        result = 31 * result + (mServicesApiVersion == null ? 0 : mServicesApiVersion.hashCode());
        result = 31 * result + (mVersion == null ? 0 : mVersion.hashCode());
        return result;
    }

    /**
     * List of supported versions
     *
     * @return a {@link List} of {@link String}
     */
    @NonNull
    public List<String> getApiVersions() {
        // The stored list is returned directly, so callers can modify this object's state through
        // it.
        return mApiVersions;
    }


    /**
     * Application
     *
     * @return a {@link String}
     */
    @NonNull
    public String getApplication() {
        return mApplication;
    }


    /**
     * Application version
     *
     * @return a {@link String}
     */
    @NonNull
    public String getApplicationVersion() {
        return mApplicationVersion;
    }


    /**
     * Services API version
     *
     * @return a {@link String}
     */
    @NonNull
    public String getServicesApiVersion() {
        return mServicesApiVersion;
    }


    /**
     * Version of the API metadata
     *
     * @return a {@link String}
     */
    public String getVersion() {
        return mVersion;
    }


    /**
     * List of supported versions
     *
     * @param apiVersions List of supported versions
     */
    public void setApiVersions(@NonNull List<String> apiVersions) {
        mApiVersions = apiVersions;
    }


    /**
     * Application
     *
     * @param application Application
     */
    public void setApplication(@NonNull String application) {
        mApplication = application;
    }


    /**
     * Application version
     *
     * @param applicationVersion Application version
     */
    public void setApplicationVersion(@NonNull String applicationVersion) {
        mApplicationVersion = applicationVersion;
    }


    /**
     * Services API version
     *
     * @param servicesApiVersion Services API version
     */
    public void setServicesApiVersion(@NonNull String servicesApiVersion) {
        mServicesApiVersion = servicesApiVersion;
    }


    /**
     * Version of the API metadata
     *
     * @param version Version of the API metadata
     */
    public void setVersion(String version) {
        mVersion = version;
    }

}
