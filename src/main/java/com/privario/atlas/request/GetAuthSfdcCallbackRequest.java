package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * Same keys and behavior as Get5AuthSfdcCallbackRequest; the two types share no code, so changes
 * must be mirrored.
 */
public class GetAuthSfdcCallbackRequest extends HashMap<String, String> {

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
    put("state", state);
  }
}
