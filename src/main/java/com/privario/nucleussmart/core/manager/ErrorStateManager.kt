/*
 * Routes interceptError to consumeError and returns its Boolean unchanged, and adds callbacks for
 * Atlas login and network reconnection.
 */
package com.privario.nucleussmart.core.manager

import com.privario.sabretooth.util.ErrorInterceptor

interface ErrorStateManager : ErrorInterceptor {
    override fun interceptError(t: Throwable?) = consumeError(t)

    fun consumeError(e: Throwable?): Boolean

    fun onAtlasLoginRequired()

    fun onSuccessfulAtlasLogin()

    fun onNetworkReconnected()
}
