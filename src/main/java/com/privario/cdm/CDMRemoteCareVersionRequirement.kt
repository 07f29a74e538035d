package com.privario.cdm

/**
 * Settings for the version of the app and sound processor firmware required to be run on the Remote Care device and
 * the remote sound processor respectively for the app to be considered compatible with Remote Care.
 */
@SerialVersionUID(1L)
public class CDMRemoteCareVersionRequirement(
    minAppVersion: CDMValue<out CDMSemanticVersion>? = null,
    refMinSoundProcessorFirmwareVersion: CDMRootIdentifier<out CDMFirmware>? = null
) :
    CDMEntity() {

    /**
     * The minimum version of the app required to be running on a Remote Care device.
     */
    @Suppress("UNCHECKED_CAST")
    public val minAppVersion: CDMValue<CDMSemanticVersion>? =
        minAppVersion as CDMValue<CDMSemanticVersion>?

    /**
     * The minimum version of the sound processor firmware required to be running on a remote sound processor.
     */
    @Suppress("UNCHECKED_CAST")
    public val refMinSoundProcessorFirmwareVersion: CDMRootIdentifier<CDMFirmware>? =
        refMinSoundProcessorFirmwareVersion as CDMRootIdentifier<CDMFirmware>?

    /**
     * Serialization key values for CDMRemoteCareVersionRequirement.
     */
    internal object Key {
        /**
         * The serialization key for [CDMRemoteCareVersionRequirement.minAppVersion].
         */
        const val MIN_APP_VERSION = "minAppVersion"

        /**
         * The serialization key for [CDMRemoteCareVersionRequirement.refMinSoundProcessorFirmwareVersion].
         */
        const val REF_MIN_SOUND_PROCESSOR_FIRMWARE_VERSION = "ref_MinSoundProcessorFirmwareVersion"
    }

    /**
     * No schema entry is written, unlike typed entities, so this object is only identifiable
     * through its enclosing entity.
     */
    public override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put(Key.MIN_APP_VERSION, minAppVersion?.toJson())
            // The key is "ref_MinSoundProcessorFirmwareVersion" with an underscore and capital M,
            // which differs from the property name; persisted data depends on this exact spelling.
            put(Key.REF_MIN_SOUND_PROCESSOR_FIRMWARE_VERSION, refMinSoundProcessorFirmwareVersion?.toJson())
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact runtime class comparison, so subclasses never compare equal to this class.
        if (javaClass != other?.javaClass) return false

        other as CDMRemoteCareVersionRequirement

        if (minAppVersion != other.minAppVersion) return false
        if (refMinSoundProcessorFirmwareVersion != other.refMinSoundProcessorFirmwareVersion) return false

        return true
    }

    /**
     * Uses the same two fields as equals, with 0 for null, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = minAppVersion?.hashCode() ?: 0
        result = 31 * result + (refMinSoundProcessorFirmwareVersion?.hashCode() ?: 0)
        return result
    }

    /**
     * Serializes as a JSON string tagged with the class name, so the JSON keys above are the
     * persisted format.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMRemoteCareVersionRequirement")

    public companion object
}
