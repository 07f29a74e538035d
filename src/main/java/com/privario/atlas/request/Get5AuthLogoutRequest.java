package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * Query parameters for the logout request; only the redirect target is set here.
 */
public class Get5AuthLogoutRequest extends HashMap<String, String> {

  /**
   * Gets the redirect uri.
   *
   * @return The redirect uri.
   */
  @Nullable
  public String getRedirectUri() {
    return get("redirect_uri");
  }

  /**
   * Sets the redirect uri.
   *
   * @param redirectUri The redirect uri.
   */
  public void setRedirectUri(@Nullable String redirectUri) {
    // A null argument stores a null value rather than removing the key.
    put("redirect_uri", redirectUri);
  }
}
