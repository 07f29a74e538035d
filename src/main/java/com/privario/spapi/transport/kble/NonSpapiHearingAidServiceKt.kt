@file:JvmName("NonSpapiHearingAidServiceKt")

package com.privario.spapi.transport.kble

//Returns null if the SPAPI uuid is not found on the device
//Can be used as a pre-check before interacting with the hearing aid service on the device
val BluetoothConnection.nonSpapiHearingAidService: NonSpapiHearingAidService?
    get() = service(SpapiService.uuid)?.let {
        // The service is built only to check that it exists, and its own object is never used.
        NonSpapiHearingAidService(this)
    }
