package com.privario.nucleussmart.core.manager

import com.privario.sabretooth.manager.AtlasConfigurationManager
import io.reactivex.subjects.BehaviorSubject

/**
 * Atlas configuration that always stays at the default URL it was created with.
 */
class DemoAtlasConfigurationManager(defaultUrl: String) : AtlasConfigurationManager {
    override val defaultAtlasConfig: AtlasConfigurationManager.AtlasConfig = AtlasConfigurationManager.AtlasConfig(
            defaultUrl)

    /**
     * BehaviorSubject replays its latest value, so every subscriber gets the default config at
     * once; nothing here ever emits a new one.
     */
    override val atlasConfigObservable:
            BehaviorSubject<AtlasConfigurationManager.AtlasConfig> = BehaviorSubject.createDefault(defaultAtlasConfig)

    /**
     * Configuration never changes, so there is nothing to load or apply.
     */
    override fun configure() {
        // no-op
    }

    /**
     * Remote responses are ignored, so the observable keeps emitting only the default config.
     */
    override fun processRemoteResponse(response: String) {
        // no-op
    }
}
