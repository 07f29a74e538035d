/*
 * Lazily builds one shared Completable that, once the service is connected, upgrades the security
 * mask only if every usable connector is synced. The chain is cached and started at once, so later
 * readers share the same run. The cache is cleared on error or when connectors are not synced, so
 * the next read builds a fresh attempt. An instance can serve as a property delegate.
 */
package com.privario.remotecheck.core.utils

import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.mode.ModeManager
import io.reactivex.Completable
import io.reactivex.exceptions.CompositeException
import kotlin.reflect.KProperty

class MeasurementSecurityMaskUpgrade(
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    // keep a reference to the security mask upgrade call
    private var securityUpgradeCache: Completable? = null

    // upgrade the security mask when:
    // * service is connected
    // * all usable connectors are synced
    private val securityUpgrade: Completable
        get() {
            if (securityUpgradeCache == null) {
                securityUpgradeCache = spapiConnected(service)
                    .map { connectedService ->
                        connectedService.usableConnectors.all {
                            it.isSynced
                        }
                    }
                    .flatMapCompletable { allSynced ->
                        if (allSynced) {
                            upgradeSecurity(false)
                                // if the mode transition fails because it couldn't upgrade security just forward
                                // the SecurityTokenUpgradeException
                                .onErrorResumeNext { throwable ->
                                    Completable.error(
                                        if (throwable is CompositeException &&
                                            throwable.exceptions.any { it is ModeManager.ModeTransitioningException.SecurityTokenUpgradeException }
                                        ) {
                                            // Pull the first SecurityTokenUpgradeException out of
                                            // the composite so subscribers see it directly; any
                                            // other error passes through unchanged.
                                            throwable.exceptions.first { it is ModeManager.ModeTransitioningException.SecurityTokenUpgradeException }
                                        } else {
                                            throwable
                                        }
                                    )
                                }
                        } else {
                            // Connectors not yet synced: drop the cache so the next read checks
                            // again, and complete without upgrading.
                            securityUpgradeCache = null
                            Completable.complete()
                        }
                    }
                    .cache()
                    .doOnError { securityUpgradeCache = null }

                // Subscribe once through materialize so the upgrade starts right away and its
                // error arrives as a notification rather than going unhandled.
                securityUpgradeCache!!
                    .materialize<Nothing>()
                    .subscribe()
            }
            return securityUpgradeCache!!
        }

    /**
     * Delegate getter, so a property declared with this instance returns the shared Completable.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>) = securityUpgrade
}
