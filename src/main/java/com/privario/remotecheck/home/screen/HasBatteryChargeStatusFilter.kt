/*
 * Predicate that keeps only connectors whose capabilities report battery charge status.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.connection.SpapiConnector

internal val HasBatteryChargeStatusFilter: (SpapiConnector) -> Boolean = { connector: SpapiConnector ->
    connector.capabilities.hasBatteryChargeStatus
}
