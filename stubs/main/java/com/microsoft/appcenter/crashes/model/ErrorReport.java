/*
 * Stand-in for the crash reporting SDK (com.microsoft.appcenter, not served by any registry here):
 * the report of a crash.
 */
package com.microsoft.appcenter.crashes.model;

import com.microsoft.appcenter.ingestion.models.Device;

import java.util.Date;

public final class ErrorReport {

    private final String id;
    private final Date appStartTime;
    private final Date appErrorTime;
    private final String stackTrace;
    private final Device device;

    public ErrorReport(String id, Date appStartTime, Date appErrorTime, String stackTrace, Device device) {
        this.id = id;
        this.appStartTime = appStartTime;
        this.appErrorTime = appErrorTime;
        this.stackTrace = stackTrace;
        this.device = device;
    }

    public String getId() {
        return id;
    }

    public Date getAppStartTime() {
        return appStartTime;
    }

    public Date getAppErrorTime() {
        return appErrorTime;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public Device getDevice() {
        return device;
    }
}
