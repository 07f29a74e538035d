package com.privario.spapi.transport.ble

import android.os.Build
import androidx.annotation.RequiresApi

import io.reactivex.Single

/**
 * Callers must check for API level 26 before calling readPhy.
 */
internal interface BluetoothSpapiClient {

    /**
     * Reads the remote device's transmitting and receiving PHYs (Physical Layer Types).
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun readPhy(): Single<ReadPhyResult>
}
