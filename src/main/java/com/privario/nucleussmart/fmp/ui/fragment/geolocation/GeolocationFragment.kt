/*
 * Shows the user's sound processors as markers on a map drawn by MapViewDelegate, forwarding
 * fragment lifecycle calls to the delegate and relaying marker clicks and camera-idle events to
 * the presenter, which calls back through the Geolocation.View methods. onLateralityModeChanged
 * picks a MarkerManager: one marker for a single processor, or left, right and a hidden merged
 * marker for two. The bilateral manager swaps the pair for the merged marker when they sit close
 * on screen. Both managers pulse marker alpha through one shared ValueAnimator. Camera fitting
 * pads bounds and enforces a minimum area. Every marker call needs markerManager, so a laterality
 * change must come first.
 */
package com.privario.nucleussmart.fmp.ui.fragment.geolocation

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import com.privario.common.util.SLog
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentFindMyProcessorMapBinding
import com.privario.nucleussmart.fmp.screen.Geolocation
import com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity
import com.privario.nucleussmart.fmp.ui.view.MapViewDelegate
import com.privario.nucleussmart.fmp.ui.view.MarkerView
import com.privario.nucleussmart.fmp.util.getComponent
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Recipient
import com.privario.sabretooth.service.base.location.LatLng
import com.privario.sabretooth.service.base.location.LatLngBounds
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.getDistance
import com.privario.sabretooth.service.base.location.getLatLng
import com.privario.sabretooth.service.base.location.toLatLng
import com.privario.sabretooth.service.base.location.toLocation
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.ViewUtils
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject
import kotlin.math.min
import kotlin.math.sqrt

@SuppressLint("InflateParams")
class GeolocationFragment : BaseMvpFragment<Geolocation.View, Geolocation.Presenter>(), Geolocation.View {

    @Inject
    lateinit var mapsDelegate: MapViewDelegate

    /**
     * Set only by onInitUnilateralMode or onInitBilateralMode, so any marker call before
     * onLateralityModeChanged throws UninitializedPropertyAccessException; each laterality change
     * replaces it with a new manager built around newly created markers.
     */
    private lateinit var markerManager: MarkerManager

    /**
     * Last zoom the presenter asked for in onUpdateMapCameraPositionAndZoom; adjustZoomIfNeeded
     * uses it after a bounds fit to zoom back in when the fit left the camera at or farther out
     * than this level.
     */
    private var updatedZoomLevel: Float = 0f

    /**
     * Update [Marker] state when [Laterality] changes
     */
    override fun onLateralityModeChanged(laterality: Laterality, locus: Locus?) {
        // Unilateral mode tags its single marker with the locus, which is null while no usable
        // processor exists.
        when (laterality) {
            is Laterality.Unilateral -> onInitUnilateralMode(locus)
            is Laterality.Bilateral -> onInitBilateralMode()
        }
    }

