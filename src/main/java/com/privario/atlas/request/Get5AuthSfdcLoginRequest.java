package com.privario.atlas.request;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;

/**
 * Same keys and behavior as Get5AuthLoginRequest; the two types share no code, so a key change
 * must be made in both.
 */
public class Get5AuthSfdcLoginRequest extends HashMap<String, String> {

  /**
   * Gets the activation code.
   *
   * @return The activation code
   */
  @Nullable
  public String getActivationCode() {
    return get("activation_code");
  }

  /**
   * Gets the display.
   *
   * @return The display.
   */
  @Nullable
  public String getDisplay() {
    return get("display");
  }

  /**
   * Gets the login hint.
   *
   * @return The login hint.
   */
  @Nullable
  public String getLoginHint() {
    return get("login_hint");
  }

  /**
   * Gets the prompt string.
   *
   * @return The prompt string.
   */
  @Nullable
  public String getPrompt() {
    return get("prompt");
  }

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
   * Gets the response type.
   *
   * @return The response type.
   */
  @Nullable
  public String getResponseType() {
    return get("response_type");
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
   * Sets the activation code.
   *
   * @param activationCode The activation code
   */
  public void setActivationCode(@Nullable String activationCode) {
    // Keys use snake_case wire names, unlike the camelCase method names.
    put("activation_code", activationCode);
  }

  /**
   * Sets the display.
   *
   * @param display The display.
   */
  public void setDisplay(@Nullable String display) {
    put("display", display);
  }

  /**
   * Sets the login hint.
   *
   * @param loginHint The login hint.
   */
  public void setLoginHint(@Nullable String loginHint) {
    put("login_hint", loginHint);
  }

  /**
   * Sets the prompt string.
   *
   * @param prompt The prompt string.
   */
  public void setPrompt(@Nullable String prompt) {
    put("prompt", prompt);
  }

  /**
   * Sets the redirect uri.
   *
   * @param redirectUri The redirect uri.
   */
  public void setRedirectUri(@Nullable String redirectUri) {
    put("redirect_uri", redirectUri);
  }

  /**
   * Sets the response type.
   *
   * @param responseType The response type.
   */
  public void setResponseType(@Nullable String responseType) {
    put("response_type", responseType);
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
