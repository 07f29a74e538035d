/*
 * Each call gives the same request id, device ids and epoch timestamp, so repeated runs produce
 * identical examples.
 */
package com.privario.clinical.communications.documentation

import java.util.Base64
import java.util.Date

private val deviceIds = arrayOf("8eb41653-969d-4e66-a6a3-b0b058014c17", "5be7cbde-c4bc-4238-978f-5ba4f55c0686" )

fun generateRequestId() = "aa1acc48-ee22-447b-a813-3004b6fecc12"

fun generateTimestamp() = Date(0)

fun getDeviceIds() = deviceIds

fun ByteArray.toBase64(): String = Base64.getEncoder().encodeToString(this)
