package com.privario.sabretooth.service.base.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.PermissionChecker

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Mean Earth radius in meters, used by getLatLng to turn a distance into an angle.
 */
private const val EARTH_RADIUS = 6371009

/**
 * Converts the coordinate to a [LatLng].
 */
fun Location.toLatLng(): LatLng {
  return LatLng(latitude, longitude)
}

fun LatLng.toLocation(): Location {
  // Only the coordinates carry over, and the other fields are filled with zero.
  return Location(
      0L,
      latitude,
      longitude,
      0F
  )
}


/**
 * Returns the distance in meters from this [LatLng] to the [latLng] [LatLng]
 */
fun LatLng.getDistance(latLng: LatLng): Float {
  return getDistance(latitude, longitude, latLng.latitude, latLng.longitude)
}

/**
 * Returns the distance in meters from this [LatLng] to the [location] [Location]
 */
fun LatLng.getDistance(location: Location): Float {
  return getDistance(latitude, longitude, location.latitude, location.longitude)
}

/**
 * Returns the distance in meters between the two locations specified.
 *
 */
fun getDistance(
  startLat: Double,
  startLng: Double,
  endLat: Double,
  endLng: Double
): Float {
  // distanceBetween writes its results into the array, and the first element is the distance in
  // meters.
  val resultArray = FloatArray(1)
  android.location.Location.distanceBetween(startLat, startLng, endLat, endLng, resultArray)
  return resultArray.first()
}

/**
 * Returns a new LatLng with coordinates offset from this [LatLng] by
 * [distance] meters and at [heading] degrees.
 */
fun LatLng.getLatLng(distance: Double, heading: Double): LatLng {

  // The heading is measured in degrees, so 90 points east.
  val dRadian = Math.toRadians(heading)
  val lat1 = Math.toRadians(latitude)
  val lng1 = Math.toRadians(longitude)
  // This is the angular distance in radians. For example, 6371009 m gives 1 rad, and 1000 m gives
  // about 0.000157 rad.
  val dRatio = distance / EARTH_RADIUS

  // Great-circle destination formula on a sphere. Longitude is not wrapped, so it can leave the
  // range -180 to 180.
  val lat2 =
    asin(sin(lat1) * cos(dRatio) + cos(lat1) * sin(dRatio) * cos(dRadian))
  val lng2 =
    lng1 + atan2(
        sin(dRadian) * sin(dRatio) * cos(lat1),
        cos(dRatio) - sin(lat1) * sin(lat2)
    )

  return LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2))
}

val Context.isFineLocationPermissionGranted: Boolean
  get() {
    // PermissionChecker also takes app-op denials into account, not just whether the permission
    // was declared and granted.
    val permissionCheckResult = PermissionChecker.checkSelfPermission(this, ACCESS_FINE_LOCATION)
    return permissionCheckResult == PackageManager.PERMISSION_GRANTED
  }
