/*
 * Builds a SpapiService only when the connection exposes its service.
 */
@file:JvmName("SpapiServiceKt")

package com.privario.spapi.transport.kble

val BluetoothConnection.spapiService: SpapiService?
    get() = if (service(SpapiService.uuid) == null) null else SpapiService(this)
