/*
 * Carries Atlas's answer when it validates a device: a device status string, an optional country,
 * and a list of suggested clinics read from the JSON array "clinicHint". Equality, hashing and
 * printing cover all three fields. The list takes part through the java.util.List contract, so the
 * order of elements and each clinic's own equals decide the result.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *  The response message for device being validated by Atlas
 *
 */

public class AtlasDeviceRegistrationValidationResponse_1_0 implements Serializable {

	private static final long serialVersionUID = 5L;
  	
  	/**
     * List of suggested clinics
     */
    @SerializedName("clinicHint")
 	private List<AtlasDeviceRegistrationClinic> mClinicHint;
 	
  	/**
     * Country
     */
    @SerializedName("country")
 	private String mCountry;
 	
  	/**
     * Atlas device status
     */
    @SerializedName("deviceStatus")
 	private String mDeviceStatus;

  	/**
  	 * The list reference is kept as given, so adding to it or removing from it later changes this
  	 * object and its hash.
  	 */
  	public AtlasDeviceRegistrationValidationResponse_1_0(@NonNull List<AtlasDeviceRegistrationClinic> clinicHint, String country, @NonNull String deviceStatus) {
    	mClinicHint = clinicHint;
    	mCountry = country;
    	mDeviceStatus = deviceStatus;
  	}
  	

	  /**
	   * Returns the stored list itself, so a caller that modifies it also modifies this response.
	   */
	  @NonNull
          public List<AtlasDeviceRegistrationClinic> getClinicHint() {
	    return mClinicHint;
	  }
	
	public void setClinicHint(@NonNull List<AtlasDeviceRegistrationClinic> clinicHint) {
	    mClinicHint = clinicHint;
	}
	

	  public String getCountry() {
	    return mCountry;
	  }
	
	public void setCountry(String country) {
	    mCountry = country;
	}
	

	  @NonNull
          public String getDeviceStatus() {
	    return mDeviceStatus;
	  }
	
	public void setDeviceStatus(@NonNull String deviceStatus) {
	    mDeviceStatus = deviceStatus;
	}
	


  @Override
  public boolean equals(Object o) {
     if (this == o) 
	return true;
    if (o == null || getClass() != o.getClass()) 
        return false;
    
    AtlasDeviceRegistrationValidationResponse_1_0 u = (AtlasDeviceRegistrationValidationResponse_1_0) o;
    // Two responses holding the same clinics in a different order are not equal, because
    // List.equals compares elements position by position.
    return (mClinicHint == null ? u.mClinicHint == null : mClinicHint.equals(u.mClinicHint)) &&
        (mCountry == null ? u.mCountry == null : mCountry.equals(u.mCountry)) &&
        (mDeviceStatus == null ? u.mDeviceStatus == null : mDeviceStatus.equals(u.mDeviceStatus));
  }
  
  @Override
  public int hashCode() {
     int code = 17;
     code = 31*code + (mClinicHint == null ? 0 : mClinicHint.hashCode());
     code = 31*code + (mCountry == null ? 0 : mCountry.hashCode());
     code = 31*code + (mDeviceStatus == null ? 0 : mDeviceStatus.hashCode());
    return code;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class  {\n");
    
    // The list prints through its own toString, which shows the elements in brackets using each
    // clinic's toString.
    sb.append("  mClinicHint: ").append(mClinicHint).append("\n");
    sb.append("  mCountry: ").append(mCountry).append("\n");
    sb.append("  mDeviceStatus: ").append(mDeviceStatus).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
