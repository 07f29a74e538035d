/*
 * Distinguishes the two kinds of battery a device can use.
 */
package com.privario.nucleussmart.controls.model

enum class BatteryType {
    NORMAL, RECHARGEABLE
}
