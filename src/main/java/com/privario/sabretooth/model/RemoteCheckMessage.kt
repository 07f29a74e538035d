/*
 * Models remote-check messages as a closed set of four kinds that share a string id, and converts
 * between them and string type ids. create builds the matching subclass from a raw type id and
 * optional names. It returns null when the type id is unknown or a required name is missing.
 * getTypeId returns the same strings, so a built message's type id passes back through create.
 */
package com.privario.sabretooth.model

sealed class RemoteCheckMessage(val id: String) {

    class Enrolled(val clinicName: String, id: String) : RemoteCheckMessage(id)

    class PendingCheck(id: String) : RemoteCheckMessage(id)

    class ClinicianMessage(
        val clinicName: String,
        val clinicianName: PersonName,
        id: String
    ) : RemoteCheckMessage(id)

    class ClinicianReview(
        val clinicName: String,
        val clinicianName: PersonName?,
        id: String
    ) : RemoteCheckMessage(id)

    /**
     * The when has no else branch, so adding a subclass makes this fail to compile until it gets
     * an id.
     */
    fun getTypeId(): String = when (this) {
        is Enrolled -> MESSAGE_TYPE_ID_ENROLLED
        is PendingCheck -> MESSAGE_TYPE_ID_PENDING_CHECK
        is ClinicianMessage -> MESSAGE_TYPE_ID_CLINICIAN_MESSAGE
        is ClinicianReview -> MESSAGE_TYPE_ID_CLINICIAN_REVIEW
    }

    companion object {
        private const val MESSAGE_TYPE_ID_ENROLLED = "enrolled"
        private const val MESSAGE_TYPE_ID_PENDING_CHECK = "pending_check"
        private const val MESSAGE_TYPE_ID_CLINICIAN_MESSAGE = "clinician_message"
        private const val MESSAGE_TYPE_ID_CLINICIAN_REVIEW = "clinician_review"

        fun create(
            typeId: String,
            messageId: String,
            clinicName: String?,
            clinicianName: PersonName?,
        ): RemoteCheckMessage? = when (typeId) {
            MESSAGE_TYPE_ID_ENROLLED -> clinicName?.let {
                Enrolled(clinicName, messageId)
            }
            // Both names are ignored here: ("pending_check", "m1", null, null) still gives a
            // PendingCheck with id m1.
            MESSAGE_TYPE_ID_PENDING_CHECK -> PendingCheck(messageId)
            // Both names are required here, while the review branch below needs only the clinic
            // name and may keep a null clinician.
            MESSAGE_TYPE_ID_CLINICIAN_MESSAGE ->
                if (clinicName != null && clinicianName != null) {
                    ClinicianMessage(
                        clinicName,
                        clinicianName,
                        messageId,
                    )
                } else {
                    null
                }
            MESSAGE_TYPE_ID_CLINICIAN_REVIEW -> clinicName?.let {
                ClinicianReview(
                    it,
                    clinicianName,
                    messageId,
                )
            }
            else -> null
        }
    }
}
