/*
 * Converts points and bounding boxes between the app's base location types and the Google Maps
 * model types by copying latitude and longitude; bounds are converted corner by corner, southwest
 * and northeast.
 */
package com.privario.sabretooth.service.google.location

import com.privario.sabretooth.service.base.location.LatLng
import com.privario.sabretooth.service.base.location.LatLngBounds
import com.privario.sabretooth.service.base.location.Location
import com.google.android.gms.maps.model.LatLng as GmsLatLng
import com.google.android.gms.maps.model.LatLngBounds as GmsLatLngBounds

fun GmsLatLng.toBaseLatLng() = com.privario.sabretooth.service.base.location.LatLng(latitude, longitude)

fun GmsLatLngBounds.toBaseLatLng() = com.privario.sabretooth.service.base.location.LatLngBounds(
    southwest.toBaseLatLng(),
    northeast.toBaseLatLng()
)

fun com.privario.sabretooth.service.base.location.LatLng.toGmsLatLng() = GmsLatLng(latitude, longitude)

/**
 * Only the coordinates of the Location are carried over.
 */
fun Location.toGmsLatLng() = GmsLatLng(latitude, longitude)

fun LatLngBounds.toGmsLatLng() = GmsLatLngBounds(
    southwest.toGmsLatLng(),
    northeast.toGmsLatLng()
)
