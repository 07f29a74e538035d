package com.privario.spapi.transport.kble

import java.util.UUID

/*
    Identifies a GATT service by its UUID.
 */

data class ServiceReference(val serviceUuid: UUID)
