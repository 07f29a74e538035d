package com.privario.remoteassist.chat.data

import com.privario.cdm.CDMRemoteAssistFeatureConfiguration

/**
 * Data Access Object for getting Remote Assist CDM data.
 */
interface RemoteAssistDao {
    /**
     * Null means no Remote Assist feature configuration could be read.
     */
    suspend fun getRemoteAssistFeatureConfiguration(): CDMRemoteAssistFeatureConfiguration?
}
