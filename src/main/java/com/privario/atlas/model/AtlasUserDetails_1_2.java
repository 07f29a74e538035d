/*
 * Carries one user's profile: identifier strings, country and language strings, a site, and five
 * string lists, each bound by Gson to a JSON key and kept Java-serializable. The fourteen-argument
 * constructor and the per-field setters store values without checks or copies, and the getters
 * hand back the stored references. equals, hashCode and toString each walk all fourteen fields in
 * declaration order, so adding a field means updating all three together.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * User profile returned by the service. Only id, privarioId, roles and username are marked
 * NonNull; the other fields may be absent from the JSON and stay null.
 */
public class AtlasUserDetails_1_2 implements Serializable {
    /**
     * Changing this number makes streams written under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5L;


    /**
     * This JSON key carries a leading underscore, unlike the other keys here, which match the
     * field names without the m prefix.
     */
    @SerializedName("_id")
    private String mId;

    @SerializedName("cimUsername")
    private String mCimUsername;

    @SerializedName("privarioId")
    private String mPrivarioId;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("countryName")
    private String mCountryName;

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("language")
    private String mLanguage;

    /**
     * The list fields hold whatever reference was passed in; none is copied or wrapped, so changes
     * made through that reference show up in this object and in its equals and hashCode.
     */
    @SerializedName("managedBy")
    private List<String> mManagedBy;

    @SerializedName("manages")
    private List<String> mManages;

    /**
     * Of the five lists, roles alone is marked NonNull, yet nothing in this class rejects a null.
     */
    @SerializedName("roles")
    private List<String> mRoles;

    @SerializedName("servicedBy")
    private List<String> mServicedBy;

    @SerializedName("services")
    private List<String> mServices;

    @SerializedName("site")
    private String mSite;

    @SerializedName("username")
    private String mUsername;


    /**
     * AtlasUserDetails_1_2 constructor
     * @param id Id.
     * @param cimUsername CimUsername.
     * @param privarioId PrivarioId.
     * @param country Country.
     * @param countryName CountryName.
     * @param displayName DisplayName.
     * @param language Language.
     * @param managedBy ManagedBy (type: Array<string>).
     * @param manages Manages (type: Array<string>).
     * @param roles Roles (type: Array<string>).
     * @param servicedBy ServicedBy (type: Array<string>).
     * @param services Services (type: Array<string>).
     * @param site Site.
     * @param username Username.
     */
    public AtlasUserDetails_1_2(
            @NonNull String id,
            String cimUsername,
            @NonNull String privarioId,
            String country,
            String countryName,
            String displayName,
            String language,
            List<String> managedBy,
            List<String> manages,
            @NonNull List<String> roles,
            List<String> servicedBy,
            List<String> services,
            String site,
            @NonNull String username
    ){
        // Arguments are positional, in declaration order, and several String parameters sit next
        // to each other, so swapped arguments still compile. Each value is assigned unchanged,
        // null included.
        this.mId = id;
        this.mCimUsername = cimUsername;
        this.mPrivarioId = privarioId;
        this.mCountry = country;
        this.mCountryName = countryName;
        this.mDisplayName = displayName;
        this.mLanguage = language;
        // The caller's list objects become this instance's state directly; a later change to a
        // passed list changes this object too.
        this.mManagedBy = managedBy;
        this.mManages = manages;
        this.mRoles = roles;
        this.mServicedBy = servicedBy;
        this.mServices = services;
        this.mSite = site;
        this.mUsername = username;
    }


    /**
     * Getters return fields exactly as stored; the NonNull marks on return types are not checked
     * at run time.
     */
    public @NonNull String getId(){
        return mId;
    }

    public String getCimUsername(){
        return mCimUsername;
    }

    public @NonNull String getPrivarioId(){
        return mPrivarioId;
    }

    public String getCountry(){
        return mCountry;
    }

    public String getCountryName(){
        return mCountryName;
    }

    public String getDisplayName(){
        return mDisplayName;
    }

