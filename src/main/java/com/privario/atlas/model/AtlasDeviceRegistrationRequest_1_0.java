/*
 * Builds the body sent to register a device: optional clinic and clinician IDs, a required
 * recipient ID, and two nested objects, AtlasDeviceRegistrationDetails for the device and
 * AtlasDeviceRegistrationEvent for the event. Gson writes the nested objects as JSON objects under
 * "device" and "registrationEvent". equals, hashCode and toString pass each nested object to that
 * object's own method. Two requests therefore match only when every field matches, down to each
 * nested string.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  The Request object from Atlas to register a device
 *
 */

public class AtlasDeviceRegistrationRequest_1_0 implements Serializable {

	/**
	 * This has the same serialVersionUID as the nested model classes, but changing one does not
	 * change the others.
	 */
	private static final long serialVersionUID = 5L;
  	
  	/**
     * Clinic ID of the clinician if available
     */
    @SerializedName("clinicId")
 	private String mClinicId;
 	
  	/**
     * Clinician ID if available
     */
    @SerializedName("clinicianId")
 	private String mClinicianId;
 	
  	/**
     * Device details 
     */
    @SerializedName("device")
 	private AtlasDeviceRegistrationDetails mDevice;
 	
  	/**
     * Recipient ID
     */
    @SerializedName("recipientId")
 	private String mRecipientId;
 	
  	/**
     * Device registration event
     */
    @SerializedName("registrationEvent")
 	private AtlasDeviceRegistrationEvent mRegistrationEvent;

  	/**
  	 * The nested objects are stored by reference, not copied, so later setter calls on the
  	 * caller's details or event object also change this request.
  	 */
  	public AtlasDeviceRegistrationRequest_1_0(String clinicId, String clinicianId, @NonNull AtlasDeviceRegistrationDetails device, @NonNull String recipientId, @NonNull AtlasDeviceRegistrationEvent registrationEvent) {
    	mClinicId = clinicId;
    	mClinicianId = clinicianId;
    	mDevice = device;
    	mRecipientId = recipientId;
    	mRegistrationEvent = registrationEvent;
  	}
  	

	  public String getClinicId() {
	    return mClinicId;
	  }
	
	public void setClinicId(String clinicId) {
	    mClinicId = clinicId;
	}
	

	  public String getClinicianId() {
	    return mClinicianId;
	  }
	
	public void setClinicianId(String clinicianId) {
	    mClinicianId = clinicianId;
	}
	

	  @NonNull
          public AtlasDeviceRegistrationDetails getDevice() {
	    return mDevice;
	  }
	
	public void setDevice(@NonNull AtlasDeviceRegistrationDetails device) {
	    mDevice = device;
	}
	

	  @NonNull
          public String getRecipientId() {
	    return mRecipientId;
	  }
	
	public void setRecipientId(@NonNull String recipientId) {
	    mRecipientId = recipientId;
	}
	

	  @NonNull
          public AtlasDeviceRegistrationEvent getRegistrationEvent() {
	    return mRegistrationEvent;
	  }
	
	public void setRegistrationEvent(@NonNull AtlasDeviceRegistrationEvent registrationEvent) {
	    mRegistrationEvent = registrationEvent;
	}
	


  /**
   * Fields are compared in declaration order and the check stops at the first mismatch. The nested
   * fields use AtlasDeviceRegistrationDetails.equals and AtlasDeviceRegistrationEvent.equals,
   * which compare their own strings null-safely.
   */
  @Override
  public boolean equals(Object o) {
     if (this == o) 
	return true;
    if (o == null || getClass() != o.getClass()) 
        return false;
    
    AtlasDeviceRegistrationRequest_1_0 u = (AtlasDeviceRegistrationRequest_1_0) o;
    return (mClinicId == null ? u.mClinicId == null : mClinicId.equals(u.mClinicId)) &&
        (mClinicianId == null ? u.mClinicianId == null : mClinicianId.equals(u.mClinicianId)) &&
        (mDevice == null ? u.mDevice == null : mDevice.equals(u.mDevice)) &&
        (mRecipientId == null ? u.mRecipientId == null : mRecipientId.equals(u.mRecipientId)) &&
        (mRegistrationEvent == null ? u.mRegistrationEvent == null : mRegistrationEvent.equals(u.mRegistrationEvent));
  }
  
  /**
   * Each nested hash enters like any other field, for example mDevice adds its own 17/31 code.
   * This keeps hashCode consistent with equals as long as no nested object is changed afterwards.
   */
  @Override
  public int hashCode() {
     int code = 17;
     code = 31*code + (mClinicId == null ? 0 : mClinicId.hashCode());
     code = 31*code + (mClinicianId == null ? 0 : mClinicianId.hashCode());
     code = 31*code + (mDevice == null ? 0 : mDevice.hashCode());
     code = 31*code + (mRecipientId == null ? 0 : mRecipientId.hashCode());
     code = 31*code + (mRegistrationEvent == null ? 0 : mRegistrationEvent.hashCode());
    return code;
  }

  
  /**
   * A nested object, when present, prints through its own toString, which already ends in a
   * newline. The output therefore holds a blank line after each nested block.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class  {\n");
    
    sb.append("  mClinicId: ").append(mClinicId).append("\n");
    sb.append("  mClinicianId: ").append(mClinicianId).append("\n");
    sb.append("  mDevice: ").append(mDevice).append("\n");
    sb.append("  mRecipientId: ").append(mRecipientId).append("\n");
    sb.append("  mRegistrationEvent: ").append(mRegistrationEvent).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
