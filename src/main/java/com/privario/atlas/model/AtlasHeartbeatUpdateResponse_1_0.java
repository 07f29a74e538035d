/*
 * Holds what Atlas returns for a heartbeat update: a FreeData payload under "data" and a response
 * time kept as the string "dateTime". Equality and hashing combine both fields null-safely, with
 * the payload compared through its own equals and hashCode.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  The Heartbeat update response from Atlas
 *
 */

public class AtlasHeartbeatUpdateResponse_1_0 implements Serializable {

	private static final long serialVersionUID = 5L;
  	
  	/**
     * The data returned from a heartbeat update
     */
    @SerializedName("data")
 	private FreeData mData;
 	
  	/**
     * Response datetime
     */
    @SerializedName("dateTime")
 	private String mDateTime;

  	/**
  	 * The payload is stored by reference, and the date-time string is not parsed or validated.
  	 */
  	public AtlasHeartbeatUpdateResponse_1_0(@NonNull FreeData data, @NonNull String dateTime) {
    	mData = data;
    	mDateTime = dateTime;
  	}
  	

	  @NonNull
          public FreeData getData() {
	    return mData;
	  }
	
	public void setData(@NonNull FreeData data) {
	    mData = data;
	}
	

	  @NonNull
          public String getDateTime() {
	    return mDateTime;
	  }
	
	public void setDateTime(@NonNull String dateTime) {
	    mDateTime = dateTime;
	}
	


  @Override
  public boolean equals(Object o) {
     if (this == o) 
	return true;
    if (o == null || getClass() != o.getClass()) 
        return false;
    
    AtlasHeartbeatUpdateResponse_1_0 u = (AtlasHeartbeatUpdateResponse_1_0) o;
    // Date-times are compared by exact string equality, so the same instant written in two formats
    // counts as different.
    return (mData == null ? u.mData == null : mData.equals(u.mData)) &&
        (mDateTime == null ? u.mDateTime == null : mDateTime.equals(u.mDateTime));
  }
  
  @Override
  public int hashCode() {
     int code = 17;
     code = 31*code + (mData == null ? 0 : mData.hashCode());
     code = 31*code + (mDateTime == null ? 0 : mDateTime.hashCode());
    return code;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class  {\n");
    
    // The payload prints through its own toString, so that method's layout decides how this block
    // reads.
    sb.append("  mData: ").append(mData).append("\n");
    sb.append("  mDateTime: ").append(mDateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
