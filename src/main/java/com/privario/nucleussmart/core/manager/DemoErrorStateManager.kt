package com.privario.nucleussmart.core.manager

/**
 * Demo Implementation of ErrorStateManager that consumes no errors.
 */
class DemoErrorStateManager : ErrorStateManager {
    /**
     * Returning false leaves every error unconsumed, so interceptors pass it on unchanged.
     */
    override fun consumeError(t: Throwable?) = false
    override fun onAtlasLoginRequired() {
        // noop
    }

    override fun onSuccessfulAtlasLogin() {
        // noop
    }

    override fun onNetworkReconnected() {
        // noop
    }

}
