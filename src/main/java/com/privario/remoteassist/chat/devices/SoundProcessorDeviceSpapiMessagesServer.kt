/*
 * Serves device and SPAPI protocol messages from remote connections against the left and right
 * sound processors. consumeMessage wraps each request or notification as an Input and hands it to
 * an RxFsm. transitionState turns requests into responses, passes notifications through, and
 * resets reservations on a forced release. The subscriber set up in initFsm then publishes each
 * outcome on responsesProcessor, which is exposed as resultsObservable. deviceInfo holds one
 * reservation state with a random device ID per locus. Reserving marks it taken and subscribes to
 * that processor's connection-state and SPAPI notifications; releasing clears those subscriptions
 * and swaps in a fresh ID.
 */
package com.privario.remoteassist.chat.devices

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import com.privario.atlas.util.fromBase64
import com.privario.atlas.util.toBase64 as atlasToBase64
import com.privario.clinical.communications.documentation.toBase64
import com.privario.clinical.communications.model.Device
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.BaseTypeIdentifiers
import com.privario.clinical.communications.protocol.DeviceRequest
import com.privario.clinical.communications.protocol.DevicesDeviceUsageStatesNotification
import com.privario.clinical.communications.protocol.DevicesDiscoverRequest
import com.privario.clinical.communications.protocol.DevicesDiscoverResponse
import com.privario.clinical.communications.protocol.DevicesReleaseRequest
import com.privario.clinical.communications.protocol.DevicesReleaseResponse
import com.privario.clinical.communications.protocol.DevicesReserveRequest
import com.privario.clinical.communications.protocol.DevicesReserveResponse
import com.privario.clinical.communications.protocol.DevicesReservedDevicesNotification
import com.privario.clinical.communications.protocol.DevicesReservedDevicesRequest
import com.privario.clinical.communications.protocol.DevicesReservedDevicesResponse
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers
import com.privario.clinical.communications.protocol.Error
import com.privario.clinical.communications.protocol.ErrorIdentifiers.DEVICE_ALREADY_RESERVED
import com.privario.clinical.communications.protocol.ErrorIdentifiers.DEVICE_NOT_RESERVED
import com.privario.clinical.communications.protocol.ErrorIdentifiers.DEVICE_UNRECOGNISED_DEVICE
import com.privario.clinical.communications.protocol.ErrorIdentifiers.SPAPI_UNEXPECTED_ERROR
import com.privario.clinical.communications.protocol.ErrorIdentifiers.UNRECOGNISED_TYPE_IDENTIFIER_HAS_REQUEST_ID
import com.privario.clinical.communications.protocol.Notification
import com.privario.clinical.communications.protocol.Request
import com.privario.clinical.communications.protocol.Response
import com.privario.clinical.communications.protocol.SpapiDisableNotificationsRequest
import com.privario.clinical.communications.protocol.SpapiDisableNotificationsResponse
import com.privario.clinical.communications.protocol.SpapiEnableNotificationsRequest
import com.privario.clinical.communications.protocol.SpapiEnableNotificationsResponse
import com.privario.clinical.communications.protocol.SpapiNotificationNotification
import com.privario.clinical.communications.protocol.SpapiPerformOperationRequest
import com.privario.clinical.communications.protocol.SpapiPerformOperationResponse
import com.privario.clinical.communications.protocol.SpapiProtocolError
import com.privario.clinical.communications.protocol.SpapiReadAttributeRequest
import com.privario.clinical.communications.protocol.SpapiReadAttributeResponse
import com.privario.clinical.communications.protocol.SpapiTransportError
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers
import com.privario.clinical.communications.protocol.SpapiWriteAttributeRequest
import com.privario.clinical.communications.protocol.SpapiWriteAttributeResponse
import com.privario.common.util.SLog
import com.privario.remoteassist.chat.utils.createCommunicationDevice
import com.privario.remoteassist.chat.utils.mapToCapabilities
import com.privario.remoteassist.chat.utils.toCommunicationConnectionStatus
import com.privario.remoteassist.chat.utils.toCommunicationDevices
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.RxFsm
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.coroutineExceptionHandler
import com.privario.spapi.transport.ble.proxy.ProxySpapiProtocolException
import com.privario.spapi.transport.ble.proxy.ProxySpapiTransportException
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

