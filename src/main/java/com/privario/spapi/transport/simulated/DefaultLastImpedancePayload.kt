/*
 * Serves the lastImpedancePayload bytes as a readable simulated payload.
 */
package com.privario.spapi.transport.simulated

class DefaultLastImpedancePayload : Payload(lastImpedancePayload)
