/*
 * A serializable value object whose four string fields are written to and read from JSON by Gson
 * under the keys given in the @SerializedName annotations. The constructor sets all four fields at
 * once, and each setter replaces one of them later. equals and hashCode both cover all four fields
 * with the same null handling, so two instances with equal values compare equal and hash alike.
 * Changing a field through a setter changes the hash code, so an instance inside a hash-based
 * collection should not be mutated.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserNotificationAppleRequest_1_0 implements Serializable {
  /**
   * Java serialization checks this value when reading an instance back; a stored instance written
   * with a different value fails to load with InvalidClassException.
   */
  private static final long serialVersionUID = 5L;
  
  /**
   * Gson uses this key, not the field name, so renaming the Java field keeps the JSON shape, but
   * editing the key string changes it.
   */
  @SerializedName("bundleId")
  private String mBundleId;

  @SerializedName("installationId")
  private String mInstallationId;

  @SerializedName("pushNotificationToken")
  private String mPushNotificationToken;

  @SerializedName("timeZone")
  private String mTimeZone;

  public UserNotificationAppleRequest_1_0(
      @NonNull String bundleId,
      @NonNull String installationId,
      @NonNull String pushNotificationToken,
      @NonNull String timeZone
  ) {
    mBundleId = bundleId;
    mInstallationId = installationId;
    mPushNotificationToken = pushNotificationToken;
    mTimeZone = timeZone;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass() instead of using instanceof means a subclass instance never equals a
    // base instance, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) return false;

    UserNotificationAppleRequest_1_0 userNotificationAppleRequest_1_0 = (UserNotificationAppleRequest_1_0) o;
    // Each field is compared null-safely: two nulls count as equal, while one null against a value
    // makes the objects unequal.
    return (mBundleId == null ? userNotificationAppleRequest_1_0.mBundleId == null : mBundleId.equals(userNotificationAppleRequest_1_0.mBundleId)) &&
        (mInstallationId == null ? userNotificationAppleRequest_1_0.mInstallationId == null : mInstallationId.equals(userNotificationAppleRequest_1_0.mInstallationId)) &&
        (mPushNotificationToken == null ? userNotificationAppleRequest_1_0.mPushNotificationToken == null : mPushNotificationToken.equals(userNotificationAppleRequest_1_0.mPushNotificationToken)) &&
        (mTimeZone == null ? userNotificationAppleRequest_1_0.mTimeZone == null : mTimeZone.equals(userNotificationAppleRequest_1_0.mTimeZone));
  }

  /**
   * The application bundle ID.
   *
   * @return {@link String}
   */
  @NonNull
  public String getBundleId() {
    return mBundleId;
  }

  /**
   * The installation ID.
   *
   * @return {@link String}
   */
  @NonNull
  public String getInstallationId() {
    return mInstallationId;
  }

  /**
   * The push notification token.
   *
   * @return {@link String}
   */
  @NonNull
  public String getPushNotificationToken() {
    return mPushNotificationToken;
  }

  /**
   * The time zone.
   *
   * @return {@link String}
   */
  @NonNull
  public String getTimeZone() {
    return mTimeZone;
  }

  @Override
  public int hashCode() {
    // The hash starts at 17 and is multiplied by 31 before each field is added, so field order
    // matters; a null field adds 0, and with all four null the result is 17 × 31^4 = 15699857.
    int result = 17;
    result = 31 * result + (mBundleId == null ? 0 : mBundleId.hashCode());
    result = 31 * result + (mInstallationId == null ? 0 : mInstallationId.hashCode());
    result = 31 * result + (mPushNotificationToken == null ? 0 : mPushNotificationToken.hashCode());
    result = 31 * result + (mTimeZone == null ? 0 : mTimeZone.hashCode());
    return result;
  }

  /**
   * The application bundle ID.
   */
  public void setBundleId(@NonNull String bundleId) {
    mBundleId = bundleId;
  }

  /**
   * The installation ID.
   */
  public void setInstallationId(@NonNull String installationId) {
    mInstallationId = installationId;
  }

  /**
   * The push notification token.
   */
  public void setPushNotificationToken(@NonNull String pushNotificationToken) {
    mPushNotificationToken = pushNotificationToken;
  }

  /**
   * The time zone.
   */
  public void setTimeZone(@NonNull String timeZone) {
    mTimeZone = timeZone;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class  {\n");

    // A null field is appended as the text "null", and each field goes on its own line.
    builder.append("  mBundleId: ").append(mBundleId).append("\n");
    builder.append("  mInstallationId: ").append(mInstallationId).append("\n");
    builder.append("  mPushNotificationToken: ").append(mPushNotificationToken).append("\n");
    builder.append("  mTimeZone: ").append(mTimeZone).append("\n");
    builder.append("}\n");
    return builder.toString();
  }

}
