package com.privario.spapi.crypto

import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiConfig
import com.privario.spapi.SpapiCryptoSessionFactory
import com.privario.spapi.SpapiDeviceTokenManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Crypto/Dhke session manager.
 * Creates [AtlasSpapiCryptoSession] instances.
 */
class AtlasSpapiCryptoSessionManager(
        private val atlas: Atlas,
        private val accountManager: AccountManager,
        private val deviceTokenManager: SpapiDeviceTokenManager) : SpapiCryptoSessionFactory {

    /**
     * Create a crypto session. Underlying [Crypto] instance is obtained from [Crypto.getInstance()]
     * @param spapiConfig the [SpapiConfig] for the session
     * @param spapiClient a factory function producing a [SpapiClient] instance
     * @return the created [AtlasSpapiCryptoSession]
     */
    override fun createSession(spapiConfig: SpapiConfig, spapiClient: () -> SpapiClient) : AtlasSpapiCryptoSession {
        // Obtains Crypto on the io scheduler and blocks the caller until the session is built, so
        // this must not run on a thread that forbids blocking; any failure is rethrown from
        // blockingGet.
        return Single.fromCallable { Crypto.getInstance() }.map {
            AtlasSpapiCryptoSession(atlas, accountManager, deviceTokenManager, it, spapiConfig, spapiClient)
        }.subscribeOn(Schedulers.io()).cache().blockingGet()
    }
}
