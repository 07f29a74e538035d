/*
 * Function object that reads a nullable StatusClassifierVal from a byte stream; all parsing
 * happens inside StatusClassifierVal.fromByteArray.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.StatusClassifierVal
import java.io.ByteArrayInputStream

internal object ClassifierReader :
    (ByteArrayInputStream) -> StatusClassifierVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = StatusClassifierVal.fromByteArray(stream)
}
