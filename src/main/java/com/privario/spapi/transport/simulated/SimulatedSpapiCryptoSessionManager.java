/*
 * Creates simulated crypto sessions for simulator device traffic, building a fresh session for
 * each config and client pair.
 */
package com.privario.spapi.transport.simulated;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiConfig;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.SpapiCryptoSessionManager;

/**
 * Manages the SACP Crypto Sessions for simulator device communications.
 */
public class SimulatedSpapiCryptoSessionManager implements SpapiCryptoSessionManager {

    @Override
    public SpapiCryptoSession createSession(@NonNull SpapiConfig config,
                                            @NonNull SpapiClient client) {
        // The client is handed over as a supplier that always returns the instance given to this
        // call.
        return new SimulatedSpapiCryptoSession(config, () -> client, "");
    }

}
