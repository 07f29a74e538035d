package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * Query parameters for the status request; keys are camelCase, unlike the snake_case keys of the
 * auth requests.
 */
public class Get5RegistrationDeviceRegistrationStatusRequest extends HashMap<String, String> {

  /**
   * Gets the product family name.
   *
   * @return The product family name.
   */
  @Nullable
  public String getProductFamily() {
    return get("productFamily");
  }

  /**
   * Gets the serial number.
   *
   * @return The serial number.
   */
  @Nullable
  public String getSerialNumber() {
    return get("serialNumber");
  }

  /**
   * Sets the product family name.
   *
   * @param productFamily The product family name.
   */
  public void setProductFamily(@Nullable String productFamily) {
    put("productFamily", productFamily);
  }

  /**
   * Sets the serial number.
   *
   * @param serialNumber The serial number.
   */
  public void setSerialNumber(@Nullable String serialNumber) {
    // A null argument stores a null value rather than removing the key.
    put("serialNumber", serialNumber);
  }
}
