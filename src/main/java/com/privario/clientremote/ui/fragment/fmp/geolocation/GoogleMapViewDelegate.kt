/*
 * Adapts a Google Maps MapView to the MapViewDelegate interface. The caller creates the view with
 * createMapView and forwards lifecycle events to it. Only after the asynchronous map callback in
 * onCreate stores the GoogleMap and fires onMapReadyListener may the camera, zoom, marker and
 * projection methods be used. Location updates pushed through onLocationChanged reach the map's
 * my-location layer via a private LocationSource, and marker titles are drawn by one shared
 * info-window view. onIdlingResourceStateChanged reports false while the map loads or the camera
 * starts moving, and true once the map is ready or finishes loading after a moveCamera call.
 */
package com.privario.clientremote.ui.fragment.fmp.geolocation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.privario.clientremote.databinding.MapMarkerInfoWindowBinding
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationFragment
import com.privario.nucleussmart.fmp.ui.view.MapViewDelegate
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.service.base.location.LatLng
import com.privario.sabretooth.service.base.location.LatLngBounds
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.toLatLng
import com.privario.sabretooth.service.google.location.toBaseLatLng
import com.privario.sabretooth.service.google.location.toGmsLatLng
import com.privario.sabretooth.util.distanceTo
import com.privario.common.util.SLog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker

class GoogleMapViewDelegate : MapViewDelegate {

    /**
     * Set by createMapView and cleared in onDestroy; every lifecycle method except onDestroy and
     * onLowMemory dereferences it with !!, so those throw if called before createMapView or after
     * onDestroy.
     */
    private var mapView: MapView? = null
    /**
     * Assigned only inside the getMapAsync callback, so every method that reads it throws
     * UninitializedPropertyAccessException until that callback has run.
     */
    private lateinit var googleMap: GoogleMap

