package com.privario.cdm

public open class CDMRemoteCareEnrolmentTransactionRequest(

    /**
     * Email Address of the CI Recipient or Patient to whom the Task is being sent to.
     *
     */
    email: String? = null,

    /**
     * The iP Address of the device that submitted the Request to the CDM.
     *
     */
    ipAddress: String? = null,

    /**
     * The preferred language to be used in communications back to the CI recipient.
     *
     */
    preferredLanguage: String? = null,

    /**
     * Reference to the Patient who is currently the Primary Carer, Subject of Care and User of the device hosting the CI.
     *
     */
    refCarer: CDMRootIdentifier<out CDMPerson>? = null,

    /**
     * Reference to the Clinic or Fitting Site associated with the Request.
     *
     */
    refClinic: CDMRootIdentifier<out CDMOrganisation>? = null,

    /**
     * Reference to the Practitioner or Clinician who has responsibility for the Request.
     *
     */
    refClinician: CDMRootIdentifier<out CDMPerson>? = null,

    /**
     * List of Tasks originally requested from the CI Recipient.
     *
     */
    refRequestedTasksForBaseline: List<CDMOwnedIdentifier<out CDMRecipientTaskRequest>>? = DEFAULT_REF_REQUESTED_TASKS_FOR_BASELINE,

    /**
     * True if payment is required for Baseline Tasks.
     *
     */
    paymentRequiredForBaseline: Boolean? = null,

    /**
     * List of Tasks originally requested from the CI Recipient which are scheduled for repeat.
     *
     */
    refRequestedTasksForScheduled: List<CDMOwnedIdentifier<out CDMRecipientTaskRequest>>? = DEFAULT_REF_REQUESTED_TASKS_FOR_SCHEDULED,

    /**
     * True if payment is required for Scheduled tasks.
     *
     */
    paymentRequiredForScheduled: Boolean? = null,

    /**
     * Scheduled date start for Scheduled Tasks.
     *
     */
    scheduledStart: CDMDateTime? = null,

    /**
     * Time from the date of enrolment to the start of scheduling date for schedule tasks.
     *
     */
    scheduledStartFromEnrolment: CDMDuration? = null,

    /**
     * Current State of the Request.
     *
     */
    state: CDMEnumValue<out CDMRemoteCareEnrolmentTransactionRequestState>,

    /**
     * The Recipient Task Request Type to be used to generate a Request for Tasks.
     *
     */
    type: CDMEnumValue<out CDMRecipientCheckRequestType>? = null,

    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,

    id: CDMRootIdentifier<out CDMRemoteCareEnrolmentTransactionRequest>,

    rev: String? = null,

    lastModified: CDMValue<out CDMAuditData>? = null,

    originator: CDMValue<out CDMAuditData>? = null,

    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMTransactionRequest(
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
) {

    public val email: String? = email
    public val ipAddress: String? = ipAddress
    public val preferredLanguage: String? = preferredLanguage
    /**
     * The constructor accepts `out`-projected references so callers can pass identifiers typed
     * with a subtype; the identifier types are covariant, so they are stored as given.
     */
    public val refCarer: CDMRootIdentifier<CDMPerson>? = refCarer
    public val refClinic: CDMRootIdentifier<CDMOrganisation>? = refClinic
    public val refClinician: CDMRootIdentifier<CDMPerson>? = refClinician
    public val refRequestedTasksForBaseline: List<CDMOwnedIdentifier<CDMRecipientTaskRequest>>? = refRequestedTasksForBaseline
    public val paymentRequiredForBaseline: Boolean? = paymentRequiredForBaseline
    public val refRequestedTasksForScheduled: List<CDMOwnedIdentifier<CDMRecipientTaskRequest>>? = refRequestedTasksForScheduled
    public val paymentRequiredForScheduled: Boolean? = paymentRequiredForScheduled
    public val scheduledStart: CDMDateTime? = scheduledStart
    public val scheduledStartFromEnrolment: CDMDuration? = scheduledStartFromEnrolment
    /**
     * The state is required.
     */
    public val state: CDMEnumValue<CDMRemoteCareEnrolmentTransactionRequestState> = state
    public val type: CDMEnumValue<CDMRecipientCheckRequestType>? = type
    /**
     * Overrides the base id with the narrower type for this request. The base class receives the
     * same id value through its constructor.
     */
    public override val id: CDMRootIdentifier<CDMRemoteCareEnrolmentTransactionRequest> = id
    public override val schema: CDMSchemaFor<CDMRemoteCareEnrolmentTransactionRequest> = SCHEMA

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes rather than using `is`, so an instance of a subclass is never
        // equal to an instance of this class, even with the same field values. This keeps equals
        // symmetric across the open hierarchy.
        if (other?.javaClass != javaClass) return false

        other as CDMRemoteCareEnrolmentTransactionRequest

        if (email != other.email) return false
        if (ipAddress != other.ipAddress) return false
        if (preferredLanguage != other.preferredLanguage) return false
        if (refCarer != other.refCarer) return false
        if (refClinic != other.refClinic) return false
        if (refClinician != other.refClinician) return false
        if (refRequestedTasksForBaseline != other.refRequestedTasksForBaseline) return false
        if (paymentRequiredForBaseline != other.paymentRequiredForBaseline) return false
        if (refRequestedTasksForScheduled != other.refRequestedTasksForScheduled) return false
        if (paymentRequiredForScheduled != other.paymentRequiredForScheduled) return false
        if (scheduledStart != other.scheduledStart) return false
        if (scheduledStartFromEnrolment != other.scheduledStartFromEnrolment) return false
        if (state != other.state) return false
        if (type != other.type) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // The schema is part of equality. Two requests with identical data but different schema
        // values are not equal.
        if (schema != other.schema) return false


        return true
    }

    /**
     * Must stay consistent with equals: every field compared there is folded in here, in the same
     * order. Null fields contribute 0, so a null email and an email whose hash is 0 give the same
     * start value.
     */
    public override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        result = 31 * result + (ipAddress?.hashCode() ?: 0)
        result = 31 * result + (preferredLanguage?.hashCode() ?: 0)
        result = 31 * result + (refCarer?.hashCode() ?: 0)
        result = 31 * result + (refClinic?.hashCode() ?: 0)
        result = 31 * result + (refClinician?.hashCode() ?: 0)
        result = 31 * result + (refRequestedTasksForBaseline?.hashCode() ?: 0)
        result = 31 * result + (paymentRequiredForBaseline?.hashCode() ?: 0)
        result = 31 * result + (refRequestedTasksForScheduled?.hashCode() ?: 0)
        result = 31 * result + (paymentRequiredForScheduled?.hashCode() ?: 0)
        result = 31 * result + (scheduledStart?.hashCode() ?: 0)
        result = 31 * result + (scheduledStartFromEnrolment?.hashCode() ?: 0)
        // The state, belongsTo, id and schema fields are non-nullable, so they are hashed without
        // a null fallback.
        result = 31 * result + state.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()


        return result
    }

    /**
     * Every key is always written, including those whose value is null, so the map always holds
     * all 21 keys. The key names come from Key and must match what the reader of this JSON
     * expects.
     */
    public override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Key.EMAIL, email)
        put(Key.IP_ADDRESS, ipAddress)
        put(Key.PREFERRED_LANGUAGE, preferredLanguage)
        put(Key.REF_CARER, refCarer?.toJson())
        put(Key.REF_CLINIC, refClinic?.toJson())
        put(Key.REF_CLINICIAN, refClinician?.toJson())
        // A null list is written as null, not as an empty list. Null and empty stay
        // distinguishable in the output.
        put(Key.REF_REQUESTED_TASKS_FOR_BASELINE, refRequestedTasksForBaseline?.map { it.toJson() })
        put(Key.PAYMENT_REQUIRED_FOR_BASELINE, paymentRequiredForBaseline)
        put(Key.REF_REQUESTED_TASKS_FOR_SCHEDULED, refRequestedTasksForScheduled?.map { it.toJson() })
        put(Key.PAYMENT_REQUIRED_FOR_SCHEDULED, paymentRequiredForScheduled)
        put(Key.SCHEDULED_START, scheduledStart?.toJson())
        put(Key.SCHEDULED_START_FROM_ENROLMENT, scheduledStartFromEnrolment?.toJson())
        put(Key.STATE, state.toJson())
        put(Key.TYPE, type?.toJson())
        put(Key.BELONGS_TO, belongsTo.toJson())
        put(Key.ID, id.toJson())
        put(Key.REV, rev)
        put(Key.LAST_MODIFIED, lastModified?.toJson())
        put(Key.ORIGINATOR, originator?.toJson())
        put(Key.DOCUMENT_STATE, documentState?.toJson())
        put(Key.SCHEMA, schema.toJson())
    }

    /**
     * Java serialisation writes the JSON text plus the class name in place of this object's
     * fields. Any field left out of toJson is therefore lost on a serialise/deserialise round
     * trip.
     */
    public override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(), "CDMRemoteCareEnrolmentTransactionRequest")

    public companion object {
        // Kept at 1 because the serialised form is the CDMSerialised replacement, not this class's
        // own fields.
        private const val serialVersionUID = 1L

        // Every instance reports this single schema, context "Privario", version "1.1", regardless
        // of the data it was built from.
        public val SCHEMA: CDMSchemaFor<CDMRemoteCareEnrolmentTransactionRequest> =
                CDMSchemaFor(
                        schema = "Privario",
                        `class` = "Transaction Request.Remote Care Enrolment",
                        version = "1.1"
                )

        // Both task lists default to empty rather than null, so omitting them in the constructor
        // yields an empty list. Passing null explicitly still yields null.
        public val DEFAULT_REF_REQUESTED_TASKS_FOR_BASELINE:
                List<CDMOwnedIdentifier<CDMRecipientTaskRequest>> = emptyList()
        public val DEFAULT_REF_REQUESTED_TASKS_FOR_SCHEDULED:
                List<CDMOwnedIdentifier<CDMRecipientTaskRequest>> = emptyList()
    }

    public object Key {
        public const val EMAIL: String = "email"
        public const val IP_ADDRESS: String = "ipAddress"
        public const val PREFERRED_LANGUAGE: String = "preferredLanguage"
        public const val REF_CARER: String = "ref_Carer"
        public const val REF_CLINIC: String = "ref_Clinic"
        public const val REF_CLINICIAN: String = "ref_Clinician"
        public const val REF_REQUESTED_TASKS_FOR_BASELINE: String = "ref_RequestedTasksForBaseline"
        public const val PAYMENT_REQUIRED_FOR_BASELINE: String = "paymentRequiredForBaseline"
        public const val REF_REQUESTED_TASKS_FOR_SCHEDULED: String = "ref_RequestedTasksForScheduled"
        public const val PAYMENT_REQUIRED_FOR_SCHEDULED: String = "paymentRequiredForScheduled"
        public const val SCHEDULED_START: String = "scheduledStart"
        public const val SCHEDULED_START_FROM_ENROLMENT: String = "scheduledStartFromEnrolment"
        public const val STATE: String = "state"
        public const val TYPE: String = "type"
        public const val BELONGS_TO: String = "belongsTo"
        /**
         * The id and revision use underscore-prefixed keys, unlike the other fields, which are
         * camelCase or "ref_"-prefixed.
         */
        public const val ID: String = "_id"
        public const val REV: String = "_rev"
        public const val LAST_MODIFIED: String = "lastModified"
        public const val ORIGINATOR: String = "originator"
        public const val DOCUMENT_STATE: String = "documentState"
        public const val SCHEMA: String = "schema"
    }
}
