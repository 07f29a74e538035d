/*
 * Maps a connector to its isSynced flag, for use as a filter.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.connection.SpapiConnector

internal val IsConnectedFilter = { it: SpapiConnector -> it.isSynced }
