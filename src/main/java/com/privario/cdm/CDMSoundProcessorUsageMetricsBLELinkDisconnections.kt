package com.privario.cdm

/**
 * Disconnections on a BLE Link
 * @property localHostTermination Number of local host terminations
 * @property remoteUserTermination Number of remote user terminations
 * @property pastInstantTermination Number of times a past instant termination has occurred
 * @property supervisorTimeout Number of supervisor timeouts
 * @property lowPowerAcqTimeout Number of times a low power acquisition timeout has occurred
 * @property decryptError Number of times a decryption error has occurred
 * @property lmpResponseTimeout Number of times a LMP response timeout has occurred
 * @property unspecifiedError Number of times a unspecified error has occurred
 */
open class CDMSoundProcessorUsageMetricsBLELinkDisconnections(
    val localHostTermination: UInt? = null,
    val remoteUserTermination: UInt? = null,
    val pastInstantTermination: UInt? = null,
    val supervisorTimeout: UInt? = null,
    val lowPowerAcqTimeout: UInt? = null,
    val decryptError: UInt? = null,
    val lmpResponseTimeout: UInt? = null,
    val unspecifiedError: UInt? = null
) : CDMEntity() {
    /**
     * Each counter is widened to Long, so values above Int.MAX_VALUE stay positive in the map.
     * Unset counters map their key to null rather than leaving the key out.
     */
    override fun toJson() = mapOf(
        Key.LOCAL_HOST_TERMINATION to localHostTermination?.toLong(),
        Key.REMOTE_USER_TERMINATION to remoteUserTermination?.toLong(),
        Key.PAST_INSTANT_TERMINATION to pastInstantTermination?.toLong(),
        Key.SUPERVISOR_TIMEOUT to supervisorTimeout?.toLong(),
        Key.LOW_POWER_ACQ_TIMEOUT to lowPowerAcqTimeout?.toLong(),
        Key.DECRYPT_ERROR to decryptError?.toLong(),
        Key.LMP_RESPONSE_TIMEOUT to lmpResponseTimeout?.toLong(),
        Key.UNSPECIFIED_ERROR to unspecifiedError?.toLong()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using "is" keeps a subclass of this open class from
        // equalling a base instance. That keeps equality symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsBLELinkDisconnections

        // A null counter equals only another null, so an unset count and a zero count are
        // different values.
        if (localHostTermination != other.localHostTermination) return false
        if (remoteUserTermination != other.remoteUserTermination) return false
        if (pastInstantTermination != other.pastInstantTermination) return false
        if (supervisorTimeout != other.supervisorTimeout) return false
        if (lowPowerAcqTimeout != other.lowPowerAcqTimeout) return false
        if (decryptError != other.decryptError) return false
        if (lmpResponseTimeout != other.lmpResponseTimeout) return false
        if (unspecifiedError != other.unspecifiedError) return false

        return true
    }

    override fun hashCode(): Int {
        // Same fields in the same order as equals. A null field counts as 0, so an object with all
        // fields null hashes to 0.
        var result = localHostTermination?.hashCode() ?: 0
        result = 31 * result + (remoteUserTermination?.hashCode() ?: 0)
        result = 31 * result + (pastInstantTermination?.hashCode() ?: 0)
        result = 31 * result + (supervisorTimeout?.hashCode() ?: 0)
        result = 31 * result + (lowPowerAcqTimeout?.hashCode() ?: 0)
        result = 31 * result + (decryptError?.hashCode() ?: 0)
        result = 31 * result + (lmpResponseTimeout?.hashCode() ?: 0)
        result = 31 * result + (unspecifiedError?.hashCode() ?: 0)
        return result
    }

    /**
     * @suppress
     */
    internal object Key {
        /**
         * These strings are the JSON field names read by fromJsonStrict and written by toJson.
         * Renaming one breaks reading of data already stored.
         */
        const val LOCAL_HOST_TERMINATION = "localHostTermination"
        const val REMOTE_USER_TERMINATION = "remoteUserTermination"
        const val PAST_INSTANT_TERMINATION = "pastInstantTermination"
        const val SUPERVISOR_TIMEOUT = "supervisorTimeout"
        const val LOW_POWER_ACQ_TIMEOUT = "lowPowerAcqTimeout"
        const val DECRYPT_ERROR = "decryptError"
        const val LMP_RESPONSE_TIMEOUT = "lmpResponseTimeout"
        const val UNSPECIFIED_ERROR = "unspecifiedError"
    }

    /**
     * Java serialisation writes this object as its JSON string plus the type name, so the stream
     * holds only what toJson emits and fromJson can read back.
     */
    override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsBLELinkDisconnections")

    /**
     * @suppress
     */
    companion object {
        /**
         * @suppress
         */
        private const val serialVersionUID: Long = 1
    }
}
