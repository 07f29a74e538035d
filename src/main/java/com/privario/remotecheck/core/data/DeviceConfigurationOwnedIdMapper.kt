/*
 * Maps a device configuration root id to an owned id whose owner is always the fixed
 * VirtualRemoteCheckDao.RECIPIENT_ID, whatever configuration is passed in.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRootIdentifier

internal object DeviceConfigurationOwnedIdMapper : (CDMRootIdentifier<CDMDeviceConfiguration>) ->
CDMOwnedIdentifier<CDMDeviceConfiguration> by ({ deviceConfigurationId ->
    CDMOwnedIdentifier(owner = VirtualRemoteCheckDao.RECIPIENT_ID,
            owned = deviceConfigurationId)
})
