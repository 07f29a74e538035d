/*
 * Finds which processor model to show for paired connectors.
 */
package com.privario.nucleussmart.onboarding.util

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.util.getSingleProcessorModelToDisplay
import com.privario.sabretooth.util.orDefault
import com.privario.sabretooth.connection.BaseSpapiService

import io.reactivex.Observable
import io.reactivex.Single

object OnboardingUtils {
    fun getProcessorModelIfPaired(connector: SpapiConnector): ProcessorModel? =
        if (connector.isPaired) connector.processorModel.orDefault() else null


    /**
     * Gathers every paired connector of the emitted service and defaults each one's model. The
     * list is then reduced to a single model. A service with no paired connectors produces an
     * empty list.
     */
    fun getProcessorModelToDisplay(service: Single<BaseSpapiService>): Single<ProcessorModel> =
        service
            .flatMapObservable { Observable.fromIterable(it.pairedConnectors) }
            .map { it.processorModel.orDefault() }
            .toList()
            .getSingleProcessorModelToDisplay()
}
