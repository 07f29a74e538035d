package com.privario.spapi.transport.ble

import android.os.ParcelUuid

import com.privario.lego.compattooth.CompatScanRecord
import com.privario.spapi.transport.kble.AshaService

internal val ashaServiceParcelUuid = ParcelUuid(AshaService.uuid)

internal val CompatScanRecord.hasAshaServiceData: Boolean
    get() = serviceData[ashaServiceParcelUuid] != null

/**
 * Locks on the iterable itself, so writers must synchronize on that same instance.
 */
internal fun <T> Iterable<T>.toSetSynchronized(): Set<T> = synchronized(this) { toSet() }
