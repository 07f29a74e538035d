package com.privario.sabretooth.service

import android.content.Intent
import android.os.IBinder

/**
 * Callbacks for service lifecycle events
 */
public interface ServiceCallbacksDelegate {

    /**
     * Defaults let a delegate override only the events it needs.
     */
    public fun onBind(service: BaseService, intent: Intent?): IBinder? {
        // Empty implementation
        return null
    }

    public fun onCreate(service: BaseService) {
        // Empty implementation
    }

    public fun onDestroy(service: BaseService) {
        // Empty implementation
    }

    /**
     * Return value is ignored by BaseService.onStartCommand.
     */
    public fun onStartCommand(service: BaseService, intent: Intent?, flags: Int, startId: Int): Int? {
        // Empty implementation
        return null
    }
}
