package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * The map itself is the request, so each key/value pair is sent as-is; a key set through put()
 * directly is sent too.
 */
public class Delete5RegistrationAppRequest extends HashMap<String, String> {

  /**
   * Gets the device Id
   *
   * @return The device Id.
   */
  @Nullable
  public String getDeviceId() {
    return get("deviceId");
  }

  /**
   * Gets the device type.
   *
   * @return The device type.
   */
  @Nullable
  public String getDeviceType() {
    return get("deviceType");
  }

  /**
   * Sets the device Id.
   *
   * @param deviceId The device Id.
   */
  public void setDeviceId(@Nullable String deviceId) {
    // Putting null stores a null value under the key rather than removing it, so containsKey stays
    // true.
    put("deviceId", deviceId);
  }

  /**
   * Sets the device type.
   *
   * @param deviceType The device type.
   */
  public void setDeviceType(@Nullable String deviceType) {
    put("deviceType", deviceType);
  }
}
