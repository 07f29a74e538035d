@file:JvmName("DefaultSpapiConnectorHelperKt")

package com.privario.sabretooth.service

import com.privario.sabretooth.model.ProcessorCapabilities

// True when the processor reports the capability id needed to read its current mode.
public val ProcessorCapabilities.canCheckMode: Boolean
    get() = ids.contains(59238)
