package com.privario.clientremote.util

import com.privario.cds.CdsContext
import com.privario.cds.account.AtlasAccountDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.id
import com.privario.sabretooth.rx.spapiConnected
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Maybe

/** Loads Atlas context from a currently loaded recipient */
object CdsContextLoader {

    /**
     * Builds an Atlas context based on the currently stored account and loaded recipient in the
     * app.
     *
     * @param atlasAccountDao Dao used to access the user's account information
     * @param atlasConfigurationManager manager for atlas environment
     * @param spapiServiceConnector [BaseSpapiService.Connector] used to access the connected WFU device.
     * @return a [Maybe] emitting [CdsContext] or an empty Maybe if there is no currently loaded recipient
     */
    fun currentContext(
        atlasAccountDao: AtlasAccountDao,
        atlasConfigurationManager: AtlasConfigurationManager,
        spapiServiceConnector: BaseSpapiService.Connector<WfuSpapiService>
    ): Maybe<CdsContext> {
        // Empty if no account information is stored; only the first emitted Atlas configuration is
        // used, so later environment changes do not affect this context.
        return atlasAccountDao.getUserAccountInformation().flatMap { accountInfo ->
            atlasConfigurationManager.atlasConfigObservable.firstElement().flatMap { atlasConfig ->
                spapiServiceConnector.service.spapiConnected(spapiServiceConnector)
                    .flatMapMaybe {
                        // Empty when no connector yields a recipient id, so the whole result
                        // completes empty.
                        Maybe.fromCallable {
                            it.usableConnectors
                                .mapNotNull {sabretoothConnector ->
                                    val recipientInfo =
                                        sabretoothConnector.deviceConfiguration.value?.recipient
                                    // Connectors whose configuration is not yet loaded, or lack a
                                    // recipient id, are skipped; the first remaining id wins.
                                    recipientInfo?.id
                                }.firstOrNull()
                                ?.let { device ->
                                    accountInfo.toCdsContext(device, atlasConfig.atlasUrl)
                                }
                        }
                    }
            }
        }
    }
}
