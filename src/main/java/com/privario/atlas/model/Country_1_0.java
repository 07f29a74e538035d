/*
 * Holds a country's code, id and name, each bound by Gson to a JSON key of the same name. It is a
 * Java-serializable value whose equality, hash and printed form cover all three fields in that
 * order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;


    /**
     * All three fields are marked NonNull, but none is checked; a null passed to the constructor
     * or a setter is stored as is.
     */
    @SerializedName("code")
    private String mCode;

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;


    /**
     * Country_1_0 constructor
     * @param code Code.
     * @param id Id.
     * @param name Name.
     */
    public Country_1_0(
            @NonNull String code,
            @NonNull String id,
            @NonNull String name
    ){
        // Three adjacent String parameters, in code, id, name order; swapping them compiles
        // without error.
        this.mCode = code;
        this.mId = id;
        this.mName = name;
    }


    public @NonNull String getCode(){
        return mCode;
    }

    public @NonNull String getId(){
        return mId;
    }

    public @NonNull String getName(){
        return mName;
    }

    /**
     * Set Code
     * @param code Code.
     */
    public void setCode(@NonNull String code){
        // Changing a field changes equals and hashCode, so an instance should not be mutated while
        // it sits in a hash-based collection.
        this.mCode = code;
    }

    /**
     * Set Id
     * @param id Id.
     */
    public void setId(@NonNull String id){
        this.mId = id;
    }

    /**
     * Set Name
     * @param name Name.
     */
    public void setName(@NonNull String name){
        this.mName = name;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means subclass instances are never equal to this class.
        if (o == null || getClass() != o.getClass()) return false;

        Country_1_0 country = (Country_1_0) o;

        // Compares code, then id, then name, stopping at the first mismatch; String.equals is
        // case-sensitive, so us and US differ.
        return (this.mCode == null ? country.mCode == null : this.mCode.equals(country.mCode)) &&
            (this.mId == null ? country.mId == null : this.mId.equals(country.mId)) &&
            (this.mName == null ? country.mName == null : this.mName.equals(country.mName));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mCode == null ? 0 : mCode.hashCode());
        result = 31 * result + (mId == null ? 0 : mId.hashCode());
        result = 31 * result + (mName == null ? 0 : mName.hashCode());
        // With all three fields null: 31 * (31 * (31 * 17)) = 506447.
        return result;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The header names no class; each field prints on its own line.
        builder.append("class  {\n");
                builder.append("  mCode: ").append(mCode).append("\n");
        builder.append("  mId: ").append(mId).append("\n");
        builder.append("  mName: ").append(mName).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
