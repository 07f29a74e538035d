package com.privario.clientremote.util

import com.privario.cdm.CDMClient
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers

/**
 * The Client ID for Sabretooth, that we need to send to CDM when we create a Sabretooth device.
 */
val CDMStaticIdentifiers.Clients.sabretoothClientId: CDMRootIdentifier<CDMClient>
    get() = SABRETOOTH
