/*
 * Function-object update that clears only the device configuration of a processor document and
 * leaves every other field as it is.
 */
package com.privario.sabretooth.data.disk

import com.privario.sabretooth.model.persist.ProcessorDocument

internal object ProcessorDeviceConfigurationRemoval : (ProcessorDocument) -> Unit {

    override fun invoke(deferredUpdate: ProcessorDocument) {
        deferredUpdate.deviceConfiguration = null
    }
}
