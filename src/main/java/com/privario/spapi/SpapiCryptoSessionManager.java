/*
 * Builds a crypto session from a SpapiConfig and SpapiClient.
 */
package com.privario.spapi;

import androidx.annotation.NonNull;

public interface SpapiCryptoSessionManager {
    @NonNull
    SpapiCryptoSession createSession(@NonNull SpapiConfig config, @NonNull SpapiClient spapi);
}
