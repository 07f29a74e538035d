/*
 * Stand-in for the crash reporting SDK's entry point (com.microsoft.appcenter, not served by any
 * registry here): the members the app calls. It sends nothing anywhere; it records the app secret
 * and the services it is started with, and starts those services on this device.
 */
package com.microsoft.appcenter;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppCenter {

    private static Application application;
    private static String appSecret;
    private static final List<Class<? extends AppCenterService>> startedServices = new ArrayList<>();

    private AppCenter() {
    }

    /**
     * Starts the given services for the app identified by the secret; a service already started
     * for this application is not started again. A missing or empty secret is refused: no service
     * starts.
     */
    @SafeVarargs
    public static synchronized void start(Application application, String appSecret,
            Class<? extends AppCenterService>... services) {
        if (appSecret == null || appSecret.isEmpty()) {
            return;
        }
        if (AppCenter.application != application) {
            // A new application object is a new run of the app.
            AppCenter.application = application;
            startedServices.clear();
        }
        AppCenter.appSecret = appSecret;
        for (Class<? extends AppCenterService> service : services) {
            if (startedServices.contains(service)) {
                continue;
            }
            startedServices.add(service);
            if (service == com.microsoft.appcenter.crashes.Crashes.class) {
                com.microsoft.appcenter.crashes.Crashes.getInstance().onStarted(application);
            }
        }
    }

    /** The app secret of the last start, or null before any start. */
    public static synchronized String getAppSecret() {
        return appSecret;
    }

    /** The services started so far. */
    public static synchronized List<Class<? extends AppCenterService>> getStartedServices() {
        return Collections.unmodifiableList(new ArrayList<>(startedServices));
    }
}
