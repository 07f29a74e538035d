package com.privario.clientremote.ui.fragment.fmp.geolocation

import android.graphics.Bitmap
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationFragment
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.service.base.location.LatLng
import com.privario.sabretooth.service.google.location.toBaseLatLng
import com.privario.sabretooth.service.google.location.toGmsLatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A processor marker on a [GoogleMap]. A map marker needs a position, so the marker is added to the
 * map when a position is set; the settings are kept in [MarkerOptions] and applied to the marker. The
 * marker's tag is this object, so a click on the marker finds its processor marker.
 */
class GoogleProcessorMarker(
    private val googleMap: GoogleMap,
    icon: Bitmap,
    locus: Locus?
) : GeolocationFragment.ProcessorMarker(icon, locus) {

    private val options = MarkerOptions()
        .icon(BitmapDescriptorFactory.fromBitmap(icon))
        .anchor(DEFAULT_ANCHOR_U, DEFAULT_ANCHOR_V)

    private var marker: Marker? = null

    override var alpha: Float
        get() = options.alpha
        set(value) {
            options.alpha(value)
            marker?.alpha = value
        }

    /**
     * Setting null removes the marker from the map; the next position adds it again.
     */
    override var position: LatLng?
        get() = marker?.position?.toBaseLatLng()
        set(value) {
            if (value == null) {
                marker?.remove()
                marker = null
                return
            }
            val gmsLatLng = value.toGmsLatLng()
            options.position(gmsLatLng)
            marker?.let { it.position = gmsLatLng }
                ?: run { marker = googleMap.addMarker(options)?.also { it.tag = this } }
        }

    override var snippet: String?
        get() = options.snippet
        set(value) {
            options.snippet(value)
            marker?.snippet = value
        }

    override var title: String?
        get() = options.title
        set(value) {
            options.title(value)
            marker?.title = value
        }

    override var visible: Boolean
        get() = options.isVisible
        set(value) {
            options.visible(value)
            marker?.isVisible = value
        }

    override fun setAnchor(anchorU: Float, anchorV: Float) {
        options.anchor(anchorU, anchorV)
        marker?.setAnchor(anchorU, anchorV)
    }

    override fun showInfoWindow() {
        marker?.showInfoWindow()
    }
}
