package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas account request for account discovery, clinic details
 */
public class AtlasAccountDiscoveryClinic_1_0 implements Serializable {
    private static final long serialVersionUID = 5;

    /**
     * This class uses the snake-case key "privario_id", unlike the "privarioId" key in the consent
     * model.
     */
    @SerializedName("privario_id") private String mPrivarioId;
    @SerializedName("guid") private String mGuid;
    @SerializedName("name") private String mName;

    /**
     * Default constructor with required parameters
     *
     * @param privarioId clinic Privario identifier
     * @param guid       clinic guid
     * @param name       clinic name
     */
    public AtlasAccountDiscoveryClinic_1_0(String privarioId, String guid, String name) {
        // No field here is annotated NonNull, so any of them may be null, including in requests
        // that are sent.
        mPrivarioId = privarioId;
        mGuid = guid;
        mName = name;
    }

    /**
     * Unlike the sibling classes, toString carries no NonNull annotation, though the concatenation
     * never returns null.
     */
    @Override
    public String toString() {
        return "class  {\n" +
                "  mPrivarioId: " + mPrivarioId + "\n" +
                "  mGuid: " + mGuid + "\n" +
                "  mName: " + mName + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AtlasAccountDiscoveryClinic_1_0 atlasAccountDiscoveryClinic = (AtlasAccountDiscoveryClinic_1_0) o;
        // Null-safe comparison lets partially filled clinic objects, such as ones with only a
        // guid, compare correctly.
        return (mPrivarioId == null ? atlasAccountDiscoveryClinic.mPrivarioId == null : mPrivarioId.equals(atlasAccountDiscoveryClinic.mPrivarioId)) &&
                (mGuid == null ? atlasAccountDiscoveryClinic.mGuid == null : mGuid.equals(atlasAccountDiscoveryClinic.mGuid)) &&
                (mName == null ? atlasAccountDiscoveryClinic.mName == null : mName.equals(atlasAccountDiscoveryClinic.mName));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With every field null the hash is 17 * 31^3 = 506447.
        result = 31 * result + (mPrivarioId == null ? 0 : mPrivarioId.hashCode());
        result = 31 * result + (mGuid == null ? 0 : mGuid.hashCode());
        result = 31 * result + (mName == null ? 0 : mName.hashCode());
        return result;
    }

    /**
     * clinic Privario identifier
     *
     * @return a {@link String}
     */
    public String getPrivarioId() {
        return mPrivarioId;
    }


    /**
     * clinic guid
     *
     * @return a {@link String}
     */
    public String getGuid() {
        return mGuid;
    }


    /**
     * clinic name
     *
     * @return a {@link String}
     */
    public String getName() {
        return mName;
    }


    /**
     * clinic Privario identifier
     *
     * @param privarioId clinic Privario identifier
     */
    public void setPrivarioId(String privarioId) {
        mPrivarioId = privarioId;
    }


    /**
     * clinic guid
     *
     * @param guid clinic guid
     */
    public void setGuid(String guid) {
        mGuid = guid;
    }


    /**
     * clinic name
     *
     * @param name clinic name
     */
    public void setName(String name) {
        mName = name;
    }

}
