package com.privario.nucleussmart.settings.util

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The answer to the request to turn Bluetooth on: only the result of that request counts, and only
 * an accepted one reads as allowed.
 */
class RequestBluetoothTest {

    @Test
    fun onlyTheBluetoothRequestsResultIsHandedOn() {
        val answers = mutableListOf<Boolean>()

        RequestBluetooth.processActivityResult(101, Activity.RESULT_OK) { answers += it }
        RequestBluetooth.processActivityResult(101, Activity.RESULT_CANCELED) { answers += it }
        RequestBluetooth.processActivityResult(7, Activity.RESULT_OK) { answers += it }

        assertEquals(listOf(true, false), answers)
    }
}
