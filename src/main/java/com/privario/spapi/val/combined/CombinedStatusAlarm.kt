/*
 * Converts a version 1 status alarm value into a version 2 value, keeping its number.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.`val`.StatusAlarm1Val
import com.privario.spapi.`val`.StatusAlarm2Val

fun StatusAlarm1Val.toStatusAlarm2Val(): StatusAlarm2Val = StatusAlarm2Val(valueAsLong.toLong())
