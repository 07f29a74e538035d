/*
 * Holds four optional unsigned counts under the keys `sp`, `app`, `remote` and `mfi`, and gives
 * them value equality, hashing, a JSON map and a serialisation replacement. `writeReplace` turns
 * the `toJson` map into a raw JSON string tagged with the class name. `equals` and `hashCode`
 * cover the same four fields in the same order.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsUserTrigger(
    val sp: UInt? = null,

    val app: UInt? = null,

    val remote: UInt? = null,

    val mfi: UInt? = null
) : CDMEntity() {
    /**
     * Serialize object to a [CDMSerialised] holding its raw JSON string.
     * Used by interface [java.io.Serializable]
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsUserTrigger")
    }

    override fun equals(other: Any?) : Boolean
    {
        if (this === other) return true
        // The exact-class check rejects null and any other type, including subclasses of this open
        // class.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsUserTrigger

        if (sp != other.sp) return false
        if (app != other.app) return false
        if (remote != other.remote) return false
        if (mfi != other.mfi) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        // Each step multiplies by 31 before adding the next field, so field order matters: sp = 1
        // alone hashes to 29791, while mfi = 1 alone hashes to 1.
        result = 31 * result + (sp?.hashCode() ?: 0)
        result = 31 * result + (app?.hashCode() ?: 0)
        result = 31 * result + (remote?.hashCode() ?: 0)
        result = 31 * result + (mfi?.hashCode() ?: 0)
        return result
    }

    /**
     * Return a JSON object that represents the contents of this class.
     */
    override fun toJson(): Map<String, Any?>
    {
        val json = mutableMapOf<String, Any?>()
        // Each count is widened to Long before storing; an absent count is written as a null entry
        // rather than being left out of the map.
        json[Key.SP] = sp?.toLong()
        json[Key.APP] = app?.toLong()
        json[Key.REMOTE] = remote?.toLong()
        json[Key.MFI] = mfi?.toLong()
        return json
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    object Key {
        const val SP = "sp"
        const val APP = "app"
        const val REMOTE = "remote"
        const val MFI = "mfi"
    }
}
