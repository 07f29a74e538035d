/*
 * Presents a StatusAlarmAttr as an attribute of StatusAlarm2Val: reads and notifications come from
 * the wrapped attribute and each value is converted with toStatusAlarm2Val, so callers see only
 * the version 2 type.
 */
package com.privario.spapi

import com.privario.spapi.attr.NotifiableAttribute
import com.privario.spapi.attr.ReadableAttribute
import com.privario.spapi.attr.SpapiAttribute
import com.privario.spapi.attr.StatusAlarmAttr
import com.privario.spapi.`val`.StatusAlarm2Val

import io.reactivex.Observable
import io.reactivex.Single

class CombinedStatusAlarmAttr(
    private val statusAlarmAttr: StatusAlarmAttr

) : SpapiAttribute(), NotifiableAttribute<StatusAlarm2Val>, ReadableAttribute<StatusAlarm2Val> {
    override fun notifications(): Observable<StatusAlarm2Val> {
        // The conversion runs once per emitted alarm; errors and completion pass through map
        // unchanged.
        return statusAlarmAttr.notifications().map { it.toStatusAlarm2Val() }
    }

    override fun read(): Single<StatusAlarm2Val> {
        return statusAlarmAttr.read().map { it.toStatusAlarm2Val() }
    }
}
