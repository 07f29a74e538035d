package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * Query parameters for the lookup request; only the style key is set here.
 */
public class Get5LookupSourceTargetRequest extends HashMap<String, String> {

  /**
   * Gets the style.
   *
   * @return The style.
   */
  @Nullable
  public String getStyle() {
    return get("style");
  }

  /**
   * Sets the style.
   *
   * @param style The style.
   */
  public void setStyle(@Nullable String style) {
    put("style", style);
  }
}
