package com.privario.sabretooth.connection

import com.privario.spapi.`val`.StatusBatteryVal

/** Extracts the enum value of a [StatusBatteryVal]. */
internal object BatteryStatusEnum : (StatusBatteryVal) -> StatusBatteryVal.Enum? {
    /**
     * Returns null when the value holds no enum, and callers must handle that.
     */
    override fun invoke(value: StatusBatteryVal): StatusBatteryVal.Enum? = value.get()
}
