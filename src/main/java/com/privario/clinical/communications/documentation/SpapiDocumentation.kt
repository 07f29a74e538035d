/*
 * Builds a fixed set of sample SPAPI protocol messages for one device, plus the list of SPAPI
 * capabilities. Both lists are built once, during construction, and every example message carries
 * the device's id. Each create method takes one request id and reuses it for a request and its
 * possible replies, so they read as one exchange. The getters return those stored lists.
 */
package com.privario.clinical.communications.documentation

import com.privario.clinical.communications.model.Device
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.Capability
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
import com.privario.clinical.communications.protocol.SpapiWriteAttributeRequest
import com.privario.clinical.communications.protocol.SpapiWriteAttributeResponse
import com.privario.clinical.communications.protocol.CapabilitySpapiNotification
import com.privario.clinical.communications.protocol.CapabilitySpapiPerformOperation
import com.privario.clinical.communications.protocol.CapabilitySpapiProtocolError
import com.privario.clinical.communications.protocol.CapabilitySpapiReadAttribute
import com.privario.clinical.communications.protocol.CapabilitySpapiTransportError
import com.privario.clinical.communications.protocol.CapabilitySpapiWriteAttribute

/**
 * Only the device's id is read, and every example message is stamped with it.
 */
class SpapiDocumentation(private val device: Device) {

    /**
     * The create methods' lists are joined in this order: read, write, perform operation, enable,
     * disable, notification, transport error, protocol error. Their element types differ, so the
     * joined list is List<Any>. Because this runs once, the request ids stay fixed for the life of
     * the instance.
     */
    private val allExamples = createReadAttributeRequestResponse() +
            createWriteAttributeRequestResponse() +
            createPerformOperationRequestResponse() +
            createEnableNotificationRequestResponse() +
            createDisableNotificationRequestResponse() +
            createNotificationNotification() +
            createSpapiTransportError() +
            createSpapiProtocolError()

    /**
     * This list does not depend on the device, and its order is the order that getAllCapabilities
     * returns.
     */
    private val allCapabilities: List<Capability> = listOf(
            CapabilitySpapiProtocolError,
            CapabilitySpapiTransportError,
            CapabilitySpapiReadAttribute,
            CapabilitySpapiWriteAttribute,
            CapabilitySpapiPerformOperation,
            CapabilitySpapiNotification)

    /**
     * Returns the list built at construction each time, not a new one.
     */
    fun getAllCapabilities(): List<Capability> = allCapabilities

    fun getAllExamples(): List<Any> = allExamples

    /**
     * Returns the read request followed by a DetailedExample of its three outcomes. List<Any> lets
     * the request and the DetailedExample share one list.
     */
    private fun createReadAttributeRequestResponse(): List<Any> {
        // The request and all three replies share this id, which links them.
        val requestId = generateRequestId()
        return listOf(
                SpapiReadAttributeRequest(requestId, device.id, arrayOf(generateSpapiData())),
                DetailedExample(listOf(
                        DetailedExamplePart("Successful", "", SpapiReadAttributeResponse(requestId, device.id, arrayOf(generateSpapiData()))),
                        DetailedExamplePart("Transport Error", "", SpapiTransportError(requestId, device.id, "DECRYPT_FAILED", 144)),
                        DetailedExamplePart("Protocol Error", "", SpapiProtocolError(requestId, device.id, generateSpapiData()))
                )))
    }

    /**
     * Same shape as the read example, but the request also sets spapiId and the successful reply
     * carries no data.
     */
    private fun createWriteAttributeRequestResponse(): List<Any> {
        val requestId = generateRequestId()
        return listOf(
                SpapiWriteAttributeRequest(requestId, device.id, arrayOf(generateSpapiData()), spapiId = 305),
                DetailedExample(listOf(
                        DetailedExamplePart("Successful", "", SpapiWriteAttributeResponse(requestId, device.id)),
                        DetailedExamplePart("Transport Error", "", SpapiTransportError(requestId, device.id, "DECRYPT_FAILED", 144)),
                        DetailedExamplePart("Protocol Error", "", SpapiProtocolError(requestId, device.id, generateSpapiData()))
                )))
    }

    /**
     * Returns only a request and its successful reply, with no error alternatives.
     */
    private fun createPerformOperationRequestResponse(): List<BaseType> {
        val requestId = generateRequestId()
        return listOf(
                SpapiPerformOperationRequest(requestId, device.id, true, arrayOf(generateSpapiData())),
                SpapiPerformOperationResponse(requestId, device.id, arrayOf(generateSpapiData())))
    }

    /**
     * The request and response list the same three ids, so the response confirms exactly what was
     * asked. Keep both arrays in step when editing.
     */
    private fun createEnableNotificationRequestResponse(): List<BaseType> {
        val requestId = generateRequestId()

        return listOf(
                SpapiEnableNotificationsRequest(requestId, device.id, arrayOf(generateSpapiData()), spapiIds = uintArrayOf(4883u, 4385u, 4657u)),
                SpapiEnableNotificationsResponse(requestId, device.id, uintArrayOf(4883u, 4385u, 4657u)))
    }

    /**
     * Mirrors the enable example, with the same ids in request and response.
     */
    private fun createDisableNotificationRequestResponse(): List<BaseType> {
        val requestId = generateRequestId()

        return listOf(
                SpapiDisableNotificationsRequest(requestId, device.id, arrayOf(generateSpapiData()), spapiIds = uintArrayOf(4883u, 4385u, 4657u)),
                SpapiDisableNotificationsResponse(requestId, device.id, uintArrayOf(4883u, 4385u, 4657u)))
    }

    /**
     * A notification answers no request here, yet it still takes an id from generateRequestId.
     */
    private fun createNotificationNotification(): List<SpapiNotificationNotification> {
        val requestId = generateRequestId()
        return listOf(SpapiNotificationNotification(requestId, device.id, generateSpapiData()))
    }

    /**
     * A standalone transport error with its own id and a different name and code from the nested
     * ones.
     */
    private fun createSpapiTransportError(): List<SpapiTransportError> {
        return listOf(SpapiTransportError(generateRequestId(), device.id, "ATTRIBUTE_EXCLUSION_PERIOD_VIOLATION", 131))
    }

    private fun createSpapiProtocolError(): List<SpapiProtocolError> {
        return listOf(SpapiProtocolError(generateRequestId(), device.id, generateSpapiData()))
    }

    private fun generateRandomSpapiData(): String = byteArrayOf().toBase64()

    /**
     * Every data field in the examples comes from here, so changing it changes all of them.
     */
    private fun generateSpapiData() = byteArrayOf().toBase64()
}
