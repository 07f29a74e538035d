/*
 * Stand-in for the crash reporting SDK (com.microsoft.appcenter, not served by any registry here):
 * the type of the services that AppCenter.start accepts.
 */
package com.microsoft.appcenter;

public interface AppCenterService {
}
