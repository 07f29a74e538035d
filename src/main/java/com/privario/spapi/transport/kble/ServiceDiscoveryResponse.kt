/*
 * Carries the integer status of a service discovery result.
 */
package com.privario.spapi.transport.kble

data class ServiceDiscoveryResponse(val status: Int)
