/*
 * Singleton reader that delegates to DeviceConfigurationVersion1ClazzVal.fromByteArray, so it only
 * produces that one configuration type from the given byte stream, possibly null.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.DeviceConfigurationVersion1ClazzVal
import java.io.ByteArrayInputStream

internal object DeviceConfigurationReader :
    (ByteArrayInputStream) -> DeviceConfigurationVersion1ClazzVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = DeviceConfigurationVersion1ClazzVal.fromByteArray(stream)
}
