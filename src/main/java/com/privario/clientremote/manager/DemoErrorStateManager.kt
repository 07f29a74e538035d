/*
 * Implements ErrorStateManager with empty login and network callbacks and an error check that
 * always returns false.
 */
package com.privario.clientremote.manager

import com.privario.nucleussmart.core.manager.ErrorStateManager

class DemoErrorStateManager : ErrorStateManager {

    override fun consumeError(throwable: Throwable?): Boolean {
        // The throwable is never inspected, so null and non-null input give the same result.
        return false
    }

    override fun onAtlasLoginRequired() {

    }

    override fun onNetworkReconnected() {

    }

    override fun onSuccessfulAtlasLogin() {

    }
}
