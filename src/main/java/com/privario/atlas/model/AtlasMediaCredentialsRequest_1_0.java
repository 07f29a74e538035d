/*
 * Builds a request for media credentials: a list of CDMMedia items and a mode string, serialized
 * by Gson under "media" and "mode". Equality and hashing follow the java.util.List contract for
 * the media, so the order of items and each item's own equals decide the result.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMMedia;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *  An object representing a request for media credentials
 *
 */

public class AtlasMediaCredentialsRequest_1_0 implements Serializable {

	private static final long serialVersionUID = 5L;
  	
  	/**
     * List of media
     */
    @SerializedName("media")
 	private List<CDMMedia> mMedia;
 	
  	/**
     * Mode to request media credentials in
     */
    @SerializedName("mode")
 	private String mMode;

  	/**
  	 * Both arguments are stored as given with no copy or check, so an empty list is accepted.
  	 */
  	public AtlasMediaCredentialsRequest_1_0(@NonNull List<CDMMedia> media, @NonNull String mode) {
    	mMedia = media;
    	mMode = mode;
  	}
  	

	  @NonNull
          public List<CDMMedia> getMedia() {
	    return mMedia;
	  }
	
	/**
	 * Replacing the list changes hashCode, so an instance used as a hash key must not be changed
	 * this way.
	 */
	public void setMedia(@NonNull List<CDMMedia> media) {
	    mMedia = media;
	}
	

	  @NonNull
          public String getMode() {
	    return mMode;
	  }
	
	public void setMode(@NonNull String mode) {
	    mMode = mode;
	}
	


  @Override
  public boolean equals(Object o) {
     if (this == o) 
	return true;
    if (o == null || getClass() != o.getClass()) 
        return false;
    
    AtlasMediaCredentialsRequest_1_0 u = (AtlasMediaCredentialsRequest_1_0) o;
    return (mMedia == null ? u.mMedia == null : mMedia.equals(u.mMedia)) &&
        (mMode == null ? u.mMode == null : mMode.equals(u.mMode));
  }
  
  @Override
  public int hashCode() {
     int code = 17;
     // By the List contract an empty media list hashes to 1, giving 31*17+1 = 528 before the mode
     // is mixed in.
     code = 31*code + (mMedia == null ? 0 : mMedia.hashCode());
     code = 31*code + (mMode == null ? 0 : mMode.hashCode());
    return code;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class  {\n");
    
    sb.append("  mMedia: ").append(mMedia).append("\n");
    sb.append("  mMode: ").append(mMode).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
