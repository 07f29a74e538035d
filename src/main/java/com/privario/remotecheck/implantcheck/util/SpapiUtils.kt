/*
 * Builds SPAPI electrode numbers in descending order.
 */
package com.privario.remotecheck.implantcheck.util

import com.privario.spapi.`val`.ElectrodeFlaggingStateElectrodeNumberVal

fun createOrderedElectrodeNumbers(): List<ElectrodeFlaggingStateElectrodeNumberVal> {
    val list = mutableListOf<ElectrodeFlaggingStateElectrodeNumberVal>()

    // This gives 22 values, 22 first and 1 last, each converted to Short.
    for (i in (1..22).reversed()) {
        list.add(ElectrodeFlaggingStateElectrodeNumberVal(i.toShort()))
    }

    return list
}
