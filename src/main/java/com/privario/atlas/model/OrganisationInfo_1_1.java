/*
 * Bundles what Gson reads for an organisation under the JSON keys heartbeat, id, organisation,
 * settings and user into one object. The constructor fills all five fields, and settings is the
 * only one not marked non-null; each field has a plain getter and setter. equals, hashCode and
 * toString walk the five fields in the same declared order, so adding a field means updating all
 * three together with the constructor.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMOrganisation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrganisationInfo_1_1 implements Serializable {

    private static final long serialVersionUID = 5l;

    @SerializedName("heartbeat")
    private TitanHeartbeat mHeartbeat;

    @SerializedName("id")
    private String mId;

    @SerializedName("organisation")
    private CDMOrganisation mOrganisation;

    /**
     * Only field without a non-null contract, so callers of getSettings must expect null.
     */
    @SerializedName("settings")
    private AtlasCountrySettings mSettings;

    @SerializedName("user")
    private AtlasUserDetails_1_2 mUser;

    /**
     * The NonNull marks are annotations only and nothing here checks them, so any argument may
     * still arrive as null.
     */
    public OrganisationInfo_1_1(@NonNull TitanHeartbeat heartbeat, @NonNull String id, @NonNull CDMOrganisation organisation, AtlasCountrySettings settings, @NonNull AtlasUserDetails_1_2 user) {
        this.mHeartbeat = heartbeat;
        this.mId = id;
        this.mOrganisation = organisation;
        this.mSettings = settings;
        this.mUser = user;
    }

    @NonNull
    public TitanHeartbeat getHeartbeat() {
        return this.mHeartbeat;
    }

    public void setHeartbeat(@NonNull TitanHeartbeat heartbeat) {
        this.mHeartbeat = heartbeat;
    }

    @NonNull
    public String getId() {
        return this.mId;
    }

    public void setId(@NonNull String id) {
        this.mId = id;
    }

    @NonNull
    public CDMOrganisation getOrganisation() {
        return this.mOrganisation;
    }

    public void setOrganisation(@NonNull CDMOrganisation organisation) {
        this.mOrganisation = organisation;
    }

    public AtlasCountrySettings getSettings() {
        return this.mSettings;
    }

    public void setSettings(AtlasCountrySettings settings) {
        this.mSettings = settings;
    }

    @NonNull
    public AtlasUserDetails_1_2 getUser() {
        return this.mUser;
    }

    public void setUser(@NonNull AtlasUserDetails_1_2 user) {
        this.mUser = user;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        OrganisationInfo_1_1 model = (OrganisationInfo_1_1)obj;

        // Equal only when each field pair is null on both sides or equal by that field type's own
        // equals; the chain stops at the first mismatch.
        return (this.mHeartbeat == null ? model.mHeartbeat == null : this.mHeartbeat.equals(model.mHeartbeat)) &&
               (this.mId == null ? model.mId == null : this.mId.equals(model.mId)) &&
               (this.mOrganisation == null ? model.mOrganisation == null : this.mOrganisation.equals(model.mOrganisation)) &&
               (this.mSettings == null ? model.mSettings == null : this.mSettings.equals(model.mSettings)) &&
               (this.mUser == null ? model.mUser == null : this.mUser.equals(model.mUser));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Each step multiplies the running value by 31 before adding the next field hash, so field
        // order matters: after two fields the value is 31 * (527 + heartbeat hash) + id hash, and
        // int overflow simply wraps.
        result = 31 * result + (this.mHeartbeat == null ? 0: this.mHeartbeat.hashCode());
        result = 31 * result + (this.mId == null ? 0: this.mId.hashCode());
        result = 31 * result + (this.mOrganisation == null ? 0: this.mOrganisation.hashCode());
        result = 31 * result + (this.mSettings == null ? 0: this.mSettings.hashCode());
        result = 31 * result + (this.mUser == null ? 0: this.mUser.hashCode());

        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Nested objects are printed through their own toString, and a null field appears as the
        // text null.
        StringBuilder sb = new StringBuilder();
        sb.append("class ");
        sb.append(" {\n");
        sb.append("  mHeartbeat: ").append(mHeartbeat).append("\n");
        sb.append("  mId: ").append(mId).append("\n");
        sb.append("  mOrganisation: ").append(mOrganisation).append("\n");
        sb.append("  mSettings: ").append(mSettings).append("\n");
        sb.append("  mUser: ").append(mUser).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
