package com.privario.remotecheck.core.data

import com.privario.cdm.CDMDeviceConfiguration
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.sabretooth.model.Locus

internal object DeviceInformationMapper : (Locus) -> DeviceInformation by ({ locus ->
    val deviceId = VirtualRemoteCheckDao.DEVICE_ID.get(locus)
    val deviceConfigurationId = VirtualRemoteCheckDao.DEVICE_CONFIGURATION_ID.get(locus)
    val implantId = VirtualRemoteCheckDao.IMPLANT_ID.get(locus)
    val patientId = VirtualRemoteCheckDao.RECIPIENT_ID
    /**
     * The implant id fills refImplant while deviceId only goes to DeviceInformation; the patient is
     * always the fixed RECIPIENT_ID rather than anything read from the locus.
     */
    val deviceConfiguration = CDMDeviceConfiguration(refImplant = implantId,
            belongsTo = patientId, id = deviceConfigurationId)

    DeviceInformation(deviceId, deviceConfiguration)
})
