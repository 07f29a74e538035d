package com.privario.cds

/**
 * There is no [CdsInstance].
 */
object NoCdsInstance : CdsState()
