/*
 * Enumerates the stages of a SPAPI client connection: link setup and bonding, capability reading,
 * key exchange, physical presence testing and token retrieval, then connected, disconnected and
 * error outcomes. Each constant fixes three attributes at declaration: a readable description,
 * whether it is an error, and whether SPAPI calls that need no authorization may be made in it.
 * The two flags are independent of each other, so an error state can still allow unauthorized
 * calls.
 */
package com.privario.spapi;

import androidx.annotation.NonNull;

/**
 * Connection state for SPAPI.
 */
public enum SpapiClientConnectionState {
    /**
     * From here through notification setup, both flags are false: these link-level stages are not
     * errors, and they do not allow unauthorized calls.
     */
    CONNECTING("Connecting to processor.", false, false),

    NEGOTIATING_MTU("Negotiating MTU.", false, false),

    SERVICE_DISCOVERY("Service discovery.", false, false),

    CHECKING_BOND("Checking the bond.", false, false),

    CREATING_BOND("Creating the bond.", false, false),

    REMOVING_BOND("Removing the bond.", false, false),

    SETTING_UP_NOTIFICATIONS("Setting up notifications.", false, false),

    /**
     * From reading capabilities through obtaining the session token, every stage has the second
     * flag true, so unauthorized SPAPI calls are allowed during them.
     */
    READING_CAPABILITIES("Reading capabilities.", false, true),

    CONNECTING_READING_SP_DEVICE_NUMBER("Reading the SP device number.", false, true),

    CONNECTING_CHECKING_TKS_STATUS_WITH_ATLAS("Checking TKS status with Atlas", false, true),

    CONNECTING_CHECKING_TKS_STATUS_WITH_SP("Checking TKS status with the SP", false, true),

    CONNECTING_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE("Connected performing Diffie Hellman key exchange.", false, true),

    CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED("Physical presence test required by Atlas.", false, true),

    CONNECTING_CHECKING_FOR_ACCESS_TOKEN("Connecting and checking for access token.", false, true),

    CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT("Waiting for coil disconnect before starting physical presence test.", false, true),

    CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED("The coil is uncoupled or disconnected and the physical presence test can be started.", false, true),

    CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED("Physical presence test started.", false, true),

    CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL("Physical presence test successful.", false, true),

    CONNECTING_OBTAINING_DEVICE_CONTROL_TOKEN("Obtaining device control token.", false, true),

    CONNECTING_OBTAINING_SESSION_TOKEN("Obtaining session token.", false, true),

    /**
     * Restarting and the reopened bonding window go back to both flags false, like the early link
     * stages.
     */
    RESTARTING("Restarting the processor.", false, false),

    OPENED_BONDING_WINDOW("Window for bonding re-opened.", false, false),

    /**
     * Both connected variants allow unauthorized calls, so the flags alone do not tell the
     * no-crypto case from the full one.
     */
    CONNECTED("Connected and ready.", false, true),

    CONNECTED_NO_CRYPTO("Connected no crypto.", false, true),

    /**
     * Disconnected and disconnecting are not errors and allow no unauthorized calls.
     */
    DISCONNECTED("Disconnected.", false, false),

    DISCONNECTING("Disconnecting.", false, false),

    /**
     * The generic error, the bond errors and the Bluetooth-adapter error set the second flag
     * false. The token, network, key-exchange, PPT, unbonded-streaming and processor-key errors
     * keep unauthorized calls available.
     */
    ERROR("Error.", true, false),

    ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED("Error, new Atlas OAuth token required.", true, true),

    ERROR_NETWORK_ERROR("Network error or timeout.", true, true),

    ERROR_KEY_EXCHANGE_ERROR("Error, exchanging keys.", true, true),

    ERROR_COULD_NOT_ESTABLISH_BOND("Error, could not establish bond.", true, false),

    ERROR_COULD_NOT_VERIFY_BOND("Error, could not verify bond.", true, false),

    ERROR_COULD_NOT_START_PPT("Error, could not start PPT.", true, true),

    ERROR_DISCONNECT_DURING_PPT("Error, disconnected during PPT.", true, true),

    ERROR_COULD_NOT_CONNECT_BEFORE_PPT("Error, could not establish connection before PPT.", true, true),

    ERROR_PPT_TIMEOUT("Error timeout during PPT.", true, true),

    ERROR_BLUETOOTH_DISABLED("Error, the Bluetooth adapter was disabled.", true, false),

    ERROR_STREAMING_DEVICE_HAS_BEEN_UNBONDED("Error, the device is streaming capable and has been un-bonded.", true, true),

    ERROR_MISSING_OR_INVALID_PROCESSOR_KEY("Missing or invalid processor key.", true, true);

    private final String mDescription;

    private final boolean mError;

    /**
     * This flag is separate from mError; for example, ERROR_NETWORK_ERROR has both set true, while
     * ERROR has only mError true.
     */
    private final boolean mNonAuthorizedSpapiAvailable;

    /**
     * Constructor.
     *
     * @param description                  Description.
     * @param error                        Whether this represents an error state.
     * @param nonAuthorizedSpapiAvailable  Whether SPAPI methods not requiring authorization are available.
     */
    SpapiClientConnectionState(@NonNull String description, boolean error, boolean nonAuthorizedSpapiAvailable) {
        // All three values are final and set once per constant, so every caller sees the same
        // attributes for a given state.
        mDescription = description;
        mError = error;
        mNonAuthorizedSpapiAvailable = nonAuthorizedSpapiAvailable;
    }

    /**
     * Get connection state description.
     *
     * @return Connection state description.
     */
    @NonNull
    public String getDescription() {
        return mDescription;
    }

    /**
     * Return whether this connection state represents an error condition.
     *
     * @return Whether this connection state represents an error condition.
     */
    public boolean isError() {
        return mError;
    }

    /**
     * Return whether SPAPI methods not requiring authorization may be called while connected with
     * this connection state.
     *
     * @return Whether SPAPI methods not requiring authorization may be called.
     */
    public boolean isNonAuthorizedSpapiAvailable() {
        return mNonAuthorizedSpapiAvailable;
    }
}
