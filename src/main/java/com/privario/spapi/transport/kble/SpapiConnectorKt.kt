@file:JvmName("SpapiConnectorKt")

package com.privario.spapi.transport.kble

import java.util.UUID

/**
 * The requested MTU value to aim for.
 */
const val REQUIRED_MTU = 167

/**
 * Ease of use wrapper to cast a 4 character hex string to a UUID.
 *
 * @return UUID made up of the string prepended with the service UUID prefix.
 */
fun String.asShortUuid(): UUID = UUID.fromString("0000$this-0000-1000-8000-00805F9B34FB")
