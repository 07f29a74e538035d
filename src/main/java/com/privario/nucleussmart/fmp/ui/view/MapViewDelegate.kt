/*
 * Declares the map contract the geolocation screen programs against. An implementation builds the
 * map view, receives the host's lifecycle events, moves or animates the camera, derives bounds,
 * centers and distances, and creates processor markers. Results flow back through five nullable
 * function properties that the host assigns.
 */
package com.privario.nucleussmart.fmp.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationFragment
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.service.base.location.LatLng
import com.privario.sabretooth.service.base.location.LatLngBounds
import com.privario.sabretooth.service.base.location.Location

interface MapViewDelegate {
    /**
     * Callbacks are mutable and nullable, so the host can assign them after construction and clear
     * them by setting null.
     */
    var onMapReadyListener: (() -> Unit)?
    var onMapLoadedCallback: (() -> Unit)?
    var onMarkerClicked: ((GeolocationFragment.ProcessorMarker) -> Unit)?
    var onIdlingResourceStateChanged: ((Boolean) -> Unit)?
    var onMapCameraIdle: ((Float) -> Unit)?

    fun createMapView(context: Context): View
    fun getZoom(): Float
    fun createMyLocationButton(): View?
    fun getCenter(latLngBounds: LatLngBounds): LatLng
    /**
     * zoom defaults to null, so callers can move the camera without giving a zoom level.
     */
    fun animateCamera(latLng: LatLng, zoom: Float? = null)
    fun calculateDistance(leftMarkerPosition: LatLng, rightMarkerPosition: LatLng): Double
    fun calculateVisibleRegion(): Double
    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onPause()
    fun onResume()
    fun onStop()
    fun onDestroy()
    fun onLowMemory()
    fun onSaveInstanceState(outState: Bundle)
    /**
     * The animate flag chooses between an animated and an instant camera change. The overload
     * below fits a bounds box into a width and height in pixels, inset by padding.
     */
    fun moveCamera(position: Location, zoom: Float, bearing: Float, animate: Boolean)
    fun moveCamera(
        latLngBounds: LatLngBounds,
        width: Int,
        height: Int,
        padding: Int,
        animate: Boolean
    )

    fun animateCamera(updatedZoomLevel: Float)
    fun getLatLngBounds(locations: List<Location>): LatLngBounds
    fun onLocationChanged(location: Location)
    /**
     * The default body does nothing, so an implementation overrides it only if it has animations
     * to stop.
     */
    fun stopAnimation() = Unit
    /**
     * locus is optional and defaults to null.
     */
    fun createMarker(icon: Bitmap, locus: Locus? = null): GeolocationFragment.ProcessorMarker
}