    override fun createMapView(context: Context): MapView = MapView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mapView = it
    }

    /**
     * MapViewDelegate implementation
     */
    override var onIdlingResourceStateChanged: ((Boolean) -> Unit)? = null
    override var onMapReadyListener: (() -> Unit)? = null
    override var onMarkerClicked: ((GeolocationFragment.ProcessorMarker) -> Unit)? = null
    override var onMapCameraIdle: ((zoom: Float) -> Unit)? = null
    override var onMapLoadedCallback: (() -> Unit)? = null

    override fun getZoom(): Float =
        getZoom(googleMap)

    /**
     * Returns null, so no custom button is supplied; the map's built-in my-location button is
     * enabled in onCreate.
     */
    override fun createMyLocationButton(): Button? =
        null

    override fun createMarker(icon: Bitmap, locus: Locus?): GoogleProcessorMarker =
        GoogleProcessorMarker(googleMap, icon, locus)

    /**
     * Keeps the current target and replaces only the zoom; because fromLatLngZoom is used, bearing
     * and tilt are reset to 0.
     */
    override fun animateCamera(updatedZoomLevel: Float) =
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(cameraPosition.target, updatedZoomLevel)))

    override fun onLocationChanged(location: Location) {
        myLocationSource.onLocationChanged(location)
    }

    override fun moveCamera(
        latLngBounds: LatLngBounds,
        width: Int,
        height: Int,
        padding: Int,
        animate: Boolean
    ) {
        // Width and height are passed explicitly, so the bounds can be fitted without the map view
        // having been measured yet.
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds.toGmsLatLng(), width, height, padding)
        // Registered before the move so that the idling state returns to true once the map
        // finishes loading at the new bounds; the camera-move-started listener has meanwhile
        // reported false.
        googleMap.setOnMapLoadedCallback { onIdlingResourceStateChanged?.invoke(true) }
        if (animate) {
            googleMap.animateCamera(cameraUpdate)
        } else {
            googleMap.moveCamera(cameraUpdate)
        }
    }

    override fun moveCamera(position: Location, zoom: Float, bearing: Float, animate: Boolean) {
        // The builder starts from the current position, so tilt is kept while target, zoom and
        // bearing are replaced.
        val cameraPositionBuilder = CameraPosition.builder(cameraPosition)
        cameraPositionBuilder.target(position.toLatLng().toGmsLatLng())
        cameraPositionBuilder.zoom(zoom)
        cameraPositionBuilder.bearing(bearing)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build())
        googleMap.setOnMapLoadedCallback { onIdlingResourceStateChanged?.invoke(true) }
        if (animate) {
            googleMap.animateCamera(cameraUpdate)
        } else {
            googleMap.moveCamera(cameraUpdate)
        }
    }

    override fun animateCamera(latLng: LatLng, zoom: Float?) {
        // A null zoom keeps the current zoom; bearing and tilt are reset to 0 by fromLatLngZoom.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng.toGmsLatLng(), zoom ?: getZoom(googleMap))))
    }

    override fun getCenter(latLngBounds: LatLngBounds): LatLng =
        latLngBounds.toGmsLatLng().center.toBaseLatLng()

    /**
     * LatLngBounds.Builder.build throws IllegalStateException when no point was included, so an
     * empty list fails here; a single location yields zero-size bounds.
     */
    override fun getLatLngBounds(locations: List<Location>): LatLngBounds =
        com.google.android.gms.maps.model.LatLngBounds.builder().apply {
            locations.forEach { include(it.toGmsLatLng()) }
        }.build().toBaseLatLng()

    /**
     * Compares the positions in screen coordinates rather than on the ground, so the same two
     * positions give a larger value after zooming in.
     */
    override fun calculateDistance(leftMarkerPosition: LatLng, rightMarkerPosition: LatLng): Double {
        val projection = googleMap.projection

        val leftMarkerOnDisplay = projection.toScreenLocation(leftMarkerPosition.toGmsLatLng())
        val rightMarkerOnDisplay = projection.toScreenLocation(rightMarkerPosition.toGmsLatLng())

        return leftMarkerOnDisplay.distanceTo(rightMarkerOnDisplay)
    }

    /**
     * Measures the width of the visible region along its near (bottom) edge, in screen
     * coordinates.
     */
    override fun calculateVisibleRegion(): Double {
        val projection = googleMap.projection

        val left = projection.toScreenLocation(projection.visibleRegion.nearLeft)
        val right = projection.toScreenLocation(projection.visibleRegion.nearRight)

        return left.distanceTo(right)
    }

    /**
     * Android lifecycle callback implementation
     */
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        mapView!!.onCreate(savedInstanceState)
        // Reports busy until the asynchronous map callback below reports ready.
        onIdlingResourceStateChanged?.invoke(false)

        mapView!!.getMapAsync { map ->
            onIdlingResourceStateChanged?.invoke(true)
            // The camera-idle listener does not report idle again; only the map-loaded callbacks
            // set in moveCamera do.
            map.setOnCameraMoveStartedListener { onIdlingResourceStateChanged?.invoke(false) }
            map.setLocationSource(myLocationSource)
            // The my-location layer draws the positions pushed into myLocationSource through
            // onLocationChanged.
            map.isMyLocationEnabled = true

            map.uiSettings.apply {
                isCompassEnabled = true
                isMyLocationButtonEnabled = true
            }

            map.setInfoWindowAdapter(infoWindowAdapter)
            // Tapping an info window only closes it.
            map.setOnInfoWindowClickListener { marker ->
                marker.hideInfoWindow()
            }

            map.setOnCameraIdleListener { onMapCameraIdle?.invoke(getZoom(map)) }
            // The cast throws if a clicked marker's tag is not a GoogleProcessorMarker; returning
            // true consumes the click, so the map's default centering and info window do not
            // happen.
            map.setOnMarkerClickListener { marker ->
                onMarkerClicked?.invoke(marker.tag as GoogleProcessorMarker)
                true
            }

            // Assigned after all listeners are installed and just before onMapReadyListener, so
            // the ready callback can already use the map.
            googleMap = map
            onMapReadyListener?.invoke()
        }
    }

    override fun onStart() = mapView!!.onStart()

    override fun onResume() = mapView!!.onResume()

    override fun onPause() = mapView!!.onPause()

    override fun onStop() = mapView!!.onStop()

    override fun onSaveInstanceState(outState: Bundle) = mapView!!.onSaveInstanceState(outState)

    override fun onDestroy() {
        // Uses safe calls, so a second onDestroy does nothing.
        mapView?.onDestroy()
        mapView = null
    }

    override fun onLowMemory() = mapView?.onLowMemory() ?: Unit

    /**
     * Throws if called before the map is ready.
     */
    override fun stopAnimation() = googleMap.stopAnimation()

    /**
     * Helpers
     */
    private fun getZoom(map: GoogleMap): Float = map.cameraPosition.zoom

    /**
     * The map calls activate with its listener when the my-location layer is enabled; updates that
     * arrive before that or after deactivate are dropped.
     */
    private val myLocationSource = object : LocationSource {
        private var myLocationListener: LocationSource.OnLocationChangedListener? = null
        // One Location instance is reused and mutated for every update, so the listener receives
        // the same object each time.
        private val cachedAndroidLocation: android.location.Location by lazy { android.location.Location("") }

        override fun activate(listener: LocationSource.OnLocationChangedListener) {
            SLog.d("activate myLocationSource")
            myLocationListener = listener
        }

        override fun deactivate() {
            SLog.d("deactivate myLocationSource")
            myLocationListener = null
        }

        fun onLocationChanged(location: com.privario.sabretooth.service.base.location.Location) {
            SLog.d("onLocationChanged: $location")

            // Only time, latitude, longitude and accuracy are copied; fields that are never set
            // keep their default values.
            cachedAndroidLocation.apply {
                time = location.timestamp
                latitude = location.latitude
                longitude = location.longitude
                accuracy = location.accuracy
            }

            myLocationListener?.onLocationChanged(cachedAndroidLocation)
        }
    }

    private val infoWindowAdapter = object : GoogleMap.InfoWindowAdapter {
        // Inflated lazily because the context comes from mapView, which exists only after
        // createMapView; this one view is reused for every marker.
        private val infoWindowBinding: MapMarkerInfoWindowBinding by lazy { MapMarkerInfoWindowBinding.inflate(LayoutInflater.from(context)) }

        override fun getInfoWindow(marker: Marker): View? {
            // A marker without a title returns null; since getInfoContents also returns null, the
            // map then shows its default info window.
            val title = marker.title?.also { infoWindowBinding.txtTitle.text = it } ?: return null
            // Because the view is shared, both branches set visibility and gravity: with a
            // snippet, it is shown and the title is left-aligned; without one, the snippet is
            // hidden and the title is centered.
            marker.snippet?.also {
                infoWindowBinding.txtSnippet.visibility = View.VISIBLE
                infoWindowBinding.txtSnippet.text = it
                infoWindowBinding.txtTitle.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            } ?: run {
                infoWindowBinding.txtSnippet.visibility = View.GONE
                infoWindowBinding.txtTitle.gravity = Gravity.CENTER
            }

            return infoWindowBinding.root
        }

        override fun getInfoContents(marker: Marker): Nothing? = null
    }

    /**
     * Read live from the map on each access, so it throws before the map is ready.
     */
    private val cameraPosition: CameraPosition
        get() = googleMap.cameraPosition

    private val context: Context
        get() = mapView!!.context
}
