/*
 * Derives an AlarmsStatus from the service's alarm stream and shows it as a processor-status
 * action-bar item. alarmsStatus passes each list emitted by connectors.alarms through
 * toAlarmsStatus, rechecking connector capability on every emission.
 */
package com.privario.nucleussmart.controls.model

import android.content.res.Resources
import android.view.Menu
import android.view.MenuItem
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.AlarmItem
import io.reactivex.Observable

/**
 * Adds a menu item for processor status based on the given [AlarmsStatus]
 */
internal fun Menu.add(resources: Resources, alarmsStatus: AlarmsStatus, groupId : Int = Menu.NONE, order : Int = Menu.NONE) : MenuItem {
    // Any status except NO_ALARMS, including NOT_AVAILABLE, selects the yellow icon and alert
    // wording.
    val hasAlarms = (alarmsStatus != AlarmsStatus.NO_ALARMS)

    val icon = if (hasAlarms) R.drawable.ic_action_processor_status_yellow else R.drawable.ic_action_processor_status_green
    val param1 = if (hasAlarms) R.string.menu_processor_status_alert_param_1 else R.string.menu_processor_status_ok_param_1
    // The chosen parameter string fills the placeholder in menu_processor_status.
    val title = resources.getString(R.string.menu_processor_status, resources.getString(param1))

    val item = add(groupId, R.id.action_processor_status, order, title).apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setIcon(icon)
    }
    return item
}

internal fun List<AlarmItem>.toAlarmsStatus(hasAlarmsStatus: Boolean) =
    when {
        // Capability is checked before emptiness, so an empty list from unsupported connectors
        // still gives NOT_AVAILABLE.
        !hasAlarmsStatus -> AlarmsStatus.NOT_AVAILABLE
        isEmpty() -> AlarmsStatus.NO_ALARMS
        else -> AlarmsStatus.HAS_ALARMS
    }

internal fun BaseSpapiService.alarmsStatus() : Observable<AlarmsStatus> =
    connectors.alarms.map { alarms ->
        val hasAlarmsStatus = usableConnectors.all{ it.capabilities.hasAlarmStatus }
        // all returns true when usableConnectors is empty, so having no usable connectors counts
        // as supporting alarm status.
        alarms.toAlarmsStatus(hasAlarmsStatus)
    }