    /**
     * Update Map view when its ready
     */
    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter learns when the map is ready and when the camera stops, and decides what
        // to show from these events.
        mapsDelegate.onMapReadyListener = {
            presenter.processMapViewIsReady()
        }
        // Markers carrying a locus go to the presenter. Markers without one are handled locally by
        // the manager: the bilateral merged marker, or the unilateral marker created while no
        // usable processor existed.
        mapsDelegate.onMarkerClicked = {
            val locus = it.locus
            if (locus != null) {
                // The current zoom is passed so the presenter can decide how far to move the
                // camera for this processor.
                presenter.processSoundProcessorMarkerClick(mapsDelegate.getZoom(), locus)
            } else {
                markerManager.onMarkerClick(it)
            }
        }
        // The delegate's busy/idle signal is mirrored into the host activity's idling resource.
        mapsDelegate.onIdlingResourceStateChanged = {
            updateIdlingResourceState(it)
        }
        mapsDelegate.onMapCameraIdle = {
            presenter.processMapCameraIdle(it)
        }
        // The map view already exists here because onCreateView runs before onViewCreated and
        // called createMapView.
        mapsDelegate.onCreate(savedInstanceState)
    }

    /**
     * onAttach
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens in onAttach so mapsDelegate is ready before onCreateView calls
        // createMapView.
        getComponent().inject(this)
    }

    /**
     * Create your presenter using dependency injection.
     */
    override fun createPresenter(): Geolocation.Presenter = getComponent().geolocationPresenter()

    /**
     * onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_find_my_processor_map, container, false)
        // The map view is added first and the optional my-location button after it, so the button
        // is drawn above the map. The button is skipped when the delegate returns null.
        FragmentFindMyProcessorMapBinding.bind(view).container.apply {
            addView(mapsDelegate.createMapView(requireActivity()))
            mapsDelegate.createMyLocationButton()?.let {
                addView(it)
            }
        }
        return view
    }

    /**
     * onSaveInstanceState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapsDelegate.onSaveInstanceState(outState)
    }

    /**
     * onDestroyView
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Skipped if no laterality was ever reported. Stopping both loci also covers unilateral
        // mode, whose manager ignores the locus.
        if (::markerManager.isInitialized) {
            listOf(Locus.LEFT, Locus.RIGHT).forEach { markerManager.stopAlphaAnimation(it) }
        }
        mapsDelegate.onDestroy()
    }

    /**
     * onForegroundChanged
     */
    override fun onForegroundChanged(isForeground: Boolean) {
        super.onForegroundChanged(isForeground)

        // While not resumed, onResume and onPause own starting and stopping location updates, so
        // foreground changes are ignored then.
        if (isResumed) {
            if (isForeground) {
                presenter.startUpdatingMyLocation()
            } else {
                presenter.stopUpdatingMyLocation()
            }
        }
    }

    /**
     * onLowMemory
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapsDelegate.onLowMemory()
    }

    /**
     * onPause
     */
    override fun onPause() {
        // Location updates are stopped here as well as in onForegroundChanged
        presenter.stopUpdatingMyLocation()
        super.onPause()

        mapsDelegate.onPause()
    }

    /**
     * onResume
     */
    override fun onResume() {
        super.onResume()

        mapsDelegate.onResume()

        // Mirrors onForegroundChanged: location updates run only while the fragment is both
        // resumed and in the foreground.
        if (isForegrounded()) {
            presenter.startUpdatingMyLocation()
        }
    }

    /**
     * onStart
     */
    override fun onStart() {
        super.onStart()
        mapsDelegate.onStart()
    }

    /**
     * onStop
     */
    override fun onStop() {
        // The delegate is stopped before super, the reverse of onStart's order.
        mapsDelegate.onStop()
        super.onStop()
    }

    /**
     * Show the specified error to the user.
     *
     * @param e the error to be shown
     */
    override fun showError(e: Geolocation.Error) {
        // Errors are only logged; nothing is shown on screen.
        SLog.e("unknown error", e)
    }

    /**
     * Show user current location in Map.
     */
    override fun onShowMyLocation(location: Location) {
        mapsDelegate.onLocationChanged(location)
    }

    /**
     * Move camera to the specific location
     *
     * @param position the target location
     */
    override fun onUpdateMapCameraPositionAndZoom(position: Location, zoom: Float, bearing: Float, animate: Boolean) {
        // Kept so a later bounds fit in actualAdjustMapCameraZoomAndPosition does not leave the
        // camera farther out than this zoom.
        updatedZoomLevel = zoom
        // Once the map finishes loading after the move, the activity's idling resource is marked
        // idle.
        mapsDelegate.onMapLoadedCallback = { updateIdlingResourceState(true) }
        mapsDelegate.moveCamera(position, zoom, bearing, animate)
    }

    /**
     * Update the state of markers for the merged/unmerged state to ensure they are displayed according to pre-defined rules
     */
    override fun onUpdateMarkersMergeState() {
        markerManager.onUpdateMarkersMergeState()
    }

    override fun onAdjustMapCameraZoomAndPosition(location: Location, animate: Boolean) {
        // Builds a square around the single location. Its corners lie at MIN_ZOOM_RADIUS·√2 along
        // the diagonals, so each edge is MIN_ZOOM_RADIUS from the center, about 10000 units
        // across.
        actualAdjustMapCameraZoomAndPosition(
            LatLngBounds(getSouthWest(location.toLatLng(), MIN_ZOOM_RADIUS), getNorthEast(location.toLatLng(), MIN_ZOOM_RADIUS)),
            animate
        )
    }

    override fun onAdjustMapCameraZoomAndPosition(locations: List<Location>, animate: Boolean) {
        when {
            // With several locations the box normally covers them all. If every location is within
            // MIN_ZOOM_RADIUS of the box center, the minimum square is used instead. Example: two
            // points 100 apart are about 50 from the center, under 5000, so a 10000-wide square is
            // shown. An empty list does nothing.
            locations.size > 1 -> {
                val boundingBox = mapsDelegate.getLatLngBounds(locations)
                val boundingCenter = mapsDelegate.getCenter(boundingBox)
                val deltaCenterMarker = locations.map {
                    boundingCenter.getDistance(it)
                }.maxOrNull()!!

                val latLngBounds = if (deltaCenterMarker < MIN_ZOOM_RADIUS) {
                    LatLngBounds(getSouthWest(boundingCenter, MIN_ZOOM_RADIUS), getNorthEast(boundingCenter, MIN_ZOOM_RADIUS))
                } else {
                    boundingBox
                }
                actualAdjustMapCameraZoomAndPosition(latLngBounds, animate)
            }

            locations.size == 1 -> {
                onAdjustMapCameraZoomAndPosition(locations.first(), animate)
            }
        }
    }

    private fun actualAdjustMapCameraZoomAndPosition(latLngBounds: LatLngBounds, animate: Boolean) {
        mapsDelegate.onMapLoadedCallback = { updateIdlingResourceState(true) }
        // Any running camera animation is stopped first so it cannot carry on after the new bounds
        // are applied.
        mapsDelegate.stopAnimation()
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Padding is 20% of the shorter screen side, taken from the full display metrics. Example:
        // 1080×2340 px gives 216 px.
        val padding = (min(width, height) * 0.2).toInt()
        mapsDelegate.moveCamera(latLngBounds, width, height, padding, animate)
        // Runs right after the bounds move and compares updatedZoomLevel with the zoom the
        // delegate reports at that moment.
        adjustZoomIfNeeded()
    }

    /**
     * Show the passed in [Locus] in the Map
     */
    override fun onShowProcessorLocation(locus: Locus, location: Location) {
        markerManager.setMarkerPosition(locus, location)
    }

    /**
     * Show sound processor marker info window
     */
    override fun onShowSoundProcessorMarkerInfoWindow(locus: Locus) {
        markerManager.get(locus).showInfoWindow()
    }

    /**
     * Start [ValueAnimator] on the specified processor marker
     */
    override fun onStartSoundProcessorMarkerAlphaAnimation(locus: Locus) {
        markerManager.startAlphaAnimation(locus)
    }

    /**
     * Stop the alpha [ValueAnimator] running on the specfied processor marker
     */
    override fun onStopSoundProcessorMarkerAlphaAnimation(locus: Locus) {
        markerManager.stopAlphaAnimation(locus)
    }

    /**
     * Set the default message for the sound processor [ProcessorMarker]
     */
    override fun onSetProcessorConnectedInfoMessage(locus: Locus) {
        val marker = markerManager.get(locus)
        // While connected, the bubble shows only the in-range title; clearing the snippet drops
        // any last-known-location text left from a disconnect.
        marker.title = getString(R.string.find_my_processor_in_range)

        marker.snippet = null
    }

    /**
     * Set the info message displayed for specified Sound Processor marker
     */
    override fun onSetProcessorDisconnectedInfoMessage(locus: Locus, location: Location, recipient: Recipient?) {
        val marker = markerManager.get(locus)
        // With no recipient the title uses the "your processor" string; otherwise it names the
        // recipient's first name. Both include the left/right name for the locus.
        marker.title = if (recipient == null) {
            getString(
                R.string.find_my_processor_your_processor,
                getString(ResourceUtils.getLocusName(locus))
            )
        } else {
            getString(
                R.string.find_my_processor_recipient_processor,
                recipient.firstName,
                getString(ResourceUtils.getLocusName(locus))
            )
        }

        // The timestamp is read as epoch milliseconds. The snippet has three lines: the
        // last-known-location label, the short time, and the full date, each formatted in the
        // default locale.
        val date = Date(location.timestamp)
        marker.snippet = with(StringBuilder()) {
            append(getString(R.string.find_my_processor_last_known_location))
            appendLine()
            append(
                DateFormat.getTimeInstance(DateFormat.SHORT)
                    .format(date)
            )
            appendLine()
            append(DateFormat.getDateInstance(DateFormat.FULL).format(date))
            toString()
        }
    }

    private fun adjustZoomIfNeeded() {
        // Larger zoom means closer in. Example: stored 15 and fit result 12 animates to 15; fit
        // result 17 is left alone.
        if (updatedZoomLevel >= mapsDelegate.getZoom()) {
            mapsDelegate.animateCamera(updatedZoomLevel)
        }
    }

    private fun onInitBilateralMode() {
        val inflater = LayoutInflater.from(context)
        val context = requireContext()
        val mergedMarker = inflater.inflate(R.layout.map_marker_merged_processors, null, false)
        // One MarkerView is reused. Each bitmap is snapshotted before the view is changed, so the
        // left icon must be captured before it is switched to the right drawable and label.
        val processorMarker = MarkerView(context).apply { mode = MarkerView.Mode.MEDIUM }

        // Start with the left
        processorMarker.setImageDrawable(AppCompatResources.getDrawable(processorMarker.context, R.drawable.map_marker_left_processor))
        processorMarker.setLabel(ResourceUtils.getLocusName(Locus.LEFT, true))
        val left = mapsDelegate.createMarker(ViewUtils.createBitmapFromView(processorMarker), Locus.LEFT)

        // Update the marker and create the right marker
        processorMarker.setImageDrawable(AppCompatResources.getDrawable(processorMarker.context, R.drawable.map_marker_right_processor))
        processorMarker.setLabel(ResourceUtils.getLocusName(Locus.RIGHT, true))
        val right = mapsDelegate.createMarker(ViewUtils.createBitmapFromView(processorMarker), Locus.RIGHT)

        // The merged marker has no locus, so clicks on it go to markerManager.onMarkerClick
        // instead of the presenter.
        val merged = mapsDelegate.createMarker(ViewUtils.createBitmapFromView(mergedMarker))
        markerManager = BilateralMarkerManager(left, right, merged, mapsDelegate)
    }

    private fun onInitUnilateralMode(locus: Locus?) {
        // The assertion throws if the drawable cannot be loaded. The locus may be null, which
        // routes this marker's clicks to local handling.
        val bitmap = createMarkerIcon(R.drawable.map_marker_unilateral_processor)!!
        val marker = mapsDelegate.createMarker(bitmap, locus)
        markerManager = UnilateralMarkerManager(mapsDelegate, marker)
    }

    private fun createMarkerIcon(@DrawableRes defaultMarker: Int): Bitmap? {
        val drawable = AppCompatResources.getDrawable(requireContext(), defaultMarker)
        return drawable?.let {
            DrawingUtils.createBitmapFromDrawable(it)
        }
    }

    private fun updateIdlingResourceState(status: Boolean) {
        // The nullable cast yields null when detached, making the call a no-op, but throws
        // ClassCastException if the host is another activity type.
        val activity = (getActivity() as FindMyProcessorActivity?)
        activity?.idlingResource?.setIdleState(status)
    }

    /**
     * Going MIN_ZOOM_RADIUS·√2 along a 45° diagonal moves MIN_ZOOM_RADIUS both north-south and
     * east-west, giving a square's corner.
     */
    private fun getSouthWest(origin: LatLng, distance: Double) = origin.getLatLng(distance * sqrt(2.0), SOUTH_WEST_HEADING)

    private fun getNorthEast(origin: LatLng, distance: Double) = origin.getLatLng(distance * sqrt(2.0), NORTH_EAST_HEADING)

    /**
     * Abstract class holding common logic for managing states of multiple Map [Marker]s.
     *
     * Implementations manage one [Marker] for single processor mode and three [Marker]s for dual processor mode.
     */
    abstract class MarkerManager(
        val mapsDelegate: MapViewDelegate
    ) {

        companion object {
            const val STREET_ZOOM_LEVEL = 15f
        }

        // One animator per manager pulses alpha from 0.5 to 1 and back without end. Subclasses
        // attach their own update listeners to apply the value to markers.
        protected val alphaAnimation: ValueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        abstract fun get(locus: Locus): ProcessorMarker

        /**
         * The behaviour to be executed on tap on the container or avatar
         */
        open fun onMarkerClick(marker: ProcessorMarker): Boolean {
            // Ensure all animations are stopped
            mapsDelegate.stopAnimation()

            // Zooms in to street level only when the camera is farther out. Otherwise it passes
            // null, leaving the zoom choice to animateCamera.
            val zoom = when {
                mapsDelegate.getZoom() < STREET_ZOOM_LEVEL -> STREET_ZOOM_LEVEL
                else -> null
            }

            // Throws if the clicked marker has no position yet.
            mapsDelegate.animateCamera(marker.position!!, zoom)

            marker.showInfoWindow()

            return true
        }

        /**
         * Update the state of markers for the merged/unmerged state
         */
        abstract fun onUpdateMarkersMergeState()

        /**
         * Update marker position with the current location
         */
        abstract fun setMarkerPosition(locus: Locus, location: Location)

        /**
         * Start the alpha [ValueAnimator] running on the specified processor marker [Locus]
         */
        abstract fun startAlphaAnimation(locus: Locus)

        /**
         * Stop the alpha [ValueAnimator] running on the specified processor marker [Locus]
         */
        abstract fun stopAlphaAnimation(locus: Locus)
    }

    /**
     * An implementation of [MarkerManager] for single processor.
     */
    class UnilateralMarkerManager(
        mapsDelegate: MapViewDelegate,
        private val marker: ProcessorMarker
    ) : MarkerManager(mapsDelegate) {

        /**
         * Every animation frame writes the alpha straight to the single marker.
         */
        init {
            alphaAnimation.addUpdateListener {
                marker.alpha = it.animatedValue as Float
            }
        }

        /**
         * The locus is ignored; every locus maps to the one marker.
         */
        override fun get(locus: Locus) = marker

        override fun onUpdateMarkersMergeState() { /* Do nothing */ }

        override fun setMarkerPosition(locus: Locus, location: Location) {
            marker.position = location.toLatLng()
        }

        override fun startAlphaAnimation(locus: Locus) {
            // Only starts when not already running, so repeated calls do not restart the pulse
            // from its beginning.
            val animation = alphaAnimation.takeIf { !it.isStarted }
            animation?.start()
        }

        override fun stopAlphaAnimation(locus: Locus) {
            val animation = alphaAnimation.takeIf { it.isStarted }
            animation?.cancel()
            // Alpha is reset to fully opaque so the marker is not left half-faded at the point the
            // animation was cancelled.
            marker.alpha = 1f
        }
    }

    /**
     * An implementation of [MarkerManager] for dual processors.
     */
    class BilateralMarkerManager(
        private val leftMarker: ProcessorMarker,
        private val rightMarker: ProcessorMarker,
        private val mergedMarker: ProcessorMarker,
        mapsDelegate: MapViewDelegate
    ) : MarkerManager(mapsDelegate) {

        companion object {
            /**
             * Compared against the separation-to-visible-region ratio. Example: markers 30 apart
             * with 20000 visible give 0.0015, which merges below street zoom; 100 apart give
             * 0.005, which stays separate.
             */
            private const val MERGE_THRESHOLD = 0.003f
        }

        /**
         * These flags pick which markers the shared animator updates; the animator keeps running
         * while either is true.
         */
        private var animateLeft = false
        private var animateRight = false

        init {
            // Horizontal anchors of 0.6 and 0.4 shift the left icon left and the right icon right,
            // so two markers at nearly the same point sit side by side instead of overlapping.
            leftMarker.setAnchor(0.6f, 1f)
            rightMarker.setAnchor(0.4f, 1f)
            // Starts hidden; mergeMarkersIfNeeded shows it once both positions are known and
            // close.
            mergedMarker.visible = false

            alphaAnimation.addUpdateListener {
                val alpha = it.animatedValue as Float
                // Markers whose flag is off keep their alpha, so one processor can pulse while the
                // other stays opaque.
                leftMarker.takeIf { animateLeft }?.alpha = alpha
                rightMarker.takeIf { animateRight }?.alpha = alpha
            }
        }

        override fun get(locus: Locus) = when (locus) {
            Locus.LEFT -> leftMarker
            Locus.RIGHT -> rightMarker
        }

        override fun onMarkerClick(marker: ProcessorMarker): Boolean {
            // Clicking a processor marker stops its pulse before zooming. The merged marker has no
            // locus, so nothing is stopped for it.
            marker.locus?.let {
                stopAlphaAnimation(it)
            }
            return super.onMarkerClick(marker)
        }

        override fun setMarkerPosition(locus: Locus, location: Location) {
            get(locus).position = location.toLatLng()

            // Moving either marker can change whether they should be merged.
            mergeMarkersIfNeeded()
        }

        override fun onUpdateMarkersMergeState() {
            mergeMarkersIfNeeded()
        }

        override fun startAlphaAnimation(locus: Locus) {
            val animation = alphaAnimation.takeIf { !it.isStarted }
            animation?.start()
            // If the animator is already running for the other side, this locus just joins it by
            // setting its flag.
            setAnimateProcessorMarker(locus, true)
        }

        override fun stopAlphaAnimation(locus: Locus) {
            setAnimateProcessorMarker(locus, false)
            get(locus).alpha = 1f
            // The shared animator is cancelled only when neither side still needs pulsing.
            val animation = alphaAnimation.takeIf { !animateLeft && !animateRight }
            animation?.cancel()
        }

        private fun mergeMarkersIfNeeded() {

            // No merge decision is made until both markers have a position.
            val leftLocation = leftMarker.position ?: return
            val rightLocation = rightMarker.position ?: return

            val distanceInMeters = mapsDelegate.calculateDistance(leftLocation, rightLocation)
            val metersVisible = mapsDelegate.calculateVisibleRegion()

            // A ratio of marker separation to calculateVisibleRegion's value; MERGE_THRESHOLD is
            // applied to this ratio.
            val metersPerMm = distanceInMeters / metersVisible

            // Markers merge only when the ratio is at or below the threshold and the zoom is under
            // STREET_ZOOM_LEVEL; at zoom 15 or more they always show separately.
            val shouldMergeMarkers = !(metersPerMm > MERGE_THRESHOLD || mapsDelegate.getZoom() >= STREET_ZOOM_LEVEL)

            if (shouldMergeMarkers) {
                // The merged position is computed only when switching into the merged state. Later
                // moves of either marker while merged leave the merged marker where it was placed.
                if (!mergedMarker.visible) {

                    val boundingBox = mapsDelegate.getLatLngBounds(listOf(leftLocation.toLocation(), rightLocation.toLocation()))
                    val boundingCenter = mapsDelegate.getCenter(boundingBox)

                    mergedMarker.position = boundingCenter
                    mergedMarker.visible = true
                    leftMarker.visible = false
                    rightMarker.visible = false
                }
            } else {
                // Only switches back when currently merged, restoring both individual markers.
                if (mergedMarker.visible) {
                    mergedMarker.visible = false
                    leftMarker.visible = true
                    rightMarker.visible = true
                }
            }
        }

        private fun setAnimateProcessorMarker(locus: Locus, animate: Boolean) {
            when (locus) {
                Locus.LEFT -> animateLeft = animate
                Locus.RIGHT -> animateRight = animate
            }
        }
    }

    /**
     * Holder class for so that we can generically manage a [Marker] and possibly [MarkerOptions].
     */
    abstract class ProcessorMarker(val icon: Bitmap, val locus: Locus? = null) {

        protected companion object {
            const val DEFAULT_ANCHOR_U = 0.5f
            const val DEFAULT_ANCHOR_V = 1f
        }

        /**
         * Written every frame by the managers' alpha animators and reset to 1 when a pulse stops.
         */
        abstract var alpha: Float

        /**
         * Set the position of the [ProcessorMarker]
         */
        abstract var position: LatLng?

        /**
         * Get/Set the info message of the [ProcessorMarker], which shown as the second line in the location bubble
         */
        abstract var snippet: String?

        /**
         * Get/Set the info title of the [ProcessorMarker], which shown as the first line in the location bubble
         */
        abstract var title: String?

        /**
         * Get/Set the visibility of the [ProcessorMarker]
         */
        abstract var visible: Boolean

        /**
         * Set anchor of processor marker icon
         */
        abstract fun setAnchor(anchorU: Float, anchorV: Float)

        /**
         * Show info card/window
         */
        abstract fun showInfoWindow()
    }

    companion object {
        fun newInstance() = GeolocationFragment()

        /**
         * Half-width of the smallest area the camera is fitted to, in the distance units of
         * getDistance and getLatLng.
         */
        private const val MIN_ZOOM_RADIUS = 5000.0

        /**
         * Compass headings in degrees along the southwest and northeast diagonals, used to place
         * the corners of the minimum square.
         */
        private const val SOUTH_WEST_HEADING = 225.0

        private const val NORTH_EAST_HEADING = 45.0
    }
}
