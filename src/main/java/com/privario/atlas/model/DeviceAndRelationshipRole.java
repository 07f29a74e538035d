/*
 * Pairs a CDMDevice with a CDMRelationshipRole in one Gson-mapped, Java-serializable object.
 * Equality, hashing and printing delegate to those two library types, and this class only combines
 * their results in device-then-role order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMDevice;
import com.privario.cdm.CDMRelationshipRole;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Links a CDM device to the relationship role held for it. Both are library types from
 * com.privario.cdm.
 */
public class DeviceAndRelationshipRole implements Serializable {
    /**
     * Java serialization of this object also writes both referenced objects, so their classes must
     * be serializable, or writing fails with NotSerializableException.
     */
    private static final long serialVersionUID = 5L;


    /**
     * Gson builds the nested CDMDevice from the JSON object under the key device.
     */
    @SerializedName("device")
    private CDMDevice mDevice;

    @SerializedName("relationshipRole")
    private CDMRelationshipRole mRelationshipRole;


    /**
     * DeviceAndRelationshipRole constructor
     * @param device Device.
     * @param relationshipRole RelationshipRole.
     */
    public DeviceAndRelationshipRole(
            @NonNull CDMDevice device,
            @NonNull CDMRelationshipRole relationshipRole
    ){
        // References are stored, not copied; later changes to the device or role objects show
        // through this one.
        this.mDevice = device;
        this.mRelationshipRole = relationshipRole;
    }


    public @NonNull CDMDevice getDevice(){
        return mDevice;
    }

    public @NonNull CDMRelationshipRole getRelationshipRole(){
        return mRelationshipRole;
    }

    /**
     * Set Device
     * @param device Device.
     */
    public void setDevice(@NonNull CDMDevice device){
        this.mDevice = device;
    }

    /**
     * Set RelationshipRole
     * @param relationshipRole RelationshipRole.
     */
    public void setRelationshipRole(@NonNull CDMRelationshipRole relationshipRole){
        this.mRelationshipRole = relationshipRole;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceAndRelationshipRole deviceAndRelationshipRole = (DeviceAndRelationshipRole) o;

        // The result rests on CDMDevice.equals and CDMRelationshipRole.equals. If those compare
        // identity, two separately parsed objects with the same content are unequal.
        return (this.mDevice == null ? deviceAndRelationshipRole.mDevice == null : this.mDevice.equals(deviceAndRelationshipRole.mDevice)) &&
            (this.mRelationshipRole == null ? deviceAndRelationshipRole.mRelationshipRole == null : this.mRelationshipRole.equals(deviceAndRelationshipRole.mRelationshipRole));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mDevice == null ? 0 : mDevice.hashCode());
        // The hash is 31 * (527 + device hash) + role hash, with int overflow wrapping.
        result = 31 * result + (mRelationshipRole == null ? 0 : mRelationshipRole.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class  {\n");
                // Each part prints through its library type's toString.
                builder.append("  mDevice: ").append(mDevice).append("\n");
        builder.append("  mRelationshipRole: ").append(mRelationshipRole).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
