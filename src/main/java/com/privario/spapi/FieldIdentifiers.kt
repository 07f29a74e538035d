/*
 * Holds eight string constants, each value being its own name in lower camel case, e.g.
 * ElapsedTime is elapsedTime.
 */
package com.privario.spapi

@Suppress("MagicNumber")
object FieldIdentifiers {
    const val AttributeName = "attributeName"
    const val Test = "test"
    const val Firmware = "firmware"
    const val Release = "release"
    const val Model = "model"
    const val ElapsedTime = "elapsedTime"
    const val Millis = "millis"
    const val LoggingIdentifier = "loggingIdentifier"
}
