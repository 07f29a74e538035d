/*
 * Supplies the Google Play services backed implementations for location, location settings, map
 * customisation, processor location and push notifications. The object's init block builds two
 * location requests and one settings request, and the provider methods pass them on. The
 * continuous-updates request and the single-fix request both go to the location provider utils.
 * Both are also combined into the settings request that the settings utils check. ProcessorLocator
 * is built on top of the app-scoped LocationProviderUtils.
 */
package com.privario.clientremote.di

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.room.Room
import com.privario.clientremote.location.GoogleLocationServicesConnectedDelegate
import com.privario.clientremote.ui.fragment.fmp.geolocation.GoogleMapViewDelegate
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.nucleussmart.fmp.model.DefaultProcessorLocator
import com.privario.nucleussmart.fmp.model.ProcessorLocator
import com.privario.nucleussmart.fmp.ui.view.MapViewDelegate
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.data.PushNotificationDao
import com.privario.sabretooth.data.disk.PushNotificationDatabase
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.sabretooth.service.base.location.LocationSettingsUtils
import com.privario.sabretooth.service.base.notification.PushNotificationsService
import com.privario.sabretooth.service.google.location.GooglePlayLocationProviderUtils
import com.privario.sabretooth.service.google.location.GooglePlayLocationSettingsUtils
import com.privario.sabretooth.service.google.notification.FirebasePushNotificationsService
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * Used only by [NormalAppComponent] and [DemoAppComponent]
 */
@Module
internal object BuildFlavourModule {

    /**
     * Provides an [LocationProviderUtils] implementation
     */
    @AppScope
    @Provides
    @JvmStatic
    fun provideLocationProviderUtils(appContext: Context): LocationProviderUtils {
        // The continuous request goes in before the single-fix one. Both are set in init, which
        // runs when the object is first loaded, so they are ready before Dagger calls this method.
        return GooglePlayLocationProviderUtils(appContext, GoogleApiAvailability.getInstance(),
                LocationServices.getFusedLocationProviderClient(appContext), locationUpdatesRequest, locationUpdateRequest)
    }

    /**
     * Provides an [LocationServicesConnectedDelegate] implementation
     */
    @AppScope
    @Provides
    @JvmStatic
    fun provideLocationServicesConnectedDelegate(appContext: Context): LocationServicesConnectedDelegate {
        return GoogleLocationServicesConnectedDelegate(appContext)
    }

    /**
     * Gets the combined settings request and two launchers. The first starts the Play services
     * resolution dialog taken from a ResolvableApiException. The second opens the system location
     * settings screen. Each result comes back through the given fragment under the given request
     * code.
     */
    @AppScope
    @Provides
    @JvmStatic
    fun provideLocationSettingsUtils(appContext: Context): LocationSettingsUtils {
        return GooglePlayLocationSettingsUtils(appContext, LocationServices.getSettingsClient(appContext),
                locationSettingsRequest,
                { exception: ResolvableApiException, fragment: Fragment, requestCode: Int ->

                    val resolution = exception.resolution

                    // The null fill-in intent and zero flags and options launch the resolution
                    // unchanged, so the fragment's onActivityResult gets the outcome under
                    // requestCode.
                    fragment.startIntentSenderForResult(resolution.intentSender, requestCode, null, 0, 0, 0, null)

                },
                { fragment: Fragment, requestCode: Int ->

                    fragment.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)

                })
    }

    /** Provides FMP-specific extra MapView customisation functionality */
    @Provides
    @JvmStatic
    fun provideMapViewDelegate(): MapViewDelegate {
        // This binding is not scoped, so each injection point gets a new delegate.
        return GoogleMapViewDelegate()
    }

    /** Provides FMP-specific extra Processor location fetch/storing functionality */
    @AppScope
    @Provides
    @JvmStatic
    fun provideProcessorLocator(locationProviderUtils: LocationProviderUtils,
                                processorDao: ProcessorDao): ProcessorLocator {
        // Reuses the app-scoped LocationProviderUtils, so processor lookups share the same fused
        // location client and requests as everything else.
        return DefaultProcessorLocator(locationProviderUtils, processorDao)
    }

    /**
     * AppScope keeps one "push-notification" Room database per component. Room opens the file
     * lazily, on first DAO access, not during build().
     */
    @AppScope
    @Provides
    @JvmStatic
    fun providePushNotificationDao(context: Context): PushNotificationDao =
            Room.databaseBuilder(context, PushNotificationDatabase::class.java, "push-notification")
                    .build().pushNotificationDao()

    /**
     * Returns the Kotlin object singleton itself, not a new instance.
     */
    @AppScope
    @Provides
    @JvmStatic
    fun providePushNotificationsService(): PushNotificationsService {
        return FirebasePushNotificationsService
    }

    /**
     * Assigned once in init below and shared by every provider method in this object.
     */
    private val locationSettingsRequest: LocationSettingsRequest
    private val locationUpdateRequest: LocationRequest
    private val locationUpdatesRequest: LocationRequest

    init {
        // Continuous updates with high accuracy. They are requested every REQUESTS_INTERVAL (5000
        // ms) and delivered no faster than every 5 s. A new update is only delivered after the
        // device moves at least 1 m, and it does not wait for an accurate first fix.
        locationUpdatesRequest = LocationRequest.create().apply {

            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = GeolocationSettings.REQUESTS_INTERVAL
            fastestInterval = TimeUnit.SECONDS.toMillis(5)
            smallestDisplacement = 1.0f
            isWaitForAccurateLocation = false
        }

        // Single fix: numUpdates = 1 ends the request after one result, and it waits for an
        // accurate location before delivering it.
        locationUpdateRequest = LocationRequest.create().apply {

            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = GeolocationSettings.REQUESTS_INTERVAL
            isWaitForAccurateLocation = true
            numUpdates = 1
        }

        // Adding both requests lets one settings check cover both uses. setAlwaysShow(true) marks
        // location as required, so the resolution dialog is always offered.
        locationSettingsRequest = LocationSettingsRequest.Builder()
                .addLocationRequest(locationUpdatesRequest)
                .addLocationRequest(locationUpdateRequest)
                .setAlwaysShow(true)
                .build()
    }
}
