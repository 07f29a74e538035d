package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * UserDomainRequest serves as a base class for future extensions of the user domain API.
 * </p>
 */
public class UserDomainRequest_1_0 implements Serializable {
   /**
    * Kept at 5, consistent with the other models.
    */
   private static final long serialVersionUID = 5L;

   @NonNull
   @SerializedName("deviceCapturedData")
   private DeviceCapturedData mDeviceCapturedData;

   @NonNull
   @SerializedName("userCapturedData")
   private UserCapturedData mUserCapturedData;

   /**
    * Create instance of UserDomainRequest
    *
    * @param deviceCapturedData {@link #getDeviceCapturedData()}
    * @param userCapturedData {@link #getUserCapturedData()}
    */
   public UserDomainRequest_1_0(@NonNull DeviceCapturedData deviceCapturedData, @NonNull UserCapturedData userCapturedData ) {
      // Both parts are stored unchecked; @NonNull is not enforced at run time.
      this.mDeviceCapturedData = deviceCapturedData;
      this.mUserCapturedData = userCapturedData;
   }

   /**
    * Equality delegates to DeviceCapturedData and UserCapturedData, so it is only as deep as their
    * equals.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      UserDomainRequest_1_0 userDomainRequestV10 = (UserDomainRequest_1_0) o;
      return Objects.equals(this.mDeviceCapturedData, userDomainRequestV10.mDeviceCapturedData) && Objects.equals(this.mUserCapturedData, userDomainRequestV10.mUserCapturedData);
   }

   /**
    * Details of the device captured and provided by the directing application. The data is not captured from the device itself, and there is some possibility it may be spoofed.
    *
    * @return deviceCapturedData
   **/

   @NonNull
   public DeviceCapturedData getDeviceCapturedData() {
     return mDeviceCapturedData;
   }

   /**
    * User captured data
    *
    * @return userCapturedData
   **/

   @NonNull
   public UserCapturedData getUserCapturedData() {
     return mUserCapturedData;
   }

   /**
    * Built from the nested objects' hashes, which stays consistent with equals only if those
    * classes keep hashCode in line with their own equals.
    */
   @Override
   public int hashCode() {
      int result = 17;
      result = 31 * result + ((mDeviceCapturedData == null) ? 0 : mDeviceCapturedData.hashCode());
      result = 31 * result + ((mUserCapturedData == null) ? 0 : mUserCapturedData.hashCode());
      return result;
   }

  /**
    * Details of the device captured and provided by the directing application. The data is not captured from the device itself, and there is some possibility it may be spoofed.
    * @param deviceCapturedData {@link #getDeviceCapturedData()} 
   **/

  public void setDeviceCapturedData(@NonNull DeviceCapturedData deviceCapturedData) {
    this.mDeviceCapturedData = deviceCapturedData;
  }

  /**
    * User captured data
    * @param userCapturedData {@link #getUserCapturedData()} 
   **/

  public void setUserCapturedData(@NonNull UserCapturedData userCapturedData) {
    this.mUserCapturedData = userCapturedData;
  }

  /**
   * Nested objects print their own multi-line text, so the output is indented unevenly.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class  {\n");
    sb.append("  mDeviceCapturedData: ").append(mDeviceCapturedData).append("\n");
    sb.append("  mUserCapturedData: ").append(mUserCapturedData).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
