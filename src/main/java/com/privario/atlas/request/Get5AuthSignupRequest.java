package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * Query parameters for the signup request; only the language key is set here.
 */
public class Get5AuthSignupRequest extends HashMap<String, String> {

  /**
   * Gets the language parameter.
   *
   * @return The language parameter.
   */
  @Nullable
  public String getLang() {
    return get("lang");
  }

  /**
   * Sets the language parameter.
   *
   * @param lang The language parameter.
   */
  public void setLang(@Nullable String lang) {
    put("lang", lang);
  }
}
