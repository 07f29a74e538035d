package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * Callback query parameters keyed by their wire names; get() returns null when a key was never
 * set.
 */
public class Get5AuthSfdcCallbackRequest extends HashMap<String, String> {

  /**
   * Gets the authorization code.
   *
   * @return The authorization code.
   */
  @Nullable
  public String getCode() {
    return get("code");
  }

  /**
   * Gets the state.
   *
   * @return The state.
   */
  @Nullable
  public String getState() {
    return get("state");
  }

  /**
   * Sets the authorization code.
   *
   * @param code The authorization code.
   */
  public void setCode(@Nullable String code) {
    put("code", code);
  }

  /**
   * Sets the state.
   *
   * @param state The state.
   */
  public void setState(@Nullable String state) {
    // A null argument stores a null value rather than removing the key.
    put("state", state);
  }
}