/**
 * The connected service is reached through spapiConnected(service), awaited as a Single before any
 * connector is touched. Every reply or notification leaves through resultsObservable, tagged with
 * the connection ID that should receive it.
 */
class SoundProcessorDeviceSpapiMessagesServer(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : DeviceSpapiMessagesServer, BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {
    private companion object {
        /**
         * Category passed to SLog.issue when processDeviceRequest meets a request type it has no
         * branch for.
         */
        const val ISSUE_CATEGORY = "Device messages"
    }

    // Initialise the left and right reservation states with a random GUID
    @VisibleForTesting
    val deviceInfo: BiPair<DeviceReservationState> = Locus.map { createDeviceReservation() }
    // Notifications from the SP are captured and subscriptions kept
    private val notificationDisposable = Locus.map { CompositeDisposable() }
    // All incoming requests go through this synchronous FSM where they are processed
    private val fsm = createFsm()
    // Result and error observable, which is consumed by a higher level service
    private val responsesProcessor = PublishSubject.create<DeviceSpapiMessagesServer.MessageServerResult>()
    /**
     * Both names refer to the same PublishSubject. A PublishSubject only delivers to observers
     * subscribed at the moment of emission, so results emitted before the higher-level service
     * subscribes are lost.
     */
    override val resultsObservable: PublishSubject<DeviceSpapiMessagesServer.MessageServerResult> = responsesProcessor
    // For tests, replace with test dispatcher to isolate additional concurrency
    @VisibleForTesting
    var dispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Starts false, so consumeMessage drops every message until start() is called.
     */
    private val isStarted = AtomicBoolean()
    /**
     * One error-response identifier plus every Devices and every SPAPI type identifier, in that
     * order.
     */
    override val supportedTypeIdentifiers: List<String> = buildList {
        add(BaseTypeIdentifiers.ERROR_RESPONSE.typeIdentifier)
        // Devices
        addAll(DevicesTypeIdentifiers.values().map { it.typeIdentifier })
        // SPAPI
        addAll(SpapiTypeIdentifiers.values().map { it.typeIdentifier })
    }
    /**
     * Capabilities are derived from the identifier list above, so adding a type identifier also
     * changes the advertised capabilities.
     */
    override val supportedCapabilities: List<String> = supportedTypeIdentifiers.mapToCapabilities()

    init {
        // Runs after every property initializer above, so fsm and responsesProcessor already exist
        // when initFsm subscribes to the FSM's final state.
        initFsm()
    }

    // Returns an error indicating that a device could not be found
    private fun createDeviceIdNotFoundError(requestId: String, ids: List<String>, errorId: Int) =
            Error(requestId, errorId,
                    "Device ids can not be found. Device ids: " +
                            "[${ids.joinToString()}]")

    /**
     * Every call yields a new random ID in the released state. A client that still holds the ID
     * from an earlier reservation therefore no longer matches any locus after a release.
     */
    private fun createDeviceReservation(): DeviceReservationState {
        return DeviceReservationState(UUID.randomUUID().toString(), isReleased = true)
    }

    /**
     * Starts in Idle. Because evaluatePrecondition always returns true, every consumed input
     * reaches transitionState.
     */
    private fun createFsm() = object : RxFsm<Input, State>(RxFsm.Response.Result(State.Idle)) {
        override fun evaluatePrecondition(currentState: RxFsm.Response,
                                          input: Input): Single<Boolean> {
            return Single.just(true)
        }

        @SuppressLint("CheckResult")
        override fun transitionState(currentState: RxFsm.Response,
                                     input: Input): Single<TransitionResult<State>> {
            // Each branch produces a State, which is wrapped in a TransitionResult. The
            // final-state subscriber in initFsm decides what to publish from it.
            return when (input) {
                is Input.DeviceRequest -> processDeviceRequest(input)
                // Notifications are created from the input into the result and then processed like all the other events
                is Input.DeviceNotification -> Single.just(State.Notification(input))
                // Only the IDs are replaced; the notification subscriptions stay in place.
                // notifyDeviceChanges and notifySpapiNotifications compare against the current ID,
                // so those subscriptions stop forwarding anything once the ID changes.
                Input.ForceReleaseDevices -> {
                    // Replace device data with new randoms. The change is not communicated back to the paired device.
                    Locus.values.forEach {
                        deviceInfo[it] = createDeviceReservation()
                    }
                    // Idle is ignored by the final-state subscriber, so a forced release sends
                    // nothing to any connection.
                    Single.just(State.Idle)
                }
            }.map { TransitionResult(it) }
        }

        // Waits for the connected service, then dispatches on the request type. The four Devices
        // requests are answered synchronously and wrapped in Single.just. Any other DeviceRequest
        // is forwarded asynchronously to a processor. `when` takes the first matching branch, so
        // the four specific types are tested before the generic DeviceRequest branch.
        private fun processDeviceRequest(input: Input.DeviceRequest): Single<State> {
            return spapiConnected(service).flatMap { service ->
                when (val request = input.request) {
                    is DevicesDiscoverRequest -> Single.just(getDevices(service, request))
                    is DevicesReserveRequest -> Single.just(reserveDevices(input.connectionId, service, request))
                    is DevicesReleaseRequest -> Single.just(releaseDevices(service, request))
                    is DevicesReservedDevicesRequest -> Single.just(getReservedDevices(service, request))
                    is DeviceRequest -> handleDeviceRequest(service, request)
                    else -> {
                        // An unsupported request is logged and still answered with an Error. That
                        // Error is wrapped in State.Request, so the requester receives a reply
                        // instead of silence.
                        SLog.issue(
                            ISSUE_CATEGORY,
                            "Failed to process request",
                            "Request '%s' is not supported, precondition must be not filtering out wrong requests",
                            request.typeIdentifier
                        )
                        Single.just(Error(
                            request.requestId,
                            SPAPI_UNEXPECTED_ERROR.id,
                            "Unhandled request: '${request.typeIdentifier}'"
                        ))
                    }
                }.map { State.Request(input, it) }
            }
        }
    }

    // Filters the devices by reservation states such as reserved or released (not reserved)
    private fun List<Locus>.filterReservationState(transform: (DeviceReservationState) -> Boolean) =
            filter { transform(deviceInfo[it]) }.map { deviceInfo[it] }

    // Get the device ID for the L/R SPs respectively
    private val deviceId: BiPair<String>
        get() = deviceInfo.mapToPair { it.deviceId }

    private fun getDevices(
            service: BaseSpapiService,
            request: DevicesDiscoverRequest
    ): Response {
        // Lists every usable connector with the current IDs, whether reserved or not. This is how
        // a client learns the IDs it must use in later requests.
        val devices = service.usableConnectors.toCommunicationDevices(deviceInfo.mapToPair { it.deviceId })
        return DevicesDiscoverResponse(request.requestId, devices)
    }

    /**
     * Utilities methods to convert any device IDs to locus, and filter out bad device IDs
     */
    private fun getPreprocessedData(deviceIds: Array<String>): Pair<List<Locus>, List<String>> {
        // Splits the requested IDs into loci that currently match and IDs that match no locus.
        // Example: left "a", right "b", request ["a","x"] gives [Left] and ["x"]. A duplicate
        // request ["a","a"] still gives [Left] once, because the filter runs over loci. An empty
        // request gives two empty lists.
        val locusList = Locus.values.filter { deviceIds.contains(deviceInfo[it].deviceId) }
        val badIds = deviceIds.filter { it !in deviceId }
        return locusList to badIds
    }

    private fun getReservedDevices(
            service: BaseSpapiService,
            request: DevicesReservedDevicesRequest
    ): Response {
        // Perform a few conversions
        val reservedDeviceLocus = Locus.values.filter { !deviceInfo[it].isReleased }
        // Only reserved loci that also have a usable connector appear. A reserved processor
        // without a usable connector is left out of the response.
        val reservedDevices = service.usableConnectors
                .filter { reservedDeviceLocus.contains(it.locus) }
                .toCommunicationDevices(deviceId)
        return DevicesReservedDevicesResponse(request.requestId, reservedDevices)
    }

    /**
     * Handle all other devices request.
     */
    private fun handleDeviceRequest(service: BaseSpapiService, request: DeviceRequest): Single<Response> {
        val requestId = request.requestId
        // This local string shadows the deviceId property (a BiPair) for the rest of the method.
        // The request is looked up by it; an unknown ID returns DEVICE_UNRECOGNISED_DEVICE without
        // contacting a processor. Known IDs are forwarded to that locus's SPAPI proxy, the whole
        // chain is limited to 30 seconds, and any failure is turned into a response.
        val deviceId = request.deviceId

        // Ensure that the device ID is recognised
        val locus = Locus.values.firstOrNull { deviceInfo[it].deviceId == deviceId }
                ?: return Single.just(Error(requestId, DEVICE_UNRECOGNISED_DEVICE.id, DEVICE_UNRECOGNISED_DEVICE.description))
        // Pass through the message to SPAPI sequentially
        return service.connectors[locus]
                .client
                .map { client -> client.spapiProxy }
                .flatMap { spapi ->
                    when (request) {
                        is SpapiReadAttributeRequest -> spapi
                                .readAttribute(request.data.toByteArrays())
                                .mapBase64Data { SpapiReadAttributeResponse(requestId, deviceId, it) }
                        is SpapiWriteAttributeRequest -> spapi
                                .writeAttribute(request.data.toByteArrays(), request.spapiId)
                                .mapBase64Data { SpapiWriteAttributeResponse(requestId, deviceId, it) }
                        is SpapiPerformOperationRequest -> spapi
                                .executeOperation(request.data.toByteArrays(), request.expectsResult)
                                .mapBase64Data { SpapiPerformOperationResponse(requestId, deviceId, it) }
                        is SpapiEnableNotificationsRequest -> spapi
                                .enableNotificationsRequest(request.data.toByteArrays(), request.spapiIds.map { it.toInt() })
                                .andThen(Single.just(SpapiEnableNotificationsResponse(requestId, deviceId, request.spapiIds)))
                        is SpapiDisableNotificationsRequest -> spapi
                                .disableNotificationsRequest(request.data.toByteArrays(), request.spapiIds.map { it.toInt() })
                                .andThen(Single.just(SpapiDisableNotificationsResponse(requestId, deviceId, request.spapiIds)))
                        else -> {
                            // Returns an Error from inside the flatMap lambda, bypassing the
                            // base64 mapping. It still passes through timeout and onErrorReturn
                            // like the other branches.
                            return@flatMap Single.just(Error(
                                    requestId,
                                    UNRECOGNISED_TYPE_IDENTIFIER_HAS_REQUEST_ID.id,
                                    "Unrecognised device request!"
                            ))
                        }
                    }
                }
                .timeout(30, TimeUnit.SECONDS)
                .onErrorReturn {
                    // Because every error becomes a response value here, the Single always
                    // succeeds, and the FSM sees a Result that gets posted to the requester. Proxy
                    // transport and protocol failures get their own error types. Anything else,
                    // including a timeout, becomes SPAPI_UNEXPECTED_ERROR with the exception
                    // message or "Unknown Exception".
                    when (it) {
                        is ProxySpapiTransportException -> SpapiTransportError(
                                requestId,
                                deviceId,
                                it.name,
                                it.transportError
                        )
                        is ProxySpapiProtocolException -> SpapiProtocolError(
                                requestId,
                                deviceId,
                                it.data.atlasToBase64()
                        )
                        else -> Error(
                                requestId,
                                SPAPI_UNEXPECTED_ERROR.id,
                                it.message ?: "Unknown Exception",
                                it.message
                        )
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun initFsm() {
        // All outcomes are handled on Schedulers.single(), so postResponse and postNotification
        // calls from this subscriber run one at a time.
        fsm.finalState
                .observeOn(Schedulers.single())
                .subscribe { response ->
                    when (response) {
                        is RxFsm.Response.Error<*, *> -> {
                            // An Error response means the transition itself threw, for example
                            // when the service failed to connect. It is logged here before
                            // deciding whether anyone needs a reply.
                            SLog.issue(
                                "SPAPI MessagesServer",
                                "Unhandled messages server error",
                                "",
                                response.throwable
                            )
                            // The input is cast back to Input so each kind can be handled
                            // exhaustively.
                            when (val input = response.input as Input) {
                                Input.ForceReleaseDevices -> {} // Suppress error
                                is Input.DeviceRequest -> {
                                    // The requesting connection still gets a generic error reply,
                                    // so it is not left waiting. Failed forced releases and failed
                                    // notifications produce no message.
                                    postResponse(
                                        input.connectionId,
                                        Error(
                                            input.request.requestId,
                                            SPAPI_UNEXPECTED_ERROR.id,
                                            "Unhandled messages server error"
                                        )
                                    )
                                }
                                is Input.DeviceNotification -> {}
                            }
                        }
                        is RxFsm.Response.Result<*> -> when (val state = response.state as State) {
                            // Idle comes from the initial state and from forced releases, so there
                            // is nothing to send.
                            State.Idle -> {}
                            is State.Request -> {
                                // The reply goes back to the connection ID captured when the
                                // request was consumed.
                                postResponse(state.input.connectionId, state.response)
                            }
                            is State.Notification -> {
                                val input = state.input
                                // Only device-usage-state notifications are acted on; every other
                                // notification type is dropped here.
                                when (val notification = input.notification) {
                                    is DevicesDeviceUsageStatesNotification -> {
                                        postNotification(input.connectionId, notification)
                                    }
                                    else -> Unit
                                }
                            }
                        }
                    }
                }
    }

    // Maps a list of byte arrays to a base64 string array (mapping) used for e.g. readAttribute results
    private fun <T> Single<List<ByteArray>>.mapBase64Data(mapper: (Array<String>) -> T): Single<T> {
        // Converts each returned byte array to base64 before building the typed SPAPI response.
        // This mirrors toByteArrays, which decodes the request data.
        return map { mapper(it.toBase64DataArray()) }
    }

    /**
     * Notifies the connection about sound processor state changes
     */
    @Synchronized
    private fun notifyDeviceChanges(
        connectionId: Int,
        locus: Locus,
        reservationState: DeviceReservationState,
        device: Device
    ) {
        // Forwards only if the locus still holds the ID captured at subscription time and is
        // currently reserved. reservationState comes from the copy taken before reservation, so
        // its isReleased is still true; only its deviceId is compared. Each notification gets a
        // new random UUID as its identifier.
        if (deviceInfo[locus].deviceId == reservationState.deviceId && deviceInfo[locus].isReleased.not()
        ) {
            responsesProcessor.onNext(
                DeviceSpapiMessagesServer.MessageServerResult.SendableResult(
                    connectionId,
                    DevicesReservedDevicesNotification(
                        UUID.randomUUID().toString(), arrayOf(device)
                    )
                )
            )
        }
    }

    /**
     * Notifies the connection about a sound processor SPAPI notification
     */
    @Synchronized
    private fun notifySpapiNotifications(
        connectionId: Int,
        locus: Locus,
        deviceId: String,
        data: String
    ) {
        // Same guard as notifyDeviceChanges: once a release or forced release replaces the ID,
        // notifications from older subscriptions are dropped.
        if (deviceInfo[locus].deviceId == deviceId && deviceInfo[locus].isReleased.not()
        ) {
            responsesProcessor.onNext(
                DeviceSpapiMessagesServer.MessageServerResult.SendableResult(
                    connectionId,
                    SpapiNotificationNotification(UUID.randomUUID().toString(), deviceId, data)
                )
            )
        }
    }

    @Synchronized
    private fun postNotification(
        connectionId: Int,
        notification: DevicesDeviceUsageStatesNotification
    ) {
        // An empty notification is answered at once with an empty ConsumableResult, without
        // waiting for the service.
        if (notification.deviceUsageStates.isEmpty()) {
            responsesProcessor.onNext(
                DeviceSpapiMessagesServer.MessageServerResult.ConsumableResult(
                    connectionId,
                    emptyArray()
                )
            )
        } else {
            // The monitor is held only until launch returns, so the result is emitted later on the
            // dispatcher thread. Exceptions inside the coroutine, such as the !! on a null
            // deviceNumber, go to this handler rather than to the caller.
            CoroutineScope(dispatcher).launch(coroutineExceptionHandler(
                "Something went wrong publishing the device usage states")) {

                // The connected service is needed to read each connector's device number for the
                // serial label.
                val connectedService = spapiConnected(service).await()
                // For each locus, keeps the usage states whose ID equals that locus's current ID.
                // Each kept state is labelled with the formatted serial, or the locus name if
                // formatting returns null. Example: states for "a" and "z" with left "a" give one
                // Left entry, and "z" is dropped. If nothing matches, an empty array is emitted.
                val devicesStates = Locus.values
                    .flatMap { locus ->
                        val localResults = notification.deviceUsageStates
                            .filter { it.deviceId == deviceInfo[locus].deviceId }
                            .map { deviceUsageState ->
                                DeviceSpapiMessagesServer.CurrentDeviceState(
                                    locus,
                                    FormatUtils.getDeviceSerial(connectedService.connectors[locus].deviceNumber.value!!)
                                        ?: locus.name,
                                    deviceUsageState.deviceId,
                                    deviceUsageState.usageState
                                )
                            }
                        localResults
                    }
                // Emitted as ConsumableResult rather than SendableResult.
                responsesProcessor.onNext(
                    DeviceSpapiMessagesServer.MessageServerResult.ConsumableResult(
                        connectionId,
                        devicesStates.toTypedArray()
                    )
                )
            }
        }
    }

    @Synchronized
    private fun postResponse(connectionId: Int, response: BaseType) {
        // Every request reply, including errors, is published as a SendableResult for the given
        // connection.
        responsesProcessor.onNext(
            DeviceSpapiMessagesServer.MessageServerResult.SendableResult(
                connectionId,
                response
            )
        )
    }

    private fun releaseDevices(service: BaseSpapiService, request: DevicesReleaseRequest): Response {
        // Checks run in a fixed order: unknown IDs first, then loci not currently reserved, then
        // the release itself. The release is all or nothing. Example: left reserved, right
        // released, and a request for both returns DEVICE_NOT_RESERVED, and left stays reserved.
        val (locusList, badIds) = getPreprocessedData(request.deviceIds)
        // Obtain any device IDs that are not currently reserved, these will be used for error reporting
        val releasedDeviceInfo = locusList
            .filterReservationState { it.isReleased }
        return when {
            badIds.isNotEmpty() -> createDeviceIdNotFoundError(request.requestId,
                badIds, DEVICE_UNRECOGNISED_DEVICE.id
            )
            // 1. return not reserved error
            releasedDeviceInfo.isNotEmpty() -> Error(
                request.requestId, DEVICE_NOT_RESERVED.id,
                "Device/s were not reserved. Device ids: " +
                        "[${releasedDeviceInfo.joinToString()}]"
            )
            else -> {
                // 2. release
                // Remove subscriptions immediately to prevent change notifications from firing in the device release
                // response
                unsubscribeNotifications(locusList)

                // Connectors here come from service.connectors rather than usableConnectors. The
                // device list is built before the IDs are replaced, so the response carries the
                // IDs the client had reserved.
                val connectors = locusList.map { service.connectors[it] }
                val devices = connectors.toCommunicationDevices(deviceId)

                // 3. Create a new ID for each device, leaving it released
                locusList.forEach {
                    // A fresh released state means the old ID is now unrecognised, and the guards
                    // in the notify methods stop any pending notification for it.
                    deviceInfo[it] = createDeviceReservation()
                }

                // 4. Return success response
                DevicesReleaseResponse(request.requestId, devices)
            }
        }
    }

    private fun reserveDevices(connectionId: Int, service: BaseSpapiService, request: DevicesReserveRequest): Response {
        // Same preprocessing as release; an unknown ID takes precedence over the already-reserved
        // check. An empty request passes both checks and succeeds with no devices and no
        // subscriptions.
        val (locusList, badIds) = getPreprocessedData(request.deviceIds)
        // Collects requested loci that are already reserved; any entry makes the whole request
        // fail.
        val reservedDeviceInfo = locusList
            .filterReservationState { !it.isReleased }
        return when {
            badIds.isNotEmpty() -> createDeviceIdNotFoundError(
                request.requestId,
                badIds, DEVICE_UNRECOGNISED_DEVICE.id
            )
            // If any requested device is already reserved, the whole request fails and no device
            // is reserved.
            reservedDeviceInfo.isNotEmpty() -> Error(
                request.requestId, DEVICE_ALREADY_RESERVED.id,
                "Devices can be reserved once only. Device ids: " +
                        "[${reservedDeviceInfo.joinToString { it.deviceId }}]")
            else -> {
                // Add notifications early so that if's extra device change notifications are exchanged, the client's
                // FSM can ensure that they are dropped rather than processed
                subscribeNotifications(connectionId, locusList, deviceInfo.copy())

                // 1. If yes, return success response
                val connectors = service.usableConnectors.filter { it.locus in locusList }
                // Uses the current IDs, which are unchanged by reserving, so the client receives
                // the same IDs it asked for.
                val devices = connectors.toCommunicationDevices(deviceInfo.mapToPair { it.deviceId })

                // Set devices to reserved
                locusList.forEach { locus ->
                    deviceInfo[locus] = deviceInfo[locus].copy(isReleased = false)
                }

                // isReleased was flipped just above, so the notify guards now let this locus's
                // notifications through.
                DevicesReserveResponse(request.requestId, devices)
            }
        }
    }

    /**
     * For each locus, two subscriptions are added to that locus's CompositeDisposable. One reports
     * connection-status changes as updated device descriptions; the other forwards raw SPAPI
     * notifications as base64. Both observe on Schedulers.single(). An error is logged and ends
     * only the stream that failed.
     */
    private fun subscribeNotifications(connectionId: Int, loci: List<Locus>, deviceInfo: BiPair<DeviceReservationState>) {
        for (locus in loci) {
            // Read from the copy passed in, so the ID stays fixed at its value when the
            // subscription was made.
            val device = deviceInfo[locus]
            val deviceId = device.deviceId
            notificationDisposable[locus] += spapiConnected(service)
                .flatMapObservable { service ->
                    val connector = service.connectors[locus]
                    // skip(1) drops the first sync-state emission, and distinctUntilChanged drops
                    // repeated statuses. Only actual status changes produce a device notification.
                    connector.syncState
                        .skip(1)
                        .map { it.toCommunicationConnectionStatus() }
                        .distinctUntilChanged()
                        .map { connector.createCommunicationDevice(deviceId) }
                }
                .observeOn(Schedulers.single())
                .subscribe(
                    { notifyDeviceChanges(connectionId, locus, device, it) },
                    { SLog.e("Failed to notify SP (%s) state changes", it, locus) }
                )
            // Waits for the connector's client, then follows its proxy's notification stream.
            notificationDisposable[locus] += spapiConnected(service)
                .flatMap { service ->
                    service.connectors[locus]
                        .client
                }
                .flatMapObservable { client ->
                    client.spapiProxy.notifications
                }
                .observeOn(Schedulers.single())
                .subscribe(
                    { notifySpapiNotifications(connectionId, locus, deviceId, it.toBase64()) },
                    { SLog.e("Failed to notify SP (%s) SPAPI notification", it, locus) }
                )
        }
    }

    // Generate multiple base64 strings from data
    private fun List<ByteArray>.toBase64DataArray(): Array<String> = map { it.toBase64() }.toTypedArray()

    // Generate multiple bytes arrays from base64 strings
    private fun Array<String>.toByteArrays(): List<ByteArray> = map { it.fromBase64() }

    private fun unsubscribeNotifications(loci: List<Locus>) {
        loci.forEach {
            // clear() disposes the current subscriptions but keeps the container usable, so a
            // later reservation can add new ones to it.
            notificationDisposable[it].clear()
        }
    }

    @Synchronized
    override fun consumeMessage(connectionId: Int, message: BaseType) {
        // Messages arriving before start() or after stop() are dropped without any reply.
        if (!isStarted.get()) {
            return
        }
        // Only Requests and Notifications become FSM inputs; any other message type is ignored.
        val input = when (message) {
            is Request -> Input.DeviceRequest(connectionId, message)
            is Notification -> Input.DeviceNotification(connectionId, message)
            else -> null
        }
        if (input != null) {
            fsm.consume(RxFsm.Request(input, Completable.complete()))
        }
    }

    @Synchronized
    override fun releaseDevices() {
        // This public overload differs from the private releaseDevices(service, request). It
        // queues a forced release and does not check isStarted, so it also runs when called from
        // stop().
        fsm.consume(RxFsm.Request(Input.ForceReleaseDevices, Completable.complete()))
    }

    @Synchronized
    override fun start() {
        isStarted.set(true)
    }

    @Synchronized
    override fun stop() {
        // The flag is cleared before the release is queued, so messages arriving afterwards are
        // dropped while the forced release still runs.
        isStarted.set(false)
        releaseDevices()
    }

    /**
     * One per locus, replaced wholesale on release and copied with isReleased false on reserve.
     */
    @VisibleForTesting
    data class DeviceReservationState(
            val deviceId: String,
            val isReleased: Boolean,
    ) {
        /**
         * Computed once in the constructor. It is not a constructor parameter, so it is excluded
         * from equals, hashCode and toString, and copy recomputes it.
         */
        val isReserved = isReleased.not()
    }

    /**
     * The outcomes of a transition, which initFsm's subscriber turns into published results.
     */
    private sealed class State {
        object Idle : State()

        /**
         * Carries the original input so the reply can be routed to its connectionId.
         */
        class Request(val input: Input.DeviceRequest, val response: Response) : State()

        /**
         * Passes the notification through unchanged; postNotification does the work later.
         */
        class Notification(val input: Input.DeviceNotification) : State()
    }

    /**
     * What the FSM consumes. The two message kinds keep the connection ID of the sender.
     */
    sealed class Input {
        class DeviceRequest(
            val connectionId: Int,
            val request: Request
        ) : Input()

        class DeviceNotification(
            val connectionId: Int,
            val notification: Notification
        ) : Input()

        /**
         * Has no connection ID, because a forced release answers nobody.
         */
        object ForceReleaseDevices : Input()
    }
}
