/*
 * Gives access to the pairing feature's dependencies. Two inject methods fill the members of the
 * preparation and login fragments. The remaining accessors hand out one presenter per pairing
 * screen contract, plus the pairing analytics logger, so callers never build these objects
 * themselves.
 */
package com.privario.nucleussmart.pairing.di

import com.privario.nucleussmart.pairing.screen.AtlasLogin
import com.privario.nucleussmart.pairing.screen.Pairing
import com.privario.nucleussmart.pairing.screen.PairingConnected
import com.privario.nucleussmart.pairing.screen.PairingConnection
import com.privario.nucleussmart.pairing.screen.PairingDetection
import com.privario.nucleussmart.pairing.screen.PairingList
import com.privario.nucleussmart.pairing.screen.PairingNotDetected
import com.privario.nucleussmart.pairing.screen.PairingPreparation
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTestContainer
import com.privario.nucleussmart.pairing.ui.fragment.AtlasLoginFragment
import com.privario.nucleussmart.pairing.ui.fragment.PairingPreparationFragment
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger

interface PairingComponent {

    /**
     * Each overload injects members into one fragment type.
     */
    fun inject(fragment: PairingPreparationFragment)

    fun inject(fragment: AtlasLoginFragment)

    fun atlasLoginPresenter(): AtlasLogin.Presenter

    fun pairingPresenter(): Pairing.Presenter

    fun pairingPreparationPresenter(): PairingPreparation.Presenter

    fun physicalPresenceTestContainerPresenter(): PhysicalPresenceTestContainer.Presenter

    fun physicalPresenceTestPresenter(): PhysicalPresenceTest.Presenter

    fun pairingDetectionPresenter(): PairingDetection.Presenter

    fun pairingListPresenter(): PairingList.Presenter

    fun pairingConnectionPresenter(): PairingConnection.Presenter

    fun pairingNotDetectedPresenter(): PairingNotDetected.Presenter

    fun pairingConnectedPresenter(): PairingConnected.Presenter

    /**
     * Returns the AnalyticsLogger type that PairingModule builds from an adapter and the common
     * logger.
     */
    fun providePairingAnalyticsLogger(): AnalyticsLogger

}
