package com.privario.clinical.communications.model

import java.util.UUID

/**
 * UUID types used by a device.
 */
typealias SpapiUuid = UUID

typealias SpapiUuidArray = Array<UUID>
