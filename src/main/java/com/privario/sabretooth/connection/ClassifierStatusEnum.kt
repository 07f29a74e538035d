package com.privario.sabretooth.connection

import com.privario.spapi.`val`.StatusClassifierVal

/** Extracts the enum value of a [StatusClassifierVal]. */
internal object ClassifierStatusEnum : (StatusClassifierVal) -> StatusClassifierVal.Enum? {
    /**
     * Returns null when the value holds no enum, and callers must handle that.
     */
    override fun invoke(value: StatusClassifierVal): StatusClassifierVal.Enum? = value.get()
}
