package com.privario.spapi.err;

import androidx.annotation.NonNull;

/**
 * A status that carries a recommended handling strategy. SpapiErr implements this interface.
 */
public interface SpapiStatus {
    /**
     * @return the {@link ErrorResolutionStrategy} recommended for this status.
     */
    @NonNull
    ErrorResolutionStrategy getResolutionStrategy();
}
