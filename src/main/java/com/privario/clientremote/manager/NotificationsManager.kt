package com.privario.clientremote.manager

/**
 * Interface defining a manager for Notifications.
 */
interface NotificationsManager {

    /**
     * Start.
     */
    fun start()

    /**
     * Stop.
     */
    fun stop()
}
