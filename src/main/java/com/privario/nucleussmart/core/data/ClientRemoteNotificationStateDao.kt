package com.privario.nucleussmart.core.data

import com.privario.sabretooth.data.NotificationStateDao
import com.privario.wfu.data.WfuNotificationStateDao

/**
 * A unified interface which represents all common Data Access Functions for Remote Notifications
 */
interface ClientRemoteNotificationStateDao : NotificationStateDao, WfuNotificationStateDao
