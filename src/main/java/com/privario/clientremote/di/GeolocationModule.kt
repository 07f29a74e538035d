/*
 * Supplies app-scoped location objects for Dagger, all built on Google Play services. Two location
 * requests are built once per module instance, one for continuous updates and one for a single
 * fix. Both are passed straight to the location provider utils and are also combined into the
 * settings request that the settings utils check. The processor locator is then assembled from the
 * provided location provider utils and the processor DAO.
 */
package com.privario.clientremote.di

import android.content.Context

import com.privario.clientremote.location.GoogleLocationServicesConnectedDelegate
import com.privario.clientremote.ui.fragment.fmp.geolocation.GoogleMapViewDelegate
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.nucleussmart.fmp.model.DefaultProcessorLocator
import com.privario.nucleussmart.fmp.model.ProcessorLocator
import com.privario.nucleussmart.fmp.ui.view.MapViewDelegate
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.sabretooth.service.base.location.LocationSettingsUtils
import com.privario.sabretooth.service.google.location.GooglePlayLocationProviderUtils
import com.privario.sabretooth.service.google.location.GooglePlayLocationSettingsUtils
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

@Module
class GeolocationModule {

    /**
     * For continuous tracking, the request uses high accuracy and the base interval from
     * GeolocationSettings, and delivers updates no closer than 5000 ms apart and only after a move
     * of at least 1 metre.
     */
    private val locationUpdatesRequest: LocationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = GeolocationSettings.REQUESTS_INTERVAL
        fastestInterval = TimeUnit.SECONDS.toMillis(5)
        smallestDisplacement = 1f
    }

    /**
     * For a one-shot fix, numUpdates = 1 ends the request after the first location, and the 10000
     * ms expiration ends it if no location arrives within ten seconds.
     */
    private val locationUpdateRequest: LocationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = TimeUnit.SECONDS.toMillis(1)
        numUpdates = 1
        setExpirationDuration(TimeUnit.SECONDS.toMillis(10))
    }

    /**
     * Both requests are added so that one settings check covers what either of them needs. This
     * must stay declared below the two requests, because its initialiser reads them.
     */
    private val locationSettingsRequest: LocationSettingsRequest = LocationSettingsRequest.Builder()
        .addLocationRequest(locationUpdatesRequest)
        .addLocationRequest(locationUpdateRequest)
        .setAlwaysShow(true)
        .build()

    @AppScope
    @Provides
    fun provideLocationProviderUtils(appContext: Context): LocationProviderUtils =
        GooglePlayLocationProviderUtils(
            appContext = appContext,
            googleApiAvailability = GoogleApiAvailability.getInstance(),
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext),
            locationUpdatesRequest = locationUpdatesRequest,
            locationUpdateRequest = locationUpdateRequest)

    @AppScope
    @Provides
    fun provideLocationServicesConnectedDelegate(appContext: Context):
        LocationServicesConnectedDelegate =
        GoogleLocationServicesConnectedDelegate(appContext)

    /**
     * startResolution launches the exception's resolution intent sender from the given fragment
     * with the caller's request code, so the result comes back to that fragment's
     * onActivityResult. The null and zero arguments mean no fill-in intent, no flag changes and no
     * options.
     */
    @AppScope
    @Provides
    fun provideLocationSettingsUtils(appContext: Context): LocationSettingsUtils =
        GooglePlayLocationSettingsUtils(
            appContext = appContext,
            settingsClient = LocationServices.getSettingsClient(appContext),
            locationSettingsRequest = locationSettingsRequest,
            startResolution = { exception, fragment, requestCode ->
                fragment.startIntentSenderForResult(
                    exception.resolution.intentSender,
                    requestCode, null, 0, 0, 0, null)
            })

    @AppScope
    @Provides
    fun provideMapViewDelegate(): MapViewDelegate = GoogleMapViewDelegate()

    /**
     * The locator takes the LocationProviderUtils provided above, so it uses the same fused client
     * and location requests.
     */
    @AppScope
    @Provides
    fun provideProcessorLocator(
        locationProviderUtils: LocationProviderUtils,
        processorDao: ProcessorDao
    ): ProcessorLocator =
        DefaultProcessorLocator(locationProviderUtils, processorDao)
}
