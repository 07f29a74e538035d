/*
 * Stand-in for the crash reporting SDK (com.microsoft.appcenter, not served by any registry here):
 * the device and app a crash report was made on.
 */
package com.microsoft.appcenter.ingestion.models;

public final class Device {

    private final String appVersion;
    private final String appBuild;
    private final String appNamespace;
    private final String carrierCountry;
    private final String carrierName;
    private final Integer osApiLevel;
    private final String osBuild;
    private final String screenSize;
    private final String sdkName;
    private final String sdkVersion;
    private final Integer timeZoneOffset;

    public Device(String appVersion, String appBuild, String appNamespace, String carrierCountry,
            String carrierName, Integer osApiLevel, String osBuild, String screenSize, String sdkName,
            String sdkVersion, Integer timeZoneOffset) {
        this.appVersion = appVersion;
        this.appBuild = appBuild;
        this.appNamespace = appNamespace;
        this.carrierCountry = carrierCountry;
        this.carrierName = carrierName;
        this.osApiLevel = osApiLevel;
        this.osBuild = osBuild;
        this.screenSize = screenSize;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.timeZoneOffset = timeZoneOffset;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public String getAppNamespace() {
        return appNamespace;
    }

    public String getCarrierCountry() {
        return carrierCountry;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public Integer getOsApiLevel() {
        return osApiLevel;
    }

    public String getOsBuild() {
        return osBuild;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /** Minutes east of UTC. */
    public Integer getTimeZoneOffset() {
        return timeZoneOffset;
    }
}
