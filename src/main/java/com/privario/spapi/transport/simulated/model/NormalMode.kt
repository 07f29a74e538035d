/*
 * Simulated mode singleton built on the NORMAL mode value.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.Mode2Val

object NormalMode : SimulatedMode(Mode2Val.Enum.NORMAL.value())
