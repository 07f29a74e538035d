/*
 * Builds a demo processor stack for tests, in constructor order. A fixed device number and client
 * record feed the demo core and client, and the demo manager advertises that client. The stores,
 * demo cloud, configuration and split listener then go to a demo service, which its connector
 * wraps. Callers may pass processor and pairing stores so state outlives one instance; otherwise
 * in-memory stores are created, with the pairing store pre-paired to this client's record. Call
 * stop when finished to end the core's simulation.
 */
package com.privario.sabretooth

import android.content.Context
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.data.memory.MemoryPairingDao
import com.privario.sabretooth.data.memory.MemoryProcessorDao
import com.privario.sabretooth.demo.DemoModeAtlas
import com.privario.sabretooth.demo.DemoSpapiClient
import com.privario.sabretooth.demo.DemoSpapiCore
import com.privario.sabretooth.demo.DemoSpapiManager
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.DemoAtlasConfigurationManager
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.SplitStateListener
import com.privario.sabretooth.util.NoSpapiConnectorAnalyticsLogger
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import com.privario.spapi.transport.simulated.model.SpapiDiscoveryCollection
import com.privario.spapi.`val`.DeviceNumberBuildStandardIdentifierVal
import com.privario.spapi.`val`.DeviceNumberChecksumDigitVal
import com.privario.spapi.`val`.DeviceNumberCompanyIdentifierVal
import com.privario.spapi.`val`.DeviceNumberProductModelVal
import com.privario.spapi.`val`.DeviceNumberProductTypeVal
import com.privario.spapi.`val`.DeviceNumberSerialNumberVal
import com.privario.spapi.`val`.DeviceNumberVal
import io.reactivex.Observable

/**
 * The demo-mode processor link as the shell's DemoAppModule joins it: a demo client on a demo core
 * advertised by the demo manager, in-memory processor and pairing stores, the demo cloud and
 * configuration, and a demo service with its connector.
 */
class DemoFramework(
    context: Context,
    storedProcessors: ProcessorDao? = null,
    storedPairings: PairingDao? = null,
    capabilities: SpapiDiscoveryCollection.Type = SpapiDiscoveryCollection.Type.CP1000AndSpapiV13,
) {

    /**
     * Fixed device-number fields handed to the demo core, used as they stand.
     */
    val deviceNumber = DeviceNumberVal().apply {
        companyIdentifier = DeviceNumberCompanyIdentifierVal(1L)
        productType = DeviceNumberProductTypeVal(1L)
        productModel = DeviceNumberProductModelVal(14L)
        serialNumber = DeviceNumberSerialNumberVal(23456L)
        checksumDigit = DeviceNumberChecksumDigitVal(7L)
        buildStandardIdentifier = DeviceNumberBuildStandardIdentifierVal(DeviceNumberBuildStandardIdentifierVal.Enum.STANDARD_E)
    }

    /**
     * The record the client advertises; when no pairing store is passed, it is also the record the
     * new pairing store starts with.
     */
    val record: SpapiClientRecord = SpapiClientRecord.Builder("simulated", "5342-0000")
        .setBilateral(false, 5432, 0)
        .setKind(1)
        .setLocus(-1)
        .setModel(14)
        .setName("John Smith", false)
        .build()

    val core = DemoSpapiCore(deviceNumber, capabilities)

    /**
     * Connecting needs no PPT and no button press, with a delay of 100 between connection states,
     * so tests connect without user steps.
     */
    val client = DemoSpapiClient(record, core).apply {
        pptRequired = false
        waitForButtonPress = false
        delayBetweenConnectionStates = 100
    }

    /**
     * The client is advertised so the service can discover it.
     */
    val spapiManager = DemoSpapiManager(SimulatedSpapiManager()).apply { addAdvertisedClient(client) }
    /**
     * A fresh in-memory store is made only when the argument is null; a given store is used as it
     * is.
     */
    val processorDao = storedProcessors ?: MemoryProcessorDao()
    val pairingDao = storedPairings ?: MemoryPairingDao(BiPair.Nullable(client.record))
    val atlas = DemoModeAtlas()
    /**
     * Both URLs are read from the context's string resources.
     */
    val atlasConfigurationManager: AtlasConfigurationManager = DemoAtlasConfigurationManager(
        defaultUrl = context.getString(R.string.url_atlas),
        atlasPaymentsUrl = context.getString(R.string.url_atlas_payments)
    )
    /**
     * Always reports that there is no bilateral split.
     */
    val splitStateListener = object : SplitStateListener {
        override fun getBilateralSplit(): Observable<Boolean> = Observable.just(false)
    }

    /**
     * An anonymous subclass with no overrides, used as the service.
     */
    val service = object : BaseDemoSpapiService(
        processorDao, atlas, pairingDao, spapiManager, atlasConfigurationManager,
        NoSpapiConnectorAnalyticsLogger(), splitStateListener
    ) {}

    /**
     * The connector wraps this same service instance.
     */
    val connector = BaseDemoSpapiService.BaseDemoSpapiConnector(service)

    /**
     * Stops only the core's simulation; the other members are left as they are.
     */
    fun stop() = core.stopSimulation()
}
