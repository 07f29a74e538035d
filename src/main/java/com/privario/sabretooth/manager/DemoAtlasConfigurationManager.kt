package com.privario.sabretooth.manager

import io.reactivex.subjects.BehaviorSubject

/**
 * Atlas configuration manager for demo mode. It always provides the default AtlasConfig built from
 * the given URL, and ignores configuration requests and remote responses.
 */
internal class DemoAtlasConfigurationManager(
    defaultUrl: String,
    override val atlasPaymentsUrl: String,
) : AtlasConfigurationManager {

    override val defaultAtlasConfig = AtlasConfigurationManager.AtlasConfig(defaultUrl)

    /**
     * A BehaviorSubject created with a default replays the config to every new subscriber, so
     * observers always receive one value and it never changes.
     */
    override val atlasConfigObservable =
        BehaviorSubject.createDefault(defaultAtlasConfig)

    /**
     * No-op, so requests and remote responses never replace the default config.
     */
    override fun configure() {}

    override fun processRemoteResponse(response: String) {}
}
