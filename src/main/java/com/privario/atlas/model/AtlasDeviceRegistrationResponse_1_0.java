/*
 * Wraps the single "message" string Atlas returns after a device registration, for Gson to fill
 * from JSON. Equality, hashing and printing all rest on that one field, and null counts as a value
 * of its own.
 */
package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  The response message from Atlas after registering a device
 *
 */

public class AtlasDeviceRegistrationResponse_1_0 implements Serializable {

	private static final long serialVersionUID = 5L;
  	
  	/**
     * Response message
     */
    @SerializedName("message")
 	private String mMessage;

  	public AtlasDeviceRegistrationResponse_1_0(String message) {
    	mMessage = message;
  	}
  	

	  public String getMessage() {
	    return mMessage;
	  }
	
	public void setMessage(String message) {
	    mMessage = message;
	}
	


  @Override
  public boolean equals(Object o) {
     if (this == o) 
	return true;
    if (o == null || getClass() != o.getClass()) 
        return false;
    
    AtlasDeviceRegistrationResponse_1_0 u = (AtlasDeviceRegistrationResponse_1_0) o;
    return (mMessage == null ? u.mMessage == null : mMessage.equals(u.mMessage));
  }
  
  @Override
  public int hashCode() {
     // A null message gives 31*17 + 0 = 527.
     int code = 17;
     code = 31*code + (mMessage == null ? 0 : mMessage.hashCode());
    return code;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class  {\n");
    
    sb.append("  mMessage: ").append(mMessage).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