    public String getLanguage(){
        return mLanguage;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it alters this
     * object.
     */
    public List<String> getManagedBy(){
        return mManagedBy;
    }

    public List<String> getManages(){
        return mManages;
    }

    /**
     * Calling a method on the returned list throws NullPointerException if null was stored despite
     * the mark.
     */
    public @NonNull List<String> getRoles(){
        return mRoles;
    }

    public List<String> getServicedBy(){
        return mServicedBy;
    }

    public List<String> getServices(){
        return mServices;
    }

    public String getSite(){
        return mSite;
    }

    public @NonNull String getUsername(){
        return mUsername;
    }

    /**
     * Set Id
     * @param id Id.
     */
    public void setId(@NonNull String id){
        // Each setter replaces one field. Because equals and hashCode read every field, changing
        // one while the object is a key in a HashMap or an element of a HashSet leaves it under
        // its old hash, where lookups miss it.
        this.mId = id;
    }

    /**
     * Set CimUsername
     * @param cimUsername CimUsername.
     */
    public void setCimUsername(String cimUsername){
        this.mCimUsername = cimUsername;
    }

    /**
     * Set PrivarioId
     * @param privarioId PrivarioId.
     */
    public void setPrivarioId(@NonNull String privarioId){
        this.mPrivarioId = privarioId;
    }

    /**
     * Set Country
     * @param country Country.
     */
    public void setCountry(String country){
        this.mCountry = country;
    }

    /**
     * Set CountryName
     * @param countryName CountryName.
     */
    public void setCountryName(String countryName){
        this.mCountryName = countryName;
    }

    /**
     * Set DisplayName
     * @param displayName DisplayName.
     */
    public void setDisplayName(String displayName){
        this.mDisplayName = displayName;
    }

    /**
     * Set Language
     * @param language Language.
     */
    public void setLanguage(String language){
        this.mLanguage = language;
    }

    /**
     * Set ManagedBy
     * @param managedBy ManagedBy (type: Array<string>).
     */
    public void setManagedBy(List<String> managedBy){
        // Stores the reference as given, so the caller and this object share one list.
        this.mManagedBy = managedBy;
    }

    /**
     * Set Manages
     * @param manages Manages (type: Array<string>).
     */
    public void setManages(List<String> manages){
        this.mManages = manages;
    }

    /**
     * Set Roles
     * @param roles Roles (type: Array<string>).
     */
    public void setRoles(@NonNull List<String> roles){
        this.mRoles = roles;
    }

    /**
     * Set ServicedBy
     * @param servicedBy ServicedBy (type: Array<string>).
     */
    public void setServicedBy(List<String> servicedBy){
        this.mServicedBy = servicedBy;
    }

    /**
     * Set Services
     * @param services Services (type: Array<string>).
     */
    public void setServices(List<String> services){
        this.mServices = services;
    }

    /**
     * Set Site
     * @param site Site.
     */
    public void setSite(String site){
        this.mSite = site;
    }

    /**
     * Set Username
     * @param username Username.
     */
    public void setUsername(@NonNull String username){
        this.mUsername = username;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means instances of subclasses are never equal to this class, even with
        // matching fields.
        if (o == null || getClass() != o.getClass()) return false;

        AtlasUserDetails_1_2 atlasUserDetails = (AtlasUserDetails_1_2) o;

        // The check is null-safe per field: two nulls match, and one null against a value fails.
        // The && chain stops at the first differing field. List fields use List.equals, so the
        // same elements in a different order are unequal.
        return (this.mId == null ? atlasUserDetails.mId == null : this.mId.equals(atlasUserDetails.mId)) &&
            (this.mCimUsername == null ? atlasUserDetails.mCimUsername == null : this.mCimUsername.equals(atlasUserDetails.mCimUsername)) &&
            (this.mPrivarioId == null ? atlasUserDetails.mPrivarioId == null : this.mPrivarioId.equals(atlasUserDetails.mPrivarioId)) &&
            (this.mCountry == null ? atlasUserDetails.mCountry == null : this.mCountry.equals(atlasUserDetails.mCountry)) &&
            (this.mCountryName == null ? atlasUserDetails.mCountryName == null : this.mCountryName.equals(atlasUserDetails.mCountryName)) &&
            (this.mDisplayName == null ? atlasUserDetails.mDisplayName == null : this.mDisplayName.equals(atlasUserDetails.mDisplayName)) &&
            (this.mLanguage == null ? atlasUserDetails.mLanguage == null : this.mLanguage.equals(atlasUserDetails.mLanguage)) &&
            (this.mManagedBy == null ? atlasUserDetails.mManagedBy == null : this.mManagedBy.equals(atlasUserDetails.mManagedBy)) &&
            (this.mManages == null ? atlasUserDetails.mManages == null : this.mManages.equals(atlasUserDetails.mManages)) &&
            (this.mRoles == null ? atlasUserDetails.mRoles == null : this.mRoles.equals(atlasUserDetails.mRoles)) &&
            (this.mServicedBy == null ? atlasUserDetails.mServicedBy == null : this.mServicedBy.equals(atlasUserDetails.mServicedBy)) &&
            (this.mServices == null ? atlasUserDetails.mServices == null : this.mServices.equals(atlasUserDetails.mServices)) &&
            (this.mSite == null ? atlasUserDetails.mSite == null : this.mSite.equals(atlasUserDetails.mSite)) &&
            (this.mUsername == null ? atlasUserDetails.mUsername == null : this.mUsername.equals(atlasUserDetails.mUsername));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Each step multiplies the running value by 31 and adds the field's hash, or 0 for null.
        // With only mId set, to a string whose hash is h, the value after this line is 527 + h,
        // followed by thirteen more multiplications by 31; int overflow wraps silently.
        result = 31 * result + (mId == null ? 0 : mId.hashCode());
        result = 31 * result + (mCimUsername == null ? 0 : mCimUsername.hashCode());
        result = 31 * result + (mPrivarioId == null ? 0 : mPrivarioId.hashCode());
        result = 31 * result + (mCountry == null ? 0 : mCountry.hashCode());
        result = 31 * result + (mCountryName == null ? 0 : mCountryName.hashCode());
        result = 31 * result + (mDisplayName == null ? 0 : mDisplayName.hashCode());
        result = 31 * result + (mLanguage == null ? 0 : mLanguage.hashCode());
        // A list's hash depends on element order, which keeps it consistent with the
        // order-sensitive equals above.
        result = 31 * result + (mManagedBy == null ? 0 : mManagedBy.hashCode());
        result = 31 * result + (mManages == null ? 0 : mManages.hashCode());
        result = 31 * result + (mRoles == null ? 0 : mRoles.hashCode());
        result = 31 * result + (mServicedBy == null ? 0 : mServicedBy.hashCode());
        result = 31 * result + (mServices == null ? 0 : mServices.hashCode());
        result = 31 * result + (mSite == null ? 0 : mSite.hashCode());
        result = 31 * result + (mUsername == null ? 0 : mUsername.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The header line names no class; fields follow one per line, lists in their toString form
        // such as [a, b], and null fields as the text null.
        builder.append("class  {\n");
                builder.append("  mId: ").append(mId).append("\n");
        builder.append("  mCimUsername: ").append(mCimUsername).append("\n");
        builder.append("  mPrivarioId: ").append(mPrivarioId).append("\n");
        builder.append("  mCountry: ").append(mCountry).append("\n");
        builder.append("  mCountryName: ").append(mCountryName).append("\n");
        builder.append("  mDisplayName: ").append(mDisplayName).append("\n");
        builder.append("  mLanguage: ").append(mLanguage).append("\n");
        builder.append("  mManagedBy: ").append(mManagedBy).append("\n");
        builder.append("  mManages: ").append(mManages).append("\n");
        builder.append("  mRoles: ").append(mRoles).append("\n");
        builder.append("  mServicedBy: ").append(mServicedBy).append("\n");
        builder.append("  mServices: ").append(mServices).append("\n");
        builder.append("  mSite: ").append(mSite).append("\n");
        builder.append("  mUsername: ").append(mUsername).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
